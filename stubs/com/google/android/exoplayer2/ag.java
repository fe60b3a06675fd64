// Stand-in for ExoPlayer's SimpleExoPlayer (obfuscated name ag): no renderer is built; the player
// opens the source's URL through standin.StreamSession and reports buffering, tracks, ready and
// errors through its z.a_2 listeners; it keeps volume, play-when-ready, position and duration.
package com.google.android.exoplayer2;

import com.google.android.exoplayer2.i.o;
import com.google.android.exoplayer2.k.c;
import com.google.android.exoplayer2.k.e;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import standin.StreamSession;

public class ag implements z {

    private static final long TIME_UNSET = Long.MIN_VALUE + 1;
    private static final int[] RENDERER_TYPES = {2, 1, 3}; // video, audio, text

    private final c trackSelector;
    private final List<z.a_2> listeners = new CopyOnWriteArrayList<>();
    private StreamSession session;
    private boolean playWhenReady;
    private boolean released;
    private float volume = 1f;
    private int state = 1;

    ag(c trackSelector) {
        this.trackSelector = trackSelector;
    }

    /** addListener */
    public void a(z.a_2 listener) {
        if (!released) {
            listeners.add(listener);
        }
    }

    /** prepare */
    public void a(o mediaSource) {
        if (released) {
            return;
        }
        if (session != null) {
            session.cancel();
        }
        trackSelector.setMappedTrackInfo(null);
        session = new StreamSession(mediaSource.uri().toString(), null, this::onResult);
        session.setPlaying(playWhenReady);
        setState(2);
        session.open();
    }

    private void onResult(StreamSession result) {
        if (result.isReady()) {
            trackSelector.setMappedTrackInfo(new e.a_2());
            com.google.android.exoplayer2.i.x groups = new com.google.android.exoplayer2.i.x(2);
            com.google.android.exoplayer2.k.h selections = new com.google.android.exoplayer2.k.h();
            for (z.a_2 listener : listeners) {
                if (released || session != result) {
                    return;
                }
                listener.a(groups, selections);
            }
            setState(3);
        } else {
            // Here an error sets the state without notifying the listeners of the state change,
            // whereas ExoPlayer also reports the move to STATE_IDLE through onPlayerStateChanged.
            state = 1;
            i_2 error = new i_2(0, result.error());
            for (z.a_2 listener : listeners) {
                if (released || session != result) {
                    return;
                }
                listener.a(error);
            }
        }
    }

    private void setState(int newState) {
        if (state == newState) {
            return;
        }
        state = newState;
        firePlayerState();
    }

    private void firePlayerState() {
        StreamSession current = session;
        for (z.a_2 listener : listeners) {
            if (released || session != current) {
                return;
            }
            listener.a(playWhenReady, state);
        }
    }

    /** setPlayWhenReady */
    public void a(boolean playWhenReady) {
        if (released || this.playWhenReady == playWhenReady) {
            return;
        }
        this.playWhenReady = playWhenReady;
        if (session != null) {
            session.setPlaying(playWhenReady);
        }
        firePlayerState();
    }

    /** getPlayWhenReady */
    public boolean l() {
        return playWhenReady;
    }

    /** getPlaybackState */
    public int j() {
        return state;
    }

    /** setVolume */
    public void a(float volume) {
        this.volume = Math.max(0f, Math.min(1f, volume));
    }

    /** getVolume */
    public float p() {
        return volume;
    }

    /** seekTo */
    public void a(long positionMs) {
        if (session != null && !released) {
            session.seekTo(positionMs);
        }
    }

    /** getCurrentPosition in ms */
    public long t() {
        return session == null ? 0 : session.positionMs();
    }

    /** getDuration in ms, C.TIME_UNSET when unknown (live) */
    public long s() {
        if (session == null || session.durationMs() == StreamSession.UNKNOWN) {
            return TIME_UNSET;
        }
        return session.durationMs();
    }

    /** stop: keeps the position, drops the tracks */
    public void c() {
        if (released) {
            return;
        }
        if (session != null) {
            session.cancel();
        }
        trackSelector.setMappedTrackInfo(null);
        setState(1);
    }

    /** release: no events afterwards */
    public void q() {
        released = true;
        listeners.clear();
        if (session != null) {
            session.cancel();
        }
        state = 1;
    }

    /** getRendererType */
    public int b(int rendererIndex) {
        // Indexes 0, 1 and 2 give video, audio and text whatever was built; any other index throws
        // ArrayIndexOutOfBoundsException. ExoPlayer instead reports the type of each renderer it
        // actually created.
        return RENDERER_TYPES[rendererIndex];
    }
}
