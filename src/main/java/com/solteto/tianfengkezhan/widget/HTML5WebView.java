/*
 * WebView that builds its own container tree in the constructor. mLayout stacks mContentView,
 * which holds the web view, under a black full-screen container that starts hidden. When a page
 * asks for full screen, for example for video, the Chrome client moves that view into the
 * container. It then hides the page and any title and bottom bars the caller has set, remembering
 * their old visibility so it can restore it on exit. Callers put getLayout() on screen, check
 * inCustomView, and can leave full screen through hideCustomView.
 */
package com.solteto.tianfengkezhan.widget;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

/**
 * 支持HTML5（JavaScript、DOM storage、全屏视频）的WebView。getLayout()是要加到页面上的容器；
 * 全屏播放时隐藏网页和标题栏、底栏，网页标题写到setTitleTv给的TextView。
 */
public class HTML5WebView extends WebView {
    private FrameLayout mLayout, mContentView, mCustomViewContainer;
    private View mCustomView;
    private WebChromeClient.CustomViewCallback mCustomViewCallback;
    private RelativeLayout mTitleLayout;
    private LinearLayout mBottomLayout;
    private TextView mTitleTv;
    private Chrome mChrome = new Chrome();

    public HTML5WebView(Context context) {
        super(context);
        ViewGroup.LayoutParams match = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        mLayout = new FrameLayout(context);
        mContentView = new FrameLayout(context);
        mCustomViewContainer = new FrameLayout(context);
        mCustomViewContainer.setBackgroundColor(Color.BLACK);
        mCustomViewContainer.setVisibility(GONE);
        // The web view now has a parent, so adding it directly to another layout would throw. The
        // caller must add getLayout() instead.
        mContentView.addView(this, match);
        mLayout.addView(mContentView, match);
        // Added after the content frame so it draws on top when made visible.
        mLayout.addView(mCustomViewContainer, match);
        WebSettings settings = getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        setWebChromeClient(mChrome);
        // A plain WebViewClient keeps link navigation inside this view instead of handing it to an
        // outside browser.
        setWebViewClient(new WebViewClient());
    }

    public View getLayout() {
        return mLayout;
    }

    public void setTitleLayout(RelativeLayout titleLayout) {
        mTitleLayout = titleLayout;
    }

    public void setBottomLayout(LinearLayout bottomLayout) {
        mBottomLayout = bottomLayout;
    }

    public void setTitleTv(TextView titleTv) {
        mTitleTv = titleTv;
    }

    public boolean inCustomView() {
        return mCustomView != null;
    }

    public void hideCustomView() {
        mChrome.onHideCustomView();
    }

    private static int swapVisibility(View v, int visibility) {
        // A bar that was never set is skipped, and the requested value is returned so restoring it
        // later is harmless.
        if (v == null) {
            return visibility;
        }
        int old = v.getVisibility();
        v.setVisibility(visibility);
        return old;
    }

    private class Chrome extends WebChromeClient {
        private int mTitleVisibility, mBottomVisibility;

        @Override
        public void onShowCustomView(View view, CustomViewCallback callback) {
            // A second full-screen request while one is showing is refused by telling its callback
            // it is already hidden.
            if (mCustomView != null) {
                callback.onCustomViewHidden();
                return;
            }
            mCustomView = view;
            mCustomViewCallback = callback;
            mCustomViewContainer.addView(view);
            mCustomViewContainer.setVisibility(VISIBLE);
            mContentView.setVisibility(GONE);
            // The earlier visibility is saved rather than assumed VISIBLE, so a bar that was
            // already hidden stays hidden after exit.
            mTitleVisibility = swapVisibility(mTitleLayout, GONE);
            mBottomVisibility = swapVisibility(mBottomLayout, GONE);
        }

        @Override
        public void onHideCustomView() {
            // Makes hideCustomView a no-op when not in full screen, so it can be called freely.
            if (mCustomView == null) {
                return;
            }
            mCustomViewContainer.removeView(mCustomView);
            mCustomViewContainer.setVisibility(GONE);
            mCustomView = null;
            // The page is told the full-screen view is gone only after it has been removed from
            // the container.
            mCustomViewCallback.onCustomViewHidden();
            mContentView.setVisibility(VISIBLE);
            swapVisibility(mTitleLayout, mTitleVisibility);
            swapVisibility(mBottomLayout, mBottomVisibility);
        }

        @Override
        public void onReceivedTitle(WebView view, String title) {
            // Page titles are dropped when no TextView has been given.
            if (mTitleTv != null) {
                mTitleTv.setText(title);
            }
        }
    }
}
