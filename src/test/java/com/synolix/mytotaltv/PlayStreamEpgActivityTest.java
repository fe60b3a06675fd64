/*
 * Robolectric tests that drive PlayStreamEPGActivity in two ways: live TV, opened from EPGActivity
 * by guide(), and VOD, started by movie() with an intent as a film list would start it. They
 * assert on views, on public activity fields (playbackState, viewMode, streamUrl, lastUpdateTime,
 * the success counters), on preferences and on ChannelDatabase rows. Expected guide rows are
 * rebuilt from the shared server's short-EPG JSON (panelRows) and XMLTV page (xmltvRows), shifted
 * by the time-shift preferences. Each comparison goes through assertOneOf, because a programme can
 * end while the screen loads. Static Config fields (apiUrl, playerType, contentType) are read when
 * the screen opens, so each test sets them before calling guide() or movie().
 */
package com.synolix.mytotaltv;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.SeekBar;

import com.synolix.mytotaltv.db.ChannelDatabase;
import com.synolix.mytotaltv.epg.EPGActivity;
import com.synolix.mytotaltv.util.Config;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.time.LocalDateTime;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.function.Function;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.IntStream;

import standin.StandInServer;

import static android.view.KeyEvent.KEYCODE_BACK;
import static android.view.KeyEvent.KEYCODE_DPAD_CENTER;
import static android.view.KeyEvent.KEYCODE_DPAD_LEFT;
import static android.view.KeyEvent.KEYCODE_DPAD_RIGHT;
import static android.view.View.GONE;
import static android.view.View.VISIBLE;
import static org.junit.Assert.*;
import static java.util.stream.Collectors.toList;
import static org.robolectric.Shadows.shadowOf;

// The guide screen PlayStreamEPGActivity: live TV as EPGActivity opens it, VOD as a list screen would
public class PlayStreamEpgActivityTest extends AppTest {
    /**
     * Both panelRows and xmltvRows format times with this pattern, so their rows compare directly
     * with the "start - end title" strings that rows() builds from the adapters.
     */
    static final DateTimeFormatter HM = DateTimeFormatter.ofPattern("HH:mm");

    // ---- the jobs ----

    @Test
    public void liveTvPlaysShowsTheShiftedNowProgrammeAndListsEachCategoryAndTheFavourites() throws Exception {
        // 1 h 30 min of shift is 90 minutes, which is why the expected panel rows below are
        // shifted by 90.
        prefs().edit().putString("timeShiftHR", "1").putString("timeShiftMin", "30").commit();
        // The first expected row is read before the screen opens; the assertion then accepts
        // either this or a fresh read, in case the programme changed meanwhile.
        String before = panelRows("101", 90).get(0);
        launcher();
        // Two favourites are stored under the user id that launcher() sets, and one under another
        // account, so the Favorites category must list exactly two channels.
        db().addFavorite("202", ChannelListActivity.userId);
        db().addFavorite("403", ChannelListActivity.userId);
        db().addFavorite("301", "another user");
        PlayStreamEPGActivity guide = guide();
        // A live URL is the server URL plus /live/demo/demo123/ plus the stream id plus .ts, here
        // for the first channel, 101.
        assertEquals(server.url() + "/live/demo/demo123/101.ts", guide.streamUrl);
        waitFor(() -> guide.playbackState.equals("playing"));
        waitFor(() -> !text(guide, R.id.txt_epg_programe_title).isEmpty());
        String shown = text(guide, R.id.txt_epg_programe_time) + " " + text(guide, R.id.txt_epg_programe_title);
        assertOneOf(shown, before, panelRows("101", 90).get(0));
        assertEquals("News One", text(guide, R.id.txt_epg_channel_name));
        assertEquals(Arrays.asList("News One", "Global News 24", "City Live"), names(guide));

        // On the channel list, DPAD_RIGHT steps to the next category in the order News, Sports,
        // ADULT, Kids, Favorites.
        key(guide, KEYCODE_DPAD_RIGHT);
        waitFor(() -> text(guide, R.id.txt_cat_name_player).equals("Sports"));
        assertEquals(Arrays.asList("Sport Arena", "Goal TV", "Racing Channel"), names(guide));
        // The enhanced-for variable is effectively final, so each waitFor lambda may capture it.
        for (String category : new String[] {"ADULT", "Kids", "Favorites"}) {
            key(guide, KEYCODE_DPAD_RIGHT);
            waitFor(() -> text(guide, R.id.txt_cat_name_player).equals(category));
        }
        // Only the two favourites of the current user appear; the one stored for the other account
        // is left out.
        assertEquals(Arrays.asList("Goal TV", "Learn & Play"), names(guide));
    }

