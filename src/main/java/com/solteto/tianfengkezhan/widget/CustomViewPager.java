/*
 * ViewPager subclass with only the two standard constructors, so it behaves exactly like the
 * support-library ViewPager.
 */
package com.solteto.tianfengkezhan.widget;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

/**
 * 与顶部标签联动的ViewPager
 */
public class CustomViewPager extends ViewPager {

    public CustomViewPager(Context context) {
        super(context);
    }

    public CustomViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
