/*
 * Plain stand-in for UMeng's UMShareAPI, a sign-in service that is not rebuilt: no platform client is
 * installed here, so a profile request reports the client as missing, unless a test's or a run's own
 * call gave it the profile to return (setPlatformProfile).
 */
package com.umeng.socialize;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.EnumMap;
import java.util.Map;

/**
 * onStart runs at once, while the outcome is posted to the main looper and arrives later on the
 * main thread.
 */
public class UMShareAPI {
    public static final int ACTION_INFO = 2;
    private static final UMShareAPI instance = new UMShareAPI();
    private final Map<SHARE_MEDIA, Map<String, String>> profiles = new EnumMap<>(SHARE_MEDIA.class);

    public static UMShareAPI get(Context context) {
        return instance;
    }

    public void setPlatformProfile(SHARE_MEDIA platform, Map<String, String> profile) {
        if (profile == null) profiles.remove(platform);
        else profiles.put(platform, profile);
    }

    public void getPlatformInfo(Activity activity, final SHARE_MEDIA platform, final UMAuthListener listener) {
        final Map<String, String> profile = profiles.get(platform);
        listener.onStart(platform);
        new Handler(Looper.getMainLooper()).post(() -> {
            if (profile == null) {
                listener.onError(platform, ACTION_INFO, new IllegalStateException(platform + " client is not installed"));
            } else {
                listener.onComplete(platform, ACTION_INFO, profile);
            }
        });
    }

    /**
     * Empty, unlike UMeng's, which passes the platform client's reply back to the SDK.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    public void release() {
    }
}
