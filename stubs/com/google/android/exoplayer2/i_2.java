// Stand-in for ExoPlayer's ExoPlaybackException (obfuscated name i_2): field a is the type
// (0 source, 1 renderer, 2 unexpected); a()/b()/c() return the cause for that type.
package com.google.android.exoplayer2;

import java.io.IOException;

public class i_2 extends Exception {

    public final int a;

    public i_2(int type, Exception cause) {
        super(cause);
        this.a = type;
    }

    /** getSourceException */
    public IOException a() {
        return (IOException) getCause();
    }

    /** getRendererException */
    public Exception b() {
        return (Exception) getCause();
    }

    /** getUnexpectedException */
    public RuntimeException c() {
        return (RuntimeException) getCause();
    }
}
