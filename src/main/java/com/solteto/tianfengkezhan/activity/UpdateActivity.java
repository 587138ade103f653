/*
 * Asks the user to install a new version, using the url, ver and flag extras from the launching
 * intent. update opens the url with ACTION_VIEW and closes the screen. wait closes the screen and,
 * if the box is ticked, first stores ver as the version to skip.
 */
package com.solteto.tianfengkezhan.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;

import com.solteto.tianfengkezhan.R;
import com.solteto.tianfengkezhan.baseclass.BaseActivity;

/**
 * 软件更新
 *
 */
public class UpdateActivity extends BaseActivity {
	private boolean flag;
	private String url;
	private int ver;

	private CheckBox checkBox;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_update);
		Intent intent=getIntent();
		url=intent.getStringExtra("url");
		ver=intent.getIntExtra("ver", 0);
		checkBox=(CheckBox)findViewById(R.id.checkbox);

		flag=intent.getBooleanExtra("flag", false);
		// When flag is true the checkbox is hidden, so wait cannot save a skip.
		if(flag){
			checkBox.setVisibility(View.GONE);
		}else{
			checkBox.setVisibility(View.VISIBLE);
		}
	}


	/**
	 * 取消升级
	 */
	public void wait(View view) {
		if(checkBox.isChecked()){
			save();
		}
		finish();
	}
	
	/**
	 * 下载
	 */
	public void update(View view) {
		if(url!=null){
			// If no app can open the url, the exception is swallowed and the screen still closes.
			try{
				Intent it = new Intent();
				it.setAction(Intent.ACTION_VIEW);
				it.setData(Uri.parse(url));
				startActivity(it);
			}catch(Exception e){
				
			}
		}
		finish();
	}
	public void save(){
		// Writes ver under "noupdatever" in the private "user_Share" preferences; commit writes
		// synchronously.
		SharedPreferences sp = getSharedPreferences("user_Share",MODE_PRIVATE);
		SharedPreferences.Editor edit =sp.edit();
		edit.putInt("noupdatever", ver);
		edit.commit();
	}
}
