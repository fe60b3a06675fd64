// Stand-in for ExoPlayer's Util (obfuscated name ae): content type from a file name and the
// user-agent string.
package com.google.android.exoplayer2.m;

import android.content.Context;
import android.os.Build;

public final class ae {

    private ae() {
    }

    /** inferContentType: 0 DASH (.mpd), 1 SmoothStreaming (.ism), 2 HLS (.m3u8), 3 other */
    public static int k(String fileName) {
        if (fileName == null) {
            return 3;
        }
        String name = fileName.toLowerCase();
        if (name.endsWith(".mpd")) {
            return 0;
        }
        // ExoPlayer also maps .ism/Manifest endings to 1; this stub does not.
        if (name.endsWith(".ism") || name.endsWith(".isml")) {
            return 1;
        }
        if (name.endsWith(".m3u8")) {
            return 2;
        }
        return 3;
    }

    /** getUserAgent */
    public static String a(Context context, String applicationName) {
        String versionName = null;
        try {
            versionName = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (Exception e) {
            // unknown version
        }
        if (versionName == null) {
            versionName = "?";
        }
        return applicationName + "/" + versionName + " (Linux;Android " + Build.VERSION.RELEASE + ") ExoPlayerLib";
    }
}
