/*
 * Plays channels and a film through PlayStreamActivity, and checks what a viewer sees and what the
 * app stores. Channels are reached as the launcher does after a click, and films with the intent a
 * VOD list would send. Live tests cover zapping by D-pad and side list, category paging with the
 * parental lock and favourites, now-and-next text, the favourite overlay, the guide screen, panel
 * announcements and messages, volume and the sleep timer. Film tests cover pausing, seeking,
 * resuming, zoom and track dialogs. Background loads are awaited with waitFor and timers stepped
 * with idleFor, and results are read from the activity's public fields, preferences and the
 * channel database.
 */
package com.synolix.mytotaltv;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.google.android.exoplayer2.ag;
import com.synolix.mytotaltv.db.ChannelDatabase;
import com.synolix.mytotaltv.epg.EPGActivity;
import com.synolix.mytotaltv.ijkplayer.xciptvPlayer;
import com.synolix.mytotaltv.util.Config;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.function.Function;
import java.util.stream.Collectors;
import java.util.stream.IntStream;

import standin.StandInServer;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

// A TV-sized screen: at Robolectric's default phone size the side list's category button gets no width and cannot take focus
@org.robolectric.annotation.Config(qualifiers = "w1280dp-h720dp")
public class PlayStreamActivityTest extends AppTest {

    @Test
    public void aChannelClickedInTheLauncherPlays() {
        PlayStreamActivity player = playFromLauncher(1);
        // Position 1 is the launcher's second channel, stream 102. The URL joins the server,
        // /live, the account's username and password, and the id with a .ts ending.
        assertEquals(server.url() + "/live/demo/demo123/102.ts", player.streamUrl);
        waitFor(() -> player.playbackState.equals("playing"));
        ListView list = player.findViewById(R.id.listview_ch);
        waitFor(() -> list.getAdapter() != null);
        // The side list is filled in the background with the same three channels of the category.
        assertEquals(3, list.getAdapter().getCount());
    }

    @Test
    public void theExoPlayerPausesInTheBackgroundAndPlaysAgainOnReturn() {
        ActivityController<PlayStreamActivity> screen = playerFromLauncher(0);
        waitFor(() -> screen.get().playbackState.equals("playing"));
        screen.pause();
        // The player field is read by reflection; l() on it must be false once the screen pauses
        // and true again after resume, after which playback is awaited once more.
        assertFalse(ReflectionHelpers.<ag>getField(screen.get(), "player").l());
        screen.resume();
        assertTrue(ReflectionHelpers.<ag>getField(screen.get(), "player").l());
        waitFor(() -> screen.get().playbackState.equals("playing"));
    }

    @Test
    public void withTheIjkPreferenceTheIjkViewPlays() {
        // Committed before the activity is built, so the preference is already stored when the
        // screen picks its player.
        prefs().edit().putString("whichplayer", "IJK").commit();
        PlayStreamActivity player = playFromLauncher(0);
        xciptvPlayer ijk = player.findViewById(R.id.player);
        waitFor(ijk::isPlaying);
        assertEquals(View.VISIBLE, ijk.getVisibility());
        // With IJK chosen, the IJK view is visible and player_view4 is gone.
        assertEquals(View.GONE, player.findViewById(R.id.player_view4).getVisibility());
    }

    @Test
    public void dpadAndSideListZapBetweenChannels() {
        PlayStreamActivity player = playFromLauncher(0);
        ListView list = channels(player, "News");
        // "0" is the closed side list; while it is closed, DPAD_DOWN and DPAD_UP step to the next
        // and previous channel of the category, 101 to 102 and back.
        assertEquals("0", player.sidebarState);
        key(player, KeyEvent.KEYCODE_DPAD_DOWN);
        assertPlays(player, "Global News 24", "102");
        // The next key is sent only once the new channel plays.
        waitFor(() -> player.playbackState.equals("playing"));
        key(player, KeyEvent.KEYCODE_DPAD_UP);
        assertPlays(player, "News One", "101");

        openSideList(player);
        // A side-list click on position 2 plays City Live, stream 103, and closes the list again.
        shadowOf(list).performItemClick(2);
        assertPlays(player, "City Live", "103");
        assertEquals("0", player.sidebarState);
    }

