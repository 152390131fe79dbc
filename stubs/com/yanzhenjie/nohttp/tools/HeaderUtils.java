/*
 * Stand-in for NoHttp's HeaderUtils.
 */
package com.yanzhenjie.nohttp.tools;

public class HeaderUtils {
    /**
     * The value of key in a header such as "text/html; charset=utf-8", or defValue when it is absent.
     */
    public static String parseHeadValue(String content, String key, String defValue) {
        if (content != null) {
            for (String part : content.split(";")) {
                String[] pair = part.trim().split("=", 2);
                if (pair.length == 2 && pair[0].trim().equalsIgnoreCase(key)) {
                    return pair[1].trim().replace("\"", "");
                }
            }
        }
        return defValue;
    }
}
