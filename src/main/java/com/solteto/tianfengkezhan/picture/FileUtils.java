/*
 * Writes bitmaps to JPEG files for the picture screens and reports failure as an empty path rather
 * than an exception.
 */
package com.solteto.tianfengkezhan.picture;

import android.graphics.Bitmap;

import com.solteto.tianfengkezhan.util.Constants;

import java.io.File;
import java.io.FileOutputStream;

/**
 * 图片文件
 */
public class FileUtils {

    /** 把bitmap以JPEG存到缓存目录（不可写时用应用缓存目录），返回文件路径，失败返回"" */
    public static String saveBitmap(Bitmap bm, String name) {
        if (bm == null) {
            return "";
        }
        File dir = new File(Constants.THUMB_PATH);
        // When THUMB_PATH cannot be created or written, the app cache is used, provided Res.init
        // has run. Without it, the write is still tried in THUMB_PATH.
        if (((!dir.exists() && !dir.mkdirs()) || !dir.canWrite()) && Res.context != null) {
            dir = Res.context.getCacheDir();
        }
        // A file that already has this name is overwritten.
        File f = new File(dir, name + ".jpg");
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(f);
            bm.compress(Bitmap.CompressFormat.JPEG, 90, out);
            out.flush();
            return f.getAbsolutePath();
        } catch (Exception e) {
            return "";
        } finally {
            try {
                if (out != null) {
                    out.close();
                }
            } catch (Exception e) {
            }
        }
    }
}