    @Test
    public void categoryButtonsAndDpadLoadTheNextOrPreviousCategory() {
        PlayStreamActivity player = playFromLauncher(0);
        channels(player, "News");
        click(player, R.id.btn_right_cat); // side list closed: stays
        openSideList(player);
        click(player, R.id.btn_right_cat);
        // With the side list open, one click right moves from News to Sports, and one click left
        // moves back.
        assertEquals(Arrays.asList("Sport Arena", "Goal TV", "Racing Channel"), names(channels(player, "Sports")));
        click(player, R.id.btn_left_cat);
        assertEquals(Arrays.asList("News One", "Global News 24", "City Live"), names(channels(player, "News")));

        // DPAD_LEFT and DPAD_RIGHT page categories while this button has focus;
        // dpadChangesAndStoresTheVolume shows the same keys changing the volume when the screen is
        // in its default state.
        assertTrue(player.findViewById(R.id.btn_cat_up_down).requestFocus());
        key(player, KeyEvent.KEYCODE_DPAD_RIGHT);
        // Paging right lands on Sports, checked by its second channel; paging left returns to
        // News, checked by its third.
        assertEquals("Goal TV", names(channels(player, "Sports")).get(1));
        key(player, KeyEvent.KEYCODE_DPAD_LEFT);
        assertEquals("City Live", names(channels(player, "News")).get(2));
    }

    @Test
    public void theAdultCategoryIsHiddenWhileParentalLockIsOn() {
        PlayStreamActivity player = playFromLauncher(0);
        channels(player, "News");
        openSideList(player);
        click(player, R.id.btn_right_cat);
        channels(player, "Sports");
        click(player, R.id.btn_right_cat);
        // While PARENTAL_LOCK is "locked", the third category is shown as Parental (Lock) and the
        // list gets no adapter.
        assertEquals("Parental (Lock)", text(player, R.id.txt_cat_name_player));
        assertNull(((ListView) player.findViewById(R.id.listview_ch)).getAdapter());

        // The lock is read again on the next load, so after unlocking, going back to Sports and
        // right again shows the category as ADULT with its two channels.
        Config.PARENTAL_LOCK = "unlocked";
        click(player, R.id.btn_left_cat);
        channels(player, "Sports");
        click(player, R.id.btn_right_cat);
        assertEquals(Arrays.asList("Night Club", "Velvet TV"), names(channels(player, "ADULT")));
    }

    @Test
    public void theFavouritesCategoryListsTheAccountsFavourites() {
        ChannelListActivity launcher = launcher();
        ChannelDatabase db = new ChannelDatabase(launcher);
        // Favourites are stored per stream id and account id; the one for account 2 must not
        // appear for the signed-in account 1.
        db.addFavorite("202", "1");
        db.addFavorite("401", "1");
        db.addFavorite("103", "2"); // another account's
        shadowOf((ListView) launcher.findViewById(R.id.listview_channels)).performItemClick(0);
        PlayStreamActivity player = next(launcher, PlayStreamActivity.class).get();
        channels(player, "News");
        openSideList(player);
        // Sports, Parental (Lock) and Kids come first, and each name is awaited before the next
        // click, so every click starts from a loaded category; the fifth click reaches Favorites.
        for (String category : new String[] {"Sports", "Parental (Lock)", "Kids"}) {
            click(player, R.id.btn_right_cat);
            waitFor(() -> text(player, R.id.txt_cat_name_player).equals(category));
        }
        click(player, R.id.btn_right_cat);
        ListView list = channels(player, "Favorites");
        // Only account 1's favourites, 202 and 401, are listed, and clicking the second plays it
        // as a live channel.
        assertEquals(Arrays.asList("Goal TV", "Cartoon Planet"), names(list));
        shadowOf(list).performItemClick(1);
        assertPlays(player, "Cartoon Planet", "401");
    }

