/*
 * Stand-in for the uni-app host's native component base (the host is not rebuilt): the host creates
 * the component, asks it for its view once (createView) and tells it of its activity's resume and
 * pause.
 */
package io.dcloud.feature.uniapp.ui.component;

import android.content.Context;
import android.view.View;

import io.dcloud.feature.uniapp.UniSDKInstance;
import io.dcloud.feature.uniapp.ui.action.AbsComponentData;

public abstract class UniComponent<T extends View> {
    private final UniSDKInstance instance;
    private T hostView;

    /**
     * Drops parent and componentData, which the uni-app host's component keeps as its parent
     * container and its declared data.
     */
    public UniComponent(UniSDKInstance instance, AbsVContainer parent, AbsComponentData componentData) {
        this.instance = instance;
    }

    protected abstract T initComponentHostView(Context context);

    public void createView() {
        if (hostView == null) hostView = initComponentHostView(getContext());
    }

    public Context getContext() {
        return instance.getContext();
    }

    public T getHostView() {
        return hostView;
    }

    public void onActivityResume() {
    }

    public void onActivityPause() {
    }
}
