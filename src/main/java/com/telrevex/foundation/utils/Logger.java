/*
 * Android logging helpers that tag each message with the caller's class, method and line, and
 * split long messages into several log entries. Each public method builds the tag from the stack
 * frame of whoever called it and turns the content into a string, logging null as empty. It then
 * writes the string in pieces of at most LOG_MAXLENGTH characters.
 */
package com.telrevex.foundation.utils;

import android.text.TextUtils;
import android.util.Log;

public class Logger {
    private static String TAG_PREFIX = "miaotu";
    /**
     * Upper bound on characters per Log call; every log method splits longer messages at this
     * length.
     */
    private static int LOG_MAXLENGTH = 2000;

    private static final boolean allowV = true;
    private static final boolean allowD = true;
    private static final boolean allowI = true;
    private static final boolean allowW = true;
    private static final boolean allowE = true;

    public static void e(Object content) {
        String tag = generateTag(getCallerStackTraceElement());
        String msg = (content == null) ? "" : content.toString();
        int strLength = msg.length();
        int start = 0;
        int end = LOG_MAXLENGTH;
        // long messages are written in chunks of LOG_MAXLENGTH characters
        while (strLength > end) {
            Log.e(tag, msg.substring(start, end));
            start = end;
            end = end + LOG_MAXLENGTH;
        }
        // Writes the remainder. For a 4500-character message, the loop logs characters 0–2000 and
        // 2000–4000, leaving 4000–4500 for this call; an empty message is logged once as an empty
        // entry.
        Log.e(tag, msg.substring(start, strLength));
    }

    public static void v(Object content) {
        String tag = generateTag(getCallerStackTraceElement());
        String msg = (content == null) ? "" : content.toString();
        int strLength = msg.length();
        int start = 0;
        int end = LOG_MAXLENGTH;
        while (strLength > end) {
            Log.v(tag, msg.substring(start, end));
            start = end;
            end = end + LOG_MAXLENGTH;
        }
        Log.v(tag, msg.substring(start, strLength));
    }

    public static void d(Object content) {
        String tag = generateTag(getCallerStackTraceElement());
        String msg = (content == null) ? "" : content.toString();
        int strLength = msg.length();
        int start = 0;
        int end = LOG_MAXLENGTH;
        while (strLength > end) {
            Log.d(tag, msg.substring(start, end));
            start = end;
            end = end + LOG_MAXLENGTH;
        }
        Log.d(tag, msg.substring(start, strLength));
    }

    public static void w(Object content) {
        String tag = generateTag(getCallerStackTraceElement());
        String msg = (content == null) ? "" : content.toString();
        int strLength = msg.length();
        int start = 0;
        int end = LOG_MAXLENGTH;
        while (strLength > end) {
            Log.w(tag, msg.substring(start, end));
            start = end;
            end = end + LOG_MAXLENGTH;
        }
        Log.w(tag, msg.substring(start, strLength));
    }

    public static void i(Object content) {
        String tag = generateTag(getCallerStackTraceElement());
        String msg = (content == null) ? "" : content.toString();
        int strLength = msg.length();
        int start = 0;
        int end = LOG_MAXLENGTH;
        while (strLength > end) {
            Log.i(tag, msg.substring(start, end));
            start = end;
            end = end + LOG_MAXLENGTH;
        }
        Log.i(tag, msg.substring(start, strLength));
    }

    // frame of the code that called one of the public log methods
    private static StackTraceElement getCallerStackTraceElement() {
        // Index 4 skips the frames of the stack walk itself, this helper and the public log
        // method. A wrapper added between the caller and the log method would shift the frame, and
        // the tag would name the wrapper instead.
        return Thread.currentThread().getStackTrace()[4];
    }

    private static String generateTag(StackTraceElement stackTraceElement) {
        String callerClazzName = stackTraceElement.getClassName();
        callerClazzName = callerClazzName.substring(callerClazzName.lastIndexOf(".") + 1);
        String tag = String.format("%s.%s(Line:%d)", callerClazzName, stackTraceElement.getMethodName(), stackTraceElement.getLineNumber());
        tag = TextUtils.isEmpty(TAG_PREFIX) ? tag : TAG_PREFIX + ":" + tag;
        return tag;
    }
}
