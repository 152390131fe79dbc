/*
 * A single-line TextView whose marquee runs while it is selected; startScroll and stopScroll
 * toggle the selection.
 */
package com.telrevex.ui.core.support.marquee;

import android.content.Context;
import android.support.v7.widget.AppCompatTextView;
import android.text.TextUtils;
import android.util.AttributeSet;

/**
 * One line of text that scrolls sideways while scrolling is on.
 */
public class MarqueeView extends AppCompatTextView {
    public MarqueeView(Context context) {
        this(context, null);
    }

    public MarqueeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setSingleLine(true);
        setEllipsize(TextUtils.TruncateAt.MARQUEE);
        // A limit of -1 repeats the marquee without end.
        setMarqueeRepeatLimit(-1);
    }

    public void setContent(String content) {
        setText(content);
    }

    public void startScroll() {
        // A TextView's marquee runs only while the view is selected.
        setSelected(true);
    }

    public void stopScroll() {
        setSelected(false);
    }
}
