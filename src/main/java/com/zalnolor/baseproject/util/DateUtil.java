/*
 * Converts between Date values and strings in fixed patterns, shifts dates by days, weeks or
 * months, and compares timestamp strings with each other or with the current time. Each method
 * builds a fresh SimpleDateFormat with the default locale and time zone, parses with one pattern
 * and formats with another, and lets Calendar do the day and month arithmetic. Failure handling
 * differs per method: some throw ParseException, while others print the stack trace and return a
 * fallback such as the input, null, an empty string, 0, -1 or false.
 */
package com.zalnolor.baseproject.util;

import android.text.TextUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class DateUtil {
    /**
     * The pattern fields are public and not final, so reassigning one changes the format used by
     * every method below that reads it.
     */
    public static String DATE_PATTERN = "yyyy-MM-dd";
    public static String MONTH_PATTERN = "yyyy-MM";
    public static String SHORT_DATE_PATTERN = "yy-MM-dd";
    public static String DATE_TIME_PATTERN = "yyyy-MM-dd HH:mm:ss";
    public static String NO_YEAR_DATE_TIME_PATTERN = "MM-dd HH:mm";
    public static String METHOD_DATE_TIME_PATTERN = "yyyyMMddHHmmss";
    public static String TIME_PATTERN = "HH:mm:ss";
    public static String WEEK_PATTERN = "yyyy/MM/dd";
    public static String DATE_YEAR = "yyyy";
    public static String DATE_MONTH = "MM";

    /**
     * A new SimpleDateFormat is built on every call, so no formatter instance is shared between
     * calls or threads.
     */
    public static String dateToString(Date date, String pattern) {
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat(pattern);
        return simpleDateFormat.format(date);
    }

    public static Date stringToDate(String dateString, String pattern) throws ParseException {
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat(pattern);
        return simpleDateFormat.parse(dateString);
    }

    public static String getNow() {
        Date date = new Date();
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat(DATE_TIME_PATTERN);
        return simpleDateFormat.format(date);
    }

    /**
     * Returns only the two-digit month of the current date, such as "03", with no year.
     */
    public static String getMonthDate() {
        Date date = new Date();
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat(DATE_MONTH);
        return simpleDateFormat.format(date);
    }

    public static String getNowDate() {
        Date date = new Date();
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat(DATE_PATTERN);
        return simpleDateFormat.format(date);
    }

    public static String getYearDate() {
        Date date = new Date();
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat(DATE_YEAR);
        return simpleDateFormat.format(date);
    }

    /**
     * Parses time as DATE_TIME_PATTERN and reformats it in pattern. For example, "2023-05-06
     * 14:30:00" with NO_YEAR_DATE_TIME_PATTERN gives "05-06 14:30". Empty or null input yields the
     * fixed string "1970-01-01" whatever pattern is requested, and unparsable text is returned
     * unchanged.
     */
    public static String formatTime(String time, String pattern) {
        if (TextUtils.isEmpty(time)) {
            return "1970-01-01";
        }
        try {
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat(DATE_TIME_PATTERN);
            long millis = simpleDateFormat.parse(time).getTime();
            simpleDateFormat = new SimpleDateFormat(pattern);
            // format(Object) accepts the long and treats it as epoch milliseconds.
            return simpleDateFormat.format(millis);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return time;
    }

    /**
     * Same as the two-argument formatTime, but the caller supplies the input pattern; the
     * empty-input and unparsable-input fallbacks are the same.
     */
    public static String formatTime(String time, String oldPattern, String newPattern) {
        if (TextUtils.isEmpty(time)) {
            return "1970-01-01";
        }
        try {
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat(oldPattern);
            long millis = simpleDateFormat.parse(time).getTime();
            simpleDateFormat = new SimpleDateFormat(newPattern);
            return simpleDateFormat.format(millis);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return time;
    }

    /**
     * The input must be in DATE_TIME_PATTERN. On a parse failure this returns an empty string
     * rather than throwing.
     */
    public static String changePatternByDate(final String date, String pattern) {
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat(DATE_TIME_PATTERN);
        Date parsedDate;
        try {
            parsedDate = simpleDateFormat.parse(date);
        } catch (ParseException e) {
            e.printStackTrace();
            return "";
        }

        simpleDateFormat = new SimpleDateFormat(pattern);
        return simpleDateFormat.format(parsedDate);
    }

    public static String getNowTime() {
        Date date = new Date();
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat(TIME_PATTERN);
        return simpleDateFormat.format(date);
    }

    /**
     * Unlike formatTime, a parse failure returns null rather than the input. Fields missing from
     * the old pattern take defaults: "2024-03" converted from MONTH_PATTERN to DATE_PATTERN gives
     * "2024-03-01".
     */
    public static String ChangeDatePattern(String dateString, String oPattern, String nPattern) {
        try {
            Date date = stringToDate(dateString, oPattern);
            return dateToString(date, nPattern);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Adds one calendar day and rolls over month and year ends, so "2023-12-31" gives
     * "2024-01-01". Parse errors propagate to the caller.
     */
    public static String getAfterDate(String date) throws ParseException {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(stringToDate(date, DATE_PATTERN));
        calendar.add(Calendar.DATE, 1);
        return dateToString(calendar.getTime(), DATE_PATTERN);
    }

    /**
     * Moves time back by day days and keeps the time of day. A negative day moves it forward. A
     * parse failure returns null and prints nothing.
     */
    public static String getBeforeTime(String time, int day) {
        try {
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(stringToDate(time, DATE_TIME_PATTERN));
            calendar.add(Calendar.DATE, -day);
            return dateToString(calendar.getTime(), DATE_TIME_PATTERN);
        } catch (ParseException e) {
        }
        return null;
    }

    public static String getAfterDate(Date date) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        calendar.add(Calendar.DATE, 1);
        return dateToString(calendar.getTime(), DATE_PATTERN);
    }

    /**
     * Mirrors getAfterDate with one day subtracted: "2024-03-01" gives "2024-02-29".
     */
    public static String getBeforeDate(String date) throws ParseException {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(stringToDate(date, DATE_PATTERN));
        calendar.add(Calendar.DATE, -1);
        return dateToString(calendar.getTime(), DATE_PATTERN);
    }

    public static String getBeforeDate(Date date) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        calendar.add(Calendar.DATE, -1);
        return dateToString(calendar.getTime(), DATE_PATTERN);
    }

    /**
     * 获取前xx天时间
     *
     * @param date
     * @param number 前几天
     * @return
     * @throws ParseException
     */
    public static String getBeforeDate(String date, int number) throws ParseException {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(stringToDate(date, DATE_PATTERN));
        calendar.add(Calendar.DATE, -number);
        return dateToString(calendar.getTime(), DATE_PATTERN);
    }

    /**
     * Month arithmetic crosses year boundaries, so "2023-12" gives "2024-01", and getBeforeMonth
     * turns "2024-01" back into "2023-12".
     */
    public static String getAfterMonth(String month) throws ParseException {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(stringToDate(month, MONTH_PATTERN));
        calendar.add(Calendar.MONTH, 1);
        return dateToString(calendar.getTime(), MONTH_PATTERN);
    }

    public static String getBeforeMonth(String month) throws ParseException {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(stringToDate(month, MONTH_PATTERN));
        calendar.add(Calendar.MONTH, -1);
        return dateToString(calendar.getTime(), MONTH_PATTERN);
    }

    /**
     * Returns the whole minutes from time until now, truncated toward zero by integer division. A
     * time 150 seconds ago gives 2, and a future time gives a negative count. Empty or unparsable
     * input returns 0, the same result as a time less than a minute ago.
     */
    public static int compareTime(String time) {
        int num = 0;
        try {
            if (!TextUtils.isEmpty(time)) {
                Date date = new Date();
                SimpleDateFormat simpleDateFormat = new SimpleDateFormat(
                        DATE_TIME_PATTERN);
                Date date2 = simpleDateFormat.parse(time);
                long elapsed = date.getTime() - date2.getTime();
                num = (int) (elapsed / 60000);
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return num;
    }

    /**
     * 获取两个时间比较
     *
     * @param time1
     * @param time2 判断是否time1 大于 time2
     * @return 0: 两个时间相等 -1: time1 小于 time2
     */
    public static int compareTime(String time1, String time2) {
        // A parse failure in either argument leaves -1, the same result as time1 being earlier. A
        // return of 1 means time1 is later.
        int compareTime = -1;
        try {
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat(DATE_TIME_PATTERN);
            long time1Time = simpleDateFormat.parse(time1).getTime();
            simpleDateFormat = new SimpleDateFormat(DATE_TIME_PATTERN);
            long time2Time = simpleDateFormat.parse(time2).getTime();
            if (time1Time == time2Time) {
                compareTime = 0;
            } else if (time1Time > time2Time) {
                compareTime = 1;
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return compareTime;
    }

    /**
     * 比较两个时间相差秒数
     *
     * @param startTime
     * @param endTime
     * @return
     */
    public static int compareTimeRuturnSec(String startTime, String endTime) {
        // Returns endTime minus startTime in whole seconds, negative when endTime is earlier. "…
        // 10:00:00" to "… 10:01:30" gives 90, and a parse failure gives 0.
        int timeSec = 0;
        try {
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat(DATE_TIME_PATTERN);
            long time1Time = simpleDateFormat.parse(startTime).getTime();
            simpleDateFormat = new SimpleDateFormat(DATE_TIME_PATTERN);
            long time2Time = simpleDateFormat.parse(endTime).getTime();

            timeSec = (int) ((time2Time - time1Time) / 1000);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return timeSec;
    }


    /**
     * time1 is parsed with time1Pattern, while time2 is always parsed with DATE_TIME_PATTERN. A
     * time1 of "2024-03-05" in DATE_PATTERN means midnight, so it compares as earlier than
     * "2024-03-05 08:00:00" and returns -1.
     */
    public static int compareTime(String time1, String time2, String time1Pattern) {
        int compareTime = -1;
        try {
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat(time1Pattern);
            long time1Time = simpleDateFormat.parse(time1).getTime();
            simpleDateFormat = new SimpleDateFormat(DATE_TIME_PATTERN);
            long time2Time = simpleDateFormat.parse(time2).getTime();
            if (time1Time == time2Time) {
                compareTime = 0;
            } else if (time1Time > time2Time) {
                compareTime = 1;
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return compareTime;
    }

    public static String getNowMonth() {
        Date date = new Date();
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat(MONTH_PATTERN);
        return simpleDateFormat.format(date);
    }

    /**
     * The month parses to midnight on its first day, so the current month already counts as not
     * greater. Only later months return true, and unparsable input returns false.
     */
    public static boolean isGreaterMonth(String time) {
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat(MONTH_PATTERN);
        Date date;
        try {
            date = simpleDateFormat.parse(time);
        } catch (ParseException e) {
            e.printStackTrace();
            return false;
        }
        if (new Date().getTime() > date.getTime()) {
            return false;
        }
        return true;
    }

    /**
     * ChangeDatePattern catches parse errors itself, so bad input returns null here rather than
     * throwing.
     */
    public static String getMonthBeginDate(String month) throws ParseException {
        return ChangeDatePattern(month, MONTH_PATTERN, DATE_PATTERN);
    }

    /**
     * Today's date parses to midnight, which has already passed, so today returns false and only
     * later dates return true.
     */
    public static boolean isGreaterToday(String time) {
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat(DATE_PATTERN);
        Date date;
        try {
            date = simpleDateFormat.parse(time);
        } catch (ParseException e) {
            e.printStackTrace();
            return false;
        }
        if (new Date().getTime() > date.getTime()) {
            return false;
        }
        return true;
    }

    // 当前时间所在周时间段
    public static String getNowWeek() {
        Calendar calendar = Calendar.getInstance();
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat(WEEK_PATTERN);
        // The start is the Monday of the current calendar week, and adding 6 days gives the end in
        // the form "yyyy/MM/dd--yyyy/MM/dd".
        calendar.setFirstDayOfWeek(Calendar.MONDAY);
        // Because the first day of the week is set just before this, a Sunday resolves to the
        // Monday six days earlier and not to the following Monday.
        calendar.set(Calendar.DAY_OF_WEEK, Calendar.MONDAY);// 设置第一天开始
        String start = simpleDateFormat.format(calendar.getTime());
        calendar.add(Calendar.DATE, 6);
        String stop = simpleDateFormat.format(calendar.getTime());
        return start + "--" + stop;
    }

    // 上一周时间段
    public static String getBeforeWeek(String time) throws ParseException {
        Calendar calendar = Calendar.getInstance();
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat(WEEK_PATTERN);
        calendar.setTime(stringToDate(time, WEEK_PATTERN));
        calendar.add(Calendar.DATE, -7);
        String start = simpleDateFormat.format(calendar.getTime());
        calendar.add(Calendar.DATE, 6);
        String stop = simpleDateFormat.format(calendar.getTime());
        return start + "--" + stop;
    }

    // 下一周时间段
    public static String getAfterWeek(String time) throws ParseException {
        Calendar calendar = Calendar.getInstance();
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat(WEEK_PATTERN);
        calendar.setTime(stringToDate(time, WEEK_PATTERN));
        calendar.add(Calendar.DATE, 7);
        String start = simpleDateFormat.format(calendar.getTime());
        calendar.add(Calendar.DATE, 6);
        String stop = simpleDateFormat.format(calendar.getTime());
        return start + "--" + stop;
    }

    /**
     * A parse failure returns 0, the epoch instant itself, so callers cannot tell it apart from a
     * real value of 0.
     */
    public static long getTimeMillis(String time, String pattern) {
        Date date;
        try {
            date = new SimpleDateFormat(pattern).parse(time);
        } catch (ParseException e) {
            e.printStackTrace();
            return 0;
        }
        return date.getTime();
    }

    /**
     * Takes the first 10 characters, which are the start date of a "yyyy/MM/dd--yyyy/MM/dd" range.
     * A string shorter than 10 characters makes substring throw StringIndexOutOfBoundsException.
     */
    public static boolean isGreaterWeek(String time) {
        String start = time.substring(0, 10);
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat(WEEK_PATTERN);
        // 要比较的时间
        Date date;
        try {
            date = simpleDateFormat.parse(start);
        } catch (ParseException e) {
            e.printStackTrace();
            return false;
        }
        // 当前时间戳
        Date now = new Date();
        try {
            // Formatting now and parsing it back truncates it to today's midnight. A range
            // starting today therefore returns true, unlike isGreaterToday, and only ranges
            // starting before today return false.
            now = stringToDate(new SimpleDateFormat(WEEK_PATTERN).format(now), WEEK_PATTERN);
            if (now.getTime() > date.getTime()) {
                return false;
            }
        } catch (ParseException e) {
            e.printStackTrace();
            return false;
        }
        return true;
    }

    /**
     * 获取指定年份、月份的天数
     *
     * @param year
     *            年份
     * @param month
     *            月份
     * @return 天数
     */
    public static int getMonthLastDay(int year, int month) {
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.YEAR, year);
        calendar.set(Calendar.MONTH, month - 1);
        calendar.set(Calendar.DATE, 1);
        calendar.roll(Calendar.DATE, -1);
        return calendar.get(Calendar.DATE);
    }

    /**
     * Goes to the first day of the month, adds one month and then subtracts one day, so "2024-02"
     * gives "2024-02-29". A parse failure in stringToDate throws to the caller.
     */
    public static String getMonthEndDate(String month) throws ParseException {
        ChangeDatePattern(month, MONTH_PATTERN, DATE_PATTERN);
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(stringToDate(month, MONTH_PATTERN));
        calendar.add(Calendar.MONTH, 1);
        calendar.add(Calendar.DATE, -1);
        return dateToString(calendar.getTime(), DATE_PATTERN);
    }
    /**
     * Returns the current time as 14 digits with no separators, for example "20240305143000".
     */
    public static String getMethodDateTime() {
        Date date = new Date();
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat(METHOD_DATE_TIME_PATTERN);
        return simpleDateFormat.format(date);
    }
}
