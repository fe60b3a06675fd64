// Stand-in for ExoPlayer's DefaultHttpDataSourceFactory (obfuscated name q): the stand-in player
// opens streams itself (standin.StreamSession), so the settings are not used.
package com.google.android.exoplayer2.l;

public class q implements t.b {

    public q(String userAgent, m listener) {
    }

    public q(String userAgent, m listener, int connectTimeoutMillis, int readTimeoutMillis,
            boolean allowCrossProtocolRedirects) {
    }
}
