/*
 * Stand-in for the VerticalStepperView library (not served): one numbered step with its title and
 * content; bound steps advance in order, the next one opening as the current one is done.
 */
package moe.feng.common.stepperview;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

public class VerticalStepperItemView extends LinearLayout {
    public static final int STATE_NORMAL = 0;
    public static final int STATE_SELECTED = 1;
    public static final int STATE_DONE = 2;

    private final TextView titleView;
    private int state = STATE_NORMAL;
    private int index = 1;
    private String title = "";
    private VerticalStepperItemView next;

    public VerticalStepperItemView(Context context) {
        this(context, null);
    }

    public VerticalStepperItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        if (attrs != null) {
            TypedArray a = context.obtainStyledAttributes(attrs, new int[]{android.R.attr.title});
            title = a.getString(0) == null ? "" : a.getString(0);
            a.recycle();
        }
        titleView = new TextView(context);
        titleView.setTextSize(16);
        addView(titleView, 0);
        show();
    }

    /**
     * Numbers the steps and chains each to the next; the first is selected.
     */
    public static void bindSteppers(VerticalStepperItemView... steps) {
        for (int i = 0; i < steps.length; i++) {
            steps[i].index = i + 1;
            steps[i].next = i + 1 < steps.length ? steps[i + 1] : null;
            steps[i].setState(i == 0 ? STATE_SELECTED : STATE_NORMAL);
        }
    }

    /**
     * Marks this step done and selects the next; false when this step was already done.
     */
    public boolean nextStep() {
        if (state == STATE_DONE) return false;
        setState(STATE_DONE);
        if (next != null && next.state == STATE_NORMAL) next.setState(STATE_SELECTED);
        return true;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
        show();
    }

    private void show() {
        titleView.setText((state == STATE_DONE ? "✓ " : index + ". ") + title);
        titleView.setTextColor(state == STATE_SELECTED ? Color.rgb(33, 150, 243) : state == STATE_DONE ? Color.rgb(67, 160, 71) : Color.GRAY);
        for (int i = 1; i < getChildCount(); i++) getChildAt(i).setVisibility(state == STATE_SELECTED ? View.VISIBLE : View.GONE);
    }
}
