/*
 * Counts of 1000 or more become truncated thousands: 1999 gives "1k".
 */
package com.telrevex.foundation.utils.format;

public class UnitFormatUtils {
    /**
     * 缩略K单位
     */
    public static String abbreviated2K(int count) {
        if (count < 1000) {
            return count + "";
        } else {
            return count / 1000 + "k";
        }
    }
}
