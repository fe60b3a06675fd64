// Stand-in for ExoPlayer's DefaultExtractorsFactory (obfuscated name e_2): flags have no effect.
package com.google.android.exoplayer2.e;

public class e_2 {

    /** setMp4ExtractorFlags */
    public e_2 a(int flags) {
        return this;
    }

    /** setTsExtractorFlags */
    public e_2 b(int flags) {
        return this;
    }
}
