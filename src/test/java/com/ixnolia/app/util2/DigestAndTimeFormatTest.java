/*
 * Pins the JVM default time zone to UTC for this class so that formatting timestamps gives fixed
 * results. It then checks Md5Util's upper- and lower-case hex digests and SecondCounter's
 * formatting, parsing and empty-string fallbacks.
 */
package com.ixnolia.app.util2;

import static org.junit.Assert.assertEquals;

import java.util.TimeZone;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/** The digest and timestamp rules that the login and the lists rest on. */
public class DigestAndTimeFormatTest {

    /**
     * Holds the default zone from before the class ran. It is restored after all tests so that
     * later test classes see the original zone.
     */
    private static TimeZone saved;

    @BeforeClass
    public static void fixZone() {
        saved = TimeZone.getDefault();
        TimeZone.setDefault(TimeZone.getTimeZone("UTC"));
    }

    @AfterClass
    public static void restoreZone() {
        TimeZone.setDefault(saved);
    }

    @Test
    public void md5DigestsKeepLeadingZerosInBothForms() {
        // md5("a") = 0cc175b9c0f1b6a831c399e269772661: the leading zero byte must stay two digits
        assertEquals("0CC175B9C0F1B6A831C399E269772661", Md5Util.md5("a"));
        assertEquals("0cc175b9c0f1b6a831c399e269772661", Md5Util.md5Hex("a"));
    }

    @Test
    public void secondsTimestampFormatsAndParsesBack() {
        // The input is in seconds. A null pattern falls back to the full date-time form with
        // seconds.
        assertEquals("2017-07-14 02:40:00", SecondCounter.formatTimestamp("1500000000", null));
        assertEquals("2017-07-14", SecondCounter.formatTimestamp("1500000000", "yyyy-MM-dd"));
        // Parsing returns seconds as a string. Minute precision is enough to round-trip the value
        // above because its seconds are zero.
        assertEquals("1500000000", SecondCounter.parseToTimestamp("2017年07月14日   02:40"));
    }

    @Test
    public void missingOrBadTimestampsGiveEmptyText() {
        // Null, the literal text null, non-numeric text and unparseable dates all give an empty
        // string instead of an exception.
        assertEquals("", SecondCounter.formatTimestamp(null, null));
        assertEquals("", SecondCounter.formatTimestamp("null", null));
        assertEquals("", SecondCounter.formatTimestamp("abc", null));
        assertEquals("", SecondCounter.parseToTimestamp("not a date"));
    }
}
