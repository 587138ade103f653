/*
 * Confirmation dialogs that share one layout through show(): a message, a cancel button that only
 * dismisses, and an OK button that dismisses and then runs the given action. The three public
 * entries differ only in their texts and in that action. One opens the login screen. One finishes
 * the context when it is an Activity. One opens the member page URL through WebViewActivity.
 */
package com.solteto.tianfengkezhan.widget;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.solteto.tianfengkezhan.R;
import com.solteto.tianfengkezhan.activity.LoginActivity;
import com.solteto.tianfengkezhan.activity.WebViewActivity;
import com.solteto.tianfengkezhan.util.Constants;

/**
 * 常用的提示对话框
 */
public class MyDialog {

    /** 提示登录，确定后打开登录页 */
    public static void goLoginDialog(final Context context, String msg, String okText) {
        show(context, msg, okText, new Runnable() {
            @Override
            public void run() {
                context.startActivity(new Intent(context, LoginActivity.class));
            }
        });
    }

    /** 退出确认，确定后关闭页面退出应用 */
    public static void exitDialog(final Context context, String msg, String okText) {
        show(context, msg, okText, new Runnable() {
            @Override
            public void run() {
                // With a context that is not an Activity, confirming only closes the dialog.
                if (context instanceof Activity) {
                    ((Activity) context).finish();
                }
            }
        });
    }

    /** 仅会员可用，确定后打开开通会员页 */
    public static void goOpenVip(final Activity activity) {
        show(activity, activity.getString(R.string.widget_open_vip_msg), activity.getString(R.string.widget_open_vip),
                new Runnable() {
                    @Override
                    public void run() {
                        WebViewActivity.startWebLoginActivity(activity, Constants.myVipUrl);
                    }
                });
    }

    private static void show(Context context, String msg, String okText, final Runnable onConfirm) {
        // Inflated without a parent because BaseDialog receives the view itself.
        View view = LayoutInflater.from(context).inflate(R.layout.activity_dialog_login, null);
        final BaseDialog dialog = new BaseDialog(context, view, R.style.dialog_style);
        ((TextView) view.findViewById(R.id.tishi_tv)).setText(msg);
        Button okBtn = (Button) view.findViewById(R.id.au_login);
        okBtn.setText(okText);
        view.findViewById(R.id.au_cancle).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        okBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is closed before the action runs, so it is not left open behind a
                // newly started screen.
                dialog.dismiss();
                onConfirm.run();
            }
        });
        dialog.show();
    }
}
