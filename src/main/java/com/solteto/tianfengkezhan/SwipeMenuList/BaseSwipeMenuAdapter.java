package com.solteto.tianfengkezhan.SwipeMenuList;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

/**
 * SwipeMenuListView的适配器基类，行视图由SwipeMenuListView包上侧滑菜单
 */
public abstract class BaseSwipeMenuAdapter extends BaseAdapter {

    /** 绑定一行的数据，子类按需重写 */
    public void bindView(int position, View v, ViewGroup parent) {
    }
}
