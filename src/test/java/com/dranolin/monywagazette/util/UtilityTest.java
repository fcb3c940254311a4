/*
 * Pins the behaviour of Utility's helpers: date display, label spelling fixes, Myanmar digits and
 * the past-date check. The date test sets the default zone and locale and restores both in
 * finally, because they are JVM-wide defaults that other tests also read.
 */
package com.dranolin.monywagazette.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Locale;
import java.util.TimeZone;

/** The rules that the lists' texts rest on. */
@RunWith(RobolectricTestRunner.class)
public class UtilityTest {

    @Test
    public void showDateIsTheUtcTimeInTheDeviceZoneOrNull() {
        TimeZone zone = TimeZone.getDefault();
        Locale locale = Locale.getDefault();
        try {
            TimeZone.setDefault(TimeZone.getTimeZone("Asia/Yangon"));
            Locale.setDefault(Locale.US);
            // 20:15 UTC plus Yangon's 6:30 offset is 02:45 on the next day, printed with month,
            // day, year and 12-hour time.
            assertEquals("Dec 17 2026 02:45 AM", Utility.getShowDateFormat("2026-12-16T20:15:00"));
            // Text that does not parse gives null rather than an exception.
            assertNull(Utility.getShowDateFormat("not a date, nor near one"));
        } finally {
            TimeZone.setDefault(zone);
            Locale.setDefault(locale);
        }
    }

    @Test
    public void replaceLabelMendsEachSpelling() {
        assertEquals("\u1010\u103d\u1031 \u1037 \u103d\u103c \u101d\u101d \u1019\u103e\u200b\u103c \u1016\u103d\u1032 \u1037"
                        + " \u1016\u103d\u1036 \u1037 \u101b\u103d\u103e\u1031 \u1037 \u101e\u103d\u1031 \u1037 \u100c",
                Utility.replaceLabel("\u1010\u103d\u1031\u1037 \u103c\u103d \u1040\u1040 \u1019\u103c\u103e \u1016\u103d\u1032\u1037"
                        + " \u1016\u103d\u1036 \u101b\u103d\u103e\u1031\u1037 \u101e\u103d\u1031\u1037 \u100b\u1039\u100c"));
    }

    @Test
    public void burmeseDayHasMyanmarDigits() {
        // Each ASCII digit becomes its Myanmar digit and the space is kept; null gives an empty
        // string.
        assertEquals("\u1041\u1040 \u1042\u1043\u1044\u1045\u1046\u1047\u1048\u1049", Utility.convertToBurmeseDay("10 23456789"));
        assertEquals("", Utility.convertToBurmeseDay(null));
    }

    @Test
    public void validDateIsADayGoneBy() throws Exception {
        // 2000 lies in the past and 2999 in the future, whichever day-month order the pattern
        // uses.
        assertTrue(Utility.isValidDate("01-01-2000"));
        assertFalse(Utility.isValidDate("01-01-2999"));
    }
}
