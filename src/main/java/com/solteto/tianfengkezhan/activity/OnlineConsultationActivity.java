/*
 * Opens the support chat page in a web view built in code, placed inside the layout's container.
 * The page address carries a visitor id taken by `Tools.getTelNum` from the stored account. The
 * web view is destroyed before the activity finishes tearing down.
 */
package com.solteto.tianfengkezhan.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solteto.tianfengkezhan.R;
import com.solteto.tianfengkezhan.baseclass.BaseActivity;
import com.solteto.tianfengkezhan.util.Tools;
import com.solteto.tianfengkezhan.widget.HTML5WebView;

/**
 * @Description:在线咨询  webView
 */

public class OnlineConsultationActivity extends BaseActivity {
	private HTML5WebView mWebView = null;
	private LinearLayout webViewLayout;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_online_consulation);
		initView();
		
	}
	
	private void initView(){
		((RelativeLayout)findViewById(R.id.include_layout)).setVisibility(View.VISIBLE);
		((TextView)findViewById(R.id.titlename_txt)).setText("咨询");
		webViewLayout=(LinearLayout) findViewById(R.id.webView_layout);
		// The web view is created in code, and `getLayout()` returns the view that goes into
		// `webView_layout` to fill it.
		mWebView = new HTML5WebView(OnlineConsultationActivity.this);
		mWebView.setVerticalScrollBarEnabled(false);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.MATCH_PARENT);
		webViewLayout.addView(mWebView.getLayout(), params);
		// The visitor id is built from the account saved in preferences, so each signed-in user
		// opens the chat under their own id.
		String webUrl ="http://kefu.qycn.com/vclient/chat/?originPageUrl=http%3A%2F%2Fwww.service-site.example%2Fkefu.html&websiteid=YOUR_WEBSITE_ID&visitorid="+Tools.getTelNum(mSharePreference.getString("account", ""))+"&originPageTitle=%E5%AE%A2%E6%9C%8D&m=m";
		mWebView.loadUrl(webUrl);
	}

	@Override
	protected void onDestroy() {
		// Destroyed before `super.onDestroy()` so the page is torn down while the activity is
		// still alive.
		mWebView.destroy();
		super.onDestroy();
	}
	
}
