// Stand-in for ijkplayer's IMediaPlayer (ijkplayer is not served): the members the app's
// xciptvPlayer calls, and the listener interfaces.
package tv.danmaku.ijk.media.player;

import android.view.SurfaceHolder;

public interface IMediaPlayer {

    /**
     * This stub declares no checked exception, unlike ijkplayer, whose setDataSource can throw
     * IOException.
     */
    void setDataSource(String path);

    void prepareAsync();

    void start();

    void pause();

    void seekTo(long positionMs);

    long getCurrentPosition();

    /** The duration in ms, 0 when unknown (live). */
    long getDuration();

    boolean isPlaying();

    void release();

    void setDisplay(SurfaceHolder holder);

    void setOnPreparedListener(OnPreparedListener listener);

    void setOnCompletionListener(OnCompletionListener listener);

    void setOnErrorListener(OnErrorListener listener);

    void setOnInfoListener(OnInfoListener listener);

    void setOnVideoSizeChangedListener(OnVideoSizeChangedListener listener);

    interface OnPreparedListener {
        void onPrepared(IMediaPlayer mp);
    }

    interface OnCompletionListener {
        void onCompletion(IMediaPlayer mp);
    }

    interface OnErrorListener {
        boolean onError(IMediaPlayer mp, int what, int extra);
    }

    interface OnInfoListener {
        boolean onInfo(IMediaPlayer mp, int what, int extra);
    }

    interface OnVideoSizeChangedListener {
        void onVideoSizeChanged(IMediaPlayer mp, int width, int height, int sarNum, int sarDen);
    }
}
