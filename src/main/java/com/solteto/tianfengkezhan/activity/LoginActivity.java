/*
 * Checks the account and password fields, then sends a login request with the account and the
 * Tools.Md5 value of the password. A successful reply is parsed twice, first as HttpResult and
 * then as UserData from its extra field. The user is then stored through BaseApplication, and a
 * second request goes out with the stored user id. Both requests share one listener told apart by
 * action code, and any outcome of the second request finishes the screen with RESULT_OK.
 */
package com.solteto.tianfengkezhan.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.solteto.tianfengkezhan.R;
import com.solteto.tianfengkezhan.baseclass.BaseActivity;
import com.solteto.tianfengkezhan.baseclass.BaseApplication;
import com.solteto.tianfengkezhan.data.HttpResult;
import com.solteto.tianfengkezhan.data.UserData;
import com.solteto.tianfengkezhan.manager.HttpManager;
import com.solteto.tianfengkezhan.util.Constants;
import com.solteto.tianfengkezhan.util.Tools;
import com.solteto.tianfengkezhan.util.UmUtils;
import com.loopj.android.http.RequestParams;

/**
 * 登录
 */
public class LoginActivity extends BaseActivity implements View.OnClickListener {

	/**
	 * Action codes for the shared listener; HTTP_LOGIN_SUCCESS tags the follow-up request sent
	 * after a good login.
	 */
	private static final int HTTP_LOGIN = 0;
	private static final int HTTP_LOGIN_SUCCESS = 1;

	private EditText mAccountEt;
	private EditText mPasdEt;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login);
		setTopTitle(getString(R.string.login_title));
		mAccountEt = findView(R.id.login_et_account);
		mPasdEt = findView(R.id.login_et_pasd);
		findViewById(R.id.login_btn_submit).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.login_btn_submit:
			String account = mAccountEt.getText().toString().trim();
			// Only the account is trimmed; spaces around the password are kept.
			String pasd = mPasdEt.getText().toString();
			// The account is checked first, so only one toast appears, naming the first empty
			// field.
			if (TextUtils.isEmpty(account)) {
				Tools.showCenterToast(mContext, getString(R.string.login_account_empty));
			} else if (TextUtils.isEmpty(pasd)) {
				Tools.showCenterToast(mContext, getString(R.string.login_pasd_empty));
			} else {
				RequestParams params = new RequestParams();
				params.put("account", account);
				params.put("password", Tools.Md5(pasd));
				httpMager.getMetd(mContext, Constants.Login, params, listener, HTTP_LOGIN);
			}
			break;
		}
	}

	private void loginSuccess(UserData userData) {
		BaseApplication.getInstance().saveUserInfo(userData, mPasdEt.getText().toString());
		BaseApplication.getInstance().setUserData(userData);
		// Read through mSharePreference after saveUserInfo's synchronous commit, so this must stay
		// after that call; a missing id yields an empty string.
		String id = mSharePreference.getString(Constants.LoginUserInfo.USER_ID, "");
		BaseApplication.getInstance().setAlias(id);
		UmUtils.onProfileSignIn(id);
		RequestParams params = new RequestParams();
		params.put("memberId", id);
		httpMager.getMetd(mContext, Constants.DeviceIdList, params, listener, HTTP_LOGIN_SUCCESS);
	}

	private void back() {
		setResult(RESULT_OK);
		finish();
	}

	private HttpManager.HttpResponseListener listener = new HttpManager.HttpResponseListener() {

		@Override
		public void httpSuccessListener(String responseString, int action) {
			// The follow-up's body is not read; any reply finishes the screen.
			if (action == HTTP_LOGIN_SUCCESS) {
				back();
				return;
			}
			// A null body or a null parse result shows the generic failure toast.
			HttpResult result = responseString == null ? null
					: Tools.getJsonParseObject(responseString, HttpResult.class);
			if (result == null) {
				Tools.showCenterToast(mContext, getString(R.string.request_false_msg));
			} else if (result.isSuccess()) {
				UserData userData = Tools.getJsonParseObject(result.extra, UserData.class);
				if (userData != null) {
					loginSuccess(userData);
				} else {
					Tools.showCenterToast(mContext, getString(R.string.request_false_msg));
				}
			} else {
				// When the server reports failure, its own retmsg is shown.
				Tools.showCenterToast(mContext, result.retmsg);
			}
		}

		@Override
		public void httpFalseListener(String errorString, int action) {
			// A failed follow-up still finishes the screen, since the login has already been
			// stored.
			if (action == HTTP_LOGIN_SUCCESS) back();
			else Tools.showCenterToast(mContext, getString(R.string.request_false_msg));
		}

		@Override
		public void httpNoNetListener(int action) {
			if (action == HTTP_LOGIN_SUCCESS) back();
			else Tools.showCenterToast(mContext, getString(R.string.net_fault_text));
		}
	};
}
