/*
 * Called for every row view built, with an empty SwipeMenu to fill.
 */
package com.solteto.tianfengkezhan.SwipeMenuList;

/**
 * 为每一行创建侧滑菜单
 */
public interface SwipeMenuCreator {
    void create(SwipeMenu menu);
}
