// Stands in for the Jiaxin customer-service SDK's JXInitActivity: says the online service is unavailable.
package com.jxccp.ui.view;

import android.app.Activity;
import android.os.Bundle;
import android.view.Gravity;
import android.widget.TextView;

public class JXInitActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView text = new TextView(this);
        text.setGravity(Gravity.CENTER);
        text.setTextSize(16);
        text.setText("在线客服暂不可用");
        setContentView(text);
    }
}
