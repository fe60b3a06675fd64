/*
 * Checks the static helpers the guide relies on: shifting plain and XMLTV timestamps by hours and
 * minutes, formatting them as HH:mm, comparing XMLTV times across UTC offsets, decoding Base64
 * titles and formatting second counts as HH:MM:SS.
 */
package com.synolix.mytotaltv;

import com.synolix.mytotaltv.util.AppLog;
import com.synolix.mytotaltv.util.Config;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;

// The time rules the guide rests on: shifting, formatting, comparing, decoding
@RunWith(RobolectricTestRunner.class)
public class GuideTimeTest {

    @Test
    public void shortEpgTimesShiftAcrossMidnightBothWays() {
        // 23:30 plus 1 h 15 min rolls into the next day at 00:45; 00:30 minus 2 h rolls back past
        // the start of the year to 22:30.
        assertEquals("2026-12-13 00:45:00", Config.shiftTime("2026-12-12 23:30:00", 1, 15));
        assertEquals("2026-12-31 22:30:00", Config.shiftTime("2027-01-01 00:30:00", -2, 0));
        assertEquals("23:30", Config.formatTime("2026-12-12 23:30:00"));
    }

    @Test
    public void xmltvTimesShiftKeepingTheirOffset() {
        String shifted = Config.shiftXmlTime("20261212233000 +0200", 1, 30);
        // The +0200 offset is kept as written; only the clock part moves, 23:30 plus 1:30 giving
        // 01:00 the next day.
        assertEquals("20261213010000 +0200", shifted);
        assertEquals("01:00", Config.formatXmlTime(shifted));
    }

    @Test
    public void xmltvTimesCompareAsInstants() {
        // 10:00 at +0100 is 09:00 UTC, before 09:30 UTC, hence smaller; 10:30 at +0100 is exactly
        // 09:30 UTC, hence equal.
        assertEquals("smaller", AppLog.compare("20261212100000 +0100", "20261212093000 +0000"));
        assertEquals("larger", AppLog.compare("20261212093001 +0000", "20261212093000 +0000"));
        assertEquals("equal", AppLog.compare("20261212103000 +0100", "20261212093000 +0000"));
        assertEquals("larger", AppLog.compare(Config.shiftXmlTime(AppLog.now(), 0, 1), AppLog.now()));
    }

    @Test
    public void titlesAndDurationsReadAsShown() {
        assertEquals("Forecasts – météo", Config.decodeText("Rm9yZWNhc3RzIOKAkyBtw6l0w6lv"));
        // 5400 s is 1 h 30 min; a value under a minute still gets all three fields.
        assertEquals("01:30:00", Config.formatDuration(5400));
        assertEquals("00:00:59", Config.formatDuration(59));
    }
}
