/*
 * Loading indicator made of stacked ring and circle images with a caption, shown while text
 * recognition runs. initViews builds all children once and leaves the view GONE. show makes it
 * visible and starts three animators loaded from animator resources, one per ring, and hide stops
 * them and hides the view. Detaching from a window also stops the animators, so they do not keep
 * running once the view is removed.
 */
package com.telrevex.ocr.core;

import android.animation.Animator;
import android.animation.AnimatorInflater;
import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telrevex.foundation.utils.PixlsUtils;
import com.telrevex.ocr.R;

/**
 * OCR识别中加载动画
 */
public class OCRLoadingView extends RelativeLayout
{
    View outerRingView;
    View middleRingView;
    View innerRingView;
    View outerCircleView;
    View middleCircleView;
    TextView loadingText;
    /**
     * These stay null until the first show; stopAnimations skips nulls, so hide or detach before
     * any show leaves them untouched.
     */
    Animator outerRingAnimator;
    Animator middleRingAnimator;
    Animator innerRingAnimator;
    public OCRLoadingView(Context context)
    {
        super(context);
        initViews();
    }

    public OCRLoadingView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        initViews();
    }

    public OCRLoadingView(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
        initViews();
    }


    private void initViews()
    {
        setVisibility(GONE);
        outerRingView = new View(getContext());
        middleRingView = new View(getContext());
        innerRingView = new View(getContext());
        // RelativeLayout rules point at views by id, so the outer circle gets a generated one for
        // the caption's BELOW rule.
        int id = generateViewId();
        outerCircleView = new View(getContext());
        outerCircleView.setId(id);
        middleCircleView = new View(getContext());
        loadingText = new TextView(getContext());

        // Each view gets its own params object from a new call. All of them are the same 130 dp
        // square centred in the parent, so the rings and circles stack on one spot.
        outerRingView.setLayoutParams(createRingParams());
        middleRingView.setLayoutParams(createRingParams());
        innerRingView.setLayoutParams(createRingParams());
        outerCircleView.setLayoutParams(createRingParams());
        middleCircleView.setLayoutParams(createRingParams());
        LayoutParams p = createTextParams();
        // BELOW places the caption under the outer circle, and RelativeLayout adds that circle's
        // 12 dp bottom margin as the gap.
        p.addRule(BELOW,id);
        loadingText.setLayoutParams(p);

        outerRingView.setBackgroundResource(R.mipmap.ic_loading_ring_outer);
        middleRingView.setBackgroundResource(R.mipmap.ic_loading_ring_middle);
        innerRingView.setBackgroundResource(R.mipmap.ic_loading_ring_inner);
        outerCircleView.setBackgroundResource(R.mipmap.ic_loading_circle_outer);
        middleCircleView.setBackgroundResource(R.mipmap.ic_loading_circle_middle);

        loadingText.setTextColor(Color.WHITE);
        loadingText.setText("正在提取..");
        // Children draw in the order they are added, so the circles and then the caption sit over
        // the rings.
        addView(outerRingView);
        addView(middleRingView);
        addView(innerRingView);
        addView(outerCircleView);
        addView(middleCircleView);
        addView(loadingText);
    }

    public void show()
    {
        setVisibility(VISIBLE);
        startAnimations();
    }

    public void hide()
    {
        stopAnimations();
        setVisibility(GONE);
    }

    /**
     * 开始动画
     */
    private void startAnimations()
    {
        // A new animator is inflated on each show and bound to its ring before it starts.
        outerRingAnimator = AnimatorInflater.loadAnimator(getContext(), R.animator.loading_ring_outer);
        outerRingAnimator.setTarget(outerRingView);
        outerRingAnimator.start();

        middleRingAnimator = AnimatorInflater.loadAnimator(getContext(), R.animator.loading_ring_middle);
        middleRingAnimator.setTarget(middleRingView);
        middleRingAnimator.start();

        innerRingAnimator = AnimatorInflater.loadAnimator(getContext(), R.animator.loading_ring_inner);
        innerRingAnimator.setTarget(innerRingView);
        innerRingAnimator.start();
    }

    /**
     * 停止动画
     */
    private void stopAnimations()
    {
        outerRingView.clearAnimation();
        middleRingView.clearAnimation();
        innerRingView.clearAnimation();
        // The rings turn by property animators, which only cancel() stops.
        for (Animator animator : new Animator[]{outerRingAnimator, middleRingAnimator, innerRingAnimator})
        {
            if (animator != null) animator.cancel();
        }
    }

    @Override
    protected void onDetachedFromWindow()
    {
        // Stops the animators before the framework detaches the view.
        stopAnimations();
        super.onDetachedFromWindow();
    }

    /**
     * 创建圆环布局
     */
    protected LayoutParams createRingParams()
    {
        LayoutParams params = new LayoutParams(PixlsUtils.dip2px(130.0F), PixlsUtils.dip2px(130.0F));
        params.bottomMargin = PixlsUtils.dip2px(12.0F);
        params.addRule(CENTER_IN_PARENT);
        return params;
    }

    /**
     * 创建文字布局
     */
    protected LayoutParams createTextParams()
    {
        LayoutParams params = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Only the horizontal position is set here; the vertical one comes from the BELOW rule
        // added in initViews.
        params.addRule(CENTER_HORIZONTAL);
        return params;
    }
}
