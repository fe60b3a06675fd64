/*
 * Reads the current account from the database and keeps its still-encoded server, username and
 * password in static fields. It then starts a LoadTask that fetches live categories, live streams
 * and the XMLTV guide from the server's player_api.php and xmltv.php. Off the main thread, the
 * task saves the streams to ChannelDatabase, fills Config.categories, Config.categoryName,
 * Config.liveStreams and favoritesJson, writes the guide file and defaults the stream format.
 * onPostExecute then lists the channels or shows an error. playerIntent, used here and by
 * EPGActivity, depends on that shared static state, so it only works after a successful load.
 */
package com.synolix.mytotaltv;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.widget.ListView;
import android.widget.TextView;

import com.synolix.mytotaltv.db.ChannelDatabase;
import com.synolix.mytotaltv.db.DatabaseHelper;
import com.synolix.mytotaltv.encryption.Encrypt;
import com.synolix.mytotaltv.model.Account;
import com.synolix.mytotaltv.model.Channel;
import com.synolix.mytotaltv.util.AppLog;
import com.synolix.mytotaltv.util.Config;
import com.synolix.mytotaltv.util.HttpFetcher;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;

// The launcher: loads the signed-in account's live TV and lists the first category's channels
public class ChannelListActivity extends Activity {
    /**
     * Static, so the values outlive this activity and are shared with every caller of
     * playerIntent. Each use decodes them again with Encrypt.decrypt.
     */
    public static String encServer, encUser, encPass, userId;
    /**
     * Replaced whole after each successful load; ChannelListAdapter searches its text to mark
     * favourite rows.
     */
    public static JSONArray favoritesJson = new JSONArray();

