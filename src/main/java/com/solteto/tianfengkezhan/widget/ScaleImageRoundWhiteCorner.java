/*
 * Makes the view square from its measured width, draws the circular image from RoundedImageView,
 * then strokes a white ring over its edge.
 */
package com.solteto.tianfengkezhan.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;

/**
 * 正方形、圆形带白边的头像
 */
public class ScaleImageRoundWhiteCorner extends RoundedImageView {
    private Paint mBorderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public ScaleImageRoundWhiteCorner(Context context) {
        // Chaining to the two-argument constructor means this one also sets up the ring paint.
        this(context, null);
    }

    public ScaleImageRoundWhiteCorner(Context context, AttributeSet attrs) {
        super(context, attrs);
        mBorderPaint.setStyle(Paint.Style.STROKE);
        mBorderPaint.setColor(Color.WHITE);
        // The ring is 2dp wide, converted to pixels by density: 4px at density 2.
        mBorderPaint.setStrokeWidth(2 * getResources().getDisplayMetrics().density);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // The height is set to the width, so the view is square whatever height the layout asked
        // for.
        setMeasuredDimension(getMeasuredWidth(), getMeasuredWidth());
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The ring's radius is inset by half the stroke so the stroke ends on the circle's edge:
        // radius 50 with a 4px stroke draws at 48, covering 46 to 50.
        canvas.drawCircle(getWidth() / 2f, getHeight() / 2f, getRadius() - mBorderPaint.getStrokeWidth() / 2,
                mBorderPaint);
    }
}
