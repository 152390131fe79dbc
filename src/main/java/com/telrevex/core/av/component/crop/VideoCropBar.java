/*
 * Lets the user pick a time window of a video by dragging two sliders over a horizontally
 * scrolling thumbnail strip, with a thin marker showing the playback position. Call setVideoPath
 * first, because loadThumbnails reads the duration and frames from the same MediaInfoManager
 * singleton. loadThumbnails runs after layout and fixes a pixels-to-seconds scale (itemWidthPx per
 * secondsPerItem) that every later conversion uses. It then extracts frames on a background task
 * and hands them to the adapter on the UI thread. Slider drags, strip scrolls and playback updates
 * convert view positions plus the scroll offset to seconds and report them through
 * OnVideoCropListener.
 */
package com.telrevex.core.av.component.crop;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Point;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.widget.ViewDragHelper;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import com.telrevex.core.av.R;
import com.telrevex.foundation.utils.Logger;
import com.async.task.TaskExecutor;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * Crop bar made of a horizontal thumbnail strip, two draggable sliders that bound the crop window,
 * bars along the top and bottom between them and a thin center view marking the play position. The
 * gap between the sliders spans at most 15 seconds.
 */
public class VideoCropBar extends RelativeLayout {
    /**
     * Built from the runtime class, so a subclass logs under its own name.
     */
    final String TAG = getClass().getName();

    RecyclerView thumbnailList;
    ThumbnailAdapter thumbnailAdapter;
    LinearLayoutManager layoutManager;

    View topBarView, bottomBarView;
    CropSlider leftSlider, rightSlider;
    View centerView;
    /**
     * Created by every constructor. It moves the sliders and the center view, and
     * onViewPositionChanged reacts to each step.
     */
    ViewDragHelper dragHelper;
    /**
     * Pixel length of the whole video at the strip's scale, set in loadThumbnails.
     */
    int videoWidthPx;
    int availableWidth; //可用宽度，即左右滑块之间的距离
    /**
     * Integer division runs first: with availableWidth 840, 840 / 15 * 3 = 56 * 3 = 168 px, which
     * is the smallest gap the clamps allow between the sliders.
     */
    int stepPx, //最小滑动步长
            trackWidth; //滚动区域的大小
    /**
     * May be null; every callback site checks it first.
     */
    OnVideoCropListener cropListener;

    String videoPath;
    long duration = 0; //视频时长
    int minSegments = 3, //进度最小拆分
            maxSegments = 15; //进度最大拆分
    float secMinCrop = 0, //最小裁剪范围
            secMaxCrop = 15; //最大裁剪范围
    /**
     * Evaluated at construction with the system display density: 30dp at density 3 gives 90 px.
     */
    float itemWidthPx = dpToPx(30), //每张缩略图的宽度
    secondsPerItem = 0; //显示多少秒一张

    //最后的位置，如果视频播放到最后了，就根据起始位置更新一下。
    long lastPosition = 0;

    /**
     * Each constructor runs the same two setup steps, so the view works whether it is built in
     * code or inflated.
     */
    public VideoCropBar(@NonNull Context context) {
        super(context);

        initViews();
        initDragHelper();
    }


    public VideoCropBar(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);

