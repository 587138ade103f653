/*
 * Shows one subject's notices as a paged, pull-to-refresh list and opens a clicked notice's
 * details page in WebViewActivity. onRefresh and onLoadMore both set the inherited isRefresh flag
 * and then call getListDataFromHttp, which sends the subject id and the inherited start offset.
 * The reply comes back to listener, which keeps the server's start for the next page and either
 * replaces or appends rows in mList. mList is handed to the adapter, so each change to it is
 * followed by notifyDataSetChanged. The two setNullDataImg methods choose between the empty image,
 * the end-of-list footer and a toast.
 */
package com.solteto.tianfengkezhan.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solteto.tianfengkezhan.R;
import com.solteto.tianfengkezhan.baseclass.BaseActivity;
import com.solteto.tianfengkezhan.data.HttpResult;
import com.solteto.tianfengkezhan.data.ListData;
import com.solteto.tianfengkezhan.manager.HttpManager;
import com.solteto.tianfengkezhan.util.CommonAdapter;
import com.solteto.tianfengkezhan.util.ImageListLoader;
import com.solteto.tianfengkezhan.util.ScreenDMInfo;
import com.solteto.tianfengkezhan.util.Tools;
import com.solteto.tianfengkezhan.util.ViewHolder;
import com.solteto.tianfengkezhan.widget.XListView;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.List;

public class YGZDTActivity extends BaseActivity implements XListView.IXListViewListener{

