/*
 * Shows the help categories under one parent id as a list, each row with a colored title and a
 * grid of its child entries. A tap on a child opens either a list screen or a detail screen. setId
 * stores the parent id and empties the rows. A pull refresh then sends the id through
 * getDataFromHttp, and the shared listener refills groupDataList or shows a placeholder. setData
 * fills the same list directly without a request. groupDataList is the state shared by the
 * listener, both setters and the row adapter.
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

import com.custom.vg.list.CustomListView;
import com.custom.vg.list.OnItemClickListener;
import com.custom.vg.list.OnItemLongClickListener;
import com.solteto.tianfengkezhan.R;
import com.solteto.tianfengkezhan.activity.HelpActivity;
import com.solteto.tianfengkezhan.activity.HelpDetailActivity;
import com.solteto.tianfengkezhan.activity.HelpListActivity;
import com.solteto.tianfengkezhan.baseclass.BaseFragment;
import com.solteto.tianfengkezhan.data.HelpDetail;
import com.solteto.tianfengkezhan.data.HelpTreDetaiData;
import com.solteto.tianfengkezhan.data.HttpResult;
import com.solteto.tianfengkezhan.manager.HttpManager;
import com.solteto.tianfengkezhan.util.CommonAdapter;
import com.solteto.tianfengkezhan.util.CustomGridAdapter;
import com.solteto.tianfengkezhan.util.Tools;
import com.solteto.tianfengkezhan.util.ViewHolder;
import com.solteto.tianfengkezhan.widget.XListView;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.List;

public class HelpFragment extends BaseFragment implements XListView.IXListViewListener {
	
	
	private XListView mXListView;
	private HttpManager httpMager = null;
	/**
	 * Handed to the adapter when it is created. Every update clears and refills this list in place
	 * and then notifies the adapter, instead of assigning a new list.
	 */
	private List<HelpDetail> groupDataList = new ArrayList<HelpDetail>();
	private MobileTaxAdapter mMobileTaxAdapter;
	private ImageView mNullImageIv;
	/**
	 * An empty value means no parent category has been chosen yet, so onRefresh only stops the
	 * loading indicators.
	 */
	public String mId = "";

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
		// getDataFromHttp relies on this manager, so a request should only be made after this
		// callback has run.
		httpMager = HttpManager.getManager(mContext);
	}
	
	@Override
	public View onInitView(LayoutInflater inflater, ViewGroup container) {
		View view = inflater.inflate(R.layout.activity_listview_diliver8, container, false);
		mXListView = (XListView) view.findViewById(R.id.listview);
		mNullImageIv = (ImageView) view.findViewById(R.id.nulldata_img);
		mXListView.setPullRefreshEnable(true);
		mXListView.setPullLoadEnable(true);
		// onRefresh sets this back to false, and onLoadMore sets it to true together with the
		// end-of-data footer text.
		mXListView.setPullIsEnable(false);
		mXListView.setXListViewListener(this);
		mMobileTaxAdapter = new MobileTaxAdapter(mContext, groupDataList, R.layout.activity_list_griditem);
		mXListView.setAdapter(mMobileTaxAdapter);
		return view;
	}

	boolean isVisible = false;

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		// The hint passed to super is read back here, so isVisible tracks the latest value and the
		// matching hook runs on every change.
		if (getUserVisibleHint()) {
			isVisible = true;
			onVisible();
		} else {
			isVisible = false;
			onInvisible();
		}
	}
	
	protected void onVisible() {
		
	}


	protected void onInvisible() {
		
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
	
	private HttpManager.HttpResponseListener listener = new HttpManager.HttpResponseListener() {

		@Override
		public void httpSuccessListener(String result, int flag) {
			// Indicators are stopped first, so a null result that skips all branches still ends
			// the pull.
			stopLoad();
			if (result != null) {
				HttpResult mHttpResult = Tools.getJsonParseObject(result, HttpResult.class);
				if (mHttpResult != null && mHttpResult.isSuccess()) {
					List<HelpDetail> helpDetails = Tools.getJsonParseArray(
							mHttpResult.extra, HelpDetail.class);
					if (helpDetails != null && helpDetails.size() > 0) {
						groupDataList.clear();
						groupDataList.addAll(helpDetails);
						mMobileTaxAdapter.notifyDataSetChanged();
						mNullImageIv.setVisibility(View.GONE);
					} else {
						// An empty string skips the toast, so an empty category only shows the
						// placeholder.
						setNullDataImg(R.drawable.tb_morentu_meiyouneirong, "");
					}
				}else{
					// Server errors toast retmsg; if the JSON did not parse, the message is empty
					// and no toast appears.
					setNullDataImg(R.drawable.tb_morentu_meiyouneirong, mHttpResult != null ? mHttpResult.retmsg : "");
				}
			}
		}

		@Override
		public void httpFalseListener(String result, int flag) {
			// Network failures use a different placeholder image than an empty result, and they
			// always toast.
			setNullDataImg(R.drawable.tb_morentu_zanwushuju, 
					Tools.getToastString(mContext, R.string.request_false_msg));
		}

		@Override
		public void httpNoNetListener(int flag) {
			setNullDataImg(R.drawable.tb_morentu_zanwushuju, 
					Tools.getToastString(mContext, R.string.net_fault_text));
		}
	};
	
	@Override
	public void onRefresh() {
		// Refreshing with no id sends nothing, so the list stays empty until setId gives a value.
		if (!"".equals(mId)) {
			mXListView.setPullLoadEnable(true);
			mXListView.setPullIsEnable(false);
			getDataFromHttp(mId);
		} else {
			stopLoad();
		}
	}
	
	@Override
	public void onLoadMore() {
		// Load more never sends a request: the whole category arrives in one response, so this
		// only marks the end.
		mXListView.setPullIsEnable(true);
		mXListView.setFooterText(getString(R.string.logining_over), "");
		stopLoad();
	}
	
	private void stopLoad() {
		mXListView.stopRefresh();
		mXListView.stopLoadMore();
		mXListView.setFooterText(getString(R.string.logining_over), "");
	}
	
	/**
	 * This clears the rows but does not request; the next refresh loads the new id. It needs the
	 * adapter from onInitView, because there is no null check here.
	 */
	public void setId(String id) {
		mId = id;
		groupDataList.clear();
		mMobileTaxAdapter.notifyDataSetChanged();
	}
	
	public void setData(List<HelpDetail> helpDetails){
		groupDataList.clear();
		groupDataList.addAll(helpDetails);
		// The null check lets this run before the view exists; the filled list is then shown once
		// the adapter is built on it.
		if(mMobileTaxAdapter!=null)
		mMobileTaxAdapter.notifyDataSetChanged();
	}
	
	public void getDataFromHttp(String id) {
		RequestParams paramsD = new RequestParams();
		// Sent with flag 0, which is the only flag the listener gets from this fragment.
		paramsD.put("parentId", id);
		httpMager.getMetd(mContext, "http://api.service.example:8080/app/appApi/helpCategory/list", paramsD,
				listener, 0);
	}

	// Clears the list and shows the placeholder image, toasting the message if given
	private void setNullDataImg(int imgResId, String toastMsg) {
		if (!"".equals(toastMsg)) {
			Tools.showCenterToast(mContext, toastMsg);
		}
		// This also stops the loaders, so showing the placeholder ends any pull in progress.
		groupDataList.clear();
		mMobileTaxAdapter.notifyDataSetChanged();
		mNullImageIv.setVisibility(View.VISIBLE);
		mNullImageIv.setBackgroundResource(imgResId);
		stopLoad();
	}
	
	/**
	 * Binds one HelpDetail per row: a title background and a child grid, both tinted with the same
	 * color.
	 */
	class MobileTaxAdapter extends CommonAdapter<HelpDetail> {

		public MobileTaxAdapter(Context context, List<HelpDetail> datas,
				int itemType) {
			super(context, datas, itemType);
		}

		@Override
		public void convert(ViewHolder holder, final HelpDetail data,
				final int pos) {
			// The colors cycle by row; with 5 colors, row 7 gets colorPos 2. mColorList must not
			// be empty, or the modulo divides by zero.
			int colorPos = pos % HelpActivity.mColorList.size();
			holder.getConverView().findViewById(R.id.tv_title).setBackgroundDrawable(Tools
					.setShape(HelpActivity.mColorList.get(colorPos), HelpActivity.mColorList.get(colorPos), false));	
			holder.setText(R.id.tv_title, data.getName());
			CustomListView mGridView = (CustomListView) holder.getConverView().findViewById(R.id.customListView);
			mGridView.setDividerHeight(10);
			mGridView.setDividerWidth(20);
			// A new grid adapter is built on every bind from this row's children, and it is given
			// colorPos so the child cells match the title color.
			GridViewAdapter mGridViewAdapter =  new GridViewAdapter(mContext, groupDataList.get(pos).getChildren(),
					R.layout.activity_textview);
			mGridViewAdapter.setParentPos(colorPos);
			mGridView.setAdapter(mGridViewAdapter);
			mGridView.setOnItemClickListener(new OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					Intent intent;
					// The child is looked up in groupDataList at click time by row and child
					// position. An isLeaf of "0" opens the list screen; any other value opens the
					// detail screen.
					if("0".equals(groupDataList.get(pos).getChildren().get(position).getIsLeaf())){
						intent = new Intent(mContext, HelpListActivity.class);
						intent.putExtra("title", groupDataList.get(pos).getChildren().get(position).getName());
			        	intent.putExtra("id", groupDataList.get(pos).getChildren().get(position).getId());
					}else{ 
						intent = new Intent(mContext, HelpDetailActivity.class);
						intent.putExtra("title", groupDataList.get(pos).getChildren().get(position).getName());
						intent.putExtra("id", groupDataList.get(pos).getChildren().get(position).getId());
						intent.putExtra("word", groupDataList.get(pos).getChildren().get(position).getName());
						String type = groupDataList.get(pos).getChildren().get(position).getType();
						// Type "0" gives model 260 with searchType "0", and "1" gives 261 with
						// "2". Any other type adds neither extra.
						if("0".equals(type)){
							intent.putExtra("model", 260);
							intent.putExtra("searchType", "0");
						}else if("1".equals(type)){
							intent.putExtra("model", 261);
							intent.putExtra("searchType", "2");
						}
					}
					mContext.startActivity(intent);
				}
			});
			mGridView.setOnItemLongClickListener(new OnItemLongClickListener() {

				@Override
				public boolean onItemLongClick(AdapterView<?> parent, View view,
						int position, long id) {
					// Long presses on children return true and do nothing else.
					return true;
				}
			});
		}
	}
	
	class GridViewAdapter extends CustomGridAdapter<HelpTreDetaiData> {
		/**
		 * Stays 0, the first color, until setParentPos is called, which convert in
		 * MobileTaxAdapter does before the grid gets its adapter.
		 */
		private int curParentPos = 0;
		public GridViewAdapter(Context context, List<HelpTreDetaiData> datas,
				int itemType) {
			super(context, datas, itemType);
		}
		
		private void setParentPos(int pos) {
			curParentPos = pos;
		}
		
		@Override
		public void convert(ViewHolder holder, HelpTreDetaiData data, int pos) {
			holder.setTextWithBg(mContext, R.id.tv_help, data.getName(), HelpActivity.mColorList.get(curParentPos));
		}
	}
	
}
