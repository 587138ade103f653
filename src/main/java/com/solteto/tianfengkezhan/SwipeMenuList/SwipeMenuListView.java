/*
 * Wraps each row from the caller's adapter in a SwipeMenuLayout that puts the row content on the
 * left and a strip of buttons from the SwipeMenuCreator just past its right edge. Both
 * onInterceptTouchEvent and onTouchEvent feed events through swipe(), which claims a gesture only
 * after a mostly horizontal move beyond the touch slop on a row whose menu has width. While
 * claimed, the row's offset follows the finger and snaps open or shut on release; one open row is
 * remembered and closed by the next down elsewhere.
 */
package com.solteto.tianfengkezhan.SwipeMenuList;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.solteto.tianfengkezhan.widget.XListView;

import java.util.List;

/**
 * 行可左滑出菜单的XListView。菜单由SwipeMenuCreator创建，点击菜单项回调数据位置和菜单项序号。
 */
public class SwipeMenuListView extends XListView {
    /**
     * Read when each row view is built, so it must be set before rows are created; rows built
     * while it is null get no menu and never swipe.
     */
    private SwipeMenuCreator mMenuCreator;
    private OnMenuItemClickListener mOnMenuItemClickListener;
    private int mTouchSlop;
    private float mDownX, mDownY;
    /**
     * mTouchView is the row under the current gesture if its menu has width, else null;
     * mOpenedView is the row left open after the last release.
     */
    private SwipeMenuLayout mTouchView, mOpenedView;
    /**
     * The touched row's offset at the down, so dragging an already open row continues from where
     * it sits.
     */
    private int mStartOffset;
    private boolean mSwiping;

    public SwipeMenuListView(Context context) {
        this(context, null);
    }

    public SwipeMenuListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setMenuCreator(SwipeMenuCreator creator) {
        mMenuCreator = creator;
    }

    public void setOnMenuItemClickListener(OnMenuItemClickListener listener) {
        mOnMenuItemClickListener = listener;
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        super.setAdapter(adapter == null ? null : new MenuAdapter(adapter));
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return swipe(ev) || super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Read before swipe() can set the flag, so the cancel below goes out only on the event
        // that starts the swipe.
        boolean wasSwiping = mSwiping;
        if (swipe(ev)) {
            if (!wasSwiping) {
                // A copy turned into ACTION_CANCEL makes the base list drop the touch handling it
                // had begun; the copy is recycled and the original left alone.
                MotionEvent cancel = MotionEvent.obtain(ev);
                cancel.setAction(MotionEvent.ACTION_CANCEL);
                super.onTouchEvent(cancel);
                cancel.recycle();
            }
            return true;
        }
        return super.onTouchEvent(ev);
    }

    private boolean swipe(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = ev.getX();
                mDownY = ev.getY();
                mSwiping = false;
                // With no row under the point, pointToPosition returns -1, the child index goes
                // negative and getChildAt gives null; header views are not SwipeMenuLayout, so
                // both cases leave mTouchView null.
                View v = getChildAt(pointToPosition((int) mDownX, (int) mDownY) - getFirstVisiblePosition());
                mTouchView = v instanceof SwipeMenuLayout && ((SwipeMenuLayout) v).getMenuWidth() > 0
                        ? (SwipeMenuLayout) v : null;
                // A down anywhere but the open row shuts it at once; a down on the open row keeps
                // it so it can be dragged closed.
                if (mOpenedView != null && mOpenedView != mTouchView) {
                    mOpenedView.setOffset(0);
                    mOpenedView = null;
                }
                mStartOffset = mTouchView == null ? 0 : mTouchView.mOffset;
                // Downs are never claimed, so rows and buttons still get them for clicks.
                return false;
            case MotionEvent.ACTION_MOVE:
                float dx = ev.getX() - mDownX;
                // Example with a slop of 16: dx -20 and dy 5 start a swipe, while dx -20 and dy 30
                // are left to vertical scrolling.
                if (!mSwiping && mTouchView != null && Math.abs(dx) > mTouchSlop
                        && Math.abs(dx) > Math.abs(ev.getY() - mDownY)) {
                    mSwiping = true;
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                if (mSwiping) {
                    // The offset is absolute from the down, so running swipe() twice on one event
                    // is harmless; a start of 0 and dx -50 give 50, then setOffset clamps it.
                    mTouchView.setOffset(mStartOffset - (int) dx);
                }
                return mSwiping;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (!mSwiping) {
                    return false;
                }
                mSwiping = false;
                int menuWidth = mTouchView.getMenuWidth();
                // With a 160 px menu, releasing at 90 opens it to 160; at exactly 80 the strict
                // comparison closes it.
                mTouchView.setOffset(mTouchView.mOffset > menuWidth / 2 ? menuWidth : 0);
                mOpenedView = mTouchView.mOffset > 0 ? mTouchView : null;
                return true;
            default:
                return mSwiping;
        }
    }

