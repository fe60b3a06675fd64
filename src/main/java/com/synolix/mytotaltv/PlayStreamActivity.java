package com.synolix.mytotaltv;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.media.AudioManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.Pair;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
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
import com.google.android.exoplayer2.i.x;
import com.google.android.exoplayer2.i_2;
import com.google.android.exoplayer2.k_2;
import com.google.android.exoplayer2.l.o;
import com.google.android.exoplayer2.l.q;
import com.google.android.exoplayer2.l.t;
import com.google.android.exoplayer2.m.ae;
import com.google.android.exoplayer2.ui.TrackSelectionView;
import com.google.android.exoplayer2.z;
import com.synolix.mytotaltv.db.ChannelDatabase;
import com.synolix.mytotaltv.db.DatabaseHelper;
import com.synolix.mytotaltv.encryption.Encrypt;
import com.synolix.mytotaltv.epg.EPGActivity;
import com.synolix.mytotaltv.ijkplayer.listener.IjkEventListener;
import com.synolix.mytotaltv.ijkplayer.listener.IjkSetupListener;
import com.synolix.mytotaltv.ijkplayer.xciptvPlayer;
import com.synolix.mytotaltv.model.Account;
import com.synolix.mytotaltv.model.Channel;
import com.synolix.mytotaltv.util.Config;
import com.synolix.mytotaltv.util.HttpFetcher;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import tv.danmaku.ijk.media.player.IMediaPlayer;

public class PlayStreamActivity extends Activity {

    private static final String TAG = "PLAYER_TAG";

    Account account;
    /**
     * Field initialisers run during construction, so this already holds the activity; inner
     * listeners and AsyncTasks use it for dialogs, string resources and the Volley queue.
     */
    Context context = this;
    DatabaseHelper databaseHelper;
    /**
     * channelDb serves favourites (addFavorite, getFavorites), while watchHistoryDb serves resume
     * positions (getResume, addResume, deleteResume); both are separate ChannelDatabase objects on
     * the same context.
     */
    ChannelDatabase channelDb;
    ChannelDatabase watchHistoryDb;

    /**
     * streamUrl, channelName and streamId always describe the stream now playing and are rewritten
     * together whenever the channel changes; channelsJson keeps the raw list string taken from the
     * intent.
     */
    public String streamUrl, channelName, streamId, channelsJson = null;
    SharedPreferences prefs;
    SharedPreferences.Editor prefsEditor;
    /**
     * The list that DPAD up/down walks by channelIndex and that list clicks index into;
     * ChannelListTask replaces it when a category loads, so channelIndex then refers to positions
     * in the new category.
     */
    JSONArray channelsArray;
    JSONArray categoriesArray;
    JSONObject announcementJson, messageJson;
    public float density;
    SimpleDateFormat dateFormat;
    DisplayMetrics displayMetrics;
    FrameLayout topLayer, addFavLayer, sideListLayout, announcementLayer, videoVolumeHolder, audioVolumeHolder;
    ProgressBar progressBar;
    TextView fastForwardText, categoryNameText, announcementText;
    ListView channelListView;
    SeekBar audioSeekBar, videoVolumeSeekBar;
    Button addFavButton, cancelFavButton, epgButton, catUpDownButton;
    ArrayList<Channel> channelList = new ArrayList<>();
    ArrayList<HashMap<String, String>> channelItems, tempChannelItems;
    public String announcementMessage, announcementStatus, announcementExpire, announcementInterval, announcementDisappear;
    public String messageText, messageId;

    /**
     * sidebarState is "1" while the channel sidebar is open and "0" while closed; lastActiveTime
     * is a dateFormat string reset on each play call and read back by checkSleepTimer.
     */
    public String sidebarState, lastActiveTime;
    /**
     * Position of the current stream inside channelsArray; it starts from the intent's "position"
     * extra and is kept between 0 and length - 1 by the zapping checks.
     */
    int channelIndex;
    /**
     * Parallel arrays built from the intent's category_list, both indexed by categoryPosition; the
     * id is sent to the server and the name is shown and checked for adult content.
     */
    public String[] categoryIds;
    public String[] categoryNames;
    //Video
    ImageButton playButton, forwardButton, rewindButton, zoomButton, subtitleButton, audioTrackButton, videoTrackButton;

    private GestureDetector gestureDetector;
    private com.google.android.exoplayer2.ui.c playerView;
    public String announcementSuccess;
    public String directSourceFlag;
    public String messageSuccess;
    int screenHeight, screenWidth;
    /**
     * Each Handler here is paired with the Runnable on the matching position of the next line;
     * both are assigned together, which is why cancelCallbacks tests only the runnable before
     * using its handler.
     */
    Handler checkPlayerHandler, announcementHandler, hideAnnouncementHandler, reannounceHandler, seekHandler;
    Runnable checkPlayerRunnable, announcementRunnable, hideAnnouncementRunnable, reannounceRunnable, seekRunnable;
    TextView startTimeText, endTimeText, programNameText, programDescText;

    //Video
    private boolean playWhenReady;
    /**
     * Built by playExo and set back to null by releasePlayer; the key, seek and history code calls
     * it without a null check, so in ExoPlayer mode those paths need playExo to have run first.
     */
    private ag player;
    private ah.b timelineWindow;
    q httpDataSourceFactory;
    private com.google.android.exoplayer2.k.c trackSelector;
    private x lastTrackGroups;
    private com.google.android.exoplayer2.k.c.c_2 trackSelectionParams;
    /**
     * Saved position read from watchHistoryDb when a VOD or series starts; any value above 0
     * brings up the resume dialog, which seeks to it unchanged.
     */
    int resumePosition = 0;
    SeekBar videoSeekBar;
    private String programDesc;
    FrameLayout mediaControlLayout, infoLayout;
    Handler seekbarUpdateHandler, hideControlsHandler, volumeHandler, hideVolumeHandler, longPressHandler, holdSeekbarHandler;
    Runnable seekbarUpdater, hideControlsRunnable, volumeRunnable, hideVolumeRunnable, longPressRunnable, holdSeekbarRunnable;
    //Audio Manager
    AudioManager audioManager;
    /**
     * Working copy of the ExoPlayer volume, kept between 0 and 1 and moved in steps of 0.1 by the
     * DPAD handlers, which also store it as a whole percentage under last_volume.
     */
    float volume;

    /**
     * Cleared while the controls are shown on demand so the one-second updater does not overwrite
     * a seekbar the user is moving; startHoldSeekbar sets it again after ten seconds.
     */
    boolean seekbarAutoUpdate = true;
    /**
     * Static, so every activity instance shares one meter; it is handed to the default adaptive
     * selection factory and, on request, to built data source factories.
     */
    private static final com.google.android.exoplayer2.l.m defaultBandwidthMeter = new com.google.android.exoplayer2.l.m();
    com.google.android.exoplayer2.k.g.a_2 adaptiveTrackSelectionFactory;
    h_2 renderersFactory;
    com.google.android.exoplayer2.i.m mediaSource;
    private com.google.android.exoplayer2.l.h.a_2 dataSourceFactory;
    /**
     * One of "stopped", "playing", "paused" or "buffering"; the ExoPlayer state listener and the
     * play button both write it, and the play button reads it to decide between pause and resume.
     */
    public String playbackState = "stopped";
    ImageButton leftCatButton, rightCatButton;
    int pendingIndex = 0;
    int categoryPosition = 0;
    ArrayList<Object> pendingItems = new ArrayList<>();


    private xciptvPlayer ijkPlayer;
    /**
     * "yes" while a long press on forward or rewind keeps seeking every second; the play button
     * reads it to stop that loop instead of toggling playback.
     */
    private String longPressState = "no";

    /**
     * Stays "0" unless a SERIES intent supplies "id"; saveWatchHistory and the resume lookup use
     * it to key series positions per account.
     */
    private String seriesId = "0";
    public String[] seriesTitles;
    /**
     * Resize index shared by both engines; for ExoPlayer 0 to 4 map to FIT, FIXED_WIDTH,
     * FIXED_HEIGHT, FILL and ZOOM as in onCreate and cycleResizeMode, while IJK also uses 5.
     */
    int scaleMode = 0;

    //Declare a subclass of SimpleOnGestureListener
    class PlayerGestureListener extends GestureDetector.SimpleOnGestureListener {
        /**
         * Returning true for the down event is what lets GestureDetector go on to report the
         * confirmed tap and long press for the same touch.
         */
        @Override
        public boolean onDown(MotionEvent event) {
            Log.d(TAG, "onDown: ");
            return true;
        }

        /**
         * A confirmed single tap is one not followed by a second tap, so a double tap reaches
         * neither branch. Nothing happens while the favourites layer is shown; VOD and SERIES
         * bring up the transport bar, and every other type opens or closes the sidebar.
         */
        @Override
        public boolean onSingleTapConfirmed(MotionEvent event) {
            Log.i(TAG, "onSingleTapConfirmed: ");

            if (!addFavLayer.isShown()) {

                if (Config.contentType.equals("VOD") || Config.contentType.equals("SERIES") ) {
                    //Show Media Controls Temporarily
                    mediaControlLayout.setVisibility(View.VISIBLE);
                    adjustButtonLayout();
                    showMediaControlsTemporarily();


                } else {
                    toggleSidebar();
                }


            }

            return true;
        }

        /**
         * Long press opens or closes the add-favourite layer only for TV; FAV reaches the same
         * layer through a long DPAD centre press in dispatchKeyEvent.
         */
        @Override
        public void onLongPress(MotionEvent event) {
            Log.i(TAG, "onLongPress-----: ");
            if (Config.contentType.equals("TV")) {
                toggleAddFavLayer();
            }
            return;
        }

        /**
         * Consuming double taps, scrolls and flings keeps them from being read as anything else;
         * they only log.
         */
        @Override
        public boolean onDoubleTap(MotionEvent e) {
            Log.i(TAG, "onDoubleTap: ");
            return true;
        }

        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            Log.i(TAG, "onScroll: ");
            return true;
        }

