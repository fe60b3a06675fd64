// Stand-in for ExoPlayer's TrackSelection (obfuscated name g) and its Factory (g.a_2), which both
// track selection factories implement.
package com.google.android.exoplayer2.k;

public interface g {

    interface a_2 {
    }
}
