/*
 * Turns bitmaps into JPEG bytes in memory, and can decode those bytes back into a new bitmap.
 */
package com.solteto.tianfengkezhan.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.ByteArrayOutputStream;

/**
 * 图片压缩
 */
public class ImageMethod {

	/**
	 * Re-encodes the bitmap as JPEG at the given quality (0-100).
	 */
	public static Bitmap compressImage(Bitmap image, int quality) {
		byte[] data = toJpeg(image, quality);
		// Returns a new bitmap and leaves the input as it was. A lower quality loses detail but
		// keeps the pixel dimensions.
		return BitmapFactory.decodeByteArray(data, 0, data.length);
	}

	public static byte[] getBitmapByte(Bitmap bitmap) {
		// Quality 100 is still lossy JPEG, and any alpha channel is dropped.
		return toJpeg(bitmap, 100);
	}

	private static byte[] toJpeg(Bitmap bitmap, int quality) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
		return out.toByteArray();
	}
}
