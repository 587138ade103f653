/*
 * Builds the home screen: a pull-to-refresh list of notices whose header holds an auto-rotating ad
 * banner with indicator dots, a grid of menu icons and a row of menu titles. A refresh fires three
 * GET requests for ads, notices and menu, all answered by one shared listener that tells them
 * apart by request code 0, 1 or 2. Pull-up loads the next notice page from the offset the server
 * returned. Banner rotation runs on CHANGE_IMAGE handler messages re-posted every 4000 ms; they
 * start after ads load or in onStart and are cancelled in onStop or when ads come back empty. Menu
 * and banner taps open a web page, a help or subject screen, or an external app, with a download
 * prompt when that app is missing.
 */
package com.solteto.tianfengkezhan.fragment;

import android.annotation.SuppressLint;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solteto.tianfengkezhan.R;
import com.solteto.tianfengkezhan.activity.HelpActivity;
import com.solteto.tianfengkezhan.activity.WebViewActivity;
import com.solteto.tianfengkezhan.activity.YGZActivity;
import com.solteto.tianfengkezhan.baseclass.BaseFragment;
import com.solteto.tianfengkezhan.data.HttpResult;
import com.solteto.tianfengkezhan.data.ListData;
import com.solteto.tianfengkezhan.data.MenuData;
import com.solteto.tianfengkezhan.download_tax.ApkDownloadActivity;
import com.solteto.tianfengkezhan.manager.HttpManager;
import com.solteto.tianfengkezhan.util.CommonAdapter;
import com.solteto.tianfengkezhan.util.ImageListLoader;
import com.solteto.tianfengkezhan.util.ScreenDMInfo;
import com.solteto.tianfengkezhan.util.Tools;
import com.solteto.tianfengkezhan.util.UmUtils;
import com.solteto.tianfengkezhan.util.ViewHolder;
import com.solteto.tianfengkezhan.widget.BaseDialog;
import com.solteto.tianfengkezhan.widget.XListView;
import com.solteto.tianfengkezhan.widget.ZqGallery;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.List;

/**
 * 首页
 */

