// Stands in for com.custom.vg.list.CustomListView: an adapter's views in wrapping rows, with item click and long-click listeners.
package com.custom.vg.list;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.AdapterView;

public class CustomListView extends AdapterView<Adapter> {
    private Adapter adapter;
    private int dividerWidth, dividerHeight;
    private com.custom.vg.list.OnItemClickListener clickListener;
    private com.custom.vg.list.OnItemLongClickListener longClickListener;
    private final DataSetObserver observer = new DataSetObserver() {
        @Override
        public void onChanged() {
            fill();
        }

        @Override
        public void onInvalidated() {
            fill();
        }
    };

    public CustomListView(Context context) {
        super(context);
    }

    public CustomListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public Adapter getAdapter() {
        return adapter;
    }

    @Override
    public void setAdapter(Adapter adapter) {
        if (this.adapter != null) this.adapter.unregisterDataSetObserver(observer);
        this.adapter = adapter;
        if (adapter != null) adapter.registerDataSetObserver(observer);
        fill();
    }

    @Override
    public View getSelectedView() {
        return null;
    }

    @Override
    public void setSelection(int position) {
    }

    public void setDividerWidth(int dividerWidth) {
        this.dividerWidth = dividerWidth;
        requestLayout();
    }

    public void setDividerHeight(int dividerHeight) {
        this.dividerHeight = dividerHeight;
        requestLayout();
    }

    public void setOnItemClickListener(com.custom.vg.list.OnItemClickListener listener) {
        clickListener = listener;
    }

    public void setOnItemLongClickListener(com.custom.vg.list.OnItemLongClickListener listener) {
        longClickListener = listener;
    }

    private void fill() {
        removeAllViewsInLayout();
        for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
            final int position = i;
            View child = adapter.getView(i, null, this);
            child.setOnClickListener(v -> {
                if (clickListener != null) clickListener.onItemClick(this, v, position, adapter.getItemId(position));
            });
            child.setOnLongClickListener(v -> longClickListener != null
                    && longClickListener.onItemLongClick(this, v, position, adapter.getItemId(position)));
            ViewGroup.LayoutParams lp = child.getLayoutParams();
            addViewInLayout(child, -1, lp != null ? lp : generateDefaultLayoutParams(), true);
        }
        requestLayout();
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int padH = getPaddingLeft() + getPaddingRight(), padV = getPaddingTop() + getPaddingBottom();
        int maxWidth = MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED ? Integer.MAX_VALUE
                : MeasureSpec.getSize(widthMeasureSpec) - padH;
        int x = 0, height = 0, lineHeight = 0, widest = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            ViewGroup.LayoutParams lp = child.getLayoutParams();
            child.measure(getChildMeasureSpec(widthMeasureSpec, padH, lp.width), getChildMeasureSpec(heightMeasureSpec, padV, lp.height));
            if (x > 0 && x + dividerWidth + child.getMeasuredWidth() > maxWidth) {
                height += lineHeight + dividerHeight;
                x = 0;
                lineHeight = 0;
            }
            x += (x > 0 ? dividerWidth : 0) + child.getMeasuredWidth();
            lineHeight = Math.max(lineHeight, child.getMeasuredHeight());
            widest = Math.max(widest, x);
        }
        setMeasuredDimension(resolveSize(widest + padH, widthMeasureSpec), resolveSize(height + lineHeight + padV, heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        int maxRight = right - left - getPaddingRight();
        int x = getPaddingLeft(), y = getPaddingTop(), lineHeight = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (x > getPaddingLeft() && x + dividerWidth + child.getMeasuredWidth() > maxRight) {
                y += lineHeight + dividerHeight;
                x = getPaddingLeft();
                lineHeight = 0;
            }
            if (x > getPaddingLeft()) x += dividerWidth;
            child.layout(x, y, x + child.getMeasuredWidth(), y + child.getMeasuredHeight());
            x += child.getMeasuredWidth();
            lineHeight = Math.max(lineHeight, child.getMeasuredHeight());
        }
    }
}
