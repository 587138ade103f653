/*
 * Describes one button that SwipeMenuListView turns into a centered TextView. Its width becomes
 * that button's fixed layout width, so the menu's total width is the sum of its items' widths, and
 * the title color is white unless changed.
 */
package com.solteto.tianfengkezhan.SwipeMenuList;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;

/**
 * 侧滑菜单中的一个按钮
 */
public class SwipeMenuItem {
    private String title;
    private int titleColor = Color.WHITE;
    private Drawable background;
    private int width;

    public SwipeMenuItem(Context context) {
        // The default is 80 dp converted to px and truncated: density 2.75 gives 220 px, 1.5 gives
        // 120 px.
        width = (int) (80 * context.getResources().getDisplayMetrics().density);
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getTitleColor() {
        return titleColor;
    }

    public void setTitleColor(int titleColor) {
        this.titleColor = titleColor;
    }

    public Drawable getBackground() {
        return background;
    }

    public void setBackground(Drawable background) {
        this.background = background;
    }

    public int getWidth() {
        return width;
    }

    /** 单位px */
    public void setWidth(int width) {
        this.width = width;
    }
}
