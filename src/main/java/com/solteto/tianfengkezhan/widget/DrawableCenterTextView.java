/*
 * A text view that draws its left drawable and its text as one block centred horizontally, by
 * shifting the canvas before the normal drawing.
 */
package com.solteto.tianfengkezhan.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;

public class DrawableCenterTextView extends AppCompatTextView {
  
    public DrawableCenterTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);  
    }  
  
    public DrawableCenterTextView(Context context, AttributeSet attrs) {
        super(context, attrs);  
    }  
  
    public DrawableCenterTextView(Context context) {
        super(context);  
    }  
  
    @Override
    protected void onDraw(Canvas canvas) {

        // 左侧图标与文字整体水平居中
        Drawable[] drawables = getCompoundDrawables();  
        // Without a left drawable nothing is shifted and the view draws as usual.
        if (drawables != null) {  
            Drawable drawableLeft = drawables[0];  
            if (drawableLeft != null) {  
                float textWidth = getPaint().measureText(getText().toString());
                int drawablePadding = getCompoundDrawablePadding();  
                int drawableWidth = 0;  
                drawableWidth = drawableLeft.getIntrinsicWidth();  
                float bodyWidth = textWidth + drawableWidth + drawablePadding;
                // Shifts by half the spare width: in a 300 px view with 100 px of text, a 40 px
                // icon and 10 px of padding, the block is 150 px wide, so drawing starts 75 px in.
                canvas.translate((getWidth() - bodyWidth) / 2, 0);
            }  
        }  
        super.onDraw(canvas);  
    }  
}
