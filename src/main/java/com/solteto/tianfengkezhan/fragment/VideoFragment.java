/*
 * Lists the videos of one subject in a paged XListView. Each row shows a large thumbnail with its
 * title, and a tap opens the video's play page in WebViewActivity. A refresh resets start to 0 and
 * replaces the rows, while load-more sends the start from the last response and appends. Both
 * empty-state helpers clear rows only on refresh, so an empty or failed load-more keeps what is
 * already shown.
 */
package com.solteto.tianfengkezhan.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;

import com.solteto.tianfengkezhan.R;
import com.solteto.tianfengkezhan.activity.WebViewActivity;
import com.solteto.tianfengkezhan.baseclass.BaseFragment;
import com.solteto.tianfengkezhan.data.HttpResult;
import com.solteto.tianfengkezhan.data.QuestAndVideoData;
import com.solteto.tianfengkezhan.manager.HttpManager;
import com.solteto.tianfengkezhan.util.CommonAdapter;
import com.solteto.tianfengkezhan.util.ImageListLoader;
import com.solteto.tianfengkezhan.util.Tools;
import com.solteto.tianfengkezhan.util.ViewHolder;
import com.solteto.tianfengkezhan.widget.XListView;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.List;

/**
 * 专题Video FRAGMENT
 * 
 */
public class VideoFragment extends BaseFragment implements XListView.IXListViewListener {
	private XListView mXListView;
	private MyAdapter mAdapter;
	private HttpManager httpMager = null;
	private ImageView mNullImageIv;
	private ImageListLoader mImageListLoader;

	private List<QuestAndVideoData> mList = new ArrayList<QuestAndVideoData>();
	/**
	 * Sent as subjectId on every request, so it stays empty unless setId runs before loading.
	 */
	private String mId = "";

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
		// Unlike the posts page, super runs first; the manager must still exist before the refresh
		// that leads to getDataFromHttp.
		httpMager = HttpManager.getManager(mContext);
		mXListView.startRefresh();// 开始刷新
	}

	@Override
	public View onInitView(LayoutInflater inflater, ViewGroup container) {
		View view = inflater.inflate(R.layout.activity_listview_diliver8, container, false);
		mXListView = (XListView) view.findViewById(R.id.listview);
		mNullImageIv = (ImageView) view.findViewById(R.id.nulldata_img);
		mXListView.setPullLoadEnable(true);
		mXListView.setPullIsEnable(false);
		mXListView.setXListViewListener(this);
		// Every row uses one layout whose big-video block convert makes visible.
		mAdapter = new MyAdapter(mContext, mList, R.layout.activity_textview);
		mXListView.setAdapter(mAdapter);
		mXListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View itemView, int position, long id) {
				Intent i = new Intent(mContext, WebViewActivity.class);
				// The row id, cast to int, not position, is used as the index into mList.
				i.putExtra("tourl", "http://api.taxforum.example:8080/app/appApi/video/play/" + mList.get((int) id).getId());
				startActivity(i);
			}
		});
		return view;
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onStop() {
		super.onStop();
	}

	@Override
	public void onRefresh() {
		// Refresh restarts from 0 and marks the next response to replace the rows.
		isRefresh = true;// 是刷新数据
		start = 0;// 刷新 从0开始
		mXListView.setPullLoadEnable(true);
		mXListView.setPullIsEnable(false);
		getDataFromHttp();
	}

	@Override
	public void onLoadMore() {
		// start keeps the value from the last response, so the next page follows on.
		isRefresh = false;// 加载更多
		getDataFromHttp();
	}

	private void stopLoad() {
		mXListView.stopRefresh();
		mXListView.stopLoadMore();
	}

	private void setNullDataImg() {
		// Rows are cleared only on refresh. An empty refresh shows the no-content image; an empty
		// load-more with rows shown keeps them and marks loading as finished.
		if (isRefresh) {
			mList.clear();
			mAdapter.notifyDataSetChanged();
		}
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

	private void setNullDataImg(int imgId, String msg) {
		if (!"".equals(msg)) {
			Tools.showCenterToast(mContext, msg);
		}
		// For example, a failed load-more with 10 rows shown keeps them and hides the image but
		// still shows the toast; a failed refresh clears them and shows imgId.
		if (isRefresh) {
			mList.clear();
		}
		mAdapter.notifyDataSetChanged();
		mNullImageIv.setVisibility(mList.isEmpty() ? View.VISIBLE : View.GONE);
		mNullImageIv.setBackgroundResource(imgId);// 设置空数据图片
		stopLoad();
	}

	class MyAdapter extends CommonAdapter<QuestAndVideoData> {

		public MyAdapter(Context context, List<QuestAndVideoData> mList, int layoutId) {
			super(context, mList, layoutId);
			// Uses the constructor's context argument for the placeholder loader.
			mImageListLoader = new ImageListLoader(R.drawable.tb_morentu_shiping1, context);
		}

		@Override
		public void convert(ViewHolder holder, QuestAndVideoData item, int position) {
			holder.getConverView().findViewById(R.id.ly_video_big).setVisibility(View.VISIBLE);
			holder.setImageUrl(mImageListLoader, R.id.iv_video_big, item.getImgUrl());
			holder.setText(R.id.tv_video_big, item.getTitle());
		}

	}

	public void setId(String id) {
		this.mId = id;
	}

	/**
	 * Public, so callers can trigger a request directly, but only after onActivityCreated has set
	 * httpMager.
	 */
	public void getDataFromHttp() {
		RequestParams mParams = new RequestParams();
		mParams.put("subjectId", mId);
		mParams.put("start", start);
		httpMager.getMetd(mContext, "http://api.taxforum.example:8080/app/appApi/subject/video/list", mParams, listener, 0);
	}

	private HttpManager.HttpResponseListener listener = new HttpManager.HttpResponseListener() {

		@Override
		public void httpSuccessListener(String info, int tag) {
			stopLoad();
			if (info != null) {
				HttpResult result = Tools.getJsonParseObject(info, HttpResult.class);
				if (result != null && result.isSuccess()) {
					// There is no tag switch here, so every successful response is treated as the
					// video list.
					start = result.start;// 记录开始值
					if (!result.datasIsEmpty()) {
						List<QuestAndVideoData> temList = Tools.getJsonParseArray(result.extra, QuestAndVideoData.class);
						// Parsed items are appended, or replace the rows on refresh; an empty page
						// falls to setNullDataImg().
						if (temList != null && temList.size() > 0) {
							if (isRefresh) {
								mList.clear();
							}
							mList.addAll(temList);
							mAdapter.notifyDataSetChanged();
							mNullImageIv.setVisibility(View.GONE);
						} else {
							setNullDataImg();
						}
					} else {
						setNullDataImg();
					}
				} else {
					// A null result gives an empty message and so no toast; otherwise retmsg is
					// toasted.
					setNullDataImg(R.drawable.tb_morentu_meiyouneirong, result == null ? "" : result.retmsg);
				}
			}
		}

		@Override
		public void httpFalseListener(String info, int tag) {
			setNullDataImg(R.drawable.tb_morentu_zanwushuju, Tools.getToastString(mContext, R.string.request_false_msg));
		}

		@Override
		public void httpNoNetListener(int tag) {
			// No-network uses the same image as request failure, with a different toast.
			setNullDataImg(R.drawable.tb_morentu_zanwushuju, Tools.getToastString(mContext, R.string.net_fault_text));
		}
	};
}
