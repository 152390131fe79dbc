/*
 * Relative layout that makes itself square by its width and lays out its children inside that
 * square.
 */
package com.telrevex.miaotu.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

/**
 * 正方形布局
 */
public class SquareLayout extends RelativeLayout
{

    public SquareLayout(Context context)
    {
        super(context);
    }

    public SquareLayout(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    public SquareLayout(Context context, AttributeSet attrs, int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
    {
        // getDefaultSize gives the spec size for exact and at-most specs, and 0 for unspecified
        // ones.
        setMeasuredDimension(getDefaultSize(0, widthMeasureSpec),
                getDefaultSize(0, heightMeasureSpec));
        int childWidthSize = getMeasuredWidth();
        widthMeasureSpec = MeasureSpec.makeMeasureSpec(childWidthSize,
                MeasureSpec.EXACTLY);
        // The width is passed as both specs in EXACTLY mode, so a 720 px at-most width yields a
        // 720 by 720 layout.
        super.onMeasure(widthMeasureSpec, widthMeasureSpec);
    }
}
