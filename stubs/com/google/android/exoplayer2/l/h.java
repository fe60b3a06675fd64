// Stand-in for ExoPlayer's DataSource (obfuscated name h) and its Factory (h.a_2).
package com.google.android.exoplayer2.l;

public interface h {

    interface a_2 {
    }
}
