/*
 * Dialog with a message line, a horizontal progress bar and a percentage label, built around an
 * AlertDialog.Builder. Buttons and the title go on the builder before show(). show() creates the
 * dialog and keeps it for setTitle and cancel. setProgress and setMessage change the views
 * directly, so they work before or after showing.
 */
package com.solteto.tianfengkezhan.widget;

import android.app.Activity;
import android.support.v7.app.AlertDialog;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * 带横向进度条的对话框（下载用），按钮通过getBuilder()添加
 */
public class MDProgressDialog {
    private AlertDialog.Builder mBuilder;
    private AlertDialog mDialog;
    private ProgressBar mProgressBar;
    private TextView mMessageTv, mPercentTv;

    public MDProgressDialog(Activity activity) {
        int pad = (int) (20 * activity.getResources().getDisplayMetrics().density);
        LinearLayout layout = new LinearLayout(activity);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setPadding(pad, pad / 2, pad, 0);
        mMessageTv = new TextView(activity);
        mProgressBar = new ProgressBar(activity, null, android.R.attr.progressBarStyleHorizontal);
        mPercentTv = new TextView(activity);
        mPercentTv.setGravity(android.view.Gravity.RIGHT);
        layout.addView(mMessageTv);
        layout.addView(mProgressBar);
        layout.addView(mPercentTv);
        mBuilder = new AlertDialog.Builder(activity).setView(layout);
        setProgress(0);
    }

    public void setMax(int max) {
        mProgressBar.setMax(max);
        // Recomputes the percentage for the current progress against the new maximum.
        setProgress(mProgressBar.getProgress());
    }

    public void setProgress(int progress) {
        mProgressBar.setProgress(progress);
        int max = mProgressBar.getMax();
        // Multiplying as long avoids int overflow for large byte counts. For example, 512 of 2048
        // gives 25%. A maximum of 0 shows 0% instead of dividing by zero.
        mPercentTv.setText((max > 0 ? (int) (progress * 100L / max) : 0) + "%");
    }

    public void setTitle(String title) {
        // Also set on the builder so a later show() uses the latest title.
        mBuilder.setTitle(title);
        if (mDialog != null) {
            mDialog.setTitle(title);
        }
    }

    public void setMessage(String message) {
        mMessageTv.setText(message);
    }

    public AlertDialog.Builder getBuilder() {
        return mBuilder;
    }

    public AlertDialog show() {
        mDialog = mBuilder.show();
        return mDialog;
    }

    public void cancel() {
        if (mDialog != null) {
            mDialog.cancel();
        }
    }
}
