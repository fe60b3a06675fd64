/*
 * Receives the player callbacks that xciptvPlayer forwards. onLoading comes before preparation
 * begins, and onPrepared comes after playback has already started. Completion, error, info and
 * size events arrive as the player reports them.
 */
package com.synolix.mytotaltv.ijkplayer.listener;

import tv.danmaku.ijk.media.player.IMediaPlayer;

// The media player's events, handed on by xciptvPlayer
public interface IjkEventListener {
    void onLoading();

    void onPrepared(IMediaPlayer mp);

    void onCompletion(IMediaPlayer mp);

    /**
     * Together with onInfo, the result is handed back to the player as whether the event was
     * handled.
     */
    boolean onError(IMediaPlayer mp, int what, int extra);

    void onVideoSizeChanged(IMediaPlayer mp, int width, int height, int sarNum, int sarDen);

    boolean onInfo(IMediaPlayer mp, int what, int extra);
}
