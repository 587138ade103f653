/*
 * Lets a signed-in member change their password. Three fields hold the old password, the new one
 * and its confirmation, and they are checked locally when confirm is tapped. If they pass, the
 * member id from shared preferences and MD5 hashes of the old and new passwords go to the server
 * through httpMager with action 1. The listener closes the progress dialog on every outcome. On
 * success it stores the new password text under "pasd" and closes the screen; otherwise it asks
 * the user to log in again or shows the server's message.
 */
package com.solteto.tianfengkezhan.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solteto.tianfengkezhan.R;
import com.solteto.tianfengkezhan.baseclass.BaseActivity;
import com.solteto.tianfengkezhan.data.HttpResult;
import com.solteto.tianfengkezhan.manager.HttpManager;
import com.solteto.tianfengkezhan.util.Tools;
import com.solteto.tianfengkezhan.widget.MyDialog;
import com.loopj.android.http.RequestParams;

public class EditPasdActivity extends BaseActivity implements View.OnClickListener{
	/**
	 * Old password; only its MD5 hash is sent.
	 */
	private EditText mEditone;
	/**
	 * New password, checked for length and then sent hashed and saved locally on success.
	 */
	private EditText mEditTwo;
	private EditText mEditThr;
	private String mTishiStr = "";
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_edit_pasd);
		initView();
	}

	private void initView() {
		mEditone = (EditText) findViewById(R.id.edit_one);
		mEditTwo = (EditText) findViewById(R.id.edit_two);
		mEditThr = (EditText) findViewById(R.id.edit_thr);
		LinearLayout backBtn = (LinearLayout)findViewById(R.id.back_btn);
		backBtn.setOnClickListener(this);
		Button btnConfirm = (Button) findViewById(R.id.btn_confirm);
		btnConfirm.setOnClickListener(this);
		TextView titleTxt =(TextView)findViewById(R.id.titlename_txt);
		titleTxt.setText(getString(R.string.edit_pasd));
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_btn:
			finish();
			break;
		//修改密码	
		case R.id.btn_confirm:
			 mTishiStr  = "请输入";
			 // Validation runs only when all three fields are non-empty. Otherwise the else branch
			 // reports the first empty field, in the order old, new, confirm, and returns, so the
			 // request is never sent with a blank field.
			 if(!"".equals(mEditone.getText().toString())
	         		&& !"".equals(mEditTwo.getText().toString())
	         		&& !"".equals(mEditThr.getText().toString())){
				 // The upper bound uses trimmed text but the lower bound below uses raw length, so
				 // "     a" (five spaces and a letter) counts as 6 and passes the minimum.
				 if(mEditTwo.getText().toString().trim().length() > 20){
					 Tools.showCenterToast(mContext, getString(R.string.pwd_length, 20));
					 return;
				 }
				if(mEditTwo.getText().toString().length() < 6){
					Tools.showCenterToast(mContext, getString(R.string.pasd_length_min));
					return;
				}
				// Exact comparison with no trimming, so a trailing space in only one field is
				// treated as a mismatch.
				if(!mEditTwo.getText().toString().equals(mEditThr.getText().toString())){
					Tools.showCenterToast(mContext, "两次新密码不一致，请重新输入");
					return;
				}
			 }else{
				 if("".equals(mEditone.getText().toString())){
		        		Tools.showCenterToast(mContext, getString(R.string.pasd_old));
		        		return;
		        	}
		        	if("".equals(mEditTwo.getText().toString())){
		        		Tools.showCenterToast(mContext, getString(R.string.pasd_new));
		        		return;
		        	}
		        	if("".equals(mEditThr.getText().toString())){
		        		Tools.showCenterToast(mContext, getString(R.string.pasd_confirm));
		        		return;
		        	}
			 }
			// Reached only after every check above has passed, because each failing path returns
			// first.
			getEditFromHttp();
			break;
		}
	}
	
	private void getEditFromHttp() {
		// Each of the three listener callbacks dismisses this progress dialog.
		Tools.showProgress(mContext, mContext.getString(R.string.progress_request_msg));
		RequestParams params = new RequestParams();
		// An empty string is sent as memberId if no "id" has been stored.
		params.put("memberId", mSharePreference.getString("id", ""));
		params.put("oldPassword", Tools.Md5(mEditone.getText().toString()));
		params.put("newPassword", Tools.Md5(mEditTwo.getText().toString()));
		
		httpMager.getMetd(mContext, "http://api.app.example:8080/tfkz/appApi/person/password/update", params, listener, 1);
		
	}
	
	private HttpManager.HttpResponseListener listener  = new HttpManager.HttpResponseListener(){

		@Override
		public void httpSuccessListener(String responseString, int action) {
			Tools.dismissProgress();
			if(null != responseString){
				HttpResult result = Tools.getJsonParseObject(responseString,
						HttpResult.class);
				if(result != null && result.isSuccess()){
					Tools.showCenterToast(mContext, "密码修改成功");
					// Reads the new-password field when the response arrives, not when the request
					// was sent.
					mSharePreference.put("pasd", mEditTwo.getText().toString());
					finish();
				}else if (result != null && result.isNotLogin()){
					// The session is reported as not logged in, so a login dialog is shown instead
					// of a toast.
					MyDialog.goLoginDialog(mContext,mContext.getString(R.string.please_signin_angin),mContext.getString(R.string.confirm));
				}else if (result != null){
					Tools.showCenterToast(mContext, result.retmsg);
				}
			}
		}

		@Override
		public void httpFalseListener(String errorString, int action) {
			Tools.dismissProgress();
			Tools.showCenterToast(mContext, errorString);
		}

		@Override
		public void httpNoNetListener(int action) {
			Tools.dismissProgress();
			Tools.showCenterToast(mContext, getString(R.string.net_fault_text));
		}
	};
}
