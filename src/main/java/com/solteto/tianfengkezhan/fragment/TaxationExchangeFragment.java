/*
 * Shows a paged list of forum posts fetched from the server, with topic and city codes as optional
 * request filters. onRefresh and postFinishedGetData reset start to 0 and set isRefresh, while
 * onLoadMore keeps the last start. All three go through getDataFromHttp. Its response listener
 * stores the server's start, then either replaces or appends to mList, which the row adapter
 * shares, and switches the empty-state image and the list's pull and footer state. MyAdapter binds
 * each post row: a tap opens the post's detail page in WebViewActivity, and a tap on its image
 * grid opens DragImageActivity at the tapped index.
 */
package com.solteto.tianfengkezhan.fragment;

import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.Spinner;

import com.solteto.tianfengkezhan.MainActivity;
import com.solteto.tianfengkezhan.R;
import com.solteto.tianfengkezhan.activity.DragImageActivity;
import com.solteto.tianfengkezhan.activity.WebViewActivity;
import com.solteto.tianfengkezhan.adapter.SpinnerAdapter;
import com.solteto.tianfengkezhan.baseclass.BaseFragment;
import com.solteto.tianfengkezhan.data.HttpResult;
import com.solteto.tianfengkezhan.data.PostDetailData;
import com.solteto.tianfengkezhan.manager.HttpManager;
import com.solteto.tianfengkezhan.util.CommonAdapter;
import com.solteto.tianfengkezhan.util.ImageListLoader;
import com.solteto.tianfengkezhan.util.Tools;
import com.solteto.tianfengkezhan.util.UmUtils;
import com.solteto.tianfengkezhan.util.ViewHolder;
import com.solteto.tianfengkezhan.widget.GridViewInScrollView;
import com.solteto.tianfengkezhan.widget.XListView;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.List;

/**
 * 税云问答PAGER
 *
 */
public class TaxationExchangeFragment extends BaseFragment implements XListView.IXListViewListener {
	private XListView mXListView;
	private MyAdapter mAdapter;
	/**
	 * This is the same list instance handed to MyAdapter, so it is mutated in place and followed
	 * by notifyDataSetChanged; reassigning it would detach the adapter.
	 */
	private List<PostDetailData> mList = new ArrayList<PostDetailData>();
	private Spinner spinnerRegion;
	private Spinner spinnerTopic;
	/**
	 * Topic code sent as flDm only when non-empty.
	 */
	private String flDm;
	/**
	 * City code sent as cityDm only when non-empty and not "0".
	 */
	private String cityDm;

