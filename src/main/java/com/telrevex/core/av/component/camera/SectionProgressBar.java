/*
 * Adds timed sections to the rounded bar: startSection starts a 100 ms tick that adds one unit
 * each time, stopSection freezes it and records the end, and removeLastSection rolls back to the
 * previous end. With totalProgress 150 a full bar is 15 seconds of sections.
 */
package com.telrevex.core.av.component.camera;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;

import java.util.ArrayList;
import java.util.List;

/**
 * Recording progress in sections: while a section runs the progress grows by one every 100 ms
 * (tenths of a second); sections are marked on the bar and the last one can be taken back.
 */
public class SectionProgressBar extends BaseRoundCornerProgressBar {
    private static final long TICK_MS = 100;
    private final List<Float> sectionEnds = new ArrayList<>();
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * True between startSection and stopSection, even after the bar has filled and ticking has
     * ended.
     */
    private boolean running;

    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            // Guards against a tick that runs after stopSection.
            if (!running) return;
            setProgress(progress + 1, false);
            // Ticking ends by itself at a full bar; running stays true until stopSection records
            // the section.
            if (progress < totalProgress) handler.postDelayed(this, TICK_MS);
        }
    };

    public SectionProgressBar(Context context) {
        this(context, null);
    }

    public SectionProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void startSection() {
        // Ignored while a section runs or the bar is full, so ticks never double up.
        if (running || progress >= totalProgress) return;
        running = true;
        handler.postDelayed(tick, TICK_MS);
    }

    public void stopSection() {
        if (!running) return;
        running = false;
        handler.removeCallbacks(tick);
        // The end is recorded at the progress reached, for example 42 after about 4.2 s of
        // ticking.
        sectionEnds.add(progress);
        invalidate();
    }

    public void removeLastSection() {
        if (sectionEnds.isEmpty()) return;
        sectionEnds.remove(sectionEnds.size() - 1);
        // Progress goes back to the previous section's end, or 0 when none is left, with isBlock
        // set; for ends [30, 55] it returns to 30.
        setProgress(sectionEnds.isEmpty() ? 0 : sectionEnds.get(sectionEnds.size() - 1), true);
    }

    public void resetSections() {
        // A running section is closed first; its end is then cleared with the others.
        stopSection();
        sectionEnds.clear();
        setProgress(0, true);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        paint.setColor(Color.WHITE);
        for (float end : sectionEnds) {
            float x = getWidth() * end / totalProgress;
            // A 2 px white marker ends exactly at the section's end.
            canvas.drawRect(x - 2, 0, x, getHeight(), paint);
        }
    }
}