    @Test
    public void nowAndNextShowTheServersDecodedTitles() throws Exception {
        // The expected text comes from the server's own now and next, decoded from Base64, read
        // once before and once after the screen's request.
        String before = nowNext("102");
        PlayStreamActivity player = playFromLauncher(1);
        waitFor(() -> text(player, R.id.txt_program_desc).startsWith("Now"));
        String after = nowNext("102"), shown = text(player, R.id.txt_program_desc);
        assertEquals(shown.equals(before) ? before : after, shown); // a programme may change in between
    }

    @Test
    public void longPressOffersToAddThePlayingChannelToFavourites() {
        PlayStreamActivity player = playFromLauncher(2);
        View layer = player.findViewById(R.id.layout_add_fav_player);
        // A long press on the top layer shows the favourite overlay. Cancel hides it and stores
        // nothing; add hides it and stores the playing channel, 103 from launcher position 2.
        longPress(player.findViewById(R.id.layout_player_top_layer));
        assertEquals(View.VISIBLE, layer.getVisibility());
        click(player, R.id.btn_cancel_fav_player);
        assertEquals(View.GONE, layer.getVisibility());
        assertTrue(favourites().isEmpty());

        longPress(player.findViewById(R.id.layout_player_top_layer));
        assertEquals(View.VISIBLE, layer.getVisibility());
        click(player, R.id.btn_add_fav_player);
        assertEquals(View.GONE, layer.getVisibility());
        assertEquals(Arrays.asList("103"), favourites());
    }

    @Test
    public void epgButtonOpensTheGuideScreen() {
        PlayStreamActivity player = playFromLauncher(0);
        // The guide button starts EPGActivity, which in turn starts PlayStreamEPGActivity. That
        // screen plays the channel that was playing, 101, fills the programme title and shows the
        // "Your License" dialog.
        click(player, R.id.btn_epg_player);
        EPGActivity epg = next(player, EPGActivity.class).get();
        PlayStreamEPGActivity guide = next(epg, PlayStreamEPGActivity.class).get();
        assertEquals(server.url() + "/live/demo/demo123/101.ts", guide.streamUrl);
        waitFor(() -> guide.playbackState.equals("playing"));
        waitFor(() -> text(guide, R.id.txt_epg_programe_title).length() > 0);
        waitFor(() -> dialog("Your License") != null);
    }

    @Test
    public void theAnnouncementShowsAfterItsInterval() {
        PlayStreamActivity player = playFromLauncher(0);
        View banner = player.findViewById(R.id.layout_ann_player);
        waitFor(() -> player.playbackState.equals("playing"));
        // The banner stays transparent until the announcement is due; after a minute of looper
        // time the fetched text appears and the banner is at full alpha.
        assertEquals(0f, banner.getAlpha(), 0f);
        idleFor(60000);
        String announcement = "Welcome to MyTotalTV! Scheduled maintenance on Sunday at 02:00 UTC.";
        waitFor(() -> text(player, R.id.txt_announce_player).equals(announcement));
        assertEquals(1f, banner.getAlpha(), 0f);
    }

