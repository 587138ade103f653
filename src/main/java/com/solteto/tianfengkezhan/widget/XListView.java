/*
 * A ListView with a pull-down refresh header, added in the constructor as list position 0, and a
 * load-more footer, added on the first setAdapter. onTouchEvent turns vertical drags either into
 * header height at the top or into an upward pull tally at the end; on release these start a
 * refresh or a load through IXListViewListener. A load can also start from a footer click or from
 * scrolling to the end. The host ends each round with stopRefresh or stopLoadMore, and mLoading,
 * mNoMore and mRefreshing keep startLoadMore from starting while a round runs or after all data is
 * in.
 */
package com.solteto.tianfengkezhan.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.solteto.tianfengkezhan.R;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 下拉刷新、上拉加载的列表。自带一个刷新头（position 0），加载更多的尾部在setAdapter时加入。
 */
public class XListView extends ListView implements AbsListView.OnScrollListener {
    /**
     * Finger travel is divided by this, so a 90px drag grows the header by 50px.
     */
    private static final float PULL_RATIO = 1.8f;
    /**
     * Upward drag in raw pixels, summed while the last item is visible, that must be exceeded for
     * a release to ask for more.
     */
    private static final int PULL_LOAD_DELTA = 50;

    private IXListViewListener mListener;
    private OnScrollListener mScrollListener;
    private int mScrollState = SCROLL_STATE_IDLE;
    /**
     * -1 means no start point, so the next MOVE measures from its own position and adds no
     * distance.
     */
    private float mLastY = -1;
    private float mPullUp;

    private View mHeader, mHeaderContainer;
    private ProgressBar mHeaderProgress;
    private TextView mHeaderHint, mHeaderTime;
    /**
     * mHeaderHeight is the full header height (60dp); mVisibleHeight is the header container's
     * current height, which dragging changes.
     */
    private int mHeaderHeight, mVisibleHeight;
    private boolean mEnablePullRefresh = true, mRefreshing;

    private View mFooter, mFooterContent;
    private ProgressBar mFooterProgress;
    private TextView mFooterHint, mFooterSub;
    private boolean mEnablePullLoad, mLoading, mNoMore, mFooterAdded;
    private String mFooterText, mFooterSubText;

    public XListView(Context context) {
        this(context, null);
    }

