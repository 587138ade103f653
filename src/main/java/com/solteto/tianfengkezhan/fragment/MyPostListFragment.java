/*
 * Shows the signed-in member's own posts in a swipe-to-delete list. The list supports
 * pull-to-refresh and load-more paging, and tapping a row opens the post in a web view. A single
 * HTTP listener handles both request kinds and tells them apart by id: 0 for a page fetch and 1
 * for a delete. Page replies carry the next paging cursor, which is stored in start. Each swipe
 * delete adds its row to mDelList before the request is sent, and every delete reply removes the
 * oldest entry, so replies and rows stay paired in order.
 */
package com.solteto.tianfengkezhan.fragment;

import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.Spinner;

import com.solteto.tianfengkezhan.MainActivity;
import com.solteto.tianfengkezhan.R;
import com.solteto.tianfengkezhan.SwipeMenuList.SwipeMenu;
import com.solteto.tianfengkezhan.SwipeMenuList.SwipeMenuCreator;
import com.solteto.tianfengkezhan.SwipeMenuList.SwipeMenuListView;
import com.solteto.tianfengkezhan.activity.DragImageActivity;
import com.solteto.tianfengkezhan.activity.WebViewActivity;
import com.solteto.tianfengkezhan.adapter.SpinnerAdapter;
import com.solteto.tianfengkezhan.baseclass.BaseFragment;
import com.solteto.tianfengkezhan.data.HttpResult;
import com.solteto.tianfengkezhan.data.PostDetailData;
import com.solteto.tianfengkezhan.manager.HttpManager;
import com.solteto.tianfengkezhan.util.CommonAdapter;
import com.solteto.tianfengkezhan.util.CommonSwipeAdapter;
import com.solteto.tianfengkezhan.util.ImageListLoader;
import com.solteto.tianfengkezhan.util.Tools;
import com.solteto.tianfengkezhan.util.ViewHolder;
import com.solteto.tianfengkezhan.widget.GridViewInScrollView;
import com.solteto.tianfengkezhan.widget.XListView;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.List;

public class MyPostListFragment extends BaseFragment implements XListView.IXListViewListener {

	private SwipeMenuListView mXListView;
	private MyAdapter mAdapter;
	private List<PostDetailData> mList = new ArrayList<PostDetailData>();

	private String cityDm;
	private String flDm;

	private Spinner spinnerRegion;
	private Spinner spinnerTopic;

	private ImageView mNullImageIv;

	private HttpManager httpMager = null;

	private ImageListLoader mImageListLoader;
	private ImageListLoader mHeaderImageListLoader;

	/** Rows of the pending deletes, oldest first; each delete reply takes the oldest. */
	private List<PostDetailData> mDelList = new ArrayList<PostDetailData>();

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

		// The manager is obtained before the list starts refreshing because both request methods
		// call it.
		httpMager = HttpManager.getManager(mContext);

		mXListView.startRefresh();

