/*
 * Lists replies to the current member's posts, with server-driven paging, swipe-to-delete, and a
 * tap that opens the reply detail. The member id comes from the stored "id" preference. One
 * listener handles both list loads (flag 0) and deletes (flag 1), branching on the flag. isRefresh
 * decides whether a page replaces or extends mList. mDelList pairs each delete response with the
 * row it was sent for. onCreateView sets up the context and list, then onActivityCreated builds
 * the manager and preferences before starting the first refresh.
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
import com.solteto.tianfengkezhan.activity.HuiTieDetailActivity;
import com.solteto.tianfengkezhan.data.HttpResult;
import com.solteto.tianfengkezhan.data.HuiTieData;
import com.solteto.tianfengkezhan.manager.HttpManager;
import com.solteto.tianfengkezhan.manager.SharePreferenceManager;
import com.solteto.tianfengkezhan.util.CommonSwipeAdapter;
import com.solteto.tianfengkezhan.util.ImageListLoader;
import com.solteto.tianfengkezhan.util.Tools;
import com.solteto.tianfengkezhan.util.ViewHolder;
import com.solteto.tianfengkezhan.widget.MyDialog;
import com.solteto.tianfengkezhan.widget.XListView;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.List;

public class HuiTieForPostFragment extends Fragment implements XListView.IXListViewListener {

	private Context mContext;
	private HttpManager httpMager = null;
	public SharePreferenceManager mSharePreference = null;
	private SwipeMenuListView mXListView;
	private MyAdapter mAdapter;
	private ImageListLoader mImageListLoader;
	private List<HuiTieData> mList = new ArrayList<HuiTieData>();
	/**
	 * Set true by a pull refresh and false by load more. It decides whether a new page replaces or
	 * appends, and whether an empty or failed load clears the rows.
	 */
	public boolean isRefresh = false;
	private ImageView mNullImageIv;
	private int start = 0;//分页起点，由服务端返回
	/**
	 * Rows of the pending deletes, oldest first; each flag 1 callback takes the oldest, and a
	 * successful one removes exactly that row.
	 */
	private List<HuiTieData> mDelList = new ArrayList<HuiTieData>();
	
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
		// Runs after the manager and preferences exist, since getDataFromHttp reads both of them.
		mXListView.startRefresh();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Captured first, because the adapter, swipe menu and later callbacks all use this
		// context.
		mContext = getActivity();
		View view = inflater.inflate(R.layout.activity_swipemenulistview, container, false);
		mXListView = (SwipeMenuListView) view.findViewById(R.id.listview);
		mNullImageIv = (ImageView) view.findViewById(R.id.nulldata_img);
		mXListView.setPullLoadEnable(true);
		mXListView.setPullIsEnable(false);
		mXListView.setXListViewListener(this);
		mAdapter = new MyAdapter(mContext, mList, R.layout.activity_exchange_listitem);
		mXListView.setAdapter(mAdapter);
		SwipeMenuCreator creator = new SwipeMenuCreator() {

			@Override
			public void create(SwipeMenu menu) {
				// Each row gets exactly one swipe item, so the click handler below does not check
				// the menu index.
				menu.addMenuItem(Tools.getSwipeMenuItem(mContext));
			}
		};
		mXListView.setMenuCreator(creator);
		// listener item click event
		mXListView.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {
			@Override
			public boolean onMenuItemClick(int position, SwipeMenu menu, int index) {
				// The row is queued before sending, so the response removes the same row, also when
				// a second delete is sent before the first answers.
				mDelList.add(mList.get(position));
				delPostFromHttp(position);
				return false;
			}
		});
		mXListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View itemView, int position,
					long id) {
				Intent intent = new Intent(mContext, HuiTieDetailActivity.class);
				// mList is indexed by the item id rather than the position, so this relies on the
				// adapter's ids matching mList indices.
				intent.putExtra("replyId", mList.get((int)id).getId());
				mContext.startActivity(intent);
			}
		});
		return view;
	}
	
	private void getDataFromHttp(){
		RequestParams params = new RequestParams();
		params.put("memberId", mSharePreference.getString("id", ""));
		// This is 0 after a refresh and otherwise the start value returned with the previous page.
		params.put("start", start);
		httpMager.getMetd(mContext, "http://api.service.example:8080/app/appApi/reply/memberReplyList", params, listener, 0);
	}
	
	private void delPostFromHttp(int position){
		RequestParams params = new RequestParams();
		params.put("memberId", mSharePreference.getString("id", ""));
		// Reads the same row that the menu handler has just queued in mDelList.
		params.put("replyId", mList.get(position).getId());
		httpMager.getMetd(mContext, "http://api.service.example:8080/app/appApi/reply/delete", params, listener, 1);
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
		isRefresh = true;
		// Paging restarts from 0, while onLoadMore keeps the start value from the last response.
		this.start = 0;
		mXListView.setPullLoadEnable(true);
		mXListView.setPullIsEnable(false);
		getDataFromHttp();
	}

	@Override
	public void onLoadMore() {
		isRefresh = false;
		getDataFromHttp();
	}
	
	private void stopLoad(){
		mXListView.stopRefresh();
		mXListView.stopLoadMore();
	}
	
	/**
	 * Used when a page comes back empty. A refresh clears the rows first. With no rows, the
	 * placeholder is shown; otherwise the list is kept and the footer marks the end of the data.
	 */
	private void setNullDataImg() {
		if (isRefresh) {
			mList.clear();
			mAdapter.notifyDataSetChanged();
		}
		// When no rows remain, the loaders are not stopped here; the success listener has already
		// called stopLoad.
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
	
	/**
	 * Like the no-argument version, this clears the list only on a refresh; it is only used for
	 * failed list loads.
	 */
	private void setNullDataImg(int imgResId, String toastMsg) {
		if (!"".equals(toastMsg)) {
			Tools.showCenterToast(mContext, toastMsg);
		}
		if (isRefresh) {
			mList.clear();
		}
		mAdapter.notifyDataSetChanged();
		// After a failed load more with rows still present, the image stays hidden even though its
		// background is set.
		mNullImageIv.setVisibility(mList.isEmpty() ? View.VISIBLE : View.GONE);
		mNullImageIv.setBackgroundResource(imgResId);
		stopLoad();
	}

	class MyAdapter extends CommonSwipeAdapter<HuiTieData>{

		public MyAdapter(Context context, List<HuiTieData> datas, int itemType) {
			super(context, datas, itemType);
			// The shared image loader is created only here, with the default avatar, so it exists
			// once the adapter has been built.
			mImageListLoader = new ImageListLoader(R.drawable.tb_morentu_touxiang1,
					context);
		}

		@Override
		public void convert(ViewHolder holder, HuiTieData data, int pos) {
			holder.setImageUrl(mImageListLoader, R.id.iv_header, data.getHeaderImg());
			holder.setText(R.id.tv_nick, Tools.getNickName(data.getNick()));
			holder.setText(R.id.tv_grade, data.getGrade());
			holder.setText(R.id.tv_time, Tools.getNewTime(data.getCreateDate()));
			holder.setBgDrawable(R.id.tv_grade,
					Tools.getTVBgDrawable(data.getLevel(), mContext));
			// The prefix depends on whether parentId is non-null; the prefix and content are given
			// green and black colors.
			holder.setSpannableText(R.id.tv_post, data.getParentId()!=null? "评论了你: ":"回复了你: ", 
					data.getContent(), "", mContext.getResources().getColor(R.color.green), mContext.getResources().getColor(R.color.black), 0);
			// Both views are hidden because this item layout also has parts this list does not
			// use.
			holder.getConverView().findViewById(R.id.iv_type).setVisibility(View.GONE);
			holder.getConverView().findViewById(R.id.ly_view).setVisibility(View.GONE);
		}
		
	}

	/**
	 * http请求回调监听
	 */
	private HttpManager.HttpResponseListener listener = new HttpManager.HttpResponseListener() {
		
		@Override
		public void httpSuccessListener(String result, int flag) {
			stopLoad();
			// The oldest pending delete is taken before the result is checked, so every delete
			// response uses up its queue entry even on failure. For example, after deleting A and
			// then B, the first response handles A and the second handles B.
			HuiTieData delData = flag == 1 && !mDelList.isEmpty() ? mDelList.remove(0) : null;
			HttpResult mHttpResult;
			if (result != null) {
				mHttpResult = Tools.getJsonParseObject(result, HttpResult.class);
				if (mHttpResult != null && mHttpResult.isSuccess()) {
					switch (flag) {
					case 0:
						// start is updated even when the page is empty, so the next load more asks
						// from the server's new point.
						start = mHttpResult.start;
						if (!mHttpResult.datasIsEmpty()) {
							List<HuiTieData> datas = Tools.getJsonParseArray(
									mHttpResult.extra, HuiTieData.class);
							if (datas != null && datas.size() > 0) {
								// A refresh replaces the rows, and a load more appends the new
								// page after them.
								if (isRefresh)
									mList.clear();
								mList.addAll(datas);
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
						// Removing by object finds the queued row even if earlier deletes have
						// shifted the positions.
						mList.remove(delData);
						mXListView.setAdapter(mAdapter);
						mAdapter.notifyDataSetChanged();
						Tools.showCenterToast(mContext, "删除成功");
						break;
					}
				} else if (mHttpResult != null && mHttpResult.isNotLogin()) {
					MyDialog.goLoginDialog(mContext,
							mContext.getString(R.string.please_signin_angin),
							mContext.getString(R.string.confirm));
				} else if (flag == 0) {
					setNullDataImg(R.drawable.tb_morentu_meiyouneirong, mHttpResult != null ? mHttpResult.retmsg : "");
				}else{
					Tools.showCenterToast(mContext, mHttpResult != null ? mHttpResult.retmsg : "");
				}
			}
		}

		@Override
		public void httpFalseListener(String result, int flag) {
			// Network failures follow the same split: list loads show the error image when no rows
			// are left, and deletes only toast.
			if (flag == 0) {
				setNullDataImg(R.drawable.tb_morentu_zanwushuju,
						Tools.getToastString(mContext, R.string.request_false_msg));
			}else{
				// Failed deletes still take the oldest queue entry, so later delete responses stay
				// matched to their rows.
				if (!mDelList.isEmpty())
					mDelList.remove(0);
				Tools.showCenterToast(mContext, 
						Tools.getToastString(mContext, R.string.request_false_msg));
			}
		}

		@Override
		public void httpNoNetListener(int flag) {
			if (flag == 0) {
				setNullDataImg(R.drawable.tb_morentu_zanwushuju,
						Tools.getToastString(mContext, R.string.net_fault_text));
			}else{
				if (!mDelList.isEmpty())
					mDelList.remove(0);
				Tools.showCenterToast(mContext, 
						Tools.getToastString(mContext, R.string.net_fault_text));
			}
		}
	};

}
