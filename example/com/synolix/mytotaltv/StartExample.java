/*
 * Runs the launcher under Robolectric against a local server started on port 8088. It seeds an
 * account row with Base64-encoded server URL and credentials, builds ChannelListActivity, and
 * waits for the activity's background load. It then prints the status line and each channel name,
 * and draws the window into a PNG. The row is inserted before the activity is built because
 * onCreate reads account "1" at once, and the first row of a fresh accounts table gets id 1.
 */
package com.synolix.mytotaltv;

import android.content.ContentValues;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.synolix.mytotaltv.db.DatabaseHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;
import java.util.Base64;

import standin.StandInServer;

import static org.robolectric.Shadows.shadowOf;

// The start example: does the Android host's part and no more. It starts the stand-in server on
// this machine, signs its sample account in, launches the launcher and shows what it shows.
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartExample {

    @Test
    public void start() throws Exception {
        StandInServer server = StandInServer.start(8088);
        ContentValues account = new ContentValues();
        // Every account value is stored Base64-encoded because ChannelListActivity reads each one
        // back through Encrypt.decrypt.
        account.put("server_url", encode(server.url()));
        account.put("username", encode("demo"));
        account.put("password", encode("demo123"));
        new DatabaseHelper(RuntimeEnvironment.getApplication()).getWritableDatabase().insert("accounts", null, account);

        ChannelListActivity activity = Robolectric.buildActivity(ChannelListActivity.class).setup().get();
        ListView list = activity.findViewById(R.id.listview_channels);
        // Polls up to 100 rounds of 100 ms, about 10 seconds. Idling the main looper runs the
        // posted onPostExecute, which sets the adapter. If the load never finishes, the loop
        // simply ends.
        for (int i = 0; i < 100 && list.getAdapter() == null; i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
        }
        System.out.println("Screen: " + ((TextView) activity.findViewById(R.id.txt_status)).getText());
        // The adapter is re-checked each round so a timed-out load prints no rows instead of
        // failing. Each item is a HashMap row built by showChannels.
        for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
            System.out.println("  " + ((java.util.Map<?, ?>) list.getAdapter().getItem(i)).get("name"));
        }

        View screen = activity.getWindow().getDecorView();
        // Math.max(1, ...) keeps createBitmap from getting a zero width or height, which it
        // rejects, if the window was never laid out.
        Bitmap shot = Bitmap.createBitmap(Math.max(1, screen.getWidth()), Math.max(1, screen.getHeight()), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(shot));
        // The path is relative to the working directory, and FileOutputStream throws if the target
        // folder does not exist.
        try (FileOutputStream out = new FileOutputStream("target/start.png")) {
            shot.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Saved target/start.png");
        server.stop();
    }

    /**
     * Uses the platform-default bytes; Encrypt.decrypt reads the decoded bytes back as UTF-8.
     */
    private static String encode(String value) {
        return Base64.getEncoder().encodeToString(value.getBytes());
    }
}