    @Test
    public void theImportantMessageShowsUntilAcknowledged() {
        // A server for this test alone: the message is acknowledged against it and it is stopped
        // at the end, while signIn points apiUrl back at the shared server for the next test.
        StandInServer panel = StandInServer.start(0);
        try {
            Config.apiUrl = panel.url() + "/";
            playFromLauncher(0);
            // The dialog is found by the start of its title view; the message text follows in that
            // same view, so its end is checked.
            waitFor(() -> dialog("Impoartant Message!") != null);
            assertTrue(text(dialog("Impoartant Message!"), R.id.txt_title_xd).endsWith("Your subscription renews soon. Thank you for watching!"));
            dialog("Impoartant Message!").findViewById(R.id.button_yes).performClick();
            assertNull(dialog("Impoartant Message!"));

            // Opened again against the same panel: messageSuccess reads "0" and no message dialog
            // is shown.
            PlayStreamActivity again = playFromLauncher(0);
            waitFor(() -> again.messageSuccess != null); // tasks run in order: the acknowledgement went first
            assertEquals("0", again.messageSuccess);
            assertNull(dialog("Impoartant Message!"));
        } finally {
            panel.stop();
        }
    }

    @Test
    public void aPanelThatDoesNotAnswerShowsNothingAndThePlayerGoesOn() {
        Config.apiUrl = server.url() + "/missing-"; // no such page: 404
        PlayStreamActivity player = playFromLauncher(0);
        // The first drain finishes the message request, the minute of looper time lets the
        // announcement start, and the second drain finishes that request. Both results then read
        // "0", nothing is shown and the activity stays open.
        drainTasks(); // the message
        idleFor(60000);
        drainTasks(); // the announcement
        assertEquals("0 0", player.messageSuccess + " " + player.announcementSuccess);
        assertNull(dialog("Impoartant Message!"));
        assertEquals(0f, player.findViewById(R.id.layout_ann_player).getAlpha(), 0f);
        assertFalse(player.isFinishing());
    }

    @Test
    public void vodControlsPauseSeekAndShowTheTimes() {
        PlayStreamActivity vod = playVod();
        // The intent's program_desc is shown as given.
        assertEquals("A voyage at sea.", text(vod, R.id.txt_program_desc));
        click(vod, R.id.btn_p_play);
        // The play button toggles, here from playing to paused.
        assertEquals("paused", vod.playbackState);
        int at = shownSeconds(vod);
        // While paused, another second of looper time leaves the shown position unchanged.
        assertEquals(at, shownSeconds(vod));
        click(vod, R.id.btn_p_forward);
        // Forward adds 30 s and rewind takes them off again.
        assertEquals(at + 30, shownSeconds(vod));
        click(vod, R.id.btn_p_rewind);
        assertEquals(at, shownSeconds(vod));
        // 2700 s is 45 minutes, shown as 00:45:00 once the labels update.
        drag(vod, 2700);
        shownSeconds(vod);
        assertEquals("00:45:00", text(vod, R.id.txt_start_time));

        View fastForward = vod.findViewById(R.id.txt_fastforward);
        SeekBar seekBar = vod.findViewById(R.id.seekbar_video);
        // A long click on forward starts the fast seek, which moves the bar 60 s per second of
        // looper time: from 2700 to 2760, 2820 and 2880, with txt_fastforward shown meanwhile.
        vod.findViewById(R.id.btn_p_forward).performLongClick();
        List<Integer> seconds = new ArrayList<>();
        for (int i = 0; i < 3; i++) {
            idleFor(1000); // one by one: a redrawn screen may move the clock a frame on
            seconds.add(seekBar.getProgress());
        }
        assertEquals(View.VISIBLE, fastForward.getVisibility());
        assertEquals(Arrays.asList(2760, 2820, 2880), seconds);
        click(vod, R.id.btn_p_play); // stops the fast seek only
        assertEquals(View.GONE, fastForward.getVisibility());
        assertEquals("paused", vod.playbackState);
        // The position holds at 2880 across two label updates, since playback stays paused.
        assertEquals(2880, shownSeconds(vod));
        assertEquals(2880, shownSeconds(vod));

        click(vod, R.id.btn_p_play);
        assertEquals("playing", vod.playbackState);
        idleFor(2000);
        // Two seconds of play move it at least 2 s on from 2880.
        assertTrue(shownSeconds(vod) >= 2882);
    }

