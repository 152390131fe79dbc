/*
 * Avatar upload URL, fixed from ApiUrl.BASE when the class loads.
 */
package com.telrevex.miaotu.config.api;

public class UploadApi {
    public static final String AVATAR = ApiUrl.BASE + "/upload/avatar";
}
