/*
 * Draws a full-width translucent track and fills it to progress / totalProgress with the same
 * rounded ends. Subclasses move the value through setProgress, which clamps it and informs the
 * listener.
 */
package com.telrevex.core.av.component.camera;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * A progress bar with round corners: progress out of a total, drawn as a filled share of the bar;
 * each change is told to the listener.
 */
public class BaseRoundCornerProgressBar extends View {

    public interface OnProgressChangedListener {
        /**
         * progressNum receives the view's id, fromUser is always false from this class, and
         * isBlock is passed through from setProgress.
         */
        void onProgressChanged(int progressNum, float progress, boolean fromUser, boolean isBlock);
    }

    protected final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Only rescales the drawing; progress is not clamped again until the next setProgress.
     */
    protected float totalProgress = 100;
    protected float progress;
    private OnProgressChangedListener listener;

    public BaseRoundCornerProgressBar(Context context) {
        this(context, null);
    }

    public BaseRoundCornerProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setTotalProgress(float total) {
        totalProgress = total;
        invalidate();
    }

    public void setOnProgressChangedListener(OnProgressChangedListener listener) {
        this.listener = listener;
    }

    public float getProgress() {
        return progress;
    }

    /**
     * Moves the progress; isBlock tells that the change came from a new block (section) of it.
     */
    protected void setProgress(float value, boolean isBlock) {
        // Clamped to 0..totalProgress, so a tick past the end holds the bar at full.
        progress = Math.max(0, Math.min(totalProgress, value));
        invalidate();
        if (listener != null) listener.onProgressChanged(getId(), progress, false, isBlock);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Half the height makes the ends fully round.
        float radius = getHeight() / 2f;
        paint.setColor(Color.argb(80, 255, 255, 255));
        canvas.drawRoundRect(new RectF(0, 0, getWidth(), getHeight()), radius, radius, paint);
        paint.setColor(Color.rgb(255, 193, 7));
        // With width 300, progress 25 and total 100, the fill ends at 75 px.
        canvas.drawRoundRect(new RectF(0, 0, getWidth() * progress / totalProgress, getHeight()), radius, radius, paint);
    }
}
