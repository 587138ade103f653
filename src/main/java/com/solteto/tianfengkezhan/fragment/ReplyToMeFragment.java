/*
 * Shows a pageable list of replies to the current member, with swipe-to-delete rows, a tap that
 * opens the replied post in WebViewActivity, and image thumbnails that open DragImageActivity.
 * getDataFromHttp sends request code 0 and delPostFromHttp sends code 1, and both replies reach
 * the one shared listener, which branches on that code. mList backs the adapter, start carries the
 * paging offset between requests, isRefresh decides whether a list reply replaces or extends
 * mList, and mDelList pairs each delete reply with its row. onCreateView builds the views and sets
 * mContext, and onActivityCreated then creates the HTTP manager and preferences and starts the
 * list's refresh.
 */
package com.solteto.tianfengkezhan.fragment;

import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;

import com.solteto.tianfengkezhan.R;
import com.solteto.tianfengkezhan.SwipeMenuList.SwipeMenu;
import com.solteto.tianfengkezhan.SwipeMenuList.SwipeMenuCreator;
import com.solteto.tianfengkezhan.SwipeMenuList.SwipeMenuListView;
import com.solteto.tianfengkezhan.activity.DragImageActivity;
import com.solteto.tianfengkezhan.activity.WebViewActivity;
import com.solteto.tianfengkezhan.data.HttpResult;
import com.solteto.tianfengkezhan.data.ReplyDetail;
import com.solteto.tianfengkezhan.manager.HttpManager;
import com.solteto.tianfengkezhan.manager.SharePreferenceManager;
import com.solteto.tianfengkezhan.util.CommonAdapter;
import com.solteto.tianfengkezhan.util.CommonSwipeAdapter;
import com.solteto.tianfengkezhan.util.ImageListLoader;
import com.solteto.tianfengkezhan.util.Tools;
import com.solteto.tianfengkezhan.util.ViewHolder;
import com.solteto.tianfengkezhan.widget.GridViewInScrollView;
import com.solteto.tianfengkezhan.widget.MyDialog;
import com.solteto.tianfengkezhan.widget.XListView;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.List;

/**
 * 回复
 */
public class ReplyToMeFragment extends Fragment implements XListView.IXListViewListener {
	private Context mContext;
	private HttpManager httpMager = null;
	public SharePreferenceManager mSharePreference = null;
	private SwipeMenuListView mXListView;
	/**
	 * Rows shown by mAdapter; every response handler changes this list and then notifies the
	 * adapter.
	 */
	private List<ReplyDetail> mList = new ArrayList<ReplyDetail>();
	private MyAdapter mAdapter;
	/**
	 * Set true by onRefresh and false by onLoadMore; when true, a list reply or a list failure
	 * clears mList before anything is added.
	 */
	public boolean isRefresh = false;// 是否刷新
	private ImageView mNullImageIv;// 没有数据时显示空白的图片
	private ImageListLoader mImageListLoader;
	/**
	 * Paging offset sent as "start"; reset to 0 by onRefresh and replaced with the server's value
	 * after every successful list reply.
	 */
	private int start = 0;
	/** Rows of the pending deletes, oldest first; each delete reply takes the oldest. */
	private List<ReplyDetail> mDelList = new ArrayList<ReplyDetail>();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Created here, after onCreateView has set mContext, because both request methods and the
		// listener rely on these two objects.
		httpMager = HttpManager.getManager(mContext);
		mSharePreference = new SharePreferenceManager(mContext);
		mXListView.startRefresh();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The hosting activity becomes the context used by the adapters, dialogs, toasts and
		// intents throughout the fragment.
		mContext = getActivity();
		View view = inflater.inflate(R.layout.activity_swipemenulistview,
				container, false);
		mXListView = (SwipeMenuListView) view.findViewById(R.id.listview);
		mNullImageIv = (ImageView) view.findViewById(R.id.nulldata_img);
		// onRefresh restores this same pair of settings, and setNullDataImg() calls
		// setPullIsEnable(true) once a later page comes back empty.
		mXListView.setPullLoadEnable(true);
		mXListView.setPullIsEnable(false);
		mXListView.setXListViewListener(this);
		mAdapter = new MyAdapter(mContext, mList,
				R.layout.activity_exchange_listitem);
		mXListView.setAdapter(mAdapter);

