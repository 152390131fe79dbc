/*
 * Reserves empty space as tall as the system navigation bar, so other views can sit above it. Each
 * constructor calls updateHeight once, which asks hasNavigationBar whether a bar is shown and, if
 * so, reads its height from the platform dimension navigation_bar_height. onMeasure then forces
 * that height and takes the width from the parent. The height is fixed at construction and is not
 * recomputed later.
 */
package com.telrevex.miaotu.widget;

import android.content.Context;
import android.content.res.Resources;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import java.lang.reflect.Method;

/**
 * 导航栏占位布局
 */
public class NavigationPh extends RelativeLayout
{
    /**
     * The 40 is overwritten by updateHeight in every constructor before any measuring happens.
     */
    int navigationBarHeight = 40;

    public NavigationPh(Context context)
    {
        super(context);
        updateHeight();
    }

    public NavigationPh(Context context, @Nullable AttributeSet attrs)
    {
        super(context, attrs);
        updateHeight();
    }

    public NavigationPh(Context context, @Nullable AttributeSet attrs, int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);
        updateHeight();
    }

    private void updateHeight()
    {
        // With no bar the height becomes 0, which collapses the placeholder.
        navigationBarHeight = hasNavigationBar(getContext()) ? getNavigationBarHeight() : 0;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
    {
        // The parent measure still runs for the children, and then its size is replaced: a 1080 px
        // wide spec with a 126 px bar gives 1080 by 126.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int height = navigationBarHeight;
        int width = MeasureSpec.getSize(widthMeasureSpec);
        setMeasuredDimension(width, height);
    }

    private int getNavigationBarHeight()
    {
        Resources resources = getResources();
        int resourceId = resources.getIdentifier("navigation_bar_height", "dimen", "android");
        //获取NavigationBar的高度
        return resources.getDimensionPixelSize(resourceId);
    }

    public static boolean hasNavigationBar(Context context)
    {
        boolean hasNavigationBar = false;
        Resources rs = context.getResources();
        // The framework resource gives the default answer, and the result stays false when that
        // resource does not exist.
        int id = rs.getIdentifier("config_showNavigationBar", "bool", "android");
        if (id > 0)
        {
            hasNavigationBar = rs.getBoolean(id);
        }
        try
        {
            // SystemProperties is not public API, so it is reached by reflection. The property
            // value "1" forces no bar and "0" forces one; any other value, or any reflection
            // failure caught below, keeps the resource's answer.
            Class systemPropertiesClass = Class.forName("android.os.SystemProperties");
            Method m = systemPropertiesClass.getMethod("get", String.class);
            // get is static, so the receiver passed to invoke is ignored.
            String navBarOverride = (String) m.invoke(systemPropertiesClass, "qemu.hw.mainkeys");
            if ("1".equals(navBarOverride))
            {
                hasNavigationBar = false;
            }
            else if ("0".equals(navBarOverride))
            {
                hasNavigationBar = true;
            }
        }
        catch (Exception e)
        {

        }
        return hasNavigationBar;

    }
}
