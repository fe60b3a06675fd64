// Stand-in for ExoPlayer's DefaultRenderersFactory (obfuscated name h_2): no renderers are built.
package com.google.android.exoplayer2;

import android.content.Context;

public class h_2 {

    public h_2(Context context, int extensionRendererMode) {
    }
}
