/*
 * Watches for SMS changes and fills a verification-code field from the newest matching inbox
 * message. The constructor loads the body pattern from resources and registers a permission
 * listener on the activity. A grant triggers readSms; a denial or a rationale shows a toast.
 * onChange reads the inbox at once when checkPermission allows it. readSms keeps the text before
 * the message's first full-width comma, strips every non-digit and puts the result into the
 * EditText.
 */
package com.solteto.tianfengkezhan.util;

import android.Manifest;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;
import android.widget.EditText;

import com.solteto.tianfengkezhan.R;
import com.solteto.tianfengkezhan.baseclass.BaseActivity;
import com.solteto.tianfengkezhan.baseclass.BasePermissionActivity;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 获取短信内容
 * 
 */
public class GetSmsContent extends ContentObserver {
	public final String SMS_URI_INBOX = "content://sms/inbox";// 收件箱
	private String SMS_BODY;// 短信内容
	private BaseActivity activity = null;
	private String smsContent = "";// 短信内容
	private EditText verifyText = null;// 输入框

	public GetSmsContent(final BaseActivity activity, Handler handler,
			EditText verifyText) {
		super(handler);
		this.activity = activity;
		this.verifyText = verifyText;
		// This string is the argument of the LIKE filter, so it may carry % or _ wildcards.
		SMS_BODY = activity.getResources().getString(R.string.sms_body);
		activity.setOnRunTimePermissionListener(new BasePermissionActivity.OnRunTimePermissionListener() {
			@Override
			public void onPermissionsGranted(int requestCode) {
				readSms();
			}

			@Override
			public void onPermissionsDenied(int requestCode, String[] perms) {
				Tools.showCenterToast(activity.getResources().getString(R.string.sms_body));
			}

			@Override
			public void onShowRequestRationale(int requestCode, String[] perms) {
				Tools.showCenterToast(activity.getResources().getString(R.string.sms_body));
			}
		});
	}

	@Override
	public void onChange(boolean selfChange) {
		super.onChange(selfChange);
		// readSms only runs here when checkPermission returns true; otherwise it runs only if the
		// activity later reports a grant to the listener.
		if (activity.checkPermission(1, Manifest.permission.READ_SMS)) {
			readSms();
		}
	}

	private void readSms() {
		// Sorting by date descending makes the first row the newest matching message.
		Cursor cursor = activity.managedQuery(Uri.parse(SMS_URI_INBOX),
				new String[] { "_id", "address", "body", "read" },
				"body like ?", new String[] { SMS_BODY }, "date desc");
		if (cursor != null) {
			cursor.moveToFirst(); // 最新短信
			// moveToFirst returns false on an empty cursor, so when no message matches, the field
			// is left untouched.
			if (cursor.moveToFirst()) {
				String body = cursor.getString(cursor // 短信内容
						.getColumnIndex("body"));
				System.out.println("smsbody=======================" + body);
				// The body must contain a full-width comma; without one, indexOf returns -1 and
				// substring throws.
				String s = body.substring(0, body.indexOf("，"));
				// For example, "Code 4821，valid 5 min" is cut to "Code 4821" and then to "4821".
				Pattern p = Pattern.compile("[^0-9]");
				Matcher m = p.matcher(s.toString());
				smsContent = m.replaceAll("").trim().toString();
				// Only a non-empty code is written, and the text cursor is moved to its end.
				if (verifyText != null && smsContent != null && !"".equals(smsContent)) {
					verifyText.setText(smsContent);
					verifyText.setSelection(smsContent.length());
				}
			}
		}
	}

}
