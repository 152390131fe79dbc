/*
 * Stand-in for NoHttp's IOUtils.
 */
package com.yanzhenjie.nohttp.tools;

import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;

public class IOUtils {
    /**
     * Decodes the bytes in the named charset, UTF-8 when none or an unknown one is named.
     */
    public static String toString(byte[] bytes, String charsetName) {
        Charset charset = StandardCharsets.UTF_8;
        try {
            if (charsetName != null && !charsetName.isEmpty()) charset = Charset.forName(charsetName);
        } catch (RuntimeException ignored) {
        }
        return new String(bytes, charset);
    }
}
