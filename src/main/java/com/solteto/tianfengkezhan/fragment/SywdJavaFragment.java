/*
 * Offers a button that opens JXInitActivity, first asking for WRITE_EXTERNAL_STORAGE on API 23 and
 * above through the JXPermissionUtil held in MainActivity's static field. The request passes this
 * fragment as callback, and onRequestPermissionsResult hands the system result to that util;
 * onGranted then opens the activity and onDenied shows a toast. Below API 23 the button opens the
 * activity directly.
 */
package com.solteto.tianfengkezhan.fragment;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.Toast;

import com.solteto.tianfengkezhan.MainActivity;
import com.solteto.tianfengkezhan.R;
import com.solteto.tianfengkezhan.baseclass.BaseFragment;
import com.jxccp.ui.utils.JXPermissionUtil;
import com.jxccp.ui.view.JXInitActivity;

public class SywdJavaFragment extends BaseFragment implements JXPermissionUtil.OnPermissionCallback {
	Activity mActivity;
	JXPermissionUtil mJXPermissionUtil;
	int requestCode = 1;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The util is read from MainActivity's static field when the fragment is created, so
		// MainActivity must have set it before this point.
		mJXPermissionUtil = MainActivity.mJXPermissionUtil;
		// The assignment compiles only because BaseFragment's mContext is an Activity, and the
		// permission request needs an Activity.
		mActivity = mContext;
	}

	@Override
	public View onInitView(LayoutInflater inflater, ViewGroup container) {
		View view = inflater
				.inflate(R.layout.fragment_sywd_v2, container, false);
		((Button) findView(view, R.id.btn_xzzxkf)).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Runtime permission requests exist from API 23 onward; on earlier versions the
				// permission is granted at install.
				if (Build.VERSION.SDK_INT >= 23) {
					String[] permissions = new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE};
					mJXPermissionUtil.requestPermissions(mActivity, requestCode, permissions, SywdJavaFragment.this);
				} else {
					startActivity(new Intent(mContext, JXInitActivity.class));
				}
			}
		});
		return view;
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		// The result goes to the shared util, which was given this fragment as its callback in the
		// request.
		mJXPermissionUtil.onRequestPermissionsResult(requestCode, permissions,
				grantResults);
	}

	/**
	 * 权限已授权回调
	 */
	public void onGranted() {
		// Runs once storage permission is granted and opens the same activity as the pre-23 path.
		startActivity(new Intent(mContext, JXInitActivity.class));
	}

	/**
	 * 权限被拒绝或取消回调
	 */
	public void onDenied() {
		Toast.makeText(mContext, "无法获取权限，请允许权限后重试", Toast.LENGTH_SHORT).show();
	}

}
