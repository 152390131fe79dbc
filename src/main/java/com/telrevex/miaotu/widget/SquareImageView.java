/*
 * Image view kept square by its width: after normal measuring, onMeasure replaces both sides with
 * the size from the width spec.
 */
package com.telrevex.miaotu.widget;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;

/**
 * 正方形ImageView
 */
public class SquareImageView extends AppCompatImageView
{

    public SquareImageView(Context context)
    {
        super(context);
    }

    public SquareImageView(Context context, @Nullable AttributeSet attrs)
    {
        super(context, attrs);
    }

    public SquareImageView(Context context, @Nullable AttributeSet attrs, int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
    {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // The height spec is ignored, so a 300 px width spec gives 300 by 300 whatever the image's
        // shape.
        int size = MeasureSpec.getSize(widthMeasureSpec);
        setMeasuredDimension(size, size);
    }
}
