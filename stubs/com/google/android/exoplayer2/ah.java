// Stand-in for ExoPlayer's Timeline (obfuscated name ah) and its Window (ah.b): only created here.
package com.google.android.exoplayer2;

public class ah {

    public static class b {
        public b() {
        }
    }
}
