/*
 * Formats and parses dates with a new SimpleDateFormat on each call, builds relative "ago" labels,
 * computes whole-day differences and lists consecutive day strings. Day calculations turn each
 * time into "yyyy-MM-dd" text and parse it back, which drops the time of day before subtracting.
 * getTimeDifference and getDateToString take timestamps in seconds, while the rest work in
 * milliseconds.
 */
package com.telrevex.foundation.utils.format;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class DateUtils {
    public static String getTimeDifference(long addTime) {
        // Current time in whole seconds, so addTime must also be in seconds. A difference of 7200
        // s has no whole years, months or days and gives "2 小时前". Years here are 365 days and
        // months 30.
        long nowTime = (long) (System.currentTimeMillis() * 0.001);
        long difference = nowTime - addTime;
        int year = (int) (difference / (60 * 60 * 24 * 365));
        if (year > 0) return getStr(year, " 年前");
        int month = (int) (difference / (60 * 60 * 24 * 30));
        if (month > 0) return getStr(month, " 个月前");
        int day = (int) (difference / (60 * 60 * 24));
        if (day > 0) return getStr(day, " 天前");
        int hour = (int) (difference / (60 * 60));
        if (hour > 0) return getStr(hour, " 小时前");
        int minute = (int) (difference / 60);
        if (minute > 0) return getStr(minute, " 分钟前");
        // Differences under a minute, including future addTime, report one minute.
        return getStr(1, " 分钟之前");
    }

    private static String getStr(int integer, String date) {
        return integer + date;
    }

    public static Long getMillisecond() {
        return new Date().getTime();
    }

    public static int getDay(long time1, long time2) {
        // 日期字符串转时间戳long
        long msTime1 = getMillisecond(getDate(time1, "yyyy-MM-dd"), "yyyy-MM-dd");
        long msTime2 = getMillisecond(getDate(time2, "yyyy-MM-dd"), "yyyy-MM-dd");

        // Dates are compared at midnight in the default zone, then divided down to whole days,
        // truncating. Any negative result collapses to -1, so time1 one day before time2 gives -1.
        long c = (msTime1 - msTime2) / 1000 / 60 / 60 / 24;
        if (c < 0) {
            c = -1;
        }
        return (int) c;
    }

    public static int getDay(String time1, String time2) {
        // 日期字符串转时间戳long
        long msTime1 = getMillisecond(time1, "yyyy-MM-dd");
        // Both strings must parse as yyyy-MM-dd; extra trailing text is ignored by the parser.
        long msTime2 = getMillisecond(time2, "yyyy-MM-dd");

        long c = (msTime1 - msTime2) / 1000 / 60 / 60 / 24;
        if (c < 0) {
            c = -1;
        }
        return (int) c;
    }

    @Deprecated
    public static String getDate(long time) {
        String dataTime = "yyyy-MM-dd HH:mm";

        SimpleDateFormat sdf = new SimpleDateFormat(dataTime);
        Calendar cal = Calendar.getInstance();
        cal.setTimeInMillis(time);
        return sdf.format(cal.getTime());
    }

    public static String getDate(long time, String dataTime) {
        SimpleDateFormat sdf = new SimpleDateFormat(dataTime);
        Calendar cal = Calendar.getInstance();
        cal.setTimeInMillis(time);
        return sdf.format(cal.getTime());
    }

    /**
     * Returns size + 1 strings: today first, then each following day. For example, size 2 gives
     * today and the next two days. Each step adds a fixed 24 hours to today's midnight.
     */
    public static List<String> getDates(int size) {
        List<String> list = new ArrayList<>();
        long time = getMillisecond();

        String dateStr = getDate(time, "yyyy-MM-dd");
        long dateLong = getMillisecond(dateStr, "yyyy-MM-dd");
        list.add(dateStr);

        for (int i = 0; i < size; i++) {
            dateLong += (60 * 60 * 24 * 1000);
            dateStr = getDate(dateLong, "yyyy-MM-dd");
            list.add(dateStr);
        }
        return list;
    }

    public static long getMillisecond(String date, String dataTime) {
        SimpleDateFormat sdf = new SimpleDateFormat(dataTime);
        Date d = null;
        try {
            // If parsing fails, d stays null and the getTime call below throws
            // NullPointerException.
            d = sdf.parse(date);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return d.getTime();
    }

    private SimpleDateFormat dateFormat = null;

    /**
     * 把当前时间转为yyyy年MM月dd日格式的字符串
     */
    public static String getCurrentDate() {
        Date date = new Date();
        SimpleDateFormat format = new SimpleDateFormat("yyyy年MM月dd日");
        String datestr = format.format(date);
        return datestr;
    }

    /**
     * 10位时间戳转为yyyyMMdd
     */
    public static String getDateToString(String timeStamp) {
        SimpleDateFormat sdr = new SimpleDateFormat("yyyyMMdd");

        // Expects decimal seconds and multiplies by 1000 for Date; non-numeric text throws
        // NumberFormatException.
        long lcc = Long.valueOf(timeStamp);
        //转化为time=1396339200 +"000"
        String time =sdr.format(new Date(lcc * 1000L));
        return time;
    }
    public static long getStringToDate(String time) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy年MM月dd日");
        // Starts as the current time, so an unparsable input returns now rather than failing.
        Date date=new Date();
        try{
            date = format.parse(time);
        } catch(ParseException e) {
            e.printStackTrace();
        }
        return date.getTime();
    }
}
