/*
 * A FrameLayout that is shown with a 200 ms fade-in and hidden at once.
 */
package com.telrevex.core.tf;

import android.content.Context;
import android.util.AttributeSet;
import android.view.animation.AlphaAnimation;
import android.widget.FrameLayout;

/**
 * A card that pops up over the camera and goes away again.
 */
public class PopView extends FrameLayout {

    public PopView(Context context) {
        this(context, null);
    }

    public PopView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void show() {
        // An already visible view gets no second fade, so repeated show calls do not restart the
        // animation.
        if (getVisibility() == VISIBLE) return;
        setVisibility(VISIBLE);
        AlphaAnimation fade = new AlphaAnimation(0f, 1f);
        fade.setDuration(200);
        startAnimation(fade);
    }

    public void hide() {
        // Clearing first stops a fade that is still running before the view is hidden.
        clearAnimation();
        setVisibility(GONE);
    }
}