    private TextView statusText;
    private ListView channelListView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_channel_list);
        statusText = findViewById(R.id.txt_status);
        channelListView = findViewById(R.id.listview_channels);

        // The account id is the text in Config.CURRENT_ACCOUNT. With no matching row, only the
        // no-account message shows and nothing loads.
        Account account = new DatabaseHelper(this).getAccount(Config.CURRENT_ACCOUNT);
        if (account == null) {
            statusText.setText(R.string.xc_no_account);
            return;
        }
        encServer = account.getServerUrl();
        encUser = account.getUsername();
        encPass = account.getPassword();
        userId = account.getId();
        // The network and file work runs off the main thread. The task holds this activity for
        // database access and for delivering the result.
        new LoadTask(this).execute();
    }

    // The intent that plays channel `position` of Config.liveStreams in a player screen
    public static Intent playerIntent(Context context, Class<?> player, int position) throws JSONException {
        // The preferences file is named after Config.packageName; LoadTask stores streamFormat
        // "ts" there on the first successful load.
        SharedPreferences prefs = context.getSharedPreferences(Config.packageName, Context.MODE_PRIVATE);
        JSONObject channel = Config.liveStreams.getJSONObject(position);
        String streamId = channel.getString("stream_id");
        String directSource = channel.getString("direct_source");
        // An empty direct_source builds server/live/user/pass/streamId.format. For example,
        // stream_id 42 with format ts ends in "/42.ts". A non-empty direct_source is used
        // unchanged as the URL.
        String streamUrl = directSource.equals("") ? Encrypt.decrypt(encServer) + "/live/" + Encrypt.decrypt(encUser) + "/"
                + Encrypt.decrypt(encPass) + "/" + streamId + "." + prefs.getString("streamFormat", null) : directSource;
        // The player gets "yes" or "no" for direct_source rather than the source itself, the
        // position as a string, and both lists as JSON text.
        return new Intent(context, player)
                .putExtra("name", channel.getString("name"))
                .putExtra("streamurl", streamUrl)
                .putExtra("stream_id", streamId)
                .putExtra("direct_source", directSource.equals("") ? "no" : "yes")
                .putExtra("position", String.valueOf(position))
                .putExtra("c_array_filtered", Config.liveStreams.toString())
                .putExtra("category_list", Config.categories.toString());
    }

    /**
     * Builds one row per entry of Config.liveStreams in order, so a list position is also an index
     * into Config.liveStreams, which playerIntent relies on.
     */
    private void showChannels() {
        statusText.setText(Config.categoryName);
        ArrayList<HashMap<String, String>> rows = new ArrayList<>();
        for (int i = 0; i < Config.liveStreams.length(); i++) {
            HashMap<String, String> row = new HashMap<>();
            row.put("name", Config.liveStreams.optJSONObject(i).optString("name"));
            row.put("stream_id", Config.liveStreams.optJSONObject(i).optString("stream_id"));
            rows.add(row);
        }
        channelListView.setAdapter(new ChannelListAdapter(this, rows));
        channelListView.setOnItemClickListener((parent, view, position, id) -> {
            try {
                // The content type is set before the player starts. If building the intent fails
                // on JSON, the click is logged and does nothing else.
                Config.contentType = "TV";
                startActivity(playerIntent(this, PlayStreamActivity.class, position));
            } catch (JSONException e) {
                AppLog.log("ChannelListActivity click - " + e);
            }
        });
    }

    /**
     * Returns true only when every fetch, parse and write succeeds. Any JSONException or
     * IOException is logged and turns into false.
     */
    private static class LoadTask extends AsyncTask<Void, Void, Boolean> {
        private final ChannelListActivity activity;

        LoadTask(ChannelListActivity activity) {
            this.activity = activity;
        }

        @Override
        protected Boolean doInBackground(Void... voids) {
            // Credentials are decoded once and sent as query parameters on every request below.
            String server = Encrypt.decrypt(encServer);
            String login = "username=" + Encrypt.decrypt(encUser) + "&password=" + Encrypt.decrypt(encPass);
            HttpFetcher fetcher = new HttpFetcher();
            try {
                // A response that is not a JSON array throws JSONException, and the whole load
                // fails.
                JSONArray categories = new JSONArray(fetcher.fetch(server + "/player_api.php?" + login + "&action=get_live_categories"));
                JSONArray streams = new JSONArray(fetcher.fetch(server + "/player_api.php?" + login + "&action=get_live_streams"));
                ChannelDatabase channelDb = new ChannelDatabase(activity);
                // Saved in full before filtering so that getFavorites below can join favourites
                // against every channel, not just the shown category.
                channelDb.saveChannels(streams);

                // Only the first category is shown, and an empty category list throws here,
                // failing the load. Ids are matched as strings: a first id of "3" keeps each
                // stream whose category_id reads "3".
                String firstId = categories.getJSONObject(0).getString("category_id");
                JSONArray firstStreams = new JSONArray();
                for (int i = 0; i < streams.length(); i++) {
                    if (streams.getJSONObject(i).getString("category_id").equals(firstId)) {
                        firstStreams.put(streams.getJSONObject(i));
                    }
                }
                // Favorites is appended after the first category was chosen, so it sits last in
                // Config.categories with id "99999" and is never the one shown on load.
                categories.put(new JSONObject().put("category_id", "99999").put("category_name", "Favorites"));
                Config.categories = categories;
                Config.categoryName = categories.getJSONObject(0).getString("category_name");
                Config.liveStreams = firstStreams;

                JSONArray favorites = new JSONArray();
                // Only stream_id and name are copied, and stream_id stays a string, which is the
                // quoted form ChannelListAdapter looks for.
                for (Channel channel : channelDb.getFavorites("default", userId)) {
                    favorites.put(new JSONObject().put("stream_id", channel.getStreamId()).put("name", channel.getName()));
                }
                favoritesJson = favorites;

                String guide = fetcher.fetch(server + "/xmltv.php?" + login);
                // This is the path EpgLoader.load reads from; mkdirs creates the parent directory
                // when it is missing.
                File epgFile = new File("/data/data/" + Config.packageName + "/epg.xml");
                epgFile.getParentFile().mkdirs();
                try (FileOutputStream out = new FileOutputStream(epgFile)) {
                    out.write(guide.getBytes(StandardCharsets.UTF_8));
                }

                SharedPreferences prefs = activity.getSharedPreferences(Config.packageName, Context.MODE_PRIVATE);
                // An existing choice is kept and "ts" is set only the first time. commit writes
                // synchronously, on this background thread.
                if (!prefs.contains("streamFormat")) {
                    prefs.edit().putString("streamFormat", "ts").commit();
                }
                return true;
            } catch (JSONException | IOException e) {
                AppLog.log("ChannelListActivity load - " + e);
                return false;
            }
        }

        @Override
        protected void onPostExecute(Boolean loaded) {
            // Runs on the main thread, so it may update the views.
            if (loaded) {
                activity.showChannels();
            } else {
                activity.statusText.setText(R.string.xc_server_error);
            }
        }
    }
}
