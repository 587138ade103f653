/*
 * Lists the posts of the signed-in member page by page, with a swipe action that deletes a post
 * and a tap that opens its details page in WebViewActivity. List loads use tag 0 and deletes use
 * tag 1, and one listener answers both by branching on the tag. The fields start and isRefresh
 * carry the paging state from request to reply, and mDelList pairs each delete reply with its row.
 * The list reloads from the first page after onActivityCreated and on every onResume, and the old
 * rows stay visible until a refresh reply replaces or clears them.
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

public class MyPostFragment extends Fragment implements XListView.IXListViewListener {
	private Context mContext;
	private SwipeMenuListView mXListView;
	private MyAdapter mAdapter;
	private HttpManager httpMager = null;
	public SharePreferenceManager mSharePreference = null;
	private ArrayList<PostDetailData> mList = new ArrayList<PostDetailData>();
	public boolean isRefresh = false;
	/**
	 * Offset sent with each list request: 0 after onRefresh, otherwise the start value from the
	 * last successful list reply.
	 */
	private int start=0;
	/** Rows of the pending deletes, oldest first; each delete reply takes the oldest. */
	private List<PostDetailData> mDelList = new ArrayList<PostDetailData>();
	private ImageView mNullImageIv;
    private ImageListLoader mImageListLoader;
	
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
		// getDataFromHttp reads both of these, so they are assigned before the first load is
		// started.
		httpMager=HttpManager.getManager(mContext);
		mSharePreference = new SharePreferenceManager(mContext);
		mXListView.startRefresh();
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mContext=getActivity();
		View view = inflater.inflate(R.layout.activity_swipemenulistview,
                container, false);
		mXListView= (SwipeMenuListView)view.findViewById(R.id.listview);
		mNullImageIv = (ImageView) view.findViewById(R.id.nulldata_img);
		mXListView.setPullLoadEnable(true);
		mXListView.setPullIsEnable(false);
		mXListView.setXListViewListener(this);
		
		SwipeMenuCreator creator = new SwipeMenuCreator() {
            @Override
            public void create(SwipeMenu menu) {
            	menu.addMenuItem(Tools.getSwipeMenuItem(mContext));
            }
        };
        mXListView.setMenuCreator(creator);
		// The adapter's constructor builds mImageListLoader, which GridViewAdapter also reads, so
		// the loader exists only from this point on.
		mAdapter = new MyAdapter(mContext,mList,R.layout.activity_exchange_listitem);

		mXListView.setAdapter(mAdapter);
		mXListView.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(int position, SwipeMenu menu, int index) {
				// The row is queued by object before sending, so the reply removes the right post
				// even if positions have shifted in the meantime.
				mDelList.add(mList.get(position));
                delPostFromHttp(position);
                return false;
            }
        });
		
		mXListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent mIntent = new Intent(getActivity(), WebViewActivity.class); 
				// When Tools.isLogin reports a login, the member id becomes a second path segment
				// of the details URL; otherwise only the post id is sent. As in the list-tap
				// handler above, the row id indexes mList.
				if(Tools.isLogin(mSharePreference)){
					mIntent.putExtra("tourl", "http://api.server.example:8080/tfkz/appApi/post/details/" + mList.get((int)id).getPostId() + "/" + mSharePreference.getString("id", ""));
				}else{
					mIntent.putExtra("tourl", "http://api.server.example:8080/tfkz/appApi/post/details/" + mList.get((int)id).getPostId());
				}
				startActivity(mIntent);  
			}
		});
		return view;
	}
	
	private void getDataFromHttp(){
		RequestParams params = new RequestParams();
		// The list request sends only memberId and start; the stored id defaults to an empty
		// string.
		params.put("memberId", mSharePreference.getString("id", ""));
		params.put("start", start);
		httpMager.getMetd(mContext, "http://api.server.example:8080/tfkz/appApi/post/list", params, listener, 0);
	}
	
	private void delPostFromHttp(int position){
		RequestParams params = new RequestParams();
		// A delete sends both memberId and the row's postId.
		params.put("memberId", mSharePreference.getString("id", ""));
		params.put("postId",mList.get(position).getPostId());
		httpMager.getMetd(mContext, "http://api.server.example:8080/tfkz/appApi/post/delete", params, listener, 1);
	}
	
	private HttpManager.HttpResponseListener listener = new HttpManager.HttpResponseListener() {
		@Override
		public void httpSuccessListener(String json, int httpcode) {
			stopLoad();
			// The pending row is taken as soon as any delete reply reaches this method, whether or
			// not the JSON parses. Example: delete A, then B; the first reply takes A and the
			// second takes B, whatever their positions are now.
			PostDetailData delItem = httpcode == 1 && !mDelList.isEmpty() ? mDelList.remove(0) : null;
			if(null!=json){
				HttpResult response =Tools.getJsonParseObject(json,HttpResult.class);
				if(null!=response&&response.isSuccess()){
					switch (httpcode) {
					case 0:
						start=response.start;
						if(!response.datasIsEmpty()){
							List<PostDetailData> dataList=Tools.getJsonParseArray(response.extra, PostDetailData.class);
							if(null!=dataList&&dataList.size()>0){
								// Only a refresh replaces the rows; a load-more appends the new
								// page after them.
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
						// Removal is by object, so the post deleted on the server is the one
						// removed here.
						mList.remove(delItem);
						mXListView.setAdapter(mAdapter);
					    mAdapter.notifyDataSetChanged();
					    Tools.showCenterToast(mContext, "帖子删除成功");
						break;
					default:
						break;
					}
				}else{
					// A not-logged-in reply shows the login dialog and leaves the list as it is.
					if(null!=response&&response.isNotLogin()){
						MyDialog.goLoginDialog(mContext, mContext.getString(R.string.please_signin_angin), mContext.getString(R.string.confirm));
						return ;
					}
					// An unparsable reply falls back to the generic request-failed text; for a
					// list load it then shows the no-content drawable, as a server error does.
					String retmsg = null!=response ? response.retmsg : Tools.getToastString(mContext, R.string.request_false_msg);
					if(httpcode!=0){
						Tools.showCenterToast(mContext, retmsg);
					}else{
					    setNullDataImg(R.drawable.tb_morentu_meiyouneirong,retmsg);
					}
				}
			}
		}
		
		@Override
		public void httpFalseListener(String json, int httpcode) {
			// For a delete, the oldest pending row is dropped so that later replies stay paired; a
			// failed list load shows the placeholder with a different drawable.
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
	
	@Override
	public void onResume() {
		super.onResume();
		// Every resume reloads from offset 0, on top of the load started after onActivityCreated.
		onRefresh();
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
		// The rows are not cleared here. A refresh reply with rows replaces them, and an empty or
		// failed one clears them through setNullDataImg.
		isRefresh=true;
		start = 0;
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
	 * On a refresh the rows are cleared first, so an empty first page always ends with the
	 * placeholder. On a load-more with rows present, it hides the placeholder, turns
	 * setPullIsEnable on and sets the logining_over footer.
	 */
	private void setNullDataImg() {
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
			mXListView.setFooterText(getString(R.string.logining_over), "");
			stopLoad();
		}
	}
	
	/**
	 * Binds a post to the activity_exchange_listitem row, hiding the user block and filling the
	 * summary and the view, comment and store counts. When Tools.getImageList finds images in
	 * getImgs, the grid is hidden and post_img_layout is filled by Tools.setPostImgList; otherwise
	 * post_img_layout is hidden. The constructor builds the shared mImageListLoader.
	 */
	class MyAdapter extends CommonSwipeAdapter<PostDetailData>{
		List<PostDetailData> lists;
		public MyAdapter(Context context, List<PostDetailData> datas,
				int layoutRes) {
			super(context, datas, layoutRes);
			mImageListLoader = new ImageListLoader(R.drawable.tb_morentu_tezisuolvtu,context);
			lists = datas;
		}

		@Override
		public void convert(ViewHolder holder, PostDetailData data,int position) {
			String imageData = data.getImgs();
			
			
			holder.getConverView().findViewById(R.id.ly_userinfo).setVisibility(View.GONE);
			holder.setText(R.id.tv_post,data.getSummary());
			
			holder.setText(R.id.tv_viewCount,String.valueOf(data.getViewCount()));
			holder.setText(R.id.tv_commentCount,String.valueOf(data.getCommentCount()));
			holder.setText(R.id.tv_storeCount,String.valueOf(data.getStoreCount()));
			ArrayList<String> imgs = Tools.getImageList(imageData);
			if(imgs != null && imgs.size()>0){
				holder.getConverView().findViewById(R.id.post_grid).setVisibility(View.GONE);
				LinearLayout ly = (LinearLayout) holder.getConverView().findViewById(R.id.post_img_layout);
				ly.setVisibility(View.VISIBLE);
		        Tools.setPostImgList(getActivity(), ly, imgs,mImageListLoader);
			}else{
				holder.getConverView().findViewById(R.id.post_img_layout).setVisibility(View.GONE);
			}
		}
	}
	
	/**
	 * Binds one image URL string to R.id.image through mImageListLoader, which is non-null only
	 * after MyAdapter has been constructed.
	 */
	class GridViewAdapter extends CommonAdapter<String>{
		public GridViewAdapter(Context context, List<String> datas,
				int layoutRes) {
			super(context, datas, layoutRes);
		}
		@Override
		public void convert(ViewHolder holder, String item,int position) {
			holder.setImageUrl(mImageListLoader, R.id.image, item);
		}
	}
	
	/**
	 * Toasts showText unless it is empty, and clears the rows only on a refresh. The drawable is
	 * then shown only when no rows remain, so a failed load-more keeps the loaded rows visible.
	 * The background is set even when the image stays hidden.
	 */
	private void setNullDataImg(int image,String showText) {
		if(!"".equals(showText)){
			Tools.showCenterToast(mContext,showText);
		}
		if(isRefresh){
			mList.clear();
		}
		mAdapter.notifyDataSetChanged();
		mNullImageIv.setVisibility(mList.isEmpty() ? View.VISIBLE : View.GONE);
		mNullImageIv.setBackgroundResource(image);
		stopLoad();
	}
}
