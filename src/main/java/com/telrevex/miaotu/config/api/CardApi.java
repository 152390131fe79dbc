/*
 * Card endpoint URLs, fixed from ApiUrl.BASE when the class loads.
 */
package com.telrevex.miaotu.config.api;

public class CardApi {
    public static final String CREATE_URL = ApiUrl.BASE + "/card/create";
    public static final String INFO = ApiUrl.BASE + "/card/info";
}
