/*
 * Shows a 200 dp shadow line that starts a full height above the view's top and is moved by the
 * scan animator inflated from resources. show makes the view visible and restarts that animator,
 * hide cancels it and removes the view from layout, and detaching cancels it too. init calls show,
 * so scanning begins at construction.
 */
package com.telrevex.core.ar.widget;

import android.animation.Animator;
import android.animation.AnimatorInflater;
import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.telrevex.core.ar.R;
import com.telrevex.foundation.utils.PixlsUtils;

public class ARScanView extends FrameLayout {


    View vScanLine;
    Animator animator;

    public ARScanView(@NonNull Context context) {
        super(context);
        init();
    }

    public ARScanView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public ARScanView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, PixlsUtils.dip2px(200));
        // A negative top margin equal to the line's height starts the line just above the view,
        // out of sight until the animator moves it.
        params.topMargin = -PixlsUtils.dip2px(200);
        vScanLine = new View(getContext());
        vScanLine.setBackgroundResource(R.drawable.shp_ar_line_shadow_down);
        addView(vScanLine, params);
        show();
    }


    public void show() {
        setVisibility(VISIBLE);
        // The scan animator of an earlier show is stopped first, so only one moves the line.
        if (animator != null) animator.cancel();
        animator = AnimatorInflater.loadAnimator(getContext(), R.animator.scan);
        animator.setTarget(vScanLine);
        animator.start();
    }
    public void hide() {
        // clearAnimation only clears View animations; the Animator running the scan needs its own
        // cancel on the next line.
        vScanLine.clearAnimation();
        // animator is never null here, because init's call to show assigns it during construction.
        animator.cancel();
        setVisibility(GONE);
    }

    @Override
    protected void onDetachedFromWindow() {
        vScanLine.clearAnimation();
        animator.cancel();
        super.onDetachedFromWindow();
    }
}
