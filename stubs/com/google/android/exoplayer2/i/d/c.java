// Stand-in for ExoPlayer's DefaultHlsExtractorFactory (obfuscated name c): flags have no effect.
package com.google.android.exoplayer2.i.d;

public class c {

    public c(int flags) {
    }
}
