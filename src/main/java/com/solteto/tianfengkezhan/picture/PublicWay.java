/*
 * A shared, mutable pick limit that AlbumActivity reads when it opens. The default is 4.
 */
package com.solteto.tianfengkezhan.picture;

/**
 * 一次最多可选的图片数
 */
public class PublicWay {
    public static int num = 4;

    public static void setNum(int num) {
        PublicWay.num = num;
    }
}
