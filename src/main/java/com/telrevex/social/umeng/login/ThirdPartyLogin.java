/*
 * Starts a third-party sign-in through UMeng's UMShareAPI. login fetches the chosen platform's
 * user profile and reports to the listener, and release calls UMShareAPI's release for that
 * activity.
 */
package com.telrevex.social.umeng.login;

import android.app.Activity;

import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;

/**
 * Signs in through a third-party platform: asks UMeng for the platform's profile of the user.
 */
public class ThirdPartyLogin {
    public static void login(Activity activity, SHARE_MEDIA platform, UMAuthListener listener) {
        UMShareAPI.get(activity).getPlatformInfo(activity, platform, listener);
    }

    public static void release(Activity activity) {
        UMShareAPI.get(activity).release();
    }
}