    public XListView(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.listViewStyle);
    }

    public XListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        LayoutInflater inflater = LayoutInflater.from(context);
        mHeader = inflater.inflate(R.layout.xlistview_header, this, false);
        mHeaderContainer = mHeader.findViewById(R.id.xlistview_header_container);
        mHeaderProgress = (ProgressBar) mHeader.findViewById(R.id.xlistview_header_progressbar);
        mHeaderHint = (TextView) mHeader.findViewById(R.id.xlistview_header_hint_textview);
        mHeaderTime = (TextView) mHeader.findViewById(R.id.xlistview_header_time);
        mHeaderHeight = (int) (60 * getResources().getDisplayMetrics().density);
        // The header starts collapsed, so the list looks plain until pulled.
        setHeaderHeight(0);
        updateHeader();
        // Added without data and unselectable, it is position 0, which the
        // getFirstVisiblePosition() == 0 check in onTouchEvent relies on.
        addHeaderView(mHeader, null, false);

        mFooter = inflater.inflate(R.layout.xlistview_footer, this, false);
        mFooterContent = mFooter.findViewById(R.id.xlistview_footer_content);
        mFooterProgress = (ProgressBar) mFooter.findViewById(R.id.xlistview_footer_progressbar);
        mFooterHint = (TextView) mFooter.findViewById(R.id.xlistview_footer_hint_textview);
        mFooterSub = (TextView) mFooter.findViewById(R.id.xlistview_footer_sub_textview);
        mFooterContent.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                startLoadMore();
            }
        });
        updateFooter();
        // Registered through super, because the overridden setOnScrollListener only stores an
        // outside listener to forward to.
        super.setOnScrollListener(this);
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        // Added on the first call only; later adapters reuse the same footer.
        if (!mFooterAdded) {
            mFooterAdded = true;
            addFooterView(mFooter, null, false);
        }
        super.setAdapter(adapter);
    }

    @Override
    public void setOnScrollListener(OnScrollListener l) {
        mScrollListener = l;
    }

    public void setXListViewListener(IXListViewListener l) {
        mListener = l;
    }

    public void setPullRefreshEnable(boolean enable) {
        mEnablePullRefresh = enable;
        // While a refresh runs the header stays open until stopRefresh collapses it.
        if (!enable && !mRefreshing) {
            setHeaderHeight(0);
        }
    }

    /** 是否显示加载更多的尾部 */
    public void setPullLoadEnable(boolean enable) {
        mEnablePullLoad = enable;
        updateFooter();
    }

    /** true：数据已全部加载，尾部显示结束文字，不再加载更多；false：恢复加载更多 */
    public void setPullIsEnable(boolean noMore) {
        // True keeps any text set by setFooterText; false also clears it, so the footer goes back
        // to its normal hint.
        mNoMore = noMore;
        if (!noMore) {
            mFooterText = null;
            mFooterSubText = null;
        }
        updateFooter();
    }

    public void setFooterText(String text, String subText) {
        mFooterText = text;
        mFooterSubText = subText;
        updateFooter();
    }

    /** 显示刷新头并开始刷新 */
    public void startRefresh() {
        mRefreshing = true;
        // Scrolls to the top so the opened header is in view.
        setSelection(0);
        setHeaderHeight(mHeaderHeight);
        updateHeader();
        if (mListener != null) {
            mListener.onRefresh();
        }
    }

    public void stopRefresh() {
        // The time line changes only when a refresh was running; it is written on a 24-hour HH:mm
        // clock.
        if (mRefreshing) {
            mRefreshing = false;
            mHeaderTime.setText(getContext().getString(R.string.xlistview_header_last_time,
                    new SimpleDateFormat("HH:mm", Locale.CHINA).format(new Date())));
        }
        setHeaderHeight(0);
        updateHeader();
    }

    public void stopLoadMore() {
        mLoading = false;
        updateFooter();
    }

    private void startLoadMore() {
        // Each condition blocks a load: footer disabled, all data loaded, a load or refresh
        // already running, or no listener.
        if (mEnablePullLoad && !mNoMore && !mLoading && !mRefreshing && mListener != null) {
            mLoading = true;
            updateFooter();
            mListener.onLoadMore();
        }
    }

    private void setHeaderHeight(int height) {
        // Upward drags can give negative heights; they are clamped to 0, which collapses the
        // header.
        mVisibleHeight = Math.max(0, height);
        mHeaderContainer.getLayoutParams().height = mVisibleHeight;
        mHeaderContainer.requestLayout();
    }

    private void updateHeader() {
        mHeaderProgress.setVisibility(mRefreshing ? VISIBLE : GONE);
        // The hint reads loading during a refresh, ready once the header is pulled past its full
        // height (a release then refreshes), and the normal hint otherwise.
        mHeaderHint.setText(mRefreshing ? R.string.xlistview_header_hint_loading
                : mVisibleHeight > mHeaderHeight ? R.string.xlistview_header_hint_ready
                : R.string.xlistview_header_hint_normal);
        // The time line stays hidden until stopRefresh first writes a time.
        mHeaderTime.setVisibility(TextUtils.isEmpty(mHeaderTime.getText()) ? GONE : VISIBLE);
    }

    private void updateFooter() {
        // Disabling load-more hides only the footer's content; the footer view stays in the list.
        mFooterContent.setVisibility(mEnablePullLoad ? VISIBLE : GONE);
        mFooterProgress.setVisibility(mLoading ? VISIBLE : GONE);
        if (mLoading) {
            mFooterHint.setText(R.string.xlistview_header_hint_loading);
        } else if (mFooterText != null) {
            mFooterHint.setText(mFooterText);
        } else {
            mFooterHint.setText(R.string.xlistview_footer_hint_normal);
        }
        // The sub line shows only when no load runs and the text is non-empty; when hidden its
        // text is also cleared.
        boolean showSub = !mLoading && !TextUtils.isEmpty(mFooterSubText);
        mFooterSub.setVisibility(showSub ? VISIBLE : GONE);
        mFooterSub.setText(showSub ? mFooterSubText : "");
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mLastY = ev.getRawY();
                mPullUp = 0;
                break;
            case MotionEvent.ACTION_MOVE:
                if (mLastY == -1) {
                    mLastY = ev.getRawY();
                }
                float dy = ev.getRawY() - mLastY;
                mLastY = ev.getRawY();
                // Pull-down applies only at the top and while the header is open or the finger
                // moves down, so dragging back up shrinks it: header at 30px with dy -72 gives 30
                // - 40 = -10, clamped to 0.
                if (mEnablePullRefresh && !mRefreshing && getFirstVisiblePosition() == 0
                        && (mVisibleHeight > 0 || dy > 0)) {
                    setHeaderHeight(mVisibleHeight + (int) (dy / PULL_RATIO));
                    updateHeader();
                    // Pins the list to the top while the header grows, so the drag resizes the
                    // header instead of scrolling.
                    setSelection(0);
                } else if (getLastVisiblePosition() == getCount() - 1 && dy < 0) {
                    mPullUp -= dy;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mLastY = -1;
                // On release, and also on cancel, an open header refreshes only if it was pulled
                // past its full height; otherwise it snaps shut.
                if (!mRefreshing && mVisibleHeight > 0) {
                    if (mEnablePullRefresh && mVisibleHeight > mHeaderHeight) {
                        startRefresh();
                    } else {
                        setHeaderHeight(0);
                        updateHeader();
                    }
                }
                // Three moves of -20px sum to 60, over 50, so lifting the finger asks for more.
                if (mPullUp > PULL_LOAD_DELTA) {
                    startLoadMore();
                }
                mPullUp = 0;
                break;
        }
        // The event always goes on to ListView, so normal scrolling and clicks still work.
        return super.onTouchEvent(ev);
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // Stored so onScroll loads only during a touch scroll or fling, not on callbacks while
        // idle.
        mScrollState = scrollState;
        if (mScrollListener != null) {
            mScrollListener.onScrollStateChanged(view, scrollState);
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // The list must hold more than header and footer rows: with one of each and no data the
        // total is 2, so reaching the end does not load.
        if (mScrollState != SCROLL_STATE_IDLE && firstVisibleItem + visibleItemCount >= totalItemCount
                && totalItemCount > getHeaderViewsCount() + getFooterViewsCount()) {
            startLoadMore();
        }
        if (mScrollListener != null) {
            mScrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
        }
    }

    public interface IXListViewListener {
        void onRefresh();

        void onLoadMore();
    }
}
