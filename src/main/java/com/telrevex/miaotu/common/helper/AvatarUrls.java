/*
 * Builds URLs from ApiUrl. Files kept under a pathname are FILES + pathname + a fixed file name;
 * encyclopedia image and page links are BASE + a path, with the id as a query parameter.
 */
package com.telrevex.miaotu.common.helper;

import com.telrevex.miaotu.config.api.ApiUrl;

/**
 * URLs of the files the server keeps under a user's or a content's pathname, and of encyclopedia entries.
 */
public class AvatarUrls {
    public static String getAvatarUrl(String pathname) {
        return ApiUrl.FILES + pathname + "/avatar.jpg";
    }

    public static String getBannerUrl(String pathname) {
        return ApiUrl.FILES + pathname + "/banner.jpg";
    }

    public static String videoUrl(String pathname) {
        return ApiUrl.FILES + pathname + "/video.mp4";
    }

    public static String imageUrl(int encyclopediaId) {
        return ApiUrl.BASE + "/encyclopedia/image?id=" + encyclopediaId;
    }

    public static String pageUrl(int encyclopediaId) {
        return ApiUrl.BASE + "/encyclopedia/page?id=" + encyclopediaId;
    }
}
