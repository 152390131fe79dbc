/*
 * Album endpoint URLs, fixed from ApiUrl.BASE when the class loads.
 */
package com.telrevex.miaotu.config.api;

public class AlbumApi {
    public static final String MIGRATE = ApiUrl.BASE + "/album/migrate";
    public static final String USER_OPUS = ApiUrl.BASE + "/album/user-opus";
}
