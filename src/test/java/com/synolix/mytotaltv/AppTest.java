/*
 * Base class for the Robolectric tests: before each test it makes sure one HTTP test server is
 * running, puts the static Config and launcher fields the screens read back to a known state, and
 * inserts the signed-in sample account. The static helpers then act as a user would, launching
 * screens, clicking, sending keys and dragging, and read back what the app shows or stores. The
 * app loads its data on background threads, so checks go through waitFor or drainTasks, which run
 * the main looper until a condition holds. They also use idleFor, which moves the looper's clock
 * so timers fire without real waiting.
 */
package com.synolix.mytotaltv;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.synolix.mytotaltv.db.ChannelDatabase;
import com.synolix.mytotaltv.db.DatabaseHelper;
import com.synolix.mytotaltv.model.Channel;
import com.synolix.mytotaltv.util.Config;

import org.json.JSONArray;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.Base64;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.function.BooleanSupplier;
import java.util.stream.Collectors;

import standin.StandInServer;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

// What the tests share: the stand-in server, the signed-in sample account, and waiting for the app
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    /**
     * Static so that it outlives a single test: once started, later tests reuse it while this
     * field holds it.
     */
    static StandInServer server;

    @Before
    public void signIn() {
        // Started lazily and not replaced here, so its url() stays the same for the tests that
        // follow.
        if (server == null) {
            server = StandInServer.start(0);
        }
        // These fields are static and keep whatever the previous test left, e.g. an unlocked
        // PARENTAL_LOCK or a CURRENT_ACCOUNT of "2", so each is set back before the screens read
        // it.
        Config.contentType = "TV";
        Config.playerType = "EXO";
        Config.aspectMode = 0;
        Config.categoryName = "";
        Config.CURRENT_ACCOUNT = "1";
        Config.PARENTAL_LOCK = "locked";
        // The trailing slash lets the app append a page path; PlayStreamActivityTest swaps this
        // value to send the panel calls to another server.
        Config.apiUrl = server.url() + "/";
        Config.categories = new JSONArray();
        Config.liveStreams = new JSONArray();
        ChannelListActivity.favoritesJson = new JSONArray();
        // Robolectric gives each test a fresh database, so this row is the first account and
        // matches CURRENT_ACCOUNT "1"; accounts that LauncherTest adds afterwards become "2" and
        // "3".
        addAccount(server.url(), "demo123");
    }

    static void addAccount(String serverUrl, String password) {
        // Every column is written Base64-encoded. The password is a parameter so a test can store
        // a login the server rejects.
        ContentValues account = new ContentValues();
        account.put("server_url", encode(serverUrl));
        account.put("username", encode("demo"));
        account.put("password", encode(password));
        new DatabaseHelper(RuntimeEnvironment.getApplication()).getWritableDatabase().insert("accounts", null, account);
    }

    static String encode(String value) {
        // getBytes() uses the platform charset, which makes no difference for the ASCII URLs and
        // credentials passed here.
        return Base64.getEncoder().encodeToString(value.getBytes());
    }

    static SharedPreferences prefs() {
        return RuntimeEnvironment.getApplication().getSharedPreferences(Config.packageName, 0);
    }

    // Runs the main looper, letting background work finish, until done
    static void waitFor(BooleanSupplier done) {
        // At most 400 rounds with a 25 ms sleep each, about ten seconds, before the test fails.
        // idle() runs what background threads posted to the main thread, and the sleep gives those
        // threads real time to post it.
        for (int i = 0; i < 400; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (done.getAsBoolean()) {
                return;
            }
            try {
                Thread.sleep(25);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
        fail("timed out");
    }

    // Lets every AsyncTask started so far finish, onPostExecute included (they run one after another)
    static void drainTasks() {
        // A marker task queued behind the others: since they run in turn, its onPostExecute is
        // posted to the main looper only after the earlier tasks have finished and posted their
        // own results ahead of it.
        AtomicBoolean done = new AtomicBoolean();
        new AsyncTask<Void, Void, Void>() {
            protected Void doInBackground(Void... none) { return null; }
            protected void onPostExecute(Void none) { done.set(true); }
        }.execute();
        waitFor(done::get);
    }

    static void idleFor(long millis) {
        // Moves the main looper's clock forward and runs the messages falling due in that span, so
        // app delays of seconds or minutes pass at once.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    // The launcher, loaded from the server
    static ChannelListActivity launcher() {
        // setup() takes the activity through create, start and resume, but the channels arrive
        // from a background load, so the adapter is awaited rather than assumed.
        ChannelListActivity launcher = Robolectric.buildActivity(ChannelListActivity.class).setup().get();
        ListView list = launcher.findViewById(R.id.listview_channels);
        waitFor(() -> list.getAdapter() != null);
        return launcher;
    }

    // Starts the activity the given one started last
    static <T extends Activity> ActivityController<T> next(Activity from, Class<T> type) {
        // The intent is taken off Robolectric's record of started activities, so a second call
        // does not return it again.
        Intent intent = shadowOf(from).getNextStartedActivity();
        return Robolectric.buildActivity(type, intent).setup();
    }

    // A channel of the launcher clicked, as PlayStreamActivity opens on it
    static PlayStreamActivity playFromLauncher(int position) {
        return playerFromLauncher(position).get();
    }

    static ActivityController<PlayStreamActivity> playerFromLauncher(int position) {
        ChannelListActivity launcher = launcher();
        ListView list = launcher.findViewById(R.id.listview_channels);
        // Positions are zero-based in the adapter's order, so 0 is the first channel of the first
        // category.
        shadowOf(list).performItemClick(position);
        return next(launcher, PlayStreamActivity.class);
    }

    static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
    }

    static void key(Activity activity, int code) {
        // Only onKeyUp is called, straight on the activity: onKeyDown and the focused view's key
        // handling are bypassed, so the test sees what the activity does on key release.
        activity.onKeyUp(code, new KeyEvent(KeyEvent.ACTION_UP, code));
    }

    // The seek bar dragged to a second
    static void drag(Activity activity, int seconds) {
        SeekBar bar = activity.findViewById(R.id.seekbar_video);
        // setProgress from code does not run onStopTrackingTouch, so the listener the activity set
        // is called directly to end the drag as a user's would.
        bar.setProgress(seconds);
        shadowOf(bar).getOnSeekBarChangeListener().onStopTrackingTouch(bar);
    }

    // The stream ids of the signed-in user's favourites
    static List<String> favourites() {
        // Reads the app's channel database under "default" for ChannelListActivity.userId, keeping
        // just each favourite's stream id.
        return new ChannelDatabase(RuntimeEnvironment.getApplication()).getFavorites("default", ChannelListActivity.userId)
                .stream().map(Channel::getStreamId).collect(Collectors.toList());
    }

    // The stand-in server's answer to a path that ends ready for the sample login
    static String get(String path) throws Exception {
        // The path must end in "?" or "&", since the credentials are appended with no separator:
        // "...&stream_id=102&" becomes "...&stream_id=102&username=demo&password=demo123".
        try (InputStream in = new URL(server.url() + path + "username=demo&password=demo123").openStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    // The shown single-button dialog whose text starts so, or null
    static View dialog(String start) {
        // ShadowDialog also lists dialogs that have since been dismissed, hence the isShowing
        // check. A dialog without the txt_title_xd view is skipped, and the decor view is returned
        // so callers can find its buttons.
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            View title = dialog.findViewById(R.id.txt_title_xd);
            if (dialog.isShowing() && title != null && ((TextView) title).getText().toString().startsWith(start)) {
                return dialog.getWindow().getDecorView();
            }
        }
        return null;
    }
}
