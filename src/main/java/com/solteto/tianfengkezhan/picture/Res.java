/*
 * init keeps only the application context, so an activity passed in is not held by the static
 * field.
 */
package com.solteto.tianfengkezhan.picture;

import android.content.Context;

/**
 * 选图各页面共用的应用Context
 */
public class Res {
    public static Context context;

    public static void init(Context c) {
        context = c.getApplicationContext();
    }
}
