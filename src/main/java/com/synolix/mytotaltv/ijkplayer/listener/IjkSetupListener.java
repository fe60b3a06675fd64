package com.synolix.mytotaltv.ijkplayer.listener;

// Called when xciptvPlayer has set up a new media player
public interface IjkSetupListener {
    /**
     * Runs inside play after the listeners are installed and before the data source is set.
     */
    void onSetup();
}
