/*
 * Shows the signed-in member's saved videos in a paged list with a swipe action that deletes an
 * entry and a tap that opens its play page in WebViewActivity. List loads are sent with tag 0 by
 * getDataFromHttp and deletes with tag 1 by delPostFromHttp, and one listener answers both by
 * branching on that tag. The fields start and isRefresh carry the paging state from request to
 * reply, and mDelList pairs each delete reply with the row it was for. httpMager and
 * mSharePreference are set in onActivityCreated, after onCreateView has built the views and the
 * adapter.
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
import com.solteto.tianfengkezhan.activity.WebViewActivity;
import com.solteto.tianfengkezhan.data.HttpResult;
import com.solteto.tianfengkezhan.data.PostDetailData;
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

public class MyCollectForVideoFragment extends Fragment implements
		XListView.IXListViewListener {
	private Context mContext;
	private SwipeMenuListView mXListView;
	private MyAdapter mAdapter;
	private ImageListLoader mImageListLoader;
	private HttpManager httpMager=null;
	private List<PostDetailData> mList = new ArrayList<PostDetailData>();
	public SharePreferenceManager mSharePreference = null;
	/**
	 * True for a pull-to-refresh load and false for a load-more; the list reply clears mList
	 * before adding rows only when this is true.
	 */
	public boolean isRefresh = false;
	/**
	 * Offset sent with each list request: 0 after onRefresh, otherwise the start value from the
	 * last successful list reply.
	 */
	private int start=0;
	private ImageView mNullImageIv;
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
		// httpMager and mSharePreference stay null until here, and getDataFromHttp reads both, so
		// the first load is started only after they are assigned.
		httpMager=HttpManager.getManager(mContext);
		mSharePreference = new SharePreferenceManager(mContext);
		mXListView.startRefresh();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mContext=getActivity();
		View view=inflater.inflate(R.layout.activity_swipemenulistview, container, false);
		mXListView= (SwipeMenuListView)view.findViewById(R.id.listview);
		mNullImageIv = (ImageView) view.findViewById(R.id.nulldata_img);
		// onRefresh sets this same pair of flags again, which undoes the setPullIsEnable(true)
		// that setNullDataImg applies when an empty page arrives.
		mXListView.setPullLoadEnable(true);
		mXListView.setPullIsEnable(false);
		mXListView.setXListViewListener(this);
		mAdapter=new MyAdapter(mContext,mList,R.layout.activity_textview);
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
				// The row is queued before the request is sent so that the reply can find it by
				// object, because by then the position may point elsewhere if other deletes or a
				// reload finished first.
				mDelList.add(mList.get(position));
        		delPostFromHttp(position);
                return false;
            }
        });
        
        mXListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent myIntent = new Intent(mContext, WebViewActivity.class);
				// The row id, not the position, is the index into mList, and that row's id ends
				// the play URL passed as tourl.
				myIntent.putExtra("tourl", "http://api.server.example:8080/tfkz/appApi/video/play/"+mList.get((int)id).getId());  
		        startActivity(myIntent);
			}
		});
		return view;
	}
	
	private HttpManager.HttpResponseListener listener=new HttpManager.HttpResponseListener() {
		@Override
		public void httpSuccessListener(String json, int httpcode) {
			// Both the refresh and the load-more indicators stop on every success callback, before
			// the reply is inspected.
			stopLoad();
			if(null!=json){
				HttpResult response =Tools.getJsonParseObject(json,HttpResult.class);
				// An unparsable reply goes on to httpFalseListener, which takes its pending row.
				PostDetailData delItem = httpcode == 1 && null != response && !mDelList.isEmpty() ? mDelList.remove(0) : null;
				if(null!=response&&response.isSuccess()){
					switch (httpcode) {
					case 0:
						// The offset for the next load-more comes from the server reply; it is not
						// counted locally.
						start=response.start;
						if(!response.datasIsEmpty()){
							List<PostDetailData> dataList=Tools.getJsonParseArray(response.extra, PostDetailData.class);
							if(null!=dataList&&dataList.size()>0){
								// Example: after a refresh, a page of 10 rows replaces the list;
								// after a load-more the same page is appended, giving 20 rows.
								if(isRefresh){
									mList.clear();
								}
								mList.addAll(dataList);
								mAdapter.notifyDataSetChanged();
								mNullImageIv.setVisibility(View.GONE);
							}else{
								setNullDataImg();
							}
						}else{
							setNullDataImg();
						}
						break;
					case 1:
						// Removal is by object rather than by the swiped index, so rows that
						// shifted since the swipe are not hit by mistake.
						mList.remove(delItem);
						mXListView.setAdapter(mAdapter);
					    mAdapter.notifyDataSetChanged();
					    Tools.showCenterToast(mContext, "删除成功");
						break;
					default:
						break;
					}
				}else{
					// A reply that cannot be parsed is handled as a failed request, and that path
					// also drops the pending delete.
					if(null==response){
						httpFalseListener(json, httpcode);
						return ;
					}
					// A not-logged-in reply shows the login dialog and leaves the list unchanged.
					if(response.isNotLogin()){
						MyDialog.goLoginDialog(mContext, mContext.getString(R.string.please_signin_angin), mContext.getString(R.string.confirm));
						return ;
					}
					// A failed delete only toasts the server message; a failed list load goes
					// through setNullDataImg with the no-content drawable.
					if(httpcode!=0){
						Tools.showCenterToast(mContext, response.retmsg);
					}else{
					    setNullDataImg(R.drawable.tb_morentu_meiyouneirong,response.retmsg);
					}
				}
			}
		}
		
		@Override
		public void httpFalseListener(String json, int httpcode) {
			// For a delete, the oldest pending row is dropped so that later replies still pair
			// with their own rows; for a list load, the placeholder uses a drawable different from
			// the one for a server error.
			if(httpcode!=0){
				if(!mDelList.isEmpty()) mDelList.remove(0);
				Tools.showCenterToast(mContext,Tools.getToastString(mContext, R.string.request_false_msg));
			}else{
				setNullDataImg(R.drawable.tb_morentu_zanwushuju,Tools.getToastString(mContext, R.string.request_false_msg));
			}
		}
		
		@Override
		public void httpNoNetListener(int httpcode) {
			// This splits the same way as httpFalseListener, with the no-network message instead.
			if(httpcode!=0){
				if(!mDelList.isEmpty()) mDelList.remove(0);
				Tools.showCenterToast(mContext,Tools.getToastString(mContext, R.string.net_fault_text));
			}else{
				setNullDataImg(R.drawable.tb_morentu_zanwushuju,Tools.getToastString(mContext, R.string.net_fault_text));
			}
		}
	};
	
	private void getDataFromHttp(){
		RequestParams param=new RequestParams();
		// memberId comes from the stored id, or an empty string if none is saved, and type is
		// fixed at 1 for this list.
		param.put("memberId", mSharePreference.getString("id", ""));
		param.put("start", start);
		param.put("type","1");
		httpMager.getMetd(mContext, "http://api.server.example:8080/tfkz/appApi/store/list", param, listener, 0);
	}
	
	private void delPostFromHttp(int position){
		RequestParams param=new RequestParams();
		// The delete is keyed by the row's storeId, not by the id used in the play URL.
		param.put("storeId",mList.get(position).getStoreId());
		httpMager.getMetd(mContext, "http://api.server.example:8080/tfkz/appApi/store/delete", param, listener, 1);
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
		isRefresh=true;
		start=0;
		// The rows are emptied at once, so the list is blank until the first page arrives, and an
		// empty reply then shows the placeholder.
		mList.clear();
		mAdapter.notifyDataSetChanged();
		mXListView.setPullLoadEnable(true);
		mXListView.setPullIsEnable(false);
		getDataFromHttp();
		
	}

	@Override
	public void onLoadMore() {
		isRefresh=false;
		getDataFromHttp();
	}
	
	private void stopLoad(){
		mXListView.stopRefresh();
		mXListView.stopLoadMore();
	}

	/**
	 * This runs when a list reply has no rows. With nothing loaded it shows the placeholder;
	 * otherwise it hides the placeholder, turns setPullIsEnable on and sets the footer from
	 * logining_over.
	 */
	private void setNullDataImg() {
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
	 * Binds each saved video to the activity_textview row by showing the ly_video_big block and
	 * filling its image and title. The constructor also creates the fragment's mImageListLoader
	 * with a placeholder drawable, so the loader exists only after the adapter is built.
	 */
	class MyAdapter extends CommonSwipeAdapter<PostDetailData>{
		
		private List<PostDetailData> list;
		
		public MyAdapter(Context context, List<PostDetailData> datas,
				int layoutRes) {
			super(context, datas, layoutRes);
			mImageListLoader = new ImageListLoader(R.drawable.tb_morentu_shiping1,context);
			list = datas;
		}

		@Override
		public void convert(ViewHolder holder, PostDetailData item, int position) {
			holder.getConverView().findViewById(R.id.ly_video_big).setVisibility(View.VISIBLE);
			holder.setImageUrl(mImageListLoader, R.id.iv_video_big, item.getImgUrl());
			holder.setText(R.id.tv_video_big, item.getTitle());
		}
	}
	
	/**
	 * Toasts showText unless it is empty. Only a refresh clears the rows and shows the given
	 * drawable, so a failed load-more keeps the rows already on screen; the indicators stop in
	 * either case.
	 */
	private void setNullDataImg(int image,String showText) {
		if(!"".equals(showText)){
			Tools.showCenterToast(mContext,showText);
		}
		if(isRefresh){
			mList.clear();
			mAdapter.notifyDataSetChanged();
			mNullImageIv.setVisibility(View.VISIBLE);
			mNullImageIv.setBackgroundResource(image);
		}
		stopLoad();
	}
}
