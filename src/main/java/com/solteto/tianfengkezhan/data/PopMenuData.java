package com.solteto.tianfengkezhan.data;

/** One entry of a pop-up menu: icon drawable and text. */
public class PopMenuData {
    private int icon;
    private String text;

    public PopMenuData(int icon, String text) {
        this.icon = icon;
        this.text = text;
    }

    public int getIcon() { return icon; }
    public String getText() { return text; }
}
