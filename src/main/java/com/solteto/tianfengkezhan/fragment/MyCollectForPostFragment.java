/*
 * Shows the signed-in member's collected posts in a list that loads more rows on pull, lets a row
 * be swiped to delete it, and opens a tapped post's details in a web view. onActivityCreated
 * builds the HTTP and preference helpers and starts a refresh. onRefresh and onLoadMore call
 * getDataFromHttp with request code 0, and a swipe delete sends code 1. One shared listener
 * handles both kinds of reply by that code, updating mList and the adapter or falling back to an
 * empty-state image or a toast. mList is shared by the adapter, the click handlers and the
 * listener, while mDelList pairs each delete reply with its row.
 */
package com.solteto.tianfengkezhan.fragment;

import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.solteto.tianfengkezhan.R;
import com.solteto.tianfengkezhan.SwipeMenuList.SwipeMenu;
import com.solteto.tianfengkezhan.SwipeMenuList.SwipeMenuCreator;
import com.solteto.tianfengkezhan.SwipeMenuList.SwipeMenuListView;
import com.solteto.tianfengkezhan.activity.WebViewActivity;
import com.solteto.tianfengkezhan.data.HttpResult;
import com.solteto.tianfengkezhan.data.PostDetailData;
import com.solteto.tianfengkezhan.manager.HttpManager;
import com.solteto.tianfengkezhan.manager.SharePreferenceManager;
import com.solteto.tianfengkezhan.util.CommonAdapter;
import com.solteto.tianfengkezhan.util.CommonSwipeAdapter;
import com.solteto.tianfengkezhan.util.ImageListLoader;
import com.solteto.tianfengkezhan.util.Tools;
import com.solteto.tianfengkezhan.util.ViewHolder;
import com.solteto.tianfengkezhan.widget.MyDialog;
import com.solteto.tianfengkezhan.widget.XListView;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.List;

public class MyCollectForPostFragment extends Fragment implements XListView.IXListViewListener {
	private Context mContext;

	private HttpManager httpMager = null;
	public SharePreferenceManager mSharePreference = null;

	private MyCollectPostAdapter mAdapter;

	private SwipeMenuListView mXListView;
	private ImageListLoader mImageListLoader;// 加载头像图片
	private ImageListLoader mPostImageListLoader;
	private List<PostDetailData> mList = new ArrayList<PostDetailData>();
	private ImageView mNullImageIv;

	/**
	 * Set true by onRefresh and false by onLoadMore. A list reply clears mList only when this is
	 * true, and setNullDataImg(int, String) keeps the shown rows on failure only when it is false.
	 */
	public boolean isRefresh = false;
	/**
	 * Paging offset sent as "start". onRefresh resets it to 0, and each successful list reply
	 * replaces it with the server's start value.
	 */
	private int start = 0;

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
		super.onActivityCreated(savedInstanceState);

		httpMager = HttpManager.getManager(mContext);
		mSharePreference = new SharePreferenceManager(mContext);

