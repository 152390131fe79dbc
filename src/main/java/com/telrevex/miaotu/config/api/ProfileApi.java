/*
 * Profile info and update URLs, fixed from ApiUrl.BASE at class load.
 */
package com.telrevex.miaotu.config.api;

public class ProfileApi {
    public static final String PROFILE = ApiUrl.BASE + "/profile/info";
    public static final String UPDATE = ApiUrl.BASE + "/profile/update";
}
