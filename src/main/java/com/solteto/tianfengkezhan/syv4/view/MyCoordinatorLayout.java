/*
 * Coordinator layout that logs the result of each touch-handling stage at error level. It leaves
 * the event flow unchanged, so it can sit in a layout to trace touch routing.
 */
package com.solteto.tianfengkezhan.syv4.view;

import android.content.Context;
import android.support.design.widget.CoordinatorLayout;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;

public class MyCoordinatorLayout extends CoordinatorLayout{

    public MyCoordinatorLayout(Context context) {
        super(context);
    }

    public MyCoordinatorLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MyCoordinatorLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // The super call runs first and its result is returned as is, so logging never changes
        // whether touches are intercepted.
        boolean temp=super.onInterceptTouchEvent(ev);
        Log.e("LOG"," MyCoor onInterceptTouchEvent:"+temp);
        return temp;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Logs whether the event was consumed anywhere in this view's subtree.
        boolean temp=super.dispatchTouchEvent(ev);
        Log.e("LOG"," MyCoor dispatchTouchEvent:"+temp);
        return temp;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Logs only events that reach this layout's own onTouchEvent, after no child consumed
        // them.
        boolean temp=super.onTouchEvent(ev);
        Log.e("LOG"," MyCoor onTouchEvent:"+temp);
        return temp;
    }
}
