// Stand-in for ExoPlayer's HlsMediaSource (obfuscated name j) and its Factory (j.a_2): the source
// built only holds the Uri.
package com.google.android.exoplayer2.i.d;

import android.net.Uri;

import com.google.android.exoplayer2.i.o;
import com.google.android.exoplayer2.l.h;

public class j {

    public static class a_2 {
        public a_2(h.a_2 dataSourceFactory) {
        }

        /** setExtractorFactory */
        public a_2 a(c extractorFactory) {
            return this;
        }

        /** createMediaSource */
        public o a(Uri uri) {
            return () -> uri;
        }
    }
}
