/*
 * Linear layout that logs the result of each touch-handling stage at error level. Every override
 * calls the superclass first and returns its result unchanged, so logging never alters behavior.
 */
package com.solteto.tianfengkezhan.syv4.view;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.widget.LinearLayout;

public class MyLl extends LinearLayout {

    public MyLl(Context context) {
        super(context);
    }

    public MyLl(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public MyLl(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Shows whether this layout took the gesture away from its children.
        boolean temp=super.onInterceptTouchEvent(ev);
        Log.e("LOG","MyLl onInterceptTouchEvent:"+temp);
        return temp;
    }
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // The logged value is the subtree's consumed result, returned unchanged.
        boolean temp=super.dispatchTouchEvent(ev);
        Log.e("LOG","MyLl dispatchTouchEvent:"+temp);
        return temp;
    }
    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Only logs what LinearLayout's own touch handling reports.
        boolean temp=super.onTouchEvent(ev);
        Log.e("LOG","MyLl onTouchEvent:"+temp);
        return temp;
    }
}
