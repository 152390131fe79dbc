/*
 * Hosts the scanning screen and switches between a recognition fragment and a detection fragment.
 * The choice is kept in the SCAN_MODE preference, 0 for recognition and 1 for detection. Views are
 * bound in onContentChanged, which setContentView triggers, so they exist when onPostCreate picks
 * the mode and optionally plays four overlay animations. Changing mode writes the preference,
 * finishes this activity and restarts it without animation, so the new instance builds the other
 * fragment. The screen also shows a popup for an Encyclopedia item, stored as the popup's tag so a
 * tap can open the item's web page.
 */
package com.telrevex.miaotu.controller.scan;

import android.animation.Animator;
import android.animation.AnimatorInflater;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.telrevex.core.tf.PopView;
import com.telrevex.foundation.utils.ScreenUtils;
import com.telrevex.foundation.utils.io.SharePreUtils;
import com.telrevex.miaotu.R;
import com.telrevex.miaotu.common.PrefKeys;
import com.telrevex.miaotu.common.helper.AvatarUrls;
import com.telrevex.miaotu.controller.content.WebActivity;
import com.telrevex.miaotu.entity.content.Encyclopedia;
import com.telrevex.ui.core.base.BaseActivity;

/**
 * 扫码
 */
public class ScanActivity extends BaseActivity {

    /**
     * showAnimation is read back in onPostCreate; passing false hides the four overlay views
     * instead of animating them.
     */
    public static void start(Context context, boolean showAnimation) {
        Intent intent = new Intent(context, ScanActivity.class);
        intent.putExtra("showAnimation", showAnimation);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_scan);

    }

    @Override
    public void onContentChanged() {
        super.onContentChanged();
        maskView = findViewById(R.id.vMask);
        middleView = findViewById(R.id.vMiddle);
        insideView = findViewById(R.id.vInside);
        pointView = findViewById(R.id.vPoint);
        recognitionButton = findViewById(R.id.btnRecognition);
        detectionButton = findViewById(R.id.btnDetection);
        popView = findViewById(R.id.popView);
        iconView = findViewById(R.id.ivIcon);
        summaryView = findViewById(R.id.tvSummary);
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // 模式
        int mode = SharePreUtils.read(PrefKeys.SCAN_MODE, 1);
        if (mode == 0) {
            showRecognitionMode();
        } else {
            showDetectionMode();
        }
        // 动画
        boolean showAnimation = getIntent().getBooleanExtra("showAnimation", true);
        // The extra defaults to true, so a launch without it animates.
        if (showAnimation) {
            // Each animator resource is inflated separately and bound to its own view; the four
            // start together with no link between them.
            Animator middleAnimator = AnimatorInflater.loadAnimator(getContext(), R.animator.middle);
            middleAnimator.setTarget(middleView);
            middleAnimator.start();
            Animator insideAnimator = AnimatorInflater.loadAnimator(getContext(), R.animator.inside);
            insideAnimator.setTarget(insideView);
            insideAnimator.start();
            Animator pointAnimator = AnimatorInflater.loadAnimator(getContext(), R.animator.point);
            pointAnimator.setTarget(pointView);
            pointAnimator.start();
            Animator maskAnimator = AnimatorInflater.loadAnimator(getContext(), R.animator.mask);
            maskAnimator.setTarget(maskView);
            maskAnimator.start();
        } else {
            // Without animation the overlays are taken out of layout entirely (GONE), not just
            // made invisible.
            middleView.setVisibility(View.GONE);
            insideView.setVisibility(View.GONE);
            pointView.setVisibility(View.GONE);
            maskView.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Full screen is applied only on devices without a notch; it runs on every resume, so it
        // is applied again after returning from another screen.
        if (!ScreenUtils.hasNotchScreen(this)) {
            setFullScreen();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    public void clickRecognition(View view) {
        // Tapping the mode that is already selected does nothing, avoiding a needless restart.
        if (recognitionButton.isSelected()) return;
        recognitionButton.setSelected(true);
        detectionButton.setSelected(false);
        // The preference must be written before the restart, because the new instance's
        // onPostCreate reads it to choose the fragment.
        SharePreUtils.write(PrefKeys.SCAN_MODE, 0);
        finish();
        start(getContext(), false);
    }

    public void clickDetection(View view) {
        if (detectionButton.isSelected()) return;
        recognitionButton.setSelected(false);
        detectionButton.setSelected(true);
        SharePreUtils.write(PrefKeys.SCAN_MODE, 1);
        finish();
        start(getContext(), false);
    }


    /**
     * Replaces whatever fragment is in flContainer with a new RecognitionFragment and stores mode
     * 0; since onPostCreate calls it, a recreated activity builds a fresh fragment too.
     */
    public void showRecognitionMode() {
        recognitionButton.setSelected(true);
        detectionButton.setSelected(false);
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.flContainer, new RecognitionFragment())
                .commit();
        SharePreUtils.write(PrefKeys.SCAN_MODE, 0);
    }

    public void showDetectionMode() {
        recognitionButton.setSelected(false);
        detectionButton.setSelected(true);
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.flContainer, new DetectionFragment())
                .commit();
        SharePreUtils.write(PrefKeys.SCAN_MODE, 1);
    }

    /**
     * Which help dialog appears depends on the recognition button's selected state, which the mode
     * methods keep in step with the preference.
     */
    public void clickQuestion(View view) {
        if (recognitionButton.isSelected()) {
            RecognitionHelpDialog.newInstance().show(getSupportFragmentManager(), "r_q");
        } else {
            DetectionHelpDialog.newInstance().show(getSupportFragmentManager(), "d_q");
        }
    }

    Button recognitionButton;
    Button detectionButton;


    public void clickPop(View view) {
        // The tag is the Encyclopedia that showEncyclopedia stored, so this handler has an item
        // only once the popup has been shown.
        Encyclopedia item = (Encyclopedia) view.getTag();
        // The page address is built from the item's id through AvatarUrls, and the item's title
        // becomes the page title.
        WebActivity.openWithBack(getContext(), item.getTitle(), AvatarUrls.pageUrl(item.getEncyclopedia_id()), true);

    }

    public void clickClose(View view) {
        popView.hide();
    }

    PopView popView;
    ImageView iconView;
    TextView summaryView;

    public void showEncyclopedia(Encyclopedia item) {
        // The item is kept as the popup's tag so clickPop can read it back; Glide loads the icon
        // asynchronously from a URL built from the same id.
        popView.setTag(item);
        Glide.with(getContext()).load(AvatarUrls.imageUrl(item.getEncyclopedia_id())).into(iconView);
        summaryView.setText(item.getSummary());
        popView.show();
    }

    public void hidePop() {
        popView.hide();
    }

    View maskView;
    View middleView;
    View insideView;
    View pointView;

}
