/*
 * Shows one subject page: a header with an ad carousel and a menu grid, above a paged notice list
 * that opens detail pages. A pull refresh sends three GET requests through HttpManager. All
 * replies go to one shared listener, and the type number of each request (0 ads, 1 list, 2 menu)
 * selects the branch that fills the matching list and notifies its adapter. When started with the
 * "tax" extra, a type 3 request first looks up the subject id, and only its reply starts the
 * refresh. The carousel moves by posting CHANGE_IMAGE messages to myHandler, and the Gallery's
 * selection callback resets that cycle.
 */
package com.solteto.tianfengkezhan.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solteto.tianfengkezhan.R;
import com.solteto.tianfengkezhan.baseclass.BaseActivity;
import com.solteto.tianfengkezhan.data.HttpResult;
import com.solteto.tianfengkezhan.data.ListData;
import com.solteto.tianfengkezhan.data.MenuData;
import com.solteto.tianfengkezhan.manager.HttpManager;
import com.solteto.tianfengkezhan.util.CommonAdapter;
import com.solteto.tianfengkezhan.util.ImageListLoader;
import com.solteto.tianfengkezhan.util.ScreenDMInfo;
import com.solteto.tianfengkezhan.util.Tools;
import com.solteto.tianfengkezhan.util.ViewHolder;
import com.solteto.tianfengkezhan.widget.XListView;
import com.solteto.tianfengkezhan.widget.ZqGallery;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.List;

/**
 * Registered as the XListView listener in initView, so the list's refresh and load-more actions
 * call onRefresh and onLoadMore below.
 */
public class YGZActivity extends BaseActivity implements XListView.IXListViewListener {

