// Stand-in for ExoPlayer's ExtractorMediaSource (obfuscated name k) and its Factory (k.a_2):
// the source built only holds the Uri.
package com.google.android.exoplayer2.i;

import android.net.Uri;

import com.google.android.exoplayer2.e.e_2;
import com.google.android.exoplayer2.l.h;

public class k {

    public static class a_2 {
        public a_2(h.a_2 dataSourceFactory) {
        }

        /** setExtractorsFactory */
        public a_2 a(e_2 extractorsFactory) {
            return this;
        }

        /** createMediaSource */
        public o a(Uri uri) {
            return () -> uri;
        }
    }
}
