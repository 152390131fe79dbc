/*
 * A press-and-hold view that reports the start and end of a hold to its listener and redraws its
 * colour from the recording flag.
 */
package com.telrevex.core.av.component.camera;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * Records while pressed: pressing starts a recording, letting go stops it. Red while recording,
 * white otherwise.
 */
public class RecordButton extends View {

    public interface OnRecordStateChangedListener {
        void onRecordStart();

        void onRecordStop();
    }

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private OnRecordStateChangedListener listener;
    private boolean recording;

    public RecordButton(Context context) {
        this(context, null);
    }

    public RecordButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        setContentDescription("按住录制");
    }

    public void setOnRecordStateChangedListener(OnRecordStateChangedListener listener) {
        this.listener = listener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Returning true for ACTION_DOWN is what makes the view receive the later
                // ACTION_UP or ACTION_CANCEL.
                recording = true;
                if (listener != null) listener.onRecordStart();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // An up or cancel without a down that started recording reports nothing.
                if (!recording) break;
                recording = false;
                if (listener != null) listener.onRecordStop();
                break;
            default:
                // Moves and other actions keep the gesture but change nothing, so no redraw is
                // needed.
                return true;
        }
        invalidate();
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        paint.setColor(recording ? Color.rgb(229, 57, 53) : Color.WHITE);
        // The circle's radius is half the shorter side, so it fits a view that is not square.
        canvas.drawCircle(getWidth() / 2f, getHeight() / 2f, Math.min(getWidth(), getHeight()) / 2f, paint);
    }
}
