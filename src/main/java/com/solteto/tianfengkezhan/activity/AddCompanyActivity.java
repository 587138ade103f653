/*
 * Screen for binding a new company to the logged-in member or editing an existing one, chosen by
 * the "type" extra (0 adds, any other value edits). Launch extras prefill the name, tax number,
 * region and taxpayer type. The region and type buttons open bottom popups built from resource
 * string arrays, and picking a city sends a county-list request whose reply fills the popup's
 * second list. Every HTTP call shares one response listener and is told apart by its tag: 0 add, 1
 * edit, 7 county list. A successful add or edit sets result code 0 and finishes.
 */
package com.solteto.tianfengkezhan.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.solteto.tianfengkezhan.R;
import com.solteto.tianfengkezhan.baseclass.BaseActivity;
import com.solteto.tianfengkezhan.data.CountyInfo;
import com.solteto.tianfengkezhan.data.HttpResult;
import com.solteto.tianfengkezhan.manager.HttpManager;
import com.solteto.tianfengkezhan.util.Tools;
import com.solteto.tianfengkezhan.widget.MyDialog;
import com.loopj.android.http.RequestParams;

import java.util.List;

/**
 * 添加企业
 */
public class AddCompanyActivity extends BaseActivity implements View.OnClickListener {

	private String mCompanyId = "";
	private String mCompanyName = "";
	private String mCompanyTaxNum = "";
	private String mCompanyTaxPwd = "";
	private int mType = 0; // 0:添加企业   1:修改企业
	
	private EditText mCompanyNameEdit;
	private EditText mCompanyTaxNumEdit;
	private EditText mCompanyTaxPwdEdit;
	
	/**
	 * Type popup, kept in a field so onClick and onKeyDown can tell whether it is showing and
	 * dismiss it.
	 */
	private PopupWindow pop = null;
	/**
	 * Region popup holding a city list and a county list; it is toggled and dismissed the same way
	 * as pop.
	 */
	private PopupWindow popDq = null;
	
	private Button btnDq;   //地区
	private Button btnLx;	//类型
	
	/**
	 * Defaults for the region; onCreate overwrites all four from the launch intent, leaving null
	 * where an extra is absent.
	 */
	private String cityDm = "370100";
	private String qxDm = "";
	private String cityMc = "济南市";
	private String qxMc = "市中区";
	private String lx;		//税务登记类型代码
	
	/**
	 * Used as parallel arrays: index i of lxs names the code at index i of lxCodes, and citys and
	 * cityCodes pair up the same way.
	 */
	String[] lxs;	//类型数组
	String[] lxCodes;	//类型code数组
	String[] citys;	//地区数组
	String[] cityCodes;	//地区code数组
	
	private ListView listView2;	//地区二级菜单
	List<CountyInfo> countys;	//地区二级数据
	
	/**
	 * Screen height in pixels, measured in initView; the region popup is made half this tall.
	 */
	int height;
	
