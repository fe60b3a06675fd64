// Stand-in for ExoPlayer's AdaptiveTrackSelection (obfuscated name a_2) and its Factory (a_2.a_3):
// with one track per type there is nothing to adapt.
package com.google.android.exoplayer2.k;

import com.google.android.exoplayer2.l.m;

public class a_2 {

    public static class a_3 implements g.a_2 {
        public a_3() {
        }

        public a_3(m bandwidthMeter) {
        }
    }
}