        @Override
        public boolean onFling(MotionEvent event1, MotionEvent event2, float velocityX, float velocityY) {
            Log.d(TAG, "onFling: ");
            return true;
        }
    }
    //Touch Listener
    View.OnTouchListener touchListener = new View.OnTouchListener() {
        // Every touch on topLayer goes to the shared GestureDetector, and its answer decides
        // whether the touch is consumed.
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            return gestureDetector.onTouchEvent(event);
        }
    };

    /**
     * Order matters here: the font scale is fixed before setContentView so inflated text uses it,
     * the account is loaded before any URL is built, the engine is chosen before the list and
     * timers start, and in ExoPlayer mode playback itself only begins in onResume, which the
     * framework calls after onCreate.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keep the font scale fixed
        resetFontScale(getResources().getConfiguration());

        setContentView(R.layout.activity_play_stream);
        prefs = context.getSharedPreferences(Config.packageName, Context.MODE_PRIVATE);
        prefsEditor = prefs.edit();

        databaseHelper = new DatabaseHelper(this);
        channelDb = new ChannelDatabase(context);
        watchHistoryDb = new ChannelDatabase(context);

        // The account supplies the id for favourites and history keys and the encrypted server,
        // user and password used to build every stream and API URL, so later code expects it to be
        // non-null.
        account = databaseHelper.getAccount(Config.CURRENT_ACCOUNT);

        // Width and height are taken once here; the sidebar width and slide distance in
        // toggleSidebar are fractions of screenWidth.
        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        screenHeight = metrics.heightPixels;
        screenWidth = metrics.widthPixels;
        // Start with the sidebar marked closed and a one-minute announcement interval, which sets
        // the delay of the first announcement check below.
        sidebarState = "0";
        channelIndex = 0;
        announcementInterval = "1";
        gestureDetector = new GestureDetector(this, new PlayerGestureListener());

        // Both lastActiveTime and checkSleepTimer go through this one formatter, so a stored time
        // always parses back with the same pattern.
        dateFormat = new SimpleDateFormat("MM/dd/yyyy HH:mm:ss");
        displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        density = getResources().getDisplayMetrics().density;
        // TextViews
        categoryNameText = findViewById(R.id.txt_cat_name_player);
        categoryNameText.setText(Config.categoryName.toUpperCase());

        fastForwardText = findViewById(R.id.txt_fastforward);
        fastForwardText.setVisibility(View.GONE);

        progressBar = findViewById(R.id.progress_bar);
        progressBar.setVisibility(View.INVISIBLE);
        audioSeekBar = findViewById(R.id.seekBar_audio_volume);
        audioSeekBar.setMax(100);
        videoVolumeSeekBar = findViewById(R.id.seekBar_video_volume);
        videoVolumeSeekBar.setMax(100);
        addFavButton = findViewById(R.id.btn_add_fav_player);
        epgButton = findViewById(R.id.btn_epg_player);
        addFavButton.setFocusable(true);

        cancelFavButton = findViewById(R.id.btn_cancel_fav_player);
        addFavLayer = findViewById(R.id.layout_add_fav_player);
        addFavLayer.setVisibility(View.GONE);
        sideListLayout = findViewById(R.id.layout_side_list_player);
        topLayer = findViewById(R.id.layout_player_top_layer);
        topLayer.setOnTouchListener(touchListener);
        topLayer.setFocusable(true);

        announcementLayer = findViewById(R.id.layout_ann_player);
        audioVolumeHolder = findViewById(R.id.layout_seekbar_holder);
        audioVolumeHolder.setVisibility(View.GONE);
        videoVolumeHolder = findViewById(R.id.layout_seekbar_holder_video);
        videoVolumeHolder.setVisibility(View.GONE);
        announcementText = findViewById(R.id.txt_announce_player);
        announcementText.setSelected(true);
        channelListView = findViewById(R.id.listview_ch);
        catUpDownButton = findViewById(R.id.btn_cat_up_down);
         // Media Controller
        playButton = findViewById(R.id.btn_p_play);
        forwardButton = findViewById(R.id.btn_p_forward);
        rewindButton = findViewById(R.id.btn_p_rewind);
        zoomButton = findViewById(R.id.btn_p_zoom);
        subtitleButton = findViewById(R.id.btn_p_sub);
        audioTrackButton = findViewById(R.id.btn_p_audio);
        videoTrackButton = findViewById(R.id.btn_p_video);
        leftCatButton = findViewById(R.id.btn_left_cat);
        rightCatButton = findViewById(R.id.btn_right_cat);


        catUpDownButton.setFocusable(true);
        leftCatButton.setFocusable(false);
        rightCatButton.setFocusable(false);

        // catFocusState mirrors whether catUpDownButton holds focus; onKeyUp reads it so DPAD left
        // and right change category only while that button is focused.
        catUpDownButton.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    catFocusState = "yes";
                    Log.e(TAG,"btn_cat_up_down focused");
                } else {
                    catFocusState = "no";
                    Log.e(TAG,"btn_cat_up_down not focused");

                }
            }
        });
        infoLayout = findViewById(R.id.layout_info);

        mediaControlLayout = findViewById(R.id.layout_mediacontrol);

        startTimeText = findViewById(R.id.txt_start_time);
        endTimeText = findViewById(R.id.txt_end_time);
        programNameText = findViewById(R.id.txt_program_name);
        programDescText = findViewById(R.id.txt_program_desc) ;

        videoSeekBar = findViewById(R.id.seekbar_video);

        playButton.setBackgroundResource(R.drawable.btn_player_pause);

        mediaControlLayout.setVisibility(View.GONE);
        // The sidebar takes 30% of the screen width, for example 576 px on a 1920 px screen;
        // toggleSidebar slides it out by 40%, which is more than its own width.
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) sideListLayout.getLayoutParams();
        int newWidth = (int) (screenWidth * 0.3);
        params.width = newWidth;
        sideListLayout.setLayoutParams(params);

        // The launching intent must carry name, streamurl, stream_id, direct_source and a numeric
        // position string; program_desc is read only for VOD and SERIES.
        Bundle extras = getIntent().getExtras();

        channelName = extras.getString("name");
        streamUrl = extras.getString("streamurl");
        streamId = extras.getString("stream_id");
        directSourceFlag = extras.getString("direct_source");

        // On-demand content hides the channel sidebar and shows the seekbar, time labels and
        // transport buttons; live types keep those controls hidden.
        if (Config.contentType.equals("VOD") || Config.contentType.equals("SERIES")) {

            programDesc = extras.getString("program_desc");
            sideListLayout.setVisibility(View.GONE);
            showMediaControls();
        } else {

            hideMediaControls();

        }
        programNameText.setText(channelName);
        // The position extra is a string, so "4" becomes index 4; a non-numeric value throws here.
        channelIndex = Integer.parseInt(extras.getString("position"));

        // Initialize volume control
        audioManager = (AudioManager) getApplicationContext().getSystemService(Context.AUDIO_SERVICE);

        // A saved "whichplayer" of "IJK" selects IJK, and any other saved value selects EXO;
        // without the key, Config.playerType keeps its current value.
        if (prefs.contains("whichplayer")) {
            if (prefs.getString("whichplayer", null).equals("IJK")) {
                Config.playerType = "IJK";
            } else {
                Config.playerType = "EXO";
            }
        }


        ijkPlayer = findViewById(R.id.player);
        playerView = findViewById(R.id.player_view4);

        // The IJK path starts playback right away with the saved Config.aspectMode; the ExoPlayer
        // path only restores the resize mode and prepares the HTTP factory, leaving playback to
        // onResume.
        if (Config.playerType.equals("IJK")){
            scaleMode = Config.aspectMode;
            playerView.setVisibility(View.GONE);
            ijkPlayer.getControl().setIMediaPlayerControl(null);
            //IjkPlayer Listeners
            setupIjkListeners();
            playIjk(streamUrl);
        } else {
            //Exo Player Set Listeners
            ijkPlayer.setVisibility(View.GONE);
            playerView.setUseController(false);
            // Maps the saved resize name to its index; a missing preference or unknown name both
            // fall back to 3, the FILL mode, using the same names cycleResizeMode writes.
            String cycleResize;
            if (prefs.contains("video_resize")) {
                cycleResize = prefs.getString("video_resize", null);
            } else {
                cycleResize = "RESIZE_MODE_FILL";
            }
            if (cycleResize.equals("RESIZE_MODE_FILL")) {
                scaleMode = 3;
            } else if (cycleResize.equals("RESIZE_MODE_FIT")) {
                scaleMode = 0;
            } else if (cycleResize.equals("RESIZE_MODE_FIXED_WIDTH")) {
                scaleMode = 1;
            } else if (cycleResize.equals("RESIZE_MODE_FIXED_HEIGHT")) {
                scaleMode = 2;
            } else if (cycleResize.equals("RESIZE_MODE_ZOOM")) {
                scaleMode = 4;
            } else {
                scaleMode = 3;
            }
            playerView.setResizeMode(scaleMode);
            // playExo wraps this factory for every stream, so it has to exist before the first
            // onResume.
            initHttpDataSourceFactory();
        }

        Intent intent = getIntent();

        // TV and FAV get the category-filtered list, RADIO, CATCHUP and SERIES get the plain list,
        // and VOD gets none, leaving channelsArray null; the VOD key paths never touch it.
        if (Config.contentType.equals("TV") || Config.contentType.equals("FAV") ) {

            channelsJson = intent.getStringExtra("c_array_filtered");
            try {
                channelsArray = new JSONArray(channelsJson);
            } catch (JSONException e) {
                e.printStackTrace();
            }

        } else if (Config.contentType.equals("RADIO") || Config.contentType.equals("CATCHUP")) {
            channelsJson = intent.getStringExtra("c_array");
            try {
                channelsArray = new JSONArray(channelsJson);
            } catch (JSONException e) {
                e.printStackTrace();
            }

        } else if (Config.contentType.equals("SERIES")) {
            channelsJson = intent.getStringExtra("c_array");
            seriesId = intent.getStringExtra("id");
            try {
                channelsArray = new JSONArray(channelsJson);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // Extract the names from the JSON and append them to a string array
            seriesTitles = new String[channelsArray.length()];
            // One upper-cased title per episode entry; an entry without "title" only logs, leaving
            // null at its index.
            for (int i = 0; i < channelsArray.length(); i++) {
                // Get current json object
                try {
                    JSONObject c = channelsArray.getJSONObject(i);

                    String title = c.getString("title");

                    // Put the data to array
                    seriesTitles[i] = title.toUpperCase();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }

        // The sleep check and the category arrays exist only for live TV and favourites.
        if (Config.contentType.equals("TV") || Config.contentType.equals("FAV")) {

            // The runnable re-posts itself before checking, so the chain keeps going every 300000
            // ms (five minutes) until its callbacks are removed.
            checkPlayerHandler = new Handler();
            checkPlayerRunnable = new Runnable() {
                public void run() {
                    // Check again every 5 mins
                    checkPlayerHandler.postDelayed(checkPlayerRunnable, 300000);
                    Log.d(TAG, "CheckPlayerHander Checking...");
                    checkSleepTimer();
                }
            };
            // The first check comes after 60000 ms, by which time a play call has set
            // lastActiveTime.
            checkPlayerHandler.postDelayed(checkPlayerRunnable, 60000); //first check after 1 min

            // Each category object must hold category_name and category_id; a bad entry leaves
            // nulls at its index in both arrays.
            String categoryList = intent.getStringExtra("category_list");
            try {
                categoriesArray = new JSONArray(categoryList);
                // Extract the names from the JSON and append them to a string array
                categoryIds = new String[categoriesArray.length()];
                categoryNames = new String[categoriesArray.length()];

                for (int i = 0; i < categoriesArray.length(); i++) {
                    // Get current json object
                    try {
                        JSONObject c = categoriesArray.getJSONObject(i);

                        String name = c.getString("category_name");
                        String id = c.getString("category_id");

                        // Put the data to array
                        categoryNames[i] = name;
                        categoryIds[i] = id;

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // indexOf uses equals, so Config.categoryName must match a category name exactly,
            // including case, for categoryPosition to point at the list being shown.
            categoryPosition = Arrays.asList(categoryNames).indexOf(Config.categoryName);
            Log.d(TAG,"-------------------"+String.valueOf(categoryPosition));
            Log.d(TAG,"----------Config.categoryName--------"+String.valueOf(Config.categoryName));
        }

        // toggleSidebar picks open or closed from the sidebar's current on-screen bounds, so this
        // call flips whatever state the layout starts in.
        if (!addFavLayer.isShown()) {
            toggleSidebar();
        }

        // The announcement layer stays transparent until AnnouncementTask shows an active message.
        announcementLayer.setAlpha(0);

        //Start announcement task loop
        announcementHandler = new Handler();
        // This first run is the only one on announcementHandler; after it, each AnnouncementTask
        // schedules the next through scheduleAnnouncementReload.
        announcementRunnable = new Runnable() {
            public void run() {
                Log.d(TAG, "Announcement Checking...");
                new AnnouncementTask().execute();
            }
        };
        // The delay is the interval in minutes times 60000, so the initial "1" gives 60000 ms.
        announcementHandler.postDelayed(announcementRunnable, Integer.parseInt(announcementInterval) * 60000);

        //Check For Important Message
        new MessageTask().execute();

        //region BTN Clicks

        addFavButton.setOnClickListener(new View.OnClickListener() {
            // Stores the current streamId as a favourite of this account, then closes the layer.
            @Override
            public void onClick(View view) {
                channelDb.addFavorite(streamId, account.getId());
                toggleAddFavLayer();
            }
        });

        // Forces the global content type back to TV before opening the guide and closes this
        // player, with CLEAR_TOP removing activities above an existing guide.
        epgButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Config.contentType="TV";
                Intent intent = new Intent(PlayStreamActivity.this, EPGActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                finish();
                }
        });

        cancelFavButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                toggleAddFavLayer();
            }
        });

        // Each press moves to the next resize mode and saves it through cycleResizeMode.
        zoomButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                cycleResizeMode(scaleMode);
            }
        });

        //Track buttons are only shown for Exo Player
        if (Config.playerType.equals("EXO")) {
            // Track selection relies on the ExoPlayer track selector, so the three track buttons
            // are visible only in that mode.
            subtitleButton.setVisibility(View.VISIBLE);
            videoTrackButton.setVisibility(View.VISIBLE);
            audioTrackButton.setVisibility(View.VISIBLE);
        } else {
            subtitleButton.setVisibility(View.GONE);
            videoTrackButton.setVisibility(View.GONE);
            audioTrackButton.setVisibility(View.GONE);
        }
        //Setup Listeners
        subtitleButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Saves the selector parameters and re-tags the buttons with renderer indexes
                // first, so getTag below returns the renderer for this press.
                if (Config.playerType.equals("EXO")) {
                    if (player == null) {
                        return;
                    }
                    saveTrackParams();
                    tagTrackButtons();

                    com.google.android.exoplayer2.k.e.a_2 mappedTrackInfo = trackSelector.c();
                    if (mappedTrackInfo != null && v.getTag() != null) {
                        int rendererIndex = (Integer) v.getTag();
                        // Tag 0 is the marker tagTrackButtons writes on the subtitle button beside
                        // the video renderer; it leads to a message instead of a track dialog.
                        if (rendererIndex == 0) {
                            showSingleButtonDialog("No Subtitles Available.");
                            return;
                        }
                        int rendererType = mappedTrackInfo.a(rendererIndex);
                        boolean allowAdaptiveSelections =
                                rendererType == 2
                                        || (rendererType == 1
                                        && mappedTrackInfo.d(2) == 0);
                        // TrackSelectionView.a builds the dialog and its view for this renderer;
                        // the disable option lets the user switch the renderer off, and adaptive
                        // selection depends on the renderer type computed above.
                        Pair<AlertDialog, TrackSelectionView> dialogPair =
                                TrackSelectionView.a(
                                        PlayStreamActivity.this, channelName, trackSelector, rendererIndex);
                        dialogPair.second.setShowDisableOption(true);
                        dialogPair.second.setAllowAdaptiveSelections(allowAdaptiveSelections);
                        dialogPair.first.show();
                    }
                }
            }
        });

        videoTrackButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (Config.playerType.equals("EXO")) {
                    if (player == null) {
                        return;
                    }
                    saveTrackParams();
                    tagTrackButtons();

                    com.google.android.exoplayer2.k.e.a_2 mappedTrackInfo = trackSelector.c();
                    // No dialog appears when tagTrackButtons found no renderer of this kind,
                    // because the tag is then still null.
                    if (mappedTrackInfo != null && v.getTag() != null) {
                        int rendererIndex = (Integer) v.getTag();
                        int rendererType = mappedTrackInfo.a(rendererIndex);
                        boolean allowAdaptiveSelections =
                                rendererType == 2
                                        || (rendererType == 1
                                        && mappedTrackInfo.d(2) == 0);
                        Pair<AlertDialog, TrackSelectionView> dialogPair =
                                TrackSelectionView.a(
                                        PlayStreamActivity.this, channelName, trackSelector, rendererIndex);
                        dialogPair.second.setShowDisableOption(true);
                        dialogPair.second.setAllowAdaptiveSelections(allowAdaptiveSelections);
                        dialogPair.first.show();
                    }
                }
            }
        });

        audioTrackButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (Config.playerType.equals("EXO")) {
                    if (player == null) {
                        return;
                    }
                    saveTrackParams();
                    tagTrackButtons();

                    com.google.android.exoplayer2.k.e.a_2 mappedTrackInfo = trackSelector.c();
                    // Same flow as the video button; the renderer index comes from the tag that
                    // tagTrackButtons set for the audio renderer type.
                    if (mappedTrackInfo != null && v.getTag() != null) {
                        int rendererIndex = (Integer) v.getTag();
                        int rendererType = mappedTrackInfo.a(rendererIndex);
                        boolean allowAdaptiveSelections =
                                rendererType == 2
                                        || (rendererType == 1
                                        && mappedTrackInfo.d(2) == 0);
                        Pair<AlertDialog, TrackSelectionView> dialogPair =
                                TrackSelectionView.a(
                                        PlayStreamActivity.this, channelName, trackSelector, rendererIndex);
                        dialogPair.second.setShowDisableOption(true);
                        dialogPair.second.setAllowAdaptiveSelections(allowAdaptiveSelections);
                        dialogPair.first.show();
                    }
                }
            }
        });

        forwardButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Fast forward by 30 seconds
                seekForward(30000);
            }
        });

        rewindButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Rewind by 30 seconds
                seekBackward(30000);
            }
        });


        // Returning false leaves the long click unconsumed, so the view may still deliver its
        // normal click on release. The loop then seeks 60000 ms forward every 1000 ms until
        // cancelFastForward removes it.
        forwardButton.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // Continuously fast forward until play/pause is pressed
                cancelFastForward();
                longPressHandler = new Handler();
                longPressRunnable = new Runnable() {
                    @Override
                    public void run() {
                        longPressState = "yes";
                        Log.d(TAG, "Long Press......");
                        fastForwardText.setText(">> Fast Forward is Active Press Play/Pause to Stop");
                        fastForwardText.setVisibility(View.VISIBLE);
                        seekForward(60000);
                        longPressHandler.postDelayed(this, 1000);

                    }
                };
                // The old loop is removed by cancelFastForward before the handler reference is
                // replaced, so only one repeat loop is kept.
                longPressHandler.postDelayed(longPressRunnable, 1000);
                return false;
            }
        });

        rewindButton.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // Continuously rewind until play/pause is pressed
                cancelFastForward();
                longPressHandler = new Handler();
                longPressRunnable = new Runnable() {
                    @Override
                    public void run() {
                        longPressState = "yes";
                        Log.d(TAG, "Long Press......");
                        fastForwardText.setText("<< Fast Rewind is Active Press Play/Pause to Stop");
                        fastForwardText.setVisibility(View.VISIBLE);
                        seekBackward(60000);
                        longPressHandler.postDelayed(this, 1000);

                    }
                };
                longPressHandler.postDelayed(longPressRunnable, 1000);
                return false;
            }
        });

        playButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Toggle play/pause

                if (longPressState.equals("yes")) {
                    // While a repeat seek is running, the play button only stops it and leaves
                    // playback as it is.
                    cancelFastForward();
                } else {
                    showMediaControlsTemporarily();
                    if (Config.playerType.equals("IJK")) {
                        if (ijkPlayer.isPlaying()) {
                            ijkPlayer.pause();
                            playButton.setBackgroundResource(R.drawable.btn_player_play);
                        } else {
                            ijkPlayer.start();
                            playButton.setBackgroundResource(R.drawable.btn_player_pause);
                        }
                    } else {
                        // ExoPlayer uses the activity's playbackState string, while IJK asks the
                        // view itself through isPlaying.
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
                    // Focus is put back on the play button so the next DPAD centre press hits it
                    // again.
                    playButton.requestFocus();
                }
            }
        });


        leftCatButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                previousCategory();

            }
        });
        rightCatButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                nextCategory();

            }
        });

        videoSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) { }

            // Seeking happens only when the drag ends; the seekbar counts seconds, so progress 125
            // becomes a seek to 125000 ms.
            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                if (Config.playerType.equals("IJK")) {
                    ijkPlayer.seekTo(videoSeekBar.getProgress() * 1000);
                } else {
                    player.a((long) (videoSeekBar.getProgress() * 1000));
                }
                Log.d(TAG, "----seekbar_video.getProgress()-----" + String.valueOf((videoSeekBar.getProgress() * 1000)));
                showMediaControlsTemporarily();
            }
        });

        //Volume Slider
        audioSeekBar.setFocusable(true);
        // Any change to the live-TV volume slider restarts the five-second auto-hide.
        audioSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                Log.d(TAG, "----onStopTrackingTouch-onProgressChanged");
                //cancel any previous delayed seek request
                if (seekRunnable != null) {
                    seekHandler.removeCallbacks(null);
                }
                hideVolumeSeekbarDelayed();

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) { }

            // Releasing the slider hides its holder at once instead of waiting for the timer.
            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

                Log.d(TAG, "----onStopTrackingTouch");
                audioVolumeHolder.setVisibility(View.GONE);

            }
        });

        videoVolumeSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                Log.d(TAG, "----onStopTrackingTouch-onProgressChanged");
                //cancel any previous delayed seek request
                if (volumeRunnable != null) {
                    volumeHandler.removeCallbacks(null);
                }
                hideVolumeSeekbarDelayed();

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) { }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

                Log.d(TAG, "----onStopTrackingTouch");
                videoVolumeHolder.setVisibility(View.GONE);

            }
        });
        //endregion


        //Load channelist
        if (Config.contentType.equals("TV") || Config.contentType.equals("FAV")) {
            new ChannelListTask().execute();
        }

    }
    /**
     * Starts as "no" until catUpDownButton first gains focus.
     */
    private String catFocusState = "no";
    /**
     * Keys are handled on release; the handled cases return true so the system does not act on
     * them as well, and unknown keys go to the default handling.
     */
    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        Log.i(TAG, "Keycode: " + keyCode);
        switch (keyCode) {

            // BACK closes layers in order: the favourites layer first, then the sidebar, and only
            // then leaves. History is saved before releasePlayer because it reads the position
            // from the live player.
            case KeyEvent.KEYCODE_BACK: {
                Log.d(TAG, "BACK button pressed");
                if (!addFavLayer.isShown()) {
                    if (sidebarState.equals("1")) {
                        toggleSidebar();
                    } else {
                        saveWatchHistory();
                        cancelCallbacks();
                        releasePlayer();
                        finish();
                    }
                } else {
                    toggleAddFavLayer();
                }

                return true;
            }
            case KeyEvent.KEYCODE_DPAD_DOWN: {

                Log.d("Current Position: ", String.valueOf(channelIndex));

                //Move to next
                if (Config.contentType.equals("TV") || Config.contentType.equals("FAV")) {

                    // Zapping only works with the sidebar closed and stops at the last entry; with
                    // 10 channels, index 9 stays 9.
                    if (channelIndex < (channelsArray.length() - 1) && sidebarState.equals("0")) { // go down button
                        channelIndex++;
                        JSONObject c = null;
                        try {
                            c = channelsArray.getJSONObject(channelIndex);
                            channelName = c.getString("name");
                            streamId = c.getString("stream_id");
                            // An empty direct_source means the URL is built from the decrypted
                            // server, user and password as
                            // server/live/user/password/streamId.format, with the format taken
                            // from the streamFormat preference; for example stream 123 with format
                            // ts ends in /123.ts. Otherwise direct_source is played as given.
                            if(c.getString("direct_source").equals("")){
                                directSourceFlag = "no";
                                streamUrl = Encrypt.decrypt(account.getServerUrl()) + "/live/" +Encrypt.decrypt(account.getUsername()) + "/" +Encrypt.decrypt(account.getPassword()) + "/" + streamId + "." + prefs.getString("streamFormat",null);
                            } else {
                                directSourceFlag = "yes";
                                streamUrl = c.getString("direct_source");
                            }

                            if (Config.playerType.equals("IJK")) {
                                playIjk(streamUrl);
                            } else {
                                playExo(streamUrl);
                            }

                            Toast.makeText(getApplicationContext(), channelName,
                                    -1).show();

                            programNameText.setText(channelName);

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                } else if (Config.contentType.equals("VOD") || Config.contentType.equals("SERIES")) {
                    // For on-demand content DPAD down lowers volume instead of zapping: the system
                    // music stream for IJK, the player volume for ExoPlayer.
                    if (Config.playerType.equals("IJK")) {
                        audioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC,
                                AudioManager.ADJUST_LOWER, 0);
                    } else {
                        //exo
                        volume = player.p();
                        videoVolumeSeekBar.setProgress((int)(volume * 100));
                        videoVolumeHolder.setVisibility(View.VISIBLE);
                        // The step happens only above 0; for example 0.5 becomes 0.4, the slider
                        // shows 40, and "40" is stored as last_volume for playExo to restore.
                        if(volume > 0){
                            volume -= 0.1f;
                            player.a(volume);
                            videoVolumeSeekBar.setProgress((int)(volume * 100));
                            prefsEditor.putString("last_volume", String.valueOf((int)(volume * 100)));
                            prefsEditor.commit();
                        }
                        Log.d(TAG,String.valueOf(volume));
                    }
                }

                Log.d(TAG, "DOWN button pressed");
                return true;
            }
            case KeyEvent.KEYCODE_DPAD_UP: {

                //Move to previous
                Log.d(TAG, String.valueOf(channelIndex));

                if (Config.contentType.equals("TV") || Config.contentType.equals("FAV")) {


                    // Mirror of DPAD down: moves to the previous channel, stopping at index 0, and
                    // only with the sidebar closed.
                    if (channelIndex > 0 && sidebarState.equals("0")) { // go up button
                        channelIndex--;
                        JSONObject c = null;
                        try {
                            c = channelsArray.getJSONObject(channelIndex);
                            channelName = c.getString("name");
                            streamId = c.getString("stream_id");
                            if(c.getString("direct_source").equals("")){
                                directSourceFlag = "no";
                                streamUrl = Encrypt.decrypt(account.getServerUrl()) + "/live/" +Encrypt.decrypt(account.getUsername()) + "/" +Encrypt.decrypt(account.getPassword()) + "/" + streamId + "." + prefs.getString("streamFormat",null);
                            } else {
                                directSourceFlag = "yes";
                                streamUrl = c.getString("direct_source");
                            }

                            if (Config.playerType.equals("IJK")) {
                                playIjk(streamUrl);
                            } else {
                                playExo(streamUrl);
                            }

                            Toast.makeText(getApplicationContext(), channelName,
                                    -1).show();
                            programNameText.setText(channelName);

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                } else if (Config.contentType.equals("VOD") || Config.contentType.equals("SERIES")) {
                    if (Config.playerType.equals("IJK")) {
                        audioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC,
                                AudioManager.ADJUST_RAISE, 0);
                    } else {
                        //exo
                        volume = player.p();
                        videoVolumeSeekBar.setProgress((int)(volume * 100));
                        videoVolumeHolder.setVisibility(View.VISIBLE);
                        // Raises by 0.1 only while below 1, for example 0.7 to 0.8, and stores the
                        // whole percentage.
                        if(volume < 1){
                            volume += 0.1f;
                            player.a(volume);
                            videoVolumeSeekBar.setProgress((int)(volume * 100));
                            prefsEditor.putString("last_volume", String.valueOf((int)(volume * 100)));
                            prefsEditor.commit();
                        }
                        Log.d(TAG,String.valueOf(volume));
                    }


                }

                Log.d(TAG, "UP button pressed");
                return true;

            }
            // LEFT changes to the previous category only while catUpDownButton is focused, then
            // adjusts volume in the same press.
            case KeyEvent.KEYCODE_DPAD_LEFT: {
                Log.d(TAG, "LEFT button pressed");
                Log.d(TAG, "------CAT_UP_DOWN_BUTTON_FOCUSED-"+catFocusState);
                if (catFocusState.equals("yes")) {
                    Log.d(TAG, "------btn_cat_up_down is focused-");
                    previousCategory();
                }else{
                    Log.d(TAG, "---LEFT--btn_cat_up_down is not focused-");
                }
                // IJK lowers the system music volume on every LEFT press; ExoPlayer changes the
                // player volume only for TV or FAV with the favourites layer hidden and the
                // sidebar closed.
                if (Config.playerType.equals("IJK")) {
                    audioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC,
                            AudioManager.ADJUST_LOWER, 0);
                } else {
                    if ((Config.contentType.equals("TV") || Config.contentType.equals("FAV")) && !addFavLayer.isShown() && sidebarState.equals("0")) {
                        volume = player.p();
                        audioSeekBar.setProgress((int) (volume * 100));
                        audioVolumeHolder.setVisibility(View.VISIBLE);
                        if (volume > 0) {
                            volume -= 0.1f;
                            player.a(volume);
                            audioSeekBar.setProgress((int) (volume * 100));
                            prefsEditor.putString("last_volume", String.valueOf((int) (volume * 100)));
                            prefsEditor.commit();
                        }
                        Log.d(TAG, String.valueOf(volume));
                    }

                }
                return true;
            }
            // RIGHT mirrors LEFT: next category while catUpDownButton is focused, then a volume
            // step up under the same conditions.
            case KeyEvent.KEYCODE_DPAD_RIGHT: {
                Log.d(TAG, "RIGHT button pressed");
                Log.d(TAG, "------CAT_UP_DOWN_BUTTON_FOCUSED-"+catFocusState);
                if (catFocusState.equals("yes")) {
                    Log.d(TAG, "------btn_cat_up_down is focused-");
                    nextCategory();
                }else{
                    Log.d(TAG, "---RIGHT--btn_cat_up_down is not focused-");
                }
                if (Config.playerType.equals("IJK")) {
                    audioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC,
                            AudioManager.ADJUST_RAISE, 0);
                } else {
                    if ((Config.contentType.equals("TV") || Config.contentType.equals("FAV")) && !addFavLayer.isShown() && sidebarState.equals("0")) {
                        //exo
                        volume = player.p();
                        audioSeekBar.setProgress((int) (volume * 100));
                        audioVolumeHolder.setVisibility(View.VISIBLE);
                        if (volume < 1) {
                            volume += 0.1f;
                            player.a(volume);
                            audioSeekBar.setProgress((int) (volume * 100));
                            prefsEditor.putString("last_volume", String.valueOf((int) (volume * 100)));
                            prefsEditor.commit();
                        }
                        Log.d(TAG, String.valueOf(volume));
                    }
                }
                return true;
            }
            // The centre key toggles the sidebar for TV only; FAV reaches the favourites layer
            // through a long press in dispatchKeyEvent instead.
            case KeyEvent.KEYCODE_DPAD_CENTER: {
                Log.i(TAG, "KEYCODE_DPAD_CENTER Pressed ---  ");
                if (Config.contentType.equals("TV") && !addFavLayer.isShown()) {
                    toggleSidebar();
                } else if (Config.contentType.equals("VOD")    || Config.contentType.equals("SERIES")) {

                    mediaControlLayout.setVisibility(View.VISIBLE);
                    adjustButtonLayout();

                    showMediaControlsTemporarily();

                    playButton.requestFocus();
                }
                return true;
            }

            default: {
                return super.onKeyUp(keyCode, event);
            }
        }
    }
    /**
     * Works only for TV or FAV while the sidebar is open, and stops at the last category. The
     * position advances even for a locked adult category, so the next press moves past it.
     */
    private void nextCategory() {
        if (Config.contentType.equals("TV") || Config.contentType.equals("FAV") ){
            channelListView.requestFocus();
            if (sidebarState.equals("1")) {

                // move to Next Category
                if (categoryPosition < (categoriesArray.length() - 1)) {
                    categoryPosition++;
                    // With the parental lock "locked", any category whose upper-cased name
                    // contains ADULT shows "Parental (Lock)" and an empty list instead of loading
                    // its channels.
                    if(categoryNames[categoryPosition].toUpperCase().contains("ADULT") && Config.PARENTAL_LOCK.equals("locked")){
                        Log.d(TAG,"---- Adult Category");
                        categoryNameText.setText("Parental (Lock)");
                        channelListView.setAdapter(null);
                        catUpDownButton.requestFocus();
                    } else {
                        new ChannelListTask().execute();
                        catUpDownButton.requestFocus();
                    }
                }
            }
        }
    }

    /**
     * Mirror of nextCategory, moving back and stopping at index 0, with the same adult-category
     * check.
     */
    private void previousCategory() {
        if (Config.contentType.equals("TV") || Config.contentType.equals("FAV") ){
            channelListView.requestFocus();
            if (sidebarState.equals("1")) {

                // move to Previous Category
                if (categoryPosition > 0) {
                    categoryPosition--;

                    if(categoryNames[categoryPosition].toUpperCase().contains("ADULT") && Config.PARENTAL_LOCK.equals("locked")){
                        Log.d(TAG,"---- Adult Category");
                        categoryNameText.setText("Parental (Lock)");
                        channelListView.setAdapter(null);
                        catUpDownButton.requestFocus();
                    }else{
                        new ChannelListTask().execute();
                        catUpDownButton.requestFocus();
                    }
                }
            }
        }
    }


    private void saveWatchHistory() {
        String id;
        // VOD keys history by account and stream id; every other type, including live TV, uses
        // account and seriesId, which stays "0" outside SERIES.
        if (Config.contentType.equals("VOD")) {
            id = account.getId() + "-" + streamId;
        } else {
            id = account.getId() + "-" + seriesId;
        }

        if (Config.playerType.equals("IJK")) {
            String ijkPos = String.valueOf(ijkPlayer.getCurrentPosition());
            // A position is kept only when it is past the first 15000 ms and more than 15000 ms
            // before the end. With a 600000 ms duration, 590000 fails the second test and the
            // entry is deleted.
            if (Integer.parseInt(ijkPos) > 15000 && ijkPlayer.getCurrentPosition() < (ijkPlayer.getDuration() - 15000)) {
                watchHistoryDb.addResume("IJK", id, ijkPos);
            } else {
                watchHistoryDb.deleteResume(id);//Delete/Reset Position
            }
        } else {
            // The ExoPlayer branch applies the same two 15000 ms tests to the values from
            // player.t() and player.s(), parsing the position string back into an int.
            String exoPos = String.valueOf(player.t());
            if (Integer.parseInt(exoPos) > 15000 && player.t() < (player.s() - 15000)) {
                watchHistoryDb.addResume("EXO", id, exoPos);
            } else {
                watchHistoryDb.deleteResume(id);//Delete/Reset Position
            }
        }
    }
    private void seekForward(int amount) {

        showMediaControlsTemporarily();
        if (Config.playerType.equals("IJK")) {
            // Seeking past the end lands 2000 ms before it and stops any repeat loop. For example,
            // 580000 + 30000 against 600000 goes to 598000.
            if (ijkPlayer.getCurrentPosition() + amount > ijkPlayer.getDuration()) {
                ijkPlayer.seekTo(ijkPlayer.getDuration() - 2000);
                cancelFastForward();
                videoSeekBar.setProgress(videoSeekBar.getProgress());
            } else {
                int newPosition = ijkPlayer.getCurrentPosition() + amount;
                ijkPlayer.seekTo(newPosition);
                videoSeekBar.setProgress(ijkPlayer.getCurrentPosition() / 1000);
            }
        } else {
            // Same end clamp using player.t() and player.s(); in both branches the seekbar is then
            // set in seconds.
            if (player.t() + amount > player.s()) {
                player.a(player.s() - 2000);
                cancelFastForward();
                videoSeekBar.setProgress(videoSeekBar.getProgress());
            } else {
                int newPosition = (int) ((player.t() + amount));
                player.a((long) newPosition);
                videoSeekBar.setProgress((int) (player.t() / 1000));
            }
        }

    }

    private void seekBackward(int amount) {
        showMediaControlsTemporarily();
        if (Config.playerType.equals("IJK")) {
            // Going before the start seeks to 1 instead of a negative value and ends the repeat
            // loop; for example 20000 - 30000 lands at 1.
            if ((ijkPlayer.getCurrentPosition() - amount) < 0) {
                ijkPlayer.seekTo(1);
                cancelFastForward();
            } else {
                int newPosition = ijkPlayer.getCurrentPosition() - amount;
                ijkPlayer.seekTo(newPosition);
                videoSeekBar.setProgress(ijkPlayer.getCurrentPosition() / 1000);
            }
        } else {
            if (player.t() - amount < 0) {
                player.a(1L);
                cancelFastForward();
            } else {
                int newPosition = (int) ((player.t() - amount));
                player.a((long) newPosition);
                videoSeekBar.setProgress((int) (player.t() / 1000));
            }
        }

    }

    //Cancel fast forward
    private void cancelFastForward() {
        // Clears the flag and label even with no loop running; the handler is touched only when a
        // runnable exists, since both are set together in the long-click listeners.
        longPressState = "no";
        fastForwardText.setVisibility(View.GONE);
        if (longPressRunnable != null) {
            longPressHandler.removeCallbacks(longPressRunnable);
        }
    }
    /**
     * A long centre press is caught on the down event, which the system flags as a long press
     * while the key is held.
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        int action = event.getAction();
        if (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_CENTER) {
            if (action == KeyEvent.ACTION_DOWN) {
                if (event.isLongPress()) {
                    Log.d(TAG,"LOng pres Down time is"+event.getDownTime());
                    Log.d(TAG, "Inside long press of Dpad center event");
                    // TV shows the add button before opening the layer; FAV hides it and focuses
                    // cancel, so that layer only offers cancel.
                    if (Config.contentType.equals("TV")) {
                        addFavButton.setVisibility(View.VISIBLE);
                        toggleAddFavLayer();
                    }
                    if (Config.contentType.equals("FAV")) {
                        cancelFavButton.requestFocus();
                        addFavButton.setVisibility(View.GONE);
                        toggleAddFavLayer();
                    }
                    // Consuming the long-press down event stops the default handling; the later
                    // key-up still reaches onKeyUp, where the open favourites layer keeps TV from
                    // also toggling the sidebar.
                    return true;
                }
            }

        }
        return super.dispatchKeyEvent(event);
    }

    /**
     * Marks the IJK view as live and maps its loading, prepared, completion and error events to
     * fixed state codes on its control; onError and onInfo return false, leaving further handling
     * to the player.
     */
    private void setupIjkListeners(){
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
            public void onPrepared(IMediaPlayer iMediaPlayer) {

                ijkPlayer.getControl().setState(3);
            }

            @Override
            public void onCompletion(IMediaPlayer iMediaPlayer) {

                ijkPlayer.getControl().setState(1);
            }

            @Override
            public boolean onError(IMediaPlayer iMediaPlayer, int arg1, int arg2) {

                ijkPlayer.getControl().setState(4);
                return false;
            }

            @Override
            public void onVideoSizeChanged(IMediaPlayer iMediaPlayer, int width, int height, int sarNum, int sarDen) {

            }

            @Override
            public boolean onInfo(IMediaPlayer iMediaPlayer, int arg1, int arg2) {
                return false;
            }
        });
    }
    public void playIjk(String videoUrl) {
        Log.d(TAG,"IJKPlayerPlayStream " + channelName);
        // Restarting a stream counts as activity, so the sleep timer measures from here.
        lastActiveTime = dateFormat.format(new Date());
        ijkPlayer.play(videoUrl);
        // Live types show a placeholder that loadShortEpg replaces once the guide arrives;
        // on-demand types show the passed description and start the seekbar loop.
        if (Config.contentType.equals("TV") || Config.contentType.equals("FAV")) {
            //Load Short EPG
            programDescText.setText("TV Guide is not available for this Channel.");
            loadShortEpg();
        }else if (Config.contentType.equals("VOD")) {

            programDescText.setText(programDesc);
            //check if resume position is available
            resumePosition = watchHistoryDb.getResume(account.getId() + "-" + streamId, "IJK");
            // IJK starts the dialog without pausing first; the dialog's buttons seek and call
            // start.
            if (resumePosition > 0) {
                showResumeDialog();
            }
            startSeekbarUpdates();
        } else if (Config.contentType.equals("SERIES")) {

            programDescText.setText(programDesc);

            //check if resume position is available
            resumePosition = watchHistoryDb.getResume(account.getId() + "-" + seriesId, "IJK");
            if (resumePosition > 0) {
                showResumeDialog();
            }
            startSeekbarUpdates();
        }

    }

    public void playExo(String videoUrl) {
        //Main Method for playing stream player
        Log.d(TAG,"EXOPlayerPlayStream " + channelName);
        // Each call tears down the previous ExoPlayer, since onResume and every channel change
        // come through here.
        releasePlayer();
        lastActiveTime = dateFormat.format(new Date());
        if (Config.contentType.equals("VOD") || Config.contentType.equals("SERIES")) {

            programDescText.setText(programDesc);

        } else {
            programDescText.setText("TV Guide is not available for this Channel.");

        }
        playWhenReady = true;
        // Wraps the shared HTTP factory from initHttpDataSourceFactory, so HTTP settings apply to
        // every stream this player opens.
        dataSourceFactory = new o(PlayStreamActivity.this, httpDataSourceFactory);

        timelineWindow = new ah.b();
        Intent intent = getIntent();
        // The abr_algorithm extra chooses selection: missing or "default" uses the adaptive
        // factory with the shared bandwidth meter, and "random" the random one.
        String abrAlgorithm = intent.getStringExtra("abr_algorithm");
        com.google.android.exoplayer2.k.g.a_2 trackSelectionFactory;
        if (abrAlgorithm == null || "default".equals(abrAlgorithm)) {
            trackSelectionFactory = new com.google.android.exoplayer2.k.a_2.a_3(defaultBandwidthMeter);
        } else if ("random".equals(abrAlgorithm)) {
            trackSelectionFactory = new com.google.android.exoplayer2.k.f.a_2();
        } else {
            // Any other value shows a toast and closes the activity before a player exists.
            showToast("Unrecognized ABR algorithm");
            finish();
            return;
        }


        // On-demand content gets a selector with default parameters and a cleared lastTrackGroups,
        // so the first track callback re-reads the mapping; live content gets a plain adaptive
        // selector.
        if (Config.contentType.equals("VOD") || Config.contentType.equals("SERIES")) {
            trackSelectionParams = new com.google.android.exoplayer2.k.c.d().a();
            trackSelector = new com.google.android.exoplayer2.k.c(trackSelectionFactory);
            trackSelector.a(trackSelectionParams);
            lastTrackGroups = null;
        } else {
            adaptiveTrackSelectionFactory = new com.google.android.exoplayer2.k.a_2.a_3();
            trackSelector = new com.google.android.exoplayer2.k.c(adaptiveTrackSelectionFactory);
        }

        f_2 customLoadControl = new f_2.a_2().a(
                32768,
                65536,
                1024 * 5,
                1024 * 5).a();


        renderersFactory = new h_2(this, 1);
        player = k_2.a(this, renderersFactory, trackSelector, customLoadControl);
        // The listener logs most events; its real work is switching the progress bar and
        // playbackState on state changes and restarting the source on errors.
        player.a(new z.a_2() {
            @Override
            public void a(ah timeline, Object manifest, int reason) {
                Log.v(TAG,"Listener-onTimelineChanged...");
            }

            @Override
            public void a(x trackGroups, com.google.android.exoplayer2.k.h trackSelections) {
                Log.v(TAG,"Listener-onTracksChanged...");
                // Compares by reference with lastTrackGroups so the mapping is read only once per
                // new set of track groups.
                if (trackGroups != lastTrackGroups) {

                    com.google.android.exoplayer2.k.e.a_2 mappedTrackInfo = trackSelector.c();
                    if (mappedTrackInfo != null) {
                        mappedTrackInfo.d(2);
                        mappedTrackInfo.d(1);
                    }
                    lastTrackGroups = trackGroups;
                }
            }

            @Override
            public void a(boolean isLoading) {
                Log.v(TAG,"Listener-onLoadingChanged...isLoading:"+isLoading);
            }

            @Override
            public void a(boolean playWhenReady, int playbackState) {
                // State 2 is treated as buffering and shows the spinner; every other state hides
                // it and writes "playing".
                if (playbackState == 2) {
                    progressBar.setVisibility(View.VISIBLE);
                    PlayStreamActivity.this.playbackState = "buffering";
                } else {
                    progressBar.setVisibility(View.INVISIBLE);
                    PlayStreamActivity.this.playbackState = "playing";
                }

                Log.v(TAG,"Listener-onPlayerStateChanged..." + playbackState);
            }

            @Override
            public void a() {

            }

            @Override
            public void b_(int repeatMode) {
                Log.v(TAG,"Listener-onRepeatModeChanged...");
            }

            @Override
            public void b(boolean shuffleModeEnabled) {

            }

            // On any error it calls c(), hands the stored mediaSource back through a() and calls
            // a(true), so the same stream is tried again.
            @Override
            public void a(i_2 error) {
                Log.v(TAG,"Listener-onPlayerError...");
                player.c();
                player.a(mediaSource);
                player.a(true);
            }

            @Override
            public void a(com.google.android.exoplayer2.x playbackParameters) {
                Log.v(TAG,"Listener-onPlaybackParametersChanged...");
            }

            @Override
            public void b(int type) {
            }
        });

        // Attaching here is what makes the new player render into playerView.
        playerView.setPlayer(player);

        // buildMediaSource picks DASH, SmoothStreaming, HLS or a plain extractor source from the
        // URL's last path segment.
        Uri exoUri = Uri.parse(videoUrl);
        com.google.android.exoplayer2.i.o mediaSourceex = buildMediaSource(exoUri);

        //basic loop/repeat mode
        mediaSource = new com.google.android.exoplayer2.i.m(mediaSourceex);
        // The wrapped source is kept in mediaSource so the error handler can hand the same source
        // back.
        player.a(mediaSource);
        int startingVolume;
        float volSet;
        float CONVERT_VOLUME_FLOAT_VALUE = 100;
        // Volume starts at last_volume as a percentage, or 50 when none is saved; for example "70"
        // becomes 0.7, and the slider shows the raw percentage.
        if (prefs.getString("last_volume", null) == null) {
            startingVolume = 50;
            volSet = startingVolume / CONVERT_VOLUME_FLOAT_VALUE;
        } else {
            startingVolume = Integer.parseInt(prefs.getString("last_volume", null));
            volSet = startingVolume / CONVERT_VOLUME_FLOAT_VALUE;
        }

        player.a(volSet);
        audioSeekBar.setProgress(startingVolume);
        player.a(playWhenReady);
        // Same content split as in playIjk; guide text is replaced when loadShortEpg succeeds.
        if (Config.contentType.equals("TV") || Config.contentType.equals("FAV")) {
            //Load Short EPG
            programDescText.setText("TV Guide is not available for this Channel.");
            loadShortEpg();
        }else if (Config.contentType.equals("VOD")) {

            programDescText.setText(programDesc);
            //check if resume position is available
            resumePosition = watchHistoryDb.getResume(account.getId() + "-" + streamId, "EXO");
            // ExoPlayer is paused before the resume dialog so nothing plays until the user chooses
            // resume or start.
            if (resumePosition > 0) {
                pausePlayer();
                showResumeDialog();
            }
            startSeekbarUpdates();
        } else if (Config.contentType.equals("SERIES")) {

            programDescText.setText(programDesc);
            //check if resume position is available
            resumePosition = watchHistoryDb.getResume(account.getId() + "-" + seriesId, "EXO");
            if (resumePosition > 0) {
                pausePlayer();
                showResumeDialog();
            }
            startSeekbarUpdates();
        }

    }

    /**
     * Only the icon changes here; the player itself is paused in onPause.
     */
    @Override
    protected void onStop() {
        super.onStop();
        Log.v(TAG,"onStop()...");
        playButton.setBackgroundResource(R.drawable.btn_player_play);
    }
    @Override
    protected void onStart() {
        super.onStart();
        Log.v(TAG,"onStart()...");

    }
    /**
     * IJK resumes its existing view, while ExoPlayer always builds a fresh player for streamUrl,
     * which also starts the very first playback after onCreate.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (Config.playerType.equals("IJK")) {
            if (ijkPlayer != null) {
                ijkPlayer.onResume();
            }
        } else {
            playExo(streamUrl);
        }
        playButton.setBackgroundResource(R.drawable.btn_player_pause);
    }

    /**
     * Both engines are paused when present, because either field may exist depending on the mode
     * chosen in onCreate.
     */
    @Override
    protected void onPause() {
        super.onPause();
        if (ijkPlayer != null) {
            ijkPlayer.onPause();
        }
        if (player != null) {
            player.a(false);
        }
    }

    /**
     * Releases the engine and removes every pending runnable so no timer fires into a destroyed
     * activity.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        Log.v(TAG,"onDestroy()...");
        releasePlayer();
        cancelCallbacks();

    }

    //Open/Close SideBar
    private void toggleSidebar() {

        // Keeps the list scrolled to the current channel each time the sidebar moves.
        channelListView.setSelection(channelIndex);

        Rect bounds = new Rect();
        sideListLayout.getLocalVisibleRect(bounds);
        Log.d(TAG,String.valueOf(bounds.left));
        // bounds.left is 0 when the sidebar's left edge is on screen, which counts as open, so it
        // slides off by 40% of the width, 768 px on a 1920 px screen, and focus returns to
        // topLayer.
        if (bounds.left == 0) {
            sidebarState = "0";
            sideListLayout.animate().translationX(-(int) ((screenWidth) * 0.4)).alpha(1.0f)
                    .setDuration(600)
                    .setListener(new AnimatorListenerAdapter() {
                        public void onAnimationEnd(Animator animation) {
                            super.onAnimationEnd(animation);
                        }
                    });
            channelListView.requestFocus();
            mediaControlLayout.setVisibility(View.GONE);
            topLayer.requestFocus();
        } else {
            // Opening slides the sidebar back to 0, shows the control layout and gives the list
            // focus for DPAD browsing.
            sidebarState = "1";
            sideListLayout.animate().translationX(0).alpha(1.0f)
                    .setDuration(600)
                    .setListener(new AnimatorListenerAdapter() {
                        public void onAnimationEnd(Animator animation) {
                            super.onAnimationEnd(animation);
                        }
                    });
            // Cancels a pending auto-hide of the controls so they stay visible while the sidebar
            // is open.
            if (hideControlsRunnable != null) {
                hideControlsHandler.removeCallbacksAndMessages(null);
            }
            channelListView.requestFocus();

                mediaControlLayout.setVisibility(View.VISIBLE);
                adjustButtonLayout();
            channelListView.requestFocus();
        }
    }
    //Open/Close Add Fav Layer
    private void toggleAddFavLayer() {
        // Focus follows the layer: the add button when it opens, the channel list when it closes.
        if (addFavLayer.isShown()) {
            addFavLayer.setVisibility(View.GONE);
            channelListView.requestFocus();
        } else {
            addFavLayer.setVisibility(View.VISIBLE);
            addFavButton.requestFocus();
        }
    }
    //Hide Media Controls
    private void hideMediaControls(){
        // INVISIBLE on the buttons keeps their space in the layout while the seekbar and time
        // labels are removed entirely.
        videoSeekBar.setVisibility(View.GONE);
        endTimeText.setVisibility(View.GONE);
        startTimeText.setVisibility(View.GONE);
        playButton.setVisibility(View.INVISIBLE);
        forwardButton.setVisibility(View.INVISIBLE);
        rewindButton.setVisibility(View.INVISIBLE);


    }
    //Show Media Controller
    private void showMediaControls(){
        Log.d(TAG, "showMediaControllerAndSeekBar------called-----.");
        videoSeekBar.setVisibility(View.VISIBLE);
        endTimeText.setVisibility(View.VISIBLE);
        startTimeText.setVisibility(View.VISIBLE);
        playButton.setVisibility(View.VISIBLE);
        forwardButton.setVisibility(View.VISIBLE);
        rewindButton.setVisibility(View.VISIBLE);

    }

    //Buttons Layout
    private void adjustButtonLayout() {
        // Button widths are known only after a layout pass, so sizing waits for the next global
        // layout and removes its own listener to run once.
        ViewTreeObserver vto = playButton.getViewTreeObserver();
        vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                playButton.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                //get width here
                FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) playButton.getLayoutParams();
                // Height is set to the play button's width to make the buttons square, for example
                // 80 by 80 px; the same params object is then given to all seven buttons.
                params.height = playButton.getWidth();
                playButton.setLayoutParams(params); //causes layout update
                forwardButton.setLayoutParams(params); //causes layout update
                rewindButton.setLayoutParams(params); //causes layout update
                subtitleButton.setLayoutParams(params); //causes layout update
                audioTrackButton.setLayoutParams(params); //causes layout update
                videoTrackButton.setLayoutParams(params); //causes layout update
                zoomButton.setLayoutParams(params); //causes layout update
                Log.d(TAG, "-----Button Width" + String.valueOf(playButton.getWidth()));

            }
        });

    }

    //Do Announcement Hide/Reload
    private void scheduleAnnouncementReload(){
        // Each AnnouncementTask calls this, so checks repeat every announcementInterval minutes;
        // "2" gives 120000 ms. A non-numeric value from the server throws here.
        reannounceHandler = new Handler();
        reannounceRunnable = new Runnable() {
            public void run() {
                //Now Load Announcement
                new AnnouncementTask().execute();
            }
        };
        reannounceHandler.postDelayed(reannounceRunnable, Integer.parseInt(announcementInterval) * 60000);
    }

    private void scheduleAnnouncementHide(){
        // Hides the message after announcementDisappear minutes by setting alpha to 0; "1" gives
        // 60000 ms.
        hideAnnouncementHandler = new Handler();
        hideAnnouncementRunnable = new Runnable() {
            public void run() {
                announcementLayer.setAlpha(0);

            }
        };
        hideAnnouncementHandler.postDelayed(hideAnnouncementRunnable, Integer.parseInt(announcementDisappear) * 60000);
    }

    //Check Sleep Timer
    private void checkSleepTimer(){
        // Measures the time since lastActiveTime and, at three hours or more, asks whether to keep
        // playing; without an answer in 10000 ms the activity closes.
        String currentTime= dateFormat.format(new Date());
        try {
            Date d1 = dateFormat.parse(lastActiveTime);
            Date d2 = dateFormat.parse(currentTime);

            // Both strings carry the full date, so the difference is in milliseconds across days.
            // For example, 10:00:00 to 13:05:00 on the same day is 11100000 ms, giving 3 hours 5
            // minutes.
            long diff = d2.getTime() - d1.getTime();
            if (diff < 0){
                //Date is on two days
                String midnightStart = "00:00";
                String midnightEnd = "24:00";
                Date midnightEndDate =  dateFormat.parse(midnightEnd);
                Date midnightStartDate =  dateFormat.parse(midnightStart);
                long beforeMidnight = midnightEndDate.getTime() - d1.getTime();
                long afterMidnight = d2.getTime() - midnightStartDate.getTime();
                diff = beforeMidnight + afterMidnight;
            }
            // Whole days are removed first, so hours and minutes describe only the remainder below
            // 24 hours.
            int totalDays = (int) (diff / (1000 * 60 * 60 * 24));
            diff = diff - totalDays * (1000 * 60 * 60 * 24);
            int hours = (int)(diff / (1000 * 60 * 60));
            int minutes = (int)(diff - (1000 * 60 * 60 * hours)) / (1000 * 60);

            Log.i(TAG,"Hours: " + hours + ", Mins: " + minutes );
            if (hours >= 3) {
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setTitle("Sleep").setMessage(Config.appName + " " + context.getString(R.string.xc_going_sleep))
                        .setCancelable(false).setPositiveButton("CANCEL", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        //Set Last Active Time to Current
                        lastActiveTime = dateFormat.format(new Date());
                        dialog.cancel();
                    }
                });
                // CANCEL resets lastActiveTime to now, so the next check measures from that
                // moment.
                final AlertDialog dialog = builder.create();
                dialog.show();
                // If the dialog is still up after 10000 ms, it is closed, the periodic check is
                // removed and the activity finishes.
                new Handler().postDelayed(new Runnable() {
                    public void run() {
                        if (dialog.isShowing()) {
                            dialog.dismiss();
                            checkPlayerHandler.removeCallbacks(checkPlayerRunnable);
                            finish();
                        }
                    }
                }, 10000);
            }
        } catch(ParseException e1){
            e1.printStackTrace();
        }
    }

    //Adjust fontSize
    public void resetFontScale(Configuration configuration) {
        // Pins the font scale to 1 and sets scaledDensity to the plain density, so sp text sizes
        // ignore the system font-size setting.
        configuration.fontScale = 1.0f;
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        WindowManager wm = (WindowManager)getSystemService(Context.WINDOW_SERVICE);
        wm.getDefaultDisplay().getMetrics(metrics);
        metrics.scaledDensity = configuration.fontScale * metrics.density;
        getBaseContext().getResources().updateConfiguration(configuration, metrics);
    }

    //Update the video SeekBar every second

    private void startSeekbarUpdates() {
        Log.d(TAG,"Updating Seekbar");
        // Runs at once with delay 0 and then every 1000 ms. While the position is below the
        // duration, it sets the seekbar maximum in seconds, moves progress only when
        // seekbarAutoUpdate allows, and writes both time labels in seconds, for example 754000 ms
        // as formatDuration(754).
        seekbarUpdateHandler = new Handler();
        seekbarUpdater = new Runnable() {
            public void run() {
                if (Config.playerType.equals("IJK")) {
                    if (ijkPlayer.getCurrentPosition() < ijkPlayer.getDuration()) {
                        videoSeekBar.setMax(ijkPlayer.getDuration() / 1000);
                        if (seekbarAutoUpdate) {
                            videoSeekBar.setProgress(ijkPlayer.getCurrentPosition() / 1000);
                        }
                        startTimeText.setText(Config.formatDuration(ijkPlayer.getCurrentPosition() / 1000));
                        endTimeText.setText(Config.formatDuration(ijkPlayer.getDuration() / 1000));
                    }
                } else {
                    if (player.t() < player.s()) {
                        int duration = (int) (player.s() / 1000);
                        int currentPosition = (int) (player.t() / 1000);

                        videoSeekBar.setMax(duration);
                        if (seekbarAutoUpdate) {
                            videoSeekBar.setProgress(currentPosition);
                        }
                        startTimeText.setText(Config.formatDuration((int) (player.t() / 1000)));
                        endTimeText.setText(Config.formatDuration((int) (player.s() / 1000)));
                    }
                }

                // The runnable re-posts itself, so updates continue until cancelCallbacks removes
                // it.
                seekbarUpdateHandler.postDelayed(seekbarUpdater, 1000);
            }
        };

        seekbarUpdateHandler.postDelayed(seekbarUpdater, 0);
    }

    private void startHoldSeekbar(){

        // Turns seekbar auto-update back on 10000 ms after the controls were last shown.
        holdSeekbarHandler = new Handler();
        holdSeekbarRunnable = new Runnable() {
            public void run() {
                Log.d(TAG,"Hold Video Seekbar Update.....");
                seekbarAutoUpdate = true;

            }
        };
        holdSeekbarHandler.postDelayed(holdSeekbarRunnable, 10000);

    }

    private void showMediaControlsTemporarily() {
        Log.d(TAG, "hideMediaControlview------called-----.");

        // Freezes seekbar progress so a user drag is not overwritten, with startHoldSeekbar
        // restoring it later.
        seekbarAutoUpdate = false;

            startHoldSeekbar();

        // Only the latest hide is kept, so each call pushes the hide back to 10000 ms from now.
        // This method only schedules the hide; callers make the layout visible themselves.
        if (hideControlsRunnable != null) {
            hideControlsHandler.removeCallbacksAndMessages(null);
        }
        hideControlsHandler = new Handler();
        hideControlsRunnable = new Runnable() {
            public void run() {
                Log.d(TAG, "Disapear Media Control View.");
                mediaControlLayout.setVisibility(View.GONE);
            }
        };
        hideControlsHandler.postDelayed(hideControlsRunnable, 10000);
    }

    //Cancel all pending callbacks
    private void cancelCallbacks(){

        // Every runnable is checked before its handler, since each handler is created together
        // with its runnable and stays null while the runnable is null.
        if(checkPlayerRunnable!=null){
            checkPlayerHandler.removeCallbacks(checkPlayerRunnable);
        }
        if(announcementRunnable!=null){
            announcementHandler.removeCallbacks(announcementRunnable);
        }
        if(hideAnnouncementRunnable!=null){
            hideAnnouncementHandler.removeCallbacks(hideAnnouncementRunnable);
        }
        if(reannounceRunnable!=null){
            reannounceHandler.removeCallbacks(reannounceRunnable);
        }
        if(seekbarUpdater!=null){
            seekbarUpdateHandler.removeCallbacks(seekbarUpdater);
        }
        if (seekRunnable != null) {
            seekHandler.removeCallbacks(seekRunnable);
        }
        if (volumeRunnable != null) {
            volumeHandler.removeCallbacks(volumeRunnable);
        }
        if (hideVolumeRunnable != null) {
            hideVolumeHandler.removeCallbacks(hideVolumeRunnable);
        }
        if (hideControlsRunnable != null) {
            hideControlsHandler.removeCallbacks(hideControlsRunnable);
        }
        if (holdSeekbarRunnable != null) {
            holdSeekbarHandler.removeCallbacks(holdSeekbarRunnable);
        }
        if (longPressRunnable != null) {
            longPressHandler.removeCallbacks(longPressRunnable);
        }
    }
     //Release Player
     private void releasePlayer() {
        // In ExoPlayer mode the player is released and its builders are dropped; the null player
        // then makes the track buttons and onPause skip it until playExo runs again.
        if (Config.playerType.equals("IJK")) {
            if (ijkPlayer != null) {
                ijkPlayer.release();
            }
        }  else {
            if (player != null) {
                Log.d(TAG,"Release Player");
                // Stores the value of l() in playWhenReady before the player is released.
                playWhenReady = player.l();
                player.q();
                player = null;
                trackSelector = null;
                dataSourceFactory = null;
                adaptiveTrackSelectionFactory = null;
                timelineWindow = null;
                renderersFactory = null;
            }
        }
    }

     private void hideVolumeSeekbarDelayed() {
        // Hides both volume holders after 5000 ms and moves focus back to topLayer.
        hideVolumeHandler = new Handler();
        hideVolumeRunnable = new Runnable() {
            public void run() {
                Log.d(TAG, "Disapear Volume Seekbar.....");
                audioVolumeHolder.setVisibility(View.GONE);
                videoVolumeHolder.setVisibility(View.GONE);
            }
        };

        hideVolumeHandler.postDelayed(hideVolumeRunnable, 5000);
        topLayer.requestFocus();
    }

    /**
     * pausePlayer and resumePlayer differ only in the boolean passed to player.a; playbackState is
     * updated by the callers.
     */
    private void pausePlayer() {
        player.a(false);
        player.j();
    }
    private void resumePlayer() {
        player.a(true);
        player.j();
    }

    /**
     * The integer from ae.k on the last path segment selects the branch, logged as DASH, SS, HLS
     * or OTHER; any other value throws IllegalStateException.
     */
    private com.google.android.exoplayer2.i.o buildMediaSource(Uri uri) {
        e_2 extractorsFactory = new e_2();
        extractorsFactory.a(1);
        extractorsFactory.b(8);
        extractorsFactory.b(1);
        com.google.android.exoplayer2.i.d.c hlsExtractorFactory = new com.google.android.exoplayer2.i.d.c(1);
        int type = ae.k(uri.getLastPathSegment());
        switch (type) {
            case 0:
                Log.d(TAG,"------------------------TYPE_DASH");
                // DASH and SmoothStreaming load segments through dataSourceFactory but their
                // manifests through a separate factory built without a bandwidth meter.
                return new com.google.android.exoplayer2.i.c.d.c(new com.google.android.exoplayer2.i.c.g.a_2(dataSourceFactory), buildDataSourceFactory(false)).a(uri);

            case 1:
                Log.d(TAG,"------------------------TYPE_SS");
                return new com.google.android.exoplayer2.i.e.d.a_2(new com.google.android.exoplayer2.i.e.a_2.a_3(dataSourceFactory), buildDataSourceFactory(false)).a(uri);

            case 2:
                Log.d(TAG,"------------------------TYPE_HLS");
                return new com.google.android.exoplayer2.i.d.j.a_2(dataSourceFactory)
                        .a(hlsExtractorFactory)
                        .a(uri);

            case 3:
                Log.d(TAG,"------------------------TYPE_OTHER");
                return new com.google.android.exoplayer2.i.k.a_2(dataSourceFactory)
                        .a(extractorsFactory)
                        .a(uri);

            default:
                throw new IllegalStateException("Unsupported type: " + type);
        }
     }


    /**
     * Returns a data source factory, using the shared bandwidth meter when requested.
     */
    private com.google.android.exoplayer2.l.h.a_2 buildDataSourceFactory(boolean useBandwidthMeter) {
        // Called here only with false, which passes a null meter down to the default and HTTP
        // factories.
        return buildDefaultDataSourceFactory(useBandwidthMeter ? defaultBandwidthMeter : null);
    }

    private com.google.android.exoplayer2.l.h.a_2 buildDefaultDataSourceFactory(com.google.android.exoplayer2.l.m bandwidthMeter) {
        return new o(this, bandwidthMeter,buildHttpDataSourceFactory(bandwidthMeter));
    }

    /**
     * Builds the HTTP factory from Config.userAgent through ae.a and the optional meter.
     */
    private t.b buildHttpDataSourceFactory(com.google.android.exoplayer2.l.m bandwidthMeter) {
        return new q(ae.a(this, Config.userAgent), bandwidthMeter);
    }

    public void initHttpDataSourceFactory() {
        // Created once in onCreate for ExoPlayer mode and reused by every later playExo call.
        httpDataSourceFactory = new q((Config.userAgent), null, 8000, 8000, true);
    }

    private void loadShortEpg() {
        // Asks the account's server for the short guide of the current streamId, limited to two
        // listings, with the decrypted credentials as query parameters.
        String shortEpgUrl = Encrypt.decrypt(account.getServerUrl()) + "/player_api.php?username=" + Encrypt.decrypt(account.getUsername()) + "&password=" + Encrypt.decrypt(account.getPassword()) + "&action=get_short_epg&stream_id=" + streamId + "&limit=2";
        Log.d(TAG, "get_short_epg stream_id=" + streamId);
        // A new Volley request queue is made for each call; the response arrives on the main
        // thread, so it can write to programDescText directly.
        Volley.newRequestQueue(context).add(new JsonObjectRequest(Request.Method.GET,shortEpgUrl, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    // Listing 0 is shown as now and listing 1, when present, as next, otherwise an
                    // empty title. A missing or empty epg_listings throws and leaves the
                    // placeholder text.
                    JSONArray epgArray = response.getJSONArray("epg_listings");
                    JSONObject cNow = epgArray.getJSONObject(0);
                    String nowTitle = cNow.getString("title");
                    JSONObject cNext = epgArray.optJSONObject(1);
                    String nextTitle = cNext == null ? "" : cNext.getString("title");
                    programDescText.setText(context.getString(R.string.xc_now)+": " + Config.decodeText(nowTitle) + "\n" + context.getString(R.string.xc_next)+": "+ Config.decodeText(nextTitle));

                } catch (JSONException e) {
                    e.printStackTrace();
                }
                return;
            }
        }, new Response.ErrorListener() {
            // Network errors are ignored, so the placeholder guide text stays.
            @Override
            public void onErrorResponse(VolleyError error) {

            }
        }));
    }

    //Dialogs Show Here
    private void showResumeDialog() {
        // Resume seeks to resumePosition and starts playback; From start seeks to 1 instead of 0.
        // Both buttons close the dialog themselves.
        View resumeDialogView = LayoutInflater.from(context).inflate(R.layout.xciptv_dialog, null);
        final AlertDialog dialog = new AlertDialog.Builder(context).create();
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.parseColor("#4f000000")));
        dialog.setView(resumeDialogView);
        TextView title_text_xd = resumeDialogView.findViewById(R.id.txt_title_xd);

        title_text_xd.setText(context.getString(R.string.xc_resume_playback));


        Button yesButton = resumeDialogView.findViewById(R.id.button_yes);
        yesButton.setText(context.getString(R.string.xc_resume));
        yesButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (Config.playerType.equals("IJK")) {
                    Log.d(TAG,"----Resume Position-----"+String.valueOf(resumePosition));

                    ijkPlayer.seekTo(resumePosition);
                    ijkPlayer.start();
                } else {
                    Log.d(TAG,"----Resume Position-----"+String.valueOf(resumePosition));
                    player.a((long) resumePosition);
                    resumePlayer();
                }

                dialog.dismiss();
            }
        });

        Button noButton = resumeDialogView.findViewById(R.id.button_no);
        noButton.setText(context.getString(R.string.xc_from_start));
        noButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (Config.playerType.equals("IJK")) {
                    ijkPlayer.seekTo(1);
                    ijkPlayer.start();
                } else {
                    player.a(1L);
                    resumePlayer();
                }

                dialog.dismiss();
            }
        });
        dialog.show();
    }

    //ResizeVideo
    private void cycleResizeMode(int mode) {
        // Resize mode
        if (Config.playerType.equals("IJK")) {
            // IJK cycles through 0 to 5 and wraps 5 to 0; ExoPlayer below cycles 0 to 4 and wraps
            // 4 to 0, so 3 (FILL) steps to 4 (ZOOM) and 4 back to 0 (FIT). Out-of-range input
            // changes nothing.
            if (mode >= 0 && mode <= 5) {
                if (mode == 5) {
                    mode = 0;
                } else {
                    mode = mode + 1;
                }
                scaleMode = mode;
                ijkPlayer.setScaleType(scaleMode);
            }

        } else {
            if (mode >= 0 && mode <= 5) {
                if (mode == 4) {
                    mode = 0;
                } else {
                    mode = mode + 1;
                }
                scaleMode = mode;
                playerView.setResizeMode(scaleMode);


            }
        }

        // Config.aspectMode is kept in step for IJK's next start, and the video_resize name is
        // saved for the ExoPlayer path in onCreate.
        if (scaleMode == 0) {
            Config.aspectMode = 0;
            SharedPreferences.Editor ed;
            ed = prefs.edit();
            ed.putString("video_resize", "RESIZE_MODE_FIT");
            ed.apply();
            ed.commit();

        } else if (scaleMode == 1) {
            Config.aspectMode = 1;
            SharedPreferences.Editor ed;
            ed = prefs.edit();
            ed.putString("video_resize", "RESIZE_MODE_FIXED_WIDTH");
            ed.apply();
            ed.commit();

        } else if (scaleMode == 2) {
            Config.aspectMode = 2;
            SharedPreferences.Editor ed;
            ed = prefs.edit();
            ed.putString("video_resize", "RESIZE_MODE_FIXED_HEIGHT");
            ed.apply();
            ed.commit();

        } else if (scaleMode == 3) {
            Config.aspectMode = 3;
            SharedPreferences.Editor ed;
            ed = prefs.edit();
            ed.putString("video_resize", "RESIZE_MODE_FILL");
            ed.apply();
            ed.commit();

        } else if (scaleMode == 4) {
            Config.aspectMode = 4;
            SharedPreferences.Editor ed;
            ed = prefs.edit();
            ed.putString("video_resize", "RESIZE_MODE_ZOOM");
            ed.apply();
            ed.commit();

        } else if (scaleMode == 5) {
            Config.aspectMode = 5;
            SharedPreferences.Editor ed;
            ed = prefs.edit();
            ed.putString("video_resize", "RESIZE_MODE_FIXED_HEIGHT");
            ed.apply();
            ed.commit();
        }


    }

    /**
     * Snapshot of the selector's current parameters taken just before a track dialog opens.
     */
    private void saveTrackParams() {
        if (trackSelector != null) {
            trackSelectionParams = trackSelector.a();
        }
    }

    private void showToast(String message) {
        Toast.makeText(getApplicationContext(), message, Toast.LENGTH_LONG).show();
    }

    /**
     * Tags each track button with the index of the renderer whose type matches, using player.b(i):
     * 1 for audio, 2 for video, 3 for subtitles.
     */
    private void tagTrackButtons() {
        if (player == null) {
            return;
        }
        com.google.android.exoplayer2.k.e.a_2 mappedTrackInfo = trackSelector.c();
        if (mappedTrackInfo == null) {
            return;
        }
        // Renderers whose b(i).b is zero are skipped, so a button keeps its previous tag, or null,
        // when no matching renderer qualifies.
        for (int i = 0; i < mappedTrackInfo.a(); i++) {
            if (mappedTrackInfo.b(i).b != 0) {
                int trackType = player.b(i);
                switch (trackType){
                    case 1:
                        audioTrackButton.setTag(i);
                        break;
                    case 2:
                        videoTrackButton.setTag(i);
                        // Set beside the video renderer as a marker; a type 3 renderer later in
                        // the loop overwrites it with its own index.
                        subtitleButton.setTag(0); //just to show alert when clicked
                        break;
                    case 3:
                        subtitleButton.setTag(i);
                        break;
                    default:
                        break;

                }
            }
        }
    }


    /**
     * Shows an {@link AlertDialog} with a message and a single OK button.
     */
    private void showSingleButtonDialog(String message) {
        // Uses the same single-button layout as MessageTask, with button_yes relabelled OK and
        // only closing the dialog.
        View view = LayoutInflater.from(context).inflate(R.layout.xcip_dialog_single_btn, null);
        final AlertDialog dialog = new AlertDialog.Builder(context).create();
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.parseColor("#4f000000")));
        dialog.setView(view);
        TextView title_text_xd = view.findViewById(R.id.txt_title_xd);

        title_text_xd.setText(message);


        Button ok_button = view.findViewById(R.id.button_yes);
        ok_button.setText(context.getString(R.string.xc_ok));
        ok_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                dialog.dismiss();
            }
        });
        dialog.show();

    }

    //Load announcement if available
    private class AnnouncementTask extends AsyncTask<Void, Void, Void> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        /**
         * Runs off the main thread and leaves its results in activity fields for onPostExecute. On
         * "success" "1" all five fields are copied; otherwise, and on any JSON failure, it falls
         * back to a 2-minute interval and a 1-minute display time.
         */
        @Override
        protected Void doInBackground(Void... arg0) {
            announcementJson = new JSONObject();

            // The request names the app and customer ids saved in preferences.
            String url = Config.apiUrl + "ApiIPTV.php?tag=ann&aid="+prefs.getString("appid",null)+"&cid="+prefs.getString("customerid",null);
            String postData = new HttpFetcher().fetch(url);
            Log.d(TAG,postData);

            try {
                announcementJson = new JSONObject(postData);
                announcementSuccess = announcementJson.getString("success");
                if (announcementSuccess.equals("1")) {
                    announcementMessage = announcementJson.getString("announcement");
                    announcementStatus = announcementJson.getString("status");
                    announcementExpire = announcementJson.getString("expire");
                    announcementInterval = announcementJson.getString("interval");
                    announcementDisappear = announcementJson.getString("disappear");
                } else {
                    announcementInterval = "2";
                    announcementDisappear = "1";
                }
            } catch (JSONException e1) {
                // A parse failure is treated like an unsuccessful answer, so onPostExecute still
                // has non-null values to read.
                announcementSuccess = "0";
                announcementInterval = "2";
                announcementDisappear = "1";
                e1.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);

            // The text is shown only for a successful answer with status ACTIVE.
            if (announcementSuccess.equals("1")) {
                if (announcementStatus.equals("ACTIVE")) {

                    announcementText.setSelected(true);
                    announcementText.setText("");
                    announcementText.setText(announcementMessage);
                    announcementLayer.setAlpha(1);

                }
            }
            // The reload and the hide are scheduled after every run, successful or not, which
            // keeps the announcement check repeating.
            scheduleAnnouncementReload();
            scheduleAnnouncementHide();
        }
    }

    private class MessageTask extends AsyncTask<Void, Void, Void> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        /**
         * Asks for a pending message for this app and decrypted user; all of success, message and
         * msgid must be present, since any missing key turns the result into "0".
         */
        @Override
        protected Void doInBackground(Void... arg0) {
            messageJson = new JSONObject();

            String url = Config.apiUrl + "ApiIPTV.php?tag=msg&aid="+prefs.getString("appid",null)+"&userid="+Encrypt.decrypt(account.getUsername());
            String postData = new HttpFetcher().fetch(url);

            try {
                messageJson = new JSONObject(postData);
                messageSuccess = messageJson.getString("success");
                messageText = messageJson.getString("message");
                messageId = messageJson.getString("msgid");
            } catch (JSONException e1) {
                messageSuccess = "0";
                e1.printStackTrace();
            }
            return null;
        }

        /**
         * The message appears only for "success" "1"; pressing OK sends messageId back to the
         * server with tag msg_conf.
         */
        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);

            if (messageSuccess.equals("1")) {

                View view = LayoutInflater.from(context).inflate(R.layout.xcip_dialog_single_btn, null);
                final AlertDialog dialog = new AlertDialog.Builder(context).create();
                dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.parseColor("#4f000000")));
                dialog.setView(view);
                TextView title_text_xd = view.findViewById(R.id.txt_title_xd);

                title_text_xd.setText("Impoartant Message!\n"+messageText);


                Button ok_button = view.findViewById(R.id.button_yes);
                ok_button.setText("OK");
                ok_button.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                        //SEND MESSAGE CONFIGURATION TO SERVER
                        new MessageConfigTask().execute();
                    }
                });
                dialog.show();

            }

        }
    }

    private class MessageConfigTask extends AsyncTask<Void, Void, Void> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        /**
         * Sends the msg_conf request for messageId and the decrypted user; the response is not
         * read.
         */
        @Override
        protected Void doInBackground(Void... arg0) {
            messageJson = new JSONObject();

            String url = Config.apiUrl + "ApiIPTV.php?tag=msg_conf&msgid="+messageId+"&userid="+Encrypt.decrypt(account.getUsername());
            new HttpFetcher().fetch(url);

            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);

        }
    }
    //Load Channel List
    private class ChannelListTask extends AsyncTask<Void, Void, Void> {


        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }
        /**
         * Fills channelsArray and the name-only channelItems for the category at categoryPosition,
         * either from local favourites or from the server.
         */
        @Override
        protected Void doInBackground(Void... arg0) {

            Log.d(TAG,"-------TvGetChannelsList------------"+String.valueOf(categoryPosition));
            Log.d(TAG,"-------category_id[cat_position]------------" + categoryIds[categoryPosition]);
            channelsArray = new JSONArray();
            tempChannelItems = new ArrayList<HashMap<String, String>>();
            // Category id 99999 is read from the local favourites table instead of the server.
            if (categoryIds[categoryPosition].equals("99999")) {
                channelList.clear();
                // Each favourite becomes a map with the same keys as a server channel entry, so
                // the click handler can read name, stream_id and direct_source from either source.
                channelList = channelDb.getFavorites("default", account.getId());
                for (int i = 0; i < channelList.size(); i++) {
                    HashMap < String, String > map = new HashMap < String, String> ();
                    map.put("num",channelList.get(i).getNum());
                    map.put("name",channelList.get(i).getName());
                    map.put("stream_type",channelList.get(i).getStreamType());
                    map.put("stream_id",channelList.get(i).getStreamId());
                    map.put("stream_icon",channelList.get(i).getStreamIcon());
                    map.put("epg_channel_id",channelList.get(i).getEpgChannelId());
                    map.put("added",channelList.get(i).getAdded());
                    map.put("category_id",channelList.get(i).getCategoryId());
                    map.put("custom_sid",channelList.get(i).getCustomSid());
                    map.put("tv_archive",channelList.get(i).getTvArchive());
                    map.put("direct_source",channelList.get(i).getDirectSource());
                    map.put("tv_archive_duration",channelList.get(i).getTvArchiveDuration());
                    tempChannelItems.add(map);

                }
                // Building a JSONArray from a collection turns each map into a JSONObject, giving
                // the same shape as a server response.
                channelsArray = new JSONArray(tempChannelItems);

                try {
                    channelItems = new ArrayList<HashMap<String, String>>();
                    for (int i = 0; i < channelsArray.length(); i++){
                        HashMap<String,String> map = new HashMap<String, String>();
                        JSONObject channel = channelsArray.getJSONObject(i);
                        map.put("name",channel.getString("name"));
                        channelItems.add(map);
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }

            } else {

                // Other categories are fetched from the account's server with action
                // get_live_streams for the category id.
                String url = Encrypt.decrypt(account.getServerUrl()) + "/player_api.php?username=" + Encrypt.decrypt(account.getUsername()) + "&password=" + Encrypt.decrypt(account.getPassword()) + "&action=get_live_streams&category_id=" + categoryIds[categoryPosition];
                Log.d(TAG, "get_live_streams category_id=" + categoryIds[categoryPosition]);
                String postData = new HttpFetcher().fetch(url);

                try {

                    // channelsArray was reset to an empty array above, so if parsing fails here it
                    // stays empty.
                    channelsArray = new JSONArray(postData);
                    channelItems = new ArrayList<HashMap<String, String>>();
                    for (int i = 0; i < channelsArray.length(); i++){
                        HashMap<String,String> map = new HashMap<String, String>();
                        JSONObject channel = channelsArray.getJSONObject(i);
                        map.put("name",channel.getString("name"));
                        channelItems.add(map);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            return null;

        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            // Runs on the main thread after loading, so the label and list are updated together.
            categoryNameText.setText(categoryNames[categoryPosition]);
            if (Config.contentType != "VOD") {

                ChannelListAdapter adapter = new ChannelListAdapter(PlayStreamActivity.this, channelItems);
                channelListView.setAdapter(adapter);
                // Keeps the highlighted row at channelIndex; after a category change that index
                // refers to a position in the newly loaded list.
                channelListView.setSelection(channelIndex);
                channelListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view,
                                            int position, long id) {

                        try {

                            // Clicking the row already at channelIndex toggles the sidebar before
                            // the common path below.
                            if (channelIndex == position) {
                                if (!addFavLayer.isShown()) {
                                    toggleSidebar();
                                }
                            }
                            // The old URL is kept so that choosing the channel already playing
                            // does not restart the stream.
                            String currentStreamUrl = streamUrl;
                            JSONObject channel = channelsArray.getJSONObject(position);
                            streamId = channel.getString("stream_id");
                            if(channel.getString("direct_source").equals("")){
                                streamUrl = Encrypt.decrypt(account.getServerUrl()) + "/live/" +Encrypt.decrypt(account.getUsername()) + "/" +Encrypt.decrypt(account.getPassword()) + "/" + streamId + "." + prefs.getString("streamFormat",null);
                                directSourceFlag = "no";
                            } else {
                                streamUrl = channelsArray.getJSONObject(position).getString("direct_source");
                                directSourceFlag = "yes";
                            }
                            channelName = channel.getString("name");
                            // The clicked row becomes the current position, so later DPAD zapping
                            // continues from it within this category's list.
                            channelIndex = position;

                            //Play Stream Now
                            if(!currentStreamUrl.equals(streamUrl)){
                                if (Config.playerType.equals("IJK")) {
                                    playIjk(streamUrl);
                                } else {
                                    playExo(streamUrl);
                                }
                            }
                            // The sidebar is toggled after every selection, whether or not a new
                            // stream started.
                            toggleSidebar();
                            Toast.makeText(getApplicationContext(), channelName,
                                    Toast.LENGTH_LONG).show();

                            programNameText.setText(channelName);

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    }
                });
            }
        }
    }

}
