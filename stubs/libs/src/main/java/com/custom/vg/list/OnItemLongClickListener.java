// Stands in for com.custom.vg.list.OnItemLongClickListener: told which item of a CustomListView was long-pressed.
package com.custom.vg.list;

import android.view.View;
import android.widget.AdapterView;

public interface OnItemLongClickListener {
    boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id);
}
