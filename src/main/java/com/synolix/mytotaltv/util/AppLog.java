/*
 * Logs messages under one tag and handles XMLTV times. now formats the current UTC time as
 * "yyyyMMddHHmmss +0000", and compare parses two such strings with their offsets and orders them.
 */
package com.synolix.mytotaltv.util;

import android.util.Log;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public class AppLog {
    private static final String TAG = "XCIPTV_TAG";

    public static void log(String message) {
        // Every message is logged at error level, whatever it reports.
        Log.e(TAG, message);
    }

    // The current time in XMLTV form
    public static String now() {
        SimpleDateFormat format = new SimpleDateFormat("yyyyMMddHHmmss", Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        return format.format(new Date()) + " +0000";
    }

    // "larger", "smaller" or "equal": how XMLTV time a stands to b
    public static String compare(String a, String b) {
        // Z reads the offset, so times compare as instants. Hour 12 at +0200 equals hour 10 at
        // +0000 on the same day.
        SimpleDateFormat format = new SimpleDateFormat("yyyyMMddHHmmss Z", Locale.US);
        try {
            int order = format.parse(a).compareTo(format.parse(b));
            return order > 0 ? "larger" : order < 0 ? "smaller" : "equal";
        } catch (ParseException e) {
            log("AppLog compare - " + e);
            // Unparseable input counts as equal, indistinguishable from a true tie.
            return "equal";
        }
    }
}
