/*
 * A dialog that takes a content view and a style and centres itself on screen. Its width is given
 * in dp and turned into pixels by the screen density, so 300 dp at density 2.0 becomes 600 px.
 * Only the width and gravity are written into the window attributes.
 */
package com.solteto.tianfengkezhan.widget;

import android.app.Dialog;
import android.content.Context;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

/**
 * Description:<br>
 * 对话框基类 <br>
 */
public class BaseDialog extends Dialog {
    private static int default_width = 300;
    private static int default_height = 270;

    public BaseDialog(Context context, View layout, int style) {
        this(context, default_width, default_height, layout, style);
    }

    public BaseDialog(Context context, int width, int height, View layout, int style) {
        super(context, style);
        setContentView(layout);
        float d = getDensity(context);
        Window window = this.getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        params.width = (int) (width * d);
        params.gravity = Gravity.CENTER;
        window.setAttributes(params);
    }

    private float getDensity(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        return dm.density;
    }
}
