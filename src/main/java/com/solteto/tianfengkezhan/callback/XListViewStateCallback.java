/*
 * The scroll callbacks carry the list's scroll state and visible range, and changeState reports
 * which action fired.
 */
package com.solteto.tianfengkezhan.callback;

/**
 * XListView滚动与刷新状态的回调；changeState：0刷新，1加载更多
 */
public interface XListViewStateCallback {
    void onScrollStateChanged(int scrollState);

    void onScroll(int firstVisibleItem, int visibleItemCount, int totalItemCount);

    void changeState(int state);
}
