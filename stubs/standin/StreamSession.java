// Stand-in helper shared by the three player stand-ins (ExoPlayer ag, IjkMediaPlayer, libVLC
// MediaPlayer): opening a stream reads its HTTP response (status and headers) off the main thread
// and reports the result on the main looper; a clock keeps the playback position.
package standin;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;

public final class StreamSession {

    /** Called on the main thread once the stream's response is known (never after cancel()). */
    public interface Listener {
        void onResult(StreamSession session);
    }

    public static final long UNKNOWN = -1;
    /** The tracks every stream has here: one video, one audio, no subtitles. */
    public static final int VIDEO_TRACKS = 1, AUDIO_TRACKS = 1, TEXT_TRACKS = 0;

    private final String url;
    private final String userAgent;
    private final Listener listener;
    private boolean cancelled, ready, failed, playing, running;
    private int status;
    private IOException error;
    private long durationMs = UNKNOWN;
    private long basePosition, since;

    public StreamSession(String url, String userAgent, Listener listener) {
        this.url = url;
        this.userAgent = userAgent;
        this.listener = listener;
    }

    /** Reads the response on a background thread; the result is posted to the main looper. */
    public void open() {
        Handler main = new Handler(Looper.getMainLooper());
        Thread thread = new Thread(() -> {
            int code = -1;
            String duration = null;
            IOException failure = null;
            try {
                URLConnection connection = new URL(url).openConnection();
                connection.setConnectTimeout(8000);
                connection.setReadTimeout(8000);
                if (userAgent != null) {
                    connection.setRequestProperty("User-Agent", userAgent);
                }
                if (connection instanceof HttpURLConnection) {
                    HttpURLConnection http = (HttpURLConnection) connection;
                    try {
                        code = http.getResponseCode();
                        duration = http.getHeaderField("X-Content-Duration");
                    } finally {
                        http.disconnect();
                    }
                } else {
                    connection.getInputStream().close();
                    code = 200;
                }
                if (code < 200 || code > 299) {
                    failure = new IOException("HTTP " + code + " for " + url);
                }
            } catch (IOException e) {
                failure = e;
            } catch (RuntimeException e) {
                failure = new IOException(e);
            }
            final int resultCode = code;
            final String resultDuration = duration;
            final IOException resultError = failure;
            main.post(() -> deliver(resultCode, resultDuration, resultError));
        }, "StreamSession");
        thread.setDaemon(true);
        thread.start();
    }

    private void deliver(int code, String duration, IOException failure) {
        if (cancelled) {
            return;
        }
        status = code;
        error = failure;
        failed = failure != null;
        ready = !failed;
        if (ready && duration != null) {
            try {
                double seconds = Double.parseDouble(duration.trim());
                if (seconds >= 0 && !Double.isInfinite(seconds)) {
                    durationMs = Math.round(seconds * 1000);
                }
            } catch (NumberFormatException ignored) {
                // no usable duration: live
            }
        }
        updateClock();
        listener.onResult(this);
    }

    /** Drops any later result and freezes the position. */
    public void cancel() {
        cancelled = true;
        updateClock();
    }

    public boolean isReady() {
        return ready && !cancelled;
    }

    public boolean isFailed() {
        return failed;
    }

    /** The HTTP status, or -1 when the request itself failed. */
    public int status() {
        return status;
    }

    /** Why opening failed (an IOException, also for a non-2xx status), or null. */
    public IOException error() {
        return error;
    }

    /** The X-Content-Duration header in ms, or UNKNOWN (live). */
    public long durationMs() {
        return durationMs;
    }

    /** Whether the player wants to play; the position only advances while also ready. */
    public void setPlaying(boolean playing) {
        this.playing = playing;
        updateClock();
    }

    public long positionMs() {
        long position = basePosition + (running ? SystemClock.uptimeMillis() - since : 0);
        return clamp(position);
    }

    public void seekTo(long positionMs) {
        basePosition = clamp(positionMs);
        since = SystemClock.uptimeMillis();
    }

    private void updateClock() {
        boolean run = playing && ready && !cancelled;
        if (run == running) {
            return;
        }
        if (run) {
            since = SystemClock.uptimeMillis();
        } else {
            basePosition = positionMs();
        }
        running = run;
    }

    private long clamp(long positionMs) {
        if (positionMs < 0) {
            return 0;
        }
        if (durationMs != UNKNOWN && positionMs > durationMs) {
            return durationMs;
        }
        return positionMs;
    }
}
