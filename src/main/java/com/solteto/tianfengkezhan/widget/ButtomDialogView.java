/*
 * A dialog in the MyBottomDialog style that sits at the bottom of the screen, spans its full width
 * and wraps its content's height. The two-argument constructor turns on both cancel flags. The
 * other constructor lets the caller choose each one, and the flags are stored until the dialog is
 * created.
 */
package com.solteto.tianfengkezhan.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import com.solteto.tianfengkezhan.R;

/**
 * Description:<br>
 * 底部弹出对话框 <br>
 */
public class ButtomDialogView extends Dialog {
    private Context context;
    private View view;
    private boolean iscancelable;//是否可取消对话框
    private boolean isBackCancelable;//是否点击dialog外关闭对话框
    public ButtomDialogView(Context context,View view) {
        this(context,view,true,true);
    }
    public ButtomDialogView(Context context,View view,boolean iscancelable,boolean isBackCancelable) {
        super(context, R.style.MyBottomDialog);
        this.context=context;
        this.view=view;
        this.iscancelable=iscancelable;
        this.isBackCancelable=isBackCancelable;
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The view and both flags are applied only here, when the dialog is first created, and no
        // setters change them afterwards.
        setContentView(view);

        setCancelable(iscancelable);
        setCanceledOnTouchOutside(isBackCancelable);


        Window win = this.getWindow();
        if(win != null) {
            win.setGravity(Gravity.BOTTOM);
            WindowManager.LayoutParams layoutParams = win.getAttributes();
            layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
            layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            win.setAttributes(layoutParams);
        }

    }
}
