/*
 * Shows the signed-in user's message list with paging, swipe-to-delete, and mark-as-read actions,
 * one at a time or all at once. Every server call goes through the one shared `listener`, and the
 * `requestCode` picks the branch: 0 fetches a page, 1 deletes, 2 marks one message read, 3 marks
 * all read. `mList` is the list the adapter shows, so callbacks change it and then notify the
 * adapter. The paging position `start` and the `isRefresh` flag come from the base class. Deletes
 * and read-marks also adjust the unread count stored under the "unreadMsgNum" preferences.
 */
package com.solteto.tianfengkezhan.activity;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solteto.tianfengkezhan.R;
import com.solteto.tianfengkezhan.SwipeMenuList.SwipeMenu;
import com.solteto.tianfengkezhan.SwipeMenuList.SwipeMenuCreator;
import com.solteto.tianfengkezhan.SwipeMenuList.SwipeMenuListView;
import com.solteto.tianfengkezhan.baseclass.BaseActivity;
import com.solteto.tianfengkezhan.data.HttpResult;
import com.solteto.tianfengkezhan.data.MyMsgData;
import com.solteto.tianfengkezhan.data.PopMenuData;
import com.solteto.tianfengkezhan.manager.HttpManager;
import com.solteto.tianfengkezhan.util.CommonSwipeAdapter;
import com.solteto.tianfengkezhan.util.Tools;
import com.solteto.tianfengkezhan.util.ViewHolder;
import com.solteto.tianfengkezhan.widget.PopupWindowUtils;
import com.solteto.tianfengkezhan.widget.XListView;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.List;

/**
 * Description：我的消息
 */
public class MyMessageActivity extends BaseActivity implements XListView.IXListViewListener{

