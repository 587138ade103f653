/*
 * Draws an image span that can sit centered on the text's font box instead of on the baseline or
 * line bottom, and reports a size that makes the line tall enough for the image. draw picks a
 * vertical offset from mVerticalAlignment and the paint's font metrics, then translates the canvas
 * and draws the drawable. getSize rewrites the line's metrics around the drawable's height and
 * returns its width.
 */
package com.solteto.tianfengkezhan.util;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.style.ImageSpan;

public class CustomImageSpan extends ImageSpan{
	/**
	 * The value 2 keeps this mode apart from ImageSpan's ALIGN_BOTTOM (0) and ALIGN_BASELINE (1).
	 */
	private int ALIGN_FONTCENTER = 2;

	public CustomImageSpan(Context context, int resourceId) {
		super(context, resourceId);
	}
	
	public CustomImageSpan(Context context, int resourceId, int verticalAlignment) {
		super(context, resourceId ,verticalAlignment);
	}

	@Override
	public void draw(Canvas canvas, CharSequence text, int start, int end,
			float x, int top, int y, int bottom, Paint paint) {
		Drawable b = getDrawable();
		// save and restore keep the translation below from leaking into later drawing on the same
		// canvas.
		canvas.save();
		Paint.FontMetricsInt fmPaint = paint.getFontMetricsInt();

        // Default bottom alignment puts the drawable's bottom on the line bottom.
        int transY = bottom - b.getBounds().bottom;
        if (mVerticalAlignment == ALIGN_BASELINE) {
            transY -= fmPaint.descent;
        } else if (mVerticalAlignment == ALIGN_FONTCENTER) {
            // The text center is y plus the mean of ascent and descent. For example, y=50,
            // ascent=-20 and descent=5 give 42, so a 20-pixel-tall drawable is shifted to 32 and
            // spans 32 to 52.
            transY = (y + fmPaint.descent + y + fmPaint.ascent)/2 - b.getBounds().bottom/2;
        }
        canvas.translate(x, transY);
        b.draw(canvas);
		canvas.restore();
	}
	
	@Override
	public int getSize(Paint paint, CharSequence text, int start, int end,
            Paint.FontMetricsInt fm) {
        Drawable d = getDrawable();
        Rect rect = d.getBounds();
        

        if (fm != null) {
            Paint.FontMetricsInt fmPaint = paint.getFontMetricsInt();
            int fontHeight = fmPaint.bottom - fmPaint.top;
            int halfDrHeight = (rect.bottom - rect.top) / 2;
            int quarterFontHeight = fontHeight / 4;

            // half the drawable height around the line, shifted up by a quarter of the font height
            int top = halfDrHeight - quarterFontHeight;
            int bottom = halfDrHeight + quarterFontHeight;

            // The line extent equals the drawable height, shifted up by a quarter of the font
            // height: a drawable 40 tall with a font 32 tall gives ascent -28 and descent 12.
            fm.top = -bottom;
            fm.ascent = -bottom;
            fm.bottom = top;
            fm.descent = top;
        }

        // The right edge equals the width when the bounds start at 0.
        return rect.right;
    }

}
