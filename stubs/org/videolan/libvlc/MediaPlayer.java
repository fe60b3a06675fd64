// Stand-in for libVLC's MediaPlayer (libVLC's native code cannot load here): nothing is decoded;
// play() fires Opening and opens the media's URL through standin.StreamSession, then fires
// Buffering and Playing, or EncounteredError on failure (never Stopped); pause() fires Paused.
// No events after release(). Volume 0..100; one video and one audio track, no subtitles.
package org.videolan.libvlc;

import android.view.SurfaceView;

import standin.StreamSession;

public class MediaPlayer {

    public static class Event extends VLCEvent {
        public static final int Opening = 0x102;
        public static final int Buffering = 0x103;
        public static final int Playing = 0x104;
        public static final int Paused = 0x105;
        public static final int Stopped = 0x106;
        public static final int EncounteredError = 0x10a;

        private final float buffering;

        Event(int type, float buffering) {
            super(type);
            this.buffering = buffering;
        }

        public float getBuffering() {
            return buffering;
        }
    }

    public interface EventListener {
        void onEvent(VLCEvent event);
    }

    public static class TrackDescription {
        public final int id;
        public final String name;

        TrackDescription(int id, String name) {
            this.id = id;
            this.name = name;
        }
    }

    private final LibVLC libVLC;
    private final Vout vout = new Vout();
    private Media media;
    private StreamSession session;
    private EventListener listener;
    private boolean started;
    private boolean released;
    private int volume = 100;
    private String aspectRatio;
    private float scale;

    public MediaPlayer(LibVLC libVLC) {
        this.libVLC = libVLC;
    }

    public void setMedia(Media media) {
        if (session != null) {
            session.cancel();
            session = null;
        }
        started = false;
        this.media = media;
    }

    public IVLCVout getVLCVout() {
        return vout;
    }

    public void setAspectRatio(String aspectRatio) {
        this.aspectRatio = aspectRatio;
    }

    public void setScale(float scale) {
        this.scale = scale;
    }

    public void setEventListener(EventListener listener) {
        this.listener = listener;
    }

    public int setVolume(int volume) {
        this.volume = Math.max(0, Math.min(100, volume));
        return 0;
    }

    public int getVolume() {
        return volume;
    }

    public void play() {
        if (released || media == null) {
            return;
        }
        if (session == null || session.isFailed()) {
            started = true;
            session = new StreamSession(media.uri.toString(), libVLC.httpUserAgent, this::onResult);
            session.setPlaying(true);
            // This stub fires Opening inside play() on the caller's thread. libVLC for Android
            // posts events to the listener through a Handler instead.
            fire(Event.Opening, 0f);
            session.open();
        } else if (!started) {
            started = true;
            session.setPlaying(true);
            if (session.isReady()) {
                fire(Event.Playing, 0f);
            }
        }
    }

    private void onResult(StreamSession result) {
        if (released || session != result) {
            return;
        }
        if (result.isReady()) {
            if (started) {
                fire(Event.Buffering, 100f);
                if (session == result && started) {
                    fire(Event.Playing, 0f);
                }
            }
        } else {
            started = false;
            fire(Event.EncounteredError, 0f);
        }
    }

    public void pause() {
        if (released || !started) {
            return;
        }
        started = false;
        if (session != null) {
            session.setPlaying(false);
        }
        fire(Event.Paused, 0f);
    }

    public boolean isPlaying() {
        return started && !released && session != null && session.isReady();
    }

    public void release() {
        released = true;
        started = false;
        listener = null;
        if (session != null) {
            session.cancel();
        }
    }

    /** The position in ms (0 before the media is open). */
    public long getTime() {
        // This stub gives 0 when there is no session, while libVLC gives -1 when the player has no
        // media.
        return session == null ? 0 : session.positionMs();
    }

    public void setTime(long timeMs) {
        if (session != null && !released) {
            session.seekTo(timeMs);
        }
    }

    /** The duration in ms, 0 when unknown (live). */
    public long getLength() {
        if (session == null || session.durationMs() == StreamSession.UNKNOWN) {
            return 0;
        }
        return session.durationMs();
    }

    public int getSpuTracksCount() {
        return trackCount(StreamSession.TEXT_TRACKS);
    }

    public TrackDescription[] getSpuTracks() {
        return tracks("Subtitle", StreamSession.TEXT_TRACKS);
    }

    public boolean setSpuTrack(int id) {
        return id == -1 || (id >= 0 && id < getSpuTracksCount());
    }

    public int getVideoTracksCount() {
        return trackCount(StreamSession.VIDEO_TRACKS);
    }

    public TrackDescription[] getVideoTracks() {
        return tracks("Video", StreamSession.VIDEO_TRACKS);
    }

    public boolean setVideoTrack(int id) {
        return id == -1 || (id >= 0 && id < getVideoTracksCount());
    }

    public int getAudioTracksCount() {
        return trackCount(StreamSession.AUDIO_TRACKS);
    }

    public TrackDescription[] getAudioTracks() {
        return tracks("Audio", StreamSession.AUDIO_TRACKS);
    }

    public boolean setAudioTrack(int id) {
        return id == -1 || (id >= 0 && id < getAudioTracksCount());
    }

    /** Tracks are known once the media is open. */
    private int trackCount(int count) {
        return session != null && session.isReady() && !released ? count : 0;
    }

    private TrackDescription[] tracks(String label, int count) {
        TrackDescription[] tracks = new TrackDescription[trackCount(count)];
        for (int i = 0; i < tracks.length; i++) {
            // Ids here start at 0 and no entry for disabling the type is listed. libVLC's track
            // lists start with a "Disable" entry of id -1 and use the stream's own track ids.
            tracks[i] = new TrackDescription(i, label + " " + (i + 1));
        }
        return tracks;
    }

    private void fire(int type, float buffering) {
        if (listener != null && !released) {
            listener.onEvent(new Event(type, buffering));
        }
    }

    private static class Vout implements IVLCVout {
        private SurfaceView videoView;
        private int width, height;

        @Override
        public void setVideoView(SurfaceView videoView) {
            this.videoView = videoView;
        }

        @Override
        public void attachViews() {
        }

        @Override
        public void setWindowSize(int width, int height) {
            this.width = width;
            this.height = height;
        }
    }
}
