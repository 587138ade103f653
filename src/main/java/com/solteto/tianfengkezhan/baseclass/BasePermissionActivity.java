/*
 * Base activity for runtime permissions: checkPermission sorts the requested permissions into
 * granted, directly requestable and previously refused, then either reports success, asks the
 * system, or hands the refused ones to a listener so it can explain them. The system's answer
 * arrives in onRequestPermissionsResult, which reports all-granted or the denied subset to the
 * same listener under the caller's request code. A subclass that implements the listener interface
 * is registered automatically in onCreate.
 */
package com.solteto.tianfengkezhan.baseclass;

import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;

import java.util.ArrayList;
import java.util.List;

public abstract class BasePermissionActivity extends AppCompatActivity {

	private OnRunTimePermissionListener onRunTimePermissionListener;


	public void setOnRunTimePermissionListener(OnRunTimePermissionListener onRunTimePermissionListener) {
		this.onRunTimePermissionListener = onRunTimePermissionListener;
	}

	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		if (this instanceof OnRunTimePermissionListener) {
			// A later call to setOnRunTimePermissionListener replaces this registration; with no
			// listener, the rationale and result callbacks are skipped.
			setOnRunTimePermissionListener((OnRunTimePermissionListener) this);
		}
	}


	/**
	 * 检查权限
	 *
	 * @param requestCode
	 * @param permissions
	 * @return true：表示所有权限已经授权，false：表示有一个或一个以上权限未授权
	 */
	public boolean checkPermission(int requestCode, String... permissions) {
		// 版本判断
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
			// Below Android M permissions are granted at install, so there is nothing to check or
			// request.
			return true;
		}

		List<String> rejectedPermissions = new ArrayList<>();   //之前被拒绝过、需展示申请理由的权限集合
		List<String> unAppliedPermissions = new ArrayList<>();  //无需展示理由、直接申请的权限集合

		// 逐个判断目标权限的授权情况
		for (String permission : permissions) {
			if (checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {          //未授权
				if (shouldShowRequestPermissionRationale(permission))  //之前被拒绝过，需展示申请理由
					rejectedPermissions.add(permission);
				else
					unAppliedPermissions.add(permission);
			}
		}


		if (unAppliedPermissions.isEmpty() && rejectedPermissions.isEmpty()) { // 全部权限都已获取
			return true;
		} else if (!unAppliedPermissions.isEmpty() && rejectedPermissions.isEmpty()) {   //仅有直接申请的权限
			//请求全部未授权的权限
			requestPermissions(unAppliedPermissions.toArray(new String[0]), requestCode);
		} else if (onRunTimePermissionListener != null) {   //存在需展示理由的权限，交由onShowRequestRationale处理
			// When any permission needs a rationale, only those are passed on and the directly
			// requestable ones are not requested in this call; the listener is expected to explain
			// and check again.
			onRunTimePermissionListener.onShowRequestRationale(requestCode, rejectedPermissions.toArray(new String[0]));
		}

		// False means the caller must wait for a callback rather than proceed.
		return false;
	}


	@Override
	public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		// Empty arrays mean the request was interrupted, so no listener method is called.
		if (permissions.length == 0 || grantResults.length == 0) {   //申请被中断，无结果
			return;
		}
		List<String> deniedPermissions = new ArrayList<>(); //被拒绝权限

		//遍历检查申请结果
		for (int i = 0; i < permissions.length; i++) {
			// grantResults is indexed in step with permissions; for example permissions [CAMERA,
			// LOCATION] with results [GRANTED, DENIED] leads to onPermissionsDenied with
			// [LOCATION] only.
			if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
				deniedPermissions.add(permissions[i]);
			}
		}

		if (deniedPermissions.isEmpty()) {   //无拒绝权限
			if (onRunTimePermissionListener != null)
				onRunTimePermissionListener.onPermissionsGranted(requestCode);
		} else {    // 拒绝权限
			if (onRunTimePermissionListener != null)
				onRunTimePermissionListener.onPermissionsDenied(requestCode, deniedPermissions.toArray(new String[0]));
		}
	}


	public interface OnRunTimePermissionListener {

		/**
		 * 权限拒绝时回调
		 *
		 * @param requestCode
		 * @param deniedPermissions
		 */
		void onPermissionsDenied(int requestCode, String[] deniedPermissions);

		/**
		 * 权限通过时回调
		 *
		 * @param requestCode
		 */
		void onPermissionsGranted(int requestCode);

		/**
		 * 提示用户出现权限申请理由
		 *
		 * @param requestCode
		 * @param rejectedPermissions
		 */
		void onShowRequestRationale(int requestCode, String[] rejectedPermissions);

	}


}
