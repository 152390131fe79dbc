/*
 * Draws a ring of small light bitmaps around the view's edges and animates it with a Runnable that
 * reposts itself, while a child ImageView's background cycles through colored drawables. start()
 * posts the task; each run sets the shared phase and step fields, calls invalidate() and reposts
 * itself with a delay, and draw() reads those two fields to choose the on or off bitmap for every
 * light position. init() fixes lightSize from the off bitmap's width, and onSizeChanged derives
 * lightsPerSide from it, which the task then divides by for its delay. stop() and detaching from
 * the window remove the pending task.
 */
package com.telrevex.ui.core.support.neonlight;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.AnimationDrawable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.telrevex.ui.R;

public class NeonLightView extends FrameLayout {

    final String TAG = "NeonLightView";

    boolean running;
    ImageView lightImage;

    long startTime;

    /**
     * Position of the lit light within one counter cycle during phases 0 to 2; it runs from 0 to
     * lightsPerSide and is reset at each phase change from 2 to 3 and from 6 to 0.
     */
    int step;
    /**
     * Animation stage from 0 to 6, written only by animationTask and read by draw(); both run on
     * the UI thread because the task is posted to this view.
     */
    int phase;

    AnimationDrawable sequenceAnimation;

    Paint paint;

    Bitmap onBitmap, offBitmap;

    /**
     * Pixel spacing between lights on every edge, taken from the off bitmap's width in init().
     */
    int lightSize;
    /**
     * Length of the light counter cycle used by draw() and by the tick delay, not a count of
     * lights drawn on one edge.
     */
    int lightsPerSide;

    AnimationDrawable neonAnimation;

    public NeonLightView(@NonNull Context context) {
        super(context);
        init();
    }