    @Test
    public void longPressOnAChannelAddsItToFavouritesAndAgainRemovesIt() {
        // Row 1 is the second channel, stream 102, whose id the favourites() helper must then
        // report.
        ListView list = guide().findViewById(R.id.listview_ch);
        longPress(list, 1);
        assertEquals(Arrays.asList("102"), favourites());
        // The star appears asynchronously, hence waitFor rather than a direct check.
        waitFor(() -> marked(list, 1));
        longPress(list, 1);
        assertEquals(Arrays.asList(), favourites());
        waitFor(() -> !marked(list, 1));
    }

    @Test
    public void focusingAnotherChannelShowsItsGuideFromTheXmltvFileFor15s() throws Exception {
        PlayStreamEPGActivity guide = guide();
        // Shift 0, since no time-shift preference is set in this test.
        List<String> before = xmltvRows("global24.tv", 0);
        // Selecting (focusing) a row, not clicking it, switches the screen to that channel's local
        // XMLTV guide.
        select(guide, 1);
        assertEquals("TV Guide For - Global News 24", text(guide, R.id.txt_which_ch_epg));
        assertEquals(VISIBLE, guide.findViewById(R.id.txt_which_ch_epg).getVisibility());
        ListView focused = guide.findViewById(R.id.listview_epg_focused);
        assertEquals(VISIBLE, focused.getVisibility());
        assertOneOf(rows(focused), before, xmltvRows("global24.tv", 0));
        // After 15 s the focused guide hides again and the panel guide of the playing channel
        // returns.
        idleFor(15000);
        assertEquals(GONE, focused.getVisibility());
        assertEquals(VISIBLE, guide.findViewById(R.id.listview_epg).getVisibility());
    }

    @Test
    public void announcementShowsAfterItsIntervalAndOkAcknowledgesTheMessage() {
        // Port 0 takes any free port; this server keeps its own acknowledged-message state, so
        // clicking OK here does not hide the message in other tests that use the shared server.
        StandInServer panel = StandInServer.start(0); // its own message state
        try {
            // The trailing slash is needed because the app appends its API paths to Config.apiUrl.
            Config.apiUrl = panel.url() + "/";
            PlayStreamEPGActivity guide = guide();
            waitFor(() -> dialog("Important Message!") != null);
            assertEquals("Important Message!\nYour subscription renews soon. Thank you for watching!",
                    text(dialog("Important Message!"), R.id.txt_title_xd));
            View banner = guide.findViewById(R.id.layout_ann_player);
            // The banner stays transparent until the announcement interval has passed.
            assertEquals(0f, banner.getAlpha(), 0f);
            // After 60 s of idling, the announcement is fetched and the banner fades to alpha 1.
            idleFor(60000);
            waitFor(() -> text(guide, R.id.txt_announce_player)
                    .equals("Welcome to MyTotalTV! Scheduled maintenance on Sunday at 02:00 UTC."));
            assertEquals(1f, banner.getAlpha(), 0f);

            // OK sends the acknowledgement to this server; the guide is then opened again, and no
            // message dialog may follow.
            dialog("Important Message!").findViewById(R.id.button_yes).performClick();
            drainTasks();
            guide();
            drainTasks();
            assertNull(dialog("Important Message!"));
        } finally {
            panel.stop();
        }
    }

