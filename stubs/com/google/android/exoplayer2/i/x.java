// Stand-in for ExoPlayer's TrackGroupArray (obfuscated name x): field b is the length.
package com.google.android.exoplayer2.i;

public class x {

    public final int b;

    public x(int length) {
        this.b = length;
    }
}
