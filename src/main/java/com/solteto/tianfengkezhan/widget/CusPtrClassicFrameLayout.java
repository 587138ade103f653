/*
 * Pull-to-refresh frame layout with the library's classic header. The constructors only pass
 * through, so callers must call initClassicSetting after creation to apply the shared drag
 * resistance, trigger ratio, close durations and header behaviour.
 */
package com.solteto.tianfengkezhan.widget;

import android.content.Context;
import android.util.AttributeSet;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;

/**
 * 经典下拉刷新头的PtrFrameLayout，initClassicSetting()设置常用参数
 */
public class CusPtrClassicFrameLayout extends PtrClassicFrameLayout {

    public CusPtrClassicFrameLayout(Context context) {
        super(context);
    }

    public CusPtrClassicFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CusPtrClassicFrameLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void initClassicSetting() {
        setResistance(1.7f);
        setRatioOfHeaderHeightToRefresh(1.2f);
        setDurationToClose(200);
        setDurationToCloseHeader(1000);
        // Refresh starts on release after pulling far enough, not as soon as the threshold is
        // crossed.
        setPullToRefresh(false);
        setKeepHeaderWhenRefresh(true);
        setLastUpdateTimeRelateObject(getContext());
    }
}
