// Stand-in for libVLC's Media (libVLC's native code cannot load here): holds the Uri; options
// have no effect.
package org.videolan.libvlc;

import android.net.Uri;

public class Media {

    final Uri uri;

    public Media(LibVLC libVLC, Uri uri) {
        this.uri = uri;
    }

    public void addOption(String option) {
    }
}
