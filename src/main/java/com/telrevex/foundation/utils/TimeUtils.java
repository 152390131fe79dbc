/*
 * Converts between millisecond timestamps and "yyyy-MM-dd HH:mm:ss" text, tests whether a time
 * lies more than a threshold in the past, turns elapsed time into relative Chinese labels, and
 * formats durations as mm:ss or HH:mm:ss. The methods that take date strings parse them with one
 * shared static SimpleDateFormat in the default locale and time zone. When parsing fails they
 * return the input string or a fixed result rather than throwing. The unit constants below drive
 * both exceed and prase.
 */
package com.telrevex.foundation.utils;

import java.text.SimpleDateFormat;
import java.util.Locale;
import java.util.TimeZone;

public class TimeUtils {
    /**
     * Milliseconds in a minute; hour and day are exact multiples of it.
     */
    public static final long minute = 60000L;

    public static final long hour = 60 * minute;

    public static final long day = 24 * hour;

    /**
     * Fixed lengths rather than calendar values: a month is always 31 days and a year is 12 such
     * months, 372 days.
     */
    public static final long month = 31 * day;

    public static final long year = 12 * month;

    /**
     * Shared by exceed, format and prase; formatUTC clones it before changing the zone so this
     * instance keeps the default zone.
     */
    private static SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());

    public static boolean exceed(long timestamp, long threshold) {
        // A zero timestamp counts as exceeded whatever the threshold.
        if (timestamp == 0) return true;

        try {
            long now = System.currentTimeMillis();
            // Strictly greater: with threshold hour and a timestamp exactly one hour old this
            // returns false.
            return now - timestamp > threshold;
        } catch (Exception e) {
            return true;
        }
    }

    public static boolean exceed(String dateString, long threshold) {
        try {
            long now = System.currentTimeMillis();
            long timestamp = format.parse(dateString).getTime();
            return now - timestamp > threshold;
        } catch (Exception e) {
            // A null or unparsable string gives false, the opposite of the zero case in the long
            // overload.
            return false;
        }
    }

    /**
     * Parses dateString with the fixed pattern, then re-renders the same instant with the caller's
     * pattern; on failure the input is returned as is.
     */
    public static String format(String format, String dateString) {
        try {
            SimpleDateFormat unknowMonthFormat = new SimpleDateFormat(format, Locale.getDefault());
            long timestamp = TimeUtils.format.parse(dateString).getTime();
            return unknowMonthFormat.format(timestamp);
        } catch (Exception e) {
            return dateString;
        }
    }

    /**
     * 格式UTC格式的日期
     */
    public static String formatUTC(String format, String dateString) {
        try {
            SimpleDateFormat unknowMonthFormat = new SimpleDateFormat(format, Locale.getDefault());
            // The 'T' separator and 'Z' suffix are stripped so the fixed pattern can parse the
            // text; it is read as UTC and formatted in the default time zone.
            SimpleDateFormat utcFormat = (SimpleDateFormat) TimeUtils.format.clone();
            utcFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
            long timestamp = utcFormat.parse(dateString.replace("T", " ").replace("Z", "")).getTime();
            return unknowMonthFormat.format(timestamp);
        } catch (Exception e) {
            // On failure the stack trace is printed and the input string is returned unchanged.
            e.printStackTrace();
            return dateString;
        }
    }

    public static String prase(String dateString) {
        try {
            // Strings shorter than 12 characters are returned without attempting the full
            // 19-character pattern.
            if (dateString.length() < 12) return dateString;

            long now = System.currentTimeMillis();
            long timestamp = format.parse(dateString).getTime();
            //需要优化，当前时间可能与远程创建时间不同步，比如处于漫游地区
            long dist = now - timestamp;

            // Units are tried from largest down with truncating division. For example, 90 minutes
            // is not over a day but is over an hour, so it gives "1个小时前". Exactly 60 minutes is
            // not over hour and falls through to "60分钟前". Future times give a negative dist and
            // end at "刚刚".
            if (dist > year) {
                return dist / year + "年前";
            }

            if (dist > month) {
                return dist / month + "个月前";
            }

            if (dist > day) {
                return dist / day + "天前";
            }

            if (dist > hour) {
                return dist / hour + "个小时前";
            }

            if (dist > minute) {
                return dist / minute + "分钟前";
            }

            return "刚刚";
        } catch (Exception e) {
            return dateString;
        }
    }

    public static String prase(long timestamp) {
        try {
            long now = System.currentTimeMillis();
            //需要优化，当前时间可能与远程创建时间不同步，比如处于漫游地区
            long dist = now - timestamp;

            // Same unit ladder as the string overload, applied directly to a millisecond
            // timestamp.
            if (dist > year) {
                return dist / year + "年前";
            }

            if (dist > month) {
                return dist / month + "个月前";
            }

            if (dist > day) {
                return dist / day + "天前";
            }

            if (dist > hour) {
                return dist / hour + "个小时前";
            }

            if (dist > minute) {
                return dist / minute + "分钟前";
            }

            return "刚刚";
        } catch (Exception e) {
            return "未知时间";
        }
    }

    public static String secToTime(String strSec) {
        // Accepts fractional seconds: "90.5" becomes 90500 ms and then "01:30". Null or
        // non-numeric text throws from Float.valueOf.
        float fSec = Float.valueOf(strSec);
        return secToTime((long) (fSec * 1000));
    }

    public static String secToTime(long time) {
        String timeStr;
        int hour;
        int minute;
        int second;
        // Sub-second parts are truncated, so anything under one second, or negative, gives
        // "00:00".
        int sec = (int) (time / 1000);
        if (sec <= 0) {
            return "00:00";
        } else {
            minute = sec / 60;
            // Under an hour gives mm:ss. Otherwise 3725 s gives minute 62, hour 1, minute 2,
            // second 5, so the result is "01:02:05".
            if (minute < 60) {
                second = sec % 60;
                timeStr = unitFormat(minute) + ":" + unitFormat(second);
            } else {
                hour = minute / 60;
                // Durations of 100 hours or more are clamped to a fixed maximum string.
                if (hour > 99)
                    return "99:59:59";
                minute = minute % 60;
                second = sec - hour * 3600 - minute * 60;
                timeStr = unitFormat(hour) + ":" + unitFormat(minute) + ":" + unitFormat(second);
            }
        }
        return timeStr;
    }

    public static String unitFormat(int i) {
        // Pads 0–9 to two digits; negatives and values of 10 or more are returned unpadded.
        if (i >= 0 && i < 10) {
            return "0" + Integer.toString(i);
        } else {
            return "" + i;
        }
    }

    /**
     * 比较两个时间的差值是否超出阈值
     *
     * @param start     开始时间
     * @param end       结束时间
     * @param threshold 阈值
     * @return 超出返回ture,没有超出返回false
     */
    public static boolean compare(long start, long end, long threshold) {
        // A negative difference, with end before start, is never over a non-negative threshold.
        long dist = end - start;
        return dist > threshold;
    }
}
