// Stand-in for ExoPlayer's ExoPlayerFactory (obfuscated name k_2): builds the stand-in player ag.
package com.google.android.exoplayer2;

import android.content.Context;

public final class k_2 {

    private k_2() {
    }

    /** newSimpleInstance */
    public static ag a(Context context, h_2 renderersFactory, com.google.android.exoplayer2.k.c trackSelector, f_2 loadControl) {
        return new ag(trackSelector);
    }
}
