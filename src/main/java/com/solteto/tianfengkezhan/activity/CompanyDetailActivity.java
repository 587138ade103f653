/*
 * Read-only view of a company's name, tax number, region and taxpayer type, all taken from launch
 * extras under the same keys AddCompanyActivity reads. The edit button is hidden, so the back
 * button is the only handled click, and it returns result code 0 with the launching intent.
 * onActivityResult refreshes the name and tax number from any result with code 0 that carries
 * data, matching the extras AddCompanyActivity puts on its edit result.
 */
package com.solteto.tianfengkezhan.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solteto.tianfengkezhan.R;
import com.solteto.tianfengkezhan.baseclass.BaseActivity;

/**
 * 企业详情
 */
public class CompanyDetailActivity extends BaseActivity implements View.OnClickListener {

	private String mCompanyId = "";
	private String mCompanyName = "";
	private String mCompanyTaxNum = "";

	private TextView mCompanyNameEdit;
	private TextView mCompanyTaxNumEdit;
	private TextView mEditBtn;

	private TextView tvDq;	//地区
	private TextView tvLx;	//类型
	
	private String sjxzqhDm; //市级行政区划代码
	private String sjxzqhMc;	//市级行政区划名称
	private String xzqhDm;		//行政区划代码
	private String xzqhMc;	//行政区划名称
	private String type;	//纳税人类型
	
	String[] lxs;	//类型数组
	String[] lxCodes;	//类型code数组
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_company_detail);
		mCompanyId = getIntent().getStringExtra("companyId");
		mCompanyName = getIntent().getStringExtra("companyName");
		mCompanyTaxNum = getIntent().getStringExtra("companyTaxNum");
		// Loaded before initView, which needs them to turn type into a display name.
		lxs = getResources().getStringArray(R.array.nsrlx_name);
		lxCodes = getResources().getStringArray(R.array.nsrlx_code);
		
		sjxzqhDm = getIntent().getStringExtra("sjxzqhDm");
		sjxzqhMc = getIntent().getStringExtra("sjxzqhMc");
		xzqhDm = getIntent().getStringExtra("xzqhDm");
		xzqhMc = getIntent().getStringExtra("xzqhMc");
		type = getIntent().getStringExtra("typetype");
		initView();
	}
	
	private void initView() {
		mCompanyNameEdit = (TextView) findViewById(R.id.tv_company_name);
		mCompanyTaxNumEdit = (TextView) findViewById(R.id.tv_company_taxnum);
		mEditBtn = (TextView) findViewById(R.id.edit_btn);
		mEditBtn.setVisibility(View.GONE);
		mEditBtn.setText(mContext.getString(R.string.edit));
		mEditBtn.setOnClickListener(this);
		LinearLayout backBtn = (LinearLayout) findViewById(R.id.back_btn);
		backBtn.setOnClickListener(this);

		((TextView) findViewById(R.id.titlename_txt))
				.setText(getString(R.string.detail_company));
		mCompanyNameEdit.setText(mCompanyName);
		mCompanyTaxNumEdit.setText(mCompanyTaxNum);
		
		tvDq = (TextView)findViewById(R.id.tv_company_dq);
		tvLx = (TextView)findViewById(R.id.tv_company_lx);
		
		// Region text appears only when a county code is present, shown as city name then county
		// name.
		if(!TextUtils.isEmpty(xzqhDm))
		{
			tvDq.setText(sjxzqhMc + xzqhMc);
		}
		
		if(!TextUtils.isEmpty(type))
		{
			// Same lookup as in AddCompanyActivity: the default index is 0, and the last code that
			// ends type wins.
			int number = 0;
			
			for(int i = 0; i < lxCodes.length; i++)
			{
				if(type.endsWith(lxCodes[i]))
				{
					number = i;
				}
			}
			tvLx.setText(lxs[number]);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_btn:
			// The unchanged launching intent is returned so the caller receives result code 0.
			Intent intent = getIntent();
			setResult(0, intent);
			finish();
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		if (resultCode == 0 && data != null) {
			mCompanyNameEdit.setText(data.getStringExtra("companyName"));
			mCompanyTaxNumEdit.setText(data.getStringExtra("companyTaxNum"));
		}
	}
}