	private XListView mXListView;
	private HomeAdapter mListAdapter;	
	private TextView mTitleTv;
	private HttpManager httpMager = null;
	private ImageListLoader mBannerImageListLoader;//gallery的图片加载器
	private  List<ImageView> mImageList= new ArrayList<ImageView>();//存放轮播图底下导航小图片的list
	private FrameLayout mAdLayout;
	private ZqGallery mAdGallery;
	private ZqImageAdapter mGalleryAdapter;
	private LinearLayout mGalleryBottomLayout;
	private List<MenuData> mGalleryList = new ArrayList<MenuData>();
	private List<ListData> mXlistViewList = new ArrayList<ListData>();
	/**
	 * Used both as the Handler message code and as an mType value; sendChangeAdMsg sends at once
	 * only when type equals this value.
	 */
	private final int CHANGE_IMAGE = 0;
	private LinearLayout mHeaderLy;
	private LinearLayout mHeaderLyTitle;
	private ImageListLoader mImageListLoader;
	private View mHeaderView;
	private List<MenuData> mMenuList = new ArrayList<MenuData>();
	private HomeItemAdapter mHeaderGvAdapter;
	private GridView mHeaderGv;
	/**
	 * Subject id sent with the ad, list and menu requests; it comes from the intent, falls back to
	 * "1001", and may be replaced by the type 3 reply.
	 */
	private String mSubjectId = "";
	/**
	 * Passed as the type argument of sendChangeAdMsg: CHANGE_IMAGE posts at once, -1 posts with a
	 * delay.
	 */
	private int mType = -1;	
	/**
	 * Paging offset for the list request: reset to 0 by onRefresh and replaced by the start value
	 * of each list reply.
	 */
	private int start = 0;

	
	/**
	 * 启动本页面
	 */
	public static void startYgzAct(Context pContext, String subId) {
		// The id travels as the "id" extra; onCreate substitutes "1001" when it is missing or
		// empty.
		Intent intent = new Intent(pContext, YGZActivity.class);
		intent.putExtra("id", subId);
		pContext.startActivity(intent);
	}
	

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_listview);
		httpMager = HttpManager.getManager(mContext);
		mSubjectId = getIntent().getStringExtra("id");
		if(TextUtils.isEmpty(mSubjectId)){
			mSubjectId = "1001";
		}
		
		// checkStart runs before initView, so the type 3 request may already be sent when the
		// views are built; its reply later calls mXListView.startRefresh, which needs initView to
		// have run.
		checkStart();
		initView();
		setListener();
		// With startFrom "tax" the first refresh waits for the subject id reply, which calls
		// startRefresh itself whether it succeeds or fails.
		if (!"tax".equals(startFrom)) {
			mXListView.startRefresh();
		}
	}	

	public void initView() {
		mHeaderView = getLayoutInflater().inflate(R.layout.activity_ygz_header, null);
		((RelativeLayout) findViewById(R.id.title_layout)).setVisibility(View.VISIBLE);
		mTitleTv = (TextView) findViewById(R.id.titlename_txt);
		mXListView = (XListView) findViewById(R.id.listview);
		mXListView.addHeaderView(mHeaderView);
		mXListView.setPullLoadEnable(true);
		mXListView.setPullIsEnable(false);
		mXListView.setXListViewListener(this);
		// Building HomeAdapter also creates mImageListLoader, which HomeItemAdapter uses for the
		// menu icons, so this must come before any menu reply is shown.
		mListAdapter = new HomeAdapter(mContext, mXlistViewList,R.layout.activity_home_listitem);
		mXListView.setAdapter(mListAdapter);
		
		
		mHeaderLy = (LinearLayout) mHeaderView.findViewById(R.id.ly_hearder);
		mHeaderLy.setVisibility(View.VISIBLE);
		//====头部按钮===
		mHeaderLyTitle = (LinearLayout) mHeaderView.findViewById(R.id.ly_hearder_tv);
		mHeaderLyTitle.setVisibility(View.VISIBLE);
		//===========加入广告条
		mAdLayout = (FrameLayout) mHeaderView.findViewById(R.id.ad_layout);
		mGalleryBottomLayout = (LinearLayout) mHeaderView.findViewById(R.id.gallery_bottom);
		mAdGallery = (ZqGallery) mHeaderView.findViewById(R.id.promote_gallery);
		// Building ZqImageAdapter creates mBannerImageListLoader, which the carousel uses when it
		// binds each item.
		mGalleryAdapter = new ZqImageAdapter(mContext, mGalleryList, R.layout.activity_home_ad);
		mAdGallery.setAdapter(mGalleryAdapter);
		
		//返回
		((LinearLayout) findViewById(R.id.ly_back)).setVisibility(View.VISIBLE);
		//右边的按钮
		((TextView) findViewById(R.id.title_right_text)).setVisibility(View.GONE);
		//标题
		mTitleTv.setText(getString(R.string.ygz_model));

	}
	/**
	 * 判断是否从某个页面开始跳转过来
	 */
	private Object startFrom;
	/**
	 * A missing "tax" extra leaves the page in normal mode. The value "tax" starts the id lookup,
	 * and any other value closes the page.
	 */
	private void checkStart() {
		startFrom = getIntent().getStringExtra("tax");
		if (startFrom != null) {
			if (startFrom.equals("tax")) {
				getIdFromHttp();
			} else {
				finish();
			}
		} 
	}
    /**
     * 请求ygz的id
     */
	private void getIdFromHttp() {
		RequestParams params = new RequestParams();
		// Asks the menu list for position 1; the reply is handled as type 3 and searched for the
		// item coded "ygzzl".
		params.put("position", 1);
		httpMager.getMetd(mContext, "http://api.backend.example:8080/tfkz/appApi/menu/list", params, listener,
				3);
	}

	//四个功能模块
	public void addRadioGropItem() {
		mHeaderGv = (GridView) mHeaderView.findViewById(R.id.ly_header_grid);
		mHeaderGv.setVisibility(View.VISIBLE);
		// With 1 to 4 menu items each gets its own column, so 3 items give 3 columns; getCount
		// below also sets the column count to the size.
		int count = mMenuList.size();
		if(count <= 4 && count > 0){
			mHeaderGv.setNumColumns(count);
		}
		mHeaderGvAdapter = new HomeItemAdapter();
		mHeaderGv.setAdapter(mHeaderGvAdapter);
		mHeaderGv.setOnItemClickListener(new MyOnItemClickListener());
	}

	//头部标题,每项等宽,首尾留边距
	private void addTitle() {
		// Each title gets an equal share of the screen less 44 px of edge margin; for example,
		// with a 1080 px screen and 4 items, (1080 - 44) / 4 = 259 px.
		int itemWidth = (ScreenDMInfo.mScreenWidth - 44) / mMenuList.size();
		mHeaderLyTitle.removeAllViews();
		for (int i = 0; i < mMenuList.size(); i++) {
			LinearLayout itemLayout = (LinearLayout) getLayoutInflater().inflate(R.layout.activity_img_tv, null);
			((ImageView) itemLayout.findViewById(R.id.iv_pic)).setVisibility(View.GONE);
			TextView textView = (TextView) itemLayout.findViewById(R.id.tv_title);
			textView.setText(mMenuList.get(i).getTitle());
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(itemWidth,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			// Only the first item gets 22 px on the left and only the last gets 22 px on the
			// right, matching the 44 px taken off above; with a single item, only the left margin
			// is applied.
			if (i == 0) {
				params.setMargins(22, 0, 0, 0);
			} else if (i == mMenuList.size() - 1) {
				params.setMargins(0, 0, 22, 0);
			} else {
				params.setMargins(0, 0, 0, 0);
			}
			textView.setLayoutParams(params);
			mHeaderLyTitle.addView(itemLayout);
			itemLayout.setOnClickListener(new MyOnClickListener(mContext, mMenuList.get(i).getCode(),
					mMenuList.get(i).getSubjectId(), mMenuList.get(i).getTitle()));
		}
	}

	class MyOnItemClickListener implements AdapterView.OnItemClickListener{

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			
			// Chooses the target page from the item's code; the same mapping is used in
			// MyOnClickListener.
			MenuData menudata = mMenuList.get(position);
			String type = menudata.getType();
			String id1 = menudata.getSubjectId();
			String title = menudata.getTitle();
			String code = menudata.getCode();
			Intent intent = null;
			if (code.equals("ygzdt")) {
				intent = new Intent(mContext, YGZDTActivity.class);
				intent.putExtra("title", title);
				intent.putExtra("id", id1);
			} else if (code.equals("ygzcjwt")) {
				intent = new Intent(mContext, ZhuanTiQuestionActivity.class);
				intent.putExtra("title", title);
				intent.putExtra("id", id1);
				intent.putExtra("type", "1");
			} else if(code.equals("rjczjd")){
				intent = new Intent(mContext, ZhuanTiCaoZuoJieDaActivity.class);
				intent.putExtra("title", title);
				intent.putExtra("id", id1);
				// For this code the "type" extra is an int, while the other codes pass it as a
				// String.
				intent.putExtra("type", 1);
			} else if(code.equals("czlc")){
				intent = new Intent(mContext, ZhuanTiQuestionActivity.class);
				intent.putExtra("title", title);
				intent.putExtra("id", id1);
				intent.putExtra("type", "2");
			}
			// A code that matches none of the four branches leaves intent null, so the tap does
			// nothing.
			if (intent != null) {
				startActivity(intent);
			}
		
			
		}
		
	
	}
	
	/**
	 * 头部菜单的信息 底部添加按钮的 adapter
	 * 
	 */
	class HomeItemAdapter extends BaseAdapter {
		int indicatorWidth;

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View graphSearchMenuView = null;
			int conutNum = mMenuList.size();
			if(mMenuList.size() != 0){
				// size % size is always 0 here, so the width is (screen - px for 40) / (count +
				// 1); for example, with 1080 px, 120 px from dip2px and 4 items, (1080 - 120) / 5
				// = 192 px for both the icon's width and height.
				indicatorWidth = ((ScreenDMInfo.mScreenWidth)
						- Tools.dip2px(mContext, 40.0F)
						* (mMenuList.size() % conutNum
								+ 1))
						/ (conutNum + 1);
			}else{
				indicatorWidth = 0;
			}
			
			graphSearchMenuView = LayoutInflater.from(mContext).inflate(
					R.layout.activity_img_tv, null);
			TextView textView = (TextView) graphSearchMenuView
					.findViewById(R.id.tv_title);
			ImageView imageView = (ImageView) graphSearchMenuView
					.findViewById(R.id.iv_pic);
			LinearLayout.LayoutParams pictureParams = new LinearLayout.LayoutParams(
					indicatorWidth,
					indicatorWidth);
			imageView.setLayoutParams(pictureParams);
			LinearLayout.LayoutParams textParams = new LinearLayout.LayoutParams(
					indicatorWidth,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			textView.setLayoutParams(textParams);
			//加载图片	
			if("ygzdt".equals(mMenuList.get(position).getCode())){
				mImageListLoader.setDefaultImage(R.drawable.btn_yinggaizengdongtai);
			}else if("ygzcjwt".equals(mMenuList.get(position).getCode())){
				mImageListLoader.setDefaultImage(R.drawable.btn_yinggaizengchangjianwenti);
			}else if("rjczjd".equals(mMenuList.get(position).getCode())){
				mImageListLoader.setDefaultImage(R.drawable.btn_yinggaizengruanjiancaozuo);
			}else if("czlc".equals(mMenuList.get(position).getCode())){
				mImageListLoader.setDefaultImage(R.drawable.btn_yinggaizengcaozuoliucheng);
			}else{
				mImageListLoader.setDefaultImage(R.drawable.btn_yinggaizengcaozuoliucheng);	
			}
			mImageListLoader.loadImage(mMenuList.get(position).getImgUrl(), imageView);
			textView.setText(mMenuList.get(position).getTitle());
			return graphSearchMenuView;
		}

		@Override
		public Object getItem(int position) {
			return mMenuList.get(position);
		}

		@Override
		public int getCount() {
			int count = mMenuList.size();
			// Reading the count also sets the grid to one column per menu item each time the
			// adapter is counted.
			mHeaderGv.setNumColumns(count);
			return count;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}
	}


	class MyOnClickListener implements View.OnClickListener{
		String id;
		String code;
		String title;
		
		public MyOnClickListener(Context mContext,String code,String id,String title){
			this.id =id;
			this.code = code;
			this.title = title;
		}

		@Override
		public void onClick(View view) {
			Intent intent = null;
			if (code.equals("ygzdt")) {
				intent = new Intent(mContext, YGZDTActivity.class);
				intent.putExtra("title", title);
				intent.putExtra("id", id);
			} else if (code.equals("ygzcjwt")) {
				intent = new Intent(mContext, ZhuanTiQuestionActivity.class);
				intent.putExtra("title", title);
				intent.putExtra("id", id);
				intent.putExtra("type", "1");
			} else if(code.equals("rjczjd")){
				intent = new Intent(mContext, ZhuanTiCaoZuoJieDaActivity.class);
				intent.putExtra("title", title);
				intent.putExtra("id", id);
				intent.putExtra("type", 1);
			}else if(code.equals("czlc")){
				intent = new Intent(mContext, ZhuanTiQuestionActivity.class);
				intent.putExtra("title", title);
				intent.putExtra("id", id);
				intent.putExtra("type", "2");
			}
			if (intent != null) {
				startActivity(intent);
			}
		}
		
	}

	private void setListener() {
		mXListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Rows with a negative id are skipped. Otherwise the id, not the position, indexes
				// mXlistViewList, because the position also counts the header view.
				if (id < 0) {
					return;
				}
				Intent intent = new Intent(mContext, WebViewActivity.class);
				intent.putExtra("tourl", "http://api.backend.example:8080/tfkz/appApi/notice/details/"
						+ mXlistViewList.get((int) id).getId());
				startActivity(intent);
				
			}
		});
		// 返回
		((LinearLayout) findViewById(R.id.ly_back)).setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						finish();
					}
				});
		mAdGallery
				.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

					@Override
					public void onItemSelected(AdapterView<?> parent,
							View view, int position, long id) {
						
						// A manual or programmatic selection posts at once with the selected
						// position, and removeMessages in sendChangeAdMsg drops any pending timed
						// step first.
						mType = CHANGE_IMAGE;
						sendChangeAdMsg(position, 0, mType);
						// Highlights the dot at the selected index, which assumes addImgaes built
						// one dot per gallery item.
						if (mImageList != null) {
							for (int i = 0; i < mImageList.size(); i++) {
								if (i == position) {
									mImageList
											.get(i)
											.setImageResource(
													R.drawable.small_round_white);
								} else {
									mImageList
											.get(i)
											.setImageResource(
													R.drawable.small_round_gray);
								}
							}

						}

					}

					@Override
					public void onNothingSelected(AdapterView<?> parent) {

					}
				});
		
		// Gallery点击监听
		mAdGallery.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						// 加载详细专题
						Intent intent = new Intent(mContext,
								WebViewActivity.class);
						// reqType "0" marks a path relative to the API base, which is prefixed
						// here; any other value uses reqUrl as a full address.
						if ("0".equals(mGalleryList.get(position).getReqType())) {
							intent.putExtra("tourl", "http://api.backend.example:8080/tfkz/appApi"
									+ mGalleryList.get(position).getReqUrl());
						} else {
							intent.putExtra("tourl",
									mGalleryList.get(position).getReqUrl());
						}
						intent.putExtra("id", mGalleryList.get(position).getId());
						intent.putExtra("type", "0");
						startActivity(intent);

					}
				});

	}


	
	//===========加载数据=============
	//从网络端获取更新的广告条数据
    private void getDataFromHttp() {
        RequestParams params = new RequestParams();
        // Ad reply is handled as type 0.
        params.put("moduleId", mSubjectId);
        httpMager.getMetd(mContext, "http://api.backend.example:8080/tfkz/appApi/advert/list",
                params, listener, 0);
    }
    
    //获取列表的数据
    private void getListDataFromHttp() {
        RequestParams params = new RequestParams();
        // List reply is handled as type 1; start carries the paging offset from the last list
        // reply.
        params.put("subjectId", mSubjectId);
        params.put("isIndex", 1);
        params.put("start", start);
        httpMager.getMetd(mContext, "http://api.backend.example:8080/tfkz/appApi/subject/notice/list", params,
                listener, 1);
    }
    //四个功能模块的数据
    private void getMenuFromHttp() {
        RequestParams params = new RequestParams();
        // Menu position 3 for this subject; the reply is handled as type 2.
        params.put("position", 3);
        params.put("subjectId", mSubjectId);
        httpMager.getMetd(mContext, "http://api.backend.example:8080/tfkz/appApi/menu/list",
                params, listener, 2);
        
    }
    //============	
    
    
	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		myHandler.removeCallbacksAndMessages(null);
		super.onDestroy();
	}

	@Override
	public void onRefresh() {
		// isRefresh tells the type 1 reply to clear the list before adding. start returns to the
		// first page, and all three header and list sections are requested again.
		isRefresh = true;
		start = 0;
		mXListView.setPullLoadEnable(true);
		mXListView.setPullIsEnable(false);
		getDataFromHttp();
		getListDataFromHttp();
		getMenuFromHttp();
		
	}

	@Override
	public void onLoadMore() {
		// Requests only the list, starting at the offset kept from the last list reply; isRefresh
		// false makes the reply append.
		isRefresh = false;
		getListDataFromHttp();
		
	}
	
	private void stopLoad() {
		mXListView.stopRefresh();
		mXListView.stopLoadMore();
		mXListView.setFooterText(getString(R.string.logining_over), "");
	}
	   private HttpManager.HttpResponseListener listener = new HttpManager.HttpResponseListener() {

	        
	        @Override
	        public void httpSuccessListener(String response, int type) {
	        	// Runs for every reply type, so the first reply of a refresh already ends the
	        	// loading state of the list.
	        	stopLoad();
	            if (response != null) {
	                HttpResult httpResult = Tools
	                        .getJsonParseObject(response,HttpResult.class);
	                if (httpResult != null && httpResult.isSuccess()) {
	                    // The type is the last argument given to getMetd by the request that
	                    // produced this reply.
	                    switch (type) {

	                    // 获取轮播图
	                    case 0:
	                        if (!httpResult.datasIsEmpty()) {
	                            List<MenuData> resultLists = Tools.getJsonParseArray(
	                            		httpResult.extra, MenuData.class);

	                            if (resultLists != null) {
	                                mGalleryList.clear();
	                                mGalleryList.addAll(resultLists);
	                                mGalleryAdapter.notifyDataSetChanged();
	                                // Rebuilds the dots to match the new ad count and selects the
	                                // first ad. Passing -1 as the type posts with a 0 ms delay, so
	                                // the cycle restarts from index 0.
	                                addImgaes(resultLists.size());
	                                mAdGallery.setSelection(0);
	                                mType = -1;
	                                sendChangeAdMsg(0, 0, mType);
	                                mAdLayout.setVisibility(View.VISIBLE);
	                            } else {
	                                setAdDismiss();
	                            }

	                        } else {
	                            setAdDismiss();
	                        }

	                        break;
	                        
	                    //获取列表
	                    case 1:
	                    	
	                    	// The offset is taken even when the page has no items, so the next
	                    	// load-more starts at whatever the server reported.
	                    	start = httpResult.start;
	                    	if (!httpResult.datasIsEmpty()) {
		                    	List<ListData> resultLists = Tools
		                                .getJsonParseArray(
		                                        httpResult.extra,
		                                        ListData.class);
	                            
	                            if (resultLists != null&&resultLists.size()>0) {
	                            	// Only a refresh clears the old rows; a load-more appends. An
	                            	// empty page changes nothing.
	                            	if (isRefresh){
	                            		mXlistViewList.clear();
	                            	}
	                            	mXlistViewList.addAll(resultLists);
	                            	mListAdapter.notifyDataSetChanged();
	                            }
	                    	}
	                        break;	                        
	                    //四个功能模块
	                    case 2:
	                    	List<MenuData> menulLists = Tools
                                    .getJsonParseArray(httpResult.extra,
                                            MenuData.class);
	                    	// An empty or unparsable menu keeps the previous items and grid.
	                    	if (menulLists != null && menulLists.size() > 0) {
                                mMenuList.clear();
                                mMenuList.addAll(menulLists);
                                addRadioGropItem();                               
                            }	                         
	                        break;
	                    //ygzid
	                    case 3:
	                    	List<MenuData> menulLists1 = Tools.getJsonParseArray(httpResult.extra,MenuData.class);
	                    	
	                    	
	                    	if (menulLists1 != null && menulLists1.size() > 0) {
	                    		// Each menu item coded "ygzzl" sets the subject id. If several
	                    		// match, the last one decides which id the refresh uses.
	                    		for(MenuData mdata : menulLists1){
	                    			if(mdata.getCode().equals("ygzzl")){
	                    				mSubjectId = mdata.getSubjectId();
	                    			}
	                    		}
	                            
	                        }	                        
	                        // The refresh starts even if no "ygzzl" item was found, so the list
	                        // then loads with the id from the intent or "1001".
	                        mXListView.startRefresh();
	                        break;
	                        
	                    }
	                } else {
	                    // A failed ad reply hides the carousel, and a failed id lookup still
	                    // starts the refresh; other types are left as they were.
	                    if (type == 0) {
	                        setAdDismiss();
	                    } else if (type == 3) {
	                        mXListView.startRefresh();
	                    }
	                
	                }
	            }
	        }       
	        @Override
	        public void httpFalseListener(String response,int type) {
	        	Tools.showCenterToast(mContext, getString(R.string.request_false_msg));
	        	stopLoad();
	        	// Without this, a failed id lookup would leave the page with no refresh at all.
	        	if (type == 3) mXListView.startRefresh();
	        }
	        @Override
	        public void httpNoNetListener(int type) {
	        	Tools.showCenterToast(mContext, getString(R.string.net_fault_text));
	        	stopLoad();
	        	if (type == 3) mXListView.startRefresh();
	        }	        
	    };
	
	
	class ZqImageAdapter extends CommonAdapter<MenuData> {
		public ZqImageAdapter(Context mContext, List<MenuData> mDatas, int itemLayoutId) {
			super(mContext, mDatas, itemLayoutId);
			mBannerImageListLoader = new ImageListLoader(
					R.drawable.tb_morentu_banner, mContext);
		}
		@Override
		public void convert(ViewHolder helper, MenuData item, int position) {
			
			helper.setViewSize(R.id.gallery_image,
					ScreenDMInfo.mScreenWidth, ScreenDMInfo.adHeight);
			helper.setImageUrl(mBannerImageListLoader, R.id.gallery_image,
					item.getImgUrl());
			
		}
	}
	class HomeAdapter extends CommonAdapter<ListData> {	
	    public HomeAdapter(Context mContext, List<ListData> mDatas, int itemLayoutId) {
	        super(mContext, mDatas, itemLayoutId);
	        mImageListLoader = new ImageListLoader(
                    R.drawable.tb_morentu_xinwenleibiao, mContext);
	    }
	    @Override
	    public void convert(ViewHolder helper, ListData item,int position) {
	    	helper.setViewSize(R.id.left_img, ScreenDMInfo.mHomePageBuildingImgWidth,
                    ScreenDMInfo.mHomePageBuildingImgHeight);
            helper.setImageUrl(mImageListLoader, R.id.left_img,
            		item.getImgUrl());	
			// Status 1 and 2 set the badge image and 0 hides it; other values leave the badge as
			// the layout or a reused row had it. A non-numeric status makes Integer.valueOf throw
			// NumberFormatException.
			switch (Integer.valueOf(item.getStatus())) {
			case 1:
				helper.setIvDrawable(R.id.tv_ding, R.drawable.tb_jing);
				break;
			case 2:
				helper.setIvDrawable(R.id.tv_ding, R.drawable.tb_ding);
				break;
			case 0:
				helper.getConverView().findViewById(R.id.tv_ding).setVisibility(View.GONE);
				break;
			}
	    	helper.setText(R.id.tv_title, item.getTitle());
			helper.setText(R.id.tv_detail, item.getSummary());			
	    }
    }
	//图片轮播
	@SuppressLint("HandlerLeak")
    private Handler myHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
            case CHANGE_IMAGE:
                // An empty ad list stops the cycle and sends nothing further.
                if (mGalleryList == null || mGalleryList.size() == 0) {
                    myHandler.removeMessages(msg.what);
                    return;
                }
                mType = -1;
                // The index wraps around the ad count; for example, with 3 ads, arg1 5 gives 5 % 3
                // = 2, and the next step is sent with arg1 3, which wraps to 0.
                int x = msg.arg1 % mGalleryList.size();
                mAdGallery.setSelection(x);
                // A single ad is selected once and never moves; with two or more ads the next step
                // is sent 4000 ms later.
                if (mGalleryList.size() > 1) {
                    sendChangeAdMsg(x + 1, 4000, mType);
                }

                break;
            }
        }
    };
  
    /**
     * Clears the old dots first, so calling it again for a new reply never stacks extra dots; each
     * dot is 10 px with 10 px margins on every side.
     */
    private void addImgaes(int imgSize) {
    	mImageList.clear();
        mGalleryBottomLayout.removeAllViews();
        for (int i = 0; i < imgSize; i++) {
            ImageView image = new ImageView(mContext);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    10, 10);
            params.setMargins(10, 10, 10, 10);
            image.setLayoutParams(params);
            image.setImageResource(R.drawable.small_round_white);
            image.setScaleType(ImageView.ScaleType.CENTER_CROP);

            mImageList.add(image);
            mGalleryBottomLayout.addView(image);
        }

    }
    /**
     * Drops any pending carousel step before clearing the list and hiding the ad area.
     */
    private void setAdDismiss() {

        if (myHandler != null) {
            myHandler.removeMessages(CHANGE_IMAGE);
        }

        mGalleryList.clear();
        mAdLayout.setVisibility(View.GONE);

    }
	 private void sendChangeAdMsg(int x, int delayMillis, int type) {
	        if (myHandler != null) {
	            // At most one CHANGE_IMAGE message is ever pending, because each new send removes
	            // the earlier ones.
	            myHandler.removeMessages(CHANGE_IMAGE);
	            Message msg = new Message();
	            msg.what = CHANGE_IMAGE;
	            msg.arg1 = x;
	            // Type 0 (CHANGE_IMAGE) posts at once and ignores delayMillis; any other type uses
	            // the given delay.
	            if (type == 0) {
	                myHandler.sendMessage(msg);
	            } else {
	                myHandler.sendMessageDelayed(msg, delayMillis);
	            }
	        }
	    }
}
