// Stand-in for ExoPlayer's DefaultLoadControl (obfuscated name f_2) and its Builder (f_2.a_2):
// the buffer sizes have no effect without a renderer.
package com.google.android.exoplayer2;

public class f_2 {

    f_2() {
    }

    public static class a_2 {
        /** setBufferDurationsMs */
        public a_2 a(int minBufferMs, int maxBufferMs, int bufferForPlaybackMs, int bufferForPlaybackAfterRebufferMs) {
            return this;
        }

        /** createDefaultLoadControl */
        public f_2 a() {
            return new f_2();
        }
    }
}
