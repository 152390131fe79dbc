/*
 * Builds a SpannableStringBuilder in which every given span covers only the text part. That text
 * sits after an unstyled prefix and, in the second overload, before an unstyled suffix. Each call
 * needs at least one span object.
 */
package com.telrevex.foundation.utils.format;

import android.support.annotation.NonNull;
import android.text.SpannableStringBuilder;
import android.text.Spanned;

public final class SpanUtils {
    /**
     * 在字符串前增加CharSequence类型前置
     */
    public static CharSequence createSpan(@NonNull CharSequence prefix, @NonNull CharSequence text, Object... spans) {
        if (spans.length == 0) {
            throw new IllegalArgumentException("At lease one span object is required!");
        }

        SpannableStringBuilder span = new SpannableStringBuilder();
        // append returns the builder, so its length after each append marks the span bounds. With
        // prefix "ab" and text "cde", the spans cover 2 to 5.
        int start = span.append(prefix).length();
        int end = span.append(text).length();
        for (Object object : spans) {
            span.setSpan(object, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return span;
    }

    /**
     * 在字符串前增加CharSequence类型后置
     */
    public static CharSequence createSpan(@NonNull CharSequence prefix, @NonNull CharSequence text, CharSequence suffix, Object... spans) {
        // Checked before anything is built, so an empty span list produces no partial result.
        if (spans.length == 0) {
            throw new IllegalArgumentException("At lease one span object is required!");
        }

        SpannableStringBuilder span = new SpannableStringBuilder();
        int start = span.append(prefix).length();
        int end = span.append(text).length();
        // Appended after end, so with EXCLUSIVE_EXCLUSIVE the spans do not extend over suffix.
        span.append(suffix);
        for (Object object : spans) {
            span.setSpan(object, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return span;
    }
}