	private LinearLayout mBackBtn;//返回
	private TextView mTitle;//标题
	/**
	 * The list view that drives pull-to-refresh and load-more through the `onRefresh` and
	 * `onLoadMore` callbacks, and also hosts the swipe delete menu.
	 */
	private SwipeMenuListView mXListView;
	private Context mContext;  
	private ImageView mNullImageIv;//空的时候显示图片
	private MsgAdapter mAdapter;//适配器
	private HttpManager httpMager = null;
	private View parentView;
	/**
	 * The same list object is handed to every `MsgAdapter`, so adding or removing here followed by
	 * `notifyDataSetChanged` updates the screen.
	 */
	private List<MyMsgData> mList = new ArrayList<MyMsgData>();
	/**
	 * Lowered alongside the stored preference count, but only read within this class.
	 */
	private int mUnreadMsgNum = 0;// 未读消息数
	/** Rows of the pending deletes, oldest first; each delete reply takes the oldest. */
	private List<MyMsgData> mDelList = new ArrayList<MyMsgData>();
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The inflated root is kept in a field because the popup menu is opened against it.
		parentView = getLayoutInflater().inflate(R.layout.activity_swipemenulistview, null);
		setContentView(parentView);  
		mContext = this;
		httpMager = HttpManager.getManager(mContext);
		initView();
		// Starts the first load; `getDataFromHttp` has no other starting point when the screen
		// opens.
		mXListView.startRefresh();
	}
	@Override
	public void onResume() {
		super.onResume();
	}
	
	 
	/**
	 * 初始化试图
	 */
	private void initView(){
		((RelativeLayout)findViewById(R.id.title_layout)).setVisibility(View.VISIBLE);
		((TextView)findViewById(R.id.title_right_text)).setVisibility(View.GONE);
		mTitle = (TextView)findViewById(R.id.titlename_txt);
		mBackBtn = (LinearLayout)findViewById(R.id.ly_back);
		mBackBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				back();
			}
		});
		mNullImageIv = (ImageView)findViewById(R.id.nulldata_img);
		mBackBtn.setVisibility(View.VISIBLE);
		mXListView = (SwipeMenuListView)findViewById(R.id.listview);
		// Load-more starts on and the second pull flag starts off; `onRefresh` resets both to
		// these same values, and `setNullDataImg()` switches the second one on once the list is
		// used up.
		mXListView.setPullLoadEnable(true);
		mXListView.setPullIsEnable(false);
		mXListView.setXListViewListener(this);
		mAdapter =new MsgAdapter(mContext, mList, R.layout.activity_mymsg_listitem);
		mXListView.setAdapter(mAdapter);
		mBackBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				back();
			}
		});
		// Each row's swipe menu gets a single item from `Tools`, so any menu click is treated as a
		// delete.
		mXListView.setMenuCreator(new SwipeMenuCreator() {
			@Override
			public void create(SwipeMenu menu) {
				menu.addMenuItem(Tools.getSwipeMenuItem(mContext));
			}
		});
		mXListView.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {
			
			@Override
			public boolean onMenuItemClick(int position, SwipeMenu menu, int index) {
				// The row is queued before the request is sent so the reply callback can tell
				// which row was removed, since the delete reply carries only the request code.
				mDelList.add(mList.get(position));
				delDataFromHttp(mList.get(position).getId());
				return false;
			}
		});
		 
		mTitle.setText(getResources().getString(R.string.mymsg));
		TextView rightMenuView=(TextView)findViewById(R.id.title_right_menu);
		rightMenuView.setVisibility(View.VISIBLE);
		rightMenuView.setBackgroundResource(R.drawable.tb_nav_gengduo);
		// The overflow popup has exactly one entry, so position 0 in
		// `OnPopupMenuItemClickListener` means "mark all read".
		final List<PopMenuData>  menuData=new ArrayList<PopMenuData>(1);
		menuData.add(new PopMenuData(R.drawable.ic_quanbubiaoji,getResources().getString(R.string.quanbubiaoji)));
		rightMenuView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Swaps in the pressed variant of the overflow icon before the popup opens.
				v.setBackgroundResource(R.drawable.tb_nav_gengduo2);
				popUtils.openMenu(MyMessageActivity.this, parentView, menuData, (TextView)v, new OnPopupMenuItemClickListener());
			}
		});
	}

	/**
	 * 显示未读消息数目，为0时隐藏
	 */
	public static void setTextViewData(TextView textView , int msgNum) {
        // The text is set only when the view is shown. Any non-zero number is displayed, so a
        // count of -1 would appear as "-1".
        if (msgNum == 0) {
            textView.setVisibility(View.GONE);
        } else {
            textView.setVisibility(View.VISIBLE);
            textView.setText(String.valueOf(msgNum));
        }
    }
	
	/**
	 * 消息列表从服务器获取数据
	 */
	private void getDataFromHttp(){
		// Request code 0. `start` is the index returned by the last page response, or 0 after a
		// refresh, so the server returns the page that follows what is already listed.
		RequestParams params = new RequestParams();
		params.put("account",mSharePreference.getString("account", ""));
		params.put("start", start);
		httpMager.getMetd(mContext, "http://api.app-server.example:8080/tfkz/appApi/person/msg/list", params, listener, 0);
	}
	
	/**
	 * 删除消息，从服务器获取
	 */
	private void delDataFromHttp(String msgId) {
		// Request code 1. The matching row must already be in `mDelList`, because the reply is
		// paired with the oldest queued entry.
		RequestParams params = new RequestParams();
		params.put("account",mSharePreference.getString("account", ""));
		params.put("msgId",msgId);
		httpMager.getMetd(mContext, "http://api.app-server.example:8080/tfkz/appApi/person/msg/del", params, listener, 1);
	}
	
	// 下拉刷新数据
	@Override
	public void onRefresh() {
		// A refresh restarts paging from index 0 and restores the footer flags, so a list that was
		// marked finished can load more again.
		isRefresh = true;
		start = 0;
		mXListView.setPullLoadEnable(true);
		mXListView.setPullIsEnable(false);
		getDataFromHttp();
	}
	
	// 加载更多数据
	@Override
	public void onLoadMore() {
		// `start` is kept from the last successful page, so this asks for the next page and the
		// reply is appended, not used to replace the list.
		isRefresh = false;
		getDataFromHttp();
	}
	
	/**
	 * 停止刷新和加载更多
	 */
	private void stopLoad(){
		mXListView.stopRefresh();
		mXListView.stopLoadMore();
	}
	/**
	 * 没有取到新数据时：列表为空则显示空图片，否则提示已加载完毕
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
	 * Handles a failed or rejected page request. It shows the toast unless the text is empty,
	 * clears the list only on a refresh, and shows the given picture only when the list ends up
	 * empty.
	 */
	private void setNullDataImg(int resId, String toastContent) {
		if (!"".equals(toastContent)) {
			Tools.showCenterToast(mContext, toastContent);
		}
		if (isRefresh) {
			mList.clear();
		}
		mAdapter.notifyDataSetChanged();
		mNullImageIv.setVisibility(mList.isEmpty() ? View.VISIBLE : View.GONE);
		mNullImageIv.setBackgroundResource(resId);
		stopLoad();
	}
	// 请求服务器获取数据回调
	private HttpManager.HttpResponseListener listener = new HttpManager.HttpResponseListener() {

		@Override
		public void httpSuccessListener(String response, int requestCode) {

			stopLoad();
			// The oldest pending delete is taken off the queue before the response is parsed, so a
			// null, unparsable or rejected reply still uses up its entry and later replies stay
			// paired with the right rows.
			MyMsgData delItem = requestCode == 1 && !mDelList.isEmpty() ? mDelList.remove(0) : null;
			if (response != null) {
				HttpResult resultData = Tools.getJsonParseObject(response, HttpResult.class);
				if (resultData != null && resultData.isSuccess()) {
					switch (requestCode) {
					case 0: // 获取数据
						// Stores the server's next index for the following load-more. For example,
						// a refresh from 0 that returns 20 rows and start 20 makes the next
						// `onLoadMore` send start=20 and append the result.
						start = resultData.start;// 下一条数据的索引
						if (!resultData.datasIsEmpty()) {
							List<MyMsgData> dataList = Tools.getJsonParseArray(
									resultData.extra, MyMsgData.class);
							if (dataList != null && dataList.size() > 0) {
								// A refresh replaces the rows and attaches a fresh adapter over
								// the same list. Load-more only appends and notifies the existing
								// adapter.
								if (isRefresh) {
									mList.clear();
								}
								 mList.addAll(dataList);

								if (isRefresh) {
									mAdapter = new MsgAdapter(mContext, mList, R.layout.activity_mymsg_listitem);
									mXListView.setAdapter(mAdapter);
								} else {
									mAdapter.notifyDataSetChanged(); // 刷新界面
								}
								mNullImageIv.setVisibility(View.GONE);
							} else {
								setNullDataImg();
							}
						} else {
							setNullDataImg();
						}
						stopLoad();
						break;
					case 1: // 从服务器删除
							// An open flag of "0" marks the deleted row as unread, so the stored
							// unread count drops by one, for example from 3 to 2. The value is not
							// clamped, so 0 would become -1.
							if ("0".equals(delItem.getOpenFlag())) { // 如果是未读消息则 消息数目自减1，更新UI数据
								SharedPreferences mSharePr = mContext.getSharedPreferences("unreadMsgNum", MODE_PRIVATE);
								int unreadNum = mSharePr.getInt("unreadNotificationMsgNum", 0);
								unreadNum--;
								mUnreadMsgNum --;
								mSharePr.edit().putInt("unreadNotificationMsgNum", unreadNum).commit();
							}
							// Removes by object identity, so the right row goes even if the list
							// has moved since the swipe.
							mList.remove(delItem);
							mAdapter.notifyDataSetChanged(); // 刷新界面
							Tools.showCenterToast(mContext,
									"删除成功");
						break;
					case 2: // 把未读标记为已读
							// After one message is marked read, the list reloads from index 0 so
							// its flag is shown from fresh server data, and the stored unread
							// count drops by one.
							isRefresh = true;
							start = 0;
							mXListView.startRefresh();//刷新
							SharedPreferences mSharePr3 = mContext.getSharedPreferences("unreadMsgNum", MODE_PRIVATE);
							int unreadNum2 = mSharePr3.getInt("unreadNotificationMsgNum", 0);
							unreadNum2--;
							mUnreadMsgNum --;
							mSharePr3.edit().putInt("unreadNotificationMsgNum", unreadNum2).commit();
						break;
					case 3: // 把所有未读标记为已读
							// After all messages are marked read, the list reloads from the start
							// and the stored unread count is set straight to 0 rather than
							// lowered.
							isRefresh = true;
							start = 0;
							mXListView.startRefresh();
							SharedPreferences mSharePr4 = mContext.getSharedPreferences("unreadMsgNum", MODE_PRIVATE);
							mSharePr4.edit().putInt("unreadNotificationMsgNum", 0).commit();
						break;

					default:
						break;
					}
				} else {
					// A null or rejected reply to a page request is shown with the empty-content
					// picture and either the server's `retmsg` or a generic failure text. Other
					// request kinds only show a toast.
					if (requestCode == 0) { 
						setNullDataImg(R.drawable.tb_morentu_meiyouneirong, resultData != null ? resultData.retmsg : Tools.getToastString(mContext, R.string.request_false_msg));
					} else {
						Tools.showCenterToast(mContext, resultData != null ? resultData.retmsg : Tools.getToastString(mContext, R.string.request_false_msg));
					}
					
				}
			}
		}

		@Override
		public void httpFalseListener(String response, int requestCode) {
			if (requestCode == 0) { // 获取数据
				// Request failures use the "no data" picture, which differs from the empty-content
				// picture shown on a rejected reply.
				setNullDataImg(R.drawable.tb_morentu_zanwushuju,Tools.getToastString(mContext, R.string.request_false_msg));
			} else {
				// A failed delete still removes its queued entry, so the next delete reply is not
				// paired with this row.
				if (requestCode == 1 && !mDelList.isEmpty()) mDelList.remove(0);
				Tools.showCenterToast(mContext, Tools.getToastString(mContext, R.string.request_false_msg));
			}
		}

		@Override
		public void httpNoNetListener(int requestCode) {
			if (requestCode == 0) { // 获取数据
				// Without a network, the page request shows the same picture as a failure, with
				// the network-fault text.
				setNullDataImg(R.drawable.tb_morentu_zanwushuju,  Tools.getToastString(mContext, R.string.net_fault_text));
			} else {
				if (requestCode == 1 && !mDelList.isEmpty()) mDelList.remove(0);
				Tools.showCenterToast(mContext, Tools.getToastString(mContext, R.string.net_fault_text));
			}
		}
	};
	
	/***
	 * 返回键时调用 back() 退出
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The hardware back key is routed through `back()`, so it returns the same result as the
		// title-bar back button.
		if(keyCode == KeyEvent.KEYCODE_BACK){
			back();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
	
	
	public void back() {
		// The caller always receives `RESULT_OK`, whatever happened on this screen.
		setResult(Activity.RESULT_OK);
		finish();
	}
	
	/**
	 * 适配器
	 */
	class MsgAdapter extends CommonSwipeAdapter<MyMsgData> {

		public MsgAdapter(Context context, List<MyMsgData> datas, int layoutId) {
			super(context, datas, layoutId);
		}
		@Override
		public void convert(ViewHolder helper, final MyMsgData bean, int pos) {
			
			helper.setText(R.id.tv_time, Tools.getNewTime(bean.getCreateDate()));
			helper.setText(R.id.tv_title,bean.getSubject());
			helper.setText(R.id.tv_content,bean.getContent());
			ImageView flagImg=(ImageView)helper.getConverView().findViewById(R.id.img_flag);
			TextView btnyd=(TextView)helper.getConverView().findViewById(R.id.btn_yd);
			TextView btnwd=(TextView)helper.getConverView().findViewById(R.id.btn_wd);
			// The unread branch is taken when `"0".endsWith(openFlag)` holds.
			if("0".endsWith(bean.getOpenFlag())){
				flagImg.setVisibility(View.VISIBLE);
				btnyd.setVisibility(View.GONE);
				btnwd.setVisibility(View.VISIBLE);
				btnwd.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Marks one message read (request code 2) using only its id. The reply
						// reloads the list rather than editing this row in place.
						RequestParams params = new RequestParams();
						params.put("id",bean.getId());
						httpMager.getMetd(mContext, "http://api.app-server.example:8080/tfkz/appApi/person/msg/updateFlag", params, listener, 2);
					}
				});
			}else{
				flagImg.setVisibility(View.GONE);
				btnwd.setVisibility(View.GONE);
				btnyd.setVisibility(View.VISIBLE);
			}
		}
	}
	
	/**
	 * One popup helper is shared, so the item-click listener can dismiss the menu that `initView`
	 * opened.
	 */
	PopupWindowUtils popUtils = new  PopupWindowUtils();
	class OnPopupMenuItemClickListener implements AdapterView.OnItemClickListener {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
			popUtils.dismiss();
			// Only entry 0 exists. It sends the stored account under the "phone" key with request
			// code 3.
			if(pos==0){
				RequestParams params = new RequestParams();
				params.put("phone",mSharePreference.getString("account", ""));
				httpMager.getMetd(mContext, "http://api.app-server.example:8080/tfkz/appApi/person/msg/updateAllFlag", params, listener, 3);
			}
		}
	}
}
