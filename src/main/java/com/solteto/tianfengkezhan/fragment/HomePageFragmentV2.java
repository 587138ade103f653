/*
 * Builds a home screen from one pull-to-refresh XListView: an auto-rotating banner gallery, a menu
 * grid, a three-tab bar and a paged notice list below. onInitView adds two header views and wires
 * a second copy of the tab bar that floats over the list. Requests go out through httpMager and
 * every response returns to the shared listener, which switches on request code: 0 for banners, 2
 * for the menu, and 1, 12 or 13 for the list of the hot, notice or csgh tab. The fields
 * currentViewPagerIndex, start and isRefresh carry state from request to response, so each
 * response knows whether to replace or append rows. Banner rotation runs on myHandler messages;
 * onStart starts them, a banner response restarts them and onStop removes them.
 */
package com.solteto.tianfengkezhan.fragment;

import android.annotation.SuppressLint;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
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
import com.solteto.tianfengkezhan.activity.KtdzfpActivity;
import com.solteto.tianfengkezhan.activity.LoginActivity;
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
 * 首页专用Fragment
 * 
 */
public class HomePageFragmentV2 extends BaseFragment implements XListView.IXListViewListener{

	/**
	 * Holds the gallery and its indicator dots; setAdDismiss hides it when there are no banners or
	 * the banner request fails.
	 */
	private FrameLayout mAdLayout;// 广告容器
	private ZqGallery mAdGallery;// 广告
	private XListView mXListView;

	/**
	 * Indicator dots, one per banner, rebuilt by addImgaes; onItemSelected paints the dot at the
	 * selected index white and the rest gray.
	 */
	private List<ImageView> mImageList = new ArrayList<ImageView>();
	private LinearLayout mGalleryBottomLayout;

	private ZqImageAdapter mGalleryAdapter;
	private List<MenuData> mGalleryList = new ArrayList<MenuData>();
	private View mHeaderView;
	/**
	 * Backing list of mHomeAdapter; responses for codes 1, 12 and 13 clear it on refresh and
	 * append to it on load-more.
	 */
	private List<ListData> mXlistViewList = new ArrayList<ListData>();
	private List<ListData> mList = new ArrayList<ListData>();
	private GridView mHeaderGv;
	private LinearLayout mHeaderLyTitle;
	private HomeAdapter mHomeAdapter;
	private ImageListLoader mImageListLoader;
	private ImageListLoader mBannerImageListLoader;
	private HomeItemAdapter mHeaderGvAdapter;
	private List<MenuData> mMenuList = new ArrayList<MenuData>();

