/*
 * One button picks the destination: if any installed app handles the custom-scheme ACTION_VIEW
 * intent it is opened, otherwise WebViewActivity loads Constants.regiterDzf. startKtdzfpActivity
 * is the static launcher.
 */
package com.solteto.tianfengkezhan.activity;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;

import com.solteto.tianfengkezhan.R;
import com.solteto.tianfengkezhan.baseclass.BaseActivity;
import com.solteto.tianfengkezhan.util.Constants;

/**
 * 电子发票：已安装中税云票通则打开，否则打开开通页面
 */
public class KtdzfpActivity extends BaseActivity implements View.OnClickListener {

	public static void startKtdzfpActivity(Context context) {
		context.startActivity(new Intent(context, KtdzfpActivity.class));
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_ktdzfp);
		setTopTitle(getString(R.string.ktdzfp_title));
		findViewById(R.id.ktdzfp_btn_open).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ktdzfp_btn_open:
			Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("xl://ypt:8888/index"));
			// NEW_TASK lets the target app run in a task of its own rather than in this one.
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			// Checking resolveActivity first avoids ActivityNotFoundException when nothing handles
			// the scheme.
			if (intent.resolveActivity(getPackageManager()) != null) startActivity(intent);
			else WebViewActivity.startWebLoginActivity(mContext, Constants.regiterDzf);
			break;
		}
	}
}
