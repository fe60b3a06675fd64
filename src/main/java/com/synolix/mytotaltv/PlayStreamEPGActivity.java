/*
 * Player screen that plays a stream through one of three engines chosen by Config.playerType (IJK,
 * Exo or VLC) and, for live TV and favourites, shows a side channel list next to a shrunken video,
 * a channel info box and an EPG panel. onCreate reads the intent extras and preferences, wires the
 * views, starts the chosen engine through playIjk, playExo or playVlc, and launches background
 * tasks for local EPG, category channels, announcements, messages and a license check. Key
 * presses, taps and list clicks update currentIndex, streamId and streamUrl and then call the same
 * play method again. viewMode "1" (list shown) or "0" (fullscreen) decides whether the D-pad
 * switches categories and channels or changes volume. Several Handler/Runnable pairs hide
 * controls, volume bars, the EPG panel and announcements on timers, and cancelCallbacks and
 * releasePlayer run before each exit path calls finish.
 */
package com.synolix.mytotaltv;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.media.AudioManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.Pair;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.google.android.exoplayer2.ag;
import com.google.android.exoplayer2.ah;
import com.google.android.exoplayer2.e.e_2;
import com.google.android.exoplayer2.f_2;
import com.google.android.exoplayer2.h_2;
import com.google.android.exoplayer2.i.o;
import com.google.android.exoplayer2.i.x;
import com.google.android.exoplayer2.i_2;
import com.google.android.exoplayer2.k_2;
import com.google.android.exoplayer2.l.q;
import com.google.android.exoplayer2.l.t;
import com.google.android.exoplayer2.m.ae;
import com.google.android.exoplayer2.ui.TrackSelectionView;
import com.google.android.exoplayer2.z;
import com.synolix.mytotaltv.db.ChannelDatabase;
import com.synolix.mytotaltv.db.DatabaseHelper;
import com.synolix.mytotaltv.db.SeriesResumeDatabase;
import com.synolix.mytotaltv.encryption.Encrypt;
import com.synolix.mytotaltv.epg.EpgLoader;
import com.synolix.mytotaltv.ijkplayer.listener.IjkEventListener;
import com.synolix.mytotaltv.ijkplayer.listener.IjkSetupListener;
import com.synolix.mytotaltv.ijkplayer.xciptvPlayer;
import com.synolix.mytotaltv.model.Channel;
import com.synolix.mytotaltv.util.AppLog;
import com.synolix.mytotaltv.util.Config;
import com.synolix.mytotaltv.util.HttpFetcher;

import java.io.File;
import java.net.CookieManager;
import java.net.CookiePolicy;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.videolan.libvlc.IVLCVout;
import org.videolan.libvlc.LibVLC;
import org.videolan.libvlc.Media;
import org.videolan.libvlc.MediaPlayer;
import org.videolan.libvlc.VLCEvent;

import tv.danmaku.ijk.media.player.IMediaPlayer;

public class PlayStreamEPGActivity extends Activity{
    /**
     * One static instance shared by every instance of this activity;
     * buildDataSourceFactory(boolean) hands it on only when called with true, and otherwise passes
     * null.
     */
    private static final com.google.android.exoplayer2.l.m sharedBandwidthMeter = new com.google.android.exoplayer2.l.m();
    private com.google.android.exoplayer2.ui.c exoPlayerView;
    private xciptvPlayer ijkPlayer;
    public String[] seriesTitles, categoryIds, categoryNames;
    /**
     * Static, so its ACCEPT_ALL policy is set once by the static initialiser below and kept for
     * the life of the process.
     */
    private static final CookieManager cookieManager = new CookieManager();
    FrameLayout sideListLayout, topLayerLayout, channelInfoLayout, epgLayout,announceLayout,audioVolumeLayout,videoVolumeLayout,playerHolderLayout;
    ProgressBar progressBar;
    TextView announceText,fastForwardText, categoryTitleText;
    JSONObject announcementJson, messageJson;
    Button categoryButton;
    DatabaseHelper databaseHelper;
    ChannelDatabase playbackDatabase;
    SeriesResumeDatabase seriesDatabase;
    /**
     * Index into channelArray of the entry now playing. The up and down key handlers keep it
     * between 0 and channelArray.length() - 1, and list clicks set it to the clicked row.
     */
    int currentIndex;
    Handler sleepCheckHandler, announcementHandler, announceHideHandler, announceRepeatHandler, seekbarHoldHandler;
    ImageButton audioTrackButton, videoTrackButton;
    FrameLayout infoLayout, mediaControlLayout;
    TextView startTimeText, endTimeText, programNameText, programDescText,epgHeaderText;
    SeekBar seekBar;
    Handler seekbarHandler, controlsHideHandler, volumeHideHandler, longPressHandler,epgHandler;
    Runnable seekbarRunnable, controlsHideRunnable, volumeHideRunnable,fastForwardRunnable,epgHideRunnable;
    AudioManager audioManager;
    /**
     * Holds different units per engine: for Exo the code treats the value from p() as a fraction
     * (multiplied by 100 for the seek bars and capped by the "< 1" test), while for VLC it is
     * 0..100 as returned by getVolume().
     */
    float currentVolume;
    Context context = this;
    public String lastStreamUrl = null;
    Runnable sleepCheckRunnable, announcementRunnable, announceHideRunnable, announceRepeatRunnable, seekbarHoldRunnable;
    SimpleDateFormat dateFormat;
    int screenHeight, screenWidth, realHeight, realWidth;
    SeekBar audioSeekBar, videoVolumeSeekBar;
    q httpDataSourceFactory;
    /**
     * Set to false by resetHideTimer while the user works the controls, so the once-a-second
     * ticker stops moving the seek bar; holdSeekbarUpdate sets it back to true ten seconds later.
     */
    boolean seekbarUpdating = true;
    com.google.android.exoplayer2.k.g.a_2 adaptiveTrackSelectionFactory;
    private ah.b window;
    h_2 renderersFactory;
    /**
     * Free-form state string. The play button's Exo branch checks it for "paused", and the Exo
     * listener rewrites it to "buffering" or "playing" on every state callback.
     */
    public String playbackState = "stopped";
    int unusedCounter = 0;
    int categoryIndex = 0;
    o mediaSource;
    com.google.android.exoplayer2.i.m mediaSourceWrapper;
    ArrayList<Object> pendingItems = new ArrayList<>();
    ImageButton playButton, forwardButton, rewindButton, leftCategoryButton, rightCategoryButton, zoomButton, subtitleButton;
    ArrayList<Channel> channelItems = new ArrayList<>();
    public String streamName, streamUrl, streamId;
    /**
     * "yes" while a long-press fast seek loop is repeating; the play button checks it so its first
     * press stops the loop instead of toggling playback.
     */
    private String longPressState="no";
    /**
     * resumePosition is the stored position in milliseconds read back from playbackDatabase;
     * aspectMode is the index that cycleAspectRatio steps through, within 0..5.
     */
    int resumePosition = 0, aspectMode = 0;
    SharedPreferences prefs;
    SharedPreferences.Editor prefsEditor;
    private String programDesc;
    private com.google.android.exoplayer2.k.c.c_2 trackSelectionParams;
    private x lastTracks;
    View.OnTouchListener touchListener;
    private GestureDetector gestureDetector;
    /**
     * catFocusState is written by the category button's focus listener and only logged;
     * bufferError is set to "yes" before playExo rebuilds the player after a renderer error, so
     * the rebuilt player skips the resume dialog once and resets the flag.
     */
    private String catFocusState = "no", bufferError = "no", unusedFlag = "no";
    public String announceSuccess, viewMode;
    public String announceStatus, announceExpire, announceInterval, announceDisappear, lastUpdateTime, announcement;
    private String whatsupResult;
    public String messageSuccess, messageText, messageId, directSource;
    /**
     * layoutMode is "epg" when the video is shrunk beside the list and "full" when it fills the
     * screen; playVlc reads it to choose the VLC window size.
     */
    private String layoutMode="epg",focusMode="focus";
    JSONArray channelArray, categoryArray;
    ListView channelListView, epgListView,epgFocusedListView;
    ArrayList<Channel> favoriteItems = new ArrayList<>();
    private String filterMode = "default";
    private LibVLC libVlc = null;
    private MediaPlayer vlcPlayer = null;
    private SurfaceView surfaceView;
    private SurfaceHolder surfaceHolder;
    private IVLCVout vlcOut;
    private Media vlcMedia;
    ArrayList<HashMap<String, String>> channelList;
    ArrayList<HashMap<String, String>> epgList;
    EpgAdapter epgAdapter;
    TextView channelNameText, programTitleText, programTimeText;
    public float density;
    /**
     * Offsets read from preferences and applied to every EPG start and stop time through
     * Config.shiftXmlTime and Config.shiftTime; both zero means local times are used as they are.
     */
    int timeShiftHours = 0, timeShiftMinutes = 0;
    List<EpgLoader.EpgEntry> epgChannels = new ArrayList<>();
    List<Object> epgItems = new ArrayList<>();
    /**
     * Filled on a background thread by LocalEpgLoadTask and read on the UI thread by
     * loadEpgForChannel; while it is empty, loadEpgForChannel shows only the "not available" row.
     */
    List<EpgLoader.EpgEntry> epgLocalChannels = new ArrayList<>();
    ArrayList<HashMap<String, String>> favoriteList;
    ImageButton backButton;
    private ag exoPlayer;
    private boolean playWhenReady;
    private com.google.android.exoplayer2.l.h.a_2 dataSourceFactory;
    private com.google.android.exoplayer2.k.c trackSelector;

    static {
        // Runs once when the class loads, before any instance exists.
        cookieManager.setCookiePolicy(CookiePolicy.ACCEPT_ALL);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus){
        super.onWindowFocusChanged(hasFocus);
        if(hasFocus){
            hideSystemUi();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState){

        super.onCreate(savedInstanceState);
        // Runs before setContentView so the layout inflates with the font scale fixed at 1.0,
        // whatever the system text size setting is.
        applyFontScale(getResources().getConfiguration());
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.activity_play_stream_epg);
        // Landscape is requested first and then locked, so the screen stays in landscape while
        // this activity is shown; onDestroy hands orientation back to the sensor.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LOCKED);
        prefs = context.getSharedPreferences(Config.packageName, Context.MODE_PRIVATE);
        prefsEditor = prefs.edit();
        databaseHelper = new DatabaseHelper(this);
        playbackDatabase = new ChannelDatabase(this);
        seriesDatabase = new SeriesResumeDatabase(this);

        // Only the hours key is tested; the minutes key is read assuming it was saved along with
        // it. Both must hold integer strings, or parseInt throws.
        if (prefs.contains("timeShiftHR")) {
            timeShiftHours = Integer.parseInt(prefs.getString("timeShiftHR", null));
            timeShiftMinutes = Integer.parseInt(prefs.getString("timeShiftMin", null));
        }

        // getMetrics gives the area apps may use, while getRealMetrics gives the full panel. The
        // real sizes drive the side list, the player box and the VLC window, so the layout fills
        // the screen under the hidden system bars.
        DisplayMetrics displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        screenHeight = displayMetrics.heightPixels;
        screenWidth = displayMetrics.widthPixels;
        density = getResources().getDisplayMetrics().density;

        getWindowManager().getDefaultDisplay().getRealMetrics(displayMetrics);
        realHeight = displayMetrics.heightPixels;
        realWidth = displayMetrics.widthPixels;

        // announceInterval starts at "1", so the first announcement check runs one minute (1 *
        // 60000 ms) after start. dateFormat is the single format used to write and parse
        // lastUpdateTime for the sleep check.
        currentIndex = 0;
        announceInterval = "1";
        gestureDetector = new GestureDetector(this, new PlayerGestureListener());
        dateFormat = new SimpleDateFormat("MM/dd/yyyy HH:mm:ss");

        channelNameText = findViewById(R.id.txt_epg_channel_name);
        programTitleText = findViewById(R.id.txt_epg_programe_title);
        programTimeText = findViewById(R.id.txt_epg_programe_time);
        epgHeaderText = findViewById(R.id.txt_which_ch_epg);
        epgHeaderText.setVisibility(View.GONE);

        categoryTitleText = findViewById(R.id.txt_cat_name_player);
        categoryTitleText.setText(Config.categoryName.toUpperCase());
        fastForwardText = findViewById(R.id.txt_fastforward);
        fastForwardText.setVisibility(View.GONE);
        progressBar = findViewById(R.id.progress_bar);
        progressBar.setVisibility(View.INVISIBLE);

        audioSeekBar = findViewById(R.id.seekBar_audio_volume);
        audioSeekBar.setMax(100);
        videoVolumeSeekBar = findViewById(R.id.seekBar_video_volume);
        videoVolumeSeekBar.setMax(100);
        playerHolderLayout = findViewById(R.id.layout_playerview_holder);
        channelInfoLayout = findViewById(R.id.layout_tv_channel_info);
        epgLayout = findViewById(R.id.layout_epg_holder);
        epgLayout.setVisibility(View.GONE);
        sideListLayout = findViewById(R.id.layout_side_list_player);

        topLayerLayout = findViewById(R.id.layout_player_top_layer);
        // create a new touch listener
        touchListener = new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return gestureDetector.onTouchEvent(event);
            }
        };

        topLayerLayout.setOnTouchListener(touchListener);
        // The transparent top layer only takes touches; keeping it out of D-pad focus leaves focus
        // to the lists and buttons.
        topLayerLayout.setFocusable(false);
        announceLayout = findViewById(R.id.layout_ann_player);
        audioVolumeLayout = findViewById(R.id.layout_seekbar_holder);
        audioVolumeLayout.setVisibility(View.GONE);
        videoVolumeLayout = findViewById(R.id.layout_seekbar_holder_video);
        videoVolumeLayout.setVisibility(View.GONE);
        announceText = findViewById(R.id.txt_announce_player);
        // A marquee TextView scrolls only while selected; showAnnouncement sets this again each
        // time it shows new text.
        announceText.setSelected(true);
        channelListView = findViewById(R.id.listview_ch);
        epgListView = findViewById(R.id.listview_epg);
        epgFocusedListView = findViewById(R.id.listview_epg_focused);
        epgFocusedListView.setVisibility(View.GONE);


        categoryButton = findViewById(R.id.btn_cat_up_down);

        playButton = findViewById(R.id.btn_p_play);
        forwardButton = findViewById(R.id.btn_p_forward);
        rewindButton = findViewById(R.id.btn_p_rewind);
        zoomButton = findViewById(R.id.btn_p_zoom);
        subtitleButton = findViewById(R.id.btn_p_sub);
        audioTrackButton = findViewById(R.id.btn_p_audio);
        videoTrackButton = findViewById(R.id.btn_p_video);
        leftCategoryButton = findViewById(R.id.btn_left_cat);
        rightCategoryButton = findViewById(R.id.btn_right_cat);

        categoryButton.setFocusable(true);
        leftCategoryButton.setFocusable(false);
        rightCategoryButton.setFocusable(false);

        surfaceView = findViewById(R.id.surfaceView);

        // The listener only records focus in catFocusState, which onKeyUp logs but does not act
        // on.
        categoryButton.setOnFocusChangeListener(new View.OnFocusChangeListener() {

            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if(hasFocus) {
                    catFocusState = "yes";
                    Log.e("XCIPTV_TAG", "btn_cat_up_down focused");
                }
                else {
                    catFocusState = "no";
                    Log.e("XCIPTV_TAG", "btn_cat_up_down not focused");
                }
            }
        });


        infoLayout = findViewById(R.id.layout_info);
        mediaControlLayout = findViewById(R.id.layout_mediacontrol);
        startTimeText = findViewById(R.id.txt_start_time);
        endTimeText = findViewById(R.id.txt_end_time);
        programNameText = findViewById(R.id.txt_program_name);
        programDescText = findViewById(R.id.txt_program_desc);
        seekBar = findViewById(R.id.seekbar_video);
        playButton.setBackgroundResource(R.drawable.btn_player_pause);
        mediaControlLayout.setVisibility(View.GONE);

        // The side list takes 30% of the real width and the full real height; for example a 1920 x
        // 1080 panel gives a 576 px wide list. layoutForEpg starts the player box at that same 30%
        // mark.
        FrameLayout.LayoutParams listLayoutParams = (FrameLayout.LayoutParams) sideListLayout.getLayoutParams();
        listLayoutParams.width = (int)(realWidth * 0.3);
        listLayoutParams.height = realHeight;
        sideListLayout.setLayoutParams(listLayoutParams);

        // The launching intent must carry extras, or b is null. The keys read are "name",
        // "streamurl", "stream_id", "direct_source" and later "position", which must be a decimal
        // integer string.
        Bundle b = getIntent().getExtras();
        streamName = b.getString("name");
        streamUrl = b.getString("streamurl");
        streamId = b.getString("stream_id");
        directSource = b.getString("direct_source");

        // VOD and series hide the channel list and always show the seek controls. Live content
        // shows them only when the "livetv_mediacontrol" preference exists and is not "off"; with
        // no preference they stay hidden.
        if (Config.contentType.equals("VOD") || (Config.contentType.equals("SERIES"))) {
            programDesc = b.getString("program_desc");
            sideListLayout.setVisibility(View.GONE);
            showControls();
        } else {
            if (prefs.contains("livetv_mediacontrol")) {
                String mediaControlMode = prefs.getString("livetv_mediacontrol", null);
                if (mediaControlMode.equals("off")) {
                    hideControls();
                } else {
                    showControls();
                }
            } else {
                hideControls();
            }
        }

        programNameText.setText(streamName);
        // position is the index of the chosen entry in the list this screen was opened from, and
        // it becomes the starting value for the up and down channel keys.
        currentIndex = Integer.parseInt(b.getString("position"));
        audioManager = (AudioManager) getApplicationContext().getSystemService(Context.AUDIO_SERVICE);

