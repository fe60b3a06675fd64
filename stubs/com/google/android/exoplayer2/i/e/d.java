// Stand-in for ExoPlayer's SsMediaSource (obfuscated name d) and its Factory (d.a_2): the source
// built only holds the Uri.
package com.google.android.exoplayer2.i.e;

import android.net.Uri;

import com.google.android.exoplayer2.i.o;
import com.google.android.exoplayer2.l.h;

public class d {

    public static class a_2 {
        public a_2(com.google.android.exoplayer2.i.e.a_2.a_3 chunkSourceFactory, h.a_2 manifestDataSourceFactory) {
        }

        /** createMediaSource */
        public o a(Uri uri) {
            return () -> uri;
        }
    }
}
