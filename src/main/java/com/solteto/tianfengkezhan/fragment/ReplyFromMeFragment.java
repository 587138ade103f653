/*
 * Lists the replies the signed-in member has written, page by page, and lets a row be deleted from
 * a swipe menu or opened in WebViewActivity. One listener serves both requests: code 0 is the list
 * load sent by getDataFromHttp, and code 1 is the delete sent by delPostFromHttp. The swipe
 * handler queues the row in mDelList before sending, and each code 1 reply, success or failure,
 * takes the oldest entry, so each reply is matched to the row it deleted. mContext is set in
 * onCreateView, while httpMager and mSharePreference are set in onActivityCreated just before the
 * first load, so no request may run earlier.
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
 * 我的回复
 * 
 * @see Fragment
 */
public class ReplyFromMeFragment extends Fragment implements XListView.IXListViewListener{
	private SwipeMenuListView mXListView;
	private MyAdapter mAdapter;
	private List<ReplyDetail> mList;
	private ImageView mNullImageIv;
	private HttpManager httpMager = null;
	/**
	 * Set from getActivity() in onCreateView, before the adapter is built, because the adapter's
	 * constructor and every row use it.
	 */
	private Context mContext;
	public SharePreferenceManager mSharePreference = null;
	/**
	 * True when the last list request was a refresh. The listener and both setNullDataImg
	 * overloads read it to decide whether to replace rows or append to them.
	 */
	public boolean isRefresh = false;
	/**
	 * Offset of the next page. onRefresh resets it to 0, and each successful list reply overwrites
	 * it.
	 */
	private int start = 0;
	/** Rows of the pending deletes, oldest first; each delete reply takes the oldest. */
	private List<ReplyDetail> mDelList = new ArrayList<ReplyDetail>();
	
	/**
	 * Avatar loader for the rows. MyAdapter's constructor assigns it.
	 */
	private ImageListLoader mImageListLoader;
    public ReplyFromMeFragment(){
    	mList = new ArrayList<ReplyDetail>();
    }
	
