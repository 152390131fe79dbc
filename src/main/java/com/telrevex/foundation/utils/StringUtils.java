/*
 * Tests whether a CharSequence has no characters, treating null as empty.
 */
package com.telrevex.foundation.utils;

public class StringUtils {
    /**
     * Null and "" are empty; blank text is not.
     */
    public static boolean isEmpty(CharSequence text) {
        return text == null || text.length() == 0;
    }
}