public class HomePageFragment extends BaseFragment implements
		XListView.IXListViewListener {
	private XListView mXListView;
	private View mHeaderView;
	private HomeAdapter mHomeAdapter;

	private GridView mHeaderGv;
	private LinearLayout mHeaderLyTitle;
	/**
	 * Has no list of its own: it reads mMenuList directly, so it must be notified after mMenuList
	 * changes.
	 */
	private HomeItemAdapter mHeaderGvAdapter;

	private ZqGallery mAdGallery;// 滚动的图片
	private FrameLayout mAdLayout;// 顶部滚动图片父布局
	private LinearLayout mGalleryBottomLayout;// 顶部滚动图片底部小圆父布局
	private List<ImageView> mImageList = new ArrayList<>();// 顶部滚动图片底部小圆集合
	private List<MenuData> mGalleryList = new ArrayList<>();// 滚动的图片集合
	private List<ListData> mXlistViewList = new ArrayList<>();// listview数据集合

	public HomePageFragment() {

	}

	/**
	 * Filled only by the menu response (code 2) and shared by the header grid adapter, both click
	 * listeners and the title row.
	 */
	private List<MenuData> mMenuList = new ArrayList<>();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// mXListView is only set by onInitView, so this relies on the view having been built
		// before the activity-created callback.
		mXListView.startRefresh();
	}

	@Override
	public void onStart() {
		super.onStart();
		// Restarts rotation from the next picture after 4000 ms, and only when there are at least
		// two pictures to rotate between.
		if (mAdGallery != null && mGalleryList.size() > 1) {
			sendChangeAdMsg(mAdGallery.getSelectedItemPosition() + 1, 4000, -1);
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		UmUtils.onPageStartForFragment("首页");
	}

	@Override
	public void onPause() {
		super.onPause();
		UmUtils.onPageEndForFragment("首页");
	}

	@Override
	public void onStop() {
		super.onStop();
		if (myHandler != null) {
			// Drops any pending rotation so the banner does not keep switching while the fragment
			// is not visible.
			myHandler.removeMessages(CHANGE_IMAGE);
		}
	}

	@Override
	public View onInitView(LayoutInflater inflater, ViewGroup container) {
		View v = inflater.inflate(R.layout.activity_listview, container, false);
		mXListView = (XListView) v.findViewById(R.id.listview);
		mHeaderView = inflater.inflate(
				R.layout.activity_home_fragment_header, null);
		// The header occupies list position 0, which is why the item click handler below filters
		// out header rows.
		mXListView.addHeaderView(mHeaderView);
		mXListView.setHeaderDividersEnabled(false);
		mXListView.setPullLoadEnable(true);
		mXListView.setPullIsEnable(false);
		mXListView.setXListViewListener(this);
		mHomeAdapter = new HomeAdapter(mContext, mXlistViewList,
				R.layout.activity_home_listitem);
		mXListView.setAdapter(mHomeAdapter);
		mHeaderGv = (GridView) mHeaderView.findViewById(R.id.gv_header);
		mHeaderGv.setVisibility(View.VISIBLE);
		// Up to four menu items are spread across that many columns; with zero items or more than
		// four, the layout's column count stays.
		int size = mMenuList.size();
		if (size <= 4 && size > 0) {
			mHeaderGv.setNumColumns(size);
		}
		mHeaderGvAdapter = new HomeItemAdapter();
		mHeaderGv.setAdapter(mHeaderGvAdapter);
		mHeaderGv.setOnItemClickListener(new MyOnItemClickListener());
		mHeaderLyTitle = (LinearLayout) mHeaderView
				.findViewById(R.id.ly_hearder_tv);
		mHeaderLyTitle.setVisibility(View.VISIBLE);
		mAdLayout = (FrameLayout) mHeaderView.findViewById(R.id.ad_layout);
		mGalleryBottomLayout = (LinearLayout) mHeaderView
				.findViewById(R.id.gallery_bottom);
		mAdGallery = (ZqGallery) mHeaderView.findViewById(R.id.promote_gallery);
		mGalleryAdapter = new ZqImageAdapter(mContext, mGalleryList,
				R.layout.activity_home_ad);
		mAdGallery.setAdapter(mGalleryAdapter);

		mAdGallery.setOnItemClickListener(new GalleryOnItemClick());

		mAdGallery
				.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

					@Override
					public void onItemSelected(AdapterView<?> parent,
							View view, int position, long id) {
						// Type 0 makes sendChangeAdMsg post at once, so a manual swipe or
						// selection restarts the 4000 ms countdown from the picture now shown.
						mType = 0;
						sendChangeAdMsg(position, 0, mType);
						// Lights the dot whose index matches the selected picture and greys all
						// the others; the dots come from addImgaes, one per picture.
						if (mImageList != null) {
							for (int i = 0; i < mImageList.size(); i++) {
								if (i == position) {
									mImageList.get(i).setImageResource(
											R.drawable.small_round_white);
								} else {
									mImageList.get(i).setImageResource(
											R.drawable.small_round_gray);
								}
							}
						}
					}

					@Override
					public void onNothingSelected(AdapterView<?> parent) {

					}
				});

		mXListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// 传入网络获得的网址
				if (id < 0) {
					// Header rows report a negative id, so taps on the banner or menu area are
					// ignored here.
					return;
				}
				Intent intent = new Intent(getActivity(), WebViewActivity.class);
				// The id, not the position, is used as the index into mXlistViewList because
				// position counts the header row while id does not.
				intent.putExtra(
						"tourl",
						"http://api.app.example:8080/tfkz/appApi/notice/details/"
								+ mXlistViewList.get((int) id).getId());
				startActivity(intent);
			}
		});

		return v;
	}

	public void addRadioGropItem() {

		// Divides the width left after five 44 px gaps among the items, then scales it by the
		// integer ratio items/4; e.g. a 1080 px screen and 4 items give (1080 - 220) / 4 = 215,
		// times 1 = 215 px square icons.
		int width = (ScreenDMInfo.mScreenWidth - 44 * 5)
				/ (mMenuList.size());
		
		width = width*(mMenuList.size()/4);

		mHeaderGv.removeAllViews();
		for (int i = 0; i < mMenuList.size(); i++) {
			LinearLayout itemLayout = (LinearLayout) getActivity()
					.getLayoutInflater().inflate(R.layout.activity_img_tv, null);
			ImageView pic = (ImageView) itemLayout.findViewById(R.id.iv_pic);
			TextView tvTitle = (TextView) itemLayout
					.findViewById(R.id.tv_title);
			tvTitle.setText(mMenuList.get(i).getTitle());
			tvTitle.setVisibility(View.GONE);
			
			 // The default picture is set on the shared loader before each load; a code not listed
			 // here keeps the default left by the previous item.
			 if ("ygzdt".equals(mMenuList.get(i).getCode())) {
				 mImageListLoader.setDefaultImage(R.drawable.btn_yinggaizengdongtai);
			 }else if ("ygzcjwt".equals(mMenuList.get(i).getCode())) {
				 mImageListLoader.setDefaultImage(R.drawable.btn_yinggaizengchangjianwenti);
			 }else if ("rjczjd".equals(mMenuList.get(i).getCode())) {
				 mImageListLoader.setDefaultImage(R.drawable.btn_yinggaizengruanjiancaozuo);
			 }else if ("czlc".equals(mMenuList.get(i).getCode())) {
				 mImageListLoader.setDefaultImage(R.drawable.btn_yinggaizengcaozuoliucheng);
			 }
			
			 mImageListLoader.loadImage(mMenuList.get(i).getImgUrl(),pic);
			 android.widget.LinearLayout.LayoutParams params = new
			 LinearLayout.LayoutParams(width,width);
			 params.setMargins(44, 0, 0, 0);
			 pic.setLayoutParams(params);

			mHeaderGv.addView(itemLayout);
			itemLayout.setOnClickListener(new MyOnClickListener(mContext,
					mMenuList.get(i)));
		}
		addTitle();
	}

	private void addTitle() {
		// Each title gets an equal share of the screen minus 44 px, e.g. 1080 px and 4 items give
		// 259 px, and the first and last titles take 22 px of that 44 each as outer margins.
		int width = (ScreenDMInfo.mScreenWidth - 44)
				/ mMenuList.size();

		mHeaderLyTitle.removeAllViews();
		for (int i = 0; i < mMenuList.size(); i++) {
			LinearLayout itemLayout = (LinearLayout) getActivity()
					.getLayoutInflater().inflate(R.layout.activity_img_tv, null);
			ImageView pic = (ImageView) itemLayout.findViewById(R.id.iv_pic);
			pic.setVisibility(View.GONE);
			TextView tvTitle = (TextView) itemLayout
					.findViewById(R.id.tv_title);
			tvTitle.setText(mMenuList.get(i).getTitle());

			android.widget.LinearLayout.LayoutParams params = new android.widget.LinearLayout.LayoutParams(
					width, android.widget.LinearLayout.LayoutParams.WRAP_CONTENT);

			// 首尾两项各留出边距
			if (i == 0) {
				params.setMargins(22, 0, 0, 0);
			} else if (i == mMenuList.size() - 1) {
				params.setMargins(0, 0, 22, 0);
			} else {
				params.setMargins(0, 0, 0, 0);
			}
			tvTitle.setLayoutParams(params);

			mHeaderLyTitle.addView(itemLayout);
			itemLayout.setOnClickListener(new MyOnClickListener(mContext,
					mMenuList.get(i)));
		}
	}

	/**
	 * 启动办税软件的查询页面，未安装时提示安装
	 */

	private void startSSCX() {
		// Three package names are probed in this order; any one of them being installed is enough
		// to try the launch.
		String apkName = "com.taxapp";
		String apkName1 = "com.taxapp.heshuitong";
		String apkName2 = "com.taxapp.woshuitong";
		if (Tools.checkApkExist(mContext, apkName)
				|| Tools.checkApkExist(mContext, apkName1)
				|| Tools.checkApkExist(mContext, apkName2)) {
			String activity = "com.taxapp.tool.GgcxActivity";
			try {
				// Picks the first installed package in the same order and targets the fixed
				// activity class inside it.
				String pkg = Tools.checkApkExist(mContext, apkName) ? apkName
						: Tools.checkApkExist(mContext, apkName1) ? apkName1 : apkName2;
				ComponentName cn = new ComponentName(pkg, activity);
				Intent intent = new Intent();
				intent.setComponent(cn);
				intent.putExtra("tfkz", "tfkz");
				startActivity(intent);
			} catch (Exception e) {
				// Reached when the chosen package lacks the target activity and startActivity
				// throws, so the user is told to update and offered the download.
				Tools.toast(mContext, "企业移动办税App版本过低，点击更新最新版本");

				showInstallBSsoft();

			}
		} else {

			showInstallBSsoft();
		}
	}

	// 安装办税软件
	private void showInstallBSsoft() {
		View mInstall = LayoutInflater.from(mContext).inflate(
				R.layout.activity_dialog_login, null);
		final BaseDialog alertDialog = new BaseDialog(mContext, mInstall,
				R.style.dialog_style);
		alertDialog.show();
		TextView tishi_tv = (TextView) mInstall.findViewById(R.id.tishi_tv);
		tishi_tv.setText("办税软件未安装，是否现在安装？");// 设置提示语
		Button dialogCancle = (Button) mInstall.findViewById(R.id.au_cancle);
		Button dialogInstall = (Button) mInstall.findViewById(R.id.au_login);
		dialogInstall.setText("确定");// 按钮文字
		dialogCancle.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				alertDialog.dismiss();
			}
		});
		dialogInstall.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				alertDialog.dismiss();
				// Both addresses go to the download screen, the second as a fallback source for
				// the same package.
				String downloadApkPath = "http://203.0.113.10:8080/ydsw_webservice/download_android/";
				String backupApkPath = "http://banshui.sd-n-tax.gov.cn/ydsw_webservice/GSJ/GSJ_YDSW_XT_ERWEIMASM?method=androidw";
				ApkDownloadActivity
						.START_ACTIVITY(
								mContext,
								mContext.getResources().getString(
										R.string.download_tax),
								downloadApkPath, backupApkPath);
			}
		});
	}

	private ZqImageAdapter mGalleryAdapter;
	private ImageListLoader mImageListLoader;
	private ImageListLoader mBannerImageListLoader;
	/**
	 * 滚图
	 */
	private final int CHANGE_IMAGE = 0;
	/**
	 * Set to 0 by a manual selection, which makes the next rotation message post immediately, and
	 * back to -1 by the handler and ad loader so later posts are delayed.
	 */
	private int mType = -1;

	@SuppressLint("HandlerLeak")
	private Handler myHandler = new Handler() {
		public void handleMessage(Message msg) {
			if (msg.what == CHANGE_IMAGE) {
				// Without pictures the modulo below would divide by zero, so rotation just stops.
				if (mGalleryList == null || mGalleryList.size() == 0) {
					myHandler.removeMessages(msg.what);
					return;
				}
				mType = -1;
				// Wraps the index, e.g. with 3 pictures arg1 3 selects picture 0, so rotation
				// loops forever through the set.
				int position = msg.arg1 % mGalleryList.size();
				mAdGallery.setSelection(position);
				if (mGalleryList.size() > 1) {
					// Re-posting from inside the handler keeps the cycle going; a single picture
					// never schedules another step.
					sendChangeAdMsg(position + 1, 4000, mType);
				}
			}
		};
	};

	/**
	 * Serves all three requests; responseCode is the code passed to getMetd, 0 for ads, 1 for
	 * notices, 2 for menu.
	 */
	private HttpManager.HttpResponseListener listener = new HttpManager.HttpResponseListener() {

		@Override
		public void httpSuccessListener(String result, int responseCode) {
			// Runs for every response, so each of the three requests of a refresh ends the refresh
			// and load-more animations.
			stopLoad(responseCode);
			if (result != null) {
				HttpResult mHttpResul = Tools.getJsonParseObject(result,
						HttpResult.class);
				if (mHttpResul != null && mHttpResul.isSuccess()) {

					switch (responseCode) {
					// An empty or unparsable ad list hides the whole banner area and stops
					// rotation rather than showing a blank gallery.
					case 0:
						if (mHttpResul.datasIsEmpty()) {
							setAdDismiss();
							return;
						}
						List<MenuData> mList = Tools.getJsonParseArray(
								mHttpResul.extra, MenuData.class);
						if (mList == null || mList.size() <= 0) {
							setAdDismiss();
							return;
						}
						mGalleryList.clear();
						mGalleryList.addAll(mList);
						mGalleryAdapter.notifyDataSetChanged();
						// Rebuilds one dot per picture, jumps to the first picture and posts an
						// immediate rotation message, which then schedules the next step 4000 ms
						// later.
						addImgaes(mList.size());
						mAdGallery.setSelection(0);
						mType = -1;
						sendChangeAdMsg(0, 0, mType);

						mAdLayout.setVisibility(View.VISIBLE);
						break;
					case 1:
						// The server returns the offset for the next page, which
						// getListDataFromHttp sends back on the next load-more.
						start = mHttpResul.start;
						// A refresh clears the old notices only when the notice response arrives,
						// so an empty reply on refresh leaves an empty list.
						if (isRefresh) {
							mXlistViewList.clear();
							mHomeAdapter.notifyDataSetChanged();
						}
						if (mHttpResul.datasIsEmpty()) {
							return;
						}
						List<ListData> mList1 = Tools.getJsonParseArray(
								mHttpResul.extra, ListData.class);
						if (mList1 == null || mList1.size() <= 0) {
							return;
						}
						mXlistViewList.addAll(mList1);
						mHomeAdapter.notifyDataSetChanged();
						break;
					// An empty menu reply keeps the previous menu; notifying the adapter also
					// re-runs getCount, which resets the grid's column count.
					case 2:

						List<MenuData> mList3 = Tools.getJsonParseArray(
								mHttpResul.extra, MenuData.class);
						if (mList3 == null || mList3.size() <= 0) {
							return;
						}
						mMenuList.clear();
						mMenuList.addAll(mList3);
						mHeaderGvAdapter.notifyDataSetChanged();
						break;

					}
				} else
				// 接口请求成功，但是返回成功为0时

				if (responseCode == 0) {
					// A reply that parses but does not report success hides the banner only for
					// the ad request; list and menu keep their current content.
					setAdDismiss();
				}
			}
		}

		@Override
		public void httpFalseListener(String msg, int responseCode) {
			// Skips the toast once the fragment is detached, since getString needs an attached
			// fragment.
			if (!isAdded()) return;
			Tools.showCenterToast(mContext,
					getString(R.string.request_false_msg));
			stopLoad(responseCode);
		}

		// 网络错误
		@Override
		public void httpNoNetListener(int responseCode) {

			Tools.showCenterToast(mContext, getString(R.string.net_fault_text));
			stopLoad(responseCode);
		}
	};

	private void getDataFromHttp() {
		RequestParams params = new RequestParams();
		httpMager.getMetd(mContext,
				"http://api.app.example:8080/tfkz/appApi/advert/list", params, listener, 0);
	}

	private void getListDataFromHttp() {
		RequestParams params = new RequestParams();
		// Sends the offset 0 after a refresh, or the value stored from the last notice response
		// for paging.
		params.put("start", start);
		httpMager.getMetd(mContext,
				"http://api.app.example:8080/tfkz/appApi/notice/index/list", params,
				listener, 1);
	}

	private void getMenuFromHttp() {
		RequestParams params = new RequestParams();
		params.put("position", 1);
		httpMager.getMetd(mContext, "http://api.app.example:8080/tfkz/appApi/menu/list",
				params, listener, 2);
	}

	@Override
	public void onRefresh() {
		// Resets paging to the first page and reloads ads, notices and menu together; their
		// replies may arrive in any order.
		isRefresh = true;
		start = 0;
		mXListView.setPullLoadEnable(true);
		mXListView.setPullIsEnable(false);
		getDataFromHttp();
		getListDataFromHttp();
		getMenuFromHttp();
	}

	@Override
	public void onLoadMore() {
		// Leaves start untouched so the request continues from the server's last offset and new
		// items are appended.
		isRefresh = false;
		getListDataFromHttp();
	}

	/**
	 * 更新上拉下啦
	 */

	private void stopLoad(int responseCode) {
		mXListView.stopRefresh();
		mXListView.stopLoadMore();
		// Only the notice request changes the footer text.
		if (mContext != null && responseCode == 1) {
			mXListView.setFooterText(mContext.getString(R.string.logining_over), "");
		}
	}

	/**
	 * 添加底部小圆，让其正常显示在界面上
	 */
	private void addImgaes(int size) {
		// Clears old dots first so a reload does not stack a second set next to the first.
		mImageList.clear();
		mGalleryBottomLayout.removeAllViews();
		for (int i = 0; i < size; i++) {

			// Dots are only created while the fragment has an activity, so a detached fragment
			// ends up with fewer dots than pictures.
			if (getActivity() != null) {
				ImageView mImageView = new ImageView(getActivity());
				LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
						10, 10);

				params.setMargins(10, 10, 10, 10);
				mImageView.setLayoutParams(params);
				mImageView.setImageResource(R.drawable.small_round_white);
				mImageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
				mImageList.add(mImageView);
				mGalleryBottomLayout.addView(mImageView);
			}
		}
	}

	/**
	 * Cancels rotation before clearing the list so no queued message runs against an empty
	 * gallery.
	 */
	private void setAdDismiss() {
		if (myHandler != null) {
			myHandler.removeMessages(CHANGE_IMAGE);
		}
		mGalleryList.clear();
		mAdLayout.setVisibility(View.GONE);
	}

	/**
	 * 发送切换广告图的消息，type 为 0 时立即发送，否则延迟 delay 毫秒
	 */
	private void sendChangeAdMsg(int position, int delay, int type) {
		// Any pending rotation is removed first, so at most one CHANGE_IMAGE message is queued at
		// a time.
		if (myHandler != null) {
			myHandler.removeMessages(CHANGE_IMAGE);
			Message msg = new Message();
			msg.what = CHANGE_IMAGE;
			msg.arg1 = position;
			if (type == 0) {
				myHandler.sendMessage(msg);
			} else {
				myHandler.sendMessageDelayed(msg, delay);
			}
		}
	}

	class ZqImageAdapter extends CommonAdapter<MenuData> {
		public ZqImageAdapter(Context context, List<MenuData> datas, int layoutId) {
			super(context, datas, layoutId);
			// Creates the banner loader as a side effect, so mBannerImageListLoader exists only
			// after this adapter is built in onInitView.
			mBannerImageListLoader = new ImageListLoader(
					R.drawable.tb_morentu_banner, context);
		}

		@Override
		public void convert(ViewHolder holder, MenuData t, int pos) {
			holder.setViewSize(R.id.gallery_image, ScreenDMInfo.mScreenWidth,
					ScreenDMInfo.adHeight);
			holder.setImageUrl(mBannerImageListLoader, R.id.gallery_image,
					t.getImgUrl());
		}

	}

	class HomeAdapter extends CommonAdapter<ListData> {

		public HomeAdapter(Context context, List<ListData> datas, int layoutId) {
			super(context, datas, layoutId);
			// Creates the shared mImageListLoader that addRadioGropItem also uses, so this adapter
			// must be constructed before that method runs.
			mImageListLoader = new ImageListLoader(
					R.drawable.tb_morentu_xinwenleibiao, context);
		}

		@Override
		public void convert(ViewHolder holder, ListData t, int pos) {
			holder.setViewSize(R.id.left_img,
					ScreenDMInfo.mHomePageBuildingImgWidth,
					ScreenDMInfo.mHomePageBuildingImgHeight);
			holder.setImageUrl(mImageListLoader, R.id.left_img, t.getImgUrl());

			// The status string must be numeric or Integer.valueOf throws; 1 and 2 pick a badge
			// picture, 0 hides the badge, and other values leave it as it was.
			switch (Integer.valueOf(t.getStatus())) {
			case 1:
				holder.setIvDrawable(R.id.tv_ding, R.drawable.tb_jing);
				break;
			case 2:
				holder.setIvDrawable(R.id.tv_ding, R.drawable.tb_ding);
				break;
			case 0:
				holder.getConverView().findViewById(R.id.tv_ding)
						.setVisibility(View.GONE);
				break;

			}

			holder.setText(R.id.tv_title, t.getTitle());
			holder.setText(R.id.tv_detail, t.getSummary());
		}

	}

	class MyOnItemClickListener implements AdapterView.OnItemClickListener {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {

			// The grid has no header rows, so position indexes mMenuList directly.
			MenuData mp = mMenuList.get(position);
			String type = mp.getType();
			String id1 = mp.getSubjectId();
			String code = mp.getCode();
			// Type 2 opens the request path appended to the API base in a web view; otherwise the
			// code picks the help screen, the subject screen with the subject id, or the external
			// app, and unknown codes do nothing.
			if (type.equals("2")) {// 网页
				Intent intent = new Intent(getActivity(), WebViewActivity.class);
				intent.putExtra("tourl", "http://api.app.example:8080/tfkz/appApi"
						+ mp.getReqUrl());
				startActivity(intent);
			} else {
				if (code.equals("bzzx")) {// 帮助中心
					startActivity(new Intent(getActivity(), HelpActivity.class));
				} else if (code.equals("ygzzl")) {
					Intent intent = new Intent(getActivity(), YGZActivity.class);
					intent.putExtra("id", id1);
					startActivity(intent);
				} else if (code.equals("sscx")) {
					startSSCX();
				}
			}
		}
	}

	class HomeItemAdapter extends BaseAdapter {

		int indicatorWidth;
		private ImageListLoader mMenuImageListLoader;

		@Override
		public int getCount() {
			int size = mMenuList.size();
			if (size <= 4 && size > 0) {
				// Resetting the column count here makes every data change re-apply the rule used
				// in onInitView.
				mHeaderGv.setNumColumns(size);
			}
			return size;
		}

		@Override
		public Object getItem(int position) {
			return mMenuList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View convertView1 = LayoutInflater.from(mContext).inflate(
					R.layout.activity_img_tv, null);
			TextView titleTV = (TextView) convertView1
					.findViewById(R.id.tv_title);
			ImageView imageTV = (ImageView) convertView1
					.findViewById(R.id.iv_pic);
			int size = mMenuList.size();
			// 每行最多 4 列
			int screenW = 4;
			if (size <= 4 && size > 0) {
				screenW = size;
			}
			// Width per cell is the screen minus dip2px(40) times (size % columns + 1), shared by
			// the columns; e.g. 6 items give 4 columns and 6 % 4 + 1 = 3 gaps, so 1080 px at 3x
			// density gives (1080 - 360) / 4 = 180 px.
			if (mMenuList.size() != 0) {
				indicatorWidth = (ScreenDMInfo.mScreenWidth - Tools.dip2px(mContext, 10 * 4)
						* (mMenuList.size() % screenW + 1)) / screenW;
			} else {
				indicatorWidth = 0;
			}
			AbsListView.LayoutParams params = new AbsListView.LayoutParams(
					indicatorWidth, ViewGroup.LayoutParams.WRAP_CONTENT);
			convertView1.setLayoutParams(params);

			// The loader is created lazily on the first cell and then reused for every cell.
			if (mMenuImageListLoader == null) {
				mMenuImageListLoader = new ImageListLoader(
						R.drawable.tb_morentu_xinwenleibiao, mContext);
			}
			// Unlike addRadioGropItem, an unknown code resets the default picture so it cannot
			// carry over from an earlier cell.
			if ( "ygzdt".equals(mMenuList.get(position).getCode())) {
				mMenuImageListLoader.setDefaultImage(R.drawable.btn_yinggaizengdongtai);
			}else if ("ygzcjwt".equals(mMenuList.get(position).getCode())) {
				mMenuImageListLoader.setDefaultImage(R.drawable.btn_yinggaizengchangjianwenti);
			}else if ("rjczjd".equals(mMenuList.get(position).getCode())) {
				mMenuImageListLoader.setDefaultImage(R.drawable.btn_yinggaizengruanjiancaozuo);
			}else if ("czlc".equals(mMenuList.get(position).getCode())) {
				mMenuImageListLoader.setDefaultImage(R.drawable.btn_yinggaizengcaozuoliucheng);
			}else {
				mMenuImageListLoader.setDefaultImage(R.drawable.tb_morentu_xinwenleibiao);
			}
			mMenuImageListLoader.loadImage(mMenuList.get(position).getImgUrl(),
					imageTV);
			titleTV.setText(mMenuList.get(position).getTitle());
			return convertView1;
		}

	}

	/**
	 * 图标点击事件
	 */
	class MyOnClickListener implements View.OnClickListener {

		MenuData mData;
		String code;
		String id;
		String type;

		public MyOnClickListener(Context ctext, MenuData mData) {
			super();
			// Code, subject id and type are copied from the item when the listener is built, so
			// later changes to mMenuList do not affect an existing title's target.
			this.mData = mData;
			this.code = mData.getCode();
			this.id = mData.getSubjectId();
			this.type = mData.getType();
		}

		@Override
		public void onClick(View v) {
			if (type.equals("2")) {// 网页
				Intent intent = new Intent(getActivity(), WebViewActivity.class);
				intent.putExtra("tourl", "http://api.app.example:8080/tfkz/appApi"
						+ mData.getReqUrl());
				startActivity(intent);
			} else {
				if (code.equals("bzzx")) {// 帮助中心
					startActivity(new Intent(getActivity(), HelpActivity.class));
				} else if (code.equals("ygzzl")) {
					Intent intent = new Intent(getActivity(), YGZActivity.class);
					intent.putExtra("id", id);
					startActivity(intent);
				} else if (code.equals("sscx")) {
					startSSCX();
				}
			}

		}

	}

	/**
	 * 广告的点击事件
	 */
	private class GalleryOnItemClick implements AdapterView.OnItemClickListener {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			Intent intent = new Intent(getActivity(), WebViewActivity.class);
			// A request type of "0" means a path relative to the API base; any other value is used
			// as a complete address.
			if ("0".equals(mGalleryList.get(position).getReqType()))

				// 网站
				intent.putExtra(
						"tourl",
						"http://api.app.example:8080/tfkz/appApi"
								+ mGalleryList.get(position).getReqUrl());
			else
				intent.putExtra("tourl", mGalleryList.get(position).getReqUrl());
			// 轮播图id
			intent.putExtra("id", mGalleryList.get(position).getId());
			// 来源标识，0 为首页
			intent.putExtra("type", "0");
			startActivity(intent);
		}
	}

}
