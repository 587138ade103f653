/*
 * Subclasses the library banner with only its two constructors, so layouts can name this class.
 * All behavior comes from the library.
 */
package com.solteto.tianfengkezhan.syv4.view;

import android.content.Context;
import android.util.AttributeSet;

/**
 * 首页轮播图
 */
public class Banner extends com.youth.banner.Banner {

    public Banner(Context context) {
        super(context);
    }

    public Banner(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
