package com.solteto.tianfengkezhan.util;

import android.content.Context;

import java.util.List;

/**
 * Adapter of the wrapping com.custom.vg.list.CustomListView; rows are bound in convert as in CommonAdapter.
 */
public abstract class CustomGridAdapter<T> extends CommonAdapter<T> {

	public CustomGridAdapter(Context context, List<T> datas, int itemLayoutId) {
		super(context, datas, itemLayoutId);
	}
}
