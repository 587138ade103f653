/*
 * Swipe-menu list adapter over a List of items and a single row layout id. getView gets a
 * ViewHolder for the row and calls the subclass's convert for the item at that position. Drop-down
 * rows pass through the same holder, with compound drawables cleared if the row is a TextView.
 * bindView is overridden with an empty body.
 */
package com.solteto.tianfengkezhan.util;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.solteto.tianfengkezhan.SwipeMenuList.BaseSwipeMenuAdapter;

import java.util.List;

/**
 * listview的通用adapter
 */
public abstract class CommonSwipeAdapter<T> extends BaseSwipeMenuAdapter {

    /**
     * 上下文对象
     */
    private Context context;
    /**
     * 列表的数据
     */
    private List<T> datas;
    /**
     * 列表布局文件的id
     */
    private final int itemLayoutId;


    public CommonSwipeAdapter(Context context, List<T> datas, int itemLayoutId) {
        this.context = context;
        this.datas = datas;
        this.itemLayoutId = itemLayoutId;

    }

    @Override
    public int getCount() {
        // A null list is reported as zero rows.
        return datas == null ? 0 : datas.size();
    }

    @Override
    public T getItem(int position) {
        // No range or null check; callers rely on getCount to keep positions valid.
        return datas.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids are not stable across data changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The row layout is this adapter's single itemLayoutId, obtained through
        // ViewHolder.getViewHolder.
        ViewHolder viewHolder = getViewHolder(convertView, parent);
        convert(viewHolder, getItem(position), position);
        return viewHolder.getConverView();
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = getViewHolder(convertView, parent);
        // Text-only drop-down rows have their compound drawables cleared before display.
        if (viewHolder.getConverView() instanceof TextView) {
            ((TextView) viewHolder.getConverView()).setCompoundDrawables(null, null, null, null);
        }
        // The holder's row view, not the raw convertView, is handed to the base class.
        return super.getDropDownView(position, viewHolder.getConverView(), parent);
    }

    private ViewHolder getViewHolder(View convertView, ViewGroup parent) {
        return ViewHolder.getViewHolder(context, convertView, parent, itemLayoutId);
    }

    /**
     * Called for each row shown through getView to bind that item's data.
     */
    public abstract void convert(ViewHolder holder, T bean, int position);

    /**
     * Overrides BaseSwipeMenuAdapter's bindView with a no-op.
     */
    @Override
    public void bindView(int position, View v, ViewGroup parent) {
    }

}