    @Test
    public void aPanelThatDoesNotAnswerShowsNothingAndTheGuideGoesOn() {
        // Prefixing every API path with "missing-" makes each request return 404.
        Config.apiUrl = server.url() + "/missing-"; // no such page: 404
        PlayStreamEPGActivity guide = guide();
        drainTasks(); // the message and the licence check
        idleFor(60000);
        drainTasks(); // the announcement
        // Both counters stay 0: neither the message nor the announcement was read.
        assertEquals("0 0", guide.messageSuccess + " " + guide.announceSuccess);
        assertNull(dialog("Important Message!"));
        assertEquals(0f, guide.findViewById(R.id.layout_ann_player).getAlpha(), 0f);
        assertEquals("playing", guide.playbackState);
    }

    @Test
    public void refusedLicenceSaysInvalidAndItsOkClosesTheScreen() {
        PlayStreamEPGActivity guide = guide();
        waitFor(() -> dialog("Your License is invalid") != null);
        assertFalse(guide.isFinishing());
        dialog("Your License is invalid").findViewById(R.id.button_yes).performClick();
        assertNull(dialog("Your License is invalid"));
        // Only the dialog's OK finishes the activity; until then the screen stays open.
        assertTrue(guide.isFinishing());
    }

    @Test
    public void vodControlsPauseSeekFastSeekAndShowTheTimes() {
        launcher();
        PlayStreamEPGActivity movie = movie("5001");
        // The end label shows the film's duration, 5400 s, as 01:30:00.
        assertEquals("01:30:00", text(movie, R.id.txt_end_time));
        // The play button toggles: a first click pauses the film.
        click(movie, R.id.btn_p_play);
        assertEquals("paused", movie.playbackState);
        // While paused, a drag to 600 s leaves the clock at 00:10:00. Forward then adds 30 s
        // (00:10:30), and rewind takes 30 s off again (00:10:00).
        drag(movie, 600);
        assertEquals("00:10:00", clock(movie, 1000));
        click(movie, R.id.btn_p_forward);
        assertEquals("00:10:30", clock(movie, 1000));
        click(movie, R.id.btn_p_rewind);
        assertEquals("00:10:00", clock(movie, 1000));

        click(movie, R.id.btn_p_play);
        assertEquals("playing", movie.playbackState);
        // A long press on forward starts a repeating fast seek, shown by the txt_fastforward
        // label.
        movie.findViewById(R.id.btn_p_forward).performLongClick();
        idleFor(3500); // 3.5 s played, three jumps of 60 s
        assertEquals(VISIBLE, movie.findViewById(R.id.txt_fastforward).getVisibility());
        click(movie, R.id.btn_p_play); // stops the fast seek, not the film
        assertEquals(GONE, movie.findViewById(R.id.txt_fastforward).getVisibility());
        assertEquals("playing", movie.playbackState);
        // A second click pauses. 10:00 plus 3.5 s played plus 180 s jumped gives 13:03.5, shown as
        // 00:13:03. The same reading one second later proves the film is paused.
        click(movie, R.id.btn_p_play);
        assertEquals("00:13:03", clock(movie, 1000));
        assertEquals("00:13:03", clock(movie, 2000));
    }

    @Test
    public void savedPositionOffersResumeOrFromStartAndBackSavesThePosition() {
        launcher();
        // Resume rows are keyed by user id and stream id, and stored per player type, here EXO.
        String id = ChannelListActivity.userId + "-5001";
        ChannelDatabase db = db();
        // 60000 ms stored before opening makes the screen ask whether to resume.
        db.addResume("EXO", id, "60000");
        PlayStreamEPGActivity movie = movie("5001");
        dialog("Do you want to Resume Playback?").findViewById(R.id.button_yes).performClick();
        idleFor(1500);
        key(movie, KEYCODE_BACK);
        assertTrue(movie.isFinishing());
        // After resuming at 60 s and about 1.5 s of play, back stores the new position. Integer
        // division keeps whole seconds, so the remaining milliseconds do not matter.
        assertEquals(61, db.getResume(id, "EXO") / 1000);

        PlayStreamEPGActivity again = movie("5001");
        // Opening the film again leaves no stored position, so getResume gives 0.
        assertEquals(0, db.getResume(id, "EXO"));
        // "No" starts from 0. After 1.5 s the film is paused, and the clock one second later reads
        // 00:00:01.
        dialog("Do you want to Resume Playback?").findViewById(R.id.button_no).performClick();
        idleFor(1500);
        click(again, R.id.btn_p_play);
        assertEquals("00:00:01", clock(again, 1000));
    }

