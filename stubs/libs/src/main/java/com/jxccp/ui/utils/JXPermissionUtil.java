// Stands in for the Jiaxin customer-service SDK's JXPermissionUtil: asks for missing permissions and calls back granted or denied.
package com.jxccp.ui.utils;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;

public class JXPermissionUtil {
    private int requestCode;
    private OnPermissionCallback callback;

    public void requestPermissions(Activity activity, int requestCode, String[] permissions, OnPermissionCallback callback) {
        List<String> missing = new ArrayList<>();
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) missing.add(permission);
        }
        if (missing.isEmpty()) {
            callback.onGranted();
            return;
        }
        this.requestCode = requestCode;
        this.callback = callback;
        ActivityCompat.requestPermissions(activity, missing.toArray(new String[0]), requestCode);
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (callback == null || requestCode != this.requestCode) return;
        OnPermissionCallback done = callback;
        callback = null;
        for (int result : grantResults) {
            if (result != PackageManager.PERMISSION_GRANTED) {
                done.onDenied();
                return;
            }
        }
        if (grantResults.length > 0) done.onGranted();
        else done.onDenied();
    }

    public interface OnPermissionCallback {
        void onGranted();

        void onDenied();
    }
}
