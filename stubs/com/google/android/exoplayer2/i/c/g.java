// Stand-in for ExoPlayer's DefaultDashChunkSource (obfuscated name g) and its Factory (g.a_2).
package com.google.android.exoplayer2.i.c;

import com.google.android.exoplayer2.l.h;

public class g {

    public static class a_2 {
        public a_2(h.a_2 dataSourceFactory) {
        }
    }
}