		// Runs only after httpMager and mSharePreference exist, because getDataFromHttp and the
		// item click handler read both.
		mXListView.startRefresh();
	}

	@Override
	public View onCreateView(LayoutInflater infater, ViewGroup viewGroup, Bundle savedInstanceState) {
		// Must be set first, since the adapter, the helpers and every toast use it.
		mContext = getActivity();
		View view = infater.inflate(R.layout.activity_swipemenulistview, viewGroup, false);

		mXListView = (SwipeMenuListView) view.findViewById(R.id.listview);
		mNullImageIv = (ImageView) view.findViewById(R.id.nulldata_img);// 加载空数据图片的控件区域

		// onRefresh restores these same two flags, and setNullDataImg() later turns
		// setPullIsEnable on once no more rows arrive.
		mXListView.setPullLoadEnable(true);
		mXListView.setPullIsEnable(false);
		mXListView.setXListViewListener(this);

		// The adapter wraps mList itself, so every change the listener makes to mList shows up
		// after notifyDataSetChanged.
		mAdapter = new MyCollectPostAdapter(mContext, mList, R.layout.activity_exchange_listitem);
		mXListView.setAdapter(mAdapter);

		SwipeMenuCreator creator = new SwipeMenuCreator() {

			@Override
			public void create(SwipeMenu menu) {
				menu.addMenuItem(Tools.getSwipeMenuItem(mContext));
			}
		};

		mXListView.setMenuCreator(creator);

		mXListView.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {

			@Override
			public boolean onMenuItemClick(int position, SwipeMenu menu, int index) {
				// The row object is queued before the request is sent, so the reply removes that
				// row by identity even if earlier deletes have shifted the positions.
				mDelList.add(mList.get(position));
				delPostFromHttp(position);
				return false;
			}
		});

		mXListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View itemView, int position, long id) {
				Intent intent = new Intent(getActivity(), WebViewActivity.class);
				// A signed-in member's id is added to the detail URL as one more path segment. The
				// link uses the store content id, while a delete sends the store id.
				if (Tools.isLogin(mSharePreference)) {
					intent.putExtra("tourl",
							"http://api.app-host.example:8080/tfkz/appApi/post/details/" + mList.get((int) id).getStoreContentId() + "/"
									+ mSharePreference.getString("id", ""));
				} else {
					intent.putExtra("tourl", "http://api.app-host.example:8080/tfkz/appApi/post/details/" + mList.get((int) id).getStoreContentId());
				}
				startActivity(intent);

			}
		});
		return view;

	}

	private void getDataFromHttp() {
		RequestParams mparams = new RequestParams();
		mparams.put("memberId", mSharePreference.getString("id", ""));
		mparams.put("start", start);
		mparams.put("type", "2");
		// Request code 0 marks this reply as a list load for the shared listener.
		httpMager.getMetd(mContext, "http://api.app-host.example:8080/tfkz/appApi/store/list", mparams, listener, 0);
	}

	// 删除
	private void delPostFromHttp(int postion) {
		RequestParams mparams = new RequestParams();
		mparams.put("storeId", mList.get(postion).getStoreId());
		// Request code 1 marks this reply as a delete.
		httpMager.getMetd(mContext, "http://api.app-host.example:8080/tfkz/appApi/store/delete", mparams, listener, 1);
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

	// 刷新
	@Override
	public void onRefresh() {
		isRefresh = true;
		// Resetting the offset and clearing the rows at once makes the reply start from the first
		// page on an empty list.
		start = 0;
		mList.clear();
		mAdapter.notifyDataSetChanged();
		mXListView.setPullLoadEnable(true);
		mXListView.setPullIsEnable(false);
		getDataFromHttp();
	}

	// 加载
	@Override
	public void onLoadMore() {
		isRefresh = false;
		getDataFromHttp();
	}

	private HttpManager.HttpResponseListener listener = new HttpManager.HttpResponseListener() {

		@Override
		public void httpSuccessListener(String result, int requestCode) {
			// Every successful reply stops both loading indicators before its body is parsed.
			stopLoad();
			// A delete reply takes the oldest queued row even when its body is null or reports
			// failure, so the queue stays matched to the open requests. For example, after queuing
			// A then B, the first reply takes A and the second takes B.
			PostDetailData delItem = requestCode == 1 && !mDelList.isEmpty() ? mDelList.remove(0) : null;
			if (result != null) {
				HttpResult mHttpResult = Tools.getJsonParseObject(result, HttpResult.class);
				if (mHttpResult != null && mHttpResult.isSuccess()) {
					switch (requestCode) {
					case 0:// 获取收藏的帖子
						// The offset is stored before any rows are checked, so the next load-more
						// continues from where the server says to, even on an empty page.
						start = mHttpResult.start;
						if (!mHttpResult.datasIsEmpty()) {
							List<PostDetailData> mmList = Tools.getJsonParseArray(mHttpResult.extra, PostDetailData.class);
							if (mmList != null && mmList.size() > 0) {
								// A refresh replaces the rows, while a load-more appends to them.
								if (isRefresh) {
									mList.clear();
								}
								mList.addAll(mmList);
								mAdapter.notifyDataSetChanged();
								mNullImageIv.setVisibility(View.GONE);
							} else {
								// An empty page shows the no-content image if nothing is listed,
								// and otherwise marks the list as fully loaded.
								setNullDataImg();
							}
						} else {
							setNullDataImg();
						}
						break;
					case 1:// 删除帖子
						// remove(Object) finds the queued row by equality, so the position it had
						// at swipe time does not matter.
						mList.remove(delItem);
						mXListView.setAdapter(mAdapter);
						mAdapter.notifyDataSetChanged();

						Tools.showCenterToast(mContext, "删除成功");
						break;

					default:
						break;
					}
				} else if (mHttpResult != null) {
					// 如果没有登录,显示登录对话框
					if (mHttpResult.isNotLogin()) {
						// A not-signed-in reply for either request code opens the login dialog in
						// place of any other handling.
						MyDialog.goLoginDialog(mContext, mContext.getString(R.string.please_signin_angin), mContext.getString(R.string.confirm));
					} else {

						switch (requestCode) {
						case 0:
							// A failed list load shows the server's message with the no-content
							// image.
							setNullDataImg(R.drawable.tb_morentu_meiyouneirong, mHttpResult.retmsg);
							break;

						default:
							Tools.showCenterToast(mContext, mHttpResult.retmsg);
							break;
						}
					}
				}
			}
		}

		@Override
		public void httpFalseListener(String result, int requestCode) {

			switch (requestCode) {
			case 0:
				setNullDataImg(R.drawable.tb_morentu_zanwushuju, Tools.getToastString(mContext, R.string.request_false_msg));
				break;

			default:
				// A failed delete still drops its queue entry, so later delete replies stay paired
				// with their own rows.
				if (!mDelList.isEmpty()) mDelList.remove(0);
				Tools.showCenterToast(mContext, Tools.getToastString(mContext, R.string.request_false_msg));
				break;
			}
		}

		@Override
		public void httpNoNetListener(int requestCode) {

			switch (requestCode) {
			case 0:
				setNullDataImg(R.drawable.tb_morentu_zanwushuju, Tools.getToastString(mContext, R.string.net_fault_text));
				break;

			default:
				if (!mDelList.isEmpty()) mDelList.remove(0);
				Tools.showCenterToast(mContext, Tools.getToastString(mContext, R.string.net_fault_text));
				break;
			}
		}
	};

	class MyCollectPostAdapter extends CommonSwipeAdapter<PostDetailData> {

		public MyCollectPostAdapter(Context mContext, List<PostDetailData> list, int layoutId) {
			super(mContext, list, layoutId);
			// The avatar loader is created here, which happens during onCreateView, so it exists
			// before any row is bound.
			mImageListLoader = new ImageListLoader(R.drawable.tb_morentu_touxiang1, mContext);
		}

		@Override
		public void convert(ViewHolder viewHoder, PostDetailData t, int position) {

			viewHoder.setImageUrl(mImageListLoader, R.id.iv_header, t.getHeaderImg());
			viewHoder.setText(R.id.tv_nick, Tools.getNickName(t.getNick()));// 昵称
			viewHoder.setText(R.id.tv_grade, t.getGrade());// 等级名称
			viewHoder.setBgDrawable(R.id.tv_grade, Tools.getTVBgDrawable(t.getLevel(), MyCollectForPostFragment.this.mContext));

			// Any type other than "0", "1" or "2" leaves iv_type untouched.
			if ("0".equals(t.getType())) {// 0普通,2置顶,1精华
				View typeImg = viewHoder.getConverView().findViewById(R.id.iv_type);// 标题前的图片,目前主要作精品或者置顶的标志
				typeImg.setVisibility(View.GONE);
			} else if ("1".equals(t.getType())) {// 0普通,2置顶,1精华
				viewHoder.setImageBitmap(R.id.iv_type, BitmapFactory.decodeResource(MyCollectForPostFragment.this.mContext.getResources(), R.drawable.tb_jing));
			} else if ("2".equals(t.getType())) {// 0普通,2置顶,1精华
				viewHoder.setImageBitmap(R.id.iv_type, BitmapFactory.decodeResource(MyCollectForPostFragment.this.mContext.getResources(), R.drawable.tb_ding));
			}

			viewHoder.setText(R.id.tv_time, Tools.getNewTime(t.getCreateDate()) + " 发布");// 发帖的时间
			viewHoder.setText(R.id.tv_post, t.getSummary());// 发帖的内容,详细内容
			viewHoder.setText(R.id.tv_viewCount, String.valueOf(t.getViewCount()));// 查看的次数;
			viewHoder.setText(R.id.tv_commentCount, String.valueOf(t.getCommentCount()));// 评论的次数
			viewHoder.setText(R.id.tv_storeCount, String.valueOf(t.getStoreCount()));// 收藏的次数

			// This local list shadows the fragment's mList and holds only the image URLs parsed
			// from this post.
			ArrayList<String> mList = Tools.getImageList(t.getImgs());
			if (mList != null && mList.size() > 0) {
				View mGridView = viewHoder.getConverView().findViewById(R.id.post_grid);
				mGridView.setVisibility(View.GONE);

				/**
				 * 当有图片时,则显示此布局
				 */
				LinearLayout post_img_layout = (LinearLayout) viewHoder.getConverView().findViewById(R.id.post_img_layout);
				post_img_layout.setVisibility(View.VISIBLE);
				// A new loader is built on each bind and stored in the field that GridViewAdapter
				// also assigns.
				mPostImageListLoader = new ImageListLoader(R.drawable.tb_morentu_tezisuolvtu, MyCollectForPostFragment.this.mContext);
				Tools.setPostImgList(getActivity(), post_img_layout, mList, mPostImageListLoader);
			}
		}

	}

	private void stopLoad() {
		mXListView.stopRefresh();
		mXListView.stopLoadMore();
	}

	/**
	 * 列表为空时显示无内容图片,否则提示已全部加载
	 */
	private void setNullDataImg() {
		// With no rows, the no-content image is shown. With rows, the footer text marks the end of
		// the list and setPullIsEnable is switched on.
		if (mList.size() == 0) {
			mNullImageIv.setVisibility(View.VISIBLE);
			mNullImageIv.setBackgroundResource(R.drawable.tb_morentu_meiyouneirong);
		} else {
			mNullImageIv.setVisibility(View.GONE);

			mXListView.setPullIsEnable(true);
			mXListView.setFooterText(getString(R.string.logining_over), "");

			stopLoad();
		}
	}

	private void setNullDataImg(int iconID, String msg) {
		// An empty message skips the toast but still updates the list state below.
		if (!"".equals(msg)) {
			Tools.showCenterToast(mContext, msg);
		}

		// A failed load-more keeps the rows already shown and only stops the indicators. For
		// example, if page two fails with ten rows listed, those ten stay. A failed refresh, or a
		// failure with no rows, clears the list and shows iconID.
		if (!isRefresh && mList.size() > 0) {
			stopLoad();
			return;
		}

		mList.clear();
		mAdapter.notifyDataSetChanged();

		mNullImageIv.setVisibility(View.VISIBLE);
		mNullImageIv.setBackgroundResource(iconID);

		stopLoad();
	}

	class GridViewAdapter extends CommonAdapter<String> {

		public GridViewAdapter(Context mContext, List<String> list, int layoutId) {
			super(mContext, list, layoutId);
			// Binding each URL string to R.id.image uses this loader, which this constructor
			// replaces in the shared field.
			mPostImageListLoader = new ImageListLoader(R.drawable.tb_morentu_tezisuolvtu, MyCollectForPostFragment.this.mContext);
		}

		@Override
		public void convert(ViewHolder viewHoder, String t, int position) {
			viewHoder.setImageUrl(mPostImageListLoader, R.id.image, t);
		}

	}
}