    @Test
    public void dpadLeftRightSetTheLiveVolumeOfExoAndVlc() {
        PlayStreamEPGActivity exo = guide();
        waitFor(() -> exo.playbackState.equals("playing"));
        fullScreen(exo);
        View holder = exo.findViewById(R.id.layout_seekbar_holder);
        assertEquals(GONE, holder.getVisibility());
        // ExoPlayer starts at volume 50, and each DPAD key moves it by 10: 50 → 60 → 70, then back
        // to 60. The value is saved as a string under last_volume.
        key(exo, KEYCODE_DPAD_RIGHT); // from 50
        key(exo, KEYCODE_DPAD_RIGHT);
        // The steps below also show the volume bar, which hides between 3.5 s and 4.1 s after the
        // last key.
        assertEquals("70", prefs().getString("last_volume", null));
        key(exo, KEYCODE_DPAD_LEFT);
        assertEquals("60", prefs().getString("last_volume", null));
        assertEquals(60, ((SeekBar) exo.findViewById(R.id.seekBar_audio_volume)).getProgress());
        assertEquals(VISIBLE, holder.getVisibility());
        idleFor(3500);
        assertEquals(VISIBLE, holder.getVisibility());
        idleFor(600);
        assertEquals(GONE, holder.getVisibility());

        Config.playerType = "VLC";
        // The saved volume is removed so that VLC starts from its own default of 90 rather than
        // the 60 left by the ExoPlayer part.
        prefs().edit().remove("last_volume").commit();
        PlayStreamEPGActivity vlc = guide();
        fullScreen(vlc);
        // 90 → 80. Three rights then give 90, 100, and 100 again, because the volume stops at 100.
        key(vlc, KEYCODE_DPAD_LEFT); // from 90
        assertEquals("80", prefs().getString("last_volume", null));
        for (int i = 0; i < 3; i++) {
            key(vlc, KEYCODE_DPAD_RIGHT);
        }
        assertEquals("100", prefs().getString("last_volume", null));
        assertEquals(100, ((SeekBar) vlc.findViewById(R.id.seekBar_audio_volume)).getProgress());
        assertEquals(VISIBLE, vlc.findViewById(R.id.layout_seekbar_holder).getVisibility());
    }

    @Test
    public void vlcTrackButtonsListItsAudioTrackAndSayThereAreNoSubtitles() {
        Config.playerType = "VLC";
        PlayStreamEPGActivity guide = guide();
        // The progress bar hides only once VLC reports playing; the track lists are read only
        // after that.
        waitFor(() -> guide.findViewById(R.id.progress_bar).getVisibility() == GONE); // VLC's Playing event
        click(guide, R.id.btn_p_audio);
        ShadowAlertDialog tracks = shadowOf(ShadowAlertDialog.getLatestAlertDialog());
        assertEquals("Choose Audio Track", tracks.getTitle().toString());
        // The stream has a single audio track, listed as "Audio 1". With no subtitles, a message
        // dialog appears instead of a list.
        assertEquals(Arrays.asList("Audio 1"), Arrays.asList(tracks.getItems()));
        click(guide, R.id.btn_p_sub);
        assertNotNull(dialog("No Subtitles Available."));
    }

