/*
 * Process-wide static lists of picked images, shared between screens such as AlbumActivity and
 * kept until something clears them.
 */
package com.solteto.tianfengkezhan.picture;

import java.util.ArrayList;
import java.util.List;

/**
 * 已选图片。tempSelectBitmap的最后一项是“添加图片”占位（只有bitmap，没有路径）；tempSelectBitmap2没有占位。
 */
public class Bimp {
    public static List<ImageItem> tempSelectBitmap = new ArrayList<ImageItem>();
    public static List<ImageItem> tempSelectBitmap2 = new ArrayList<ImageItem>();
}