		super.onActivityCreated(savedInstanceState);
	}

	@Override
	public View onInitView(LayoutInflater inflater, ViewGroup container) {

		View view = inflater.inflate(R.layout.activity_listview_postlist, container, false);

		mXListView = (SwipeMenuListView) view.findViewById(R.id.listview);
		mNullImageIv = (ImageView) view.findViewById(R.id.nulldata_img);

		view.findViewById(R.id.diliver8_ll_spinner).setVisibility(View.VISIBLE);

		// Load-more is switched on and the other pull mode is off until a page reply shows there
		// is no more data.
		mXListView.setPullLoadEnable(true);
		mXListView.setPullIsEnable(false);
		mXListView.setXListViewListener(this);
		mAdapter = new MyAdapter(mContext, mList, R.layout.activity_exchange_listitem);
		mXListView.setAdapter(mAdapter);

		// step 1. create a MenuCreator
		SwipeMenuCreator creator = new SwipeMenuCreator() {

			@Override
			public void create(SwipeMenu menu) {
				menu.addMenuItem(Tools.getSwipeMenuItem(mContext));
			}
		};
		// set creator
		mXListView.setMenuCreator(creator);

		// step 2. listener item click event
		mXListView.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {
			@Override
			public boolean onMenuItemClick(int position, SwipeMenu menu, int index) {
				mDelList.add(mList.get(position));
				delPostFromHttp(position);
				// false : close the menu; true : not close the menu
				return false;
			}
		});

		mXListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			// Position 0 and positions past the end fail the position-1 check and are ignored; for
			// example, with three posts, positions 1 to 3 open a post. The post itself is looked
			// up by id.
			@Override
			public void onItemClick(AdapterView<?> arg0, View view, int position, long id) {
				if(position-1>=0   &&  position-1<mList.size()){
					Intent  intent =new  Intent(getActivity(),WebViewActivity.class);
					// When logged in, the member id is appended as an extra path segment to the
					// details URL.
					if(Tools.isLogin(mSharePreference))
					intent.putExtra("tourl", "http://api.appserver.example:8080/tfkz/appApi/post/details/"+mList.get((int)id).getPostId()+"/"+mSharePreference.getString("id", ""));
					else
						intent.putExtra("tourl", "http://api.appserver.example:8080/tfkz/appApi/post/details/"+mList.get((int)id).getPostId());
					startActivity(intent);
				}
			}
		});
		return view;
	}

	/**
	 * Sends the delete as request id 1, keyed by the member id and the post id of the row at the
	 * given position.
	 */
	private void delPostFromHttp(int position) {
		RequestParams params = new RequestParams();
		params.put("memberId", mSharePreference.getString("id", ""));
		params.put("postId", mList.get(position).getPostId());
		httpMager.getMetd(mContext, "http://api.appserver.example:8080/tfkz/appApi/person/post/del", params, listener, 1);
	}

	private void setSpinner() {

		String[] citys_name = getResources().getStringArray(R.array.citys_name);
		int length = MainActivity.topicList.size();
		String[] topic_name = new String[length];

		for (int i = 0; i < length; i++) {
			topic_name[i] = MainActivity.topicList.get(i).getFlmc();
		}

		SpinnerAdapter regonAdapter = new SpinnerAdapter(mContext, citys_name, R.layout.item_spinner_left, true);
		SpinnerAdapter topicAdapter = new SpinnerAdapter(mContext, topic_name, R.layout.item_spinner_left, true);

		spinnerRegion.setAdapter(regonAdapter);
		spinnerTopic.setAdapter(topicAdapter);
		SpinnerSelectListener selectListener = new SpinnerSelectListener();
		spinnerRegion.setOnItemSelectedListener(selectListener);
		spinnerTopic.setOnItemSelectedListener(selectListener);
	}

	class SpinnerSelectListener implements AdapterView.OnItemSelectedListener {
		private String[] citys_code = getResources().getStringArray(R.array.citys_code);

		@Override
		public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
			mList.clear();
			parent.getId();
		}

		@Override
		public void onNothingSelected(AdapterView<?> parent) {
		}
	}

	/**
	 * 获取数据
	 */
	private void getDataFromHttp() {
		// start is the paging cursor. It is reset to 0 on refresh and otherwise taken from the
		// last page reply, so load-more continues where the previous page ended.
		RequestParams params = new RequestParams();
		params.put("memberId", mSharePreference.getString("id", ""));
		params.put("start", start);
		httpMager.getMetd(mContext, "http://api.appserver.example:8080/tfkz/appApi/person/post/list", params, listener, 0);
	}

	private HttpManager.HttpResponseListener listener = new HttpManager.HttpResponseListener() {

		// Routes replies by request id: 0 fills or extends the list, and 1 finishes a delete.
		@Override
		public void httpSuccessListener(String str, int id) {
			// Both the refresh and load-more indicators are stopped on every success, whatever the
			// id, so neither spinner stays visible.
			stopLoad();
			// The queued delete row is removed before the body is checked. This keeps mDelList in
			// step with outstanding deletes even when the body is null or reports failure.
			PostDetailData delItem = id == 1 && !mDelList.isEmpty() ? mDelList.remove(0) : null;
			if (str != null) {
				HttpResult jsonParser = Tools.getJsonParseObject(str, HttpResult.class);
				if (jsonParser != null && jsonParser.isSuccess()) {
					switch (id) {
					case 0:
						// The server's cursor is saved before the data check, so an empty page
						// still updates it.
						start = jsonParser.start;
						if (!jsonParser.datasIsEmpty()) {
							List<PostDetailData> tempList = Tools.getJsonParseArray(jsonParser.extra,
									PostDetailData.class);

							if (tempList != null && tempList.size() > 0) {
								// A refresh replaces the list, while load-more appends to it.
								if (isRefresh)
									mList.clear();
								mList.addAll(tempList);
								mAdapter.notifyDataSetChanged();
								mNullImageIv.setVisibility(View.GONE);
							} else {
								setNullDataImg();
							}
						} else {
							setNullDataImg();
						}
						break;

					case 1:
						// The row is removed by object rather than by position, because earlier
						// deletes may have shifted positions since the swipe.
						mList.remove(delItem);
						// The adapter is set again so the list view rebinds after the removal.
						mXListView.setAdapter(mAdapter);
						mAdapter.notifyDataSetChanged();
						Tools.showCenterToast(mContext, "帖子删除成功");
						break;
					default:
						break;
					}
				} else if (id == 1) {
					Tools.showCenterToast(mContext, jsonParser != null ? jsonParser.retmsg : "");
				} else {
					setNullDataImg(R.drawable.tb_morentu_meiyouneirong, jsonParser != null ? jsonParser.retmsg : "");
				}

			}
		}

		@Override
		public void httpFalseListener(String str, int id) {
			// A delete that fails on the network still removes its queued row, so later replies do
			// not pick up the wrong one.
			if (id == 1) {
				if (!mDelList.isEmpty()) mDelList.remove(0);
				Tools.showCenterToast(mContext, Tools.getToastString(mContext, R.string.request_false_msg));
				return;
			}
			// Page-fetch failures go through the toasting overload, which clears the list only on
			// a refresh.
			setNullDataImg(R.drawable.tb_morentu_zanwushuju, Tools.getToastString(mContext, R.string.request_false_msg));
		}

		@Override
		public void httpNoNetListener(int id) {
			// Same as above: delete replies remove the queued row, and page fetches show the
			// no-network image.
			if (id == 1) {
				if (!mDelList.isEmpty()) mDelList.remove(0);
				Tools.showCenterToast(mContext, Tools.getToastString(mContext, R.string.net_fault_text));
				return;
			}
			setNullDataImg(R.drawable.tb_morentu_zanwushuju, Tools.getToastString(mContext, R.string.net_fault_text));
		}
	};

	@Override
	public void onResume() {

		super.onResume();
	}

	@Override
	public void onPause() {

		super.onPause();
	}

	/**
	 * Does the same reset-and-fetch as onRefresh, for callers outside the list's own pull gesture.
	 */
	public void postFinishedGetData() {
		isRefresh = true;
		start = 0;
		mXListView.setPullLoadEnable(true);
		mXListView.setPullIsEnable(false);
		getDataFromHttp();
	}

	/**
	 * 刷新数据
	 */
	@Override
	public void onRefresh() {
		isRefresh = true;
		// Starting again from 0 together with isRefresh makes the reply replace the list instead
		// of appending to it.
		start = 0;
		mXListView.setPullLoadEnable(true);
		mXListView.setPullIsEnable(false);
		getDataFromHttp();
	}

	/**
	 * 加载更多
	 */
	@Override
	public void onLoadMore() {
		// start is not changed here, so the fetch asks for the page after the last one received.
		isRefresh = false;
		getDataFromHttp();
	}

	/**
	 * 停止加载
	 */
	private void stopLoad() {
		// Both indicators are stopped because the caller may not know which gesture began the
		// load.
		mXListView.stopRefresh();
		mXListView.stopLoadMore();
	}

	/**
	 * 设置空数据
	 */
	private void setNullDataImg() {
		// Handles a successful reply with no posts. On a refresh the list is emptied and the empty
		// image shows. During load-more the existing rows stay, and the footer shows the
		// end-of-list text.
		if (isRefresh)
			mList.clear();
		mAdapter.notifyDataSetChanged();
		if (mList.size() == 0) {
			mNullImageIv.setVisibility(View.VISIBLE);
			mNullImageIv.setBackgroundResource(R.drawable.tb_morentu_meiyouneirong);
		} else {
			mNullImageIv.setVisibility(View.GONE);
			// When rows remain, the other pull mode is switched on and the footer text is changed,
			// marking that paging has reached the end.
			mXListView.setPullIsEnable(true);
			mXListView.setFooterText(getString(R.string.logining_over), "");
			stopLoad();
		}
	}

	private void setNullDataImg(int resId, String message) {
		// The toast is skipped when there is no message, for example when the parser returned null
		// on a delete failure.
		if (!"".equals(message))
			Tools.showCenterToast(mContext, message);
		if (isRefresh)
			mList.clear();
		mAdapter.notifyDataSetChanged();
		// The image shows only when nothing is left to display, so a failed load-more over
		// existing rows keeps the rows visible.
		mNullImageIv.setVisibility(mList.isEmpty() ? View.VISIBLE : View.GONE);
		mNullImageIv.setBackgroundResource(resId);
		stopLoad();
	}

	/**
	 * Binds each post row. Its constructor creates the avatar loader shared by every row, so the
	 * loader exists before the first convert call.
	 */
	class MyAdapter extends CommonSwipeAdapter<PostDetailData> {
		public MyAdapter(Context context, List<PostDetailData> mDatas, int itemLayoutId) {
			super(context, mDatas, itemLayoutId);
			mHeaderImageListLoader = new ImageListLoader(R.drawable.tb_morentu_touxiang1, mContext);
		}

		@Override
		public void convert(ViewHolder holder, PostDetailData item, final int position) {

			holder.setImageUrl(mHeaderImageListLoader, R.id.iv_header, item.getHeaderImg());
			holder.setText(R.id.tv_nick, Tools.getNickName(item.getNick()));
			holder.setText(R.id.tv_grade, item.getGrade());
			holder.setBgDrawable(R.id.tv_grade, Tools.getTVBgDrawable(item.getLevel(), mContext));
			holder.setText(R.id.tv_time, Tools.getNewTime(item.getCreateDate()) + " 发布");
			holder.setText(R.id.tv_post, item.getSummary());
			holder.setText(R.id.tv_title, item.getTitle());
			holder.setText(R.id.tv_nonum, item.getNonum());

			// The type badge is made visible again first because row views are reused, and an
			// earlier row of type 0 may have hidden it.
			holder.getConverView().findViewById(R.id.iv_type).setVisibility(View.VISIBLE);
			// Type "0" hides the badge, while "1" and "2" pick one of two badge drawables.
			if ("0".equals(item.getType())) {
				holder.getConverView().findViewById(R.id.iv_type).setVisibility(View.GONE);
			} else if ("1".equals(item.getType())) {
				holder.setImageBitmap(R.id.iv_type, BitmapFactory.decodeResource(mContext.getResources(), R.drawable.tb_jing));
			} else if ("2".equals(item.getType())) {
				holder.setImageBitmap(R.id.iv_type, BitmapFactory.decodeResource(mContext.getResources(), R.drawable.tb_ding));
			}
			holder.setText(R.id.tv_viewCount, item.getViewCount() + "");
			holder.setText(R.id.tv_commentCount, item.getCommentCount() + "");
			holder.setText(R.id.tv_storeCount, item.getStoreCount() + "");

			View.OnClickListener listener = new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(getActivity(), WebViewActivity.class);
					if (Tools.isLogin(mSharePreference))
						intent.putExtra("tourl", "http://api.appserver.example:8080/tfkz/appApi/post/details/"
								+ mList.get(position).getPostId() + "/" + mSharePreference.getString("id", ""));
					else
						intent.putExtra("tourl",
								"http://api.appserver.example:8080/tfkz/appApi/post/details/" + mList.get(position).getPostId());
					startActivity(intent);
				}
			};
			// A new grid adapter is built on each bind from the post's image list. Tapping an
			// image opens the full-screen viewer with the whole list and the tapped index.
			ArrayList<String> mImageList = Tools.getImageList(item.getImgs());
			GridViewInScrollView gridView = (GridViewInScrollView) holder.getConverView().findViewById(R.id.post_grid);
			gridView.setAdapter(new GridViewAdapter(mContext, mImageList, R.layout.activity_gridview_img_item));
			gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> arg0, View arg1, int position2, long arg3) {
					Intent it = new Intent(mContext, DragImageActivity.class);
					it.putStringArrayListExtra("imgList", mImageList);
					it.putExtra("selectPosition", position2);
					mContext.startActivity(it);
				}
			});
		}
	}

	/**
	 * Binds one image URL per grid cell. Its constructor assigns a new loader to the fragment's
	 * shared mImageListLoader field each time a grid adapter is created.
	 */
	class GridViewAdapter extends CommonAdapter<String> {

		public GridViewAdapter(Context context, List<String> mDatas, int itemLayoutId) {
			super(context, mDatas, itemLayoutId);
			mImageListLoader = new ImageListLoader(R.drawable.tb_morentu_tezisuolvtu, mContext);
		}

		@Override
		public void convert(ViewHolder holder, String item, int position) {
			holder.setImageUrl(mImageListLoader, R.id.image, item);
		}
	}
}
