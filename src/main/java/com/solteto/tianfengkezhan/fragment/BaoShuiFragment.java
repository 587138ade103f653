/*
 * Shows the logged-in member's companies as a tappable list and passes the chosen tax number to an
 * installed tax app. onInitView builds the views and binds MyAdapter to mCompanyList, the single
 * list that reFleshList refills. onResume then either requests the member's data, whose reply
 * flows through listener into reFleshList, or resets the list for a logged-out user. A tap looks
 * for one of four tax app packages and starts its splash activity with bundle extras, or offers a
 * download dialog when none is installed.
 */
package com.solteto.tianfengkezhan.fragment;

import android.annotation.SuppressLint;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.solteto.tianfengkezhan.MainActivity;
import com.solteto.tianfengkezhan.R;
import com.solteto.tianfengkezhan.baseclass.BaseApplication;
import com.solteto.tianfengkezhan.baseclass.BaseFragment;
import com.solteto.tianfengkezhan.data.Company;
import com.solteto.tianfengkezhan.data.HttpResult;
import com.solteto.tianfengkezhan.data.UserData;
import com.solteto.tianfengkezhan.manager.HttpManager;
import com.solteto.tianfengkezhan.util.CommonAdapter;
import com.solteto.tianfengkezhan.util.Tools;
import com.solteto.tianfengkezhan.util.UmUtils;
import com.solteto.tianfengkezhan.util.ViewHolder;
import com.solteto.tianfengkezhan.widget.BaseDialog;
import com.solteto.tianfengkezhan.widget.MyDialog;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.List;

public class BaoShuiFragment extends BaseFragment {

	private MyAdapter mAdapter;
	private ListView mListView;
	/**
	 * Shared by reference with mAdapter, so it must be changed in place and followed by
	 * notifyDataSetChanged; once reFleshList has run, its last entry is always the
	 * other-tax-number row.
	 */
	private List<Company> mCompanyList = new ArrayList<Company>();
	private int curSelectedPos = 0;

	private LinearLayout mBaoshuiLy;
	private TextView mNoLoginTv;

	private String aes_pwd = "YOUR_AES_PASSWORD";
	String nsrsbh = "";
	String uuid = BaseApplication.uuid;
	String dtkl = "";
	String sjly = "";

	private HttpManager.HttpResponseListener listener = new HttpManager.HttpResponseListener() {
		@Override
		public void httpSuccessListener(String result, int tag) {
			// A null body is dropped with no message; a reply that is neither a success nor a
			// not-logged-in case, including one that fails to parse, shows the no-data toast.
			if (result != null) {
				HttpResult httpResult = Tools.getJsonParseObject(result,
						HttpResult.class);
				if (httpResult != null && httpResult.isSuccess()) {
					UserData user = Tools.getJsonParseObject(httpResult.extra,
							UserData.class);
					// A success whose extra does not parse as UserData leaves the list as it was.
					if (user != null) {
						reFleshList(user.getCompanyList());
					}
				} else if (httpResult != null && httpResult.isNotLogin()) {
					MyDialog.goLoginDialog(mContext,
							mContext.getString(R.string.please_signin_angin),
							mContext.getString(R.string.confirm));
				} else {
					Tools.showCenterToast(mContext, "暂无数据");
				}
			}
		}

		@Override
		public void httpFalseListener(String result, int tag) {
			Tools.showCenterToast(mContext,
					getString(R.string.request_false_msg));
		}

		@Override
		public void httpNoNetListener(int tag) {
			Tools.showCenterToast(mContext,
					getString(R.string.net_fault_text));
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
	}

	@Override
	@SuppressLint("NewApi")
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}