	/**
	 * Window alphas: full opacity, and the dimmed level used while a popup is open.
	 */
	public static final float ALPHA_1 = 1.0f;
	public static final float ALPHA_5 = 0.4f;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_add_company);
		// Any value other than 0 selects edit mode.
		mType = getIntent().getIntExtra("type", 0);
		mCompanyId = getIntent().getStringExtra("companyId");
		mCompanyName = getIntent().getStringExtra("companyName");
		mCompanyTaxNum = getIntent().getStringExtra("companyTaxNum");
		
		// These replace the field defaults; getStringExtra returns null for a missing extra, which
		// the TextUtils.isEmpty checks in initView tolerate.
		cityDm = getIntent().getStringExtra("sjxzqhDm");
		cityMc = getIntent().getStringExtra("sjxzqhMc");
		qxDm = getIntent().getStringExtra("xzqhDm");
		qxMc = getIntent().getStringExtra("xzqhMc");
		lx = getIntent().getStringExtra("typetype");
		
		// Loaded before initView, which maps lx to a display name through these arrays.
		lxs = getResources().getStringArray(R.array.nsrlx_name);
		lxCodes = getResources().getStringArray(R.array.nsrlx_code);
		
		citys = getResources().getStringArray(R.array.citys_name);
		cityCodes = getResources().getStringArray(R.array.citys_code);
		initView();
	}
	
	private void initView()
	{
		//获取屏幕高度
		WindowManager wm = this.getWindowManager();
		DisplayMetrics dm = new DisplayMetrics();
		wm.getDefaultDisplay().getMetrics(dm );
		height = dm.heightPixels;
		
		mCompanyNameEdit = (EditText) findViewById(R.id.edit_company_name);
		mCompanyTaxNumEdit = (EditText) findViewById(R.id.edit_company_taxnum);
		mCompanyTaxPwdEdit = (EditText) findViewById(R.id.edit_company_pwd);
		LinearLayout backBtn = (LinearLayout)findViewById(R.id.back_btn);
		backBtn.setOnClickListener(this);
		
		Button mConfirmBtn = (Button) findViewById(R.id.btn_confirm); //确定添加企业
		mConfirmBtn.setOnClickListener(this);
		
		//选择地区
		btnDq = (Button)findViewById(R.id.btn_company_dq);
		btnDq.setOnClickListener(this);
		
		//选择类型
		btnLx = (Button)findViewById(R.id.btn_company_lx);
		btnLx.setOnClickListener(this);
		
		if(mType == 0)
		{
			((TextView)findViewById(R.id.titlename_txt)).setText(getString(R.string.add_company));
			mConfirmBtn.setText(getString(R.string.confirm_add_company));
		}else {
			((TextView)findViewById(R.id.titlename_txt)).setText(getString(R.string.edit_company));
			mConfirmBtn.setText(getString(R.string.confirm_edit_company));
			mCompanyNameEdit.setText(mCompanyName);
			mCompanyTaxNumEdit.setText(mCompanyTaxNum);
		}
		
		// The region label is set only once a county code exists, shown as city name followed by
		// county name.
		if(!TextUtils.isEmpty(qxDm))
		{
			btnDq.setText(cityMc + qxMc);
		}
		
		if(!TextUtils.isEmpty(lx))
		{
			// Falls back to the first type name if no code matches; when several codes match the
			// end of lx, the last index wins, so matches at indexes 1 and 3 leave number at 3.
			int number = 0;
			
			for(int i = 0; i < lxCodes.length; i++)
			{
				if(lx.endsWith(lxCodes[i]))
				{
					number = i;
				}
			}
			btnLx.setText(lxs[number]);
		}
	}

	@Override
	public void onClick(View v) {
		switch(v.getId())
		{
		//点击修改地区
		case R.id.btn_company_dq:
			// Tapping the button while its popup is open closes it instead of opening a second
			// one.
			if(popDq != null && popDq.isShowing())
			{
				popDq.dismiss();
				return;
			}
			openDqPop();
			break;
		//点击修改类型
		case R.id.btn_company_lx:
			if(pop != null && pop.isShowing())
			{
				pop.dismiss();
				return;
			}
			openLxPop();
			break;
		case R.id.btn_confirm: //添加企业
			// An empty tax number is reported before an empty password; the 30-character limit
			// applies to the trimmed tax number and is checked only when all three fields are
			// filled.
			if("".equals(mCompanyNameEdit.getText().toString()) || "".equals(mCompanyTaxNumEdit.getText().toString())
					|| "".equals(mCompanyTaxPwdEdit.getText().toString()))
			{
				if("".equals(mCompanyTaxNumEdit.getText().toString()))
				{
					Tools.showCenterToast(mContext, getString(R.string.hint_company_taxnum));
					return;
				}
				if("".equals(mCompanyTaxPwdEdit.getText().toString())){
					Tools.showCenterToast(mContext, getString(R.string.hint_company_pwd));
					return;
				}
			}else if(mCompanyTaxNumEdit.getText().toString().trim().length() > 30)
			{
				Tools.showCenterToast(mContext, getString(R.string.company_taxnum_length, 30));
				return;
			}
			// Reached when no validation branch returned; mType picks binding or editing.
			if(mType == 0)
			{
				addCompanyFromHttp();
			}else {
				editCompanyFromHttp();
			}
			break;
		case R.id.back_btn:
			finish();
			break;
		}
	}
	
	private void addCompanyFromHttp()
	{
		RequestParams params = new RequestParams();
		// Member id comes from shared preferences under "id", or an empty string if absent.
		params.put("memberId", mSharePreference.getString("id", ""));
		params.put("taxNo", mCompanyTaxNumEdit.getText().toString());
		params.put("password", mCompanyTaxPwdEdit.getText().toString());
			
		// Tag 0 routes the reply to the add branch of listener.
		httpMager.getMetd(mContext, "http://api.taxapp.example:8080/tfkz/appApi/person/company/binding", params,
				listener, 0);
	}
	
	private void editCompanyFromHttp()
	{
		RequestParams params = new RequestParams();
		// Editing identifies the company by the id passed in at launch rather than by the member.
		params.put("id", mCompanyId);
		params.put("taxNo", mCompanyTaxNumEdit.getText().toString());
		params.put("password", mCompanyTaxPwdEdit.getText().toString());
			
		// Tag 1 routes the reply to the edit branch of listener.
		httpMager.getMetd(mContext, "http://api.taxapp.example:8080/tfkz/appApi/person/company/edit", params,
				listener, 1);
	}
	
	/**
	 * Shared by every request in this screen; the tag passed to getMetd selects the branch taken
	 * on success.
	 */
	private HttpManager.HttpResponseListener listener = new HttpManager.HttpResponseListener(){

		@Override
		public void httpSuccessListener(String result, int tag) {
			if (result != null) {
				HttpResult parser = Tools.getJsonParseObject(result,
						HttpResult.class);
				if(parser != null && parser.isSuccess())
				{
					switch (tag) {
					case 0://添加企业成功
						// Returns the launching intent unchanged with result code 0.
						Intent intent = getIntent();
						AddCompanyActivity.this.setResult(0, intent);
						finish();
						break;
					case 1://编辑企业成功
						Intent intent1 = getIntent();
						// The edited name and tax number go onto the result, so the caller can
						// show them without another request.
						intent1.putExtra("companyName", mCompanyNameEdit.getText().toString());
						intent1.putExtra("companyTaxNum", mCompanyTaxNumEdit.getText().toString());
						AddCompanyActivity.this.setResult(0, intent1);
						finish();
						break;
					case 7://加载区县列表
						// extra holds the county array as JSON; the parsed list is kept in countys
						// and shown in the popup's second list.
						countys = JSON.parseArray(parser.extra, CountyInfo.class);
						setListView2(countys);
						break;
					}
				}else{
					// A failed reply flagged as not-logged-in prompts a re-login dialog; any other
					// failure shows a generic toast.
					if(parser != null && parser.isNotLogin())
					{
						MyDialog.goLoginDialog(mContext, mContext.getString(R.string.please_signin_angin), mContext.getString(R.string.confirm));
					}else {
						Tools.showCenterToast(mContext, getResources().getString(R.string.function_developing));
					}
				}
			}
		}

		@Override
		public void httpFalseListener(String msg, int tag) {
			// A request-level failure shows the message supplied by HttpManager.
			Tools.showCenterToast(mContext, msg);
		}

		@Override
		public void httpNoNetListener(int tag) {
			Tools.showCenterToast(mContext,
					getString(R.string.net_fault_text));
		}

	};
	
	/**
	 * 点击税务登记类型 
	 */
	public void openLxPop() {
		HiddKey();
		
		setWindowAlpha(ALPHA_5); //设置透明度
		View view = getLayoutInflater().inflate(R.layout.dialog_list, null, true);
		// 需要指定宽度和高度
		pop = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, false);
		// 动画效果 从底部弹起
		pop.setAnimationStyle(R.style.popup_anim_buttom);
		pop.setTouchable(true);
		// 点击外部消失
		pop.setBackgroundDrawable(new ColorDrawable(0x0e000000));
		pop.setOutsideTouchable(true);
		pop.setClippingEnabled(true);
		View parent = new View(mContext);
		// 以某个控件的x和y的偏移量位置开始显示窗口
		pop.showAtLocation(parent, Gravity.BOTTOM, 0, 0);
		pop.setFocusable(true);
		// Dismissal by any path (item choice, outside touch, button toggle or back key) restores
		// full opacity.
		pop.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				setWindowAlpha(ALPHA_1);
			}
		});

		((TextView) view.findViewById(R.id.dialog_title)).setText(R.string.hint_company_lx);
		ListView listview = (ListView) view.findViewById(R.id.dialog_lsit1);
		listview.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
		// Rows report clicks through SpinnerAdapter's own listener, which passes the position; the
		// choice stores both the display name and the matching code.
		listview.setAdapter(new SpinnerAdapter(mContext, lxs, R.layout.item_spinner_select, new OnViewClickListener() {

			@Override
			public void onClick(int position) {
				btnLx.setText(lxs[position]);
				lx = lxCodes[position];
				
				if(pop != null)
				{
					pop.dismiss();
				}
			}
		}));
	}
	
	/**
	 * 点击地区
	 */
	public void openDqPop() {
		HiddKey();
		
		setWindowAlpha(ALPHA_5); //设置透明度
		View view = getLayoutInflater().inflate(R.layout.dialog_list, null, true);
		// 需要指定宽度和高度
		popDq = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, height / 2, false);
		// 动画效果 从底部弹起
		popDq.setAnimationStyle(R.style.popup_anim_buttom);
		popDq.setTouchable(true);
		// 点击外部消失
		popDq.setBackgroundDrawable(new ColorDrawable(0x0e000000));
		popDq.setOutsideTouchable(true);
		popDq.setClippingEnabled(true);
		View parent = new View(mContext);
		// 以某个控件的x和y的偏移量位置开始显示窗口
		popDq.showAtLocation(parent, Gravity.BOTTOM, 0, 0);
		popDq.setFocusable(true);
		popDq.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				setWindowAlpha(ALPHA_1);
			}
		});

		((TextView) view.findViewById(R.id.dialog_title)).setText(R.string.hint_company_dq);
		ListView listview = (ListView) view.findViewById(R.id.dialog_lsit1);
		// Choosing a city sets the button to the city name and requests its counties; the popup
		// stays open until a county is picked in setListView2.
		listview.setAdapter(new SpinnerAdapter(mContext, citys, R.layout.item_spinner_select, new OnViewClickListener() {

			@Override
			public void onClick(int position) {
				cityDm = cityCodes[position];
				cityMc = citys[position];
				
				RequestParams params = new RequestParams();
				params.put("cityDm", cityDm);
				
				httpMager.getMetd(mContext, "http://api.taxapp.example:8080/tfkz/appApi/person/loadCounty", params,
						listener, 7);
				
				btnDq.setText(cityMc);
				
			}
		}));
		
		// The second list is shown only in this popup and is filled when the tag-7 reply arrives.
		listView2 = (ListView) view.findViewById(R.id.dialog_lsit2);
		listView2.setVisibility(View.VISIBLE);
		RequestParams params = new RequestParams();
		// With no city code, the first city in the arrays is used, so the initial county request
		// is sent with a code.
		if(TextUtils.isEmpty(cityDm))
		{
			cityMc = citys[0];
			cityDm = cityCodes[0];
			btnDq.setText(cityMc);
		}
		params.put("cityDm", cityDm);
		
		httpMager.getMetd(mContext, "http://api.taxapp.example:8080/tfkz/appApi/person/loadCounty", params,
				listener, 7);
	}
	
	/**
	 * 设置添加屏幕的背景透明度
	 *
	 * @param bgAlpha
	 */
	private void setWindowAlpha(final float bgAlpha) {
		WindowManager.LayoutParams lp = getWindow().getAttributes();
		lp.alpha = bgAlpha; // 0.0-1.0
		getWindow().setAttributes(lp);
	}
	
	/**
	 * Builds the name array from countys in the same order, so a clicked position indexes both the
	 * displayed name and its CountyInfo; an empty list gives an empty menu.
	 */
	public void setListView2(List<CountyInfo> countys){
		String[] arrs = new String[countys.size()];
		for(int i = 0; i < arrs.length; i++){
			arrs[i] = countys.get(i).getMc();
		}
		
		listView2.setAdapter(new SpinnerAdapter(mContext, arrs, R.layout.item_spinner_select, new OnViewClickListener(){

			@Override
			public void onClick(int position) {
				// Picking a county completes the region: code and name are stored, and the label
				// shows city plus county.
				qxDm = countys.get(position).getDm();
				qxMc = countys.get(position).getMc();
				btnDq.setText(cityMc + qxMc);
				
				if(popDq != null)
				{
					popDq.dismiss();
				}
			}
		}));
	}
	
	/**
	 * Plain-text list adapter that sends clicks to an OnViewClickListener by position instead of
	 * through ListView item clicks.
	 */
	class SpinnerAdapter extends BaseAdapter {
		private Context context;
		private String[] arr;
		private LayoutInflater inf;
		private int layout;
		private OnViewClickListener listener;

		public SpinnerAdapter(Context context, String[] arr, int layout, OnViewClickListener listener) {
			this.arr = arr;
			this.context = context;
			inf = LayoutInflater.from(context);
			this.layout = layout;
			this.listener = listener;
		}

		@Override
		public int getCount() {
			return arr == null ? 0 : arr.length;
		}

		/**
		 * getItem and getItemId return placeholders; callers work only with positions.
		 */
		public Object getItem(int position) {
			return null;
		}

		public long getItemId(int position) {
			return 0;
		}

		/**
		 * Reuses the row view and its holder through the view tag when ListView recycles a row.
		 */
		public View getView(final int position, View convertView, ViewGroup parent) {
			ViewHolder viewHolder = null;
			if (convertView == null) {
				viewHolder = new ViewHolder();
				convertView = inf.inflate(layout, null, false);
				viewHolder.tv = (TextView) convertView.findViewById(R.id.item_spinner_tv);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}
			viewHolder.tv.setText(arr[position]);
			// The click listener is set on every bind, since a recycled row would otherwise report
			// the position it was first bound to.
			viewHolder.tv.setOnClickListener(new View.OnClickListener(){

				@Override
				public void onClick(View v) {
					listener.onClick(position);
				}
				
			});
			return convertView;
		}

		class ViewHolder {
			TextView tv;
		}
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
	  // Back closes an open type popup first, then an open region popup, consuming the key; with
	  // neither open, the activity handles back as usual.
	  if (keyCode == KeyEvent.KEYCODE_BACK)
	  {
		  if(pop != null && pop.isShowing()){
			  pop.dismiss();
			  return true;
		  }else if(popDq != null && popDq.isShowing()){
			  popDq.dismiss();
			  return true;
		  }        	
	  }
	    return super.onKeyDown(keyCode, event);
	}
	
	/**
	 * Callback that receives the clicked row position from SpinnerAdapter.
	 */
	interface OnViewClickListener {
		void onClick(int position);
	}

}
