/*
 * Reserves empty space as tall as the status bar. Each constructor reads the platform dimension
 * status_bar_height once, and onMeasure forces that height while keeping the parent's width.
 */
package com.telrevex.miaotu.widget;

import android.content.Context;
import android.content.res.Resources;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

/**
 * 状态栏占位布局
 */
public class StatusPh extends RelativeLayout
{
    /**
     * The 40 is replaced in every constructor before any measuring happens.
     */
    int statusBarHeight = 40;

    public StatusPh(Context context)
    {
        super(context);
        updateHeight();
    }

    public StatusPh(Context context, @Nullable AttributeSet attrs)
    {
        super(context, attrs);
        updateHeight();
    }

    public StatusPh(Context context, @Nullable AttributeSet attrs, int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);
        updateHeight();
    }

    private void updateHeight()
    {
        statusBarHeight = getStatusBarHeight();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
    {
        // Children are measured first and then the size is overridden, so the height spec from the
        // parent is not used.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int height = statusBarHeight;
        int width = MeasureSpec.getSize(widthMeasureSpec);
        setMeasuredDimension(width, height);
    }

    private int getStatusBarHeight()
    {
        Resources resources = getResources();
        int resourceId = resources.getIdentifier("status_bar_height", "dimen", "android");
        //获取状态栏的高度
        return resources.getDimensionPixelSize(resourceId);
    }
}