	@Override
	public void onResume() {
		super.onResume();
		UmUtils.onPageStartForFragment("办税");
		// mNoLoginTv and mBaoshuiLy are set in onInitView, which must have run before this; a
		// logged-out user sees only the extra row.
		if (Tools.isLogin(mSharePreference)) {
			getDataFromHttp();
			mNoLoginTv.setVisibility(View.GONE);
			mBaoshuiLy.setVisibility(View.VISIBLE);
		} else {
			reFleshList(null);
			mNoLoginTv.setVisibility(View.VISIBLE);
			mBaoshuiLy.setVisibility(View.GONE);
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		UmUtils.onPageEndForFragment("办税");
	}

	@Override
	public View onInitView(LayoutInflater inflater, ViewGroup container) {
		View view = inflater.inflate(R.layout.activity_baoshui_fragment,
				container, false);
		((TextView) findView(view, R.id.titlename_txt))
				.setText(R.string.main_wsbs);

		mBaoshuiLy = (LinearLayout) view.findViewById(R.id.ly_baoshui);
		mNoLoginTv = (TextView) view.findViewById(R.id.tv_nologin);
		mListView = (ListView) view.findViewById(R.id.listview);
		mAdapter = new MyAdapter(mContext, mCompanyList,
				R.layout.activity_textview);
		mListView.setAdapter(mAdapter);
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The row id is used as the index into mCompanyList.
				curSelectedPos = (int) id;
				launchBaoshuiApp(curSelectedPos);
			}
		});
		return view;
	}

	public void getDataFromHttp() {
		RequestParams params = new RequestParams();
		// The member id comes from the stored key id and defaults to empty; the reply reaches
		// listener with tag 0, which listener does not inspect.
		params.put("memberId", mSharePreference.getString("id", ""));
		String url = "http://api.service-host.example:8080/tfkz/appApi/person/info";
		httpMager.getMetd(mContext, url, params, listener, 0);
	}

	public void reFleshList(List<Company> company) {
		mCompanyList.clear();
		if (company != null && company.size() > 0)
			mCompanyList.addAll(company);

		// The extra row goes after any companies, so with two companies the list holds three
		// entries and index 2 is this row, which has no tax number.
		Company c = new Company();
		c.setCompany("使用其他纳税号登录");
		mCompanyList.add(c);
		mAdapter.notifyDataSetChanged();
	}

	public void launchBaoshuiApp(int position) {
		Intent intent = new Intent();
		Bundle bundle = new Bundle();
		bundle.putString("tag", "tag");
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		// 1.判断是否启动河税通/我税通//
		String className = "";
		// Packages are checked in a fixed order and the first installed one wins; every one of
		// them is launched through the same splash class name.
		if (Tools.checkApkExist(mContext, "com.taxapp")) {
			className = "com.taxapp";
		} else if (Tools.checkApkExist(mContext, "com.taxapp.heshuitong")) {
			className = "com.taxapp.heshuitong";
		} else if (Tools.checkApkExist(mContext, "com.taxapp.woshuitong")) {
			className = "com.taxapp.woshuitong";
		} else if (Tools.checkApkExist(mContext, "com.taxapp.gds")) {
			className = "com.taxapp.gds";
		} else {
			//2.办税软件未安装、前往下载  //
			showInstallBSsoft();
			return;
		}
		//3.拼接参数，执行登录  //
		if (position != mCompanyList.size() - 1) {
			// The last row has no company, so for it no nsrsbh is sent and the other app gets only
			// the tag and tfkz extras.
			bundle.putString("nsrsbh", mCompanyList.get(position).getTaxNo());
		}
		// A failed launch, for example when that splash activity cannot be found or started, is
		// caught and reported by toast instead of crashing.
		try {
			Intent intent1 = new Intent("android.intent.action.MAIN");
			intent1.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			ComponentName cn = new ComponentName(className, "com.taxapp.Splash");
			bundle.putString("tfkz", "tfkz");
			intent1.putExtras(bundle);
			intent1.setComponent(cn);
			startActivity(intent1);
		} catch (Exception e) {
			e.printStackTrace();
			Tools.showCenterToast(mContext, "无法启动办税软件");
			return;
		}

	}
	
	
	private void showInstallBSsoft(){
		// Reuses the login dialog layout and replaces its message and confirm-button text.
		View v = LayoutInflater.from(mContext).inflate(
				R.layout.activity_dialog_login, null);
		final BaseDialog alertDialog = new BaseDialog(mContext, v,
				R.style.dialog_style);
		alertDialog.show();
		TextView tishi = (TextView) v.findViewById(R.id.tishi_tv);
		tishi.setText("办税软件未安装，是否现在安装？");
		final Button cancleBtn = (Button) v.findViewById(R.id.au_cancle);
		Button loginBtn = (Button) v.findViewById(R.id.au_login);
		loginBtn.setText("确定");

		cancleBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				alertDialog.dismiss();
			}
		});
		// Confirming dismisses the dialog and calls downloadQyQx on the host, which requires
		// mContext to be a MainActivity; cancel only dismisses.
		loginBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				alertDialog.dismiss();
				((MainActivity) mContext).downloadQyQx();
			}
		});
	}
	
	/**
	 * Opens url with whatever handles ACTION_VIEW; a null url does nothing, and a launch failure
	 * is silently ignored.
	 */
	public void update(String url) {
		try {
			if (url != null) {
				Intent intent = new Intent();
				intent.setAction(android.content.Intent.ACTION_VIEW);
				intent.setData(Uri.parse(url));
				startActivity(intent);
			}
		} catch (Exception e) {
		}
	}

	@Override
	public String toString() {
		// Returns the page title instead of object details.
		return "网上办税";
	}

	class MyAdapter extends CommonAdapter<Company> {
		public MyAdapter(Context context, List<Company> datas, int layoutId) {
			super(context, datas, layoutId);
		}

		@Override
		public void convert(ViewHolder holder, Company item, int position) {
			String color = "";
			// The last row, the other-tax-number entry, gets the second-level color and every
			// company row gets the first-level color; both selector arguments receive the same
			// color.
			if (position == mCompanyList.size() - 1) {
				color = mContext.getResources().getString(
						R.string.leveltwo_color);
			} else {
				color = mContext.getResources().getString(
						R.string.levelone_color);
			}
			holder.getConverView()
					.findViewById(R.id.tv_baoshui)
					.setBackgroundDrawable(
							Tools.newSelector(mContext, color, color));
			holder.setText(R.id.tv_baoshui, item.getCompany());
		}
	}
}
