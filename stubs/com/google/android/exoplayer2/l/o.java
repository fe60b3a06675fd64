// Stand-in for ExoPlayer's DefaultDataSourceFactory (obfuscated name o): wraps another factory.
package com.google.android.exoplayer2.l;

import android.content.Context;

public class o implements h.a_2 {

    public o(Context context, h.a_2 baseFactory) {
    }

    public o(Context context, m listener, h.a_2 baseFactory) {
    }
}
