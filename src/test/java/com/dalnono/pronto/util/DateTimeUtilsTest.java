/*
 * Checks DateTimeUtils' calendar-day tests and its formatting in the JVM default time zone. Dates
 * come from Calendar.getInstance(), so expectations hold in whatever zone the machine uses.
 * isToday and isYesterday are probed at the first and last second of neighbouring days.
 */
package com.dalnono.pronto.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Calendar;
import java.util.Date;

@RunWith(RobolectricTestRunner.class)
public class DateTimeUtilsTest {

    /**
     * Local time on the day that is the given number of days from today.
     */
    private static Date day(int daysFromToday, int hour, int minute, int second) {
        // Unset fields keep their current values, milliseconds included, so day(0, 23, 59, 59)
        // still falls inside today.
        Calendar calendar = Calendar.getInstance();
        // Calendar.add carries into the year, so day(-365, ...) lands in the previous year.
        calendar.add(Calendar.DAY_OF_YEAR, daysFromToday);
        calendar.set(Calendar.HOUR_OF_DAY, hour);
        calendar.set(Calendar.MINUTE, minute);
        calendar.set(Calendar.SECOND, second);
        return calendar.getTime();
    }

    @Test
    public void todayAndYesterdayFollowCalendarDays() {
        assertTrue(DateTimeUtils.isToday(day(0, 0, 0, 0)));
        assertTrue(DateTimeUtils.isToday(day(0, 23, 59, 59)));
        assertFalse(DateTimeUtils.isToday(day(-1, 23, 59, 59)));
        assertFalse(DateTimeUtils.isToday(day(1, 0, 0, 0)));

        assertTrue(DateTimeUtils.isYesterday(day(-1, 0, 0, 0)));
        assertTrue(DateTimeUtils.isYesterday(day(-1, 23, 59, 59)));
        assertFalse(DateTimeUtils.isYesterday(day(0, 0, 0, 0)));
        assertFalse(DateTimeUtils.isYesterday(day(-2, 23, 59, 59)));
        // A year back is neither, though its day of the year may match.
        assertFalse(DateTimeUtils.isToday(day(-365, 12, 0, 0)));
        assertFalse(DateTimeUtils.isYesterday(day(-366, 12, 0, 0)));
    }

    @Test
    public void formatsTimeAndDateInTheDeviceZone() {
        Calendar calendar = Calendar.getInstance();
        // clear() zeroes every field, milliseconds too, so the time is exactly 09:07:30.000 local.
        calendar.clear();
        calendar.set(2024, Calendar.MARCH, 5, 9, 7, 30);
        Date date = calendar.getTime();
        long time = date.getTime();

        assertEquals("09:07", DateTimeUtils.formatTime(date));
        assertEquals("09:07", DateTimeUtils.formatTime(time));
        assertEquals("05.03.2024", DateTimeUtils.formatDate(date));
        // The given label follows the time after a comma, unchanged.
        assertEquals("09:07, Today", DateTimeUtils.formatTimeDate("Today", time));
        // Without a label the date in dd.MM.yyyy form takes its place.
        assertEquals("09:07, 05.03.2024", DateTimeUtils.formatTimeDate(time));
    }
}
