// Stand-in for ExoPlayer's DefaultSsChunkSource (obfuscated name a_2) and its Factory (a_2.a_3).
package com.google.android.exoplayer2.i.e;

import com.google.android.exoplayer2.l.h;

public class a_2 {

    public static class a_3 {
        public a_3(h.a_2 dataSourceFactory) {
        }
    }
}
