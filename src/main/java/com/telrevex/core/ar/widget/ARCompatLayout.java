/*
 * Stacks a transparent Button, 300 dp tall, full width and centered, over a GL scene view that is
 * created lazily. A click on the button reaches the listener's onTargetClick only when the session
 * has a video node whose render texture is available. create must run before start, because start
 * calls sceneView without a null check, while end tolerates a missing view.
 */
package com.telrevex.core.ar.widget;

import android.content.Context;
import android.graphics.Color;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;

import com.telrevex.core.ar.ARCompatListener;
import com.telrevex.foundation.utils.Logger;
import com.telrevex.foundation.utils.PixlsUtils;

public class ARCompatLayout extends FrameLayout implements View.OnClickListener {

    ARCompatSceneView sceneView;
    Button button;
    ARCompatListener listener;

    public ARCompatLayout(@NonNull Context context) {
        super(context);
        init();
    }

    public ARCompatLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public ARCompatLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        // Converts 300 dp to pixels for the button's height; the centered button is the only
        // clickable area.
        LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, PixlsUtils.dip2px(300));
        params.gravity = Gravity.CENTER;
        button = new Button(getContext());
        button.setBackgroundColor(Color.TRANSPARENT);
        button.setOnClickListener(this);
        addView(button, params);

    }

    public void create(ARCompatListener listener) {
        // Only the first call builds the view and wires the listener into both the session and
        // this layout. Later calls change nothing.
        if (sceneView == null) {
            sceneView = new ARCompatSceneView(getContext());
            // Index 0 puts the scene view beneath the button added in init, so the button stays on
            // top to receive touches.
            addView(sceneView, 0, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
            sceneView.getSession().setListener(listener);
            setListener(listener);
        }
    }

    public void start() {
        sceneView.onResume();
    }

    public void end() {
        if (sceneView != null)
            sceneView.onPause();
    }

    @Override
    public void onClick(View v) {
        if (sceneView.getSession().getVideoNode() == null) {
            Logger.i("node null");
            return;
        }
        ARCompatVideoNode node = sceneView.getSession().getVideoNode();
        // True only while the player's texture is available and the node is both prepared and
        // found, so clicks on an unloaded or hidden video are only logged.
        if (node.isRenderTextureAvailable()) {
            if (listener != null)
                listener.onTargetClick(node);
        } else {
            Logger.i("node no available");
        }

    }

    public ARCompatSceneView getSceneView() {
        return sceneView;
    }

    public void setListener(ARCompatListener listener) {
        this.listener = listener;
    }
}
