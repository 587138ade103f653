/*
 * Vertical layout that wraps its first child, adding a header bar above it (hidden by a negative
 * top margin) and a footer bar below it. Touch handling waits for a vertical drag past the touch
 * slop, at a point where the child cannot scroll further that way and a matching listener is set.
 * It then scrolls the whole layout by half the finger distance. Releasing past one bar height
 * enters a refreshing state, parks at one bar height and calls the listener. That state lasts
 * until the matching complete method resets it, and no new pull can start meanwhile.
 */
package com.solteto.tianfengkezhan.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.solteto.tianfengkezhan.R;

/**
 * 包住一个可滚动的子控件（如GridView），在顶部下拉刷新、在底部上拉加载更多
 */
public class PullToRefreshView extends LinearLayout {
    private static final int IDLE = 0, HEADER_REFRESHING = 1, FOOTER_REFRESHING = 2;
    private View mContent;
    private Bar mHeader, mFooter;
    /**
     * mOffset is positive while the header is pulled down and negative while the footer is pulled
     * up. Its size is the distance shown in pixels.
     */
    private int mBarHeight, mTouchSlop, mOffset, mState = IDLE;
    private float mDownY;
    private boolean mPulling, mPullHeader;
    private OnHeaderRefreshListener mHeaderListener;
    private OnFooterRefreshListener mFooterListener;

    public PullToRefreshView(Context context) {
        this(context, null);
    }

    public PullToRefreshView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        mBarHeight = (int) (60 * getResources().getDisplayMetrics().density);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // The wrapped content must be the single child declared in the layout. It is read before
        // the bars are added, while it is still at index 0.
        mContent = getChildAt(0);
        mHeader = new Bar(getContext());
        mFooter = new Bar(getContext());
        LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, mBarHeight);
        // The negative top margin keeps the header just above the visible area until the layout is
        // scrolled down.
        lp.topMargin = -mBarHeight;
        addView(mHeader, 0, lp);
        addView(mFooter, new LayoutParams(LayoutParams.MATCH_PARENT, mBarHeight));
        update();
    }

    public void setOnHeaderRefreshListener(OnHeaderRefreshListener l) {
        mHeaderListener = l;
    }

    public void setOnFooterRefreshListener(OnFooterRefreshListener l) {
        mFooterListener = l;
    }

    /** 底部“加载更多”的显示；GONE时仍可上拉加载 */
    public void setFootVisibility(int visibility) {
        mFooter.setVisibility(visibility);
    }

    public void onHeaderRefreshComplete() {
        // A complete call that does not match the current refresh state is ignored.
        if (mState == HEADER_REFRESHING) {
            mState = IDLE;
            setOffset(0);
        }
    }

    public void onFooterRefreshComplete() {
        if (mState == FOOTER_REFRESHING) {
            mState = IDLE;
            setOffset(0);
        }
    }

    private void setOffset(int offset) {
        mOffset = offset;
        // A positive offset scrolls the layout up by a negative amount, which reveals the header.
        // For example, an offset of 80 gives scrollY -80.
        scrollTo(0, -offset);
        update();
    }

    private void update() {
        // The hint switches to the "ready" text once the pull reaches one bar height, which is the
        // same threshold used on release.
        mHeader.show(mState == HEADER_REFRESHING, mOffset >= mBarHeight
                ? R.string.xlistview_header_hint_ready : R.string.xlistview_header_hint_normal);
        mFooter.show(mState == FOOTER_REFRESHING, -mOffset >= mBarHeight
                ? R.string.widget_pull_footer_ready : R.string.widget_pull_footer_normal);
    }

    private boolean startPull(float dy) {
        // A pull starts only from IDLE and past the touch slop, once per gesture. mPulling then
        // stays true until the next down or release.
        if (!mPulling && mState == IDLE && Math.abs(dy) > mTouchSlop && mContent != null) {
            // canScrollVertically(-1) being false means the child is already at its top, so a
            // downward drag belongs to the header.
            if (dy > 0 && mHeaderListener != null && !mContent.canScrollVertically(-1)) {
                mPulling = mPullHeader = true;
            } else if (dy < 0 && mFooterListener != null && !mContent.canScrollVertically(1)) {
                mPulling = true;
                mPullHeader = false;
            }
        }
        return mPulling;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            mDownY = ev.getRawY();
            mPulling = false;
            return false;
        }
        // Only a move that starts a pull is intercepted, so taps and normal scrolling still reach
        // the child.
        return ev.getAction() == MotionEvent.ACTION_MOVE && startPull(ev.getRawY() - mDownY);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        float dy = ev.getRawY() - mDownY;
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownY = ev.getRawY();
                mPulling = false;
                return true;
            case MotionEvent.ACTION_MOVE:
                if (startPull(dy)) {
                    // Half the finger distance is used, and the value is clamped at zero so
                    // reversing direction cannot show the other bar. At density 3 the bar is
                    // 180px: a 200px drag gives 100 and springs back, while a 400px drag gives 200
                    // and refreshes.
                    setOffset(mPullHeader ? Math.max(0, (int) dy / 2) : Math.min(0, (int) dy / 2));
                }
                return true;
            case MotionEvent.ACTION_POINTER_DOWN:
            case MotionEvent.ACTION_POINTER_UP:
                return true;
            // Reached on release or cancel. A gesture that never started a pull leaves the layout
            // alone.
            default:
                if (!mPulling) {
                    return true;
                }
                mPulling = false;
                if (mPullHeader && mOffset >= mBarHeight) {
                    mState = HEADER_REFRESHING;
                    setOffset(mBarHeight);
                    // The state is set before the listener runs, so a complete call made from
                    // inside the listener resets it correctly. startPull has already checked that
                    // the listener is not null.
                    mHeaderListener.onHeaderRefresh(this);
                } else if (!mPullHeader && -mOffset >= mBarHeight) {
                    mState = FOOTER_REFRESHING;
                    setOffset(-mBarHeight);
                    mFooterListener.onFooterRefresh(this);
                } else {
                    setOffset(0);
                }
                return true;
        }
    }

    /** 顶部/底部的提示条 */
    private static class Bar extends LinearLayout {
        private ProgressBar mProgress;
        private TextView mHint;

        Bar(Context context) {
            super(context);
            setGravity(Gravity.CENTER);
            mProgress = new ProgressBar(context);
            int size = (int) (24 * getResources().getDisplayMetrics().density);
            LayoutParams lp = new LayoutParams(size, size);
            lp.rightMargin = size / 2;
            addView(mProgress, lp);
            mHint = new TextView(context);
            addView(mHint);
        }

        void show(boolean refreshing, int hint) {
            mProgress.setVisibility(refreshing ? VISIBLE : GONE);
            // While refreshing, the loading text replaces whichever hint was passed in.
            mHint.setText(refreshing ? R.string.xlistview_header_hint_loading : hint);
        }
    }

    public interface OnHeaderRefreshListener {
        void onHeaderRefresh(PullToRefreshView view);
    }

    public interface OnFooterRefreshListener {
        void onFooterRefresh(PullToRefreshView view);
    }
}