	/**
	 * Request code 0 is the list load and 1 is the delete. For code 0, errors clear the list on a
	 * refresh and show a placeholder image if it is empty. For other codes, errors only toast and
	 * keep the rows.
	 */
	private HttpManager.HttpResponseListener listener=new HttpManager.HttpResponseListener() {
		
		@Override
		public void httpSuccessListener(String result, int code) {
			stopLoad();
			// The pending delete is taken before any check on result, so a null or failed reply
			// still uses up its entry. For example, if deletes of rows A then B are sent, the
			// first code 1 reply takes A and the second takes B. This pairing relies on replies
			// arriving in the order the deletes were sent.
			ReplyDetail delItem = code == 1 && !mDelList.isEmpty() ? mDelList.remove(0) : null;
			if (result != null) {
				HttpResult httpResult = Tools.getJsonParseObject(result, HttpResult.class);
				if(httpResult!=null&&httpResult.isSuccess()){
					switch (code) {
						case 0:// 获取数据
							// Stored before the emptiness check, so an empty page still moves the
							// offset.
							start = httpResult.start;
							if (!httpResult.datasIsEmpty()) {
								List<ReplyDetail> list =Tools.getJsonParseArray(httpResult.extra, ReplyDetail.class);
								if(list!=null&&list.size()>0){
									if (isRefresh) {
										mList.clear();
									}
									mList.addAll(list);
									mAdapter.notifyDataSetChanged();
									mNullImageIv.setVisibility(View.GONE);
								}else{
									setNullDataImg();
								}
							} else {
								setNullDataImg();
							}
							break;
						case 1:// del操作
							// This removes the row that was sent in the request, also when the list
							// was reloaded between send and reply.
							mList.remove(delItem);
							// remove works by object, not index, so a null delItem removes
							// nothing, but the adapter is still set again and the list redrawn.
							mXListView.setAdapter(mAdapter);
							mAdapter.notifyDataSetChanged();
							Tools.showCenterToast(mContext, "删除成功");
							break;
	
						default:
							break;
					}
					
					
				}else if(httpResult!=null&&httpResult.isNotLogin()){
					MyDialog.goLoginDialog(mContext,
							mContext.getString(R.string.please_signin_angin),
							mContext.getString(R.string.confirm));
				}else {
					String retmsg = httpResult!=null?httpResult.retmsg:"";
					// A failed delete only toasts the message. A failed list load goes to
					// setNullDataImg, which clears the rows on a refresh.
					if(code!=0)
					{
						Tools.showCenterToast(mContext, retmsg);
					}else{
						setNullDataImg(R.drawable.tb_morentu_meiyouneirong,retmsg);
					}	
				}
			}
		}
		
		@Override
		public void httpFalseListener(String result, int code) {
			if(code!=0){
				// The oldest pending delete is dropped so the queue stays in step with the delete
				// replies still outstanding.
				if(!mDelList.isEmpty()) mDelList.remove(0);
				Tools.showCenterToast(mContext, Tools.getToastString(mContext, R.string.request_false_msg));
			}else{
				setNullDataImg(R.drawable.tb_morentu_zanwushuju, Tools.getToastString(mContext, R.string.request_false_msg));
			}
			
		}
		
		@Override
		public void httpNoNetListener(int code) {
			if(code!=0){
				if(!mDelList.isEmpty()) mDelList.remove(0);
				Tools.showCenterToast(mContext, Tools.getToastString(mContext, R.string.net_fault_text));
			}else{
				setNullDataImg(R.drawable.tb_morentu_zanwushuju, Tools.getToastString(mContext, R.string.net_fault_text));
			}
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
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Both managers are built here, after onCreateView has set mContext. startRefresh comes
		// last because the first request reads mSharePreference.
		httpMager = HttpManager.getManager(mContext);
		mSharePreference=new SharePreferenceManager(mContext);
		mXListView.startRefresh();
	}

	@Override
	public View onCreateView(LayoutInflater inflater,ViewGroup container, Bundle savedInstanceState) {
		mContext=getActivity();
		View view = inflater.inflate(R.layout.activity_swipemenulistview,
				container, false);

		mXListView = (SwipeMenuListView) view.findViewById(R.id.listview);
		mNullImageIv = (ImageView) view.findViewById(R.id.nulldata_img);
		mXListView.setPullLoadEnable(true);
		mXListView.setPullIsEnable(false);// 下拉刷新禁止
		mXListView.setXListViewListener(this);
		mAdapter = new MyAdapter(mContext, mList,
				R.layout.activity_exchange_listitem);
		mXListView.setAdapter(mAdapter);
		// 滑动菜单
		SwipeMenuCreator creator = new SwipeMenuCreator() {

			@Override
			public void create(SwipeMenu menu) {
				menu.addMenuItem(Tools.getSwipeMenuItem(mContext));
			}
		};
		mXListView.setMenuCreator(creator);
		mXListView.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {

			@Override
			public boolean onMenuItemClick(int position, SwipeMenu menu,int index) {
				// index-按钮索引 0开始
				mDelList.add(mList.get(position));
				delPostFromHttp(position);
				return false;
			}
		});	
		mXListView.setOnItemClickListener(new AdapterView.OnItemClickListener() 
		{
			@Override
			public void onItemClick(AdapterView<?> parent, View itemView,
					int position, long id) {
				// Position 0 is ignored, and other positions map to mList at position-1. When
				// signed in, the member id from preferences is appended as an extra path segment.
				if(position>0){
					Intent intent=new Intent(mContext, WebViewActivity.class);
					if(Tools.isLogin(mSharePreference))
					{
						intent.putExtra("tourl","http://api.backend.example:8080/tfkz/appApi/post/details/"
								+mList.get(position-1).getContentId()+"/"+
								mSharePreference.getString("id",""));
					}else{
						/**未登录*/
						intent.putExtra("tourl","http://api.backend.example:8080/tfkz/appApi/post/details/"
								+mList.get(position-1).getContentId());
					}
					startActivity(intent);
				}
			}
		});
		return view;
	}
   
	private void getDataFromHttp() {
		RequestParams params = new RequestParams();
		// memberId is read from preferences on each request, so the list follows whoever is signed
		// in at that moment.
		params.put("memberId",mSharePreference.getString("id",""));
		params.put("start", start);
		httpMager.getMetd(mContext,"http://api.backend.example:8080/tfkz/appApi/person/my/reply/list", params, listener, 0);
	}
	private void delPostFromHttp(int position) {
		RequestParams params = new RequestParams();
		// The reply's own id is sent as replyId, with code 1, so the listener takes the delete
		// branch.
		params.put("replyId",mList.get(position).getId());
		httpMager.getMetd(mContext,"http://api.backend.example:8080/tfkz/appApi/person/reply/del", params, listener, 1);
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
		start = 0;
		mXListView.setPullLoadEnable(true);
		mXListView.setPullIsEnable(false);// 下拉刷新禁止
		getDataFromHttp();
	}

	@Override
	public void onLoadMore() {
		isRefresh = false;
		getDataFromHttp();
	}

	private void stopLoad() {
		mXListView.stopRefresh();
		mXListView.stopLoadMore();
	}

	
	class MyAdapter extends CommonSwipeAdapter<ReplyDetail> {
		

