/*
 * Collects report text about the user named by the publishMemberNick extra and hands it back to
 * the caller in the result Intent; nothing is sent to a server here.
 */
package com.solteto.tianfengkezhan.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.solteto.tianfengkezhan.R;
import com.solteto.tianfengkezhan.baseclass.BaseActivity;
import com.solteto.tianfengkezhan.util.Constants;
import com.solteto.tianfengkezhan.util.Tools;

/**
 * 举报：返回 Constants.BACK_FROM_REPORT 及举报内容 jubaoContent
 */
public class ReportActivity extends BaseActivity implements View.OnClickListener {

	private EditText et;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_report);
		setTopTitle(getString(R.string.report_title));
		String nick = getIntent().getStringExtra("publishMemberNick");
		TextView nickTv = findView(R.id.report_tv_nick);
		// A missing extra becomes an empty string, so the formatted label never shows null.
		nickTv.setText(getString(R.string.report_nick, nick == null ? "" : nick));
		et = findView(R.id.report_et);
		findViewById(R.id.report_btn_submit).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.report_btn_submit:
			// The text is trimmed before the check, so whitespace-only input is rejected.
			String content = et.getText().toString().trim();
			if (TextUtils.isEmpty(content)) {
				Tools.showCenterToast(mContext, getString(R.string.report_empty));
			} else {
				Intent data = new Intent();
				data.putExtra("jubaoContent", content);
				// The result code is this constant, not RESULT_OK, so the caller must compare
				// against it.
				setResult(Constants.BACK_FROM_REPORT, data);
				finish();
			}
			break;
		}
	}
}