    @Test
    public void aSavedPositionOffersResumeOrStartOver() {
        // A saved position of 60000 ms for player EXO under the key "1-5001", account 1 and film
        // 5001, makes the film open with the resume dialog.
        new ChannelDatabase(RuntimeEnvironment.getApplication()).addResume("EXO", "1-5001", "60000");
        PlayStreamActivity vod = playVod();
        dialog("Do you want to Resume Playback?").findViewById(R.id.button_yes).performClick();
        // Yes seeks to the saved 60 s, give or take one. No starts from 0, so 4 s of looper time
        // plus the 1 s that shownSeconds waits reads about 5 s.
        assertEquals(60, shownSeconds(vod), 1);

        PlayStreamActivity again = playVod();
        dialog("Do you want to Resume Playback?").findViewById(R.id.button_no).performClick();
        idleFor(4000);
        assertEquals(5, shownSeconds(again), 1);
    }

    @Test
    public void backSavesThePositionOnlyAwayFromStartAndEnd() {
        ChannelDatabase db = new ChannelDatabase(RuntimeEnvironment.getApplication());
        // Each pair is the second dragged to and the milliseconds then read back. The film is 5400
        // s long: 15 s and 5385 s (15 s before the end) read 0, while 16 s and 5384 s are saved,
        // so a position is kept only when it is more than 15 s from each end.
        int[][] cases = {{15, 0}, {16, 16000}, {5384, 5384000}, {5385, 0}}; // 5400 s long
        for (int[] c : cases) {
            // The earlier entry is put back each round, so a 0 read afterwards shows that the
            // 60000 was not kept.
            db.addResume("EXO", "1-5001", "60000");
            PlayStreamActivity vod = playVod();
            drag(vod, c[0]);
            key(vod, KeyEvent.KEYCODE_BACK);
            assertEquals("at " + c[0] + " s", c[1], db.getResume("1-5001", "EXO"));
            // Back also finishes the screen.
            assertTrue(vod.isFinishing());
        }
    }

    @Test
    public void dpadChangesAndStoresTheVolume() {
        PlayStreamActivity player = playFromLauncher(0);
        View holder = player.findViewById(R.id.layout_seekbar_holder);
        // On a live channel each DPAD_RIGHT or DPAD_LEFT moves the volume by 10 and stores it as a
        // string: two rights from the starting 50 reach 70, and one left gives 60.
        key(player, KeyEvent.KEYCODE_DPAD_RIGHT);
        key(player, KeyEvent.KEYCODE_DPAD_RIGHT);
        assertEquals("70", prefs().getString("last_volume", null));
        key(player, KeyEvent.KEYCODE_DPAD_LEFT);
        assertEquals("60", prefs().getString("last_volume", null));
        assertEquals(60, ((SeekBar) player.findViewById(R.id.seekBar_audio_volume)).getProgress());
        // The volume bar shows on a change and is gone after 5 s of looper time.
        assertEquals(View.VISIBLE, holder.getVisibility());
        idleFor(5000);
        assertEquals(View.GONE, holder.getVisibility());

        PlayStreamActivity vod = playVod(); // starts at the stored 60
        View videoHolder = vod.findViewById(R.id.layout_seekbar_holder_video);
        // In a film the volume moves with DPAD_UP and DPAD_DOWN instead: from 60 up to 70, then
        // down twice to 50, and the film's own bar shows and hides the same way.
        key(vod, KeyEvent.KEYCODE_DPAD_UP);
        assertEquals("70", prefs().getString("last_volume", null));
        key(vod, KeyEvent.KEYCODE_DPAD_DOWN);
        key(vod, KeyEvent.KEYCODE_DPAD_DOWN);
        assertEquals("50", prefs().getString("last_volume", null));
        assertEquals(View.VISIBLE, videoHolder.getVisibility());
        idleFor(5000);
        assertEquals(View.GONE, videoHolder.getVisibility());
    }