    @Test
    public void vlcLiveSleepCheckPassesFirstAndAfterThreeIdleHoursAsksThenCloses() {
        Config.playerType = "VLC";
        PlayStreamEPGActivity guide = guide();
        // The first sleep check, a minute after opening, never asks.
        idleFor(60000); // the first check
        assertNull(PlayStreamActivityTest.sleepDialog());
        assertFalse(guide.isFinishing());
        // The last activity time is set three hours back, in the format the activity parses; the
        // next check, within five minutes, then shows the sleep dialog.
        guide.lastUpdateTime = new SimpleDateFormat("MM/dd/yyyy HH:mm:ss").format(new Date(System.currentTimeMillis() - 3 * 3600_000L));
        idleFor(300000);
        assertNotNull(PlayStreamActivityTest.sleepDialog());
        // Left unanswered for 10 s, the dialog closes and the screen finishes.
        idleFor(10000);
        assertNull(PlayStreamActivityTest.sleepDialog());
        assertTrue(guide.isFinishing());
    }

    @Test
    public void backGoesFromFullScreenToTheChannelListThenClosesAndVodBackSaves() {
        PlayStreamEPGActivity guide = guide();
        View controls = guide.findViewById(R.id.layout_mediacontrol);
        fullScreen(guide);
        // viewMode "0" is full screen and "1" is the channel list; DPAD_CENTER in full screen
        // shows the media controls.
        key(guide, KEYCODE_DPAD_CENTER);
        assertEquals(VISIBLE, controls.getVisibility());
        // The on-screen back button returns to the list at once; the controls hide 600 ms later.
        click(guide, R.id.btn_back);
        assertEquals("1", guide.viewMode);
        assertEquals(VISIBLE, guide.findViewById(R.id.listview_ch).getVisibility());
        idleFor(600);
        assertEquals(GONE, controls.getVisibility());

        fullScreen(guide);
        key(guide, KEYCODE_DPAD_CENTER);
        // Hardware back unwinds one level at a time: it hides the controls, then shows the list,
        // then finishes the screen.
        key(guide, KEYCODE_BACK);
        assertEquals(GONE, controls.getVisibility());
        assertEquals("0", guide.viewMode);
        key(guide, KEYCODE_BACK);
        assertEquals("1", guide.viewMode);
        assertEquals(VISIBLE, guide.findViewById(R.id.listview_ch).getVisibility());
        assertFalse(guide.isFinishing());
        key(guide, KEYCODE_BACK);
        assertTrue(guide.isFinishing());

        PlayStreamEPGActivity movie = movie("5002");
        // For a film, the back button saves the position in ms: 100 s gives 100000.
        drag(movie, 100);
        click(movie, R.id.btn_back);
        assertTrue(movie.isFinishing());
        assertEquals(100000, db().getResume(ChannelListActivity.userId + "-5002", "EXO"));
    }

    // ---- rules and error paths ----

    @Test
    public void backKeepsTheResumePositionOnlyAbove15sAndBelowDurationLess119s() {
        launcher();
        String id = ChannelListActivity.userId + "-5001";
        ChannelDatabase db = db();
        for (int[] c : new int[][] {{15, 0}, {16, 16000}, {5280, 5280000}, {5281, 0}}) { // position s, kept ms
            // Without a stored position, no resume dialog appears, and the drag acts directly.
            db.deleteResume(id);
            PlayStreamEPGActivity movie = movie("5001");
            // This is written after the screen has opened and cleared its own row. An expected 0
            // then proves that back removed the row, not merely that it skipped writing one.
            db.addResume("EXO", id, "1"); // an older position: replaced or cleared
            drag(movie, c[0]);
            key(movie, KEYCODE_BACK);
            assertEquals("at " + c[0] + " s", c[1], db.getResume(id, "EXO"));
        }
    }

