// Stands in for xUtils' LogUtils: error lines go to the Android log.
package com.lidroid.xutils.util;

import android.util.Log;

public final class LogUtils {
    private LogUtils() {
    }

    public static void e(String content) {
        Log.e("xUtils", content);
    }
}
