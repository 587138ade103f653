/*
 * Feeds a string array to a spinner; getView and getDropDownView both go through bind(), which
 * reuses a recycled row only if it holds the text view expected for that layout.
 */
package com.solteto.tianfengkezhan.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.solteto.tianfengkezhan.R;

/**
 * 下拉框适配器。行布局里的文字控件id为item_spinner_tv（或行本身就是它）；
 * sameDropDown为true时下拉列表也用该布局，否则用系统的下拉行。
 */
public class SpinnerAdapter extends BaseAdapter {
    private String[] arr;
    private LayoutInflater inflater;
    private int layout;
    private boolean sameDropDown;

    public SpinnerAdapter(Context context, String[] arr, int layout) {
        this(context, arr, layout, false);
    }

    public SpinnerAdapter(Context context, String[] arr, int layout, boolean sameDropDown) {
        this.arr = arr;
        this.layout = layout;
        this.sameDropDown = sameDropDown;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        // A null array gives an empty spinner.
        return arr == null ? 0 : arr.length;
    }

    @Override
    public Object getItem(int position) {
        return arr[position];
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return bind(position, convertView, parent, layout, R.id.item_spinner_tv);
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        return sameDropDown ? getView(position, convertView, parent)
                : bind(position, convertView, parent, android.R.layout.simple_spinner_dropdown_item, android.R.id.text1);
    }

    private View bind(int position, View convertView, ViewGroup parent, int layoutId, int textId) {
        // The closed and drop-down layouts can be recycled into each other. For example, with
        // sameDropDown false a simple_spinner_dropdown_item row lacks item_spinner_tv, so a new
        // row is inflated instead of failing on the cast.
        if (convertView == null || convertView.findViewById(textId) == null) {
            // attachToRoot false applies the parent's layout params without adding the row; the
            // list adds it.
            convertView = inflater.inflate(layoutId, parent, false);
        }
        ((TextView) convertView.findViewById(textId)).setText(arr[position]);
        return convertView;
    }
}