    @Test
    public void aFavouriteTheLauncherLoadedIsMarkedAndOneLongPressRemovesIt() {
        // Stored under CURRENT_ACCOUNT before guide() runs launcher(), so the list marks channel
        // 101 from the start.
        db().addFavorite("101", Config.CURRENT_ACCOUNT);
        ListView list = guide().findViewById(R.id.listview_ch);
        waitFor(() -> marked(list, 0));
        longPress(list, 0);
        assertEquals(Arrays.asList(), favourites());
        waitFor(() -> !marked(list, 0));
    }

    @Test
    public void timeShiftMovesBothGuideListsAndTheLocalGuidesNowCutOff() throws Exception {
        // 2 h 45 min is 165 minutes, applied to both the panel guide and the local XMLTV guide.
        prefs().edit().putString("timeShiftHR", "2").putString("timeShiftMin", "45").commit();
        List<String> before = panelRows("101", 165);
        PlayStreamEPGActivity guide = guide();
        ListView panel = guide.findViewById(R.id.listview_epg);
        waitFor(() -> panel.getAdapter() != null);
        assertOneOf(rows(panel), before, panelRows("101", 165));

        // The local guide's cut-off also uses the shift: a programme whose shifted end is still to
        // come stays in the list.
        List<String> local = xmltvRows("global24.tv", 165);
        select(guide, 1);
        assertOneOf(rows(guide.findViewById(R.id.listview_epg_focused)), local, xmltvRows("global24.tv", 165));
    }

    // ---- helpers ----

    // The guide screen on the first channel, as PlayStreamActivity's EPG button opens it
    static PlayStreamEPGActivity guide() {
        // launcher() runs first, so the user id, favourites and other state it loads exist before
        // the guide opens.
        launcher();
        // EPGActivity is set up, and next() returns the PlayStreamEPGActivity it starts, as a
        // controller that is then read with get().
        PlayStreamEPGActivity guide = next(Robolectric.buildActivity(EPGActivity.class).setup().get(), PlayStreamEPGActivity.class).get();
        // The list adapter is set asynchronously; until then, names() and row lookups would see
        // nothing.
        waitFor(() -> ((ListView) guide.findViewById(R.id.listview_ch)).getAdapter() != null);
        return guide;
    }

