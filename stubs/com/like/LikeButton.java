/*
 * Stand-in for the LikeButton library (not served): a heart that a tap turns liked or unliked, telling
 * its OnLikeListener; setLiked sets the state without telling.
 */
package com.like;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

public class LikeButton extends TextView implements View.OnClickListener {
    private boolean liked;
    private OnLikeListener onLikeListener;

    public LikeButton(Context context) {
        this(context, null);
    }

    public LikeButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnClickListener(this);
        show();
    }

    public void setOnLikeListener(OnLikeListener listener) {
        onLikeListener = listener;
    }

    public void setLiked(boolean liked) {
        this.liked = liked;
        show();
    }

    public boolean isLiked() {
        return liked;
    }

    @Override
    public void onClick(View v) {
        setLiked(!liked);
        if (onLikeListener == null) return;
        if (liked) onLikeListener.liked(this);
        else onLikeListener.unLiked(this);
    }

    private void show() {
        setText(liked ? "♥" : "♡");
        setTextSize(28);
        setTextColor(liked ? Color.RED : Color.WHITE);
    }
}
