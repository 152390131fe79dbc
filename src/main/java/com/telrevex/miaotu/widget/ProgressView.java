/*
 * Shows an endless loading strip made of two copies of one image, each a screen wide, which slide
 * left in turn so one always fills the space the other leaves. setup builds both images once and
 * keeps the view invisible. start lines them up side by side and begins the loop in animateView,
 * and stop cancels both animations and hides the view again.
 */
package com.telrevex.miaotu.widget;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.telrevex.foundation.utils.Logger;
import com.telrevex.foundation.utils.PixlsUtils;
import com.telrevex.miaotu.R;

/**
 * 顶部进度条布局
 */
public class ProgressView extends RelativeLayout
{
    ImageView firstImage;
    ImageView secondImage;

    /**
     * Pixel width from PixlsUtils, read once; it is both each image's width and the distance of
     * each slide.
     */
    float screenWidth = 0;

    public ProgressView(Context context)
    {
        super(context);
        setup();
    }

    public ProgressView(Context context, @Nullable AttributeSet attrs)
    {
        super(context, attrs);
        setup();
    }

    public ProgressView(Context context, @Nullable AttributeSet attrs, int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);
        setup();
    }

    private void setup()
    {
        // Lets an image shifted by translation draw past this layout's edges instead of being cut
        // off.
        setClipChildren(false);
        // INVISIBLE rather than GONE, so the strip keeps its space while idle.
        setVisibility(INVISIBLE);
        screenWidth = PixlsUtils.getWidthInPx();

        firstImage = new ImageView(getContext());
        firstImage.setImageResource(R.mipmap.ic_loading);
        firstImage.setScaleType(ImageView.ScaleType.FIT_XY);
        firstImage.setLayoutParams(new LayoutParams((int) screenWidth, ViewGroup.LayoutParams.WRAP_CONTENT));
        secondImage = new ImageView(getContext());
        secondImage.setImageResource(R.mipmap.ic_loading);
        secondImage.setScaleType(ImageView.ScaleType.FIT_XY);
        secondImage.setLayoutParams(new LayoutParams((int) screenWidth, ViewGroup.LayoutParams.WRAP_CONTENT));
        addView(firstImage);
        addView(secondImage);
    }

    public void start()
    {
        // With a width of 1080, first starts at 0 and second at 1080. After one step first is at
        // -1080 and second at 0; then first jumps back to 1080 and the two swap roles.
        firstImage.setTranslationX(0);
        secondImage.setTranslationX(screenWidth);
        Logger.i(firstImage.getTranslationX());
        Logger.i(secondImage.getTranslationX());

        animateView(firstImage);
        animateView(secondImage);
        setVisibility(VISIBLE);
    }

    public void stop()
    {
        firstImage.animate().cancel();
        secondImage.animate().cancel();
        setVisibility(INVISIBLE);
    }

    public void animateView(final View view)
    {
        // Each step moves one screen width left from the current translation over 5000 ms at
        // constant speed, so the seam between the images moves smoothly.
        view.animate().translationX(view.getTranslationX() - screenWidth).setDuration(5000).setInterpolator(new LinearInterpolator()).withEndAction(new Runnable()
        {
            @Override
            public void run()
            {
                Logger.i(view.getTranslationX());

                // Only a view fully off the left edge is moved to the right edge.
                if (view.getTranslationX() <= -screenWidth)
                {
                    view.setTranslationX(screenWidth);
                }

                // Passing this Runnable again chains one step after another. A cancel from stop
                // skips the end action, which ends the loop.
                view.animate().translationX(view.getTranslationX() - screenWidth).setDuration(5000).setInterpolator(new LinearInterpolator()).withEndAction(this);
            }
        });
    }
}
