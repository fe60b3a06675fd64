/*
 * Adapts the rows built by showChannels, each a map with "name" and "stream_id", to row_channel
 * views, reusing a recycled row when one is passed in. A row's favourite marker shows when the
 * text of ChannelListActivity.favoritesJson contains that stream_id as a quoted JSON value.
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

// Channel rows: the name, marked when the channel is a favourite
public class ChannelListAdapter extends BaseAdapter {
    private final Context context;
    private final ArrayList<HashMap<String, String>> channels;

    public ChannelListAdapter(Context context, ArrayList<HashMap<String, String>> channels) {
        this.context = context;
        this.channels = channels;
    }

    @Override
    public int getCount() {
        // A null list counts as empty.
        return channels == null ? 0 : channels.size();
    }

    @Override
    public Object getItem(int position) {
        return channels.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View row, ViewGroup parent) {
        if (row == null) {
            row = LayoutInflater.from(context).inflate(R.layout.row_channel, parent, false);
        }
        HashMap<String, String> channel = channels.get(position);
        ((TextView) row.findViewById(R.id.txt_channel_name)).setText(channel.get("name"));
        // Matches on serialized text. Stream 42 is marked only when the text holds
        // "stream_id":"42", and 142 does not match because the opening quote is part of the
        // pattern.
        boolean favorite = ChannelListActivity.favoritesJson != null && channel.get("stream_id") != null
                && ChannelListActivity.favoritesJson.toString().contains("\"stream_id\":\"" + channel.get("stream_id") + "\"");
        // Set both ways on every bind because a recycled row may still show the previous row's
        // marker.
        row.findViewById(R.id.txt_channel_fav).setVisibility(favorite ? View.VISIBLE : View.GONE);
        return row;
    }
}
