// Stand-in for ExoPlayer's HttpDataSource (obfuscated name t) and its Factory (t.b).
package com.google.android.exoplayer2.l;

public interface t {

    interface b extends h.a_2 {
    }
}