	private TextView mTitleTv;
	private XListView mXListView;
	private HomeAdapter mAdapter;
	private ImageView mNullImageIv;
	/**
	 * Obtained in onCreate and null until then, so no request can be made earlier.
	 */
	private HttpManager httpMager= null;
	/**
	 * Handed to HomeAdapter, which renders from it; item clicks index into it by row id.
	 */
	private List<ListData> mList = new ArrayList<ListData>();
	/**
	 * Assigned in HomeAdapter's constructor rather than here, and used by convert to load each
	 * row's picture.
	 */
	private ImageListLoader mImageListLoader;
	/**
	 * Filled from the "id" intent extra, which is null if the caller left it out; sent as
	 * subjectId and as the search categoryId.
	 */
	private String mId = "";
	   /**
	     * 网络访问监听
	     */
	    private HttpManager.HttpResponseListener listener = new HttpManager.HttpResponseListener() {

	        @Override
	        public void httpSuccessListener(String result, int isPoster) {
	        	// Stops both spinners before anything else, so they stop even when result is null
	        	// and nothing more happens.
	        	stopLoad();
	            if (result != null) {
	            	HttpResult datas = Tools.getJsonParseObject(
	                        result, HttpResult.class);
	            	if (datas.isSuccess()) {
	            		// The reply's start is sent back by the next load-more, so paging follows
	            		// the server's offset rather than a local row count.
	            		start = datas.start;
	            		if (datas.datasIsEmpty()) {
							// A refresh clears the rows first. An empty page with rows still shown
							// means the end of the list; with no rows it shows the empty image.
							setNullDataImg();
						} else {
							// Rows come from the reply's extra field, parsed as a ListData array.
							List<ListData> objs = Tools.getJsonParseArray(
									datas.extra, ListData.class);
							if (objs != null && objs.size() > 0) {
								// Only a refresh replaces the rows. A load-more appends to them.
								// An empty refresh page clears them in setNullDataImg().
								if (isRefresh) {
									mList.clear();
								}
								mList.addAll(objs);
								mAdapter.notifyDataSetChanged();
								mNullImageIv.setVisibility(View.GONE);
							}else {
								setNullDataImg();
							}
							
						}
					}else {
						// A server-side failure clears the loaded rows only during a refresh,
						// and toasts retmsg unless it is "".
						setNullDataImg(R.drawable.tb_morentu_meiyouneirong, datas.retmsg);
					}
	          
	            }
	        }

	        @Override
	        public void httpFalseListener(String result, int requestCode) {
	            // The request failed: shows the zanwushuju image with the request_false_msg toast.
	            setNullDataImg(R.drawable.tb_morentu_zanwushuju,
						Tools.getToastString(mContext,
								R.string.request_false_msg));
	        }

	        @Override
	        public void httpNoNetListener(int requesetCode) {
	            // Same handling, with the no-network message.
	            setNullDataImg(R.drawable.tb_morentu_zanwushuju,
						Tools.getToastString(mContext,
								R.string.net_fault_text));
	        }
	    };
	    
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_listview);
		// Must run before startRefresh below, because loading goes through httpMager.
		httpMager = HttpManager.getManager(mContext);
		mId = getIntent().getStringExtra("id");
		initView();
		// Called last, once the list view, adapter and listener all exist.
		mXListView.startRefresh();
	}
	
	 public void initView(){
		 RelativeLayout titleLyt = (RelativeLayout) findViewById(R.id.title_layout);
		 titleLyt.setVisibility(View.VISIBLE);
		 LinearLayout backLyt = (LinearLayout) findViewById(R.id.ly_back);
		 backLyt.setVisibility(View.VISIBLE);
         mTitleTv = (TextView) findViewById(R.id.titlename_txt);
         mXListView = (XListView) findViewById(R.id.listview);
         mNullImageIv = (ImageView) findViewById(R.id.nulldata_img);
         // Load-more starts enabled; onRefresh sets the same two flags again, and setNullDataImg
         // passes true to setPullIsEnable once the list has run out.
         mXListView.setPullLoadEnable(true);
         mXListView.setPullIsEnable(false);
         mXListView.setXListViewListener(this);
         // The adapter and the listener share mList, so rows added later appear after
         // notifyDataSetChanged.
         mAdapter = new HomeAdapter(mContext,
  				mList, R.layout.activity_home_listitem);
         mXListView.setAdapter(mAdapter);
         mTitleTv.setText(getIntent().getStringExtra("title"));
		 mXListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position,
						long id) {
					Intent it = new Intent(mContext, WebViewActivity.class);
					// The row id, cast to int, is the index into mList, and that row's getId()
					// ends the details URL.
					it.putExtra("tourl", "http://api.sample-host.example:8080/tfkz/appApi/notice/details/" + mList.get(((int)id)).getId());
					startActivity(it);
				}
		 });
		 backLyt.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					finish();
				}
			});
	 }
	 
	 @Override
	 public void onResume(){
		 super.onResume();
	 }
	 


		/**
	     * 联网获取列表
	     */
	    private void getListDataFromHttp() {
	        RequestParams params = new RequestParams();
	        params.put("subjectId", mId);
	        params.put("start", start);
	        // Request code 1 is passed along; listener handles every reply the same whatever code
	        // comes back.
	        httpMager.getMetd(mContext,
					 "http://api.sample-host.example:8080/tfkz/appApi/subject/notice/list", params, listener, 1);
	    }

		/**
		 * Only title_right_text builds an intent: a search scoped to this subject with searchType
		 * "1", hotType "1" and model 257.
		 */
		public void whenClicked(View v) {
	    	Intent it = null;
			switch (v.getId()) {
			case R.id.title_right_text:
				it = new Intent(mContext, SearchActivity.class);
				it.putExtra("categoryId", mId);
				it.putExtra("searchType", "1");
				it.putExtra("hotType", "1");
				it.putExtra("model", 257);
				break;
			default:
				break;
			}
			startActivity(it);
		}

	@Override
	public void onRefresh() {
		// A refresh restarts from offset 0 and marks the coming reply as a replacement for the
		// current rows.
		isRefresh = true;
		start = 0;
		mXListView.setPullLoadEnable(true);
        mXListView.setPullIsEnable(false);
        getListDataFromHttp();
	}

	@Override
	public void onLoadMore() {
		// Keeps start from the previous reply, so the next page is requested and its rows are
		// appended.
		isRefresh = false;
	  	 getListDataFromHttp();
	}
	
	 /**
     * 停止刷新
     */
    private void stopLoad() {
        // Stops both, since the same reply handling serves refresh and load-more.
        mXListView.stopRefresh();
        mXListView.stopLoadMore();
    }
    
    /**
	 * 设置空数据图片
	 */
	private void setNullDataImg() {
		// Clears rows only on a refresh. With rows left it only marks the end of the list and
		// leaves them visible.
		if (isRefresh) {
			mList.clear();
			mAdapter.notifyDataSetChanged();
		}
		// Example: a refresh that returns an empty page leaves 0 rows, so the empty image shows;
		// an empty load-more after 20 rows keeps them and shows the logining_over footer instead.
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
	 * 设置空数据图片
	 */
	private void setNullDataImg(int rid, String msg) {
		// Any message other than "" is toasted, including the server's retmsg.
		if (!"".equals(msg)) {
			Tools.showCenterToast(mContext, msg);
		}
		// A failed refresh drops the loaded rows; a failed load-more keeps them and shows the
		// empty image only if none are left.
		if (isRefresh) {
			mList.clear();
		}
		mAdapter.notifyDataSetChanged();
		// The image shows only when no rows remain, but its drawable is set either way.
		mNullImageIv.setVisibility(mList.isEmpty() ? View.VISIBLE : View.GONE);
		mNullImageIv.setBackgroundResource(rid);
		stopLoad();
	}
	
	 /**
	  * An inner class, so it can set and read the activity's mImageListLoader.
	  */
	 class HomeAdapter extends CommonAdapter<ListData> {

			public HomeAdapter(Context context, List<ListData> datas, int layoutId) {
				super(context, datas, layoutId);
				mImageListLoader = new ImageListLoader(
						R.drawable.tb_morentu_xinwenleibiao, context);
			}

			@Override
			public void convert(ViewHolder holder, ListData data, int postion) {
				// Every row's picture gets the same size, taken from ScreenDMInfo.
				holder.setViewSize(R.id.left_img,
						ScreenDMInfo.mHomePageBuildingImgWidth,
						ScreenDMInfo.mHomePageBuildingImgHeight);
				holder.setImageUrl(mImageListLoader, R.id.left_img,
						data.getImgUrl());
				// Status picks the badge in tv_ding: 0 hides it, 1 shows tb_jing, 2 shows tb_ding,
				// and any other value leaves the view untouched.
				int status = Integer.valueOf(data.getStatus());
				switch (status) {
				case 0:
					holder.getConverView().findViewById(R.id.tv_ding)
							.setVisibility(View.GONE);
					break;
				case 1:
					holder.setIvDrawable(R.id.tv_ding, R.drawable.tb_jing);
					break;
				case 2:
					holder.setIvDrawable(R.id.tv_ding, R.drawable.tb_ding);
					break;
				default:
					break;
				}
				holder.setText(R.id.tv_title, data.getTitle());
				holder.setText(R.id.tv_detail, data.getSummary());
			}

		}

}
