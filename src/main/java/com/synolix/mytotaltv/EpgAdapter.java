/*
 * Adapts a list of programme maps to row_epg views, reusing a recycled row when given one and
 * resetting each text on every bind. Each map must hold "start", "end", "title" and "description",
 * already formatted by the caller, because nothing is converted here.
 */
package com.synolix.mytotaltv;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;

// Guide rows: "start - end", the title and the description
public class EpgAdapter extends BaseAdapter {
    private final Context context;
    private final ArrayList<HashMap<String, String>> programmes;

    public EpgAdapter(Context context, ArrayList<HashMap<String, String>> programmes) {
        this.context = context;
        this.programmes = programmes;
    }

    @Override
    public int getCount() {
        // The list must not be null here.
        return programmes.size();
    }

    @Override
    public Object getItem(int position) {
        return programmes.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View row, ViewGroup parent) {
        if (row == null) {
            row = LayoutInflater.from(context).inflate(R.layout.row_epg, parent, false);
        }
        HashMap<String, String> programme = programmes.get(position);
        // end must be present. Start "20:00" with end "21:00" shows "20:00 - 21:00", and an empty
        // end shows "20:00" alone.
        String end = programme.get("end");
        ((TextView) row.findViewById(R.id.txt_epg_time)).setText(programme.get("start") + (end.isEmpty() ? "" : " - " + end));
        ((TextView) row.findViewById(R.id.txt_epg_title)).setText(programme.get("title"));
        ((TextView) row.findViewById(R.id.txt_epg_desc)).setText(programme.get("description"));
        return row;
    }
}