    @Test
    public void zoomCyclesTheResizeModeAndStoresIt() {
        PlayStreamActivity vod = playVod();
        List<String> modes = new ArrayList<>();
        // Each click records the stored name and Config.aspectMode. The modes run FIT 0,
        // FIXED_WIDTH 1, FIXED_HEIGHT 2, FILL 3 and ZOOM 4, then wrap, so six clicks starting from
        // FILL end on ZOOM again.
        for (int i = 0; i < 6; i++) {
            click(vod, R.id.btn_p_zoom);
            modes.add(prefs().getString("video_resize", null) + " " + Config.aspectMode);
        }
        assertEquals(Arrays.asList("RESIZE_MODE_ZOOM 4", "RESIZE_MODE_FIT 0", "RESIZE_MODE_FIXED_WIDTH 1", // from the stored FILL, 3
                "RESIZE_MODE_FIXED_HEIGHT 2", "RESIZE_MODE_FILL 3", "RESIZE_MODE_ZOOM 4"), modes);
    }

    @Test
    public void trackButtonsOpenTheirDialogs() {
        PlayStreamActivity vod = playVod();
        // The film has no subtitles, so the subtitle button shows a single-button dialog saying
        // so. The audio and video buttons open AlertDialogs listing a track named Audio 1 and
        // Video 1.
        click(vod, R.id.btn_p_sub);
        assertNotNull(dialog("No Subtitles Available."));
        click(vod, R.id.btn_p_audio);
        AlertDialog audio = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(audio.isShowing() && shows(audio.getWindow().getDecorView(), "Audio 1"));
        click(vod, R.id.btn_p_video);
        AlertDialog video = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(video.isShowing() && shows(video.getWindow().getDecorView(), "Video 1"));
    }

    @Test
    public void theSleepTimerAsksAfterThreeIdleHoursThenCloses() throws Exception {
        PlayStreamActivity player = playFromLauncher(0);
        SimpleDateFormat format = new SimpleDateFormat("MM/dd/yyyy HH:mm:ss");
        // lastActiveTime is a MM/dd/yyyy HH:mm:ss string. Setting it three hours back and letting
        // a minute of looper time pass brings up the Sleep dialog, whose positive button sets it
        // to the present.
        player.lastActiveTime = format.format(new Date(System.currentTimeMillis() - 3 * 3600_000L));
        idleFor(60000);
        sleepDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idleFor(0); // the dialog hands the click on through the looper
        assertTrue(Math.abs(format.parse(player.lastActiveTime).getTime() - System.currentTimeMillis()) < 60000);
        idleFor(300000); // the next check: active just now
        assertNull(sleepDialog());
        assertFalse(player.isFinishing());

        // Three idle hours again: the next check asks, and once the dialog goes unanswered for 10
        // s it closes and the screen finishes.
        player.lastActiveTime = format.format(new Date(System.currentTimeMillis() - 3 * 3600_000L));
        idleFor(300000);
        assertNotNull(sleepDialog());
        idleFor(10000);
        assertNull(sleepDialog());
        assertTrue(player.isFinishing());
    }

