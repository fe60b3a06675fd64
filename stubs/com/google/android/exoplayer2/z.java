// Stand-in for ExoPlayer's Player interface (obfuscated name z) with its EventListener (z.a_2,
// every callback a no-op by default).
package com.google.android.exoplayer2;

public interface z {

    interface a_2 {
        /** onTimelineChanged */
        default void a(ah timeline, Object manifest, int reason) {
        }

        /** onTracksChanged */
        default void a(com.google.android.exoplayer2.i.x trackGroups, com.google.android.exoplayer2.k.h trackSelections) {
        }

        /** onLoadingChanged */
        default void a(boolean isLoading) {
        }

        /** onPlayerStateChanged: 1 idle, 2 buffering, 3 ready, 4 ended */
        default void a(boolean playWhenReady, int playbackState) {
        }

        /** onRepeatModeChanged */
        default void b_(int repeatMode) {
        }

        /** onShuffleModeEnabledChanged */
        default void b(boolean shuffleModeEnabled) {
        }

        /** onPlayerError */
        default void a(i_2 error) {
        }

        /** onPositionDiscontinuity */
        default void b(int reason) {
        }

        /** onPlaybackParametersChanged */
        default void a(x playbackParameters) {
        }

        /** onSeekProcessed */
        default void a() {
        }
    }
}
