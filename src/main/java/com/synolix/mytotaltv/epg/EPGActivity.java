/*
 * Opens PlayStreamEPGActivity on position 0 of Config.liveStreams using the intent
 * ChannelListActivity builds for playback, then finishes at once, so this activity leaves no
 * screen of its own. An empty list makes the intent throw JSONException, which is logged, and
 * nothing opens.
 */
package com.synolix.mytotaltv.epg;

import android.app.Activity;
import android.os.Bundle;

import com.synolix.mytotaltv.ChannelListActivity;
import com.synolix.mytotaltv.PlayStreamEPGActivity;
import com.synolix.mytotaltv.util.AppLog;

import org.json.JSONException;

// Opens the guide screen on the first channel of the current category
public class EPGActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            startActivity(ChannelListActivity.playerIntent(this, PlayStreamEPGActivity.class, 0));
        } catch (JSONException e) {
            AppLog.log("EPGActivity - " + e);
        }
        finish();
    }
}
