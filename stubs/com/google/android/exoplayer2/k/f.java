// Stand-in for ExoPlayer's RandomTrackSelection (obfuscated name f) and its Factory (f.a_2).
package com.google.android.exoplayer2.k;

public class f {

    public static class a_2 implements g.a_2 {
    }
}