        initViews();
        initDragHelper();
    }

    public VideoCropBar(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        initViews();
        initDragHelper();
    }

    /**
     * Children are added bottom to top, so the strip is drawn under the bars, the sliders and then
     * the center marker. All start positions come from the margins in the create*Params methods.
     */
    private void initViews() {
        thumbnailList = new RecyclerView(getContext());
        layoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false);
        thumbnailList.setLayoutManager(layoutManager);
        thumbnailAdapter = new ThumbnailAdapter(getContext());
        thumbnailList.setAdapter(thumbnailAdapter);
        // Keeps secMinCrop, secMaxCrop and the marker time in step while the strip scrolls.
        thumbnailList.addOnScrollListener(new ScrollListener());
        addView(thumbnailList, createThumbnailParams());

        topBarView = new View(getContext());
        topBarView.setBackgroundColor(getResources().getColor(R.color.colorCropBox));
        addView(topBarView, createTopBarParams());

        bottomBarView = new View(getContext());
        bottomBarView.setBackgroundColor(getResources().getColor(R.color.colorCropBox));
        addView(bottomBarView, createBottomBarParams());

        leftSlider = new CropSlider(getContext());
        leftSlider.setSliderImage(R.mipmap.ic_crop_slider_left, false);
        addView(leftSlider, createLeftSliderParams());

        rightSlider = new CropSlider(getContext());
        rightSlider.setSliderImage(R.mipmap.ic_crop_slider_right, true);
        addView(rightSlider, createRightSliderParams());

        centerView = new View(getContext());
        centerView.setBackgroundResource(R.drawable.shp_crop_slider_center);
        // setElevation takes pixels, so this lifts the marker by 4 px, not 4dp.
        centerView.setElevation(4);
        addView(centerView, createCenterParams());
    }

    private void initDragHelper() {
        dragHelper = ViewDragHelper.create(this, 1, new DragCallback());
    }

    /**
     * Must run before loadThumbnails, which reads the duration and the frames from the same
     * singleton.
     */
    public void setVideoPath(String videoPath) {
        this.videoPath = videoPath;
        MediaInfoManager.getInstance().setDataSource(videoPath);
    }

    public void loadThumbnails() {
        // Posted so it runs after layout, when getWidth and the slider widths are no longer zero.
        post(new Runnable() {
            @Override
            public void run() {
                Logger.i(123);
                int w = getWidth();
                // Example: width 1080 with two 120 px sliders gives 840 px between them.
                availableWidth = w - leftSlider.getWidth() - rightSlider.getWidth();

                stepPx = availableWidth / maxSegments * minSegments;

                trackWidth = availableWidth;

                duration = MediaInfoManager.getInstance().getDuration();
                if (cropListener != null) {
                    // Reports the initial window length, capped at 15000 ms for longer videos.
                    cropListener.onRangeChanged(duration > 15000 ? 15000 : duration);
                }
                Logger.i(123);

                //计算每一项多少秒以及总项数
                final float durationSec = duration / 1000f;

                Logger.i("111111111111111111111111111111111111111111111111111");
                // 840 / 90 = 9.33 thumbnails fit between the sliders, so each covers 15 / 9.33 =
                // 1.607 s, and the full gap spans 15 s.
                secondsPerItem = 15f / (availableWidth * 1f / itemWidthPx);
                // Example: a 60 s video gives 60 / 1.607 = 37.3, rounded up to 38 thumbnails.
                final float frameCount = (float) Math.ceil(durationSec / secondsPerItem);//总秒数除以每项的秒数就等于总格数
                Logger.i("111111111111111111111111111111111111111111111111111");

                //如果不到15秒，那么计算availableWidth尺寸
                if (durationSec < 15) {
                    // Shrinks the window to the clip's own length: a 6 s clip gives 6 / 1.607 * 90
                    // = 336 px, and the right slider is moved to sit at that distance.
                    availableWidth = (int) ((durationSec / secondsPerItem) * itemWidthPx);
                    positionRightSlider();
                } else {
                    updateBarViews();
                }
                // Example: 60 s gives 60 / 1.607 * 90 = 3360 px.
                videoWidthPx = (int) ((durationSec / secondsPerItem) * itemWidthPx);

                // Final local copy for the background task, taken from this run's scale.
                final float interval = secondsPerItem;
                //后台逻辑
                Logger.i("111111111111111111111111111111111111111111111111111");
                Logger.i("111111111111111111111111111111111111111111111111111");
                // Frame extraction runs off the UI thread. The list is built locally and only
                // handed over when complete.
                TaskExecutor.getInstance().submit(new Callable<Object>() {
                    @Override
                    public Object call() throws Exception {
                        final List<CropItem> list = new ArrayList<>();
                        // A type-1 item without a frame is placed before and after all type-2
                        // frame items.
                        list.add(new CropItem(1, null));
                        for (int i = 0; i < frameCount; i++) {
                            Logger.i("111111111111111111111111111111111111111111111111111");
                            ThumbnailFrame frame = new ThumbnailFrame();
                            // Interval and time are truncated to whole seconds (1.607 gives 1; for
                            // i = 3, 4.82 gives 4). The frame itself is requested at the exact
                            // time scaled by 1,000,000.
                            frame.setInterval((int) interval);
                            frame.setTime((int) (interval * i));
                            frame.setThumbnail(MediaInfoManager.getInstance().getFrameAtTime((long) ((interval * i) * 1000 * 1000)));

                            list.add(new CropItem(2, frame));
                        }
                        Logger.i("111111111111111111111111111111111111111111111111111");

                        list.add(new CropItem(1, null));
                        // Posted back so the adapter is only changed on the UI thread.
                        post(new Runnable() {
                            @Override
                            public void run() {
                                thumbnailAdapter.setItems(list);
                            }
                        });
                        return null;
                    }
                });
            }
        });
    }

    /**
     * position is in milliseconds. The same position reported twice within the last 500 ms of the
     * duration counts as playback end: the listener is sent back to secMinCrop, dragging is
     * cleared, and the marker is not moved.
     */
    public void updateHandleForPosition(long position) {
        if (lastPosition == position && position >= duration - 500) {
            //播放结束
            if (cropListener != null) {
                cropListener.onCropPositionChanged((long) (secMinCrop * 1000));
                cropListener.onDraggingChanged(false);
            }
            return;
        }
        lastPosition = position;


        int offset = thumbnailList.computeHorizontalScrollOffset();
        float second = position / 1000f;
        // Reaching the window's end asks the listener to jump to its start, but the marker is
        // still moved for this position.
        if (cropListener != null && second >= secMaxCrop) {
            cropListener.onCropPositionChanged((long) (secMinCrop * 1000));
        }

        // Converts time to strip pixels, then shifts by the slider width minus the scroll offset.
        // Example: 4 s gives 224 px; with a 120 px slider and offset 0, the left margin is 344.
        int locationPx = (int) (second / secondsPerItem * itemWidthPx);
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) centerView.getLayoutParams();
        // Copies the current measured size so the new params pin it in pixels.
        layoutParams.width = centerView.getWidth();
        layoutParams.height = centerView.getHeight();
        int left = leftSlider.getWidth() - offset;
        layoutParams.setMargins(locationPx + left, centerView.getTop(), 0, 0);

        centerView.setLayoutParams(layoutParams);
    }

    /**
     * Reads the sliders' current left edges, so call it after they have moved. Example: left
     * slider at 0 and 120 wide, right slider at 960, gives bars 840 px wide at margin 120.
     */
    private void updateBarViews() {
        int w;
        RelativeLayout.LayoutParams layoutParams;

        layoutParams = (RelativeLayout.LayoutParams) topBarView.getLayoutParams();
        // Both bars span from the inner edge of the left slider to the left edge of the right
        // slider.
        w = rightSlider.getLeft() - leftSlider.getLeft() - leftSlider.getWidth();
        layoutParams.width = w;
        layoutParams.setMargins(leftSlider.getLeft() + leftSlider.getWidth(), topBarView.getTop(), 0, 0);
        topBarView.setLayoutParams(layoutParams);

        layoutParams = (RelativeLayout.LayoutParams) bottomBarView.getLayoutParams();
        w = rightSlider.getLeft() - leftSlider.getLeft() - leftSlider.getWidth();
        layoutParams.width = w;
        layoutParams.setMargins(leftSlider.getLeft() + leftSlider.getWidth(), bottomBarView.getTop(), 0, 0);
        bottomBarView.setLayoutParams(layoutParams);
    }

    /**
     * Puts the marker against the inner edge of the slider that moved, then reports the time under
     * it.
     */
    private void updateCenterSlider(boolean isLeft) {
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) centerView.getLayoutParams();
        layoutParams.width = centerView.getWidth();
        layoutParams.height = centerView.getHeight();

        layoutParams.setMargins(isLeft ? (leftSlider.getLeft() + leftSlider.getWidth()) : (rightSlider.getLeft() - centerView.getWidth()),
                centerView.getTop(), 0, 0);

        centerView.setLayoutParams(layoutParams);
        // setLayoutParams only asks for a layout, so the view is moved now for the position sent.
        centerView.offsetLeftAndRight(layoutParams.leftMargin - centerView.getLeft());

        notifyCenterPosition();
    }

    /**
     * Places the right slider availableWidth past the left slider's inner edge and resizes the
     * bars to match.
     */
    private void positionRightSlider() {
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) rightSlider.getLayoutParams();
        layoutParams.width = rightSlider.getWidth();
        layoutParams.height = rightSlider.getHeight();

        layoutParams.setMargins(leftSlider.getWidth() + availableWidth, rightSlider.getTop(), 0, 0);
        rightSlider.setLayoutParams(layoutParams);

        // setLeft takes effect before the next layout pass, so updateBarViews reads the new
        // position.
        rightSlider.setLeft(leftSlider.getWidth() + availableWidth);

        updateBarViews();
    }

    /**
     * Recomputes secMinCrop and secMaxCrop from slider positions plus the strip's scroll offset,
     * then reports the window length in ms.
     */
    private void updateCropRange() {
        int left;
        int offset;
        int item_width = dpToPx(30);
        left = rightSlider.getLeft() - leftSlider.getLeft() - leftSlider.getWidth();

        // Window length in seconds: 840 px gives 840 / 90 * 1.607 = 15 s.
        float sec = left * 1f / itemWidthPx * secondsPerItem;
        offset = thumbnailList.computeHorizontalScrollOffset();


        Log.i(TAG, offset + "offset");
        Log.i(TAG, item_width + "item_width");
        // Example: left slider at 0 with offset 450 gives 450 / 90 * 1.607 = 8.04 s; right slider
        // at 960 gives (840 + 450) / 90 * 1.607 = 23.03 s.
        secMinCrop = (leftSlider.getLeft() + offset) * 1f / itemWidthPx * secondsPerItem;
        secMaxCrop = (rightSlider.getLeft() - leftSlider.getWidth() + offset) * 1f / itemWidthPx * secondsPerItem;


        Log.i(TAG, secMinCrop + "secMinCrop");
        Log.i(TAG, secMaxCrop + "secMaxCrop");

        if (cropListener != null) {
            cropListener.onRangeChanged((long) (sec * 1000));
        }
    }

    /**
     * Measures from the marker's right edge, relative to the left slider's width plus scroll
     * offset. Example: marker at 120, 15 px wide, slider 120, offset 0 gives 15 px, about 0.27 s.
     */
    private void notifyCenterPosition() {
        int offset = thumbnailList.computeHorizontalScrollOffset();

        float sec = (centerView.getLeft() + centerView.getWidth() - leftSlider.getWidth() + offset) * 1f / itemWidthPx * secondsPerItem;


        if (cropListener != null) {
            cropListener.onCropPositionChanged((long) (sec * 1000));
        }
    }

    /**
     * A press on a slider is fed straight to dragHelper so it can capture that slider, while the
     * layout's default decision is returned. Other events intercept only once dragHelper starts a
     * drag, leaving plain swipes to scroll the strip.
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        final int action = ev.getAction();
        boolean intercept = false;

        switch (action) {
            case MotionEvent.ACTION_DOWN: {
                View view = findViewAt((int) ev.getX(), (int) ev.getY());
                if (view != null
                        && (view == leftSlider || view == rightSlider)) {
                    intercept = true;
                }
                break;
            }
        }

        if (intercept) {
            dragHelper.processTouchEvent(ev);
            return super.onInterceptTouchEvent(ev);
        } else {
            return dragHelper.shouldInterceptTouchEvent(ev);
        }
    }

    /**
     * Hit test in this layout's coordinates against current bounds. The left slider is checked
     * first, so it wins where views overlap; any other point gives null.
     */
    public View findViewAt(int x, int y) {
        if (x >= leftSlider.getLeft() && x < leftSlider.getRight() && y >= leftSlider.getTop() && y < leftSlider.getBottom()) {
            return leftSlider;
        } else if (x >= rightSlider.getLeft() && x < rightSlider.getRight() && y >= rightSlider.getTop() && y < rightSlider.getBottom()) {
            return rightSlider;
        } else if (x >= centerView.getLeft() && x < centerView.getRight() && y >= centerView.getTop() && y < centerView.getBottom()) {
            return centerView;
        }
        return null;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Returns true so this view keeps getting the rest of the gesture after the press.
        dragHelper.processTouchEvent(ev);
        return true;
    }

    /**
     * Adding 0.5 before truncating rounds to the nearest pixel: 40dp at density 3 gives 120.
     */
    public static int dpToPx(float dp) {
        return (int) (dp * Resources.getSystem().getDisplayMetrics().density + 0.5f);
    }

    /**
     * Inset 8dp top and bottom, so the sliders, inset only 6dp, stand 2dp beyond the strip.
     */
    protected RelativeLayout.LayoutParams createThumbnailParams() {
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.MATCH_PARENT);
        params.topMargin = dpToPx(8);
        params.bottomMargin = dpToPx(8);
        return params;
    }

    /**
     * The full width here is replaced by updateBarViews once the sliders are placed.
     */
    protected RelativeLayout.LayoutParams createTopBarParams() {
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                dpToPx(2));
        params.topMargin = dpToPx(6);
        return params;
    }

    protected RelativeLayout.LayoutParams createBottomBarParams() {
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                dpToPx(2));
        params.topMargin = dpToPx(62);
        params.bottomMargin = dpToPx(6);
        return params;
    }

    protected RelativeLayout.LayoutParams createLeftSliderParams() {
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                dpToPx(40),
                RelativeLayout.LayoutParams.MATCH_PARENT);
        params.topMargin = dpToPx(6);
        params.bottomMargin = dpToPx(6);

        return params;
    }

    /**
     * Starts the slider 40dp from the right edge of the display's real width.
     */
    protected RelativeLayout.LayoutParams createRightSliderParams() {
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                dpToPx(40),
                RelativeLayout.LayoutParams.MATCH_PARENT);
        params.topMargin = dpToPx(6);
        params.bottomMargin = dpToPx(6);
        params.leftMargin = getScreenWidth() - dpToPx(40);

        return params;
    }

    /**
     * Starts the marker at 40dp, right beside the left slider's default width.
     */
    protected RelativeLayout.LayoutParams createCenterParams() {
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                dpToPx(5),
                RelativeLayout.LayoutParams.MATCH_PARENT);
        params.leftMargin = dpToPx(40);
        params.rightMargin = dpToPx(40);

        return params;
    }

    /**
     * getRealSize overwrites the getSize result, so the returned width includes system
     * decorations.
     */
    public int getScreenWidth() {
        Point size = new Point();
        WindowManager wm = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
        wm.getDefaultDisplay().getSize(size);
        Log.d(TAG, "the screen size is " + size.toString());
        wm.getDefaultDisplay().getRealSize(size);
        Log.d(TAG, "the screen real size is " + size.toString());

        return size.x;
    }

    /**
     * Seconds, as last computed by updateCropRange.
     */
    public float getSecMinCrop() {
        return secMinCrop;
    }

    public float getSecMaxCrop() {
        return secMaxCrop;
    }

    public void setOnVideoCropListener(OnVideoCropListener cropListener) {
        this.cropListener = cropListener;
    }

    class DragCallback extends ViewDragHelper.Callback {
        @Override
        public boolean tryCaptureView(View child, int pointerId) {
            return leftSlider == child || rightSlider == child || centerView == child;
        }

        @Override
        public void onViewCaptured(View capturedChild, int activePointerId) {
            super.onViewCaptured(capturedChild, activePointerId);

            if (cropListener != null) {
                cropListener.onDraggingChanged(true);
            }
        }

        @Override
        public int clampViewPositionVertical(View child, int top, int dy) {
            if (leftSlider == child || rightSlider == child) {
                return dpToPx(6);
            } else {
                return 0;
            }
        }

        @Override
        public int clampViewPositionHorizontal(View child, int left, int dx) {
            if (leftSlider == child) {
                int max = rightSlider.getLeft() - child.getWidth() - stepPx;
                Log.i(TAG, child.getLeft() + "");
                Log.i(TAG, rightSlider.getLeft() + "");
                return Math.max(Math.min(left, max), 0);
            } else if (rightSlider == child) {
                int min = leftSlider.getLeft() + leftSlider.getWidth() + stepPx;
                int maxOffset = Math.min(getWidth() - child.getWidth(),
                        leftSlider.getWidth() + availableWidth);
                return Math.min(Math.max(left, min), maxOffset);
            }

            return left;
        }

        @Override
        public void onViewPositionChanged(@NonNull View changedView, int left, int top, int dx, int dy) {
            super.onViewPositionChanged(changedView, left, top, dx, dy);

            // Writes the dragged position into the layout params; otherwise the next layout pass
            // would put the view back at its old margins.
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) changedView.getLayoutParams();
            layoutParams.width = changedView.getWidth();
            layoutParams.height = changedView.getHeight();
            layoutParams.setMargins(changedView.getLeft(), changedView.getTop(), 0, 0);

            changedView.setLayoutParams(layoutParams);

            if (leftSlider == changedView || rightSlider == changedView) {
                updateBarViews();

                // Bars first, then the center view, then the range, so each step reads positions
                // the earlier one has already set.
                updateCenterSlider(changedView == leftSlider);

                updateCropRange();
            } else if (centerView == changedView) {
                notifyCenterPosition();
            }
        }

        @Override
        public void onViewReleased(View releasedChild, float xvel, float yvel) {
            super.onViewReleased(releasedChild, xvel, yvel);

            if (cropListener != null) {
                cropListener.onDraggingChanged(false);
            }
        }
    }

    class ScrollListener extends RecyclerView.OnScrollListener {
        @Override
        public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);

            switch (newState) {
                // The checks run only when a listener is set, because these updates serve only to
                // report values.
                case RecyclerView.SCROLL_STATE_IDLE: {
                    if (cropListener != null) {
                        cropListener.onDraggingChanged(false);

                        updateCropRange();
                        notifyCenterPosition();
                    }
                    break;
                }
                // Dragging and settling both count as the user adjusting the range.
                default: {
                    if (cropListener != null) {
                        cropListener.onDraggingChanged(true);
                    }
                    break;
                }
            }
        }

        @Override
        public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);

            updateCropRange();
            notifyCenterPosition();
        }
    }

    public interface OnVideoCropListener {
        /**
         * Length of the window between the sliders, in milliseconds.
         */
        void onRangeChanged(long rangeMs);

        void onDraggingChanged(boolean isDragging);

        /**
         * A time in milliseconds that the listener is asked to show or seek to.
         */
        void onCropPositionChanged(long locationMs);
    }
}
