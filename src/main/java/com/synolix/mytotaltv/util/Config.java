/*
 * Holds process-wide settings and the live data LoadTask fills in: all categories, the shown
 * category's streams and that category's name. The other classes read and write these fields
 * directly. The helpers format seconds as HH:MM:SS, cut and shift EPG and XMLTV times in UTC,
 * decode Base64 guide text and URL-encode values.
 */
package com.synolix.mytotaltv.util;

import org.json.JSONArray;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Base64;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public class Config {
    // What is playing: "TV", "FAV", "RADIO", "CATCHUP", "VOD" or "SERIES"
    public static String contentType = "TV";
    // "EXO", "IJK" or "VLC"
    public static String playerType = "EXO";
    public static String categoryName = "";
    public static int aspectMode = 0;
    public static String appName = "MyTotalTV";
    // The panel API; by default the stand-in panel of stubs/ on this machine
    public static String apiUrl = "http://127.0.0.1:8088/";
    public static String userAgent = "MyTotalTV";
    // Also the name of the preferences file
    public static String packageName = "com.synolix.mytotaltv";
    public static String licenseKey = "";
    public static String sleepCheck = "yes";
    /**
     * The accounts row id, as text, that ChannelListActivity loads.
     */
    public static String CURRENT_ACCOUNT = "1";
    public static String PARENTAL_LOCK = "locked";
    /**
     * Replaced by LoadTask with every server category plus a trailing Favorites entry.
     */
    public static JSONArray categories = new JSONArray();
    /**
     * Only the shown category's streams; list positions index into this array.
     */
    public static JSONArray liveStreams = new JSONArray();
    public static JSONArray streams = new JSONArray();

    private static final String EPG_TIME = "yyyy-MM-dd HH:mm:ss";
    private static final String XML_TIME = "yyyyMMddHHmmss";

    // Seconds as HH:MM:SS
    public static String formatDuration(int seconds) {
        // 3725 gives 01:02:05. Hours do not wrap, so 90000 gives 25:00:00.
        return String.format(Locale.US, "%02d:%02d:%02d", seconds / 3600, (seconds / 60) % 60, seconds % 60);
    }

    // "yyyy-MM-dd HH:mm:ss" as "HH:mm"
    public static String formatTime(String time) {
        // Characters 11 to 15 of "yyyy-MM-dd HH:mm:ss" are the hour and minute. Shorter text is
        // returned unchanged.
        return time.length() >= 16 ? time.substring(11, 16) : time;
    }

    public static String shiftTime(String time, int hours, int minutes) {
        // Returns the input unchanged when it does not parse.
        return shift(time, EPG_TIME, hours, minutes);
    }

    // EPG titles and descriptions come Base64-encoded from the server
    public static String decodeText(String text) {
        try {
            // The MIME decoder skips line breaks; text that makes it throw is returned unchanged.
            return new String(Base64.getMimeDecoder().decode(text), StandardCharsets.UTF_8);
        } catch (IllegalArgumentException e) {
            return text;
        }
    }

    // XMLTV "yyyyMMddHHmmss +zzzz": the wall time moves, the offset stays
    public static String shiftXmlTime(String time, int hours, int minutes) {
        // Hour 23 plus 2 hours rolls into the next day and keeps " +0200". The input needs at
        // least 14 characters.
        return shift(time.substring(0, 14), XML_TIME, hours, minutes) + time.substring(14);
    }

    public static String formatXmlTime(String time) {
        // Characters 8 to 11 hold hour and minute, so a time with 1930 there gives 19:30.
        return time.substring(8, 10) + ":" + time.substring(10, 12);
    }

    public static String encode(String value) {
        try {
            // Form encoding, so a space becomes +.
            return URLEncoder.encode(value, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return value;
        }
    }

    private static String shift(String time, String pattern, int hours, int minutes) {
        SimpleDateFormat format = new SimpleDateFormat(pattern, Locale.US);
        // Parsing and formatting both use UTC, so local daylight-saving changes cannot alter the
        // shift.
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        try {
            Date date = format.parse(time);
            // Uses long arithmetic: 1 hour 30 minutes adds 90 × 60000 = 5,400,000 ms, and negative
            // values shift back.
            return format.format(new Date(date.getTime() + (hours * 60L + minutes) * 60000L));
        } catch (ParseException e) {
            return time;
        }
    }
}