/*------------------------------PLAYER INIT-------------------------------*/
        ijkPlayer = findViewById(R.id.player);
        // Each branch hides the other engine's view. IJK and VLC start playing right here. The Exo
        // branch only configures the view: playback begins when onResume calls playExo, which runs
        // right after onCreate.
        exoPlayerView = findViewById(R.id.player_view4);
        if (Config.playerType.equals("IJK")) {
            aspectMode = Config.aspectMode;
            exoPlayerView.setVisibility(View.GONE);
            ijkPlayer.getControl().setIMediaPlayerControl(null);
            setupIjkPlayer();
            playIjk(streamUrl);
        }
        else if (Config.playerType.equals("EXO")) {
            aspectMode = Config.aspectMode;
            ijkPlayer.setVisibility(View.GONE);
            exoPlayerView.setUseController(false);

            // The "video_resize" preference is mapped to an integer resize mode. A missing key or
            // an unknown string falls back to the same value as RESIZE_MODE_FILL, and
            // cycleAspectRatio writes these same strings back.
            String mode;
            if (prefs.contains("video_resize")) {
                mode = prefs.getString("video_resize", null);
            } else {
                mode = "RESIZE_MODE_FILL";
            }

            if (mode.equals("RESIZE_MODE_FILL")) {
                exoPlayerView.setResizeMode(3);
            } else if (mode.equals("RESIZE_MODE_FIT")) {
                exoPlayerView.setResizeMode(0);
            } else if (mode.equals("RESIZE_MODE_FIXED_WIDTH")) {
                exoPlayerView.setResizeMode(1);
            } else if (mode.equals("RESIZE_MODE_FIXED_HEIGHT")) {
                exoPlayerView.setResizeMode(2);
            } else if (mode.equals("RESIZE_MODE_ZOOM")) {
                exoPlayerView.setResizeMode(4);
            } else {
                exoPlayerView.setResizeMode(3);
            }
        }
        else if (Config.playerType.equals("VLC")) {
            ijkPlayer.setVisibility(View.GONE);
            exoPlayerView.setVisibility(View.GONE);
            playVlc(streamUrl);
        }
