/*
 * Pairs an Android Bitmap with a title; the setter keeps the reference it gets, and nothing here
 * recycles it.
 */
package com.solteto.tianfengkezhan.data;

import android.graphics.Bitmap;

public class ShareData {
    private Bitmap bitmap;
    private String title;

    public Bitmap getBitmap() { return bitmap; }
    public void setBitmap(Bitmap bitmap) { this.bitmap = bitmap; }
    public String getTitle() { return title; }
    public void setTitle(String title) { this.title = title; }
}