	/**
	 * Sole message code on myHandler; removing it by this value cancels any pending banner switch.
	 */
	private final int CHANGE_IMAGE = 0;
	/**
	 * Set to 0 for a user-driven selection, which sendChangeAdMsg posts at once, and to -1 for
	 * timed switches, which it posts after the delay.
	 */
	private int mType = -1;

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
		// Shows the refresh indicator when the fragment starts; the tab request itself was already
		// sent from setHeader3 during onInitView.
		mXListView.startRefresh();
	}

	@Override
	public void onStart() {
		super.onStart();
		// Restarts rotation after the fragment becomes visible again, 4 seconds later at the next
		// banner; one banner or none gets no timer.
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
		// Drops the pending switch so the gallery does not rotate while the fragment is stopped;
		// onStart posts a new one.
		if (myHandler != null) {
			myHandler.removeMessages(CHANGE_IMAGE);
		}
	}

	/**
	 * Drives banner rotation: each CHANGE_IMAGE message selects banner arg1 and queues the next
	 * one 4 seconds later.
	 */
	@SuppressLint("HandlerLeak")
	private Handler myHandler = new Handler() {
		public void handleMessage(Message msg) {
			if (msg.what == CHANGE_IMAGE) {
				// An empty gallery list stops the cycle here; no new message is queued.
				if (mGalleryList == null || mGalleryList.size() == 0) {
					myHandler.removeMessages(msg.what);
					return;
				}
				mType = -1;
				// Wraps the index, so with 3 banners arg1 = 3 selects position 0 and the next
				// message carries 1.
				int position = msg.arg1 % mGalleryList.size();
				mAdGallery.setSelection(position);
				if (mGalleryList.size() > 1) {
					sendChangeAdMsg(position + 1, 4000, mType);
				}
			}
		};
	};

	@Override
	public View onInitView(LayoutInflater inflater, ViewGroup container) {
		// Order matters: the floating tab-bar views (suffix 2) are found before setHeader3 runs,
		// because changeViewpageStateById updates both copies at once.
		View view = inflater.inflate(R.layout.activity_listviewv2, container, false);
		hideView = (LinearLayout) view.findViewById(R.id.include_menu);
		ll_viewpage_switch_hot_tax2 = (LinearLayout) view.findViewById(R.id.ll_viewpage_switch_hot_tax);
		ll_viewpage_switch_near_notice2 = (LinearLayout) view.findViewById(R.id.ll_viewpage_switch_near_notice);
		ll_viewpage_switch_csgh2 = (LinearLayout) view.findViewById(R.id.ll_viewpage_switch_csgh);
		ll_viewpage_switch_hot_tax2.setOnClickListener(viewpageSwitchOnClickListener2);
		ll_viewpage_switch_near_notice2.setOnClickListener(viewpageSwitchOnClickListener2);
		ll_viewpage_switch_csgh2.setOnClickListener(viewpageSwitchOnClickListener2);
		tv_state_hot_tax2 = (TextView) view.findViewById(R.id.tv_state_hot_tax);
		tv_state_near_notice2 = (TextView) view.findViewById(R.id.tv_state_near_notice);
		tv_state_csgh2 = (TextView) view.findViewById(R.id.tv_state_csgh);
		mXListView = (XListView) view.findViewById(R.id.listview);
		mHeaderView = inflater.inflate(R.layout.activity_home_fragment_header, null);
		mXListView.addHeaderView(mHeaderView);
		mXListView.setHeaderDividersEnabled(false);
		// Load-more is on and pull-down refresh is off; onRefresh sets the same two flags again.
		mXListView.setPullLoadEnable(true);// 设置可以加载
		mXListView.setPullIsEnable(false);
		mXListView.setXListViewListener(HomePageFragmentV2.this);// 设置监听
		View itemMainMenu = inflater.inflate(R.layout.item_main_menu, null, false);
		// setHeader3 selects the hot tab and sends its first list request before the adapter is
		// attached.
		setHeader3(itemMainMenu);
		mXListView.addHeaderView(itemMainMenu);
		mHomeAdapter = new HomeAdapter(mContext, mXlistViewList, R.layout.activity_home_listitem);
		mXListView.setAdapter(mHomeAdapter);
		mHeaderGv = (GridView) mHeaderView.findViewById(R.id.gv_header);
		mHeaderGv.setVisibility(View.VISIBLE);
		// The menu list is normally still empty here; getCount sets the column count to the item
		// count again on each call, so this only shapes the grid before menu data arrives.
		int itemOnceLine = mMenuList.size();
		if (itemOnceLine <= 4 && itemOnceLine > 0) {
			mHeaderGv.setNumColumns(itemOnceLine);
		}
		mHeaderGvAdapter = new HomeItemAdapter();
		mHeaderGv.setAdapter(mHeaderGvAdapter);
		mHeaderGv.setOnItemClickListener(new MyOnItemClickListener());
		mHeaderLyTitle = (LinearLayout) mHeaderView.findViewById(R.id.ly_hearder_tv);
		mHeaderLyTitle.setVisibility(View.VISIBLE);
		mAdLayout = (FrameLayout) mHeaderView.findViewById(R.id.ad_layout);
		mGalleryBottomLayout = (LinearLayout) mHeaderView.findViewById(R.id.gallery_bottom);
		mAdGallery = (ZqGallery) mHeaderView.findViewById(R.id.promote_gallery);
		mGalleryAdapter = new ZqImageAdapter(mContext, mGalleryList, R.layout.activity_home_ad);
		mAdGallery.setAdapter(mGalleryAdapter);
		mAdGallery.setOnItemClickListener(new GalleryOnItemClick());
		// A selection, whether from a swipe or from the handler, sends an immediate message for
		// the same position. The handler then queues position + 1 with the 4-second delay, so a
		// manual swipe restarts the timer.
		mAdGallery.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				mType = 0;
				sendChangeAdMsg(position, 0, mType);
				if (mImageList != null) {
					for (int i = 0; i < mImageList.size(); i++) {
						if (i == position) {
							mImageList.get(i).setImageResource(R.drawable.small_round_white);
						} else {
							mImageList.get(i).setImageResource(R.drawable.small_round_gray);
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
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Header rows report id -1 through the list's header wrapper and are ignored. Row
				// ids index into mXlistViewList, while position would also count the header rows.
				if (id == -1) {
					return;
				}
				Intent intent = new Intent(getActivity(), WebViewActivity.class);
				intent.putExtra("tourl", "http://api.portal.example:8080/tfkz/appApi/notice/details/" + mXlistViewList.get((int) id).getId());
				startActivity(intent);
			}
		});
		mXListView.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView absListView, int i) {
			}
			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
								 int totalItemCount) {
				// Once the first visible row index reaches 2, the header tab bar has scrolled
				// away, so the floating copy (hideView) is shown; above that point it is only made
				// invisible, so it still takes up its space.
				if(firstVisibleItem>=2){
					hideView.setVisibility(View.VISIBLE);
				}else {
					hideView.setVisibility(View.INVISIBLE);
				}
			}
		});
		return view;
	}


	private void startSSCX() {
		// The tax app can be installed under any of three package names; if none is present, the
		// user is offered the install dialog.
		boolean checkApkExist = Tools.checkApkExist(mContext, "com.taxapp") || Tools.checkApkExist(mContext, "com.taxapp.heshuitong")
				|| Tools.checkApkExist(mContext, "com.taxapp.woshuitong");
		if(!checkApkExist){
			showInstallBSsoft();
			return;
		}
		try {
			// Checks the packages in the same order as above and launches GgcxActivity in the
			// first one found. If that component is missing, as in an older version of the app,
			// startActivity throws and the catch below offers an update.
			String pkg = Tools.checkApkExist(mContext, "com.taxapp") ? "com.taxapp"
					: Tools.checkApkExist(mContext, "com.taxapp.heshuitong") ? "com.taxapp.heshuitong" : "com.taxapp.woshuitong";
			ComponentName cn  = new ComponentName(pkg, "com.taxapp.tool.GgcxActivity");
			Intent intent = new Intent();
			intent.setComponent(cn);
			intent.putExtra("tfkz", "tfkz");
			startActivity(intent);
		}catch (Exception e){
			Tools.toast(mContext, "企业移动办税App版本过低，点击更新最新版本");
			showInstallBSsoft();
		}
	}

	/**
	 * Reuses the login dialog layout as a yes/no prompt; confirming dismisses it and opens
	 * ApkDownloadActivity with the download address and the second address.
	 */
	private void showInstallBSsoft() {
		LayoutInflater inflater = LayoutInflater.from(mContext);
		View eLoginView = inflater.inflate(R.layout.activity_dialog_login, null);
		final BaseDialog alertDialog = new BaseDialog(mContext, eLoginView, R.style.dialog_style);
		alertDialog.show();
		TextView tishi_tv = (TextView) eLoginView.findViewById(R.id.tishi_tv);
		tishi_tv.setText("办税软件未安装，是否现在安装？");
		Button au_cancle = (Button) eLoginView.findViewById(R.id.au_cancle);
		Button au_login = (Button) eLoginView.findViewById(R.id.au_login);
		au_login.setText("确定");
		au_cancle.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				alertDialog.dismiss();
			}
		});
		au_login.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				alertDialog.dismiss();
				ApkDownloadActivity.START_ACTIVITY(mContext, mContext.getResources().getString(R.string.download_tax),
						"http://203.0.113.10:8080/ydsw_webservice/download_android/",
						"http://banshui.sd-n-tax.gov.cn/ydsw_webservice/GSJ/GSJ_YDSW_XT_ERWEIMASM?method=androidw");
			}
		});
	}

	/**
	 * Returns true when already logged in. Otherwise it opens LoginActivity and returns false, so
	 * the caller skips the protected action.
	 */
	private boolean checkLogin() {
		if (Tools.isLogin(mSharePreference)) {
			return true;
		}
		Intent intent = new Intent(mContext, LoginActivity.class);
		mContext.startActivity(intent);
		return false;
	}

	/**
	 * 加载首页Banner
	 */
	private void getDataFromHttp() {
		RequestParams formData = new RequestParams();
		// Request code 0 sends its reply to the banner branch of the listener; no parameters are
		// sent.
		httpMager.getMetd(mContext, "http://api.portal.example:8080/tfkz/appApi/advert/list", formData, listener, 0);
	}

	/**
	 * 动态、首页公告列表
	 */
	private void getListDataFromHttp() {
		RequestParams formData = new RequestParams();
		// start is the paging offset. It is reset to 0 on refresh or tab change, and otherwise
		// holds the value the previous list response returned.
		formData.put("start", start);
		httpMager.getMetd(mContext, "http://api.portal.example:8080/tfkz/appApi/notice/index/list", formData, listener, 1);
	}

	private void getMenuFromHttp() {
		RequestParams formData = new RequestParams();
		int reqType = 1;
		// Request code 2 fetches the menu entries for position 1 and fills mMenuList.
		formData.put("position", reqType);
		httpMager.getMetd(mContext, "http://api.portal.example:8080/tfkz/appApi/menu/list", formData, listener, 2);
	}

	@Override
	public void onRefresh() {
		// Refresh resets paging and marks the next list response as a replacement. It reloads
		// banners and menu, then the list of whichever tab is selected.
		isRefresh = true;
		start = 0;
		mXListView.setPullLoadEnable(true);// 每次重新进行下拉刷新都将设置为可以上拉加载更多
		mXListView.setPullIsEnable(false);
		getDataFromHttp();
		getMenuFromHttp();
		if (currentViewPagerIndex == R.id.ll_viewpage_switch_hot_tax) {
			getListDataFromHttp();
		} else if (currentViewPagerIndex == R.id.ll_viewpage_switch_csgh) {
			getListDataFromHttp3();
		} else {
			getListDataFromHttp2();
		}
	}

	@Override
	public void onLoadMore() {
		// Load-more keeps the current start, so the server returns the next page, and isRefresh
		// false makes the response append.
		isRefresh = false;
		if (currentViewPagerIndex == R.id.ll_viewpage_switch_hot_tax) {
			getListDataFromHttp();
		} else if (currentViewPagerIndex == R.id.ll_viewpage_switch_csgh) {
			getListDataFromHttp3();
		} else {
			getListDataFromHttp2();
		}
	}

	/**
	 * Every response, success or failure, ends both the refresh and load-more indicators. Only
	 * request code 1 also sets the footer's end text.
	 */
	private void stopLoad(int tag) {
		mXListView.stopRefresh();
		mXListView.stopLoadMore();
		if (mContext == null) {
			return;
		}
		if (tag == 1) {
			mXListView.setFooterText(mContext.getString(R.string.logining_over), "");
		}
	}

	/**
	 * 加点
	 *
	 */
	private void addImgaes(int size) {
		// 清空原有数据
		mImageList.clear();
		// Dots are rebuilt from scratch so their count matches the new banner list. Each is 10×10
		// px with 10 px margins and starts white until a selection recolours them.
		mGalleryBottomLayout.removeAllViews();
		LinearLayout.LayoutParams layoutParams;
		for (int i = 0; i < size; i++) {
			// Without an attached activity no dot is created, so mImageList can hold fewer dots
			// than banners.
			if (getActivity() != null) {
				ImageView imageView = new ImageView(getActivity());
				layoutParams = new LinearLayout.LayoutParams(10, 10);
				layoutParams.setMargins(10, 10, 10, 10);
				imageView.setLayoutParams(layoutParams);
				imageView.setImageResource(R.drawable.small_round_white);
				imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
				mImageList.add(imageView);
				mGalleryBottomLayout.addView(imageView);
			}
		}

	}

	/**
	 * Adapter
	 * 
	 */
	class ZqImageAdapter extends CommonAdapter<MenuData> {

		public ZqImageAdapter(Context context, List<MenuData> list, int layoutId) {
			super(context, list, layoutId);
			// Creates the outer mBannerImageListLoader, so that field is only set once this
			// adapter has been built in onInitView.
			mBannerImageListLoader = new ImageListLoader(R.drawable.tb_morentu_banner, context);
		}

		@Override
		public void convert(ViewHolder holder, MenuData item, int pos) {
			// Each banner image is sized to the full screen width and the shared ad height before
			// its URL is loaded.
			holder.setViewSize(R.id.gallery_image, ScreenDMInfo.mScreenWidth, ScreenDMInfo.adHeight);
			holder.setImageUrl(mBannerImageListLoader, R.id.gallery_image, item.getImgUrl());
		}
	}

	/**
	 * Cancels rotation, empties the gallery data and removes the whole ad area from the layout
	 * (GONE).
	 */
	private void setAdDismiss() {
		if (myHandler != null) {
			myHandler.removeMessages(CHANGE_IMAGE);
		}
		mGalleryList.clear();
		mAdLayout.setVisibility(View.GONE);
	}

	/**
	 * 通知切换广告
	 * 
	 * @param index
	 * @param time
	 */
	private void sendChangeAdMsg(int index, int time, int type) {
		// Removes any pending switch first, so only one rotation message from here is queued at a
		// time. Type 0 posts immediately and ignores time; any other type waits time milliseconds.
		if (myHandler != null) {
			myHandler.removeMessages(CHANGE_IMAGE);
			Message message = new Message();
			message.what = CHANGE_IMAGE;
			message.arg1 = index;
			if (type == 0) {
				myHandler.sendMessage(message);
			} else {
				myHandler.sendMessageDelayed(message, time);
			}
		}
	}

	class HomeAdapter extends CommonAdapter<ListData> {

		public HomeAdapter(Context context, List<ListData> list, int layoutId) {
			super(context, list, layoutId);
			// Creates the outer mImageListLoader used for the list thumbnails, with the news-list
			// placeholder image.
			mImageListLoader = new ImageListLoader(R.drawable.tb_morentu_xinwenleibiao, context);
		}

		@Override
		public void convert(ViewHolder holder, ListData item, int pos) {
			holder.setViewSize(R.id.left_img, ScreenDMInfo.mHomePageBuildingImgWidth, ScreenDMInfo.mHomePageBuildingImgHeight);
			holder.setImageUrl(mImageListLoader, R.id.left_img, item.getImgUrl());

			// A missing or non-numeric status parses to the default 0 and hides the badge. Values
			// other than 0, 1 and 2 leave the badge view as it was.
			int status = 0;
			try {
				status = Integer.valueOf(item.getStatus());
			} catch (NumberFormatException e) {
				// ignore
			}
			switch (status) {
			case 0:// 普通
				View tvStatus = holder.getConverView().findViewById(R.id.tv_ding);
				tvStatus.setVisibility(View.GONE);
				break;
			case 1:// 精
				holder.setIvDrawable(R.id.tv_ding, R.drawable.tb_jing);
				break;
			case 2:// 顶
				holder.setIvDrawable(R.id.tv_ding, R.drawable.tb_ding);
				break;
			}
			holder.setText(R.id.tv_title, item.getTitle());
			holder.setText(R.id.tv_detail, item.getSummary());
		}

	}

	/**
	 * Feeds the header grid from mMenuList, sizing each cell from the screen width and the number
	 * of menu items.
	 */
	class HomeItemAdapter extends BaseAdapter {

		int indicatorWidth;
		ImageListLoader mMenuImageListLoader = new ImageListLoader(R.drawable.btn_yinggaizengcaozuoliucheng, mContext);

		@Override
		public View getView(int position, View convertView, ViewGroup arg2) {

			int size = mMenuList.size();
			if (mMenuList.size() != 0) {
				// size % size is always 0, so this is (screenWidth − 40dp) / (size + 1). Example:
				// 1080 px wide, 40dp = 120 px, 4 items gives (1080 − 120) / 5 = 192 px for both
				// the icon width and height.
				indicatorWidth = (ScreenDMInfo.mScreenWidth - Tools.dip2px(mContext, 40) * (mMenuList.size() % size + 1)) / (size + 1);
			} else {
				indicatorWidth = 0;
			}

			View item_imgtv = LayoutInflater.from(mContext).inflate(R.layout.activity_img_tv, null);
			TextView tv_title = (TextView) item_imgtv.findViewById(R.id.tv_title);
			ImageView iv_pic = (ImageView) item_imgtv.findViewById(R.id.iv_pic);
			iv_pic.setLayoutParams(new LinearLayout.LayoutParams(indicatorWidth, indicatorWidth));
			tv_title.setLayoutParams(new LinearLayout.LayoutParams(indicatorWidth, LinearLayout.LayoutParams.WRAP_CONTENT));
			// The loader is shared across cells, so its default image is set again for each cell
			// just before loadImage. Known codes get their own placeholder, and the rest use the
			// operating-flow icon.
			if ("ygzdt".equals(mMenuList.get(position).getCode())) {
				mMenuImageListLoader.setDefaultImage(R.drawable.btn_yinggaizengdongtai);
			} else if ("ygzcjwt".equals(mMenuList.get(position).getCode())) {
				mMenuImageListLoader.setDefaultImage(R.drawable.btn_yinggaizengchangjianwenti);
			} else if ("rjczjd".equals(mMenuList.get(position).getCode())) {
				mMenuImageListLoader.setDefaultImage(R.drawable.btn_yinggaizengruanjiancaozuo);
			} else if ("czlc".equals(mMenuList.get(position).getCode())) {
				mMenuImageListLoader.setDefaultImage(R.drawable.btn_yinggaizengcaozuoliucheng);
			} else {
				mMenuImageListLoader.setDefaultImage(R.drawable.btn_yinggaizengcaozuoliucheng);
			}

			mMenuImageListLoader.loadImage(mMenuList.get(position).getImgUrl(), iv_pic);
			tv_title.setText(mMenuList.get(position).getTitle());

			return item_imgtv;
		}

		@Override
		public int getCount() {
			int size = mMenuList.size();
			// Puts all menu items on one row by setting the column count to the item count on
			// every count query.
			mHeaderGv.setNumColumns(size);
			return size;
		}

		@Override
		public Object getItem(int arg0) {
			return mMenuList.get(arg0);
		}

		@Override
		public long getItemId(int arg0) {
			return arg0;
		}

	}

	/**
	 * 接口回调
	 */
	private HttpManager.HttpResponseListener listener = new HttpManager.HttpResponseListener() {

		// The indicators are stopped before any checks, so a null or malformed response still ends
		// the refresh.
		@Override
		public void httpSuccessListener(String response, int requestCode) {
			stopLoad(requestCode);
			if (response == null) {
				return;
			}
			HttpResult result = Tools.getJsonParseObject(response, HttpResult.class);
			// A failed or unparsable reply only changes the banner area; list and menu keep their
			// current contents.
			if (result == null || !result.isSuccess()) {
				if (requestCode == 0) {
					setAdDismiss();
				}
				return;
			}
			switch (requestCode) {
			case 0: {
				if (result.datasIsEmpty()) {
					setAdDismiss();
					return;
				}
				List<MenuData> list = Tools.getJsonParseArray(result.extra, MenuData.class);
				if (list != null && list.size() > 0) {
					mGalleryList.clear();
					mGalleryList.addAll(list);// 放在加点的前面
					mGalleryAdapter.notifyDataSetChanged();// 通知更新前放在加点的后面
					addImgaes(list.size());
					mAdGallery.setSelection(0);
					mType = -1;
					// Shows the first banner and queues the next one; the white dot state is
					// applied when onItemSelected fires.
					sendChangeAdMsg(0, 0, mType);
					mAdLayout.setVisibility(View.VISIBLE);
				} else {
					setAdDismiss();
				}
			}
			break;
			case 1: {
				// Stores the server's next offset for the following load-more request.
				start = result.start;
				// On refresh the old rows are cleared before the empty check, so an empty first
				// page leaves an empty list rather than stale rows.
				if (isRefresh) {
					// 清空原有数据
					mXlistViewList.clear();
					mHomeAdapter.notifyDataSetChanged();
				}
				if (result.datasIsEmpty()) {
					return;
				}
				List<ListData> dataList = Tools.getJsonParseArray(result.extra, ListData.class);
				if (dataList != null && dataList.size() > 0) {
					if (isRefresh) {
						mXlistViewList.addAll(dataList);
						mHomeAdapter.notifyDataSetChanged();
						// click is only set by the floating tab bar. After such a tab switch, the
						// list jumps to row 2 so the new tab's rows start under the tab bar, and
						// the flag is cleared.
						if(click){
							mXListView.setSelection(2);
							click = false;
						}
					} else {
						mXlistViewList.addAll(dataList);
						mHomeAdapter.notifyDataSetChanged();
					}
				}
			}
			break;
			case 2: {
				List<MenuData> dataList = Tools.getJsonParseArray(result.extra, MenuData.class);
				// An empty or unparsable menu reply keeps the previous menu.
				if (dataList != null && dataList.size() > 0) {
					mMenuList.clear();
					mMenuList.addAll(dataList);
					mHeaderGvAdapter.notifyDataSetChanged();
				}
			}
			break;
			// The notice (12) and csgh (13) tabs share the same replace-or-append handling as code
			// 1; stopLoad sets no footer text for them.
			case 12:
			case 13: {
				start = result.start;
				if (isRefresh) {
					// 清空原有数据
					mXlistViewList.clear();
					mHomeAdapter.notifyDataSetChanged();
				}
				if (result.datasIsEmpty()) {
					return;
				}
				List<ListData> dataList = Tools.getJsonParseArray(result.extra, ListData.class);
				if (dataList != null && dataList.size() > 0) {
					if (isRefresh) {
						mXlistViewList.addAll(dataList);
						mHomeAdapter.notifyDataSetChanged();
						if(click){
							mXListView.setSelection(2);
							click = false;
						}
					} else {
						mXlistViewList.addAll(dataList);
						mHomeAdapter.notifyDataSetChanged();
					}
				}
			}
			break;
			}
		}

		@Override
		public void httpFalseListener(String response, int requestCode) {
			// getString needs the fragment to be attached to its activity, so a late failure after
			// detachment is dropped here, indicators included.
			if (!isAdded()) return;
			Tools.showCenterToast(mContext, getString(R.string.request_false_msg));
			stopLoad(requestCode);
		}

		@Override
		public void httpNoNetListener(int requestCode) {
			Tools.showCenterToast(mContext, getString(R.string.net_fault_text));
			stopLoad(requestCode);
		}

	};

	class MyOnItemClickListener implements AdapterView.OnItemClickListener {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// type "2" opens a web page at the base address plus reqUrl. Any other type is
			// dispatched by code, and unknown codes do nothing.
			MenuData itemData = mMenuList.get(position);
			String type = itemData.getType();
			String subjectId = itemData.getSubjectId();
			String code = itemData.getCode();

			if ("2".equals(type)) { // 2：H5
				Intent intent = new Intent(getActivity(), WebViewActivity.class);
				intent.putExtra("tourl", "http://api.portal.example:8080/tfkz/appApi" + itemData.getReqUrl());
				startActivity(intent);
			} else {
				if ("bzzx".equals(code)) {// 帮助中心
					Intent intent = new Intent(getActivity(), HelpActivity.class);
					startActivity(intent);
				} else if ("ygzzl".equals(code)) {// 营改增资料
					Intent intent = new Intent(getActivity(), YGZActivity.class);
					intent.putExtra("id", subjectId);
					startActivity(intent);
				} else if ("sscx".equals(code)) {// 税收查询
					startSSCX();
				} else if ("dzfp".equals(code)) {// 电子发票
					// The e-invoice screen opens only when logged in; otherwise checkLogin has
					// already opened the login screen.
					if (checkLogin()) {
						KtdzfpActivity.startKtdzfpActivity(mContext);
					}
				}
			}
		}

	}

	/**
	 * The floating tab bar inside the fragment layout, shown by the scroll listener once the
	 * in-list tab bar has scrolled off.
	 */
	private LinearLayout hideView;

	private class GalleryOnItemClick implements AdapterView.OnItemClickListener {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

			Intent intent = new Intent(getActivity(), WebViewActivity.class);
			// reqType "0" marks a path relative to the API base address; any other value is used
			// as a full URL.
			if ("0".equals(mGalleryList.get(position).getReqType())) {
				intent.putExtra("tourl", "http://api.portal.example:8080/tfkz/appApi" + mGalleryList.get(position).getReqUrl());
			} else {
				intent.putExtra("tourl", mGalleryList.get(position).getReqUrl());
			}
			intent.putExtra("id", mGalleryList.get(position).getId());
			intent.putExtra("type", "0");

			startActivity(intent);
		}
	}



	/**
	 * Tab bar views inside the list header; the fields with suffix 2 are the floating copy, and
	 * changeViewpageStateById keeps both copies in sync.
	 */
	private LinearLayout ll_viewpage_switch_hot_tax;
	private LinearLayout ll_viewpage_switch_near_notice;
	private LinearLayout ll_viewpage_switch_csgh;
	private TextView tv_state_hot_tax;
	private TextView tv_state_near_notice;
	private TextView tv_state_csgh;

	/**
	 * Holds the view id of the selected tab. It starts at -1 so the first changeViewpageStateById
	 * call is never skipped.
	 */
	private int currentViewPagerIndex = -1;
	private LinearLayout ll_viewpage_switch_hot_tax2;
	private LinearLayout ll_viewpage_switch_near_notice2;
	private LinearLayout ll_viewpage_switch_csgh2;
	private TextView tv_state_hot_tax2;
	private TextView tv_state_near_notice2;
	private TextView tv_state_csgh2;

	View.OnClickListener viewpageSwitchOnClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			changeViewpageStateById(v.getId());
		};
	};


	/**
	 * Used by the floating tab bar. Setting click makes the next refresh response scroll the list
	 * to row 2.
	 */
	View.OnClickListener viewpageSwitchOnClickListener2 = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			click = true;
			changeViewpageStateById(v.getId());
		};
	};
	private boolean click;

	private void setHeader3(View root) {
		ll_viewpage_switch_hot_tax = (LinearLayout) root.findViewById(R.id.ll_viewpage_switch_hot_tax);
		ll_viewpage_switch_near_notice = (LinearLayout) root.findViewById(R.id.ll_viewpage_switch_near_notice);
		ll_viewpage_switch_csgh = (LinearLayout) root.findViewById(R.id.ll_viewpage_switch_csgh);
		tv_state_hot_tax = (TextView) root.findViewById(R.id.tv_state_hot_tax);
		tv_state_near_notice = (TextView) root.findViewById(R.id.tv_state_near_notice);
		tv_state_csgh = (TextView) root.findViewById(R.id.tv_state_csgh);

		// Selects the hot tab at start-up, which also sends the first list request.
		changeViewpageStateById(R.id.ll_viewpage_switch_hot_tax);

		ll_viewpage_switch_hot_tax.setOnClickListener(viewpageSwitchOnClickListener);
		ll_viewpage_switch_near_notice.setOnClickListener(viewpageSwitchOnClickListener);
		ll_viewpage_switch_csgh.setOnClickListener(viewpageSwitchOnClickListener);

	}

	private void changeViewpageStateById(int viewId) {
		// Tapping the tab that is already selected neither restyles nor reloads.
		if (currentViewPagerIndex == viewId)
			return;
		currentViewPagerIndex = viewId;
		switch (currentViewPagerIndex) {
		case R.id.ll_viewpage_switch_hot_tax:
			tv_state_hot_tax.setVisibility(View.VISIBLE);
			tv_state_near_notice.setVisibility(View.INVISIBLE);
			tv_state_csgh.setVisibility(View.INVISIBLE);
			ll_viewpage_switch_hot_tax.setBackgroundColor(Color.WHITE);
			ll_viewpage_switch_near_notice.setBackgroundColor(Color.parseColor("#ededed"));
			ll_viewpage_switch_csgh.setBackgroundColor(Color.parseColor("#ededed"));

			tv_state_hot_tax2.setVisibility(View.VISIBLE);
			tv_state_near_notice2.setVisibility(View.INVISIBLE);
			tv_state_csgh2.setVisibility(View.INVISIBLE);
			ll_viewpage_switch_hot_tax2.setBackgroundColor(Color.WHITE);
			ll_viewpage_switch_near_notice2.setBackgroundColor(Color.parseColor("#ededed"));
			ll_viewpage_switch_csgh2.setBackgroundColor(Color.parseColor("#ededed"));
			// Each case marks its tab with a visible state text and a white background, greys the
			// other two and starts a replacing load from offset 0.
			isRefresh = true;
			start = 0;
			getListDataFromHttp();
			break;
		case R.id.ll_viewpage_switch_near_notice:
			tv_state_hot_tax.setVisibility(View.INVISIBLE);
			tv_state_near_notice.setVisibility(View.VISIBLE);
			tv_state_csgh.setVisibility(View.INVISIBLE);
			ll_viewpage_switch_hot_tax.setBackgroundColor(Color.parseColor("#ededed"));
			ll_viewpage_switch_near_notice.setBackgroundColor(Color.WHITE);
			ll_viewpage_switch_csgh.setBackgroundColor(Color.parseColor("#ededed"));

			tv_state_hot_tax2.setVisibility(View.INVISIBLE);
			tv_state_near_notice2.setVisibility(View.VISIBLE);
			tv_state_csgh2.setVisibility(View.INVISIBLE);
			ll_viewpage_switch_hot_tax2.setBackgroundColor(Color.parseColor("#ededed"));
			ll_viewpage_switch_near_notice2.setBackgroundColor(Color.WHITE);
			ll_viewpage_switch_csgh2.setBackgroundColor(Color.parseColor("#ededed"));
			isRefresh = true;
			start = 0;
			getListDataFromHttp2();
			break;
		case R.id.ll_viewpage_switch_csgh:
			tv_state_hot_tax.setVisibility(View.INVISIBLE);
			tv_state_near_notice.setVisibility(View.INVISIBLE);
			tv_state_csgh.setVisibility(View.VISIBLE);
			ll_viewpage_switch_hot_tax.setBackgroundColor(Color.parseColor("#ededed"));
			ll_viewpage_switch_near_notice.setBackgroundColor(Color.parseColor("#ededed"));
			ll_viewpage_switch_csgh.setBackgroundColor(Color.WHITE);

			tv_state_hot_tax2.setVisibility(View.INVISIBLE);
			tv_state_near_notice2.setVisibility(View.INVISIBLE);
			tv_state_csgh2.setVisibility(View.VISIBLE);
			ll_viewpage_switch_hot_tax2.setBackgroundColor(Color.parseColor("#ededed"));
			ll_viewpage_switch_near_notice2.setBackgroundColor(Color.parseColor("#ededed"));
			ll_viewpage_switch_csgh2.setBackgroundColor(Color.WHITE);
			isRefresh = true;
			start = 0;
			getListDataFromHttp3();
			break;
		default:
			break;
		}
	}

	private void getListDataFromHttp2() {
		RequestParams formData = new RequestParams();
		formData.put("start", start);
		// Request code 12 loads the notice tab's page at offset start; the listener treats it like
		// code 13.
		httpMager.getMetd(mContext, "http://api.portal.example:8080/tfkz/appApi/notice/list", formData, listener, 12);
	}

	private void getListDataFromHttp3() {
		RequestParams formData = new RequestParams();
		formData.put("start", start);
		// Request code 13 loads the csgh tab's question list at offset start.
		httpMager.getMetd(mContext, "http://api.portal.example:8080/tfkz/appApi/onlinetax/question/list", formData, listener, 13);
	}
}
