package com.dalnono.pronto.util;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Date and time texts for chats and call history, always in the device's time zone. A new
 * formatter is made per call, because SimpleDateFormat is not thread-safe.
 */
public class DateTimeUtils {

    private static final String TIME_PATTERN = "HH:mm";
    private static final String DATE_PATTERN = "dd.MM.yyyy";

    public static long currentTimeMillis() {
        return System.currentTimeMillis();
    }

    public static Date now() {
        return new Date(currentTimeMillis());
    }

    /**
     * The core's dates are already parsed as UTC instants and every text below is formatted in the
     * device zone, so the date is returned as it is; a null date stays null.
     */
    public static Date toZonedDate(Date date) {
        return date;
    }

    /**
     * Example: "09:05".
     */
    public static String formatTime(long time) {
        return format(TIME_PATTERN, time);
    }

    public static String formatTime(Date date) {
        return formatTime(date.getTime());
    }

    /**
     * Example: "31.12.2024".
     */
    public static String formatDate(Date date) {
        return format(DATE_PATTERN, date.getTime());
    }

    /**
     * The time and then the given day label, for example "09:05, Today".
     */
    public static String formatTimeDate(String dayLabel, long time) {
        return formatTime(time) + ", " + dayLabel;
    }

    /**
     * The time and then the date, for example "09:05, 31.12.2024".
     */
    public static String formatTimeDate(long time) {
        return formatTimeDate(format(DATE_PATTERN, time), time);
    }

    /**
     * True when the date falls on the current calendar day.
     */
    public static boolean isToday(Date date) {
        return isSameDay(date, 0);
    }

    /**
     * True when the date falls on the calendar day before the current one.
     */
    public static boolean isYesterday(Date date) {
        return isSameDay(date, -1);
    }

    private static boolean isSameDay(Date date, int daysFromToday) {
        Calendar day = Calendar.getInstance();
        day.setTimeInMillis(currentTimeMillis());
        day.add(Calendar.DAY_OF_YEAR, daysFromToday);

        Calendar other = Calendar.getInstance();
        other.setTime(date);

        return day.get(Calendar.YEAR) == other.get(Calendar.YEAR)
                && day.get(Calendar.DAY_OF_YEAR) == other.get(Calendar.DAY_OF_YEAR);
    }

    private static String format(String pattern, long time) {
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(new Date(time));
    }
}
