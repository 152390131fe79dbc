/*
 * Reads a whole text asset into a string using the platform default charset and ends every line
 * with a newline, so a file without a final newline gains one. Any IOException, such as a missing
 * asset, is printed and yields an empty string instead of an error.
 */
package com.telrevex.foundation.utils;

import android.content.Context;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

public class AssetsUtils {
    public static String read(Context context, String fileName) {
        BufferedReader reader = null;
        try {
            reader = new BufferedReader(new InputStreamReader(context.getAssets().open(fileName)));
            StringBuilder builder = new StringBuilder();
            String lineStr;
            while (null != (lineStr = reader.readLine())) {
                builder.append(lineStr).append("\n");
            }
            return builder.toString();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (null != reader) {
                try {
                    reader.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return "";
    }
}
