/*
 * Lists the child entries of one help category, named by the id and title extras, and opens a
 * detail or search screen from them. onCreate starts the list's refresh; onRefresh sends the
 * children request, and its reply fills the list shared with MyAdapter. The request carries no
 * page parameter, and onLoadMore fetches nothing; it only marks the footer as finished. Every
 * reply path ends the refresh and load state, and empty or failed replies clear the list and show
 * an empty-state image.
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
import com.solteto.tianfengkezhan.data.HelpTreDetaiData;
import com.solteto.tianfengkezhan.data.HttpResult;
import com.solteto.tianfengkezhan.manager.HttpManager;
import com.solteto.tianfengkezhan.util.CommonAdapter;
import com.solteto.tianfengkezhan.util.Tools;
import com.solteto.tianfengkezhan.util.ViewHolder;
import com.solteto.tianfengkezhan.widget.XListView;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.List;

/**
 * 帮助中心列表数据 <br>
 * <p>
 * 说明：接口 http://api.app.example:8080/tfkz/appApi/helpCategory/category/children
 * </p>
 * 
 */

public class HelpListActivity extends BaseActivity implements XListView.IXListViewListener {

	private RelativeLayout mTitleLy;
	private LinearLayout mBackTv;
	private TextView mTitleTv;
	private XListView mXListView;
	/**
	 * Backing list owned by this activity and shared with MyAdapter; replies replace its contents
	 * in place and then notify the adapter.
	 */
	private List<HelpTreDetaiData> mXlistViewList = new ArrayList<HelpTreDetaiData>();// 声明xlistview数据

	private ImageView mNullImageIv;

	private MyAdapter mAdapter;

