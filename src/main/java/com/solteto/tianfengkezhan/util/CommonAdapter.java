/*
 * Generic list adapter over a List of items and a single row layout id. getView gets a ViewHolder
 * for the recycled or new row, then calls the subclass's convert to bind the item at that
 * position. Drop-down rows reuse the same holder path but clear any compound drawables when the
 * row is a TextView.
 */
package com.solteto.tianfengkezhan.util;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

/**
 * listview的通用adapter
 */
public abstract class CommonAdapter<T> extends BaseAdapter {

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


    public CommonAdapter(Context context, List<T> datas, int itemLayoutId) {
        this.context = context;
        this.datas = datas;
        this.itemLayoutId = itemLayoutId;

    }

    @Override
    public int getCount() {
        // A null list counts as empty, so the list never asks for rows.
        return datas == null ? 0 : datas.size();
    }

    @Override
    public T getItem(int position) {
        // Reads the list directly with no bounds or null check; positions must be below getCount.
        return datas.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are just positions, so they change when items shift.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The holder comes from ViewHolder.getViewHolder with this adapter's layout id, so every
        // row uses the same layout.
        ViewHolder viewHolder = getViewHolder(convertView, parent);
        convert(viewHolder, getItem(position), position);
        return viewHolder.getConverView();
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = getViewHolder(convertView, parent);
        // Side, top and bottom drawables are removed so drop-down rows show text only.
        if (viewHolder.getConverView() instanceof TextView) {
            ((TextView) viewHolder.getConverView()).setCompoundDrawables(null, null, null, null);
        }
        // BaseAdapter's drop-down path calls getView with this row, so convert still binds it.
        return super.getDropDownView(position, viewHolder.getConverView(), parent);
    }

    private ViewHolder getViewHolder(View convertView, ViewGroup parent) {
        return ViewHolder.getViewHolder(context, convertView, parent, itemLayoutId);
    }

    /**
     * Subclasses fill the holder's views for one item; this is called on every getView.
     */
    public abstract void convert(ViewHolder holder, T bean, int position);

    /**
     * Empty hook that subclasses may override.
     */
    public void bindView(int position, View v, ViewGroup parent) {
    }

}
