/*
 * Shows a paged list of posts fetched over HTTP. Each row shows the author, a type badge and a
 * grid of images. onCreate wires the XListView to an adapter over mList and ends with
 * startRefresh. onRefresh and onLoadMore, the list's listener callbacks, both call getDataFromHttp
 * with the current start offset. The shared listener parses the reply, stores the next offset and
 * either replaces or appends rows, depending on isRefresh. The two setNullDataImg overloads decide
 * whether the empty-state image shows, and both end the list's loading state. Tapping a post opens
 * its detail page in WebViewActivity, and tapping a grid image opens DragImageActivity at that
 * image.
 */
package com.solteto.tianfengkezhan.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;

import com.solteto.tianfengkezhan.R;
import com.solteto.tianfengkezhan.baseclass.BaseActivity;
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

public class SywdAllActivity extends BaseActivity implements XListView.IXListViewListener {
	private XListView mXListView;
	private MyAdapter mAdapter;
	private ImageView mNullImageIv;
	private List<PostDetailData> mList=new ArrayList<PostDetailData>();
	private HttpManager httpMager=null;
	private ImageListLoader mImageListLoader;
	private ImageListLoader mHeaderImageListLoader;
	/**
	 * Opens this screen from any context without extras.
	 */
	public static void startSywdActivity(Context context) {
		context.startActivity(new Intent(context,SywdAllActivity.class));
	}
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_listview_sywd);
		setTopTitle("税云问答");
		mNullImageIv = (ImageView) findViewById(R.id.nulldata_img);
		mXListView=(XListView)findViewById(R.id.listview);
		mXListView.setPullLoadEnable(true);
		mXListView.setPullIsEnable(false);
		mXListView.setXListViewListener(this);
		mAdapter=new MyAdapter(mContext, mList, R.layout.activity_listitem_sywd);
		mXListView.setAdapter(mAdapter);
		httpMager = HttpManager.getManager(mContext);
		mXListView.startRefresh();
	}
	@Override
	public void onResume() {
		super.onResume();
		UmUtils.onPageStartForFragment("税云问答");
	}
	
	@Override
	public void onPause() {
		super.onPause();
		UmUtils.onPageEndForFragment("税云问答");
	}
	/**
	 * The offset is the only parameter. Request number 0 is the one the listener checks before it
	 * applies rows, so replies under any other number would change nothing.
	 */
	private void getDataFromHttp(){
		RequestParams params=new RequestParams();
		params.put("start",start);
		httpMager.getMetd(mContext, "http://api.app.example:8080/tfkz/appApi/post/list", params,listener , 0);
	}
	/**
	 * Binds one post per row. The constructor replaces the activity-wide header loader, so every
	 * new adapter resets it.
	 */
	class MyAdapter extends CommonAdapter<PostDetailData> {

		public MyAdapter(Context context, List<PostDetailData> mDatas,
				int itemLayoutId) {
			super(context, mDatas, itemLayoutId);
			mHeaderImageListLoader = new ImageListLoader(
					R.drawable.tb_morentu_touxiang1, mContext);
		}

		@Override
		public void convert(ViewHolder holder, final PostDetailData item,
				int position) {
			holder.setImageUrl(mHeaderImageListLoader, R.id.iv_header,
					item.getHeaderImg());
			holder.setText(R.id.tv_nick, Tools.getNickName(item.getNick()));
			holder.setText(R.id.tv_grade, item.getGrade());

			holder.setBgDrawable(R.id.tv_grade,
					Tools.getTVBgDrawable(item.getLevel(), mContext));
			holder.setText(R.id.tv_time,
					Tools.getNewTime(item.getCreateDate()) + " 发布");
			holder.setText(R.id.tv_post, item.getSummary());
			holder.setText(R.id.tv_title, item.getTitle());
			holder.setText(R.id.tv_nonum, item.getNonum());
			// Type "0" hides the badge, and "1" and "2" each decode a different drawable. Any
			// other value leaves the badge view as it was.
			if ("0".equals(item.getType())) {
				View v = holder.getConverView();
				ImageView iv = (ImageView) v.findViewById(R.id.iv_type);
				iv.setVisibility(View.GONE);
			} else if ("1".equals(item.getType())) {
				holder.setImageBitmap(R.id.iv_type,
						BitmapFactory.decodeResource(
								mContext.getResources(),
								R.drawable.tb_jing));
			} else if ("2".equals(item.getType())) {
				holder.setImageBitmap(R.id.iv_type,
						BitmapFactory.decodeResource(
								mContext.getResources(),
								R.drawable.tb_ding));
			}
			// Logged-in users get their stored id appended as another path segment. For example,
			// post 42 with stored id 7 gives .../details/42/7, and when logged out it gives
			// .../details/42.
			View.OnClickListener clickListener=new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent=new Intent(mContext,WebViewActivity.class);
					if(Tools.isLogin(mSharePreference)){
						intent.putExtra("tourl", "http://api.app.example:8080/tfkz/appApi/post/details/"+item.getPostId()+"/"+mSharePreference.getString("id", ""));
					}else{
						intent.putExtra("tourl", "http://api.app.example:8080/tfkz/appApi/post/details/"+item.getPostId());
					}
					startActivity(intent);
				}
			};
			holder.getConverView().findViewById(R.id.ly_post).setOnClickListener(clickListener);
			// The list is final so the grid's click handler can pass this same list; the tapped
			// position is an index into it.
			final ArrayList<String> mImageList = Tools.getImageList(item
					.getImgs());
			GridViewInScrollView mGridView = (GridViewInScrollView) holder
					.getConverView().findViewById(R.id.post_grid);
			// A fresh grid adapter is built on every bind, because a recycled row view may still
			// hold another post's images.
			mGridView.setAdapter(new GridViewAdapter(mContext, mImageList,
					R.layout.activity_gridview_img_item));
			mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int selectPosition, long id) {
					Intent intent=new Intent(mContext,DragImageActivity.class);
					intent.putStringArrayListExtra("imgList", mImageList);
					intent.putExtra("selectPosition", selectPosition);
					mContext.startActivity(intent);
				}
			});
		}
	}

	/**
	 * The constructor reassigns the activity-level mImageListLoader, so every grid uses the loader
	 * created most recently.
	 */
	class GridViewAdapter extends CommonAdapter<String> {

		public GridViewAdapter(Context context, List<String> mDatas,
				int itemLayoutId) {
			super(context, mDatas, itemLayoutId);
			mImageListLoader = new ImageListLoader(
					R.drawable.tb_morentu_tezisuolvtu, mContext);
		}

		@Override
		public void convert(ViewHolder holder, String url, int position) {
			holder.setImageUrl(mImageListLoader, R.id.image, url);

		}

	}
	@Override
	public void onRefresh() {
		this.isRefresh=true;
		// Resetting the offset and the list flags undoes the end-of-list state that the
		// no-argument setNullDataImg sets, so paging starts again from the first page.
		start=0;
		mXListView.setPullLoadEnable(true);
		mXListView.setPullIsEnable(false);
		getDataFromHttp();
	}

	@Override
	public void onLoadMore() {
		// Keeps start as stored from the last reply, so the next page begins where the server said
		// it would.
		this.isRefresh=false;
		getDataFromHttp();
	}
	
	private void stopLoad(){
		mXListView.stopRefresh();
		mXListView.stopLoadMore();
	}

	private HttpManager.HttpResponseListener listener=new HttpManager.HttpResponseListener() {
		@Override
		public void httpSuccessListener(String arg0, int reqno) {
			// Loading stops before parsing, so the indicators end even when a later step returns
			// early.
			stopLoad();
			if(arg0!=null){
				HttpResult mHttpResult=Tools.getJsonParseObject(arg0,HttpResult.class);
				if(mHttpResult==null || !mHttpResult.isSuccess()){
					// An unparseable reply passes an empty message, which suppresses the toast.
					setNullDataImg(R.drawable.tb_morentu_meiyouneirong, mHttpResult == null ? "" : mHttpResult.retmsg);
					return;
				}
				if(reqno==0){
					// The next offset is taken from every successful reply, even one with no rows.
					start=mHttpResult.start;
					if(!mHttpResult.datasIsEmpty()){
						List<PostDetailData>mDatas=Tools.getJsonParseArray(mHttpResult.extra, PostDetailData.class);
						if(mDatas !=null && mDatas.size()>0){
							// Old rows are cleared only once new rows have arrived, so a refresh
							// that returns nothing keeps the previous rows on screen.
							if(isRefresh){
								mList.clear();
							}
							mList.addAll(mDatas);
							mAdapter.notifyDataSetChanged();
							mNullImageIv.setVisibility(View.GONE);
						}else{
							setNullDataImg();
						}
					}else{
						setNullDataImg();
					}
				}
			}
		}

		@Override
		public void httpFalseListener(String arg0, int reqno) {
			// Failures go through the two-argument overload, which does clear the list during a
			// refresh.
			setNullDataImg(R.drawable.tb_morentu_zanwushuju,Tools.getToastString(mContext,R.string.request_false_msg));
		}

		@Override
		public void httpNoNetListener(int reqno) {
			setNullDataImg(R.drawable.tb_morentu_zanwushuju,
					Tools.getToastString(mContext, R.string.net_fault_text));

		}
	};
	/**
	 * Does not clear the list. With no rows it shows the placeholder. Otherwise it treats the
	 * reply as the end of the data: it sets the pull flag, shows the finished footer text and
	 * stops loading.
	 */
	private void setNullDataImg() {
		mAdapter.notifyDataSetChanged();
		if (mList.size() == 0) {
			mNullImageIv.setVisibility(View.VISIBLE);
			mNullImageIv
					.setBackgroundResource(R.drawable.tb_morentu_meiyouneirong);
		} else {
			mNullImageIv.setVisibility(View.GONE);
			mXListView.setPullIsEnable(true);
			mXListView.setFooterText(getString(R.string.logining_over), "");
			stopLoad();
		}
	}
	/**
	 * The placeholder drawable is set even when rows remain and the image is hidden.
	 */
	private void setNullDataImg(int drawable, String msg) {
		if (!"".equals(msg)) {
			Tools.showCenterToast(mContext, msg);
		}
		if (isRefresh) {
			mList.clear();
		}
		mAdapter.notifyDataSetChanged();
		mNullImageIv.setVisibility(mList.isEmpty() ? View.VISIBLE : View.GONE);
		mNullImageIv.setBackgroundResource(drawable);
		stopLoad();
	}
}
