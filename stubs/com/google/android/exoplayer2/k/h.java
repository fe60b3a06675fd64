// Stand-in for ExoPlayer's TrackSelectionArray (obfuscated name h): only passed to listeners.
package com.google.android.exoplayer2.k;

public class h {
}
