package com.synolix.mytotaltv;

import android.view.View;
import android.widget.ListView;

import com.synolix.mytotaltv.epg.EPGActivity;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class PlayStreamActivityTest extends AppTest {

    @Test
    public void aChannelClickedInTheLauncherPlays() {
        PlayStreamActivity player = playFromLauncher(1);
        assertEquals(server.url() + "/live/demo/demo123/102.ts", player.streamUrl);
        waitFor(() -> player.playbackState.equals("playing"));
        ListView list = player.findViewById(R.id.listview_ch);
        waitFor(() -> list.getAdapter() != null);
        assertEquals(3, list.getAdapter().getCount());
        System.out.println("DESC " + text(player, R.id.txt_program_desc) + " sidebar " + player.sidebarState);
        waitFor(() -> text(player, R.id.txt_program_desc).startsWith("Now"));
        System.out.println("DESC " + text(player, R.id.txt_program_desc) + " dialog " + (dialog("Imp") != null));
    }

    @Test
    public void epgButtonOpensTheGuideScreen() {
        PlayStreamActivity player = playFromLauncher(0);
        player.findViewById(R.id.btn_epg_player).performClick();
        EPGActivity epg = next(player, EPGActivity.class).get();
        PlayStreamEPGActivity guide = next(epg, PlayStreamEPGActivity.class).get();
        assertEquals(server.url() + "/live/demo/demo123/101.ts", guide.streamUrl);
        waitFor(() -> guide.playbackState.equals("playing"));
        waitFor(() -> text(guide, R.id.txt_epg_programe_title).length() > 0);
        System.out.println("GUIDE " + text(guide, R.id.txt_epg_programe_title) + " | " + text(guide, R.id.txt_epg_programe_time) + " | " + text(guide, R.id.txt_program_desc));
        waitFor(() -> dialog("Your License") != null);
    }
}
