// Stand-in for ExoPlayer's MediaSource (obfuscated name o): here it only holds the stream's Uri.
package com.google.android.exoplayer2.i;

import android.net.Uri;

public interface o {
    Uri uri();
}
