// Stands in for BaseRecyclerViewAdapterHelper's BaseViewHolder: finds and sets the row's views, routes child clicks.
package com.chad.library.adapter.base;

import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

public class BaseViewHolder extends RecyclerView.ViewHolder {
    private final SparseArray<View> views = new SparseArray<>();
    BaseQuickAdapter adapter;

    public BaseViewHolder(View view) {
        super(view);
    }

    @SuppressWarnings("unchecked")
    public <T extends View> T getView(int viewId) {
        View view = views.get(viewId);
        if (view == null) {
            view = itemView.findViewById(viewId);
            views.put(viewId, view);
        }
        return (T) view;
    }

    /**
     * Setters return void here; the library's setters return the holder for chaining.
     */
    public void setText(int viewId, CharSequence value) {
        ((TextView) getView(viewId)).setText(value);
    }

    public void setImageResource(int viewId, int imageResId) {
        ((ImageView) getView(viewId)).setImageResource(imageResId);
    }

    public void setVisible(int viewId, boolean visible) {
        // Hides with GONE, so the view gives up its space; the library's setVisible uses
        // INVISIBLE.
        getView(viewId).setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    @SuppressWarnings("unchecked")
    public void addOnClickListener(int viewId) {
        getView(viewId).setOnClickListener(v -> {
            if (adapter == null || adapter.getOnItemChildClickListener() == null) return;
            int position = getAdapterPosition() - adapter.getHeaderLayoutCount();
            if (position >= 0) adapter.getOnItemChildClickListener().onItemChildClick(adapter, v, position);
        });
    }
}
