// Stand-in for ExoPlayer's DefaultBandwidthMeter (obfuscated name m): nothing is measured.
package com.google.android.exoplayer2.l;

public class m {
}
