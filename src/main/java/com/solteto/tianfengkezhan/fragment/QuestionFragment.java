/*
 * Shows a paged list of question titles for one subject and opens a question's detail page in
 * WebViewActivity when a row is tapped. onRefresh and onLoadMore set the inherited isRefresh and
 * start fields, then call getDataFromHttp, which sends a GET with request code 0. The shared
 * listener parses the reply into mList, the same list the adapter renders, and keeps the server's
 * start as the offset for the next page. Empty pages and errors go through the two setNullDataImg
 * overloads, which decide whether to clear rows, show the placeholder image and stop the loading
 * indicators. httpMager is assigned only in onActivityCreated, so no request may be sent before it
 * runs.
 */
package com.solteto.tianfengkezhan.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;

import com.solteto.tianfengkezhan.R;
import com.solteto.tianfengkezhan.activity.WebViewActivity;
import com.solteto.tianfengkezhan.baseclass.BaseFragment;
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

/**
 * 答疑列表
 * 
 * @see Fragment
 */
public class QuestionFragment extends BaseFragment implements XListView.IXListViewListener{
	private XListView mXListView;
	private MyAdapter mAdapter;
	private List<QuestAndVideoData> mList;
	private ImageView mNullImageIv;
	private HttpManager httpMager=null;
	/**
	 * Subject id sent as subjectId with each list request. setId sets it, and it is read only when
	 * a request is built, so a change takes effect at the next refresh or load-more.
	 */
	private String mId="";
    /**
     * The list is created once here and passed to the adapter in onInitView. Later code only
     * clears and refills it, so the adapter and the listener keep sharing one object.
     */
    public QuestionFragment(){
    	mList=new ArrayList<QuestAndVideoData>();
    }
    
    private HttpManager.HttpResponseListener listener=new HttpManager.HttpResponseListener() {
		
		@Override
		public void httpSuccessListener(String result, int code) {
			// The indicators are stopped before any check, so a null result, which is otherwise
			// ignored, still ends the spinner.
			stopLoad();
			if(result!=null){
				HttpResult httpResult = Tools.getJsonParseObject(
						result, HttpResult.class);
				if(httpResult!=null&&httpResult.isSuccess()){
					// The server returns the offset of the next page. For example, if a refresh
					// sent start 0 and the reply carries start 20, the next onLoadMore sends start
					// 20. It is stored before the emptiness check, so even an empty page moves it.
					start = httpResult.start;
					if (!httpResult.datasIsEmpty()) {
						List<QuestAndVideoData> list =Tools.getJsonParseArray(httpResult.extra, QuestAndVideoData.class);
						if(list!=null&&list.size()>0){
							// A refresh replaces the rows. An empty refresh clears them in
							// setNullDataImg() and shows the empty image.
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
				}else{
					// On a server-side failure the server message, if any, is toasted; a refresh
					// also clears the list.
					setNullDataImg(R.drawable.tb_morentu_meiyouneirong,httpResult!=null?httpResult.retmsg:"");
				}
			}
		}
		
		@Override
		public void httpFalseListener(String result, int code) {
			
			// A failure clears rows already loaded only on a refresh; a load-more keeps them.
			setNullDataImg(R.drawable.tb_morentu_zanwushuju, Tools.getToastString(mContext, R.string.request_false_msg));
		}
		
		@Override
		public void httpNoNetListener(int code) {
			setNullDataImg(R.drawable.tb_morentu_zanwushuju, Tools.getToastString(mContext, R.string.net_fault_text));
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
		httpMager=HttpManager.getManager(mContext);
		// The first load goes through the list view's startRefresh, whose listener is this
		// fragment, and it needs httpMager from the line above.
		mXListView.startRefresh();
	}

	@Override
	public View onInitView(LayoutInflater inflater,ViewGroup container) {
		
		View view = inflater.inflate(R.layout.activity_listview_diliver8, container, false);
		mXListView = (XListView) view.findViewById(R.id.listview);
		mNullImageIv = (ImageView) view.findViewById(R.id.nulldata_img);
		mXListView.setPullLoadEnable(true);
		mXListView.setPullIsEnable(false);// 下拉刷新禁止
		mXListView.setXListViewListener(this);
		mAdapter = new MyAdapter(mContext, mList, R.layout.activity_textview);
		mXListView.setAdapter(mAdapter);
		mXListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View itemView,
					int position, long id) {
					Intent intent=new Intent(mContext, WebViewActivity.class);					
					// The row is taken from mList by the click's id, not its position, and its
					// getId() completes the detail URL.
					intent.putExtra("tourl","http://api.backend.example:8080/tfkz/appApi/question/details/"+mList.get((int)id).getId());
					startActivity(intent);
			}
		});
		return view;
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
		// A refresh always restarts from offset 0, while onLoadMore keeps start as the last reply
		// set it.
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

	class MyAdapter extends CommonAdapter<QuestAndVideoData> {
		
		public MyAdapter(Context context, List<QuestAndVideoData> datas,
				int layoutId) {
			super(context, datas, layoutId);

		}

		@SuppressWarnings("deprecation")
		@Override
		public void convert(ViewHolder helper, QuestAndVideoData item, int position) {
			helper.setTextWithBg(mContext, R.id.tv_ygz, item.getTitle(), mContext.getString(R.string.orange_color_str));

		}

	}

	public void setId(String id)
	{
		mId=id;
	}
	
	public void getDataFromHttp() {

		RequestParams params = new RequestParams();
		params.put("subjectId", mId);
		// type is always 3 for this list; start is 0 after onRefresh, or the server's value on a
		// load-more.
		params.put("type",3);
		params.put("start", start);
		httpMager.getMetd(mContext,"http://api.backend.example:8080/tfkz/appApi/subject/question/list", 
				params, listener, 0);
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
		// An empty message skips the toast, so a failed reply with no retmsg only updates the list
		// state.
		if (!"".equals(toast)) {
			Tools.showCenterToast(mContext, toast);
		}
		if (isRefresh) {
			mList.clear();
		}
		// Unlike setNullDataImg(), this always notifies the adapter. It also sets the image
		// resource even when rows remain and the image stays hidden.
		mAdapter.notifyDataSetChanged();
		mNullImageIv.setVisibility(mList.isEmpty() ? View.VISIBLE : View.GONE);
		mNullImageIv.setBackgroundResource(id);
		stopLoad();
	}
}