    // The film 5001 opened as a VOD list screen opens it, once ready and its duration (from the server) shown
    static PlayStreamActivity playVod() {
        // Set before the screen is built, so the stream is handled as a film. The extras carry the
        // name, URL, stream id, a start position of "0" and the description.
        Config.contentType = "VOD";
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PlayStreamActivity.class)
                .putExtra("name", "The Long Voyage").putExtra("streamurl", server.url() + "/movie/demo/demo123/5001.mp4")
                .putExtra("stream_id", "5001").putExtra("position", "0").putExtra("program_desc", "A voyage at sea.");
        PlayStreamActivity vod = Robolectric.buildActivity(PlayStreamActivity.class, intent).setup().get();
        waitFor(() -> vod.playbackState.equals("playing"));
        idleFor(1000); // the labels' next update
        assertEquals("01:30:00", text(vod, R.id.txt_end_time));
        return vod;
    }

    static void openSideList(PlayStreamActivity activity) {
        // DPAD_CENTER toggles the side list; "1" is its open state.
        key(activity, KeyEvent.KEYCODE_DPAD_CENTER);
        idleFor(700); // it slides in; the next toggle goes by where it is
        assertEquals("1", activity.sidebarState);
    }

    static void assertPlays(PlayStreamActivity activity, String name, String streamId) {
        assertEquals(name, activity.channelName);
        assertEquals(name, text(activity, R.id.txt_program_name));
        assertEquals(server.url() + "/live/demo/demo123/" + streamId + ".ts", activity.streamUrl);
    }

    // The side list once it shows the category
    static ListView channels(PlayStreamActivity activity, String category) {
        ListView list = activity.findViewById(R.id.listview_ch);
        // The category label can change before the list is refilled, so both the name and an
        // adapter are awaited.
        waitFor(() -> text(activity, R.id.txt_cat_name_player).equals(category) && list.getAdapter() != null);
        return list;
    }

    static List<String> names(ListView list) {
        // Adapter items are maps, with the channel name under "name".
        return IntStream.range(0, list.getAdapter().getCount()).mapToObj(i -> (String) ((Map<?, ?>) list.getAdapter().getItem(i)).get("name"))
                .collect(Collectors.toList());
    }

    static void longPress(View view) {
        long down = SystemClock.uptimeMillis();
        // A touch down at (50, 50), then looper time past the system long-press timeout so the
        // long-press callback runs, then an up with the same down time to end the gesture.
        view.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 50, 50, 0));
        idleFor(ViewConfiguration.getLongPressTimeout() + 100);
        view.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 50, 50, 0));
    }

    // The position shown once the labels have been updated
    static int shownSeconds(PlayStreamActivity activity) {
        idleFor(1000);
        String[] hms = text(activity, R.id.txt_start_time).split(":");
        // HH:MM:SS to seconds, e.g. 00:45:00 gives 0*3600 + 45*60 + 0 = 2700.
        return Integer.parseInt(hms[0]) * 3600 + Integer.parseInt(hms[1]) * 60 + Integer.parseInt(hms[2]);
    }

    static boolean shows(View view, String text) {
        // Depth first: the view itself, then each child in turn, until a TextView with exactly
        // that text is found.
        boolean found = view instanceof TextView && ((TextView) view).getText().toString().equals(text);
        for (int i = 0; !found && view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            found = shows(((ViewGroup) view).getChildAt(i), text);
        }
        return found;
    }

    static AlertDialog sleepDialog() {
        // The title is a CharSequence, hence contentEquals. Dismissed dialogs are dropped by
        // isShowing, and null means no Sleep dialog is shown.
        return (AlertDialog) ShadowDialog.getShownDialogs().stream().filter(d -> d.isShowing() && d instanceof AlertDialog
                && "Sleep".contentEquals(shadowOf((AlertDialog) d).getTitle())).findFirst().orElse(null);
    }

    // "Now: ..\nNext: .." as the server's short EPG has it now
    static String nowNext(String streamId) throws Exception {
        // limit=2 asks for the current and the following listing, and the trailing & lets get()
        // append the credentials.
        JSONArray epg = new JSONObject(get("/player_api.php?action=get_short_epg&limit=2&stream_id=" + streamId + "&")).getJSONArray("epg_listings");
        // Titles arrive Base64-encoded and are decoded as UTF-8 to match what the screen shows.
        Function<Integer, String> title = i -> new String(Base64.getDecoder().decode(epg.optJSONObject(i).optString("title")), StandardCharsets.UTF_8);
        return "Now: " + title.apply(0) + "\nNext: " + title.apply(1);
    }
}
