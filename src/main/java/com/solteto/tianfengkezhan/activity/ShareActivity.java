/*
 * Displays the share layout and sets its title to the share string; it does nothing else.
 */
package com.solteto.tianfengkezhan.activity;

import android.os.Bundle;
import android.widget.TextView;

import com.solteto.tianfengkezhan.R;
import com.solteto.tianfengkezhan.baseclass.BaseActivity;

/**
 * 类描述：分享
 */
public class ShareActivity extends BaseActivity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_share);
        ((TextView) findViewById(R.id.titlename_txt)).setText(R.string.share);

    }
}
