/*
 * A ViewPager whose onInterceptTouchEvent and onTouchEvent catch IllegalArgumentException from the
 * base class and report that event as not handled.
 */
package com.solteto.tianfengkezhan.widget;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * 放PhotoView的ViewPager：双指缩放时PhotoView改变触点，ViewPager会抛IllegalArgumentException，这里忽略它
 */
public class ScalePhotoViewPager extends ViewPager {

    public ScalePhotoViewPager(Context context) {
        super(context);
    }

    public ScalePhotoViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        try {
            return super.onInterceptTouchEvent(ev);
        } catch (IllegalArgumentException e) {
            // With false the pager does not intercept, so the event goes on to the child.
            return false;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        try {
            return super.onTouchEvent(ev);
        } catch (IllegalArgumentException e) {
            // With false the event counts as unconsumed.
            return false;
        }
    }
}
