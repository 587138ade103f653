/*
 * Shows one subject's questions of a given type as a paged, pull-to-refresh text list and opens a
 * clicked question's details page in WebViewActivity. The subject id and type come from the intent
 * and go into every request, along with the inherited start offset. onRefresh and onLoadMore set
 * the inherited isRefresh flag before calling getListDataFromHttp. listener reads that flag to
 * replace or append rows in mList, which the adapter is built on. The server's start from each
 * reply becomes the offset of the next load-more, and empty pages and failures end in one of the
 * two setNullDataImg methods.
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
import com.solteto.tianfengkezhan.data.QuestAndVideoData;
import com.solteto.tianfengkezhan.manager.HttpManager;
import com.solteto.tianfengkezhan.util.CommonAdapter;
import com.solteto.tianfengkezhan.util.Tools;
import com.solteto.tianfengkezhan.util.ViewHolder;
import com.solteto.tianfengkezhan.widget.XListView;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.List;

public class ZhuanTiQuestionActivity extends BaseActivity implements XListView.IXListViewListener{

	private TextView mTitleTv;
	private XListView mXListView;
	private MyAdapter mAdapter;
	private ImageView mNullImageIv;
	private HttpManager httpMager= null;
	private List<QuestAndVideoData> mList = new ArrayList<QuestAndVideoData>();
	private String mId = "";
	/**
	 * From the "type" intent extra; sent as the request's type and as the search's searchType.
	 */
	private String type = "";
	   /**
	     * 网络访问监听
	     */
	    private HttpManager.HttpResponseListener listener = new HttpManager.HttpResponseListener() {

	        @Override
	        public void httpSuccessListener(String result, int isPoster) {
	        	// Runs first, so both spinners stop for every success reply, even one with a null
	        	// body.
	        	stopLoad();
	            if (result != null) {
	            	HttpResult datas = Tools.getJsonParseObject(
	                        result, HttpResult.class);
	            	// A null parse result goes to the else branch, which passes "" and so shows
	            	// the empty image without a toast.
	            	if (datas != null && datas.isSuccess()) {
	            		// Kept and sent back by the next load-more.
	            		start = datas.start;
	            		if (datas.datasIsEmpty()) {
							// A refresh clears the rows first. An empty page with rows still shown
							// means the end of the list; with no rows it shows the empty image.
							setNullDataImg();
						} else {
							// Rows are parsed from the reply's extra field.
							List<QuestAndVideoData> objs = Tools.getJsonParseArray(
									datas.extra, QuestAndVideoData.class);
							if (objs != null && objs.size() > 0) {
								// Only a refresh replaces the rows. A load-more appends. An empty
								// refresh page clears them in setNullDataImg().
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
						// Otherwise the server's retmsg is toasted, unless it is "".
						setNullDataImg(R.drawable.tb_morentu_meiyouneirong, datas == null ? "" : datas.retmsg);
					}
	          
	            }
	        }

	        @Override
	        public void httpFalseListener(String result, int requestCode) {
	            // The request failed: the zanwushuju image plus the request_false_msg toast.
	            setNullDataImg(R.drawable.tb_morentu_zanwushuju,
						Tools.getToastString(mContext,
								R.string.request_false_msg));
	        }

	        @Override
	        public void httpNoNetListener(int requesetCode) {
	            // No network: the same image with the net_fault_text toast.
	            setNullDataImg(R.drawable.tb_morentu_zanwushuju,
						Tools.getToastString(mContext,
								R.string.net_fault_text));
	        }
	    };
	    
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_listview_diliver8);
		httpMager = HttpManager.getManager(mContext);
		mId = getIntent().getStringExtra("id");
		type = getIntent().getStringExtra("type");
		initView();
		// Started last, once httpMager, type and the views are ready.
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
         // Load-more starts enabled; onRefresh sets both flags again, and setNullDataImg passes
         // true to setPullIsEnable once the list runs out.
         mXListView.setPullLoadEnable(true);
         mXListView.setPullIsEnable(false);
         mXListView.setXListViewListener(this);
         // Each row uses activity_textview, and the adapter shares mList with listener.
         mAdapter = new MyAdapter(mContext,
  				mList, R.layout.activity_textview);
         mXListView.setAdapter(mAdapter);
         mTitleTv.setText(getIntent().getStringExtra("title"));
		 mXListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position,
						long id) {
					Intent it = new Intent(mContext, WebViewActivity.class);
					// The row id, cast to int, indexes mList, and that row's getId() ends the
					// details URL.
					it.putExtra("tourl", "http://api.sample-host.example:8080/tfkz/appApi/question/details/" + mList.get(((int)id)).getId());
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
	        params.put("type", type);
	        params.put("start", start);
	        // Request code 1; every reply goes to listener.
	        httpMager.getMetd(mContext,
					 "http://api.sample-host.example:8080/tfkz/appApi/subject/question/list", params, listener, 1);
	    }

		/**
		 * Only title_right_text builds an intent: a search for this subject using the activity's
		 * type, hotType "0" and model 258.
		 */
		public void whenClicked(View v) {
	    	Intent it = null;
			switch (v.getId()) {
			case R.id.title_right_text:
				it = new Intent(mContext, SearchActivity.class);
				it.putExtra("categoryId", mId);
				it.putExtra("searchType", type);
				it.putExtra("hotType", "0");
				it.putExtra("model", 258);
				break;
			default:
				break;
			}
			startActivity(it);
		}

	@Override
	public void onRefresh() {
		isRefresh = true;
		// Back to offset 0, so the refresh fetches the first page.
		start = 0;
		mXListView.setPullLoadEnable(true);
        mXListView.setPullIsEnable(false);
        getListDataFromHttp();
	}

	@Override
	public void onLoadMore() {
		isRefresh = false;
	  	 // Uses the start kept from the last reply.
	  	 getListDataFromHttp();
	}
	
	 /**
     * 停止刷新
     */
    private void stopLoad() {
        // Both are stopped, since one handler serves refresh and load-more.
        mXListView.stopRefresh();
        mXListView.stopLoadMore();
    }
    
    /**
	 * 设置空数据图片
	 */
	private void setNullDataImg() {
		// Clears rows only on a refresh. With rows left it only marks the end of the list.
		if (isRefresh) {
			mList.clear();
			mAdapter.notifyDataSetChanged();
		}
		// Example: a load-more that returns nothing after 15 rows keeps them, hides the image and
		// shows the logining_over footer; a refresh that returns nothing shows the empty image.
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
		// An empty string suppresses the toast.
		if (!"".equals(msg)) {
			Tools.showCenterToast(mContext, msg);
		}
		// A failure drops rows already loaded only on a refresh; a load-more keeps them.
		if (isRefresh) {
			mList.clear();
		}
		mAdapter.notifyDataSetChanged();
		// The image is visible only when no rows remain; its drawable is set either way.
		mNullImageIv.setVisibility(mList.isEmpty() ? View.VISIBLE : View.GONE);
		mNullImageIv.setBackgroundResource(rid);
		stopLoad();
	}
	
	 /**
	  * Row adapter over the activity's mList.
	  */
	 class MyAdapter extends CommonAdapter<QuestAndVideoData> {

			public MyAdapter(Context context, List<QuestAndVideoData> datas, int layoutId) {
				super(context, datas, layoutId);
			}

			@Override
			public void convert(ViewHolder holder, QuestAndVideoData data, int postion) {
				// Each row is just the title, drawn by setTextWithBg with the orange_color_str
				// string.
				holder.setTextWithBg(ZhuanTiQuestionActivity.this.mContext, R.id.tv_ygz, data.getTitle(), ZhuanTiQuestionActivity.this.mContext.getString(R.string.orange_color_str));
			}

		}

}
