/*
 * Hosts one ImageView child and builds a FrameAnimation over four dot drawables, passing 300 and
 * true, with a listener that only logs start, end and repeat events under the "ARLightView" tag.
 */
package com.telrevex.core.ar;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.FrameLayout;
import android.widget.ImageView;

public class ARLightView extends FrameLayout {
    String TAG = "ARLightView";

    public ARLightView(Context context) {
        super(context);
        init();
    }

    public ARLightView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public ARLightView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * Each constructor calls this, so every instance gets exactly one ImageView child, added
     * before the animation that targets it is built.
     */
    private void init() {
        ImageView imageView=new ImageView(getContext());
        addView(imageView);
        FrameAnimation frameAnimation = new FrameAnimation(imageView, getRes(), 300, true);
        frameAnimation.setAnimationListener(new FrameAnimation.AnimationListener() {
            @Override
            public void onAnimationStart() {
                Log.d(TAG,"start");
            }

            @Override
            public void onAnimationEnd() {
                Log.d(TAG,"end");
            }

            @Override
            public void onAnimationRepeat() {
                Log.d(TAG,"repeat");
            }
        });
    }
    /**
     * The drawable ids handed to FrameAnimation; the order of this array is the order they are
     * passed in.
     */
    private int[] getRes(){
        return new int[]{R.mipmap.icon_act_bganim_dot_blue,R.mipmap.icon_act_bganim_dot_green,R.mipmap.icon_act_bganim_dot_yellow,R.mipmap.icon_act_bganim_dot_purple};
    }
}