	private HttpManager httpMager = null;
	private ImageView mNullImageIv;
	private ImageListLoader mImageListLoader;
	private ImageListLoader mHeaderImageListLoader;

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
		// getDataFromHttp dereferences httpMager, so it is assigned here, after onInitView has
		// built the list and before the first refresh is started.
		httpMager = HttpManager.getManager(mContext);
		mXListView.startRefresh();// 开始刷新
		super.onActivityCreated(savedInstanceState);
	}

	@Override
	public void onResume() {
		super.onResume();
		// The same label is used in onPause, so the start and end calls pair up.
		UmUtils.onPageStartForFragment("税云问答");
	}

	@Override
	public void onPause() {
		super.onPause();
		UmUtils.onPageEndForFragment("税云问答");
	}

	@Override
	public View onInitView(LayoutInflater inflater, ViewGroup container) {
		View view = inflater.inflate(R.layout.activity_listview_diliver8, container, false);
		mXListView = (XListView) view.findViewById(R.id.listview);
		mNullImageIv = (ImageView) view.findViewById(R.id.nulldata_img);
		// This layout is shared with VideoFragment; only this page shows the filter row.
		view.findViewById(R.id.diliver8_ll_spinner).setVisibility(View.VISIBLE);// 显示Spinner
		mXListView.setPullLoadEnable(true);
		mXListView.setPullIsEnable(false);
		mXListView.setXListViewListener(this);
		// Rows come from mList, the list the response listener fills.
		mAdapter = new MyAdapter(mContext, mList, R.layout.activity_exchange_listitem);
		mXListView.setAdapter(mAdapter);
		return view;
	}

	/** 设置下拉框 */
	private void setSpinner() {
		String[] cities_name = getResources().getStringArray(R.array.citys_name);
		// Builds one topic name per MainActivity.topicList entry, in the same order, so a spinner
		// position matches the same index in topicList; an empty list gives an empty spinner.
		int size = MainActivity.topicList.size();
		String[] flName = new String[size];
		for (int i = 0; i < size; i++) {
			flName[i] = MainActivity.topicList.get(i).getFlmc();
		}
		SpinnerAdapter cityAdapter = new SpinnerAdapter(mContext, cities_name, R.layout.item_spinner_left, true);
		SpinnerAdapter topicAdapter = new SpinnerAdapter(mContext, flName, R.layout.item_spinner_left, true);
		spinnerRegion.setAdapter(cityAdapter);
		spinnerTopic.setAdapter(topicAdapter);
		SpinnerSelectListener listener = new SpinnerSelectListener();
		spinnerRegion.setOnItemSelectedListener(listener);
		spinnerTopic.setOnItemSelectedListener(listener);
	}

	class SpinnerSelectListener implements AdapterView.OnItemSelectedListener {
		/**
		 * Read when the listener is constructed, which needs the fragment's resources.
		 */
		private String[] cityCodes = getResources().getStringArray(R.array.citys_code);

		public SpinnerSelectListener() {
		}

		@Override
		public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
			// Any selection in either spinner drops the loaded posts.
			mList.clear();
			parent.getId();
	
		}

		@Override
		public void onNothingSelected(AdapterView<?> parent) {

		}

	}

	private void getDataFromHttp() {
		RequestParams mParams = new RequestParams();
		// 0 after a refresh, otherwise the start value taken from the previous response.
		mParams.put("start", start);
		if (!TextUtils.isEmpty(flDm)) {
			mParams.put("flDm", flDm);
		}
		// For example, cityDm "0" sends the same request as an empty cityDm, with no city filter.
		if (!TextUtils.isEmpty(cityDm) && !cityDm.equals("0")) {
			mParams.put("cityDm", cityDm);
		}
		// Tag 0 is the only case the response listener's switch handles.
		httpMager.getMetd(mContext, "http://api.taxforum.example:8080/app/appApi/post/list", mParams, listener, 0);
	}

	/**
	 * 发贴成功后，刷新数据
	 */
	public void postFinishedGetData() {
		// Same steps as onRefresh, callable from outside after a post is published.
		isRefresh = true;// 是刷新数据
		start = 0;// 从0开始
		mXListView.setPullLoadEnable(true);
		mXListView.setPullIsEnable(false);
		getDataFromHttp();
	}

	@Override
	public void onRefresh() {
		isRefresh = true;// 是刷新数据
		start = 0;// 刷新 从0开始
		mXListView.setPullLoadEnable(true);
		mXListView.setPullIsEnable(false);
		getDataFromHttp();
	}

	@Override
	public void onLoadMore() {
		// start is left as the last response set it, and isRefresh false makes the listener
		// append.
		isRefresh = false;// 加载更多
		getDataFromHttp();
	}

	private HttpManager.HttpResponseListener listener = new HttpManager.HttpResponseListener() {

		@Override
		public void httpSuccessListener(String info, int tag) {
			// Both indicators stop on every success callback, even when info is null and nothing
			// else happens.
			stopLoad();
			if (info != null) {
				HttpResult result = Tools.getJsonParseObject(info, HttpResult.class);
				if (result != null && result.isSuccess()) {
					switch (tag) {
					case 0:
						// Stored before the data is checked, so an empty page still moves start
						// for the next load-more.
						start = result.start;// 记录开始值
						if (!result.datasIsEmpty()) {
							List<PostDetailData> temList = Tools.getJsonParseArray(result.extra, PostDetailData.class);
							if (temList != null && temList.size() > 0) {
								// A refresh replaces the rows; a load-more appends to them.
								if (isRefresh) {
									mList.clear();
								}
								mList.addAll(temList);
								mAdapter.notifyDataSetChanged();
								mNullImageIv.setVisibility(View.GONE);
							} else {
								// A parsed but empty page keeps existing rows: with rows shown it
								// marks loading as finished, and with none it shows the no-content
								// image.
								setNullDataImg();
							}
						} else {
							setNullDataImg();
						}
						break;
					default:
						break;
					}
				} else {
					// A null result gives an empty message and so no toast; otherwise the server's
					// retmsg is toasted. Either way all rows are cleared.
					setNullDataImg(R.drawable.tb_morentu_meiyouneirong, result == null ? "" : result.retmsg);
				}
			}
		}

		@Override
		public void httpFalseListener(String info, int tag) {
			// Request failure and no-network share one image and differ only in the toast text;
			// both clear the list, even during load-more.
			setNullDataImg(R.drawable.tb_morentu_zanwushuju, Tools.getToastString(mContext, R.string.request_false_msg));
		}

		@Override
		public void httpNoNetListener(int tag) {
			setNullDataImg(R.drawable.tb_morentu_zanwushuju, Tools.getToastString(mContext, R.string.net_fault_text));
		}
	};

	/**
	 * 停止刷新和加载更多
	 */
	private void stopLoad() {
		mXListView.stopRefresh();
		mXListView.stopLoadMore();
	}

	/**
	 * Handles an empty page without clearing mList. For example, a load-more returning nothing
	 * while 20 rows are shown hides the image, sets the footer to its finished text and enables
	 * pull, while 0 rows shows the no-content image.
	 */
	private void setNullDataImg() {
		mAdapter.notifyDataSetChanged();
		if (mList.size() == 0) {
			mNullImageIv.setVisibility(View.VISIBLE);
			mNullImageIv.setBackgroundResource(R.drawable.tb_morentu_meiyouneirong);
		} else {
			mNullImageIv.setVisibility(View.GONE);
			mXListView.setPullIsEnable(true);
			mXListView.setFooterText(getString(R.string.logining_over), "");// 加载完成
			stopLoad();
		}
	}

	/**
	 * Toasts msg unless it is the empty string, then always empties the list and shows imgId as
	 * the empty-state image.
	 */
	private void setNullDataImg(int imgId, String msg) {
		if (!"".equals(msg)) {
			Tools.showCenterToast(mContext, msg);
		}
		mList.clear();
		mAdapter.notifyDataSetChanged();
		mNullImageIv.setVisibility(View.VISIBLE);
		mNullImageIv.setBackgroundResource(imgId);// 设置空数据图片
		stopLoad();
	}

	class MyAdapter extends CommonAdapter<PostDetailData> {
		public MyAdapter(Context context, List<PostDetailData> mList, int layoutId) {
			super(context, mList, layoutId);
			// Sets the fragment's avatar loader; this happens once, when onInitView builds the
			// adapter.
			mHeaderImageListLoader = new ImageListLoader(R.drawable.tb_morentu_touxiang1, TaxationExchangeFragment.this.mContext);
		}

		@Override
		public void convert(ViewHolder holder, final PostDetailData item, int position) {
			holder.setImageUrl(mHeaderImageListLoader, R.id.iv_header, item.getHeaderImg());
			holder.setText(R.id.tv_nick, Tools.getNickName(item.getNick()));
			holder.setText(R.id.tv_grade, item.getGrade());
			holder.setBgDrawable(R.id.tv_grade, Tools.getTVBgDrawable(item.getLevel(), TaxationExchangeFragment.this.mContext));
			holder.setText(R.id.tv_time, Tools.getNewTime(item.getCreateDate())+" 发布");
			holder.setText(R.id.tv_post, item.getSummary());
			holder.setText(R.id.tv_title, item.getTitle());
			holder.setText(R.id.tv_nonum, item.getNonum());
			// Type "0" hides the badge, and "1" and "2" show two different badge images; any other
			// value leaves iv_type as the reused row view had it.
			if ("0".equals(item.getType())) {
				holder.getConverView().findViewById(R.id.iv_type).setVisibility(View.GONE);
			} else if ("1".equals(item.getType())) {
				holder.getConverView().findViewById(R.id.iv_type).setVisibility(View.VISIBLE);
				holder.setImageBitmap(R.id.iv_type,
						BitmapFactory.decodeResource(TaxationExchangeFragment.this.mContext.getResources(), R.drawable.tb_jing));
			} else if ("2".equals(item.getType())) {
				holder.getConverView().findViewById(R.id.iv_type).setVisibility(View.VISIBLE);
				holder.setImageBitmap(R.id.iv_type,
						BitmapFactory.decodeResource(TaxationExchangeFragment.this.mContext.getResources(), R.drawable.tb_ding));
			}

			holder.setText(R.id.tv_viewCount, String.valueOf(item.getViewCount()));
			holder.setText(R.id.tv_commentCount, String.valueOf(item.getCommentCount()));
			holder.setText(R.id.tv_storeCount, String.valueOf(item.getStoreCount()));
			// A new listener is built on each bind so it captures this row's item.
			View.OnClickListener onClickListener = new View.OnClickListener() {
				@Override
				public void onClick(View clickedView) {
					Intent i = new Intent(TaxationExchangeFragment.this.getActivity(), WebViewActivity.class);
					// When logged in, the stored user id from preferences is appended as an extra
					// path segment after the post id.
					if (Tools.isLogin(mSharePreference)) {
						i.putExtra("tourl", "http://api.taxforum.example:8080/app/appApi/post/details/" + item.getPostId() + "/" + mSharePreference.getString("id", ""));
					} else {
						i.putExtra("tourl", "http://api.taxforum.example:8080/app/appApi/post/details/" + item.getPostId());
					}
					TaxationExchangeFragment.this.startActivity(i);
				}
			};

			holder.getConverView().findViewById(R.id.ly_post).setOnClickListener(onClickListener);
			// A fresh GridViewAdapter is built per bind over this post's image URLs.
			final ArrayList<String> mImageList = Tools.getImageList(item.getImgs());
			GridViewInScrollView mGridView = (GridViewInScrollView) holder.getConverView().findViewById(R.id.post_grid);
			mGridView.setAdapter(new GridViewAdapter(TaxationExchangeFragment.this.mContext, mImageList, R.layout.activity_gridview_img_item));

			mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					Intent intent = new Intent(TaxationExchangeFragment.this.mContext, DragImageActivity.class);
					// The whole list and the tapped index are passed so the viewer can open at
					// that image.
					intent.putStringArrayListExtra("imgList", mImageList);
					intent.putExtra("selectPosition", position);
					TaxationExchangeFragment.this.mContext.startActivity(intent);
				}
			});
		}
	};

	class GridViewAdapter extends CommonAdapter<String> {
		public GridViewAdapter(Context context, List<String> list, int layoutId) {
			super(context, list, layoutId);
			// Each construction, which means each row bind, replaces the fragment-wide grid image
			// loader with a new one.
			mImageListLoader = new ImageListLoader(R.drawable.tb_morentu_tezisuolvtu, TaxationExchangeFragment.this.mContext);
		}

		@Override
		public void convert(ViewHolder holder, String item, int position) {
			// Each grid cell loads one image URL into R.id.image.
			holder.setImageUrl(mImageListLoader, R.id.image, item);
		}

	}
}
