/*
 * A LinearLayout subclass whose three constructors only pass their arguments to the parent, so it
 * lays out its children as a plain LinearLayout does.
 */
package com.solteto.tianfengkezhan.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

public class GridLinearLayout extends LinearLayout {

    private int mCellHeight, mCellWidth;

    public GridLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public GridLinearLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }


    public GridLinearLayout(Context context) {
        super(context);
    }
}
