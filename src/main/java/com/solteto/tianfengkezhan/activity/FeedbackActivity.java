/*
 * Collects a feedback message and posts it to the server. A counter under the text box shows the
 * current character count and updates after every edit. Submitting needs non-empty text and a user
 * id from the "user_Share" preferences. Then memberId and content are sent with action 0, and the
 * server's retmsg is shown as a toast.
 */
package com.solteto.tianfengkezhan.activity;

import android.app.Activity;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.solteto.tianfengkezhan.R;
import com.solteto.tianfengkezhan.baseclass.BaseActivity;
import com.solteto.tianfengkezhan.data.AdviceData;
import com.solteto.tianfengkezhan.manager.HttpManager;
import com.solteto.tianfengkezhan.util.Tools;
import com.loopj.android.http.RequestParams;

/**
 * 意见反馈
 */
public class FeedbackActivity extends BaseActivity implements View.OnClickListener {

	/**
	 * Feedback text box; tvLength shows its character count and btnSubmit sends it.
	 */
	private EditText et;
	private TextView tvLength;
	private Button btnSubmit;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_feedback);
		initView();
	}

	private void initView() {
		((TextView) findViewById(R.id.titlename_txt))
				.setText(R.string.feedback);
		tvLength = (TextView) findViewById(R.id.feedback_txt_length);
		et = (EditText) findViewById(R.id.feedback_et);
		// The counter is set once here because the text watcher below only fires on later edits.
		String str = et.getText().toString();
		if (TextUtils.isEmpty(str)) {
			tvLength.setText(String.format(
					getResources().getString(R.string.feedback_ed_length), 0));
		} else {
			tvLength.setText(String.format(
					getResources().getString(R.string.feedback_ed_length),
					str.length()));
		}

		btnSubmit = (Button) findViewById(R.id.feedback_btn_submit);
		btnSubmit.setOnClickListener(this);

		et.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				// Shows the length in chars after each edit; typing "好的" shows 2.
				tvLength.setText(String.format(
						getResources()
								.getString(R.string.feedback_ed_length),
						s.length()));
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.feedback_btn_submit:
			String advice = et.getText().toString();
			// No trimming is done, so text made only of spaces passes this check and is submitted.
			if (TextUtils.isEmpty(advice)) {
				Tools.showCenterToast(mContext,
						getResources().getString(R.string.feedback)
								+ "不能为空");
			} else {
				// Reads the id straight from the private "user_Share" preferences. An empty value
				// means no account id is known, so the user is asked to log in again.
				String userID = getSharedPreferences("user_Share", Activity.MODE_PRIVATE).getString("id", "");
				if (TextUtils.isEmpty(userID)) {
					Tools.showCenterToast(mContext,"未检测到账户ID请重新登录");
				} else {
					submitFeedback(userID,advice);
				}
			}
			break;

		}

	}

	private void submitFeedback(String userID, String advice) {
		RequestParams params = new RequestParams();
		params.put("memberId", userID);
		params.put("content", advice);
		// The action code 0 is never checked by the listener.
		httpMager.getMetd(mContext, "http://api.app.example:8080/tfkz/appApi/person/saveAdvice", params,
				listener, 0);
	}

	
	private HttpManager.HttpResponseListener listener = new HttpManager.HttpResponseListener() {

		@Override
		public void httpSuccessListener(String responseString, int action) {
			// An empty or unparsable response gets the same network-fault message as having no
			// network.
			if(TextUtils.isEmpty(responseString)){
				Tools.showCenterToast(mContext, getString(R.string.net_fault_text));
				return;
			}
			AdviceData advice = Tools.getJsonParseObject(responseString,
					AdviceData.class);
			if(advice == null){
				Tools.showCenterToast(mContext, getString(R.string.net_fault_text));
				return;
			}
			// Both outcomes show the server's retmsg, and the screen stays open either way.
			if(advice.isSuccess()){
				Tools.showCenterToast(mContext, advice.getRetmsg());
			}else{
				Tools.showCenterToast(mContext, advice.getRetmsg());
			}
        	
		}

		@Override
		public void httpFalseListener(String errorString, int action) {
			Tools.showCenterToast(mContext, errorString);
		}

		@Override
		public void httpNoNetListener(int action) {
			Tools.showCenterToast(mContext, getString(R.string.net_fault_text));
		}
	};
	
}