    // A film started as the VOD list starts it, after a second (the controls know the duration)
    static PlayStreamEPGActivity movie(String id) {
        // contentType is static and stays VOD after this call, which is why movie() is called
        // after the live parts of a test.
        Config.contentType = "VOD";
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PlayStreamEPGActivity.class).putExtra("name", "Film")
                .putExtra("streamurl", server.url() + "/movie/demo/demo123/" + id + ".mp4").putExtra("stream_id", id)
                .putExtra("position", "0").putExtra("program_desc", "A film.");
        PlayStreamEPGActivity movie = Robolectric.buildActivity(PlayStreamEPGActivity.class, intent).setup().get();
        waitFor(() -> movie.playbackState.equals("playing"));
        // After one more second, the controls know the duration; without it, the end label would
        // still be empty.
        idleFor(1000);
        return movie;
    }

    // The position label a while later
    static String clock(PlayStreamEPGActivity movie, long millis) {
        // The position label is read only after idling, so the result reflects playback during
        // that time.
        idleFor(millis);
        return text(movie, R.id.txt_start_time);
    }

    // Closes the channel list by clicking the playing (first) channel
    static void fullScreen(PlayStreamEPGActivity guide) {
        // Clicking the already playing first channel closes the list without changing the stream;
        // 600 ms lets the layout settle.
        shadowOf((ListView) guide.findViewById(R.id.listview_ch)).performItemClick(0);
        idleFor(600);
        assertEquals("0", guide.viewMode);
    }

    static void longPress(ListView list, int position) {
        // The listener is called directly with id equal to position, as the activity's handler
        // expects, without needing a real touch.
        list.getOnItemLongClickListener().onItemLongClick(list, list.getChildAt(position), position, position);
    }

    static void select(PlayStreamEPGActivity guide, int position) {
        ListView list = guide.findViewById(R.id.listview_ch);
        list.getOnItemSelectedListener().onItemSelected(list, list.getChildAt(position), position, position);
    }

    static boolean marked(ListView list, int position) {
        // Child views are indexed from the first visible row; a row scrolled out gives null and
        // counts as not marked.
        View row = list.getChildAt(position - list.getFirstVisiblePosition());
        return row != null && row.findViewById(R.id.txt_channel_fav).getVisibility() == VISIBLE;
    }

    static List<String> items(ListView list, Function<Map<?, ?>, String> show) {
        // Every adapter item is a Map; a different item type would fail this cast.
        return IntStream.range(0, list.getCount()).mapToObj(i -> show.apply((Map<?, ?>) list.getItemAtPosition(i))).collect(toList());
    }

    static List<String> names(PlayStreamEPGActivity guide) {
        return items(guide.findViewById(R.id.listview_ch), row -> (String) row.get("name"));
    }

    // Guide rows as "HH:mm - HH:mm title"
    static List<String> rows(ListView list) {
        return items(list, row -> row.get("start") + " - " + row.get("end") + " " + row.get("title"));
    }

    static ChannelDatabase db() {
        return new ChannelDatabase(RuntimeEnvironment.getApplication());
    }

    // A programme may end while the screen loads: it then shows what the server said before or after
    static void assertOneOf(Object actual, Object before, Object after) {
        // The read taken after loading is checked first; if it does not match, the actual value
        // must equal the earlier read.
        if (!actual.equals(after)) {
            assertEquals(before, actual);
        }
    }

    // The server's short EPG as guide rows, shifted
    static List<String> panelRows(String streamId, int shiftMinutes) throws Exception {
        // This is the same short-EPG request with limit 12 that the screen makes. Its start and
        // end are "yyyy-MM-dd HH:mm:ss" strings, and its titles are Base64 text decoded as UTF-8.
        JSONArray listings = new JSONObject(get("/player_api.php?action=get_short_epg&limit=12&stream_id=" + streamId + "&"))
                .getJSONArray("epg_listings");
        DateTimeFormatter in = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < listings.length(); i++) {
            JSONObject p = listings.getJSONObject(i);
            rows.add(LocalDateTime.parse(p.getString("start"), in).plusMinutes(shiftMinutes).format(HM) + " - "
                    + LocalDateTime.parse(p.getString("end"), in).plusMinutes(shiftMinutes).format(HM) + " "
                    + new String(Base64.getDecoder().decode(p.getString("title")), StandardCharsets.UTF_8));
        }
        return rows;
    }

    // The server's XMLTV programmes of a channel whose shifted end is to come, at most 16, as guide rows, shifted
    static List<String> xmltvRows(String channel, int shiftMinutes) throws Exception {
        DateTimeFormatter in = DateTimeFormatter.ofPattern("yyyyMMddHHmmss");
        LocalDateTime now = LocalDateTime.now(ZoneOffset.UTC);
        // Only programmes written with a +0000 offset and this exact channel attribute match; the
        // title must contain no '<'.
        Matcher m = Pattern.compile("start=\"(\\d{14}) \\+0000\" stop=\"(\\d{14}) \\+0000\" channel=\"" + channel
                + "\"><title>([^<]*)</title>").matcher(get("/xmltv.php?"));
        List<String> rows = new ArrayList<>();
        // The loop stops at 16 rows, the most the focused guide shows.
        while (m.find() && rows.size() < 16) {
            LocalDateTime start = LocalDateTime.parse(m.group(1), in).plusMinutes(shiftMinutes);
            LocalDateTime stop = LocalDateTime.parse(m.group(2), in).plusMinutes(shiftMinutes);
            // Only programmes whose shifted stop is after now in UTC are kept. For example, with a
            // 165-minute shift, a show that stopped two hours ago still counts.
            if (stop.isAfter(now)) {
                // The XMLTV text escapes '&', so "&amp;" is turned back into "&" to match the
                // title shown.
                rows.add(start.format(HM) + " - " + stop.format(HM) + " " + m.group(3).replace("&amp;", "&"));
            }
        }
        return rows;
    }
}
