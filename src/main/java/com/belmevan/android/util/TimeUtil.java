package com.belmevan.android.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Date and time texts. Times are epoch milliseconds; a birthday travels as "yyyy_MM_dd".
 */
public class TimeUtil {
    private static final String BIRTHDAY_SAVE = "yyyy_MM_dd";

    public static String formatBirthday(Date date) {
        return format("yyyy-MM-dd", date.getTime());
    }

    public static String formatBirthdayForSave(Date date) {
        return format(BIRTHDAY_SAVE, date.getTime());
    }

    /**
     * Never null: an empty or malformed birthday gives 1970-01-01.
     */
    public static Date parseBirthday(String birthday) {
        try {
            return new SimpleDateFormat(BIRTHDAY_SAVE, Locale.US).parse(birthday);
        } catch (ParseException | RuntimeException e) {
            Calendar calendar = Calendar.getInstance();
            calendar.clear();
            calendar.set(1970, Calendar.JANUARY, 1);
            return calendar.getTime();
        }
    }

    /**
     * Today only the time, earlier this year the day, before that the full date.
     */
    public static String formatContactTime(long ms) {
        if (isToday(ms)) {
            return format("HH:mm", ms);
        }
        return format(isThisYear(ms) ? "MM-dd" : "yyyy-MM-dd", ms);
    }

    public static String formatMessageTime(long ms) {
        if (isToday(ms)) {
            return format("HH:mm", ms);
        }
        return format(isThisYear(ms) ? "MM-dd HH:mm" : "yyyy-MM-dd HH:mm", ms);
    }

    public static String formatOrderTime(long ms) {
        return format("yyyy-MM-dd HH:mm", ms);
    }

    public static String formatDetailsTime(long ms) {
        return format("yyyy-MM-dd HH:mm", ms);
    }

    public static String formatTimestamp(long ms) {
        return format("yyyy-MM-dd HH:mm:ss", ms);
    }

    private static String format(String pattern, long ms) {
        return new SimpleDateFormat(pattern, Locale.US).format(new Date(ms));
    }

    private static boolean isToday(long ms) {
        return format("yyyyMMdd", ms).equals(format("yyyyMMdd", System.currentTimeMillis()));
    }

    private static boolean isThisYear(long ms) {
        return format("yyyy", ms).equals(format("yyyy", System.currentTimeMillis()));
    }
}