    public NeonLightView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public NeonLightView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);

        int totalPerimeter = getWidth() * 2 + getHeight() * 2;

        // Example: a 300 x 200 view with 20 px lights gives perimeter 1000, (1000 - 120) / 20 =
        // 44, and 44 / 3 = 14.
        lightsPerSide = ((totalPerimeter - lightSize * 6) / lightSize) / 3;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        running = false;

        // Drops the pending task so it no longer reposts itself once the view has left the window.
        getHandler().removeCallbacks(animationTask);
    }

    // Phases 0-2 step through the lights one by one, phases 3-6 flash the background colors.
    Runnable animationTask = new Runnable() {
        @Override
        public void run() {

            // Each run moves one step forward: phases 0 to 2 take one tick per step, and phases 3
            // to 6 take a single tick each.
            switch (phase) {
                case 0:
                    invalidate();

                    // The background is swapped only on the first tick of the phase, so it keeps
                    // one color for the whole sweep.
                    if (step == 0) {
                        lightImage.setBackgroundResource(R.drawable.marquee_light_blue);
                    }

                    step++;

                    // With lightsPerSide 14, step takes the values 0 to 14, so the phase lasts 15
                    // ticks.
                    if (step > lightsPerSide ) {
                        step = 0;
                        phase++;
                    }

                    // Spreads one sweep over about a second: 1000 / 14 = 71 ms per tick, so 15
                    // ticks take about 1.07 s.
                    postDelayed(this, 1000 / lightsPerSide);
                    break;

                case 1:
                    invalidate();

                    if (step == 0) {
                        lightImage.setBackgroundResource(R.drawable.marquee_light_yellow);
                    }

                    step++;

                    if (step > lightsPerSide ) {
                        step = 0;
                        phase++;
                    }

                    postDelayed(this, 1000 / lightsPerSide);
                    break;

                case 2:
                    invalidate();

                    if (step == 0) {
                        lightImage.setBackgroundResource(R.drawable.marquee_light_green);
                    }

                    step++;

                    if (step > lightsPerSide ) {
                        step = 0;
                        phase++;
                    }

                    postDelayed(this, 1000 / lightsPerSide);
                    break;

                case 3:
                    invalidate();

                    lightImage.setBackgroundResource(R.drawable.marquee_light_purple);

                    phase++;

                    postDelayed(this, 300);
                    break;

                case 4:
                    invalidate();

                    lightImage.setBackgroundResource(R.drawable.marquee_light_blue);

                    phase++;

                    postDelayed(this, 300);
                    break;

                case 5:
                    invalidate();

                    lightImage.setBackgroundResource(R.drawable.marquee_light_yellow);

                    phase++;

                    postDelayed(this, 300);
                    break;

                case 6:
                    invalidate();

                    lightImage.setBackgroundResource(R.drawable.marquee_light_green);

                    // Wraps back to the first sweep, and step is cleared so that sweep starts at
                    // light 0.
                    phase = 0;

                    step = 0;
                    postDelayed(this, 300);
                    break;
            }
        }
    };

    private void onStepChanged(int currentStep) {

    }

    @Override
    public void draw(Canvas canvas) {
        // Children and the background are drawn first, so the lights appear on top of them.
        super.draw(canvas);

        if (getWidth() == 0 || getHeight() == 0) {
            return;
        }

        // One counter runs on across all four edges and wraps to 0 after lightsPerSide, so the on
        // and off pattern repeats around the ring; it is increased before use, so the first top
        // light gets 1.
        int curStep = 0;

        // top edge
        for (int x = 0; x < getWidth() - lightSize * 2; x += lightSize) {
            curStep++;

            if (curStep > lightsPerSide) {
                curStep = 0;
            }

            // Phases 0 and 1 light only the light that matches step, phase 2 lights every light up
            // to step, phases 3 and 5 draw all lights off, and phases 4 and 6 draw all lights on.
            switch (phase) {
                case 0:
                    canvas.drawBitmap(curStep == step ? onBitmap : offBitmap, lightSize + x, 0, paint);
                    break;

                case 1:
                    canvas.drawBitmap(curStep == step ? onBitmap : offBitmap, lightSize + x, 0, paint);
                    break;

                case 2:
                    canvas.drawBitmap(curStep <= step ? onBitmap : offBitmap, lightSize + x, 0, paint);
                    break;

                case 3:
                case 5:
                    canvas.drawBitmap(offBitmap, lightSize + x, 0, paint);
                    break;

                default:
                    canvas.drawBitmap(onBitmap, lightSize + x, 0, paint);
                    break;

            }
        }

        // right edge
        for (int y = 0; y < getHeight() - lightSize; y += lightSize) {
            curStep++;

            if (curStep > lightsPerSide) {
                curStep = 0;
            }

            switch (phase) {
                case 0:
                    // Lights on this edge sit against the right border and are shifted down half a
                    // light.
                    canvas.drawBitmap(curStep == step ? onBitmap : offBitmap, getWidth() - lightSize, y + (lightSize / 2), paint);
                    break;

                case 1:
                    canvas.drawBitmap(curStep == step ? onBitmap : offBitmap, getWidth() - lightSize, y + (lightSize / 2), paint);
                    break;

                case 2:
                    canvas.drawBitmap(curStep <= step ? onBitmap : offBitmap, getWidth() - lightSize, y + (lightSize / 2), paint);
                    break;

                case 3:
                case 5:
                    canvas.drawBitmap(offBitmap, getWidth() - lightSize, y + (lightSize / 2), paint);
                    break;

                default:
                    canvas.drawBitmap(onBitmap, getWidth() - lightSize, y + (lightSize / 2), paint);
                    break;

            }
        }

        // bottom edge
        for (int x = getWidth() - lightSize; x > lightSize; x -= lightSize) {
            curStep++;

            if (curStep > lightsPerSide) {
                curStep = 0;
            }

            switch (phase) {
                case 0:
                case 1:
                    // Phases 0 and 1 share this case here, and it draws the same thing as the
                    // separate cases on the other edges.
                    canvas.drawBitmap(curStep == step ? onBitmap : offBitmap, x - lightSize, getHeight() - lightSize, paint);
                    break;

                case 2:
                    canvas.drawBitmap(curStep <= step ? onBitmap : offBitmap, x - lightSize, getHeight() - lightSize, paint);
                    break;

                case 3:
                case 5:
                    canvas.drawBitmap(offBitmap, x - lightSize, getHeight() - lightSize, paint);
                    break;

                default:
                    canvas.drawBitmap(onBitmap, x - lightSize, getHeight() - lightSize, paint);
                    break;

            }
        }

        // left edge
        for (int y = getHeight() - lightSize; y > 0; y -= lightSize) {
            curStep++;

            if (curStep > lightsPerSide) {
                curStep = 0;
            }

            switch (phase) {
                case 0:
                    canvas.drawBitmap(curStep == step ? onBitmap : offBitmap, 0, y - (lightSize / 2), paint);
                    break;

                case 1:
                    canvas.drawBitmap(curStep == step ? onBitmap : offBitmap, 0, y - (lightSize / 2), paint);
                    break;

                case 2:
                    canvas.drawBitmap(curStep <= step ? onBitmap : offBitmap, 0, y - (lightSize / 2), paint);
                    break;

                case 3:
                case 5:
                    canvas.drawBitmap(offBitmap, 0, y - (lightSize / 2), paint);
                    break;

                default:
                    canvas.drawBitmap(onBitmap, 0, y - (lightSize / 2), paint);
                    break;

            }
        }
    }

    public void start() {
        running = true;
        // Records when the animation began; nothing shown here reads it.
        startTime = System.currentTimeMillis();

        // A task already posted is removed first, so only one copy keeps reposting itself.
        removeCallbacks(animationTask);
        post(animationTask);
    }

    public void stop() {
        running = false;
        startTime = 0;
        // Cancels the pending task and leaves phase and step as they are, so a later start() goes
        // on from the same stage.
        removeCallbacks(animationTask);
    }

    private void init() {
        setBackgroundResource(R.drawable.marquee_light_grayscale);

        initImageView();

        // paint
        paint = new Paint();
        // Both bitmaps are decoded once here and reused on every draw.
        offBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.marquee_light_off);
        onBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.marquee_light_on);

        // Sets the spacing used by onSizeChanged and draw(), so it must be assigned before the
        // first layout.
        lightSize = offBitmap.getWidth();
    }

    private void initImageView() {
        lightImage = new ImageView(getContext());

        // This child's background is the one that animationTask swaps between colors.
        addView(lightImage);
    }

    /**
     * Adds 14 ImageViews, each with its own frame animation, started at once; offset is used both
     * as a delay in milliseconds and as a left margin in pixels.
     */
    private void addLightAnimations() {
        int totalLightsPerSide = 14;

        for (int i = 0; i < totalLightsPerSide; i++) {
            // Example: i = 3 gives offset 150, so this light first flashes 150 ms after the first
            // light and sits 150 px to the right of it.
            int offset = i * 50;

            AnimationDrawable curLightOne = createLightAnimation(offset);
            curLightOne.setExitFadeDuration(100);

            ImageView imageOne = new ImageView(getContext());
            imageOne.setImageDrawable(curLightOne);

            LayoutParams paramsOne = new LayoutParams(dpToPx(24), dpToPx(24));
            paramsOne.leftMargin = offset;
            addView(imageOne, paramsOne);

            curLightOne.start();
        }
    }

    /**
     * The frames add up to 3 x 1000 + 3 x 400 = 4200 ms per cycle.
     */
    private AnimationDrawable createColorCycleAnimation() {
        AnimationDrawable animation = new AnimationDrawable();

        animation.addFrame(getResources().getDrawable(R.drawable.marquee_light_blue), 1000);
        animation.addFrame(getResources().getDrawable(R.drawable.marquee_light_yellow), 1000);
        animation.addFrame(getResources().getDrawable(R.drawable.marquee_light_green), 1000);
        animation.addFrame(getResources().getDrawable(R.drawable.marquee_light_purple), 400);
        animation.addFrame(getResources().getDrawable(R.drawable.marquee_light_blue), 400);
        animation.addFrame(getResources().getDrawable(R.drawable.marquee_light_yellow), 400);

        return animation;
    }

    /**
     * The first seven frames always total 3000 ms, because the 900 - offset frame gives back the
     * offset delay, so lights with different offsets keep the same cycle length; four 300 ms
     * frames follow, 4200 ms in all. Offsets up to 650 keep that frame positive.
     */
    private AnimationDrawable createLightAnimation(int offset) {
        AnimationDrawable animation = new AnimationDrawable();

        animation.addFrame(getResources().getDrawable(R.drawable.marquee_light_off), offset);
        animation.addFrame(getResources().getDrawable(R.drawable.marquee_light_on), 100);
        animation.addFrame(getResources().getDrawable(R.drawable.marquee_light_off), 900);
        animation.addFrame(getResources().getDrawable(R.drawable.marquee_light_on), 100);
        animation.addFrame(getResources().getDrawable(R.drawable.marquee_light_off), 900);
        animation.addFrame(getResources().getDrawable(R.drawable.marquee_light_on), 100);
        animation.addFrame(getResources().getDrawable(R.drawable.marquee_light_on), 900 - offset);

        animation.addFrame(getResources().getDrawable(R.drawable.marquee_light_off), 300);
        animation.addFrame(getResources().getDrawable(R.drawable.marquee_light_on), 300);
        animation.addFrame(getResources().getDrawable(R.drawable.marquee_light_off), 300);
        animation.addFrame(getResources().getDrawable(R.drawable.marquee_light_on), 300);

        return animation;
    }

    /**
     * Uses the system display density rather than this view's context, and rounds to the nearest
     * pixel: 24 dp at density 1.33 gives 31.92 + 0.5, truncated to 32.
     */
    public int dpToPx(float dp) {
        float density = Resources.getSystem().getDisplayMetrics().density;
        return (int) (dp * density + 0.5f);

    }
}
