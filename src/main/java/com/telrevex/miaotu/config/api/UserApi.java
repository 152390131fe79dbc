/*
 * Login URL, fixed from ApiUrl.BASE when the class loads.
 */
package com.telrevex.miaotu.config.api;

public class UserApi {
    public static final String LOGIN = ApiUrl.BASE + "/user/login";
}