    /** 把调用者的适配器的每一行包上侧滑菜单 */
    private class MenuAdapter extends BaseAdapter {
        private final ListAdapter mAdapter;

        MenuAdapter(ListAdapter adapter) {
            mAdapter = adapter;
            adapter.registerDataSetObserver(new DataSetObserver() {
                @Override
                public void onChanged() {
                    notifyDataSetChanged();
                }

                @Override
                public void onInvalidated() {
                    notifyDataSetInvalidated();
                }
            });
        }

        @Override
        public int getCount() {
            return mAdapter.getCount();
        }

        @Override
        public Object getItem(int position) {
            return mAdapter.getItem(position);
        }

        @Override
        public long getItemId(int position) {
            return mAdapter.getItemId(position);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // convertView is ignored and the caller's adapter always gets null, so every call
            // builds a fresh row and runs the creator again.
            return new SwipeMenuLayout(position, mAdapter.getView(position, null, parent));
        }
    }

    /** 一行：内容在左，菜单在右侧随左滑露出 */
    private class SwipeMenuLayout extends ViewGroup {
        private final View mContent;
        private LinearLayout mMenuView;
        /**
         * Pixels the content is shifted left: 0 when closed, the menu width when fully open; the
         * list reads it directly.
         */
        private int mOffset;

        /**
         * position is fixed at build time and is what menu clicks report; with no creator only the
         * content is added and getMenuWidth stays 0.
         */
        SwipeMenuLayout(final int position, View content) {
            super(SwipeMenuListView.this.getContext());
            mContent = content;
            addView(content);
            if (mMenuCreator == null) {
                return;
            }
            final SwipeMenu menu = new SwipeMenu(getContext());
            mMenuCreator.create(menu);
            mMenuView = new LinearLayout(getContext());
            List<SwipeMenuItem> items = menu.getMenuItems();
            for (int i = 0; i < items.size(); i++) {
                final int index = i;
                SwipeMenuItem item = items.get(i);
                TextView tv = new TextView(getContext());
                tv.setGravity(Gravity.CENTER);
                tv.setText(item.getTitle());
                tv.setTextSize(16);
                tv.setTextColor(item.getTitleColor());
                tv.setBackgroundDrawable(item.getBackground());
                tv.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The menu closes when no listener is set or the listener returns false;
                        // returning true keeps it open.
                        if (mOnMenuItemClickListener == null
                                || !mOnMenuItemClickListener.onMenuItemClick(position, menu, index)) {
                            setOffset(0);
                        }
                    }
                });
                mMenuView.addView(tv, new LinearLayout.LayoutParams(item.getWidth(), LayoutParams.MATCH_PARENT));
            }
            addView(mMenuView);
        }

        int getMenuWidth() {
            // This is the measured width, so it is 0 until the row has been measured, and an
            // unmeasured row cannot start a swipe.
            return mMenuView == null ? 0 : mMenuView.getMeasuredWidth();
        }

        void setOffset(int offset) {
            // Clamped to the menu: with a width of 160, 200 becomes 160 and -30 becomes 0; place()
            // then moves the children without a new layout pass.
            mOffset = Math.max(0, Math.min(offset, getMenuWidth()));
            place();
        }

        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            int w = MeasureSpec.getSize(widthMeasureSpec);
            LayoutParams lp = mContent.getLayoutParams();
            // Content gets a fixed height only when its layout params give a positive one;
            // MATCH_PARENT and WRAP_CONTENT are negative and fall to an unspecified measure.
            mContent.measure(MeasureSpec.makeMeasureSpec(w, MeasureSpec.EXACTLY), lp != null && lp.height > 0
                    ? MeasureSpec.makeMeasureSpec(lp.height, MeasureSpec.EXACTLY)
                    : MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
            int h = mContent.getMeasuredHeight();
            if (mMenuView != null) {
                mMenuView.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
                        MeasureSpec.makeMeasureSpec(h, MeasureSpec.EXACTLY));
            }
            setMeasuredDimension(w, h);
        }

        @Override
        protected void onLayout(boolean changed, int l, int t, int r, int b) {
            place();
        }

        private void place() {
            int w = getMeasuredWidth(), h = getMeasuredHeight();
            // With a width of 1080 and a fully open 160 px menu, the content spans -160..920 and
            // the menu 920..1080; at offset 0 the menu sits at 1080..1240, outside the row.
            mContent.layout(-mOffset, 0, w - mOffset, h);
            if (mMenuView != null) {
                mMenuView.layout(w - mOffset, 0, w - mOffset + mMenuView.getMeasuredWidth(), h);
            }
        }
    }

    /**
     * index is the button's order in the menu.
     */
    public interface OnMenuItemClickListener {
        boolean onMenuItemClick(int position, SwipeMenu menu, int index);
    }
}
