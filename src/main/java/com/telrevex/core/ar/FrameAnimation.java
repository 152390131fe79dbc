/*
 * Posts one frame at a time on the main looper: each run shows the current image, moves the index
 * on and reposts itself after duration milliseconds. The animation starts from the constructor and
 * needs at least one frame. With three frames and a duration of 100, the images show at 0, 100 and
 * 200 ms; with loop set, onAnimationRepeat fires right after the third frame is shown and the
 * first frame returns at 300 ms.
 */
package com.telrevex.core.ar;

import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

/**
 * Shows the images one after another in an ImageView, each for the given time, from the start again
 * when looping.
 */
public class FrameAnimation {

    public interface AnimationListener {
        void onAnimationStart();

        void onAnimationEnd();

        void onAnimationRepeat();
    }

    private final ImageView view;
    private final int[] frames;
    private final int duration;
    private final boolean loop;
    /**
     * Bound to the main looper so setImageResource always runs on the UI thread.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private AnimationListener listener;
    private int index;
    private boolean started;

    public FrameAnimation(ImageView view, int[] frames, int duration, boolean loop) {
        this.view = view;
        this.frames = frames;
        this.duration = duration;
        this.loop = loop;
        // Posted rather than run at once, so a listener set right after construction on the main
        // thread still hears onAnimationStart.
        handler.post(next);
    }

    public void setAnimationListener(AnimationListener listener) {
        this.listener = listener;
    }

    private final Runnable next = new Runnable() {
        @Override
        public void run() {
            if (!started && listener != null) listener.onAnimationStart();
            started = true;
            view.setImageResource(frames[index]);
            index++;
            if (index < frames.length) {
                handler.postDelayed(this, duration);
            } else if (loop) {
                index = 0;
                if (listener != null) listener.onAnimationRepeat();
                handler.postDelayed(this, duration);
            } else if (listener != null) {
                listener.onAnimationEnd();
            }
        }
    };
}
