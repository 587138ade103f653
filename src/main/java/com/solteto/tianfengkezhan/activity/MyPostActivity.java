/*
 * Shows the "my posts" screen: it sets a fixed layout and fills the title text from a string
 * resource, with no other behavior.
 */
package com.solteto.tianfengkezhan.activity;

import android.os.Bundle;
import android.widget.TextView;

import com.solteto.tianfengkezhan.R;
import com.solteto.tianfengkezhan.baseclass.BaseActivity;

/** Description：我的帖子*/
public class MyPostActivity extends BaseActivity{
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_mypost);
		((TextView)findViewById(R.id.titlename_txt)).setText(getResources().getString(R.string.myPost));
	}
	
}
