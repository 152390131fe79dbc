/*
 * Media upload URL, fixed from ApiUrl.BASE when the class loads.
 */
package com.telrevex.miaotu.config.api;

public class MediaApi {
    public static final String UPLOAD_URL = ApiUrl.BASE + "/media/upload";
}