	/**
	 * Category id from the "id" extra, sent both as the children request parameter and as the
	 * search category.
	 */
	private String mId = "";// 列表请求记录ID

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_listview_diliver8);
		// Set here because the listener's request needs httpMager before the first refresh.
		httpMager = HttpManager.getManager(mContext);
		mId = getIntent().getStringExtra("id");
		initView();
		// The first load goes through the list's refresh; getListDataFromHttp is called only from
		// onRefresh.
		mXListView.startRefresh();
	}

	// 初始化组件
	public void initView() {

		mTitleLy = (RelativeLayout) findViewById(R.id.title_layout);
		mBackTv = (LinearLayout) findViewById(R.id.ly_back);
		mTitleTv = (TextView) findViewById(R.id.titlename_txt);
		mXListView = (XListView) findViewById(R.id.listview);
		mNullImageIv = (ImageView) findViewById(R.id.nulldata_img);

		mTitleLy.setVisibility(View.VISIBLE);
		mBackTv.setVisibility(View.VISIBLE);
		// Pull-up is enabled and pull-down disabled; onRefresh sets the same pair again.
		mXListView.setPullLoadEnable(true);// 开启上拉刷新
		mXListView.setPullIsEnable(false);
		mXListView.setXListViewListener(this);
		mAdapter = new MyAdapter(mContext, mXlistViewList,
				R.layout.activity_textview);
		mXListView.setAdapter(mAdapter);
		mTitleTv.setText(getIntent().getStringExtra("title"));// 标题设置
		/**
		 * ListView item点击事件
		 */
		mXListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
									long id) {
				Intent intent = new Intent(mContext, HelpDetailActivity.class);
				// The row is looked up by the id argument cast to int, not by position.
				intent.putExtra("title", mXlistViewList.get((int) id).getName());
				intent.putExtra("word", mXlistViewList.get((int) id).getName());
				intent.putExtra("id", mXlistViewList.get((int) id).getId());
				intent.putExtra("type", mXlistViewList.get((int) id).getType());
				// Type "1" maps to model 261; any other type, including null, maps to 260.
				intent.putExtra("model", "1".equals(mXlistViewList.get((int) id).getType()) ? 261 : 260);
				startActivity(intent);
			}
		});

		((TextView)findViewById(R.id.title_right_text)).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				Intent intent = new Intent(mContext,
						SearchActivity.class);
				intent.putExtra("categoryId", mId);
				intent.putExtra("searchType", "0");
				intent.putExtra("hotType", "0");
				intent.putExtra("model", 260);
				startActivity(intent);
			}
		});

		((LinearLayout) findViewById(R.id.ly_back)).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
	@Override
	public void onResume() {
		super.onResume();

	}

	/**
	 * 继承CommonAdapter,xlistview适配器
	 * 
	 */
	class MyAdapter extends CommonAdapter<HelpTreDetaiData> {
		public MyAdapter(Context context, List<HelpTreDetaiData> list, int layoutId) {
			super(context, list, layoutId);
		}

		@Override
		public void convert(ViewHolder holder, HelpTreDetaiData dataModel,
				int position) {

			// On each bind, the row container is made visible and given a selector background
			// built from the white and orange colour strings.
			holder.getConverView().findViewById(R.id.ry_help_list).setVisibility(View.VISIBLE);

			holder.setText(R.id.tv_help_list, dataModel.getName());

			holder.getConverView().findViewById(R.id.ry_help_list).setBackgroundDrawable(Tools.newSelector(HelpListActivity.this.mContext,
					HelpListActivity.this.mContext.getString(R.string.white_color_str),
					HelpListActivity.this.mContext.getString(R.string.orange_color_str)));

		}


	}

	// 下拉刷新
	@Override
	public void onRefresh() {
		mXListView.setPullLoadEnable(true);// 开启上拉刷新
		mXListView.setPullIsEnable(false);
		getListDataFromHttp();
	}

	// 加载更多
	@Override
	public void onLoadMore() {
		// Nothing is requested: the footer gets the finished text and the load state is ended.
		mXListView.setPullIsEnable(true);
		mXListView.setFooterText(getString(R.string.logining_over), "");
		stopLoad();
	}

	/**
	 * 获取列表数据
	 * <p>
	 */
	private void getListDataFromHttp() {

		RequestParams param = new RequestParams();
		param.put("id", mId);// 记录ID
		httpMager.getMetd(mContext, "http://api.app.example:8080/tfkz/appApi/helpCategory/category/children", param, listener, 1);
	}

	/**
	 * 数据回调
	 */
	private HttpManager.HttpResponseListener listener = new HttpManager.HttpResponseListener() {
		@Override
		public void httpSuccessListener(String response, int method) {

			// Ends refresh and load before any branch, so even a null response stops the spinner.
			stopLoad();
			if (response != null) {
				HttpResult result = Tools.getJsonParseObject(response, HttpResult.class);
				if (result != null && result.isSuccess()) {

					// An empty payload clears the list and toasts the server's message.
					if (result.datasIsEmpty()){
						setNullDataImg(R.drawable.tb_morentu_meiyouneirong, result.retmsg);
						return;
					}
					List<HelpTreDetaiData> mlist = Tools.getJsonParseArray(
							result.extra, HelpTreDetaiData.class);
					if (mlist != null && mlist.size() > 0) {
						mXlistViewList.clear();
						mXlistViewList.addAll(mlist);
						mAdapter.notifyDataSetChanged();
						mNullImageIv.setVisibility(View.GONE);

					} else {
						// A payload that parses to nothing shows the image without a toast.
						setNullDataImg(R.drawable.tb_morentu_meiyouneirong, "");
					}
				} else {
					// A failed result only toasts, and the list already shown is kept.
					Tools.showCenterToast(mContext, result != null ? result.retmsg
							: Tools.getToastString(mContext, R.string.request_false_msg));
				}
			}
		}

		@Override
		public void httpNoNetListener(int method) {

			// Network and request failures clear the list and show the no-data image.
			setNullDataImg(R.drawable.tb_morentu_zanwushuju, Tools.getToastString(mContext, R.string.net_fault_text));
		}

		@Override
		public void httpFalseListener(String response, int method) {

			setNullDataImg(R.drawable.tb_morentu_zanwushuju, Tools.getToastString(mContext, R.string.request_false_msg));
		}
	};

	/**
	 * 更新xlistview状态
	 */
	private void stopLoad() {
		mXListView.stopRefresh();
		mXListView.stopLoadMore();
	}

	/**
	 * 设置空图片信息
	 * @param resId
	 */
	private void setNullDataImg(int resId, String msg) {
		if (!"".equals(msg)) {
			Tools.showCenterToast(mContext, msg);
		}
		mXlistViewList.clear();
		mAdapter.notifyDataSetChanged();
		mNullImageIv.setVisibility(View.VISIBLE);
		mNullImageIv.setBackgroundResource(resId);
		// Also ends refresh and load, so the failure callbacks need no separate stopLoad call.
		stopLoad();
	}
}