		mXListView.setMenuCreator(new SwipeMenuCreator() {
			@Override
			public void create(SwipeMenu menu) {
				// Each row's swipe menu holds the single item built by Tools; tapping it triggers
				// the listener below.
				menu.addMenuItem(Tools.getSwipeMenuItem(mContext));
			}
		});
		// 左右删除点击事件
		mXListView
				.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {
					@Override
					public boolean onMenuItemClick(int position, SwipeMenu menu,
							int index) {
						// The row object is queued before the request is sent, so the delete reply
						// removes this exact object even if mList has changed in the meantime.
						mDelList.add(mList.get(position));
						delPostFromHttp(position);// 删除
						return false;
					}
				});

		mXListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Position 0 is ignored and position - 1 indexes mList, so one row comes before
				// the data; tapping position 3 opens mList.get(2).
				if (position > 0) {
					Intent intent = new Intent(mContext, WebViewActivity.class);
					// A logged-in member's id is appended as a further path segment; otherwise the
					// URL ends with the content id.
					if (Tools.isLogin(mSharePreference)) {
						intent.putExtra("tourl",
								"http://api.app-server.example:8080/tfkz/appApi/post/details/"
										+ mList.get(position - 1).getContentId()
										+ "/"
										+ mSharePreference.getString("id", ""));
					} else {
						intent.putExtra("tourl",
								"http://api.app-server.example:8080/tfkz/appApi/post/details/"
										+ mList.get(position - 1).getContentId());
					}
					startActivity(intent);
				}
			}

		});
		return view;
	}

	/**
	 * 获取回复数据
	 */
	private void getDataFromHttp() {
		RequestParams params = new RequestParams();
		// The member id comes from preferences and is "" if none is stored; start is the offset
		// from the last list reply, or 0 after a refresh.
		params.put("memberId", mSharePreference.getString("id", ""));
		params.put("start", start);
		httpMager.getMetd(mContext, "http://api.app-server.example:8080/tfkz/appApi/person/reply/list", params,
				this.listener, 0);
	}

	/**
	 * 删除回复
	 * 
	 * @param position
	 */
	private void delPostFromHttp(int position) {
		RequestParams params = new RequestParams();
		params.put("memberId", mSharePreference.getString("id", ""));
		// The reply to this request arrives with code 1, where the queued row from mDelList is
		// removed.
		params.put("replyId", mList.get(position).getId());
		httpMager.getMetd(mContext, "http://api.app-server.example:8080/tfkz/appApi/reply/delete", params,
				this.listener, 1);
	}

	private HttpManager.HttpResponseListener listener = new HttpManager.HttpResponseListener() {

		@Override
		public void httpSuccessListener(String json, int code) {
			// Loading indicators stop first, so every reply ends them, including null or
			// unparsable ones.
			stopLoad();
			// The queue head is taken before any early return, so a delete reply that cannot be
			// parsed or fails still uses up its entry; with deletes A then B pending, the first
			// reply takes A.
			ReplyDetail delItem = code == 1 && !mDelList.isEmpty() ? mDelList.remove(0) : null;
			if (json == null)
				return;
			HttpResult mHttpResult = Tools.getJsonParseObject(json,
					HttpResult.class);
			if (mHttpResult == null)
				return;
			if (!mHttpResult.isSuccess()) {
				// A not-logged-in result shows the login dialog for both list and delete requests.
				if (mHttpResult.isNotLogin()) {
					MyDialog.goLoginDialog(mContext,
							mContext.getString(R.string.please_signin_angin),
							mContext.getString(R.string.confirm));
				} else {
					// A failed delete only shows a toast; a failed list request shows the
					// no-content picture with the server message.
					if (code != 0) {
						Tools.showCenterToast(mContext, mHttpResult.retmsg);
					} else {
						setNullDataImg(R.drawable.tb_morentu_meiyouneirong,
								mHttpResult.retmsg);
					}
				}
				return;
			}
			switch (code) {
			case 0:// 获取数据成功
				start = mHttpResult.start;
				// On refresh the old rows are dropped before the new page is appended.
				if (isRefresh) {
					mList.clear();
					mAdapter.notifyDataSetChanged();
				}
				// An empty page goes to setNullDataImg(), which shows the picture when mList is
				// empty and otherwise marks the footer as finished.
				if (!mHttpResult.datasIsEmpty()) {
					List<ReplyDetail> PostList = Tools.getJsonParseArray(
							mHttpResult.extra, ReplyDetail.class);
					if (PostList != null && PostList.size() > 0) {
						mList.addAll(PostList);
						mAdapter.notifyDataSetChanged();
						mNullImageIv.setVisibility(View.GONE);
					} else {
						setNullDataImg();
					}
				} else {
					setNullDataImg();
				}
				break;
			case 1:// 删除成功
				// Removal is by object rather than position, using the row taken from mDelList for
				// this reply.
				mList.remove(delItem);
				mXListView.setAdapter(mAdapter);
				mAdapter.notifyDataSetChanged();
				Tools.showCenterToast(mContext, "删除成功");
				break;
			default:
				break;
			}
		}

		@Override
		public void httpFalseListener(String errorResult, int code) {
			if (code != 0) {
				// A delete that fails or finds no network also drops its queued row, keeping the
				// queue matched to the deletes still awaiting a reply.
				if (!mDelList.isEmpty()) mDelList.remove(0);
				Tools.showCenterToast(
						mContext,
						Tools.getToastString(mContext,
								R.string.request_false_msg));
			} else {
				// A failed list request shows the no-data picture together with the generic
				// failure message.
				setNullDataImg(R.drawable.tb_morentu_zanwushuju,
						Tools.getToastString(mContext,
								R.string.request_false_msg));
			}
		}

		@Override
		public void httpNoNetListener(int code) {
			if (code != 0) {
				if (!mDelList.isEmpty()) mDelList.remove(0);
				Tools.showCenterToast(
						mContext,
						Tools.getToastString(mContext,
								R.string.net_fault_text));
			} else {
				setNullDataImg(R.drawable.tb_morentu_zanwushuju,
						Tools.getToastString(mContext,
								R.string.net_fault_text));
			}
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

	@Override
	public void onStop() {
		super.onStop();
	}

	@Override
	public void onRefresh() {
		isRefresh = true;
		// A refresh always requests the first page and restores the initial pull settings.
		start = 0;
		mXListView.setPullLoadEnable(true);
		mXListView.setPullIsEnable(false);
		getDataFromHttp();
	}

	@Override
	public void onLoadMore() {
		isRefresh = false;
		// Load more keeps start as returned by the last list reply, so the next page follows the
		// rows already shown.
		getDataFromHttp();
	}

	/**
	 * 停止加载
	 */
	private void stopLoad() {
		mXListView.stopRefresh();
		mXListView.stopLoadMore();
	}

	/**
	 * 设置无数据时的图片
	 */
	private void setNullDataImg() {
		// When no rows exist the no-content picture is shown; otherwise an empty reply to a later
		// page means there is no more data, so the footer text changes and setPullIsEnable(true)
		// is called.
		if (mList.size() == 0) {
			mNullImageIv.setVisibility(View.VISIBLE);
			mNullImageIv
					.setBackgroundResource(R.drawable.tb_morentu_meiyouneirong);
		} else {
			mNullImageIv.setVisibility(View.GONE);
			mXListView.setPullIsEnable(true);
			mXListView
					.setFooterText(this.getString(R.string.logining_over), "");
			stopLoad();
		}
	}

	private void setNullDataImg(int resource, String msg) {
		// An empty message skips the toast, and on refresh the list is cleared so the picture
		// shows even if rows were shown before.
		if (!"".equals(msg))
			Tools.showCenterToast(mContext, msg);
		if (isRefresh) {
			mList.clear();
			mAdapter.notifyDataSetChanged();
		}
		if (mList.size() == 0) {
			mNullImageIv.setVisibility(View.VISIBLE);
			mNullImageIv.setBackgroundResource(resource);
		}
		stopLoad();
	}

	class MyAdapter extends CommonSwipeAdapter<ReplyDetail> {
		public MyAdapter(Context context, List<ReplyDetail> pList,
				int pLayoutRes) {
			super(context, pList, pLayoutRes);
			// This sets the fragment's shared mImageListLoader when the adapter is built in
			// onCreateView, and every row's avatar uses it.
			mImageListLoader = new ImageListLoader(R.drawable.tb_morentu_touxiang1,context);
		}

		public void convert(ViewHolder pHolder, ReplyDetail pItem, int pPosition) {
			pHolder.setImageUrl(mImageListLoader, R.id.iv_header,
					pItem.getHeaderImg());
			pHolder.setText(R.id.tv_nick, Tools.getNickName(pItem.getNick()));
			pHolder.setText(R.id.tv_grade, pItem.getGrade());
			pHolder.setText(R.id.tv_time, Tools.getNewTime(pItem.getCreateDate()));
			pHolder.setBgDrawable(R.id.tv_grade,
					Tools.getTVBgDrawable(pItem.getLevel(), mContext));
			pHolder.setSpannableText(R.id.tv_post, "评论了你: ", pItem.getContent(),
					"", mContext.getResources().getColor(R.color.green),
					mContext.getResources().getColor(R.color.black), 0);
			// The type icon and the ly_view block are hidden for every reply row.
			pHolder.getConverView().findViewById(R.id.iv_type)
					.setVisibility(View.GONE);
			pHolder.getConverView().findViewById(R.id.ly_view)
					.setVisibility(View.GONE);
			// This row's image URLs are captured by the click listener below, so the viewer gets
			// this row's images; one GridViewAdapter with its own loader is made on each bind.
			final ArrayList<String> mImageList = Tools.getImageList(pItem
					.getImgs());// 获取所有帖子图片的集合
			GridViewInScrollView gridView = (GridViewInScrollView) pHolder
					.getConverView().findViewById(R.id.post_grid);
			gridView.setAdapter(new GridViewAdapter(mContext, mImageList,
					R.layout.activity_gridview_img_item));
			gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					Intent intent = new Intent(mContext,
							DragImageActivity.class);
					intent.putStringArrayListExtra("imgList", mImageList);
					// selectPosition is the tapped thumbnail's index in mImageList.
					intent.putExtra("selectPosition", position);
					mContext.startActivity(intent);
				}
			});

		}
	}

	// ===图片======================================================================
	class GridViewAdapter extends CommonAdapter<String> {
		/**
		 * The loader uses the thumbnail placeholder, unlike the avatar loader used by the rows.
		 */
		private ImageListLoader mGridImageLoader;

		public GridViewAdapter(Context pContext, List<String> pList,
				int pLayoutRes) {
			super(pContext, pList, pLayoutRes);
			mGridImageLoader = new ImageListLoader(R.drawable.tb_morentu_tezisuolvtu, mContext);
		}

		@Override
		public void convert(ViewHolder pHolder, String pItem, int pPosition) {
			pHolder.setImageUrl(mGridImageLoader, R.id.image,
					pItem);
		}

	}
}
