/*
 * Stacks a SurfaceView under a Control text overlay and plays each URL through a new
 * IjkMediaPlayer, releasing any previous one first. Player callbacks go to the optional event
 * listener, and playback starts by itself once preparation completes. The other controls act on
 * the current player and do nothing, or return 0 or false, when there is none. onPause and
 * onResume record whether it was playing so the host's lifecycle can stop and restart it.
 */
package com.synolix.mytotaltv.ijkplayer;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.SurfaceView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.MediaController;
import android.widget.TextView;

import com.synolix.mytotaltv.ijkplayer.listener.IjkEventListener;
import com.synolix.mytotaltv.ijkplayer.listener.IjkSetupListener;

import tv.danmaku.ijk.media.player.IMediaPlayer;
import tv.danmaku.ijk.media.player.IjkMediaPlayer;

// A view that plays a URL with an IjkMediaPlayer on its own surface and hands on its events
public class xciptvPlayer extends FrameLayout {

    // Shows the player's state over the picture: 0 loading, 1 completed, 3 prepared, 4 error
    public class Control extends TextView {
        private MediaController.MediaPlayerControl playerControl;

        Control(Context context) {
            super(context);
            setTextColor(Color.WHITE);
            setGravity(Gravity.CENTER);
            // Stays hidden until setState gives it a word.
            setVisibility(GONE);
        }

        public void setState(int state) {
            // Indexes 2 and 3, like any index outside 0 to 4, have no word and hide the overlay.
            // State 3 after preparing therefore hides it, while state 0 shows Loading....
            String[] words = {"Loading...", "Completed", null, null, "Error"};
            String word = state >= 0 && state < words.length ? words[state] : null;
            setText(word);
            setVisibility(word == null ? GONE : VISIBLE);
        }

        public void setIMediaPlayerControl(MediaController.MediaPlayerControl playerControl) {
            this.playerControl = playerControl;
        }
    }

    private final SurfaceView surfaceView;
    private final Control control;
    /**
     * Null before the first play and after release; every control checks it.
     */
    private IMediaPlayer mediaPlayer;
    private IjkSetupListener setupListener;
    private IjkEventListener eventListener;
    private boolean live, resumeOnStart;
    private int scaleType;

    public xciptvPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
        surfaceView = new SurfaceView(context);
        // Added after the surface, so the overlay draws on top.
        addView(surfaceView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        control = new Control(context);
        addView(control, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setLive(boolean live) {
        this.live = live;
    }

    public xciptvPlayer setSetupListener(IjkSetupListener setupListener) {
        this.setupListener = setupListener;
        return this;
    }

    public void setEventListener(IjkEventListener eventListener) {
        this.eventListener = eventListener;
    }

    public Control getControl() {
        return control;
    }

    public void play(String url) {
        // Releasing first keeps two players from running at once.
        release();
        IjkMediaPlayer player = new IjkMediaPlayer();
        mediaPlayer = player;
        player.setDisplay(surfaceView.getHolder());
        player.setOnPreparedListener(mp -> {
            // Starts before the listener hears of it, so onPrepared sees a playing player.
            mp.start();
            if (eventListener != null) eventListener.onPrepared(mp);
        });
        player.setOnCompletionListener(mp -> {
            if (eventListener != null) eventListener.onCompletion(mp);
        });
        // With no listener, errors and info report false, meaning not handled.
        player.setOnErrorListener((mp, what, extra) -> eventListener != null && eventListener.onError(mp, what, extra));
        player.setOnInfoListener((mp, what, extra) -> eventListener != null && eventListener.onInfo(mp, what, extra));
        player.setOnVideoSizeChangedListener((mp, w, h, sarNum, sarDen) -> {
            if (eventListener != null) eventListener.onVideoSizeChanged(mp, w, h, sarNum, sarDen);
        });
        // Runs after the callbacks are attached and before the data source is set.
        if (setupListener != null) setupListener.onSetup();
        player.setDataSource(url);
        if (eventListener != null) eventListener.onLoading();
        // Returns at once; onPrepared follows later when preparation completes.
        player.prepareAsync();
    }

    public boolean isPlaying() {
        return mediaPlayer != null && mediaPlayer.isPlaying();
    }

    public void start() {
        if (mediaPlayer != null) mediaPlayer.start();
    }

    public void pause() {
        if (mediaPlayer != null) mediaPlayer.pause();
    }

    public void seekTo(int position) {
        if (mediaPlayer != null) mediaPlayer.seekTo(position);
    }

    public int getCurrentPosition() {
        // The player reports long milliseconds, and the int cast holds positions up to about 24.8
        // days.
        return mediaPlayer == null ? 0 : (int) mediaPlayer.getCurrentPosition();
    }

    public int getDuration() {
        return mediaPlayer == null ? 0 : (int) mediaPlayer.getDuration();
    }

    // 0 fit ... 5, as the zoom button cycles them; the surface keeps the view's size
    public void setScaleType(int scaleType) {
        this.scaleType = scaleType;
        surfaceView.requestLayout();
    }

    public void onResume() {
        // Restarts only if onPause saw it playing. The flag is cleared so a repeated onResume does
        // nothing.
        if (resumeOnStart) start();
        resumeOnStart = false;
    }

    public void onPause() {
        // Recorded before pausing, because pausing makes isPlaying false.
        resumeOnStart = isPlaying();
        pause();
    }

    public void release() {
        if (mediaPlayer != null) {
            mediaPlayer.release();
            // Cleared so later calls see no player rather than a released one.
            mediaPlayer = null;
        }
    }

    public void stopPlayback() {
        release();
    }
}
