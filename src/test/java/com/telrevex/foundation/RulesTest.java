/*
 * Pins the behaviour of static helpers with fixed inputs or inputs relative to the clock: relative
 * time text and duration formatting in TimeUtils, day differences in DateUtils, chunked logging in
 * Logger read back through ShadowLog, and size choice in CameraUtils. Inputs relative to the clock
 * are moved a couple of seconds past each unit, so the test's own run time cannot push a value
 * across a boundary.
 */
package com.telrevex.foundation;

import android.util.Size;

import com.telrevex.foundation.utils.Logger;
import com.telrevex.foundation.utils.TimeUtils;
import com.telrevex.foundation.utils.camera.CameraUtils;
import com.telrevex.foundation.utils.format.DateUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.text.SimpleDateFormat;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * The rules the comments of the time, date, log and camera helpers describe.
 */
@RunWith(RobolectricTestRunner.class)
public class RulesTest {
    /**
     * Formats the moment that many milliseconds before now in the pattern TimeUtils.prase reads,
     * in the default zone.
     */
    private static String ago(long millis) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault()).format(System.currentTimeMillis() - millis);
    }

    @Test
    public void timeUtilsRelativeTimesAndDurations() {
        assertEquals("刚刚", TimeUtils.prase(ago(30000)));
        // 5 minutes plus 2 s truncates to 5; without the extra seconds, time spent in the test
        // could drop the result to 4.
        assertEquals("5分钟前", TimeUtils.prase(ago(5 * TimeUtils.minute + 2000)));
        assertEquals("3个小时前", TimeUtils.prase(ago(3 * TimeUtils.hour + 2000)));
        assertEquals("2天前", TimeUtils.prase(ago(2 * TimeUtils.day + 2000)));
        // The long overload takes epoch milliseconds: a year minus a day is still counted in
        // months, and a year and a second gives the year text.
        assertEquals("11个月前", TimeUtils.prase(System.currentTimeMillis() - (TimeUtils.year - TimeUtils.day)));
        assertEquals("1年前", TimeUtils.prase(System.currentTimeMillis() - TimeUtils.year - 1000));
        // A time in the future gives the same text as one 30 s ago.
        assertEquals("刚刚", TimeUtils.prase(System.currentTimeMillis() + TimeUtils.hour));
        // Strings that do not match the full pattern come back unchanged.
        assertEquals("2020-01", TimeUtils.prase("2020-01"));
        assertEquals("not a date!!", TimeUtils.prase("not a date!!"));

        // This overload takes milliseconds: 999 ms truncates to 00:00, 3 599 000 ms is 59:59, and
        // an hour or more switches to HH:MM:SS.
        assertEquals("00:00", TimeUtils.secToTime(999));
        assertEquals("59:59", TimeUtils.secToTime(3599000));
        assertEquals("01:01:01", TimeUtils.secToTime(3661000));
        // 100 hours shows 99:59:59, so the output is capped at two hour digits.
        assertEquals("99:59:59", TimeUtils.secToTime(100 * 3600000L));
        // The String overload takes seconds, fractions allowed: 90.5 s shows 01:30.
        assertEquals("01:30", TimeUtils.secToTime("90.5"));

        // Epoch 0 is far more than a day ago, now is within a minute, and an unparseable string
        // gives false rather than throwing.
        assertTrue(TimeUtils.exceed(0, TimeUtils.day));
        assertFalse(TimeUtils.exceed(System.currentTimeMillis(), TimeUtils.minute));
        assertFalse(TimeUtils.exceed("garbage", 0));
        assertFalse(TimeUtils.compare(0, 100, 100));
        assertEquals("01/02", TimeUtils.format("MM/dd", "2024-01-02 03:04:05"));
        // 03:04 comes out unchanged, which holds where the zone the class loaded with has no
        // offset from UTC.
        assertEquals("03:04", TimeUtils.formatUTC("HH:mm", "2024-01-02T03:04:05Z"));
    }

    @Test
    public void utcTimeShowsInTheDevicesZone() throws Exception {
        // a device in China, whose zone the class's own date format took when it was loaded
        TimeZone zone = TimeZone.getDefault(), china = TimeZone.getTimeZone("Asia/Shanghai");
        // The static format field is read by reflection so its zone can be set along with the
        // default zone and both can be put back in finally; without that, later tests would run in
        // the changed zone.
        java.lang.reflect.Field field = TimeUtils.class.getDeclaredField("format");
        field.setAccessible(true);
        SimpleDateFormat loaded = (SimpleDateFormat) field.get(null);
        TimeZone.setDefault(china);
        loaded.setTimeZone(china);
        try {
            // 03:04 UTC plus Shanghai's eight-hour offset gives 11:04.
            assertEquals("11:04", TimeUtils.formatUTC("HH:mm", "2024-01-02T03:04:05Z"));
        } finally {
            TimeZone.setDefault(zone);
            loaded.setTimeZone(zone);
        }
    }

    @Test
    public void dateUtilsDifferences() {
        // getTimeDifference takes epoch seconds, not milliseconds.
        long now = System.currentTimeMillis() / 1000;
        // A time 100 s in the future still gets the one-minute text.
        assertEquals("1 分钟之前", DateUtils.getTimeDifference(now + 100));
        assertEquals("2 小时前", DateUtils.getTimeDifference(now - 2 * 3600 - 5));
        // 31 days counts as one month and 366 days as one year.
        assertEquals("1 个月前", DateUtils.getTimeDifference(now - 31L * 86400));
        assertEquals("1 年前", DateUtils.getTimeDifference(now - 366L * 86400));
        // getDay(a, b) gives the days from b to a: 3 here; with the first date earlier the result
        // is -1 whatever the gap, not -3.
        assertEquals(3, DateUtils.getDay("2024-03-04", "2024-03-01"));
        assertEquals(-1, DateUtils.getDay("2024-03-01", "2024-03-04"));
        // getDates(2) yields three strings of consecutive days, oldest first, as the next check
        // shows: the second is one day after the first.
        List<String> dates = DateUtils.getDates(2);
        assertEquals(3, dates.size());
        assertEquals(1, DateUtils.getDay(dates.get(1), dates.get(0)));
    }

    @Test
    public void loggerWritesLongTextInChunksWithTheTagPrefix() {
        ShadowLog.clear();
        StringBuilder text = new StringBuilder();
        // 4500 digits split into chunks of 2000, 2000 and 500.
        for (int i = 0; i < 4500; i++) text.append(i % 10);
        Logger.e(text);
        // A null message is still logged once, as an empty string.
        Logger.i(null);
        List<ShadowLog.LogItem> logs = ShadowLog.getLogs();
        assertEquals(4, logs.size());
        assertEquals(2000, logs.get(0).msg.length());
        assertEquals(2000, logs.get(1).msg.length());
        assertEquals(500, logs.get(2).msg.length());
        assertEquals("", logs.get(3).msg);
        // The tag is a fixed prefix followed by the caller's Class.method(Line:n); the pattern
        // allows a negative line number.
        assertTrue(logs.get(0).tag, logs.get(0).tag.matches("miaotu:\\S+\\.\\S+\\(Line:-?\\d+\\)"));
    }

    @Test
    public void cameraSizeChoice() {
        Size[] sizes = {new Size(1920, 1080), new Size(1280, 720), new Size(640, 480), new Size(320, 240)};
        // An exact match with the view size wins.
        assertEquals(new Size(1280, 720), CameraUtils.chooseOptimalSize(sizes, 1280, 720));
        // no exact match: the smallest area whose sides both reach the shorter side of the view
        assertEquals(new Size(1280, 720), CameraUtils.chooseOptimalSize(sizes, 1000, 700));
        // When no size is big enough, the result is the 1920x1080 entry, the largest.
        assertEquals(sizes[0], CameraUtils.chooseOptimalSize(sizes, 3000, 2000));
        // chooseMinSize picks the smallest size of the given aspect: for 16:9 that is 1280x720,
        // not 1920x1080.
        assertEquals(new Size(1280, 720), CameraUtils.chooseMinSize(sizes, 16f / 9));
        // 4/3 + 0.01 still matches 4:3, so the ratio is compared with some tolerance, and 320x240
        // is the smallest 4:3 size.
        assertEquals(new Size(320, 240), CameraUtils.chooseMinSize(sizes, 4f / 3 + 0.01f));
        // 1.5 matches no listed ratio, and the answer is the 1920x1080 entry.
        assertEquals(new Size(1920, 1080), CameraUtils.chooseMinSize(sizes, 1.5f));
    }
}
