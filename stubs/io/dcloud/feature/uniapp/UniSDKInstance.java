/*
 * Stand-in for the uni-app host's instance (the host is not rebuilt): the page a component lives in,
 * with its context.
 */
package io.dcloud.feature.uniapp;

import android.content.Context;

public class UniSDKInstance {
    private final Context context;

    public UniSDKInstance(Context context) {
        this.context = context;
    }

    public Context getContext() {
        return context;
    }
}
