/*
 * Stand-in for NoHttp's header map: names compare without case.
 */
package com.yanzhenjie.nohttp;

import java.util.ArrayList;
import java.util.List;
import java.util.TreeMap;

public class Headers extends TreeMap<String, List<String>> {
    public Headers() {
        super(String.CASE_INSENSITIVE_ORDER);
    }

    public void add(String key, String value) {
        computeIfAbsent(key, k -> new ArrayList<>()).add(value);
    }

    public String getFirstValue(String key) {
        List<String> values = get(key);
        return values == null || values.isEmpty() ? null : values.get(0);
    }

    public String getContentType() {
        return getFirstValue("Content-Type");
    }
}
