// Stand-in for libVLC's LibVLC instance (libVLC's native code cannot load here): keeps the HTTP
// user agent for the media players; the options have no effect.
package org.videolan.libvlc;

import android.content.Context;

import java.util.List;

public class LibVLC {

    String httpUserAgent;

    public LibVLC(Context context, List<String> options) {
    }

    public void setUserAgent(String name, String http) {
        httpUserAgent = http;
    }
}
