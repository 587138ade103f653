/*
 * A mutable holder that pairs a picked picture's bitmap with the path of its saved file. Either
 * value stays null until set.
 */
package com.solteto.tianfengkezhan.picture;

import android.graphics.Bitmap;

/**
 * 一张已选图片：缩略后的bitmap和本地路径
 */
public class ImageItem {
    private Bitmap bitmap;
    private String imagePath;

    public Bitmap getBitmap() {
        return bitmap;
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    public String getImagePath() {
        return imagePath;
    }

    public void setImagePath(String imagePath) {
        this.imagePath = imagePath;
    }
}
