/*
 * Parses the guide file written by ChannelListActivity's load task into a flat list of programme
 * entries, each holding channel id, start, stop, title and description. Any failure, including a
 * missing file, is logged, and the entries read so far are returned, possibly none.
 */
package com.synolix.mytotaltv.epg;

import android.util.Xml;

import com.synolix.mytotaltv.util.AppLog;
import com.synolix.mytotaltv.util.Config;

import org.xmlpull.v1.XmlPullParser;

import java.io.FileInputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

// Reads the XMLTV guide that ChannelListActivity saved
public class EpgLoader {

    public static class EpgEntry {
        /**
         * title and description default to empty. channelId, start and stop are null when their
         * attribute is absent.
         */
        public String channelId, start, stop, title = "", description = "";
    }

    public static class EpgData {
        public List<EpgEntry> entries = new ArrayList<>();
    }

    public static EpgData load() {
        EpgData data = new EpgData();
        try (InputStream in = new FileInputStream("/data/data/" + Config.packageName + "/epg.xml")) {
            XmlPullParser parser = Xml.newPullParser();
            parser.setInput(in, "UTF-8");
            EpgEntry entry = null;
            // Only start tags matter. A title or desc goes to the most recent programme, and any
            // that appear before the first programme are skipped.
            for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
                if (event != XmlPullParser.START_TAG) {
                    continue;
                }
                String tag = parser.getName();
                if (tag.equals("programme")) {
                    entry = new EpgEntry();
                    entry.channelId = parser.getAttributeValue(null, "channel");
                    entry.start = parser.getAttributeValue(null, "start");
                    entry.stop = parser.getAttributeValue(null, "stop");
                    data.entries.add(entry);
                } else if (entry != null && tag.equals("title")) {
                    // nextText reads the element's text and moves past its end tag.
                    entry.title = parser.nextText();
                } else if (entry != null && tag.equals("desc")) {
                    entry.description = parser.nextText();
                }
            }
        } catch (Exception e) {
            AppLog.log("EpgLoader - " + e);
        }
        return data;
    }
}
