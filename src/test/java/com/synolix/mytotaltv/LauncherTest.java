package com.synolix.mytotaltv;

import android.widget.ListView;

import com.synolix.mytotaltv.util.Config;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.Map;

import static org.junit.Assert.assertEquals;

public class LauncherTest extends AppTest {

    @Test
    public void listsTheFirstCategorysChannels() {
        ChannelListActivity launcher = launcher();
        ListView list = launcher.findViewById(R.id.listview_channels);
        assertEquals("News", text(launcher, R.id.txt_status));
        assertEquals(3, list.getAdapter().getCount());
        assertEquals("News One", ((Map<?, ?>) list.getAdapter().getItem(0)).get("name"));
        assertEquals("City Live", ((Map<?, ?>) list.getAdapter().getItem(2)).get("name"));
        assertEquals("ts", prefs().getString("streamFormat", null));
    }

    @Test
    public void withoutAnAccountSaysSo() {
        Config.CURRENT_ACCOUNT = "2";
        ChannelListActivity launcher = Robolectric.buildActivity(ChannelListActivity.class).setup().get();
        assertEquals("No account is signed in.", text(launcher, R.id.txt_status));
    }
}