		public MyAdapter(Context context, List<ReplyDetail> datas,
				int layoutId) {
			super(context, datas, layoutId);
			// This sets the fragment-wide mImageListLoader with the avatar placeholder. Each
			// GridViewAdapter built in convert keeps its own loader.
			mImageListLoader=new ImageListLoader(R.drawable.tb_morentu_touxiang1,context);
		}
		
		@Override
		public void convert(ViewHolder helper, ReplyDetail item, int position) {
			// All rows share the fragment's avatar loader, and the level picks the grade badge
			// background.
			helper.setImageUrl(mImageListLoader, R.id.iv_header, item.getHeaderImg());	
			helper.setText(R.id.tv_nick, Tools.getNickName(item.getNick()));	
			helper.setText(R.id.tv_grade, item.getGrade());	
			helper.setText(R.id.tv_time, Tools.getNewTime(item.getCreateDate()));
			helper.setBgDrawable(R.id.tv_grade, Tools.getTVBgDrawable(item.getLevel(), ReplyFromMeFragment.this.mContext));
			// The post text is a fixed green prefix followed by the reply content in black.
			helper.setSpannableText(R.id.tv_post, "我评论了：",item.getContent(),"",ReplyFromMeFragment.this.mContext.getResources().getColor(
					R.color.green),ReplyFromMeFragment.this.mContext.getResources().getColor(
							R.color.black),0);
			// The type icon and the ly_view block are hidden in every reply row.
			helper.getConverView().findViewById(R.id.iv_type).setVisibility(View.GONE);
			helper.getConverView().findViewById(R.id.ly_view).setVisibility(View.GONE);
			final ArrayList<String> mImageList=Tools.getImageList(item.getImgs());
			GridViewInScrollView gridView = (GridViewInScrollView)helper.getConverView().findViewById(R.id.post_grid);
			// A new grid adapter is built on every bind with this row's image list, and the final
			// list is captured for the click handler.
			gridView.setAdapter(new GridViewAdapter(ReplyFromMeFragment.this.mContext, mImageList, R.layout.activity_gridview_img_item));
			gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					// The tapped thumbnail's grid position is sent as selectPosition along with
					// the whole image list.
					Intent intent = new Intent(ReplyFromMeFragment.this.mContext,DragImageActivity.class);
					intent.putStringArrayListExtra("imgList", mImageList);
					intent.putExtra("selectPosition", position);
					ReplyFromMeFragment.this.mContext.startActivity(intent);
				}
			});
		
		}

	}
	class GridViewAdapter extends CommonAdapter<String> {
		private ImageListLoader mGridImageLoader;

		public GridViewAdapter(Context context, List<String> datas,
				int layoutId) {
			super(context, datas, layoutId);
			// Uses its own loader with the thumbnail placeholder.
			mGridImageLoader=new ImageListLoader(R.drawable.tb_morentu_tezisuolvtu,ReplyFromMeFragment.this.mContext);
		}

		@Override
		public void convert(ViewHolder helper, String item, int position) {
			// Each grid cell loads one image URL through the thumbnail-placeholder loader.
			helper.setImageUrl(mGridImageLoader, R.id.image, item);

		}

	}
	/**
	 * Runs when a page brings no rows. A refresh clears the list first. With an empty list it
	 * shows the no-content image. Otherwise the data has ended: the footer shows the finished text
	 * and setPullIsEnable(true) is turned back on.
	 */
	private void setNullDataImg() {
		if (isRefresh) {
			mList.clear();
			mAdapter.notifyDataSetChanged();
		}
		if (mList.size() == 0) {
			mNullImageIv.setVisibility(View.VISIBLE);
			mNullImageIv.setBackgroundResource(R.drawable.tb_morentu_meiyouneirong);
		}else {
			mNullImageIv.setVisibility(View.GONE);
			mXListView.setPullIsEnable(true);// 下拉刷新可用
			mXListView.setFooterText(getString(R.string.logining_over), "");
			stopLoad();
		}
	}
	private void setNullDataImg(int id,String toast) {
		if (!"".equals(toast)) {
			Tools.showCenterToast(mContext, toast);
		}
		// Loaded rows are dropped only on a refresh; a failed load-more keeps earlier pages.
		if (isRefresh) {
			mList.clear();
		}
		// The adapter is notified on every call, and the image resource is set even when rows
		// remain and the image stays hidden.
		mAdapter.notifyDataSetChanged();
		mNullImageIv.setVisibility(mList.isEmpty() ? View.VISIBLE : View.GONE);
		mNullImageIv.setBackgroundResource(id);
		stopLoad();
	}
}
