/*
 * Opens the launcher with the sample account and checks three cases. With that account it lists
 * the first category's channels and stores the stream format. With no matching account it reports
 * that none is signed in. A rejected login and an unreachable server both end with the same status
 * and no list.
 */
package com.synolix.mytotaltv;

import android.widget.ListView;

import com.synolix.mytotaltv.util.Config;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.Map;

import standin.StandInServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

public class LauncherTest extends AppTest {

    @Test
    public void listsTheFirstCategorysChannels() {
        ChannelListActivity launcher = launcher();
        ListView list = launcher.findViewById(R.id.listview_channels);
        assertEquals("News", text(launcher, R.id.txt_status));
        // The first category, News, has three channels; each item is a map read by its "name" key.
        assertEquals(3, list.getAdapter().getCount());
        assertEquals("News One", ((Map<?, ?>) list.getAdapter().getItem(0)).get("name"));
        assertEquals("City Live", ((Map<?, ?>) list.getAdapter().getItem(2)).get("name"));
        assertEquals("ts", prefs().getString("streamFormat", null));
    }

    @Test
    public void withoutAnAccountSaysSo() {
        // Only account 1 is stored by the base class, so "2" matches no row.
        Config.CURRENT_ACCOUNT = "2";
        ChannelListActivity launcher = Robolectric.buildActivity(ChannelListActivity.class).setup().get();
        assertEquals("No account is signed in.", text(launcher, R.id.txt_status));
    }

    @Test
    public void aServerThatRefusesOrDoesNotAnswerLeavesTheListEmpty() {
        // Account 2 uses the running server with a wrong password; account 3 points at a server
        // stopped right after starting, so nothing listens at its URL.
        addAccount(server.url(), "wrong");
        StandInServer gone = StandInServer.start(0);
        gone.stop();
        addAccount(gone.url(), "demo123");
        for (String account : new String[]{"2", "3"}) {
            Config.CURRENT_ACCOUNT = account;
            ChannelListActivity launcher = Robolectric.buildActivity(ChannelListActivity.class).setup().get();
            // The load runs in the background, so some status text is awaited before it is
            // compared.
            waitFor(() -> text(launcher, R.id.txt_status).length() > 0);
            assertEquals("The server refused or did not answer.", text(launcher, R.id.txt_status));
            assertNull(((ListView) launcher.findViewById(R.id.listview_channels)).getAdapter());
        }
    }
}
