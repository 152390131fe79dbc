/*
 * Favorite endpoint URLs, fixed from ApiUrl.BASE at class load. ADD and ADD_FAVORITE point to
 * different paths, add and add-user, so they are not interchangeable.
 */
package com.telrevex.miaotu.config.api;

public class FavoriteApi {
    public static final String ADD = ApiUrl.BASE + "/favorite/add";
    public static final String CANCEL = ApiUrl.BASE + "/favorite/cancel";
    public static final String ADD_FAVORITE = ApiUrl.BASE + "/favorite/add-user";
    public static final String REMOVE_FAVORITE = ApiUrl.BASE + "/favorite/remove-user";
    public static final String FAVORITE_USERS = ApiUrl.BASE + "/favorite/users";
}
