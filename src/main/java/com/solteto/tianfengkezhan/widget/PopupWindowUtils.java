/*
 * Drop-down menu shown under a title-bar anchor. Each openMenu call builds a new ListView of
 * icon-and-text rows from the menu list and shows it in a focusable PopupWindow 150dp wide.
 * Touches outside close it, and any dismissal resets the anchor's background to one fixed
 * drawable. The latest window is kept in a field so dismiss() can close it later.
 */
package com.solteto.tianfengkezhan.widget;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.solteto.tianfengkezhan.R;
import com.solteto.tianfengkezhan.data.PopMenuData;

import java.util.List;

/**
 * 标题栏“更多”按钮下方弹出的菜单，关闭时恢复按钮背景
 */
public class PopupWindowUtils {
    private PopupWindow mPopupWindow;

    public void openMenu(final Activity activity, View parent, final List<PopMenuData> menus, final TextView anchor,
                         AdapterView.OnItemClickListener listener) {
        final float density = activity.getResources().getDisplayMetrics().density;
        ListView listView = new ListView(activity);
        listView.setAdapter(new BaseAdapter() {
            @Override
            public int getCount() {
                return menus.size();
            }

            @Override
            public Object getItem(int position) {
                return menus.get(position);
            }

            @Override
            public long getItemId(int position) {
                return position;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup group) {
                // convertView is ignored and a fresh row is built each time.
                TextView tv = new TextView(activity);
                int pad = (int) (12 * density);
                tv.setPadding(pad, pad, pad, pad);
                tv.setGravity(Gravity.CENTER_VERTICAL);
                tv.setCompoundDrawablePadding(pad / 2);
                tv.setTextColor(Color.DKGRAY);
                // The icon resource id goes on the left, with half the padding between icon and
                // text.
                tv.setCompoundDrawablesWithIntrinsicBounds(menus.get(position).getIcon(), 0, 0, 0);
                tv.setText(menus.get(position).getText());
                return tv;
            }
        });
        listView.setOnItemClickListener(listener);
        // The last argument makes the window focusable, so it takes key events such as back while
        // open.
        mPopupWindow = new PopupWindow(listView, (int) (150 * density), ViewGroup.LayoutParams.WRAP_CONTENT, true);
        // A background drawable is needed for outside touches to dismiss the window on older
        // Android versions.
        mPopupWindow.setBackgroundDrawable(new ColorDrawable(Color.WHITE));
        mPopupWindow.setOutsideTouchable(true);
        mPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                anchor.setBackgroundResource(R.drawable.tb_nav_gengduo);
            }
        });
        mPopupWindow.showAsDropDown(anchor);
    }

    public void dismiss() {
        // Does nothing if no menu was opened yet or it is already closed.
        if (mPopupWindow != null && mPopupWindow.isShowing()) {
            mPopupWindow.dismiss();
        }
    }
}
