// Stand-in for ExoPlayer's DashMediaSource (obfuscated name d) and its Factory (d.c): the source
// built only holds the Uri.
package com.google.android.exoplayer2.i.c;

import android.net.Uri;

import com.google.android.exoplayer2.i.o;
import com.google.android.exoplayer2.l.h;

public class d {

    public static class c {
        public c(g.a_2 chunkSourceFactory, h.a_2 manifestDataSourceFactory) {
        }

        /** createMediaSource */
        public o a(Uri uri) {
            return () -> uri;
        }
    }
}
