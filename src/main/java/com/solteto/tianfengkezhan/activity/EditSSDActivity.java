/*
 * Lets a member change their home city and county. The city spinner is filled from two resource
 * arrays of names and codes that share positions. Selecting a city clears the county choice and
 * asks the server for that city's counties with action 7. When the response arrives, the county
 * spinner is filled and defaults to its first entry. Confirm sends memberId, cityDm and qxDm with
 * action 1. On success, the chosen city and county names are saved to shared preferences and the
 * screen closes. The four code and name fields are shared state, written by the spinner listeners
 * and read by onClick and the response listener.
 */
package com.solteto.tianfengkezhan.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.solteto.tianfengkezhan.R;
import com.solteto.tianfengkezhan.adapter.SpinnerAdapter;
import com.solteto.tianfengkezhan.baseclass.BaseActivity;
import com.solteto.tianfengkezhan.data.CountyInfo;
import com.solteto.tianfengkezhan.data.GSDData;
import com.solteto.tianfengkezhan.data.HttpResult;
import com.solteto.tianfengkezhan.manager.HttpManager;
import com.solteto.tianfengkezhan.util.Tools;
import com.loopj.android.http.RequestParams;

import java.util.List;

public class EditSSDActivity extends BaseActivity implements View.OnClickListener {
	/**
	 * Shows the saved city name; the county TextView below shows the saved county name.
	 */
	private TextView register_spinner_region;
	private TextView register_spinner_county;
	/**
	 * Starting city code. setRegionSpinner selects the matching entry, which in turn loads that
	 * city's counties.
	 */
	private String cityDm = "370100";//市区代码
	/**
	 * Stays empty until a county list arrives; confirm refuses to save while it is empty.
	 */
	private String qxDm = "";//县区代码
	private String cityMc = "济南市";//市名称
	/**
	 * Only the county spinner's listener changes this; choosing a city leaves it unchanged.
	 */
	private String qxMc = "市中区";//县区名称
	private String mTishiStr = "";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_edit_ssd);
		initView();
		setRegionSpinner();
	}

	private void initView() {
		register_spinner_region = (TextView) findViewById(R.id.register_spinner_region);
		register_spinner_county = (TextView) findViewById(R.id.register_spinner_county);
		register_spinner_region.setText(mSharePreference.getString("sjxzqhMc", ""));
		register_spinner_county.setText(mSharePreference.getString("xzqhMc", ""));
		LinearLayout backBtn = (LinearLayout) findViewById(R.id.back_btn);
		backBtn.setOnClickListener(this);
		Button btnConfirm = (Button) findViewById(R.id.btn_confirm);
		btnConfirm.setOnClickListener(this);
		TextView titleTxt = (TextView) findViewById(R.id.titlename_txt);
		titleTxt.setText(getString(R.string.edit_ssd));
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_btn:
			back();
			break;
		// 保存
		case R.id.btn_confirm:
			// Blocks saving while no county list has loaded for the current city, or while that
			// list was empty.
			if (qxDm == null || qxDm.length() == 0) {
				Tools.showCenterToast(mContext, "请选择县区");
				break;
			}
			RequestParams params = new RequestParams();
			params.put("memberId", mSharePreference.getString("id", ""));
			params.put("cityDm", cityDm);//市区代码
			params.put("qxDm", qxDm);//县区代码
			
			httpMager.getMetd(mContext, "http://api.app.example:8080/tfkz/appApi/person/address/upd", params, listener, 1);
			break;
		}
	}
	
	
	private HttpManager.HttpResponseListener listener = new HttpManager.HttpResponseListener() {

		@Override
		public void httpSuccessListener(String responseString, int action) {
			// A null response or a result that is not successful is dropped without any message,
			// and no progress dialog is open here that would need closing.
			if (null != responseString) {
				HttpResult result = Tools.getJsonParseObject(responseString,
						HttpResult.class);
				if (result != null && result.isSuccess()) {
					// The action code tells replies apart: 1 is the address save from onClick, 7
					// is the county list for a selected city.
					switch (action) {
						case 1:{
							// The response is parsed a second time as GSDData only to read its
							// retmsg.
							String retmsg = Tools.getJsonParseObject(responseString, GSDData.class).getRetmsg();
							Tools.showCenterToast(mContext, retmsg);
							if(result.isSuccess()){
								mSharePreference.put("sjxzqhMc", cityMc);
								mSharePreference.put("xzqhMc", qxMc);
								mSharePreference.commit();
								register_spinner_region.setText(cityMc);
								register_spinner_county.setText(qxMc);
							}
							finish();
						}
							break;
						case 7:{
							// The county list arrives as a JSON array string in the result's extra
							// field.
							List<CountyInfo> counts = JSON.parseArray(result.extra, CountyInfo.class);
							setCountySpinner(counts);
						}
							break;
					}

				}
			}
			
		}

		@Override
		public void httpFalseListener(String errorString, int action) {
			Tools.showCenterToast(mContext, errorString);
		}

		@Override
		public void httpNoNetListener(int action) {
			Tools.showCenterToast(mContext, getString(R.string.net_fault_text));
		}
	};
	
	
	//地区选择
		private void setRegionSpinner() {
			View spinner = findViewById(R.id.qrregister_ll_spinner);
			spinner.setVisibility(View.VISIBLE);
			Spinner s = (Spinner) findViewById(R.id.qrregister_spinner_region);
			final String[] items = getResources().getStringArray(R.array.citys_name);// 顺序别打乱
			// Must match citys_name entry for entry: a spinner position p pairs items[p] with
			// values[p].
			final String[] values = getResources().getStringArray(R.array.citys_code);// 城市代码
			int length = values.length;
			SpinnerAdapter myAdapter = new SpinnerAdapter(mContext, items,
					R.layout.item_spinner);
			s.setAdapter(myAdapter);
			s.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
				@Override
				public void onItemSelected(AdapterView<?> parent, View v,
						int position, long id) {
					cityDm = values[position];
					cityMc = items[position];
					// Clearing the code and hiding the old county spinner stops a save from
					// pairing the new city with a county from the previous list while the new list
					// loads.
					qxDm = "";
					findViewById(R.id.qrregister_spinner_county).setVisibility(View.GONE);
					RequestParams params = new RequestParams();
					params.put("cityDm", cityDm);
					httpMager.getMetd(mContext, "http://api.app.example:8080/tfkz/appApi/person/loadCounty", params, listener, 7);
				}

				@Override
				public void onNothingSelected(AdapterView<?> parent) {

				}
			});
			// Moves the spinner to the position of the starting city code. If no code matches, the
			// spinner stays at position 0.
			for (int i = 0; i < length; i++) {
				if (cityDm.equals(values[i])) {
					s.setSelection(i);
					return;
				}
			}
		}
		
		//县区选择
		private void setCountySpinner(final List<CountyInfo> countys){
			// For a null or empty list the county spinner stays hidden and qxDm stays empty, so
			// saving remains blocked.
			if (countys != null && countys.size() > 0) {
				String[] items = new String[countys.size()];
				for (int i = 0; i < countys.size(); i++) {
					items[i] = countys.get(i).getMc();
				}
				Spinner s = (Spinner) findViewById(R.id.qrregister_spinner_county);
				s.setVisibility(View.VISIBLE);
				SpinnerAdapter myAdapter = new SpinnerAdapter(mContext, items,
						R.layout.item_spinner);
				s.setAdapter(myAdapter);
				// Picks the first county's code by default so a save works even if the user never
				// touches this spinner; the county name is not set here.
				qxDm = countys.get(0).getDm();//默认县区地址
				s.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
					@Override
					public void onItemSelected(AdapterView<?> parent, View v,
							int position, long id) {
						// Positions line up with items, which was built from countys in the same
						// order.
						qxDm = countys.get(position).getDm();
						qxMc = countys.get(position).getMc();
					}

					@Override
					public void onNothingSelected(AdapterView<?> parent) {

					}
				});
			}
		}
		
	private void back(){
		Intent intent = getIntent();
		// A result code of 0 is Activity.RESULT_CANCELED; the launching intent is returned as the
		// result data.
		setResult(0, intent);
		finish();
	}
}
