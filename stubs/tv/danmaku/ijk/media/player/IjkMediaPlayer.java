// Stand-in for ijkplayer's IjkMediaPlayer (ijkplayer is not served): nothing is decoded;
// prepareAsync() opens the URL through standin.StreamSession and reports onPrepared, or onError
// (what -10000, extra the HTTP status or -1004 for an I/O failure); start/pause/seek drive the
// session's position clock.
package tv.danmaku.ijk.media.player;

import android.view.SurfaceHolder;

import standin.StreamSession;

public class IjkMediaPlayer implements IMediaPlayer {

    private String path;
    private StreamSession session;
    private SurfaceHolder display;
    private boolean started;
    private boolean released;
    private OnPreparedListener onPreparedListener;
    private OnCompletionListener onCompletionListener;
    private OnErrorListener onErrorListener;
    private OnInfoListener onInfoListener;
    private OnVideoSizeChangedListener onVideoSizeChangedListener;

    public IjkMediaPlayer() {
    }

    @Override
    public void setDataSource(String path) {
        this.path = path;
    }

    @Override
    public void prepareAsync() {
        if (released || path == null) {
            return;
        }
        if (session != null) {
            session.cancel();
        }
        session = new StreamSession(path, null, this::onResult);
        session.setPlaying(started);
        session.open();
    }

    private void onResult(StreamSession result) {
        if (released || session != result) {
            return;
        }
        if (result.isReady()) {
            if (onPreparedListener != null) {
                onPreparedListener.onPrepared(this);
            }
        } else if (onErrorListener != null) {
            onErrorListener.onError(this, -10000, result.status() > 0 ? result.status() : -1004);
        }
    }

    @Override
    public void start() {
        if (released) {
            return;
        }
        started = true;
        if (session != null) {
            session.setPlaying(true);
        }
    }

    @Override
    public void pause() {
        started = false;
        if (session != null) {
            session.setPlaying(false);
        }
    }

    @Override
    public void seekTo(long positionMs) {
        if (session != null && !released) {
            session.seekTo(positionMs);
        }
    }

    @Override
    public long getCurrentPosition() {
        return session == null ? 0 : session.positionMs();
    }

    @Override
    public long getDuration() {
        if (session == null || session.durationMs() == StreamSession.UNKNOWN) {
            return 0;
        }
        return session.durationMs();
    }

    @Override
    public boolean isPlaying() {
        return started && !released && session != null && session.isReady();
    }

    @Override
    public void release() {
        released = true;
        started = false;
        if (session != null) {
            session.cancel();
        }
        onPreparedListener = null;
        onCompletionListener = null;
        onErrorListener = null;
        onInfoListener = null;
        onVideoSizeChangedListener = null;
    }

    @Override
    public void setDisplay(SurfaceHolder holder) {
        // The holder is only kept here and no frames are ever drawn to it, unlike ijkplayer, which
        // renders video onto this surface.
        display = holder;
    }

    @Override
    public void setOnPreparedListener(OnPreparedListener listener) {
        onPreparedListener = listener;
    }

    @Override
    public void setOnCompletionListener(OnCompletionListener listener) {
        // This listener is stored but never called, and the same holds for the info and video-size
        // listeners, whereas ijkplayer reports those events.
        onCompletionListener = listener;
    }

    @Override
    public void setOnErrorListener(OnErrorListener listener) {
        onErrorListener = listener;
    }

    @Override
    public void setOnInfoListener(OnInfoListener listener) {
        onInfoListener = listener;
    }

    @Override
    public void setOnVideoSizeChangedListener(OnVideoSizeChangedListener listener) {
        onVideoSizeChangedListener = listener;
    }
}
