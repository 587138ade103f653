/*
 * Hosts an embedded web chat page for logged-in users and shows a not-logged-in message otherwise.
 * onInitView creates an HTML5WebView inside webViewLayout and loads the chat at once if the user
 * is logged in. onResume checks login again every time, switches between the two views, and loads
 * the chat if it has not been loaded yet. mWebLoaded prevents repeat loads and is reset in
 * onDestroyView, along with the web view itself.
 */
package com.solteto.tianfengkezhan.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solteto.tianfengkezhan.R;
import com.solteto.tianfengkezhan.baseclass.BaseFragment;
import com.solteto.tianfengkezhan.util.Tools;
import com.solteto.tianfengkezhan.widget.HTML5WebView;

/**
 * 在线咨询fragment
 */
public class OnlineConsultationFragment extends BaseFragment {

    private TextView mNoLoginTv;
    private HTML5WebView mWebView = null;
    private LinearLayout webViewLayout;
    /**
     * True once loadWeb has run for the current view; onDestroyView clears it so a recreated view
     * loads again.
     */
    private boolean mWebLoaded = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @SuppressLint("NewApi")
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public View onInitView(LayoutInflater inflater,
                           ViewGroup container) {
        View view = inflater
                .inflate(R.layout.activity_consulation_fragment,
                        container, false);

        mNoLoginTv = (TextView) view.findViewById(R.id.tv_nologin);

        webViewLayout = (LinearLayout) view.findViewById(R.id.webView_layout);

        //初始化webView方法
        mWebView = new HTML5WebView(getActivity());
        //关闭进度框
        Tools.dismissProgress();
        mWebView.setVerticalScrollBarEnabled(false);//是否显示滚动条
        // The view returned by getLayout, not the WebView itself, is added, filling the container.
        webViewLayout.addView(mWebView.getLayout(), new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
        //判断登录
        if (Tools.isLogin(mSharePreference)) {
            loadWeb();
        }
        return view;
    }


    private void loadWeb() {

        // The visitor id comes from the stored account through Tools.getTelNum, with an empty
        // default when no account is saved.
        String chatUrl = "http://kefu.qycn.com/vclient/chat/?originPageUrl=http%3A%2F%2Fwww.support-site.example%2Fkefu.html&websiteid=YOUR_WEBSITE_ID&visitorid=" + Tools.getTelNum(mSharePreference.getString("account", "")) + "&originPageTitle=%E5%AE%A2%E6%9C%8D&m=m";
        mWebView.loadUrl(chatUrl);
        mWebLoaded = true;
        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Any URL outside the chat path is handed to an external app when one can handle
                // it; otherwise the tap does nothing.
                if (!url.startsWith("http://kefu.qycn.com/vclient/chat/")) {
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    // 仅在有应用能处理时才打开外部链接
                    if (getActivity().getPackageManager().queryIntentActivities(intent, 0).size() > 0)
                        startActivity(intent);
                }
                // Returning true stops the WebView from loading the URL, so only chat-path URLs
                // stay in the page.
                return !url.startsWith("http://kefu.qycn.com/vclient/chat/");
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        //判断登录
        if (!Tools.isLogin(mSharePreference)) {
            mNoLoginTv.setVisibility(View.VISIBLE);
            webViewLayout.setVisibility(View.GONE);
        } else {
            mNoLoginTv.setVisibility(View.GONE);
            webViewLayout.setVisibility(View.VISIBLE);
            // Covers a login that happens after the view was created, such as returning to this
            // fragment after signing in.
            if (!mWebLoaded) {
                loadWeb();
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onDestroyView() {
        if (mWebView != null) {
            // The web view is detached from the layout before it is destroyed, then set to null so
            // the check above skips it later.
            webViewLayout.removeAllViews();
            mWebView.destroy();
            mWebView = null;
        }
        mWebLoaded = false;
        super.onDestroyView();
    }

}
