// Stand-in for ExoPlayer's PlaybackParameters (obfuscated name x): only passed to listeners.
package com.google.android.exoplayer2;

public class x {
}
