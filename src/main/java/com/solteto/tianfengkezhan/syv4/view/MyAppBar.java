/*
 * App bar layout subclass that only forwards both constructors to AppBarLayout, adding no
 * behavior.
 */
package com.solteto.tianfengkezhan.syv4.view;

import android.content.Context;
import android.support.design.widget.AppBarLayout;
import android.util.AttributeSet;

public class MyAppBar extends AppBarLayout{


    public MyAppBar(Context context) {
        super(context);
    }

    public MyAppBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