/*------------------------------------------------------------------------*/
        if (Config.contentType.equals("TV") || Config.contentType.equals("FAV")) {
            // Selects the list that the up and down channel keys walk through: live streams for TV
            // and favourites, Config.streams for radio, catch-up and series. VOD leaves
            // channelArray unset here. For TV and favourites, CategoryChannelsLoadTask later
            // replaces it with the current category's channels.
            channelArray = Config.liveStreams;
        } else if (Config.contentType.equals("RADIO") || Config.contentType.equals("CATCHUP")) {
            channelArray = Config.streams;
        }
        else if (Config.contentType.equals("SERIES")) {
            channelArray = Config.streams;
            // Series titles are upper-cased into a parallel array; an entry that fails to parse
            // leaves its slot null and only logs the error.
            seriesTitles = new String[channelArray.length()];
            for (int i = 0; i < channelArray.length(); i++) {
                try {
                    JSONObject info_object = channelArray.getJSONObject(i);
                    seriesTitles[i] = info_object.getString("title").toUpperCase();
                } catch (JSONException e) {
                    AppLog.log("PlayStreamEPGActivity Channel List String Array -" + e.toString());
                }
            }
        }

        if (Config.contentType.equals("TV") || Config.contentType.equals("FAV")) {
            // When sleep checking is on, the first check runs after 60 s. Each run schedules the
            // next one 300000 ms (5 min) ahead before it calls checkSleepTimer, so the cycle keeps
            // going until cancelCallbacks or the sleep dialog removes it.
            if (Config.sleepCheck.equals("yes")) {
                sleepCheckHandler = new Handler();
                sleepCheckRunnable = new Runnable() {
                    @Override
                    public void run() {
                        sleepCheckHandler.postDelayed(sleepCheckRunnable, 300000);
                        Log.d("XCIPTV_TAG", "CheckPlayerHander Checking...");
                        checkSleepTimer();
                    }
                };
                sleepCheckHandler.postDelayed(sleepCheckRunnable, 60000);
            }

            // categoryIds and categoryNames are parallel arrays in category order. categoryIndex
            // is found by matching Config.categoryName, and indexOf returns -1 when the name is
            // absent. CategoryChannelsLoadTask and the category arrow handlers index both arrays
            // with it.
            categoryArray = Config.categories;
            categoryIds = new String[categoryArray.length()];
            categoryNames = new String[categoryArray.length()];
            for (int i = 0; i < categoryArray.length(); i++) {
                try {
                    JSONObject category_object = categoryArray.getJSONObject(i);
                    categoryNames[i] = category_object.getString("category_name");
                    categoryIds[i] = category_object.getString("category_id");
                } catch (JSONException e) {
                    AppLog.log("PlayStreamEPGActivity Categories List String Array -" + e.toString());
                }
            }

            categoryIndex = Arrays.asList(categoryNames).indexOf(Config.categoryName);
        }

        // Must run after playVlc in the VLC case, since layoutForEpg calls setVlcEpgLayout, which
        // uses vlcPlayer.
        layoutForEpg();
        // The banner starts fully transparent; showAnnouncement raises alpha to 1 and
        // scheduleAnnounceHide brings it back to 0.
        announceLayout.setAlpha(0);

        announcementHandler = new Handler();
        announcementRunnable = new Runnable() {
            @Override
            public void run() {
                Log.d("XCIPTV_TAG", "Announcement Checking...");
                new AnnouncementFetchTask().execute();
            }
        };
        // Only the first announcement fetch is scheduled here. After that, each
        // AnnouncementFetchTask schedules the next one through scheduleAnnouncement, using the
        // interval the server returns.
        announcementHandler.postDelayed(announcementRunnable, Integer.parseInt(announceInterval)*60000);

        // The personal message check runs once per creation of this screen.
        new MessageFetchTask().execute();

        // The subtitle, video and audio track buttons are shown for Exo and VLC, which have track
        // pickers below, and hidden for IJK, which has none.
        if (Config.playerType.equals("EXO")) {
            subtitleButton.setVisibility(View.VISIBLE);
            videoTrackButton.setVisibility(View.VISIBLE);
            audioTrackButton.setVisibility(View.VISIBLE);
        }
        else if (Config.playerType.equals("IJK")) {
            subtitleButton.setVisibility(View.GONE);
            videoTrackButton.setVisibility(View.GONE);
            audioTrackButton.setVisibility(View.GONE);
        } else if (Config.playerType.equals("VLC")) {
            subtitleButton.setVisibility(View.VISIBLE);
            videoTrackButton.setVisibility(View.VISIBLE);
            audioTrackButton.setVisibility(View.VISIBLE);
        }

        // Exo path: saveTrackState and tagTrackButtons run first so each track button's tag holds
        // a renderer index read from the live player. tagTrackButtons leaves the subtitle tag at 0
        // unless it finds a text renderer, and 0 is read below as "no subtitles".
        subtitleButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                resetHideTimer();
                if (Config.playerType.equals("EXO")) {
                    if (exoPlayer == null) {
                        return;
                    }

                    // The returned Pair holds the dialog in first and the TrackSelectionView in
                    // second. The view is configured before the dialog is shown so the disable
                    // option and adaptive setting are in place when it appears.
                    saveTrackState();
                    tagTrackButtons();

                    com.google.android.exoplayer2.k.e.a_2 trackInfo = trackSelector.c();

                    if (trackInfo != null && v.getTag() != null) {
                        int rendererIndex = (int) v.getTag();
                        if (rendererIndex == 0) {
                            showMessageDialog("No Subtitles Available.");
                            return;
                        }

                        int rendererType = trackInfo.a(rendererIndex);
                        // Renderer types 2 and 1 match the video and audio labels in
                        // tagTrackButtons; the audio case also depends on what trackInfo.d(2)
                        // returns.
                        boolean allowAdaptiveSelections =
                                rendererType == 2 || (rendererType == 1 && trackInfo.d(2) == 0);
                        Pair<AlertDialog, TrackSelectionView> dialogPair = TrackSelectionView.a(PlayStreamEPGActivity.this, streamName, trackSelector, rendererIndex);
                        dialogPair.second.setShowDisableOption(true);
                        dialogPair.second.setAllowAdaptiveSelections(allowAdaptiveSelections);
                        dialogPair.first.show();
                    }
                }
                else if(Config.playerType.equals("VLC")) {
                    // VLC path acts only while playing. Track ids and display names are copied
                    // into parallel arrays so a choice at position 'which' maps back to its VLC
                    // track id. The list always opens with row 0 checked, not the active track.
                    if (vlcPlayer.isPlaying()) {
                        if (vlcPlayer.getSpuTracksCount() == 0) {
                            showMessageDialog("No Subtitles Available.");
                            return;
                        }
                        final MediaPlayer.TrackDescription[] spuTracks = vlcPlayer.getSpuTracks();
                        final String[] ids = new String[spuTracks.length];
                        String[] names = new String[spuTracks.length];
                        for (int i = 0; i < spuTracks.length; i++) {
                            MediaPlayer.TrackDescription track = spuTracks[i];
                            Log.i("XCIPTV_TAG", "loadSpuTrack " + track.name + ", id " + track.id);
                            ids[i] = String.valueOf(track.id);
                            names[i] = track.name;
                        }

                        AlertDialog.Builder builder = new AlertDialog.Builder(context);
                        builder.setTitle("Choose Subtitle Language");
                        builder.setSingleChoiceItems(names, 0, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Choosing a track pauses, switches the track by id and plays
                                // again.
                                vlcPlayer.pause();
                                vlcPlayer.setSpuTrack(Integer.parseInt(ids[which]));
                                vlcPlayer.play();
                            }
                        });

                        builder.setNegativeButton("CLOSE", null);
                        AlertDialog dialog = builder.create();
                        dialog.show();
                    }
                }
            }
        });

        // Same flow as the subtitle button, but with no "index 0 means none" check, so the tag set
        // by tagTrackButtons is used as it is.
        videoTrackButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                resetHideTimer();
                if (Config.playerType.equals("EXO")) {
                    if (exoPlayer == null) {
                        return;
                    }

                    saveTrackState();
                    tagTrackButtons();

                    com.google.android.exoplayer2.k.e.a_2 trackInfo = trackSelector.c();

                    if (trackInfo != null && v.getTag() != null) {
                        int rendererIndex = (int) v.getTag();
                        int rendererType = trackInfo.a(rendererIndex);
                        boolean allowAdaptiveSelections =
                                rendererType == 2 || (rendererType == 1 && trackInfo.d(2) == 0);
                        Pair<AlertDialog, TrackSelectionView> dialogPair = TrackSelectionView.a(PlayStreamEPGActivity.this, streamName, trackSelector, rendererIndex);
                        dialogPair.second.setShowDisableOption(true);
                        dialogPair.second.setAllowAdaptiveSelections(allowAdaptiveSelections);
                        dialogPair.first.show();
                    }
                }
                else if(Config.playerType.equals("VLC")) {
                    // VLC path: lists the video tracks the player reports and switches by id,
                    // using the same pause, set, play sequence as the subtitle picker.
                    if (vlcPlayer.isPlaying()) {
                        if (vlcPlayer.getVideoTracksCount() == 0) {
                            showMessageDialog("No Subtitles Available.");
                            return;
                        }
                        final MediaPlayer.TrackDescription[] spuTracks = vlcPlayer.getVideoTracks();
                        final String[] ids = new String[spuTracks.length];
                        String[] names = new String[spuTracks.length];
                        for (int i = 0; i < spuTracks.length; i++) {
                            MediaPlayer.TrackDescription track = spuTracks[i];
                            Log.i("XCIPTV_TAG", "loadSpuTrack " + track.name + ", id " + track.id);
                            ids[i] = String.valueOf(track.id);
                            names[i] = track.name;
                        }

                        AlertDialog.Builder builder = new AlertDialog.Builder(context);
                        builder.setTitle("Choose Video Track");
                        builder.setSingleChoiceItems(names, 0, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                vlcPlayer.pause();
                                vlcPlayer.setVideoTrack(Integer.parseInt(ids[which]));
                                vlcPlayer.play();
                            }
                        });

                        builder.setNegativeButton("CLOSE", null);
                        AlertDialog dialog = builder.create();
                        dialog.show();
                    }
                }
            }
        });

        // Same renderer-tag flow as the video button, using the tag tagTrackButtons stores for a
        // renderer of type 1.
        audioTrackButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                resetHideTimer();
                if (Config.playerType.equals("EXO")) {
                    if (exoPlayer == null) {
                        return;
                    }

                    saveTrackState();
                    tagTrackButtons();

                    com.google.android.exoplayer2.k.e.a_2 trackInfo = trackSelector.c();

                    if (trackInfo != null && v.getTag() != null) {
                        int rendererIndex = (int) v.getTag();
                        int rendererType = trackInfo.a(rendererIndex);
                        boolean allowAdaptiveSelections =
                                rendererType == 2 || (rendererType == 1 && trackInfo.d(2) == 0);
                        Pair<AlertDialog, TrackSelectionView> dialogPair = TrackSelectionView.a(PlayStreamEPGActivity.this, streamName, trackSelector, rendererIndex);
                        dialogPair.second.setShowDisableOption(true);
                        dialogPair.second.setAllowAdaptiveSelections(allowAdaptiveSelections);
                        dialogPair.first.show();
                    }
                }
                else if(Config.playerType.equals("VLC")) {
                    // VLC path: lists the audio tracks and switches by id; a zero count shows a
                    // message dialog and returns early.
                    if (vlcPlayer.isPlaying()) {
                        if (vlcPlayer.getAudioTracksCount() == 0) {
                            showMessageDialog("No Audio Tracks Available.");
                            return;
                        }
                        final MediaPlayer.TrackDescription[] spuTracks = vlcPlayer.getAudioTracks();
                        final String[] ids = new String[spuTracks.length];
                        String[] names = new String[spuTracks.length];
                        for (int i = 0; i < spuTracks.length; i++) {
                            MediaPlayer.TrackDescription track = spuTracks[i];
                            Log.i("XCIPTV_TAG", "loadSpuTrack " + track.name + ", id " + track.id);
                            ids[i] = String.valueOf(track.id);
                            names[i] = track.name;
                        }

                        AlertDialog.Builder builder = new AlertDialog.Builder(context);
                        builder.setTitle("Choose Audio Track");
                        builder.setSingleChoiceItems(names, 0, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                vlcPlayer.pause();
                                vlcPlayer.setAudioTrack(Integer.parseInt(ids[which]));
                                vlcPlayer.play();
                            }
                        });

                        builder.setNegativeButton("CLOSE", null);
                        AlertDialog dialog = builder.create();
                        dialog.show();
                    }
                }
            }
        });

        // Passes the current aspectMode; cycleAspectRatio steps it forward, applies it to the
        // active engine and saves it.
        zoomButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                resetHideTimer();
                cycleAspectRatio(aspectMode);
            }
        });

        // A short press jumps 30000 ms (30 s) forward; the rewind button below jumps the same
        // amount back.
        forwardButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                seekForward(30000);
            }
        });

        rewindButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                seekBackward(30000);
            }
        });

        // Any earlier fast-seek loop is cancelled first, so only one loop runs. One second later
        // the runnable begins seeking 60 s forward once per second and shows the fast-forward
        // label. It keeps going until cancelFastSeek runs, which happens on a press of play or
        // when the seek clamps at the end.
        forwardButton.setOnLongClickListener(new View.OnLongClickListener(){
            @Override
            public boolean onLongClick(View v) {
                cancelFastSeek();
                // A new Handler is made on each long press and the runnable is stored in
                // fastForwardRunnable, so cancelFastSeek and cancelCallbacks can remove exactly
                // this loop.
                longPressHandler = new Handler();
                longPressHandler.postDelayed(fastForwardRunnable = new Runnable() {
                    @Override
                    public void run() {
                        longPressState = "yes";
                        Log.d("XCIPTV_TAG", "Long Press......");
                        fastForwardText.setText(context.getString(R.string.xc_fast_forward_active));
                        fastForwardText.setVisibility(View.VISIBLE);
                        seekForward(60000);
                        longPressHandler.postDelayed(this, 1000);
                    }
                }, 1000);
                return false;
            }
        });

        // Mirror of the forward long press, stepping 60 s back each second; seekBackward stops the
        // loop once it clamps at the start.
        rewindButton.setOnLongClickListener(new View.OnLongClickListener(){
            @Override
            public boolean onLongClick(View v) {
                cancelFastSeek();
                longPressHandler = new Handler();
                longPressHandler.postDelayed(fastForwardRunnable = new Runnable() {
                    @Override
                    public void run() {
                        longPressState = "yes";
                        Log.d("XCIPTV_TAG", "Long Press......");
                        fastForwardText.setText(context.getString(R.string.xc_fast_forward_active));
                        fastForwardText.setVisibility(View.VISIBLE);
                        seekBackward(60000);
                        longPressHandler.postDelayed(this, 1000);
                    }
                }, 1000);
                return false;
            }
        });

        // While a fast-seek loop runs, the first press only stops the loop. Otherwise it restarts
        // the controls' hide timer and toggles playback on the active engine.
        playButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (longPressState.equals("yes")) {
                    cancelFastSeek();
                } else {
                    resetHideTimer();
                    if(Config.playerType.equals("IJK")) {
                        if (ijkPlayer.isPlaying()) {
                            ijkPlayer.pause();
                            playButton.setBackgroundResource(R.drawable.btn_player_play);
                        } else {
                            ijkPlayer.start();
                            playButton.setBackgroundResource(R.drawable.btn_player_pause);
                        }
                    }
                    else if (Config.playerType.equals("EXO")) {
                        // The Exo branch trusts playbackState rather than asking the player. The
                        // listener in playExo sets it to "playing" or "buffering" on every state
                        // change, so after such a callback the next press takes the pause branch.
                        if (playbackState.equals("paused")) {
                            resumePlayer();
                            playbackState = "playing";
                            playButton.setBackgroundResource(R.drawable.btn_player_pause);
                        } else {
                            pausePlayer();
                            playbackState = "paused";
                            playButton.setBackgroundResource(R.drawable.btn_player_play);
                        }
                    }
                    else if (Config.playerType.equals("VLC")) {
                        if (vlcPlayer != null) {
                            if (vlcPlayer.isPlaying()) {
                                vlcPlayer.pause();
                                playButton.setBackgroundResource(R.drawable.btn_player_play);
                            } else {
                                vlcPlayer.play();
                                playButton.setBackgroundResource(R.drawable.btn_player_pause);
                            }
                        }
                    }
                    // Focus is moved back to the play button so the next D-pad centre press
                    // toggles again.
                    playButton.requestFocus();
                }
            }
        });

        leftCategoryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                previousCategory();
            }
        });

        rightCategoryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                nextCategory();
            }
        });

        // Live content: the back button on the control bar returns to the list view instead of
        // leaving. It hides the controls after 100 ms, restores the EPG layout and slides the side
        // list back in. Other content saves the resume point before releasing the player, because
        // saveResumePosition reads the position from the live player.
        backButton = findViewById(R.id.btn_back);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (Config.contentType.equals("TV") || Config.contentType.equals("FAV")) {
                    Log.d("XCIPTV_TAG","hideMediaControlview------called-----.");
                    // Pauses seek bar updates and replaces any pending hide runnable, the same
                    // steps as resetHideTimer but with a 100 ms delay in place of 10 s.
                    seekbarUpdating = false;
                    holdSeekbarUpdate();
                    if(controlsHideRunnable != null) {
                        controlsHideHandler.removeCallbacks(controlsHideRunnable);
                        controlsHideHandler.removeCallbacksAndMessages(null);
                    }
                    controlsHideHandler = new Handler();
                    controlsHideRunnable = new Runnable() {
                        @Override
                        public void run() {
                            Log.d("XCIPTV_TAG", "Disapear Media Control View.");
                            backButton.setVisibility(View.GONE);
                            mediaControlLayout.setVisibility(View.GONE);
                        }
                    };
                    controlsHideHandler.postDelayed(controlsHideRunnable, 100);
                    layoutForEpg();
                    viewMode = "1";
                    channelListView.setVisibility(View.VISIBLE);
                    sideListLayout.animate().translationX(0).alpha(1).setDuration(600).setListener(new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationEnd(Animator animation) {
                            super.onAnimationEnd(animation);
                        }
                    });
                    channelListView.requestFocus();
                } else {
                    saveResumePosition();
                    cancelCallbacks();
                    releasePlayer();
                    finish();
                }
            }
        });

        // Seek bar units are seconds, set by startSeekbarUpdate. Nothing happens during a drag; on
        // release the position is multiplied by 1000, so progress 125 seeks to 125000 ms.
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

            }
            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }
            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                if (Config.playerType.equals("IJK")) {
                    ijkPlayer.seekTo(seekBar.getProgress() * 1000);
                } else if (Config.playerType.equals("EXO")) {
                    exoPlayer.a((long)seekBar.getProgress() * 1000L);
                } else if (Config.playerType.equals("VLC")) {
                    int progress = seekBar.getProgress() * 1000;
                    vlcPlayer.setTime(progress);
                }
                resetHideTimer();
            }
        });

        // The two volume bars only show the level; their listeners just log. Volume itself changes
        // in the D-pad handlers in onKeyUp.
        audioSeekBar.setFocusable(true);
        audioSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                Log.d("XCIPTV_TAG","----onStopTrackingTouch-onProgressChanged");
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                Log.d("XCIPTV_TAG","----onStopTrackingTouch");
            }
        });

        videoVolumeSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                Log.d("XCIPTV_TAG","----onStopTrackingTouch-onProgressChanged");
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                Log.d("XCIPTV_TAG","----onStopTrackingTouch");
            }
        });

        // Live content loads the local EPG file and the current category's channel list in the
        // background and starts in list mode ("1"). Other content sets mode "0" and calls
        // toggleChannelList, which switches the player to the fullscreen layout.
        if (Config.contentType.equals("TV") || Config.contentType.equals("FAV")) {
            new LocalEpgLoadTask().execute();
            new CategoryChannelsLoadTask().execute();
            viewMode = "1";

        } else {
            programNameText.setText(streamName);
            viewMode = "0";
            toggleChannelList();
        }

        // The license check result is handled in LicenseCheckTask.onLicenseChecked, which may show
        // a dialog that closes this screen.
        LicenseCheckTask licenseCheckTask = new LicenseCheckTask();
        licenseCheckTask.execute();

    }

    /**
     * Sticky immersive mode hides both system bars. The layout flags let the content draw under
     * them without reflowing when they briefly reappear.
     */
    private void hideSystemUi() {
        getWindow().getDecorView().setSystemUiVisibility(
                View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                        | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                        | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                        | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                        // Hide the nav bar and status bar
                        | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                        | View.SYSTEM_UI_FLAG_FULLSCREEN);
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        Log.i("XCIPTV_TAG", "Keycode: " + keyCode);
        switch (keyCode) {
            case KeyEvent.KEYCODE_DPAD_CENTER:
                Log.i("XCIPTV_TAG", "KEYCODE_DPAD_CENTER Pressed ---  ");
                // In list mode the centre press is consumed without action, so selection is left
                // to the list's own listeners.
                if (!viewMode.equals("1")) {
                    showMediaControls();
                }
                return true;

            case KeyEvent.KEYCODE_DPAD_LEFT:
                Log.d("XCIPTV_TAG", "LEFT button pressed");
                Log.d("XCIPTV_TAG", "------CAT_UP_DOWN_BUTTON_FOCUSED-" + catFocusState);
                // In list mode left goes to the previous category. In fullscreen it lowers volume,
                // but only while the control bar is hidden, so left can still move focus inside
                // the bar.
                if (viewMode.equals("1")) {
                    Log.d("XCIPTV_TAG", "------btn_cat_up_down is focused-");
                    previousCategory();
                } else {
                    Log.d("XCIPTV_TAG", "---LEFT--btn_cat_up_down is not focused-");
                    if (!mediaControlLayout.isShown()) {
                        // IJK changes the system music stream one step. Exo and VLC change the
                        // player's own volume, only for live content, and save it as an integer
                        // percent under "last_volume" for the next playExo or playVlc call.
                        if (Config.playerType.equals("IJK")) {
                            audioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_LOWER, 0);
                        } else if (Config.playerType.equals("EXO")) {
                            if (Config.contentType.equals("TV") || Config.contentType.equals("FAV")) {
                                currentVolume = exoPlayer.p();
                                audioSeekBar.setProgress((int)(currentVolume * 100));
                                audioVolumeLayout.setVisibility(View.VISIBLE);
                                // Exo step is 0.1 of the fraction: 0.5 becomes 0.4, and about 40
                                // is stored. The step runs only while the value is above 0, and
                                // the hide timer is restarted so the bar stays up 4 s after the
                                // last press.
                                if (currentVolume > 0) {
                                    hideVolumeLater();
                                    currentVolume -= 0.1f;
                                    exoPlayer.a(currentVolume);
                                    audioSeekBar.setProgress((int)(currentVolume * 100));
                                    prefsEditor.putString("last_volume", String.valueOf((int)(currentVolume * 100)));
                                    prefsEditor.commit();
                                }
                                Log.d("XCIPTV_TAG", String.valueOf(currentVolume));
                            }
                        }
                        else if (Config.playerType.equals("VLC")) {
                            if (Config.contentType.equals("TV") || Config.contentType.equals("FAV")) {
                                currentVolume = vlcPlayer.getVolume();
                                audioSeekBar.setProgress((int)currentVolume);
                                audioVolumeLayout.setVisibility(View.VISIBLE);
                                // VLC step is 10 on a 0..100 scale: 90 becomes 80 and "80" is
                                // stored. The check runs before the subtraction.
                                if (currentVolume > 0) {
                                    hideVolumeLater();
                                    currentVolume -= 10;
                                    vlcPlayer.setVolume((int) currentVolume);
                                    audioSeekBar.setProgress((int) currentVolume);
                                    prefsEditor.putString("last_volume", String.valueOf((int) currentVolume));
                                    prefsEditor.commit();
                                }
                                Log.d("XCIPTV_TAG", "Current Volume " + String.valueOf(currentVolume));
                            }

                        }
                    }
                }

                return true;

            case KeyEvent.KEYCODE_DPAD_RIGHT:
                Log.d("XCIPTV_TAG", "RIGHT button pressed");
                Log.d("XCIPTV_TAG", "------CAT_UP_DOWN_BUTTON_FOCUSED-" + catFocusState);
                // Mirror of the left key: in list mode it moves to the next category, in
                // fullscreen it raises volume by the same steps, capped by the checks "< 1" for
                // Exo and "< 100" for VLC.
                if (viewMode.equals("1")) {
                    Log.d("XCIPTV_TAG", "------btn_cat_up_down is focused-");
                    nextCategory();
                } else {
                    Log.d("XCIPTV_TAG", "---RIGHT--btn_cat_up_down is not focused-");
                    if (!mediaControlLayout.isShown()) {
                        if (Config.playerType.equals("IJK")) {
                            audioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_RAISE, 0);
                        } else if (Config.playerType.equals("EXO")) {
                            if (Config.contentType.equals("TV") || Config.contentType.equals("FAV")) {
                                currentVolume = exoPlayer.p();
                                audioSeekBar.setProgress((int)(currentVolume * 100));
                                audioVolumeLayout.setVisibility(View.VISIBLE);
                                if (currentVolume < 1) {
                                    hideVolumeLater();
                                    currentVolume += 0.1f;
                                    exoPlayer.a(currentVolume);
                                    audioSeekBar.setProgress((int)(currentVolume * 100));
                                    prefsEditor.putString("last_volume", String.valueOf((int)(currentVolume * 100)));
                                    prefsEditor.commit();
                                }
                                Log.d("XCIPTV_TAG", String.valueOf(currentVolume));
                            }
                        }
                        else if (Config.playerType.equals("VLC")) {
                            if (Config.contentType.equals("TV") || Config.contentType.equals("FAV")) {
                                currentVolume = vlcPlayer.getVolume();
                                audioSeekBar.setProgress((int)currentVolume);
                                audioVolumeLayout.setVisibility(View.VISIBLE);
                                if (currentVolume < 100) {
                                    hideVolumeLater();
                                    currentVolume += 10;
                                    vlcPlayer.setVolume((int) currentVolume);
                                    audioSeekBar.setProgress((int) currentVolume);
                                    prefsEditor.putString("last_volume", String.valueOf((int) currentVolume));
                                    prefsEditor.commit();
                                }
                                Log.d("XCIPTV_TAG", "Current Volume " + String.valueOf(currentVolume));
                            }
                        }
                    }
                }

                return true;

            case KeyEvent.KEYCODE_DPAD_UP:
                Log.d("XCIPTV_TAG", String.valueOf(currentIndex));
                // For live content, up moves to the previous channel, only in fullscreen and only
                // when currentIndex > 0. For VOD and series it raises volume on the video volume
                // bar.
                if (Config.contentType.equals("TV") || Config.contentType.equals("FAV")) {
                    if (currentIndex > 0 && viewMode.equals("0")) {

                        currentIndex--;
                        try {
                            // Builds the stream URL in the same way as the list click handler.
                            // With an empty direct_source it is the decrypted server + "/live/" +
                            // user + "/" + password + "/" + streamId + "." + the "streamFormat"
                            // preference, for example server/live/user/pass/123.<format>.
                            // Otherwise direct_source is played as it is.
                            streamName = channelArray.getJSONObject(currentIndex).getString("name");
                            streamId = channelArray.getJSONObject(currentIndex).getString("stream_id");

                            if (channelArray.getJSONObject(currentIndex).getString("direct_source").equals("")) {
                                directSource = "no";
                                streamUrl = Encrypt.decrypt(ChannelListActivity.encServer) + "/live/" + Encrypt.decrypt(ChannelListActivity.encUser) + "/" + Encrypt.decrypt(ChannelListActivity.encPass) + "/" + streamId + "." + prefs.getString("streamFormat", null);

                            } else {
                                directSource = "yes";
                                streamUrl = channelArray.getJSONObject(currentIndex).getString("direct_source");
                            }

                            // The same engine-specific play method is called as at start, so each
                            // channel change tears down and rebuilds the player and resets the
                            // sleep clock through lastUpdateTime.
                            if(Config.playerType.equals("IJK")) {
                                playIjk(streamUrl);
                            }
                            else if (Config.playerType.equals("EXO")) {
                                playExo(streamUrl);
                            }
                            else if (Config.playerType.equals("VLC")) {
                                playVlc(streamUrl);
                            }
                            Toast.makeText(getApplicationContext(), streamName, -1).show();
                            programNameText.setText(streamName);
                        } catch (JSONException e) {
                            AppLog.log("PlayStreamEPGActivity  KEYCODE_DPAD_UP -" + e.toString());
                        }
                    }
                } else if (Config.contentType.equals("VOD") || Config.contentType.equals("SERIES")) {
                    // VOD and series use up and down for volume on the separate video volume bar,
                    // with the same Exo 0.1 and VLC 10 steps as the live left and right handlers.
                    if (Config.playerType.equals("IJK")) {
                        audioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_RAISE, 0);
                    } else if (Config.playerType.equals("EXO")) {
                        currentVolume = exoPlayer.p();
                        videoVolumeSeekBar.setProgress((int)(currentVolume * 100));
                        videoVolumeLayout.setVisibility(View.VISIBLE);
                        if (currentVolume < 1) {
                            hideVolumeLater();
                            currentVolume += 0.1f;
                            exoPlayer.a(currentVolume);
                            videoVolumeSeekBar.setProgress((int)(currentVolume * 100));
                            prefsEditor.putString("last_volume", String.valueOf((int)(currentVolume * 100)));
                            prefsEditor.commit();
                        }
                        Log.d("XCIPTV_TAG", String.valueOf(currentVolume));
                    }
                    else if (Config.playerType.equals("VLC")) {
                        currentVolume = vlcPlayer.getVolume();
                        videoVolumeSeekBar.setProgress((int)currentVolume);
                        videoVolumeLayout.setVisibility(View.VISIBLE);
                        if (currentVolume < 100) {
                            hideVolumeLater();
                            currentVolume += 10;
                            vlcPlayer.setVolume((int) currentVolume);
                            videoVolumeSeekBar.setProgress((int) currentVolume);
                            prefsEditor.putString("last_volume", String.valueOf((int) currentVolume));
                            prefsEditor.commit();
                        }
                        Log.d("XCIPTV_TAG", String.valueOf(currentVolume));
                    }
                }
                Log.d("XCIPTV_TAG", "UP button pressed");
                return true;

            case KeyEvent.KEYCODE_DPAD_DOWN:
                Log.d("Current Position: ", String.valueOf(currentIndex));
                if (Config.contentType.equals("TV") || Config.contentType.equals("FAV")) {
                    // Mirror of the up key: for live content in fullscreen it moves to the next
                    // channel while currentIndex < length - 1; for VOD and series it lowers
                    // volume.
                    if (currentIndex < channelArray.length() - 1 && viewMode.equals("0")) {

                        currentIndex++;
                        try {
                            streamName = channelArray.getJSONObject(currentIndex).getString("name");
                            streamId = channelArray.getJSONObject(currentIndex).getString("stream_id");

                            if (channelArray.getJSONObject(currentIndex).getString("direct_source").equals("")) {
                                directSource = "no";
                                streamUrl = Encrypt.decrypt(ChannelListActivity.encServer) + "/live/" + Encrypt.decrypt(ChannelListActivity.encUser) + "/" + Encrypt.decrypt(ChannelListActivity.encPass) + "/" + streamId + "." + prefs.getString("streamFormat", null);

                            } else {
                                directSource = "yes";
                                streamUrl = channelArray.getJSONObject(currentIndex).getString("direct_source");
                            }

                            if(Config.playerType.equals("IJK")) {
                                playIjk(streamUrl);
                            }
                            else if (Config.playerType.equals("EXO")) {
                                playExo(streamUrl);
                            }
                            else if (Config.playerType.equals("VLC")) {
                                playVlc(streamUrl);
                            }
                            Toast.makeText(getApplicationContext(), streamName, -1).show();
                            programNameText.setText(streamName);
                        } catch (JSONException e) {
                            AppLog.log("PlayStreamEPGActivity  KEYCODE_DPAD_DOWN -" + e.toString());
                        }
                    }
                } else if (Config.contentType.equals("VOD") || Config.contentType.equals("SERIES")) {
                    if (Config.playerType.equals("IJK")) {
                        audioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_LOWER, 0);
                    } else if (Config.playerType.equals("EXO")) {
                        currentVolume = exoPlayer.p();
                        videoVolumeSeekBar.setProgress((int)(currentVolume * 100));
                        videoVolumeLayout.setVisibility(View.VISIBLE);
                        if (currentVolume > 0) {
                            hideVolumeLater();
                            currentVolume -= 0.1f;
                            exoPlayer.a(currentVolume);
                            videoVolumeSeekBar.setProgress((int)(currentVolume * 100));
                            prefsEditor.putString("last_volume", String.valueOf((int)(currentVolume * 100)));
                            prefsEditor.commit();
                        }
                        Log.d("XCIPTV_TAG", String.valueOf(currentVolume));
                    }
                    else if (Config.playerType.equals("VLC")) {
                        currentVolume = vlcPlayer.getVolume();
                        videoVolumeSeekBar.setProgress((int)currentVolume);
                        videoVolumeLayout.setVisibility(View.VISIBLE);
                        if (currentVolume > 0) {
                            hideVolumeLater();
                            currentVolume -= 10;
                            vlcPlayer.setVolume((int) currentVolume);
                            videoVolumeSeekBar.setProgress((int) currentVolume);
                            prefsEditor.putString("last_volume", String.valueOf((int) currentVolume));
                            prefsEditor.commit();
                        }
                        Log.d("XCIPTV_TAG", String.valueOf(currentVolume));
                    }
                }

                Log.d("XCIPTV_TAG", "DOWN button pressed");
                return true;

            case KeyEvent.KEYCODE_BACK:
                Log.d("XCIPTV_TAG", "BACK button pressed");
                // Back first closes the control bar if it is showing. Next, for live content in
                // fullscreen, it slides the channel list back in. Only after that does it leave.
                // Live content leaves without saving a resume point; VOD and series save one
                // first.
                if (mediaControlLayout.isShown()) {
                    mediaControlLayout.setVisibility(View.GONE);
                } else {
                    if (Config.contentType.equals("TV") || Config.contentType.equals("FAV")) {
                        if (viewMode.equals("0")){
                            mediaControlLayout.setVisibility(View.GONE);
                            toggleChannelList();
                        } else {
                            cancelCallbacks();
                            releasePlayer();
                            finish();
                        }
                    } else {
                        saveResumePosition();
                        cancelCallbacks();
                        releasePlayer();
                        finish();
                    }
                }

                return true;

            default:
                return super.onKeyUp(keyCode, event);
        }
    }

    /**
     * Acts only for live content in list mode and stops at the last category. The channel list
     * reloads asynchronously in CategoryChannelsLoadTask, and focus ends on the category button.
     */
    private void nextCategory(){
        if (Config.contentType.equals("TV") || Config.contentType.equals("FAV")) {
            channelListView.requestFocus();
            if (viewMode.equals("1") && categoryIndex < categoryArray.length() - 1) {
                categoryIndex++;
                new CategoryChannelsLoadTask().execute();
                categoryButton.requestFocus();
            }
        }
    }

    /**
     * Mirror of nextCategory, stopping at index 0.
     */
    private void previousCategory(){
        if (Config.contentType.equals("TV") || Config.contentType.equals("FAV")) {
            channelListView.requestFocus();
            if (viewMode.equals("1") && categoryIndex > 0) {
                categoryIndex--;
                new CategoryChannelsLoadTask().execute();
                categoryButton.requestFocus();
            }
        }
    }

    @Override
    public boolean onKeyLongPress(int keyCode, KeyEvent event) {
        switch (keyCode){
            case KeyEvent.KEYCODE_DPAD_CENTER:
                return true;
            default:
                return true;
        }
    }

    /**
     * The resume key is userId + "-" + streamId. A position above 15000 ms and more than 119000 ms
     * before the end is saved. A position within the last 120000 ms deletes the entry, plus the
     * series resume entry for series. Anything else, such as the first 15 s, also deletes it.
     * Example with a 3600000 ms length: 1000000 is saved, 3500000 is deleted as finished, 10000 is
     * deleted.
     */
    private void saveResumePosition() {
        final String resId = ChannelListActivity.userId + "-" + streamId;
        if (Config.playerType.equals("IJK")) {
            // IJK positions go through a String so the same text can be stored by addResume.
            final String pos = String.valueOf(ijkPlayer.getCurrentPosition());

            if (Integer.parseInt(pos) > 15000 && ijkPlayer.getCurrentPosition() < ijkPlayer.getDuration()-119000) {
                playbackDatabase.addResume("IJK", resId, pos);
            } else if (ijkPlayer.getCurrentPosition() > ijkPlayer.getDuration()-120000) {
                playbackDatabase.deleteResume(resId);
                if (Config.contentType.equals("SERIES")) {
                    seriesDatabase.removeResume(resId);
                }
            } else {
                playbackDatabase.deleteResume(resId);
            }
        } else if (Config.playerType.equals("EXO")) {
            // The Exo branch applies the same thresholds to the values from t() and s().
            // Integer.parseInt of that string assumes it fits in an int.
            final String pos = String.valueOf(exoPlayer.t());

            if (Integer.parseInt(pos) > 15000 && exoPlayer.t() < exoPlayer.s()-119000) {
                playbackDatabase.addResume("EXO", resId, pos);
            } else if (exoPlayer.t() > exoPlayer.s()-120000) {
                playbackDatabase.deleteResume(resId);
                if (Config.contentType.equals("SERIES")) {
                    seriesDatabase.removeResume(resId);
                }
            } else {
                playbackDatabase.deleteResume(resId);
            }
        } else if (Config.playerType.equals("VLC")) {
            // VLC reports time and length in milliseconds as longs, compared directly against the
            // same thresholds.
            final String pos = String.valueOf(vlcPlayer.getTime());
            Log.d("XCIPTV_TAG", "-------------------pos - " + pos);
            Log.d("XCIPTV_TAG", "-------------------length - " + String.valueOf(vlcPlayer.getLength()));
            if (vlcPlayer.getTime() > 15000 && vlcPlayer.getTime() < vlcPlayer.getLength()-119000) {
                playbackDatabase.addResume("VLC", resId, pos);
                Log.d("XCIPTV_TAG", "--------Adding Resume----------");
            } else if (vlcPlayer.getTime() > vlcPlayer.getLength()-120000) {
                Log.d("XCIPTV_TAG", "----------Deleting resume------------");
                playbackDatabase.deleteResume(resId);
                if (Config.contentType.equals("SERIES")) {
                    seriesDatabase.removeResume(resId);
                }
            } else {
                Log.d("XCIPTV_TAG", "----------else------------");
                playbackDatabase.deleteResume(resId);
            }
        }

    }

    /**
     * IJK and Exo: a jump past the end is clamped to 2000 ms before the end and stops any
     * fast-seek loop, leaving the seek bar where it was. Otherwise the bar is moved to the new
     * position in seconds, for example 95000 ms becomes 95. The VLC branch acts only while
     * playing.
     */
    private void seekForward(int milis) {
        resetHideTimer();
        if (Config.playerType.equals("IJK")) {
            if (ijkPlayer.getCurrentPosition() + milis > ijkPlayer.getDuration()) {
                ijkPlayer.seekTo(ijkPlayer.getDuration()-2000);
                cancelFastSeek();
                seekBar.setProgress(seekBar.getProgress());
            } else {
                int pos = ijkPlayer.getCurrentPosition() + milis;
                ijkPlayer.seekTo(pos);
                seekBar.setProgress(ijkPlayer.getCurrentPosition() / 1000);
            }
        } else if (Config.playerType.equals("EXO")) {
            if (exoPlayer.t() + milis > exoPlayer.s()) {
                exoPlayer.a(exoPlayer.s()-2000);
                cancelFastSeek();
                seekBar.setProgress(seekBar.getProgress());
            } else {
                int pos = (int)(exoPlayer.t() + milis);
                exoPlayer.a((long) pos);
                seekBar.setProgress((int) (exoPlayer.t() / 1000));
            }
        } else if (Config.playerType.equals("VLC")) {
            if (vlcPlayer.isPlaying()) {
                if (vlcPlayer.getTime() + milis > vlcPlayer.getLength()) {
                    vlcPlayer.setTime(vlcPlayer.getTime() - milis);
                } else {
                    vlcPlayer.setTime(vlcPlayer.getTime() + milis);
                }
            }
        }
    }

    /**
     * IJK and Exo: a jump before the start is clamped to 1 ms and stops any fast-seek loop. VLC
     * clamps to 0 when the time is less than the step.
     */
    private void seekBackward(int milis) {
        resetHideTimer();
        if (Config.playerType.equals("IJK")) {
            if (ijkPlayer.getCurrentPosition() - milis < 0) {
                ijkPlayer.seekTo(1);
                cancelFastSeek();
            } else {
                int pos = ijkPlayer.getCurrentPosition() - milis;
                ijkPlayer.seekTo(pos);
                seekBar.setProgress(ijkPlayer.getCurrentPosition() / 1000);
            }
        } else if (Config.playerType.equals("EXO")) {
            if (exoPlayer.t() - milis < 0) {
                exoPlayer.a(1L);
                cancelFastSeek();
            } else {
                int pos = (int)(exoPlayer.t() - milis);
                exoPlayer.a((long) pos);
                seekBar.setProgress((int) (exoPlayer.t() / 1000));
            }
        } else if (Config.playerType.equals("VLC")) {
            if (vlcPlayer.isPlaying()) {
                if (vlcPlayer.getTime() < milis) {
                    vlcPlayer.setTime(0);
                } else {
                    vlcPlayer.setTime(vlcPlayer.getTime() - milis);
                }
            }
        }
    }

    /**
     * longPressHandler is assigned together with fastForwardRunnable in the long-press listeners,
     * so it is set whenever the runnable is.
     */
    private void cancelFastSeek() {
        longPressState = "no";
        fastForwardText.setVisibility(View.GONE);
        if (fastForwardRunnable != null)
            longPressHandler.removeCallbacks(fastForwardRunnable);
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        final int keyCode = event.getKeyCode();
        final int action = event.getAction();
        switch (keyCode)
        {
            case KeyEvent.KEYCODE_DPAD_CENTER:
                if (action == KeyEvent.ACTION_DOWN)
                    if (event.isLongPress()) {
                        Log.d("XCIPTV_TAG", "LOng pres Down time is" + event.getDownTime());
                        Log.d("XCIPTV_TAG", "Inside long press of Dpad center event");
                        return false;
                    }
        }
        return super.dispatchKeyEvent(event);
    }

    /**
     * Sets the IJK view to live mode and wires its listeners. The integer passed to setState in
     * each callback is used as given. On an error the player stops and plays the current streamUrl
     * field again, so failures retry on their own.
     */
    private void setupIjkPlayer() {
        ijkPlayer.setLive(true);
        ijkPlayer.setSetupListener(new IjkSetupListener() {
            @Override
            public void onSetup() {

            }
        }).setEventListener(new IjkEventListener() {
            @Override
            public void onLoading() {
                ijkPlayer.getControl().setState(0);
            }

            @Override
            public void onPrepared(IMediaPlayer mp) {
                ijkPlayer.getControl().setState(3);
            }

            @Override
            public void onCompletion(IMediaPlayer mp) {
                ijkPlayer.getControl().setState(1);
            }

            @Override
            public boolean onError(IMediaPlayer mp, int what, int extra) {
                ijkPlayer.getControl().setState(4);
                ijkPlayer.stopPlayback();
                playIjk(streamUrl);
                return false;
            }

            @Override
            public void onVideoSizeChanged(IMediaPlayer mp, int what, int extra, int arg3, int arg4) {
            }

            @Override
            public boolean onInfo(IMediaPlayer mp, int what, int extra) {
                return false;
            }
        });
    }

    /**
     * Resets the sleep clock and restarts the view with the new URL at the saved scale type. Live
     * content then fetches the short EPG. VOD and series look up a saved IJK resume point, delete
     * it so it is offered only once, show the resume dialog and start the seek bar ticker.
     */
    public void playIjk(String streamUrl) {
        Log.d("XCIPTV_TAG", "IJKPlayerPlayStream " + streamId);

        lastUpdateTime = dateFormat.format(new Date());
        ijkPlayer.stopPlayback();
        ijkPlayer.play(streamUrl);
        ijkPlayer.setScaleType(Config.aspectMode);


        if (Config.contentType.equals("TV") || Config.contentType.equals("FAV")) {
            fetchEpg(streamId, "no");
        } else if (Config.contentType.equals("VOD")) {
            programDescText.setText(programDesc);
            resumePosition = playbackDatabase.getResume(ChannelListActivity.userId + "-" + streamId, "IJK");
            if (resumePosition > 0) {
                playbackDatabase.deleteResume(ChannelListActivity.userId + "-" + streamId);
                showResumeDialog();
            }
            startSeekbarUpdate();
        } else if (Config.contentType.equals("SERIES")) {
            programDescText.setText(programDesc);
            resumePosition = playbackDatabase.getResume(ChannelListActivity.userId + "-" + streamId, "IJK");
            if (resumePosition > 0) {
                playbackDatabase.deleteResume(ChannelListActivity.userId + "-" + streamId);
                showResumeDialog();
            }
            startSeekbarUpdate();
        }

    }

    /**
     * Tears down any previous Exo instance and builds a new one for streamUrl. onResume calls it,
     * as do channel changes and renderer errors. The HTTP data source factory is rebuilt first
     * because dataSourceFactory below wraps it.
     */
    public void playExo(String streamUrl) {
        Log.d("XCIPTV_TAG", "EXOPlayerPlayStream " + streamId);
        releasePlayer();
        initHttpDataSourceFactory();
        exoPlayerView.setResizeMode(Config.aspectMode);
        lastUpdateTime = dateFormat.format(new Date());

        if (Config.contentType.equals("VOD") || (Config.contentType.equals("SERIES"))) {
            programDescText.setText(programDesc);
        }

        playWhenReady = true;
        dataSourceFactory = new com.google.android.exoplayer2.l.o(this, httpDataSourceFactory);
        window = new ah.b();

        com.google.android.exoplayer2.k.g.a_2 trackSelectionFactory;
        // The "abr_algorithm" extra picks the track selection factory: absent or "default" uses
        // one factory class, "random" another, and any other value shows a toast and finishes the
        // activity before a player is built.
        String abrAlgorithm = getIntent().getStringExtra("abr_algorithm");
        if (abrAlgorithm == null || "default".equals(abrAlgorithm)) {
            trackSelectionFactory = new com.google.android.exoplayer2.k.a_2.a_3();
        } else if ("random".equals(abrAlgorithm)) {
            trackSelectionFactory = new com.google.android.exoplayer2.k.f.a_2();
        } else {
            showToast("Unrecognized ABR algorithm");
            finish();
            return;
        }

        // VOD and series get a selector built from the chosen factory with fresh parameters, and
        // lastTracks is cleared so the next track change is treated as new. Live content always
        // uses a new adaptive factory and ignores the extra's choice.
        if (Config.contentType.equals("VOD") || (Config.contentType.equals("SERIES"))){
            trackSelectionParams = (new com.google.android.exoplayer2.k.c.d()).a();
            trackSelector = new com.google.android.exoplayer2.k.c(trackSelectionFactory);
            trackSelector.a(trackSelectionParams);
            lastTracks = null;
        }
        else
        {
            adaptiveTrackSelectionFactory = new com.google.android.exoplayer2.k.a_2.a_3();
            trackSelector = new com.google.android.exoplayer2.k.c(adaptiveTrackSelectionFactory);
        }

        f_2 loadControl = new com.google.android.exoplayer2.f_2.a_2().a(32768,
                65536,
                5 * 1024,
                5 * 1024).a();

        renderersFactory = new h_2(this, 2);
        // The player is created from the context, renderers factory, track selector and load
        // control built just above, so they must be set first.
        exoPlayer = k_2.a(context, renderersFactory, trackSelector, loadControl);
        exoPlayer.a(new z.a_2() {
            @Override
            public void a(ah timeline, Object manifest, int reason) {
                Log.v("XCIPTV_TAG", "Listener-onTimelineChanged...");
            }

            @Override
            public void a(x trackGroups, com.google.android.exoplayer2.k.h trackSelections) {
                Log.v("XCIPTV_TAG", "Listener-onTracksChanged...");
                // lastTracks is compared by reference, so the block runs only when a different
                // track group object arrives, then records it.
                if (trackGroups != lastTracks) {
                    com.google.android.exoplayer2.k.e.a_2 trackInfo = trackSelector.c();
                    if (trackInfo != null) {
                        trackInfo.d(2);
                        trackInfo.d(1);
                    }
                    lastTracks = trackGroups;
                }
            }

            @Override
            public void a(boolean isLoading) {
                Log.v("XCIPTV_TAG", "Listener-onLoadingChanged...isLoading:"+isLoading);
            }

            @Override
            public void a(boolean playWhenReady, int state) {
                // 2 is the buffering state
                if (state == 2) {
                    progressBar.setVisibility(View.VISIBLE);
                    playbackState = "buffering";
                } else {
                    progressBar.setVisibility(View.INVISIBLE);
                    playbackState = "playing";
                }

                Log.v("XCIPTV_TAG", "Listener-onPlayerStateChanged..." + state);
            }

            @Override
            public void a() {

            }

            @Override
            public void b_(int repeatMode) {
                Log.v("XCIPTV_TAG", "Listener-onRepeatModeChanged...");
            }

            @Override
            public void b(boolean shuffleModeEnabled) {

            }

            @Override
            public void a(i_2 e) {
                Log.v("XCIPTV_TAG", "Listener-onPlayerError...");
                // Source and unexpected errors reuse mediaSourceWrapper on the same instance. A
                // renderer error sets bufferError and rebuilds everything through playExo, then
                // applies resumePosition to the new instance; the flag stops that rebuild from
                // opening the resume dialog.
                switch (e.a) {
                    case 0: // source error
                        Log.e("XCIPTV_TAG", "TYPE_SOURCE: " + e.a().getMessage());
                        exoPlayer.c();
                        exoPlayer.a(mediaSourceWrapper);
                        exoPlayer.a(true);
                        break;
                    case 1: // renderer error
                        bufferError = "yes";
                        Log.e("XCIPTV_TAG", "TYPE_RENDERER: " + e.b().getMessage());
                        playExo(PlayStreamEPGActivity.this.streamUrl);
                        exoPlayer.a((long) resumePosition);
                        break;
                    case 2: // unexpected error
                        Log.e("XCIPTV_TAG", "TYPE_UNEXPECTED: " + e.c().getMessage());
                        exoPlayer.c();
                        exoPlayer.a(mediaSourceWrapper);
                        exoPlayer.a(true);
                        break;
                }
            }

            @Override
            public void b(int reason) {

            }

            @Override
            public void a(com.google.android.exoplayer2.x playbackParameters) {
                Log.v("XCIPTV_TAG", "Listener-onPlaybackParametersChanged...");
            }

        });

        // The media source is built only after the view is attached, and the wrapper is kept in
        // mediaSourceWrapper so the error handler can hand the same source back to the player.
        exoPlayerView.setPlayer(exoPlayer);
        mediaSource = buildMediaSource(Uri.parse(streamUrl));
        mediaSourceWrapper = new com.google.android.exoplayer2.i.m(mediaSource);
        exoPlayer.a(mediaSourceWrapper);
        exoPlayer.a(true);

        // "last_volume" holds an integer percent. It defaults to 50 (0.5), and a stored "40"
        // becomes 0.4. The seek bar receives the percent itself.
        float lastVolume = 0.5f;
        int volume = 50;
        if (prefs.contains("last_volume")) {
            String volumePref = prefs.getString("last_volume", null);
            if (prefs.getString("last_volume", null) != null) {
                volume = Integer.parseInt(volumePref);
                lastVolume = volume / 100.0f;
            }
        }
        exoPlayer.a(lastVolume);
        audioSeekBar.setProgress(volume);


        exoPlayer.a(playWhenReady);



        // After playback setup, live content loads the short EPG from the server. VOD and series
        // check for a saved Exo resume point. When one exists and this is not a rebuild after a
        // renderer error, the player is paused and the entry deleted before the resume dialog
        // opens; after a rebuild only the flag is reset.
        if (Config.contentType.equals("TV") || Config.contentType.equals("FAV")) {
            fetchEpg(streamId, "no");
        } else if (Config.contentType.equals("VOD")){
            programDescText.setText(programDesc);
            resumePosition = playbackDatabase.getResume(ChannelListActivity.userId + "-" + streamId, "EXO");
            if (resumePosition > 0) {
                if (bufferError.equals("no")) {
                    pausePlayer();
                    playbackDatabase.deleteResume(ChannelListActivity.userId + "-" + streamId);
                    showResumeDialog();
                } else {
                    bufferError = "no";
                }
            }
            startSeekbarUpdate();
        } else if (Config.contentType.equals("SERIES")){

            programDescText.setText(programDesc);
            resumePosition = playbackDatabase.getResume(ChannelListActivity.userId + "-" + streamId, "EXO");
            if (resumePosition > 0) {
                if (bufferError.equals("no")) {
                    pausePlayer();
                    playbackDatabase.deleteResume(ChannelListActivity.userId + "-" + streamId);
                    showResumeDialog();
                } else {
                    bufferError = "no";
                }
            }
            startSeekbarUpdate();
        }
    }

    @Override
    public void onNewIntent(Intent intent) {
        releasePlayer();
        setIntent(intent);
    }

    @Override
    protected void onStop(){
        super.onStop();
        Log.v("XCIPTV_TAG","onStop()...");
        playButton.setBackgroundResource(R.drawable.btn_player_play);
        Log.v("XCIPTV_TAG","onDestroy()...");
        releasePlayer();
        cancelCallbacks();
        finish();
    }

    @Override
    protected void onStart(){
        super.onStart();
        Log.v("XCIPTV_TAG","onStart()...");
    }

    @Override
    protected void onResume() {
        super.onResume();
        if(Config.playerType.equals("IJK") && ijkPlayer != null) {
            ijkPlayer.onResume();
        } else if (Config.playerType.equals("EXO")){
            playExo(streamUrl);
        }
        playButton.setBackgroundResource(R.drawable.btn_player_pause);
    }

    @Override
    protected void onPause() {
        super.onPause();
        if(ijkPlayer != null)
        {
            ijkPlayer.onPause();
        }
    }

    @Override
    protected void onDestroy()
    {
        // Besides the shared cleanup, orientation goes back to sensor-driven so the lock set in
        // onCreate does not carry over.
        super.onDestroy();
        Log.v("XCIPTV_TAG","onDestroy()...");
        releasePlayer();
        cancelCallbacks();
        if (vlcPlayer != null)
            vlcPlayer.release();
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);

    }

    /**
     * Always switches to the fullscreen layout first. If the side list's visible rectangle starts
     * at x = 0, the list is showing, so it slides left by 40% of the screen width, hides its list
     * view when the animation ends and hides the EPG panel. Example: width 1920 moves it by -768
     * px, more than its 576 px width. Otherwise the EPG layout is restored and the list slides
     * back to 0 and takes focus.
     */
    private void toggleChannelList() {
        layoutFullscreen();
        channelListView.setSelection(currentIndex);
        Rect rect = new Rect();
        sideListLayout.getLocalVisibleRect(rect);
        Log.d("XCIPTV_TAG",String.valueOf(rect.left));
        if (rect.left == 0) {
            viewMode = "0";
            sideListLayout.animate().translationX(-(int)(screenWidth*0.4)).alpha(1).setDuration(600).setListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    channelListView.setVisibility(View.GONE);
                }
            });
            epgLayout.setVisibility(View.GONE);

        } else {
            layoutForEpg();
            viewMode = "1";
            channelListView.setVisibility(View.VISIBLE);
            sideListLayout.animate().translationX(0).alpha(1).setDuration(600).setListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                }
            });
            channelListView.requestFocus();
        }

    }

    /**
     * Places the video in a 16:9-like box 45% of the real width wide, with height 0.56 of that,
     * just right of the 30% side list. Example: realWidth 1920 and density 2 give an 864 x 483 box
     * at left margin 576 + 4 = 580. The channel info box is 480 wide at 576 + 864 + 12 = 1452. The
     * EPG lists and header share the 30% left margin.
     */
    private void layoutForEpg() {
        layoutMode = "epg";
        epgLayout.setVisibility(View.VISIBLE);
        FrameLayout.LayoutParams listLayoutParams = (FrameLayout.LayoutParams) playerHolderLayout.getLayoutParams();
        listLayoutParams.width = (int) (realWidth * 0.45);
        listLayoutParams.height = (int) (realWidth * 0.45 * 0.56);
        listLayoutParams.setMargins((int)(realWidth * 0.3) + (int)(2*density),(int)(2*density),0,0);
        playerHolderLayout.setLayoutParams(listLayoutParams);

        LinearLayout.LayoutParams channelInfoLayoutParams = (LinearLayout.LayoutParams) channelInfoLayout.getLayoutParams();
        channelInfoLayoutParams.width = (int)(realWidth * 0.25);
        channelInfoLayoutParams.height = (int) (realWidth * 0.45 * 0.56);
        channelInfoLayoutParams.setMargins((int)(realWidth * 0.3)+(int)(realWidth * 0.45)+(int)(3*2*density),(int)(2*density),(int)(2*density),0);
        channelInfoLayout.setLayoutParams(channelInfoLayoutParams);


        LinearLayout.LayoutParams epgLayoutParams = (LinearLayout.LayoutParams) epgListView.getLayoutParams();
        epgLayoutParams.setMargins((int)(realWidth * 0.3) + (int)(2*density),(int)(2*density),(int)(2*density),0);
        epgListView.setLayoutParams(epgLayoutParams);

        LinearLayout.LayoutParams epgfLayoutParams = (LinearLayout.LayoutParams) epgFocusedListView.getLayoutParams();
        epgfLayoutParams.setMargins((int)(realWidth * 0.3) + (int)(2*density),(int)(2*density),(int)(2*density),0);
        epgFocusedListView.setLayoutParams(epgfLayoutParams);

        LinearLayout.LayoutParams epgHeaderTextLayoutParams = (LinearLayout.LayoutParams) epgHeaderText.getLayoutParams();
        epgHeaderTextLayoutParams.setMargins((int)(realWidth * 0.3), 0, 0, 0);
        epgHeaderText.setLayoutParams(epgHeaderTextLayoutParams);

        // A VLC surface does not follow the holder's size alone, so its window size is set to
        // match.
        if (Config.playerType.equals("VLC")) {
            setVlcEpgLayout();
        }
    }
    /**
     * The control bar becomes full width and a quarter of the real height, and the player holder
     * gets new params covering the whole real screen.
     */
    private void layoutFullscreen() {
        layoutMode = "full";
        FrameLayout.LayoutParams mediaControlParams = (FrameLayout.LayoutParams) mediaControlLayout.getLayoutParams();
        mediaControlParams.width = realWidth;
        mediaControlParams.height = realHeight/4;
        mediaControlLayout.setLayoutParams(mediaControlParams);


        FrameLayout.LayoutParams listLayoutParams = new FrameLayout.LayoutParams(realWidth, realHeight);
        playerHolderLayout.setLayoutParams(listLayoutParams);

        if (Config.playerType.equals("VLC")) {
            setVlcFullscreen();
        }
    }
    /**
     * Matches the VLC output window to the full real screen size at a 16:9 aspect ratio.
     */
    private void setVlcFullscreen() {
        vlcPlayer.getVLCVout().setWindowSize(realWidth, realHeight);
        vlcPlayer.setAspectRatio("16:9");
        vlcPlayer.setScale(0f);
    }

    /**
     * Same box as layoutForEpg's player holder, plus 1 dp of width.
     */
    private void setVlcEpgLayout() {
        vlcPlayer.getVLCVout().setWindowSize((int) (realWidth * 0.45) + (int) (1*density), (int) (realWidth * 0.45 * 0.56));
        vlcPlayer.setAspectRatio("16:9");
        vlcPlayer.setScale(0f);
    }

    /**
     * Only the seek bar, time labels and play, forward and rewind are hidden; the buttons use
     * INVISIBLE, so they keep their space in the bar.
     */
    private void hideControls() {
        seekBar.setVisibility(View.GONE);
        endTimeText.setVisibility(View.GONE);
        startTimeText.setVisibility(View.GONE);

        playButton.setVisibility(View.INVISIBLE);
        forwardButton.setVisibility(View.INVISIBLE);
        rewindButton.setVisibility(View.INVISIBLE);
    }

    private void showControls() {
        seekBar.setVisibility(View.VISIBLE);
        endTimeText.setVisibility(View.VISIBLE);
        startTimeText.setVisibility(View.VISIBLE);

        playButton.setVisibility(View.VISIBLE);
        forwardButton.setVisibility(View.VISIBLE);
        rewindButton.setVisibility(View.VISIBLE);
    }

    /**
     * Shows the bar, squares the buttons after layout and starts the 10 s hide timer. Focus goes
     * to zoom for live content and to play for VOD and series.
     */
    private void showMediaControls() {
        backButton.setVisibility(View.VISIBLE);
        mediaControlLayout.setVisibility(View.VISIBLE);
        setupButtonLayout();
        resetHideTimer();
        if (Config.contentType.equals("TV") || Config.contentType.equals("FAV")) {
            zoomButton.requestFocus();
        } else if (Config.contentType.equals("VOD") || Config.contentType.equals("SERIES")) {
            playButton.requestFocus();
        }
    }

    /**
     * Called on each control interaction. It pauses seek bar auto-updates for 10 s and replaces
     * any pending hide with a new 10 s one. A fresh Handler is made after the old one is cleared
     * with removeCallbacksAndMessages(null), so only the latest timer can fire.
     */
    private void resetHideTimer(){
        Log.d("XCIPTV_TAG","hideMediaControlview------called-----.");
        seekbarUpdating = false;
        holdSeekbarUpdate();
        if(controlsHideRunnable != null) {
            controlsHideHandler.removeCallbacks(controlsHideRunnable);
            controlsHideHandler.removeCallbacksAndMessages(null);
        }
        controlsHideHandler = new Handler();
        controlsHideRunnable = new Runnable() {
            @Override
            public void run() {
                Log.d("XCIPTV_TAG", "Disapear Media Control View.");
                backButton.setVisibility(View.GONE);
                mediaControlLayout.setVisibility(View.GONE);
            }
        };
        controlsHideHandler.postDelayed(controlsHideRunnable, 10000);
    }

    /**
     * Waits for the next layout pass so the play button's width is known, then makes each control
     * button square with that width as height. One LayoutParams object is shared by all eight
     * buttons, so a change to it through one button affects them all. The listener removes itself
     * so it runs once per call.
     */
    private void setupButtonLayout() {
        ViewTreeObserver vto = playButton.getViewTreeObserver();
        vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                playButton.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                FrameLayout.LayoutParams buttonParams = (FrameLayout.LayoutParams) playButton.getLayoutParams();
                buttonParams.height = playButton.getWidth();

                playButton.setLayoutParams(buttonParams);
                forwardButton.setLayoutParams(buttonParams);
                rewindButton.setLayoutParams(buttonParams);
                subtitleButton.setLayoutParams(buttonParams);
                audioTrackButton.setLayoutParams(buttonParams);
                videoTrackButton.setLayoutParams(buttonParams);
                zoomButton.setLayoutParams(buttonParams);
                backButton.setLayoutParams(buttonParams);
                Log.d("XCIPTV_TAG","-----Button Width" + String.valueOf(playButton.getWidth()));
            }
        });

    }

    /**
     * Schedules the next announcement fetch after announceInterval minutes, so "2" waits 120000
     * ms. A non-integer interval from the server makes parseInt throw.
     */
    private void scheduleAnnouncement() {
        announceRepeatHandler = new Handler();
        announceRepeatRunnable = new Runnable() {
            @Override
            public void run() {
                new AnnouncementFetchTask().execute();
            }
        };
        announceRepeatHandler.postDelayed(announceRepeatRunnable, Integer.parseInt(announceInterval)*60000);
    }

    /**
     * Fades the banner after announceDisappear minutes by setting alpha 0, so "1" hides it 60000
     * ms after it was fetched.
     */
    private void scheduleAnnounceHide() {
        announceHideHandler = new Handler();
        announceHideRunnable = new Runnable() {
            @Override
            public void run() {
                announceLayout.setAlpha(0);
            }
        };
        announceHideHandler.postDelayed(announceHideRunnable, Integer.parseInt(announceDisappear)*60000);
    }

    /**
     * Measures time since lastUpdateTime, which each play method and the dialog's CANCEL reset.
     * Whole days are removed first, so hours is the remainder: 3 h 10 min gives hours 3 and shows
     * the dialog, but 27 h gives hours 3 and 25 h gives 1. The dialog cannot be dismissed by back.
     * If CANCEL is not pressed within 10 s, the activity stops the sleep checks and finishes.
     */
    private void checkSleepTimer() {
        String currentTime = dateFormat.format(new Date());
        try {
            Date oldDate = dateFormat.parse(lastUpdateTime);
            Date newDate = dateFormat.parse(currentTime);
            long timeDifMilli= newDate.getTime() - oldDate.getTime();
            if (timeDifMilli < 0)
            {
                Date midnightEnd = dateFormat.parse("24:00");
                Date midnightStart = dateFormat.parse("00:00");
                // Difference crosses midnight
                timeDifMilli = midnightEnd.getTime() - oldDate.getTime();
                timeDifMilli += newDate.getTime() - midnightStart.getTime();
            }
            int days = (int) (timeDifMilli / 86400000);
            timeDifMilli = timeDifMilli - days * 86400000;
            int hours = (int) (timeDifMilli / 3600000);
            timeDifMilli = timeDifMilli - hours * 3600000;
            int minutes = (int) (timeDifMilli / 60000);
            Log.i("XCIPTV_TAG", "Hours: "+String.valueOf(hours) + ", Mins: "+String.valueOf(minutes));
            if (hours >= 3) {
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setTitle("Sleep")
                        .setMessage(Config.appName + "going to sleep. Press CANCEL to continue.")
                        .setCancelable(false)
                        .setPositiveButton("CANCEL", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                lastUpdateTime = dateFormat.format(new Date());
                                dialog.cancel();
                            }
                        });
                final AlertDialog dialog = builder.create();
                dialog.show();
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (dialog.isShowing()) {
                            dialog.dismiss();
                            sleepCheckHandler.removeCallbacks(sleepCheckRunnable);
                            finish();
                        }
                    }
                }, 10000);
            }
        } catch (ParseException e) {
            AppLog.log("PlayStreamEPGActivity  Sleep Alert -" + e.toString());
        }
    }

    public void applyFontScale(Configuration configuration) {
        // Fixes font scale at 1.0 and sets scaledDensity to density, so sp sizes equal dp sizes
        // and text does not follow the system font size.
        configuration.fontScale = 1.0f;
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        wm.getDefaultDisplay().getMetrics(metrics);
        metrics.scaledDensity = configuration.fontScale * metrics.density;
        getBaseContext().getResources().updateConfiguration(configuration, metrics);
    }

    /**
     * Ticks once a second, the first tick immediately. Each tick updates only while position is
     * below length, sets the bar maximum to the length in seconds and moves the bar only when
     * seekbarUpdating is true. The time labels update either way. Example: 95000 of 600000 ms
     * gives progress 95 of max 600.
     */
    private void startSeekbarUpdate() {
        Log.d("XCIPTV_TAG", "Updating Seekbar");
        seekbarHandler = new Handler();
        seekbarRunnable = new Runnable() {
            @Override
            public void run() {
                if (Config.playerType.equals("IJK")) {
                    if (ijkPlayer.getCurrentPosition() < ijkPlayer.getDuration()) {
                        seekBar.setMax(ijkPlayer.getDuration()/1000);
                        if (seekbarUpdating) {
                            int progress = ijkPlayer.getCurrentPosition()/1000;
                            seekBar.setProgress(progress);
                        }
                        startTimeText.setText(Config.formatDuration(ijkPlayer.getCurrentPosition()/1000));
                        endTimeText.setText(Config.formatDuration(ijkPlayer.getDuration()/1000));
                    }
                } else if (Config.playerType.equals("EXO")){
                    if (exoPlayer.t() < exoPlayer.s()) {
                        int max = (int) (exoPlayer.s() / 1000);
                        int progress = (int) (exoPlayer.t() / 1000);
                        seekBar.setMax(max);
                        if (seekbarUpdating) {
                            seekBar.setProgress(progress);
                        }
                        startTimeText.setText(Config.formatDuration((int) (exoPlayer.t()/1000)));
                        endTimeText.setText(Config.formatDuration((int) (exoPlayer.s()/1000)));
                    }
                } else if (Config.playerType.equals("VLC")) {
                    int maxLength = (int) (vlcPlayer.getLength()/1000);
                    int currentPos = (int) vlcPlayer.getTime();
                    if (currentPos < (int) vlcPlayer.getLength()) {
                        seekBar.setMax(maxLength);
                        int progress = (int) (vlcPlayer.getTime() / 1000);
                        if (seekbarUpdating) {
                            seekBar.setProgress(progress);
                        }
                        startTimeText.setText(Config.formatDuration(progress));
                        endTimeText.setText(Config.formatDuration((int) (vlcPlayer.getLength()/1000)));
                    }
                }

                // Each run schedules the next one, so the ticker continues until cancelCallbacks
                // removes seekbarRunnable.
                seekbarHandler.postDelayed(seekbarRunnable, 1000);
            }
        };
        seekbarHandler.postDelayed(seekbarRunnable, 0);
    }

    /**
     * Restores automatic seek bar movement 10 s after the last control interaction that cleared
     * it.
     */
    private void holdSeekbarUpdate() {
        seekbarHoldHandler = new Handler();
        seekbarHoldRunnable = new Runnable() {
            @Override
            public void run() {
                Log.d("XCIPTV_TAG", "Hold Video Seekbar Update.....");
                seekbarUpdating = true;
            }
        };
        seekbarHoldHandler.postDelayed(seekbarHoldRunnable, 10000);
    }

    /**
     * Each removal is guarded by its runnable because a handler is created only together with its
     * runnable, so a null runnable means the handler may never have been made.
     */
    private void cancelCallbacks(){
        if (sleepCheckRunnable != null)
            sleepCheckHandler.removeCallbacks(sleepCheckRunnable);

        if (announcementRunnable != null)
            announcementHandler.removeCallbacks(announcementRunnable);

        if (announceHideRunnable != null)
            announceHideHandler.removeCallbacks(announceHideRunnable);

        if (announceRepeatRunnable != null)
            announceRepeatHandler.removeCallbacks(announceRepeatRunnable);

        if (seekbarRunnable != null)
            seekbarHandler.removeCallbacks(seekbarRunnable);

        if (volumeHideRunnable != null)
            volumeHideHandler.removeCallbacks(volumeHideRunnable);

        if (controlsHideRunnable != null)
            controlsHideHandler.removeCallbacks(controlsHideRunnable);

        if (seekbarHoldRunnable != null)
            seekbarHoldHandler.removeCallbacks(seekbarHoldRunnable);

        if (fastForwardRunnable != null)
            longPressHandler.removeCallbacks(fastForwardRunnable);

        if (epgHideRunnable != null)
            epgHandler.removeCallbacks(epgHideRunnable);
    }

    /**
     * Releases only the engine named by Config.playerType. For Exo the related objects are set to
     * null, and pausePlayer, tagTrackButtons and the track buttons test exoPlayer for null to see
     * that no player exists.
     */
    private void releasePlayer() {
        if (Config.playerType.equals("IJK"))
        {
            if(ijkPlayer != null)
            {
                ijkPlayer.release();
            }
        }
        else if (Config.playerType.equals("EXO"))
        {
            if (exoPlayer != null) {
                Log.d("XCIPTV_TAG", "Release Player");
                exoPlayer.a(false);
                exoPlayer.q();
                exoPlayer = null;
                trackSelector = null;
                dataSourceFactory = null;
                adaptiveTrackSelectionFactory = null;
                window = null;
                renderersFactory = null;
            }
        } else if (Config.playerType.equals("VLC")) {
            if (vlcPlayer != null)
                vlcPlayer.release();
        }
    }

    /**
     * Hides both volume bars 4 s after the last volume step; each call clears the old runnable and
     * starts a new timer on a new Handler.
     */
    private void hideVolumeLater() {
        if(volumeHideRunnable != null) {
            volumeHideHandler.removeCallbacks(volumeHideRunnable);
            volumeHideHandler.removeCallbacks(null);
        }
        volumeHideHandler = new Handler();
        volumeHideRunnable = new Runnable() {
            @Override
            public void run() {
                Log.d("XCIPTV_TAG","Disapear Volume Seekbar.....");
                audioVolumeLayout.setVisibility(View.GONE);
                videoVolumeLayout.setVisibility(View.GONE);
            }
        };
        volumeHideHandler.postDelayed(volumeHideRunnable, 4000);
    }

    /**
     * Guarded against a released player; resumePlayer below has no such guard and expects
     * exoPlayer to be set.
     */
    private void pausePlayer() {
        if (exoPlayer != null) {
            exoPlayer.a(false);
            exoPlayer.j();
        }
    }

    private void resumePlayer(){
        exoPlayer.a(true);
        exoPlayer.j();
    }

    /**
     * The type comes from ae.k applied to the URI's last path segment and is matched against the
     * labelled cases; any other value throws IllegalStateException. HLS gets its own extractor
     * factory and progressive streams the configured extractors factory. SmoothStreaming and DASH
     * also get a factory from buildDataSourceFactory(false), which passes no shared meter.
     */
    private o buildMediaSource(Uri uri) {
        int type = ae.k(uri.getLastPathSegment());

        e_2 extractorsFactory = new e_2();
        extractorsFactory.a(1);
        extractorsFactory.b(8);
        extractorsFactory.b(1);

        com.google.android.exoplayer2.i.d.c hlsExtractorFactory = new com.google.android.exoplayer2.i.d.c(1);

        switch (type) {
            case 1: // SmoothStreaming
                Log.d("XCIPTV_TAG","------------------------TYPE_SS");
                return new com.google.android.exoplayer2.i.e.d.a_2(
                        new com.google.android.exoplayer2.i.e.a_2.a_3(dataSourceFactory), buildDataSourceFactory(false))
                        .a(uri);
            case 0: // DASH
                Log.d("XCIPTV_TAG","------------------------TYPE_DASH");
                return new com.google.android.exoplayer2.i.c.d.c(
                        new com.google.android.exoplayer2.i.c.g.a_2(dataSourceFactory), buildDataSourceFactory(false))
                        .a(uri);
            case 2: // HLS
                Log.d("XCIPTV_TAG","------------------------TYPE_HLS");
                return new com.google.android.exoplayer2.i.d.j.a_2(dataSourceFactory)
                        .a(hlsExtractorFactory)
                        .a(uri);
            case 3: // progressive / other
                Log.d("XCIPTV_TAG","------------------------TYPE_OTHER");
                return new com.google.android.exoplayer2.i.k.a_2(dataSourceFactory)
                        .a(extractorsFactory)
                        .a(uri);
            default: {
                throw new IllegalStateException("Unsupported type: " + type);
            }
        }
    }

    /**
     * true passes the static sharedBandwidthMeter, false passes null.
     */
    private com.google.android.exoplayer2.l.h.a_2 buildDataSourceFactory(boolean useBandwidthMeter) {
        return buildDataSourceFactory(useBandwidthMeter ? sharedBandwidthMeter : null);
    }

    /**
     * Wraps the context, the given meter (possibly null) and an HTTP factory built with that same
     * meter.
     */
    private com.google.android.exoplayer2.l.h.a_2 buildDataSourceFactory(com.google.android.exoplayer2.l.m mbandwidthMeter) {
        return new com.google.android.exoplayer2.l.o(context, mbandwidthMeter, buildHttpDataSourceFactory(mbandwidthMeter));
    }

    private t.b buildHttpDataSourceFactory(com.google.android.exoplayer2.l.m mbandwidthMeter) {
        return new q(ae.a(context, Config.userAgent), mbandwidthMeter);
    }

    /**
     * Rebuilt at each playExo so the dataSourceFactory created there uses the current
     * Config.userAgent.
     */
    public void initHttpDataSourceFactory() {
        httpDataSourceFactory = new q(Config.userAgent, null,8000,8000,true);
    }


    /**
     * "Resume" seeks to resumePosition in milliseconds and plays. "From Start" seeks to 1 ms for
     * IJK and Exo or to 0 for VLC. The stored entry was already deleted by the caller, so either
     * choice is offered only once per saved position.
     */
    private void showResumeDialog() {
        LayoutInflater li = LayoutInflater.from(context);
        View promptsView = li.inflate(R.layout.xciptv_dialog, null);
        AlertDialog alertDialog = new AlertDialog.Builder(context).create();
        alertDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.parseColor("#4f000000")));
        alertDialog.setView(promptsView);

        TextView dialogText = promptsView.findViewById(R.id.txt_title_xd);
        dialogText.setText("Do you want to Resume Playback?");

        Button dialogButton = promptsView.findViewById(R.id.button_yes);
        dialogButton.setText("Resume");
        dialogButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (Config.playerType.equals("IJK")) {
                    Log.d("XCIPTV_TAG", "----Resume Position-----" + String.valueOf(resumePosition));
                    ijkPlayer.seekTo(resumePosition);
                    ijkPlayer.start();
                } else if(Config.playerType.equals("EXO")) {
                    Log.d("XCIPTV_TAG", "----Resume Position-----" + String.valueOf(resumePosition));
                    exoPlayer.a((long) resumePosition);
                    resumePlayer();
                } else if(Config.playerType.equals("VLC")) {
                    vlcPlayer.setTime(resumePosition);
                    vlcPlayer.play();
                }
                alertDialog.dismiss();
            }
        });

        Button dialogButton2 = promptsView.findViewById(R.id.button_no);
        dialogButton2.setText("From Start");
        dialogButton2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (Config.playerType.equals("IJK")) {
                    ijkPlayer.seekTo(1);
                    ijkPlayer.start();
                } else if(Config.playerType.equals("EXO")) {
                    exoPlayer.a(1L);
                    resumePlayer();
                } else if(Config.playerType.equals("VLC")) {
                    vlcPlayer.setTime(0);
                }
                alertDialog.dismiss();
            }
        });

        alertDialog.show();

    }
    /**
     * The parameter shadows the field; after stepping, the field is updated and the save block at
     * the end uses the new value. IJK and VLC cycle 0..5 and wrap at 5. Exo wraps at 4, so it
     * cycles 0..4. Example for Exo: 3 becomes 4, is applied to the view and saved as
     * "RESIZE_MODE_ZOOM", which onCreate later maps back to resize mode 4.
     */
    private void cycleAspectRatio(int aspectMode) {
        if(Config.playerType.equals("IJK")){
            if(aspectMode >= 0 && aspectMode <= 5){
                if(aspectMode == 5){
                    aspectMode = 0;
                }else {
                    aspectMode++;
                }
                this.aspectMode = aspectMode;
                ijkPlayer.setScaleType(aspectMode);
            }
        }else if (Config.playerType.equals("EXO")) {
            if(aspectMode >= 0 && aspectMode <= 5){
                if(aspectMode == 4){
                    aspectMode = 0;
                }else {
                    aspectMode++;
                }
                this.aspectMode = aspectMode;
                exoPlayerView.setResizeMode(aspectMode);
            }
        } else if (Config.playerType.equals("VLC")) {
            if(aspectMode >= 0 && aspectMode <= 5) {
                if (aspectMode == 5) {
                    aspectMode = 0;
                } else {
                    aspectMode++;
                }
                this.aspectMode = aspectMode;
                // VLC maps modes 1 to 5 to aspect ratio strings, with mode 4 using the real screen
                // size such as "1920:1080". Mode 0 sets no ratio, so the previous one stays.
                if (aspectMode == 1) {
                    vlcPlayer.setAspectRatio("4:3");//use aspect ratio 4:3
                } else if (aspectMode == 2) {
                    vlcPlayer.setAspectRatio("16:9");//use aspect ratio 16:9
                } else if (aspectMode == 3) {
                    vlcPlayer.setAspectRatio("4:3");//use aspect ratio 4:3
                } else if (aspectMode == 4) {
                    vlcPlayer.setAspectRatio(realWidth + ":" + realHeight);//use max screen
                } else if (aspectMode == 5) {
                    vlcPlayer.setAspectRatio(null);//use original aspect ratio
                }
            }
        }
        // Saves the new mode both in Config.aspectMode, which the play methods read, and as the
        // "video_resize" string onCreate reads. apply and then commit both write the same edit.
        if(aspectMode == 0){
            Config.aspectMode = 0;
            SharedPreferences.Editor editor = prefs.edit();
            editor.putString("video_resize", "RESIZE_MODE_FIT");
            editor.apply();
            editor.commit();
        }else if(aspectMode == 1){
            Config.aspectMode = 1;
            SharedPreferences.Editor editor = prefs.edit();
            editor.putString("video_resize", "RESIZE_MODE_FIXED_WIDTH");
            editor.apply();
            editor.commit();
        }else if(aspectMode == 2){
            Config.aspectMode = 2;
            SharedPreferences.Editor editor = prefs.edit();
            editor.putString("video_resize", "RESIZE_MODE_FIXED_HEIGHT");
            editor.apply();
            editor.commit();
        }else if(aspectMode == 3){
            Config.aspectMode = 3;
            SharedPreferences.Editor editor = prefs.edit();
            editor.putString("video_resize", "RESIZE_MODE_FILL");
            editor.apply();
            editor.commit();
        } else if(aspectMode == 4){
            Config.aspectMode = 4;
            SharedPreferences.Editor editor = prefs.edit();
            editor.putString("video_resize", "RESIZE_MODE_ZOOM");
            editor.apply();
            editor.commit();
        } else if(aspectMode == 5){
            Config.aspectMode = 5;
            SharedPreferences.Editor editor = prefs.edit();
            editor.putString("video_resize", "RESIZE_MODE_FIXED_HEIGHT");
            editor.apply();
            editor.commit();
        }
    }
    /**
     * Keeps whatever trackSelector.a() returns in trackSelectionParams, only when a selector
     * exists.
     */
    private void saveTrackState() {
        if (trackSelector != null) {
            trackSelectionParams = trackSelector.a();
        }
    }
    private void showToast(String message) {
        Toast.makeText(getApplicationContext(), message, Toast.LENGTH_LONG).show();
    }

    /**
     * Stores renderer indexes in the three track buttons' tags for the click handlers. Renderers
     * for which trackInfo.b(i).b is 0 are skipped. A video renderer also resets the subtitle tag
     * to 0, so a text renderer seen later wins. Example: video at 0, audio at 1, text at 2 tags
     * video 0, audio 1, subtitle 2; with no text renderer the subtitle tag stays 0.
     */
    private void tagTrackButtons() {
        if (exoPlayer == null) {
            return;
        }

        com.google.android.exoplayer2.k.e.a_2 trackInfo = trackSelector.c();
        if (trackInfo == null) {
            return;
        }

        for (int i = 0; i < trackInfo.a(); i++) {
            if (trackInfo.b(i).b == 0) {
                continue;
            }

            int rendererType = exoPlayer.b(i);
            switch (rendererType) {
                case 2: // video
                    videoTrackButton.setTag(i);
                    subtitleButton.setTag(0);
                    break;
                case 1: // audio
                    audioTrackButton.setTag(i);
                    break;
                case 3: // text
                    subtitleButton.setTag(i);
                    break;
                default:
                    break;
            }
        }
    }



    /**
     * Single-button dialog on a translucent background; OK only closes it.
     */
    private void showMessageDialog(String text) {
        LayoutInflater li = LayoutInflater.from(context);
        View promptsView = li.inflate(R.layout.xcip_dialog_single_btn, null);
        AlertDialog alertDialog = new AlertDialog.Builder(context).create();
        alertDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.parseColor("#4f000000")));
        alertDialog.setView(promptsView);

        TextView dialogText = promptsView.findViewById(R.id.txt_title_xd);
        dialogText.setText(text);

        Button dialogButton = promptsView.findViewById(R.id.button_yes);
        dialogButton.setText("OK");
        dialogButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.dismiss();
            }
        });

        alertDialog.show();
    }

    /**
     * Parses the saved EPG file off the UI thread, only when it exists in the app's data
     * directory; with no file, epgLocalChannels stays as it was.
     */
    private class LocalEpgLoadTask extends AsyncTask<Void, Void, Void> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(Void... voids) {
            return loadLocalEpg(voids);
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            onLocalEpgLoaded(aVoid);
        }

        protected Void loadLocalEpg(Void... voids) {
            File file = new File("/data/data/" + Config.packageName + "/epg.xml");
            if (file.exists()) {
                Log.d("XCIPTV_TAG","cat_epg.xml File Exist......");
                EpgLoader.EpgData epgData = EpgLoader.load();
                // The list is swapped in from the background thread; loadEpgForChannel reads it
                // later on the UI thread when the list selection changes.
                epgLocalChannels = epgData.entries;
            } else {
                Log.d("XCIPTV_TAG","cat_epg.xml File Not Exist......");
            }
            return null;
        }

        protected void onLocalEpgLoaded(Void aVoid) {
            super.onPostExecute(aVoid);

        }
    }

    /**
     * Sends the license key, package name and user agent to the API and reads the "whatsup" field.
     * A "yes" there opens the invalid-license dialog, whose OK finishes the activity. A parse
     * failure stores "failed" and shows nothing.
     */
    private class LicenseCheckTask extends AsyncTask<Void, Void, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(Void... voids) {
            return checkLicenseRemote(voids);
        }

        @Override
        protected void onPostExecute(String result) {
            onLicenseChecked(result);
        }

        protected String checkLicenseRemote(Void... params) {
            Log.d("XCIPTV_TAG", "---------License Check Running-----------");
            String url = Config.apiUrl + "ApiIPTV.php?tag=whatsup&l=" + Config.encode(Config.licenseKey) + "&b=" + context.getPackageName() + "&a=" + Config.userAgent;
            HttpFetcher sh = new HttpFetcher();
            String jsonStr = sh.fetch(url);

            try {
                JSONObject jsonObj = new JSONObject(jsonStr);
                whatsupResult = jsonObj.getString("whatsup");
            } catch (JSONException e) {
                AppLog.log("PlayStreamEPGActivity  whatsupCheck -" + e.toString());
                Log.d("XCIPTV_TAG", "Failed");
                whatsupResult = "failed";
                return "failed";
            }
            return null;
        }

        protected void onLicenseChecked(String str) {
            super.onPostExecute(str);
            // whatsupResult is set on both the success and failure paths of checkLicenseRemote, so
            // it is non-null here once the JSON parse either succeeds or throws JSONException.
            if (!whatsupResult.equals("failed") && whatsupResult.equals("yes")) {
                showInvalidLicense();
            }
        }
    }

    /**
     * Reloads the user's favourites from the database, converts each Channel into a map with the
     * same twelve keys as the channel list, and publishes them as
     * ChannelListActivity.favoritesJson. The long-press handler searches that text to decide
     * whether to add or remove a favourite.
     */
    private class FavoritesLoadTask extends AsyncTask<Void, Void, Void> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            Log.d("XCIPTV_TAG", "---------------Loading GetTVFavoritesList from Adapter ---");
        }

        @Override
        protected Void doInBackground(Void... voids) {
            return loadFavorites(voids);
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            onFavoritesLoaded(aVoid);
        }

        @Override
        protected void onCancelled() {
            super.onCancelled();
        }

        protected Void loadFavorites(Void... params) {
            // A local database object shadows the field of the same name for this background load.
            ChannelDatabase playbackDatabase = new ChannelDatabase(context);
            favoriteList = new ArrayList<HashMap<String, String>>();
            favoriteItems.clear();
            favoriteItems = playbackDatabase.getFavorites(filterMode, ChannelListActivity.userId);
            for (int i = 0; i < favoriteItems.size(); i++) {
                HashMap<String, String> map = new HashMap<>();
                map.put("num", favoriteItems.get(i).getNum());
                map.put("name", favoriteItems.get(i).getName());
                map.put("stream_type", favoriteItems.get(i).getStreamType());
                map.put("stream_id", favoriteItems.get(i).getStreamId());
                map.put("stream_icon", favoriteItems.get(i).getStreamIcon());
                map.put("epg_channel_id", favoriteItems.get(i).getEpgChannelId());
                map.put("added", favoriteItems.get(i).getAdded());
                map.put("category_id", favoriteItems.get(i).getCategoryId());
                map.put("custom_sid", favoriteItems.get(i).getCustomSid());
                map.put("tv_archive", favoriteItems.get(i).getTvArchive());
                map.put("direct_source", favoriteItems.get(i).getDirectSource());
                map.put("tv_archive_duration", favoriteItems.get(i).getTvArchiveDuration());
                favoriteList.add(map);

            }
            ChannelListActivity.favoritesJson = new JSONArray(favoriteList);
            return null;
        }

        protected void onFavoritesLoaded(Void str) {
            super.onPostExecute(str);
            // Redraws the visible rows so they reflect the updated favourites.
            channelListView.invalidateViews();
        }
    }

    /**
     * Loads the channels of categoryIds[categoryIndex] off the UI thread and replaces channelArray
     * with them, so the key handlers and list listeners then index into this category. The id
     * "99999" loads the user's favourites instead of a category.
     */
    private class CategoryChannelsLoadTask extends AsyncTask<Void, Void, Void> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(Void... voids) {
            return loadCategoryChannels(voids);
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            showCategoryChannels(aVoid);
        }

        protected Void loadCategoryChannels(Void... voids){
            // channelArray is reset to an empty array at the start, so until this load finishes,
            // the channel keys see no entries.
            channelArray = new JSONArray();

            if (categoryIds[categoryIndex].equals("99999")) {
                channelItems.clear();
                channelItems = playbackDatabase.getFavorites("default", ChannelListActivity.userId);
                channelList = new ArrayList<HashMap<String, String>>();
                for (int i = 0; i < channelItems.size(); i++) {
                    HashMap<String, String> map = new HashMap<>();
                    map.put("num", channelItems.get(i).getNum());
                    map.put("name", channelItems.get(i).getName());
                    map.put("stream_type", channelItems.get(i).getStreamType());
                    map.put("stream_id", channelItems.get(i).getStreamId());
                    map.put("stream_icon", channelItems.get(i).getStreamIcon());
                    map.put("epg_channel_id", channelItems.get(i).getEpgChannelId());
                    map.put("added", channelItems.get(i).getAdded());
                    map.put("category_id", channelItems.get(i).getCategoryId());
                    map.put("custom_sid", channelItems.get(i).getCustomSid());
                    map.put("tv_archive", channelItems.get(i).getTvArchive());
                    map.put("direct_source", channelItems.get(i).getDirectSource());
                    map.put("tv_archive_duration", channelItems.get(i).getTvArchiveDuration());
                    channelList.add(map);
                }
                channelArray = new JSONArray(channelList);
            }
            else {
                channelItems.clear();
                channelItems = playbackDatabase.getChannels("all", categoryIds[categoryIndex], "default");
                channelList = new ArrayList<HashMap<String, String>>();
                for (int i = 0; i < channelItems.size(); i++) {
                    HashMap<String, String> map = new HashMap<>();
                    map.put("num", channelItems.get(i).getNum());
                    map.put("name", channelItems.get(i).getName());
                    map.put("stream_type", channelItems.get(i).getStreamType());
                    map.put("stream_id", channelItems.get(i).getStreamId());
                    map.put("stream_icon", channelItems.get(i).getStreamIcon());
                    map.put("epg_channel_id", channelItems.get(i).getEpgChannelId());
                    map.put("added", channelItems.get(i).getAdded());
                    map.put("category_id", channelItems.get(i).getCategoryId());
                    map.put("custom_sid", channelItems.get(i).getCustomSid());
                    map.put("tv_archive", channelItems.get(i).getTvArchive());
                    map.put("direct_source", channelItems.get(i).getDirectSource());
                    map.put("tv_archive_duration", channelItems.get(i).getTvArchiveDuration());
                    channelList.add(map);
                }
                channelArray = new JSONArray(channelList);
            }
            return null;
        }

        protected void showCategoryChannels(Void str){
            super.onPostExecute(str);
            // Runs on the UI thread: sets the category title, binds a new adapter and attaches the
            // list listeners again. currentIndex is reused as the selection even though it was
            // counted in the previous list.
            categoryTitleText.setText(categoryNames[categoryIndex]);
            if (Config.contentType != "VOD") {

                ChannelListAdapter channelAdapter = new ChannelListAdapter(PlayStreamEPGActivity.this, channelList);
                channelListView.setAdapter(channelAdapter);
                channelListView.setSelection(currentIndex);
                categoryButton.requestFocus();

                channelListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
                    public boolean onItemLongClick(AdapterView<?> parent, View view,
                                                   int position, long id) {
                        Log.d("XCIPTV_TAG", "Long Pressed...");
                        try {
                            // Long press toggles a favourite. The id is looked up as the text
                            // "stream_id":"<id>" in the favourites JSON, for example
                            // "stream_id":"123", so an exact quoted match is needed.
                            // FavoritesLoadTask then reloads the favourites so the next long press
                            // sees the change.
                            String favStreamId = channelArray.getJSONObject(position).getString("stream_id");
                            if (ChannelListActivity.favoritesJson.toString().contains("\"stream_id\":\"" + favStreamId + "\"")) {
                                playbackDatabase.removeFavorite(favStreamId, ChannelListActivity.userId);
                            } else {
                                playbackDatabase.addFavorite(favStreamId, ChannelListActivity.userId);
                            }
                            new FavoritesLoadTask().execute();
                        } catch (JSONException e) {
                            AppLog.log("PlayStreamEPGActivity  TVChannelsList -" + e.toString());
                        }
                        return true;
                    }
                });

                channelListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        try {
                            // Clicking the row already playing toggles to fullscreen. The rest
                            // still runs, but the URL does not change, so the player is not
                            // restarted. Example: currentIndex 4 and a click on 4 only toggles; a
                            // click on 7 plays channel 7 and leaves the list shown.
                            if (currentIndex == position) {
                                Log.d("XCIPTV_TAG", "Single_Press");
                                toggleChannelList();
                            }

                            // Local copy shadowing the field of the same name, used only to see
                            // whether the new URL differs from the one playing.
                            String lastStreamUrl = streamUrl;
                            streamId = channelArray.getJSONObject(position).getString("stream_id");

                            if (channelArray.getJSONObject(position).getString("direct_source").equals("")) {
                                // Same URL rule as the up and down keys: the built server path
                                // when direct_source is empty, otherwise the direct_source value
                                // itself.
                                streamUrl = Encrypt.decrypt(ChannelListActivity.encServer) + "/live/" + Encrypt.decrypt(ChannelListActivity.encUser) + "/" + Encrypt.decrypt(ChannelListActivity.encPass) + "/" + streamId + "." + prefs.getString("streamFormat", null);
                                directSource = "no";

                            } else {
                                streamUrl = channelArray.getJSONObject(position).getString("direct_source");
                                directSource = "yes";
                            }
                            streamName = channelArray.getJSONObject(position).getString("name");

                            currentIndex = position;

                            if (!lastStreamUrl.equals(streamUrl)){
                                if (Config.playerType.equals("IJK")) {
                                    playIjk(streamUrl);
                                } else if (Config.playerType.equals("EXO")) {
                                    playExo(streamUrl);
                                } else if (Config.playerType.equals("VLC")) {
                                    playVlc(streamUrl);
                                }
                            }

                            Toast.makeText(getApplicationContext(), streamName, Toast.LENGTH_LONG).show();
                            programNameText.setText(streamName);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });

                channelListView.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                    public void onItemSelected(
                            AdapterView<?> parent, View view, int position, long id)
                    {
                        try {
                            // Moving the highlight onto another row shows that channel's local EPG
                            // in the focused panel under a "TV Guide For" header. Landing on the
                            // current row only restarts the 15 s timer that switches back to the
                            // normal EPG list.
                            if (position == currentIndex) {
                                scheduleEpgHide();
                            } else {
                                loadEpgForChannel(channelArray.getJSONObject(position).getString("epg_channel_id"),"yes");
                                epgHeaderText.setText("TV Guide For - " + channelArray.getJSONObject(position).getString("name"));
                                scheduleEpgHide();
                                Log.d("XCIPTV_TAG", "--------------------" + channelArray.getJSONObject(position).getString("epg_channel_id"));
                            }

                            Log.d("XCIPTV_TAG", channelArray.getJSONObject(position).getString("name"));
                        }catch (JSONException e){
                            AppLog.log("PlayStreamEPGActivity  TvChannelsList onItemSelected -" + e.toString());
                        }
                    }

                    public void onNothingSelected(AdapterView<?> parent) {

                    }
                });

                channelListView.requestFocus();
            }
        }
    }

    /**
     * Fetches the announcement for the stored app and customer ids. On success "1" it reads the
     * text, status, expiry, interval and disappear time. On any other value or a parse error it
     * falls back to interval "2" and disappear "1" minutes.
     */
    private class AnnouncementFetchTask extends AsyncTask<Void, Void, Void> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(Void... voids) {
            return fetchAnnouncement(voids);
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            showAnnouncement(aVoid);
        }

        protected Void fetchAnnouncement(Void... voids){
            announcementJson = new JSONObject();
            String url = Config.apiUrl + "ApiIPTV.php?tag=ann&aid=" + prefs.getString("appid", null) +
                    "&cid=" + prefs.getString("customerid", null);
            String jsonStr = new HttpFetcher().fetch(url);
            Log.d("XCIPTV_TAG", jsonStr);
            try {
                announcementJson = new JSONObject(jsonStr);
                announceSuccess = announcementJson.getString("success");
                if (announceSuccess.equals("1")) {
                    announcement = announcementJson.getString("announcement");
                    announceStatus = announcementJson.getString("status");
                    announceExpire = announcementJson.getString("expire");
                    announceInterval = announcementJson.getString("interval");
                    announceDisappear = announcementJson.getString("disappear");
                } else {
                    announceInterval = "2";
                    announceDisappear = "1";
                }
            } catch (JSONException e) {
                announceSuccess = "0";
                announceInterval = "2";
                announceDisappear = "1";
                AppLog.log("PlayStreamEPGActivity  GetNews -" + e.toString());
            }
            return null;
        }

        protected void showAnnouncement(Void str){
            super.onPostExecute(str);

            // announceStatus is read only when success is "1", the branch that sets it. Whatever
            // the result, the next fetch and the fade are both scheduled, so the polling keeps
            // going.
            if(announceSuccess.equals("1") && announceStatus.equals("ACTIVE")) {
                announceText.setSelected(true);
                announceText.setText("");
                announceText.setText(announcement);
                announceLayout.setAlpha(1);
            }

            scheduleAnnouncement();
            scheduleAnnounceHide();
        }
    }

    /**
     * Fetches a personal message for the decrypted user. Any success value other than "0" reads
     * the text and id, but the dialog opens only for exactly "1". A parse error sets success to
     * "0".
     */
    private class MessageFetchTask extends AsyncTask<Void, Void, Void> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(Void... voids) {
            return fetchMessage(voids);
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            showImportantMessage(aVoid);
        }

        protected Void fetchMessage(Void... voids){
            messageJson = new JSONObject();
            String url = Config.apiUrl + "ApiIPTV.php?tag=msg&aid=" + prefs.getString("appid", null) +
                    "&userid=" + Encrypt.decrypt(ChannelListActivity.encUser);
            String jsonStr = new HttpFetcher().fetch(url);
            try {
                messageJson = new JSONObject(jsonStr);
                messageSuccess = messageJson.getString("success");
                if (!messageSuccess.equals("0")) {
                    messageText = messageJson.getString("message");
                    messageId = messageJson.getString("msgid");
                }
            } catch (JSONException e) {
                messageSuccess = "0";
                AppLog.log("PlayStreamEPGActivity  Get Messages -" + e.toString());
            }
            return null;
        }

        protected void showImportantMessage(Void str){
            super.onPostExecute(str);
            if(messageSuccess.equals("1")) {
                LayoutInflater li = LayoutInflater.from(context);
                View promptsView = li.inflate(R.layout.xcip_dialog_single_btn, null);
                AlertDialog alertDialog = new AlertDialog.Builder(context).create();
                alertDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.parseColor("#4f000000")));
                alertDialog.setView(promptsView);

                TextView dialogText = promptsView.findViewById(R.id.txt_title_xd);
                dialogText.setText("Important Message!\n" + messageText);

                Button dialogButton = promptsView.findViewById(R.id.button_yes);
                dialogButton.setText("OK");
                dialogButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // After the user taps OK, MessageAckTask reports the message id back so
                        // the server can mark it as read; the reply is ignored.
                        alertDialog.dismiss();
                        new MessageAckTask().execute();
                    }
                });

                alertDialog.show();

            }
        }
    }

    private class MessageAckTask extends AsyncTask<Void, Void, Void> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(Void... voids) {
            return sendMessageAck(voids);
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            onMessageAcked(aVoid);
        }

        /**
         * The reply is not parsed; messageJson is only reset to an empty object.
         */
        protected Void sendMessageAck(Void... voids){
            messageJson = new JSONObject();
            String url = Config.apiUrl + "ApiIPTV.php?tag=msg_conf&msgid=" + messageId +
                    "&userid=" + Encrypt.decrypt(ChannelListActivity.encUser);
            new HttpFetcher().fetch(url);
            return null;
        }

        protected void onMessageAcked(Void str){
            super.onPostExecute(str);
        }
    }

    /**
     * Shows the focused EPG panel with its header in place of the normal one; showChannelList
     * swaps them back and reselects the playing row.
     */
    private void showEpgList() {
        epgHeaderText.setVisibility(View.VISIBLE);
        epgListView.setVisibility(View.GONE);
        epgFocusedListView.setVisibility(View.VISIBLE);
    }

    private void showChannelList() {
        channelListView.setSelection(currentIndex);
        epgHeaderText.setVisibility(View.GONE);
        epgListView.setVisibility(View.VISIBLE);
        epgFocusedListView.setVisibility(View.GONE);
    }

    /**
     * Each list selection restarts a 15 s timer on a new Handler, after clearing the old one; when
     * it fires, the view returns to the playing channel's normal EPG list.
     */
    private void scheduleEpgHide() {
        if(epgHideRunnable != null) {
            epgHandler.removeCallbacks(epgHideRunnable);
            epgHandler.removeCallbacksAndMessages(null);
        }

        epgHandler = new Handler();
        epgHideRunnable = new Runnable() {
            @Override
            public void run() {
                Log.d("XCIPTV_TAG","Hiding focused cat_epg view.....");
                showChannelList();
            }
        };
        epgHandler.postDelayed(epgHideRunnable, 15000);
    }

    /**
     * Builds up to 16 upcoming or current programmes for chId from the local EPG. An entry is kept
     * when its end time, shifted by the time zone offset when one is set, compares as "larger"
     * than now. The first two kept entries fill the two-line summary and, when focused is "no",
     * the channel info box. With no local data at all, one "not available" row is shown; with data
     * but no match for chId, the list is empty.
     */
    private void loadEpgForChannel(String chId, String focused){
        epgList = new ArrayList<HashMap<String, String>>();

        String currentTime_String = AppLog.now();

        if (epgLocalChannels.size()==0) {
            if (focused.equals("no")) {
                channelNameText.setText(streamName);
                programTitleText.setText(context.getString(R.string.xc_epg_not_available_for_this_channel));
                programTimeText.setText("");
            }

            HashMap<String, String> map = new HashMap<>();
            map.put("title", context.getString(R.string.xc_epg_not_available_for_this_channel));
            map.put("description", context.getString(R.string.xc_epg_not_available_for_this_channel));
            map.put("start", "Unavailable");
            map.put("end","");
            epgList.add(map);

        } else {
            String str1 = "";
            String str2 = "";
            String title1 = "", title2 = "";
            int counter = 0;
            for (int i = 0; i < epgLocalChannels.size(); i++) {
                String entryChannelId = epgLocalChannels.get(i).channelId;

                if (entryChannelId.equals(chId)) {
                    String xcstartTime, xcendTime = "";
                    if (timeShiftHours == 0 && timeShiftMinutes == 0) {
                         xcstartTime = epgLocalChannels.get(i).start;
                         xcendTime = epgLocalChannels.get(i).stop;
                    } else {
                        xcstartTime = Config.shiftXmlTime(epgLocalChannels.get(i).start,timeShiftHours,timeShiftMinutes);
                        xcendTime = Config.shiftXmlTime(epgLocalChannels.get(i).stop,timeShiftHours,timeShiftMinutes);
                    }

                    String compStats = AppLog.compare(xcendTime, currentTime_String);

                    if (compStats.equals("larger")) {
                        Log.d("XCIPTV_TAG", "start time --------------- " + Config.formatXmlTime(Config.shiftXmlTime(epgLocalChannels.get(i).start,timeShiftHours,timeShiftMinutes)));
                        // The break comes before the add, so counter values 0..15 are added: at
                        // most 16 rows.
                        if (counter > 15)
                            break;

                        if (counter == 0) {
                            title1 = epgLocalChannels.get(i).title;
                            String xcstartTime0 = Config.shiftXmlTime(epgLocalChannels.get(i).start,timeShiftHours,timeShiftMinutes);
                            String xcendTime0 = Config.shiftXmlTime(epgLocalChannels.get(i).stop,timeShiftHours,timeShiftMinutes);
                            str1 = Config.formatXmlTime(xcstartTime0) + " - " + Config.formatXmlTime(xcendTime0);

                        }
                        if (counter == 1) {
                            str2 = Config.formatXmlTime(Config.shiftXmlTime(epgLocalChannels.get(i).start,timeShiftHours,timeShiftMinutes)) + " - " + Config.formatXmlTime(Config.shiftXmlTime(epgLocalChannels.get(i).stop,timeShiftHours,timeShiftMinutes));
                            title2 = epgLocalChannels.get(i).title;
                        }
                        // Rewritten on each kept entry; after the loop it holds the first two
                        // programmes in two colours, with the second line blank when only one was
                        // kept.
                        programDescText.setText(Html.fromHtml(str1 + "<font color=\"#08BF61\"> "+ title1 +"</font><br>" + str2 + "<font color=\"#F6A607\"> " + title2 +"</font><br>"));
                        if (focused.equals("no")) {
                            channelNameText.setText(streamName);
                            programTitleText.setText(title1);
                            programTimeText.setText(str1);
                        }

                        HashMap<String, String> map = new HashMap<>();
                        map.put("title", epgLocalChannels.get(i).title);
                        map.put("description", epgLocalChannels.get(i).description);
                        map.put("start", Config.formatXmlTime(Config.shiftXmlTime(epgLocalChannels.get(i).start,timeShiftHours,timeShiftMinutes)));
                        map.put("end", Config.formatXmlTime(Config.shiftXmlTime(epgLocalChannels.get(i).stop,timeShiftHours,timeShiftMinutes)));
                        epgList.add(map);
                        counter++;
                    }

                }
            }
        }

        epgAdapter = new EpgAdapter(PlayStreamEPGActivity.this, epgList);
        // "yes" fills the focused panel used while browsing other channels; "no" fills the normal
        // EPG list for the playing channel. Either way focus stays on the channel list, and
        // clicking a programme toggles the list.
        if(focused.equals("yes")) {
            showEpgList();
            epgFocusedListView.setAdapter(epgAdapter);
            epgFocusedListView.setFocusable(false);
            channelListView.requestFocus();
            epgFocusedListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    toggleChannelList();
                }
            });
        } else {
            showChannelList();
            epgListView.setAdapter(epgAdapter);
            epgListView.setFocusable(false);
            channelListView.requestFocus();
            epgListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    toggleChannelList();
                }
            });
        }

    }

    /**
     * Requests up to 12 entries of the server's short EPG for sId through Volley and fills the
     * same views as loadEpgForChannel. Request errors are ignored, so the previous EPG stays on
     * screen. A new request queue is created for each call.
     */
    private void fetchEpg(String sId, String focused){
        String EPGURL = Encrypt.decrypt(ChannelListActivity.encServer) + "/player_api.php?username=" + Encrypt.decrypt(ChannelListActivity.encUser) + "&password=" + Encrypt.decrypt(ChannelListActivity.encPass) + "&action=get_short_epg&stream_id=" + sId + "&limit=12";
        Log.d("XCIPTV_TAG", "get_short_epg stream_id=" + sId);

        JsonObjectRequest EPGRequest = new JsonObjectRequest(Request.Method.GET, EPGURL, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    epgList = new ArrayList<HashMap<String, String>>();
                    JSONArray objEpgList = response.getJSONArray("epg_listings");
                    // An empty "epg_listings" array gives one "not available" row and, when not
                    // focused, clears the programme time.
                    if (objEpgList.length() == 0) {

                        if (focused.equals("no")) {
                            channelNameText.setText(streamName);
                            programTitleText.setText(context.getString(R.string.xc_epg_not_available_for_this_channel));
                            programTimeText.setText("");
                        }

                        HashMap<String, String> map = new HashMap<>();
                        map.put("title", context.getString(R.string.xc_epg_not_available_for_this_channel));
                        map.put("description", context.getString(R.string.xc_epg_not_available_for_this_channel));
                        map.put("start", context.getString(R.string.xc_unavailable));
                        map.put("end","");
                        epgList.add(map);

                    } else {
                        // The two-line summary formats the server times with no time zone shift,
                        // while the channel info box and the rows below shift them by
                        // timeShiftHours and timeShiftMinutes.
                        String pString = Config.formatTime(objEpgList.getJSONObject(0).getString("start")) + " - " + Config.formatTime(objEpgList.getJSONObject(0).getString("end"));
                        // A listing with one entry leaves the second summary line empty instead of
                        // reading index 1.
                        String pString2 = objEpgList.length() < 2 ? "" : Config.formatTime(objEpgList.getJSONObject(1).getString("start")) + " - " + Config.formatTime(objEpgList.getJSONObject(1).getString("end"));


                        String epgTitle1 = Config.decodeText(objEpgList.getJSONObject(0).getString("title"));
                        String epgTitle2 = objEpgList.length() < 2 ? "" : Config.decodeText(objEpgList.getJSONObject(1).getString("title"));

                        programDescText.setText(Html.fromHtml(pString + "<font color=\"#08BF61\"> "+ epgTitle1 +"</font><br>" + pString2 + "<font color=\"#F6A607\"> " + epgTitle2 +"</font><br>"));


                        String epgTitleCurr = objEpgList.getJSONObject(0).getString("title");
                        String epgStartCurr = Config.shiftTime(objEpgList.getJSONObject(0).getString("start"),timeShiftHours,timeShiftMinutes);
                        String epgEndCurr = Config.shiftTime(objEpgList.getJSONObject(0).getString("end"),timeShiftHours,timeShiftMinutes);



                        if (focused.equals("no")) {
                            channelNameText.setText(streamName);
                            programTitleText.setText(Config.decodeText(epgTitleCurr));
                            programTimeText.setText(Config.formatTime(epgStartCurr) + " - " + Config.formatTime(epgEndCurr));
                        }

                        for (int i = 0; i < objEpgList.length(); i++) {
                            JSONObject c = objEpgList.getJSONObject(i);

                            HashMap<String, String> map = new HashMap<>();
                            map.put("title", Config.decodeText(c.getString("title")));
                            map.put("description", Config.decodeText(c.getString("description")));
                            map.put("start", Config.formatTime(Config.shiftTime(objEpgList.getJSONObject(i).getString("start"),timeShiftHours,timeShiftMinutes)));
                            map.put("end", Config.formatTime(Config.shiftTime(objEpgList.getJSONObject(i).getString("end"),timeShiftHours,timeShiftMinutes)));
                            epgList.add(map);

                        }
                    }
                    epgAdapter = new EpgAdapter(PlayStreamEPGActivity.this, epgList);
                    if(focused.equals("yes")) {
                        showEpgList();
                        epgFocusedListView.setAdapter(epgAdapter);
                        epgFocusedListView.setFocusable(false);
                        channelListView.requestFocus();
                        epgFocusedListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                            @Override
                            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                toggleChannelList();
                            }
                        });
                    } else {
                        showChannelList();
                        epgListView.setAdapter(epgAdapter);
                        epgListView.setFocusable(false);
                        channelListView.requestFocus();
                        epgListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                            @Override
                            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                toggleChannelList();
                            }
                        });
                    }

                } catch (JSONException e) {
                    AppLog.log("PlayStreamEPGActivity  getEPG -" + e.toString());
                }
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {

            }
        });

        Volley.newRequestQueue(this.context).add(EPGRequest);
    }

    /**
     * Pressing OK closes the dialog and then ends the activity.
     */
    private void showInvalidLicense() {

        LayoutInflater li = LayoutInflater.from(this.context);
        View promptsView = li.inflate(R.layout.xcip_dialog_single_btn, null);
        AlertDialog alertDialog = new AlertDialog.Builder(this.context).create();
        alertDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.parseColor("#4f000000")));
        alertDialog.setView(promptsView);

        TextView dialogText = promptsView.findViewById(R.id.txt_title_xd);
        dialogText.setText("Your License is invalid");

        Button dialogButton = promptsView.findViewById(R.id.button_yes);
        dialogButton.setText("OK");
        dialogButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.dismiss();
                finish();
            }
        });

        alertDialog.show();

    }

    /**
     * Releases any earlier VLC player and builds a new LibVLC instance, player and media for url,
     * attached to surfaceView. The window is sized for the current layoutMode. The saved volume is
     * applied and playback starts, followed by the same EPG or resume handling as the other
     * engines.
     */
    private void playVlc(String url){
        releasePlayer();
        lastUpdateTime = dateFormat.format(new Date());
        ArrayList<String> options = new ArrayList<String>();
        options.add("-vvv");
        options.add("--live-caching==1500");
        options.add("--file-caching=1500");
        options.add("--input-fast-seek");


        libVlc = new LibVLC(context,options);
        surfaceHolder = surfaceView.getHolder();

        surfaceHolder.setKeepScreenOn(true);
        surfaceHolder.addCallback(new SurfaceHolder.Callback() {
            @Override
            public void surfaceCreated(SurfaceHolder holder) {

            }
            @Override
            public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {

            }
            @Override
            public void surfaceDestroyed(SurfaceHolder holder) {

            }
        });

        vlcPlayer = new MediaPlayer(libVlc);
        libVlc.setUserAgent(Config.userAgent, Config.userAgent);
        vlcMedia = new Media(libVlc, Uri.parse(url));
        vlcMedia.addOption(":network-caching=1500");
        vlcMedia.addOption(":no-sout-all");
        vlcMedia.addOption(":sout-keep");

        vlcPlayer.setMedia(vlcMedia);

        vlcOut = vlcPlayer.getVLCVout();
        vlcOut.setVideoView(surfaceView);
        vlcOut.attachViews();

        // The window must match the current layout because the VLC surface size is set explicitly,
        // not taken from the holder.
        if (layoutMode.equals("epg")) {
            setVlcEpgLayout();
        } else {
            setVlcFullscreen();
        }

        vlcPlayer.setEventListener(new MediaPlayer.EventListener() {
            @Override
            public void onEvent(VLCEvent event) {
                handleEvent((MediaPlayer.Event)event);
            }

            public void handleEvent(MediaPlayer.Event event) {

                switch (event.type) {
                    case MediaPlayer.Event.Opening:
                        Log.i("XCIPTV_TAG", "Event Opening");
                        progressBar.setVisibility(View.VISIBLE);
                        break;
                    case MediaPlayer.Event.Playing:
                        Log.i("XCIPTV_TAG", "Event Playing");
                        progressBar.setVisibility(View.GONE);
                        break;
                    case MediaPlayer.Event.Paused:
                        Log.i("XCIPTV_TAG", "Event Paused");
                        progressBar.setVisibility(View.GONE);
                        break;
                    // A Stopped event calls playVlc again with the same url, so playback restarts
                    // each time the stream stops.
                    case MediaPlayer.Event.Stopped:
                        Log.i("XCIPTV_TAG", "Event Stopped");
                        playVlc(url);
                        progressBar.setVisibility(View.GONE);
                        break;
                    case MediaPlayer.Event.Buffering:
                        Log.i("XCIPTV_TAG", "Event Buffering=" + event.getBuffering());
                        break;
                }
            }
        });

        // VLC volume is 0..100; without a saved "last_volume" it starts at 90, and a stored "40"
        // gives 40 on both the player and the seek bar.
        float lastVolume = 90.5f;
        int volume = 90;
        if (prefs.contains("last_volume")) {
            volume = Integer.parseInt(prefs.getString("last_volume", null));
            lastVolume = volume;
        }
        vlcPlayer.setVolume((int)lastVolume);
        audioSeekBar.setProgress(volume);

        vlcPlayer.play();

        if (Config.contentType.equals("TV") || Config.contentType.equals("FAV")) {
            fetchEpg(streamId, "no");
        } else if (Config.contentType.equals("VOD")) {
            programDescText.setText(programDesc);
            resumePosition = playbackDatabase.getResume(ChannelListActivity.userId + "-" + streamId, "VLC");
            if (resumePosition > 0) {
                Log.d("XCIPTV_TAG", "VOD Resume Found resumePosition = "+ String.valueOf(resumePosition));
                playbackDatabase.deleteResume(ChannelListActivity.userId + "-" + streamId);
                showResumeDialog();
            }
            startSeekbarUpdate();
        } else if (Config.contentType.equals("SERIES")) {
            programDescText.setText(programDesc);
            resumePosition = playbackDatabase.getResume(ChannelListActivity.userId + "-" + streamId, "VLC");
            if (resumePosition > 0) {
                Log.d("XCIPTV_TAG", "SERIES Resume Found resumePosition = "+ String.valueOf(resumePosition));
                playbackDatabase.deleteResume(ChannelListActivity.userId + "-" + streamId);
                showResumeDialog();
            }
            startSeekbarUpdate();
        }
    }

    /**
     * Translates touches on the top layer: a confirmed single tap toggles the channel list in list
     * mode, and in fullscreen shows the control bar. Double taps, scrolls and flings are consumed
     * without action.
     */
    class PlayerGestureListener extends GestureDetector.SimpleOnGestureListener {


        @Override
        public boolean onDown(MotionEvent e) {
            Log.d("XCIPTV_TAG", "onDown: ");

            // don't return false here or else none of the other
            // gestures will work
            return true;
        }

        @Override
        public boolean onSingleTapConfirmed(MotionEvent e) {
            Log.i("XCIPTV_TAG", "onSingleTapConfirmed: ");

            // onSingleTapConfirmed fires only after the double-tap window passes, so a double tap
            // does not also toggle the list.
            if (viewMode.equals("1")) {
                toggleChannelList();
            } else {
                showMediaControls();
            }
            return true;
        }

        @Override
        public void onLongPress(MotionEvent e) {
            Log.i("XCIPTV_TAG", "onLongPress-----: ");
        }

        @Override
        public boolean onDoubleTap(MotionEvent e) {
            Log.i("XCIPTV_TAG", "onDoubleTap: ");
            return true;
        }

        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            Log.i("XCIPTV_TAG", "onScroll: ");
            return true;
        }

        @Override
        public boolean onFling(MotionEvent event1, MotionEvent event2,
                               float velocityX, float velocityY) {
            Log.d("XCIPTV_TAG", "onFling: ");
            return true;
        }
    }

}
