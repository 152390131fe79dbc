/*
 * Content endpoint URLs, fixed from ApiUrl.BASE at class load; RecognitionFragment posts scanned
 * frames to IMAGE_MATCH.
 */
package com.telrevex.miaotu.config.api;

public class ContentApi {
    public static final String INFO = ApiUrl.BASE + "/content/info";
    public static final String IMAGE_MATCH = ApiUrl.BASE + "/content/image-match";
    public static final String LIKE_LIST = ApiUrl.BASE + "/content/like-list";
    public static final String USER_CARDS = ApiUrl.BASE + "/content/user-cards";
}
