// Stand-in for ExoPlayer's LoopingMediaSource (obfuscated name m): wraps a source, same Uri.
package com.google.android.exoplayer2.i;

import android.net.Uri;

public class m implements o {

    private final o source;

    public m(o source) {
        this.source = source;
    }

    @Override
    public Uri uri() {
        return source.uri();
    }
}
