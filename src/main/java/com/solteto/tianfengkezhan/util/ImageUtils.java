package com.solteto.tianfengkezhan.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

/**
 * Decodes a picture file scaled down to stay within a pixel budget.
 */
public class ImageUtils {

	/**
	 * @param minSideLength  the pixel budget wins over it: sampling stops at the first size within budget
	 * @param maxNumOfPixels the largest number of pixels of the result
	 * @return the bitmap, or null if the file cannot be decoded
	 */
	public static Bitmap tryGetBitmap(String path, int minSideLength, int maxNumOfPixels) {
		BitmapFactory.Options opts = new BitmapFactory.Options();
		opts.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, opts);
		if (opts.outWidth <= 0 || opts.outHeight <= 0) {
			return null;
		}
		opts.inSampleSize = sampleSize(opts.outWidth, opts.outHeight, maxNumOfPixels);
		opts.inJustDecodeBounds = false;
		try {
			return BitmapFactory.decodeFile(path, opts);
		} catch (OutOfMemoryError e) {
			return null;
		}
	}

	private static int sampleSize(int w, int h, int maxNumOfPixels) {
		int size = 1;
		while ((long) (w / size) * (h / size) > maxNumOfPixels && Math.min(w, h) / size > 1) {
			size *= 2;
		}
		return size;
	}
}
