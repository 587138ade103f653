/*
 * ViewPager subclass whose touch override only defers to ViewPager.
 */
package com.solteto.tianfengkezhan.syv4.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class MyVp extends ViewPager{


    public MyVp(Context context) {
        super(context);
    }

    public MyVp(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Passes the event straight to ViewPager, so paging by touch works as usual.
        return super.onTouchEvent(ev);
    }

}
