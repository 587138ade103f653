/*
 * A Gallery in which each fling moves one item, because the fling is turned into a single left or
 * right D-pad key press.
 */
package com.solteto.tianfengkezhan.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.widget.Gallery;

/**
 * 轮播图用的Gallery，每次滑动只翻一页
 */
@SuppressWarnings("deprecation")
public class ZqGallery extends Gallery {

    public ZqGallery(Context context) {
        super(context);
    }

    public ZqGallery(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        // A positive x velocity goes back one item via DPAD_LEFT; zero or negative goes forward.
        int keyCode = velocityX > 0 ? KeyEvent.KEYCODE_DPAD_LEFT : KeyEvent.KEYCODE_DPAD_RIGHT;
        onKeyDown(keyCode, new KeyEvent(KeyEvent.ACTION_DOWN, keyCode));
        // Returning true consumes the fling, so Gallery's own fling scrolling does not run.
        return true;
    }
}
