/*
 * Message list URL, fixed from ApiUrl.BASE when the class loads.
 */
package com.telrevex.miaotu.config.api;

public class MessageApi {
    public static final String LIST = ApiUrl.BASE + "/message/list";
}
