/*
 * Shows one list screen whose content kind, server request and row layout are all chosen by the
 * integer model extra read in onCreate. initView binds a model-specific adapter to either the
 * XListView or the grid inside PullToRefreshView, and shows only that container. The pull
 * callbacks of both widgets lead to getListDataFromHttp, which builds a per-model query and sends
 * it with the shared listener. The listener replaces or extends the model's backing list, stores
 * the server's next offset, and otherwise falls back to one of the two setNullDataImg overloads.
 * isRefresh and start are the state passed between the refresh callbacks and the listener.
 */
package com.solteto.tianfengkezhan.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solteto.tianfengkezhan.R;
import com.solteto.tianfengkezhan.baseclass.BaseActivity;
import com.solteto.tianfengkezhan.data.HttpResult;
import com.solteto.tianfengkezhan.data.ListData;
import com.solteto.tianfengkezhan.data.PostDetailData;
import com.solteto.tianfengkezhan.data.QuestAndVideoData;
import com.solteto.tianfengkezhan.manager.HttpManager;
import com.solteto.tianfengkezhan.util.CommonAdapter;
import com.solteto.tianfengkezhan.util.ImageListLoader;
import com.solteto.tianfengkezhan.util.ScreenDMInfo;
import com.solteto.tianfengkezhan.util.Tools;
import com.solteto.tianfengkezhan.util.ViewHolder;
import com.solteto.tianfengkezhan.widget.GridViewInScrollView;
import com.solteto.tianfengkezhan.widget.PullToRefreshView;
import com.solteto.tianfengkezhan.widget.XListView;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.List;

/**
 * 问答,视屏,公告,帖子界面
 **/
public class HelpDetailActivity extends BaseActivity implements
		XListView.IXListViewListener, PullToRefreshView.OnFooterRefreshListener,
		PullToRefreshView.OnHeaderRefreshListener {

	private TextView mTitleTv;
	private XListView mXListView;
	private HomeAdapter mHomeAdapter;
	/**
	 * Backs HomeAdapter for models 256, 258, 259, 260, 261 and 262, whether it is shown in the
	 * list or the grid. The click handlers index into it directly, so it must stay in step with
	 * what the adapter shows.
	 */
	private List<QuestAndVideoData> mXlistViewList = new ArrayList<QuestAndVideoData>();
	private DongTaiAdapter mDongTaiAdapter;
	private List<ListData> mDongTaiList = new ArrayList<ListData>();
	
	private PostAdapter mPostAdapter;
	private List<PostDetailData> mPostList = new ArrayList<PostDetailData>();
	private PullToRefreshView mPullToRefreshView;
	private GridView mGridView;
	/**
	 * Shared by the adapters: each adapter constructor in this class except PostAdapter's
	 * reassigns it, so the most recently built one is the loader in use.
	 */
	private ImageListLoader mImageListLoader;
	private ImageView mNullImageIv;
	
	private String mId = ""; // 首页子版块ID
	private String mSearchType = ""; // 问答热门
	/**
	 * Search text sent with most requests. getStringExtra returns null when the extra is absent,
	 * and that null replaces the "" default.
	 */
	private String word = "";
	/**
	 * Read from the intent's MIME type, not from an extra, and only ever compared with "search".
	 */
	private String type = "";
	/**
	 * model picks the adapter, endpoint and row rendering everywhere in the class. start is the
	 * paging offset: reset to 0 on refresh and replaced by httpResult.start after each non-empty
	 * successful response.
	 */
	private int model = 0, start = 0;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_search_detail);
		httpMager = HttpManager.getManager(mContext);
		mId = getIntent().getStringExtra("id");
		mSearchType = getIntent().getStringExtra("searchType");
		word = getIntent().getStringExtra("word");
		model = getIntent().getIntExtra("model", 0);
		type = getIntent().getType();
		initView();
		// Runs after initView because it needs the list view and the adapter to be bound first.
		mXListView.startRefresh();
	}

	public void initView() {

		((RelativeLayout) findViewById(R.id.title_layout))
				.setVisibility(View.VISIBLE);
		((LinearLayout) findViewById(R.id.ly_back)).setVisibility(View.VISIBLE);
		((TextView) findViewById(R.id.title_right_text))
				.setVisibility(View.GONE);

		mTitleTv = (TextView) findViewById(R.id.titlename_txt);
		mPullToRefreshView=(PullToRefreshView)findViewById(R.id.help_pull_refresh_view);
		mPullToRefreshView.setOnFooterRefreshListener(this);
		mPullToRefreshView.setOnHeaderRefreshListener(this);
		mPullToRefreshView.setFootVisibility(View.GONE);
		mGridView = (GridView) findViewById(R.id.gridview);
		mXListView = (XListView) findViewById(R.id.listview);
		mNullImageIv = (ImageView) findViewById(R.id.nulldata_img);
		mXListView.setPullLoadEnable(true);
		mXListView.setPullIsEnable(false);
		mXListView.setXListViewListener(this);
		
		// The right-hand title button only becomes a search entry when this screen was not itself
		// opened as a search. It passes the current category, searchType and a hotType derived
		// from model.
		if(!"search".equals(type)) {
			((TextView) findViewById(R.id.title_right_text))
					.setVisibility(View.VISIBLE);
			((TextView) findViewById(R.id.title_right_text))
					.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							Intent searchIntent = new Intent(mContext, SearchActivity.class);
							searchIntent.putExtra("categoryId", mId);
							searchIntent.putExtra("searchType", mSearchType);
							// Maps model to hotType, e.g. 259 or 261 send "2" and 263 sends "3". A
							// model outside these cases sends no hotType at all.
							switch (model) {
				            case 256://0
				            case 258://0
				            case 260://0
				            case 262://0
				            	searchIntent.putExtra("hotType", "0");
								break;
							case 257://1
							case 264://1
								searchIntent.putExtra("hotType", "1");
								break;
				            case 259://2
				            case 261://2
				            	searchIntent.putExtra("hotType", "2");
								break;
				            case 263://3
				            	searchIntent.putExtra("hotType", "3");
								break;
							default:
								break;
							}
							searchIntent.putExtra("model", model);
							startActivity(searchIntent);
						}
					});
		}
		

		// Grid models 259 and 261 also use HomeAdapter; its convert switches to video cells for
		// them. For a model that matches no case, no adapter is created.
		switch (model) {
		case 256:
		case 258:
		case 260:
		case 262:
			mHomeAdapter = new HomeAdapter(mContext, mXlistViewList,
					R.layout.activity_textview);
			mXListView.setAdapter(mHomeAdapter);
			break;
		case 257:
		case 264:
			mDongTaiAdapter = new DongTaiAdapter(mContext, mDongTaiList,
					R.layout.activity_home_listitem);
			mXListView.setAdapter(mDongTaiAdapter);
			break;
		case 259:
		case 261:
			mHomeAdapter = new HomeAdapter(mContext, mXlistViewList,
					R.layout.activity_textview);
			mGridView.setAdapter(mHomeAdapter);
			break;
		case 263:
			mPostAdapter = new PostAdapter(mContext, mPostList,
					R.layout.activity_exchange_listitem);
			mXListView.setAdapter(mPostAdapter);
			break;

		default:
			break;
		}

		mTitleTv.setText(getIntent().getStringExtra("title"));

		mXListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				Intent intent = new Intent(mContext, WebViewActivity.class);
				// Uses the row id arg3, not the position, as the index into the model's list.
				// Model 263 adds no tourl here, because post rows open through their own text
				// click in PostAdapter.
				switch (model) {
				case 256:// 问题列表item
				case 258:
				case 260:
				case 262:
					intent.putExtra("tourl", "http://api.backend.example:8080/api/appApi/question/details/"
							+ mXlistViewList.get((int) arg3).getId());
					break;
				case 257:
				case 264:
					intent.putExtra("tourl", "http://api.backend.example:8080/api/appApi/notice/details/"
							+ mDongTaiList.get((int) arg3).getId());
					break;
				case 259:
				case 261:
					intent.putExtra("tourl", "http://api.backend.example:8080/api/appApi/video/play/"
							+ mXlistViewList.get((int) arg3).getId());
					break;

				default:
					break;
				}
				startActivity(intent);
			}
		});

		// The grid only carries an adapter for models 259 and 261, so it always reads
		// mXlistViewList by position.
		mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1,
					int position, long arg3) {
				Intent intent = new Intent(mContext, WebViewActivity.class);
				intent.putExtra("tourl", "http://api.backend.example:8080/api/appApi/video/play/"
						+ mXlistViewList.get(position).getId());

				startActivity(intent);
			}
		});

		((LinearLayout) findViewById(R.id.ly_back))
				.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View arg0) {
						finish();
					}
				});
		// Shows only the container holding the adapter. Model 263 matches no case here, so both
		// containers keep the visibility set in the layout.
		switch (model) {
		case 256:
		case 257:
		case 258:
		case 260:
		case 262:
		case 264:
			mPullToRefreshView.setVisibility(View.GONE);
			mXListView.setVisibility(View.VISIBLE);
			break;
		case 259:
		case 261:
			mPullToRefreshView.setVisibility(View.VISIBLE);
			mXListView.setVisibility(View.GONE);
			break;
		default:
			break;
		}
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onRefresh() {
		// isRefresh makes the success handler clear the list before appending, and start 0 asks
		// for the first page.
		isRefresh = true;
		start = 0;
		// Restores the pull flags for a new round. setNullDataImg() turns setPullIsEnable back on,
		// with the "over" footer, once a page comes back empty.
		mXListView.setPullLoadEnable(true);
		mXListView.setPullIsEnable(false);
		getListDataFromHttp();
	}

	/**
	 * 设置无数据时的界面
	 **/
	private void setNullDataImg() {
		// Handles a response with no new items. If the backing list is still empty the placeholder
		// image appears; otherwise the items stay on screen. For example, loading more after 20
		// questions gets nothing back, so the image is hidden, the footer reads logining_over and
		// loading stops.
		switch (model) {
		case 256:
		case 258:
		case 260:
		case 262:
			if (mXlistViewList.size() == 0) {
				mNullImageIv.setVisibility(View.VISIBLE);
				mNullImageIv.setBackgroundResource(R.drawable.tb_morentu_meiyouneirong);
			} else {
				mNullImageIv.setVisibility(View.GONE);
				mXListView.setPullIsEnable(true);
				mXListView.setFooterText(getString(R.string.logining_over), "");
				stopLoad();
			}
			break;
		case 257:
		case 264:
			if (mDongTaiList.size() == 0) {
				mNullImageIv.setVisibility(View.VISIBLE);
				mNullImageIv.setBackgroundResource(R.drawable.tb_morentu_meiyouneirong);
			} else {
				mNullImageIv.setVisibility(View.GONE);
				mXListView.setPullIsEnable(true);
				mXListView.setFooterText(getString(R.string.logining_over), "");
				stopLoad();
			}
			break;
		case 259:
		case 261:
			if (mXlistViewList.size() == 0) {
				mNullImageIv.setVisibility(View.VISIBLE);
				mNullImageIv.setBackgroundResource(R.drawable.tb_morentu_meiyouneirong);
			} else {
				mNullImageIv.setVisibility(View.GONE);
				// The grid branch has no XListView footer to change, since that list is hidden in
				// grid mode.
				stopLoad();
			}
			break;
		case 263:
			if (mPostList.size() == 0) {
				mNullImageIv.setVisibility(View.VISIBLE);
				mNullImageIv.setBackgroundResource(R.drawable.tb_morentu_meiyouneirong);
			} else {
				mNullImageIv.setVisibility(View.GONE);
				mXListView.setPullIsEnable(true);
				mXListView.setFooterText(getString(R.string.logining_over), "");
				stopLoad();
			}
			break;
		default:
			break;
		}
	}

	/**
	 * 设置无数据时的界面
	 **/
	private void setNullDataImg(int Img, String msg) {
		// Error path: it ends the loading indicators, toasts msg unless it is empty, then clears
		// the current model's list so stale rows are not left under the placeholder.
		stopLoad();
		if (!"".equals(msg)) {
			Tools.showCenterToast(mContext, msg);
		}
		switch (model) {
		case 256:
		case 258:
		case 260:
		case 262:
			mXlistViewList.clear();
			mHomeAdapter.notifyDataSetChanged();
			break;
		case 257:
		case 264:
			mDongTaiList.clear();
			mDongTaiAdapter.notifyDataSetChanged();
			break;
		case 259:
		case 261:
			mXlistViewList.clear();
			mHomeAdapter.notifyDataSetChanged();
			break;
		case 263:
			mPostList.clear();
			mPostAdapter.notifyDataSetChanged();
			break;
		default:
			break;
		}

		// The image is shown whatever the model; Img picks between the "no content" and "no data"
		// drawables.
		mNullImageIv.setVisibility(View.VISIBLE);
		mNullImageIv.setBackgroundResource(Img);
	}

	@Override
	public void onLoadMore() {
		// Keeps start as the last response set it, so the request continues from the next offset,
		// and leaves the list in place for appending.
		isRefresh = false;
		getListDataFromHttp();
	}

	/**
	 * 从服务器得到数据
	 **/
	private void getListDataFromHttp() {
		// Each model sends its own parameter set to its own endpoint, all with requestType 1 and
		// the shared listener. A model that matches no case sends nothing, so nothing stops the
		// pull indicator.
		RequestParams params = new RequestParams();
		switch (model) {
		case 256:
			params.put("word", word);
			params.put("start", start);
			httpMager.getMetd(mContext, "http://api.backend.example:8080/api/appApi/helpCategory/search/question",
					params, listener, 1);
			break;
		case 257:
			params.put("subjectId", mId);
			params.put("word", word);
			params.put("start", start);
			httpMager.getMetd(mContext, "http://api.backend.example:8080/api/appApi/subject/notice/list",
					params, listener, 1);
			break;
		case 258:
			params.put("subjectId", mId);
			params.put("type", mSearchType);
			params.put("word", word);
			params.put("start", start);
			httpMager.getMetd(mContext, "http://api.backend.example:8080/api/appApi/subject/question/list",
					params, listener, 1);
			break;
		case 259:
			params.put("subjectId", mId);
			params.put("word", word);
			params.put("start", start);
			httpMager.getMetd(mContext, "http://api.backend.example:8080/api/appApi/subject/video/list",
					params, listener, 1);
			break;
		case 260:
			// Model 260 keys the category as "id" rather than "subjectId". It switches to the
			// search endpoint only when opened as a search, and only then sends word.
			params.put("id", mId);
			params.put("start", start);
			if("search".equals(type)) {
				params.put("word", word);
				httpMager.getMetd(mContext, "http://api.backend.example:8080/api/appApi/helpCategory/search/question",
						params, listener, 1);
			} else {
				httpMager.getMetd(mContext, "http://api.backend.example:8080/api/appApi/helpCategory/question/list",
						params, listener, 1);
			}
			
			break;
		case 261:
			params.put("id", mId);
			// Unlike 260, model 261 keeps the same endpoint in search mode and just adds word.
			if("search".equals(type)) {
				params.put("word", word);
			}
			params.put("start", start);
			httpMager.getMetd(mContext, "http://api.backend.example:8080/api/appApi/helpCategory/video/list",
					params, listener, 1);
			break;
		case 262:
			params.put("word", word);
			params.put("start", start);
			httpMager.getMetd(mContext, "http://api.backend.example:8080/api/appApi/question/list",
					params, listener, 1);
			break;
		case 263:

			// Posts are filtered by the search text under the parameter name "summary".
			params.put("summary", word);
			params.put("start", start);
			httpMager.getMetd(mContext, "http://api.backend.example:8080/api/appApi/post/list",
					params, listener, 1);
			break;
		case 264:
			params.put("word", word);
			params.put("start", start);
			httpMager.getMetd(mContext, "http://api.backend.example:8080/api/appApi/notice/list",
					params, listener, 1);
			break;
		default:
			break;
		}
	}

	/**
	 * Single callback object for every request. Which branch runs depends on model, not on
	 * requestType.
	 */
	private HttpManager.HttpResponseListener listener = new HttpManager.HttpResponseListener() {

		@Override
		public void httpSuccessListener(String result, int requestType) {
			// Stops indicators first so every path ends them. A null result then does nothing
			// more.
			stopLoad();
			if (result != null) {
				HttpResult httpResult = Tools.getJsonParseObject(
						result, HttpResult.class);
				if (httpResult != null && httpResult.isSuccess()) {
					if (!httpResult.datasIsEmpty()) {
						// The server supplies the next offset, so paging follows its count rather
						// than the number of items parsed.
						start = httpResult.start;
						switch (model) {
						case 256:
						case 258:
						case 259:
						case 260:
						case 261:
						case 262:
							List<QuestAndVideoData> dataList = Tools
									.getJsonParseArray(httpResult.extra,
											QuestAndVideoData.class);
							if (dataList != null && dataList.size() > 0) {
								// A refresh replaces the list and a load-more appends. For
								// example, 10 shown plus 10 fetched with isRefresh false gives 20
								// items.
								if (isRefresh) {
									mXlistViewList.clear();
								}
								mXlistViewList.addAll(dataList);
								mHomeAdapter.notifyDataSetChanged();

								mNullImageIv.setVisibility(View.GONE);
							} else {
								// A non-empty payload that parses to no items is handled like an
								// empty page.
								setNullDataImg();
							}
							break;
						case 257:
						case 264:
							List<ListData> dataDongTaiList = Tools.getJsonParseArray(
									httpResult.extra, ListData.class);
							if (dataDongTaiList != null
									&& dataDongTaiList.size() > 0) {
								if (isRefresh) {
									mDongTaiList.clear();
								}

								mDongTaiList.addAll(dataDongTaiList);
								mDongTaiAdapter.notifyDataSetChanged();

								mNullImageIv.setVisibility(View.GONE);
							} else {
								setNullDataImg();
							}
							break;
						case 263:
							List<PostDetailData> dataPostList = Tools
									.getJsonParseArray(httpResult.extra,
											PostDetailData.class);
							if (dataPostList != null && dataPostList.size() > 0) {
								if (isRefresh) {
									mPostList.clear();
								}
								mPostList.addAll(dataPostList);
								mPostAdapter.notifyDataSetChanged();

								mNullImageIv.setVisibility(View.GONE);
							} else {
								setNullDataImg();
							}
							break;
						default:
							break;
						}

					} else {
						setNullDataImg();
					}
				} else {
					// Unsuccessful or unparseable response: it uses the server message when there
					// is one, else "" (no toast).
					setNullDataImg(R.drawable.tb_morentu_meiyouneirong,
							httpResult != null ? httpResult.retmsg : "");
				}
			}
		}

		@Override
		public void httpFalseListener(String result, int requestType) {
			// Request failure and missing network both clear the list and show the "no data" image
			// with a toast.
			setNullDataImg(R.drawable.tb_morentu_zanwushuju, Tools
					.getToastString(mContext, R.string.request_false_msg));
		}

		@Override
		public void httpNoNetListener(int requestType) {
			setNullDataImg(R.drawable.tb_morentu_zanwushuju, Tools
					.getToastString(mContext, R.string.net_fault_text));
		}
	};

	/**
	 * Ends the indicators on both widgets without checking which one is visible, so it is valid in
	 * list and grid modes alike.
	 */
	private void stopLoad() {
		mXListView.stopRefresh();
		mXListView.stopLoadMore();
		mPullToRefreshView.onFooterRefreshComplete();
		mPullToRefreshView.onHeaderRefreshComplete();
	}

	class HomeAdapter extends CommonAdapter<QuestAndVideoData> {

		public HomeAdapter(Context context, List<QuestAndVideoData> datas,
				int layoutId) {
			super(context, datas, layoutId);
			// Sets the shared loader used for video thumbnails in convert, with the video
			// placeholder drawable.
			mImageListLoader = new ImageListLoader(
					R.drawable.tb_morentu_shiping2, mContext);
		}

		@Override
		public void convert(ViewHolder helper, QuestAndVideoData t, int position) {
			// Question models draw the title with an orange background, and the grid models fill
			// the video block with thumbnail and title.
			switch (model) {
			case 256:
			case 258:
			case 260:
			case 262:
				helper.setTextWithBg(mContext, R.id.tv_ygz, t.getTitle(),
						mContext.getString(R.string.orange_color_str));
				break;
			case 259:
			case 261:
				helper.getConverView().findViewById(R.id.ly_video)
						.setVisibility(View.VISIBLE);
				helper.setImageUrl(mImageListLoader, R.id.iv_video,
						t.getImgUrl());
				helper.setText(R.id.tv_video, t.getTitle());
				break;

			default:
				break;
			}
		}
	}

	class DongTaiAdapter extends CommonAdapter<ListData> {

		public DongTaiAdapter(Context context, List<ListData> datas,
				int layoutId) {
			super(context, datas, layoutId);
			// Replaces the shared loader with one using the news-list placeholder.
			mImageListLoader = new ImageListLoader(
					R.drawable.tb_morentu_xinwenleibiao, context);
		}

		@Override
		public void convert(ViewHolder helper, ListData t, int position) {

			helper.setViewSize(R.id.left_img,
					ScreenDMInfo.mHomePageBuildingImgWidth,
					ScreenDMInfo.mHomePageBuildingImgHeight);
			helper.setImageUrl(mImageListLoader, R.id.left_img, t.getImgUrl());
			// Status 0 hides the badge, 1 and 2 choose the badge drawable, and other values leave
			// it unchanged. A status that is not a decimal integer makes Integer.valueOf throw.
			switch (Integer.valueOf(t.getStatus())) {
			case 0:
				helper.getConverView().findViewById(R.id.tv_ding)
						.setVisibility(View.GONE);
				break;
			case 1:
				helper.setIvDrawable(R.id.tv_ding, R.drawable.tb_jing);
				break;
			case 2:
				helper.setIvDrawable(R.id.tv_ding, R.drawable.tb_ding);
				break;
			default:
				break;
			}
			helper.setText(R.id.tv_title, t.getTitle());
			helper.setText(R.id.tv_detail, t.getSummary());
		}
	}

	class GridViewAdapter extends CommonAdapter<String> {
		public GridViewAdapter(Context context, List<String> datas, int layoutId) {
			super(context, datas, layoutId);
			// A new instance is built on every PostAdapter.convert call, which reassigns the
			// shared loader each time a post row is bound.
			mImageListLoader = new ImageListLoader(
					R.drawable.tb_morentu_tezisuolvtu, mContext);
		}

		@Override
		public void convert(ViewHolder helper, String t, int position) {
			helper.setImageUrl(mImageListLoader, R.id.image, t);
		}
	}
	
	class PostAdapter extends CommonAdapter<PostDetailData> {
		/**
		 * Keeps its own loader for avatars, so the per-row GridViewAdapter replacing the shared
		 * one does not change the avatar placeholder.
		 */
		private ImageListLoader mHeaderImageListLoader;
		public PostAdapter(Context context, List<PostDetailData> datas,
				int layoutId) {
			super(context, datas, layoutId);
			mHeaderImageListLoader = new ImageListLoader(
					R.drawable.tb_morentu_touxiang1, mContext);
		}

		@Override
		public void convert(ViewHolder helper, final PostDetailData t,
				int position) {
			helper.setImageUrl(mHeaderImageListLoader, R.id.iv_header, t.getHeaderImg());
			helper.setText(R.id.tv_nick, Tools.getNickName(t.getNick()));
			helper.setText(R.id.tv_grade, t.getGrade());
			helper.setBgDrawable(R.id.tv_grade,Tools.getTVBgDrawable(t.getLevel(), mContext)
					);
			// Formats the creation date with Tools.getNewTime and appends the "published" suffix.
			helper.setText(R.id.tv_time, Tools.getNewTime(t.getCreateDate()) + " 发布");
			
			helper.setText(R.id.tv_post, t.getSummary());
			
			// Type "0" hides the marker, while "1" and "2" decode the badge bitmaps. Any other
			// value leaves the view as it was.
			if("0".equals(t.getType())) {//普通帖子
				helper.getConverView().findViewById(R.id.iv_type).setVisibility(View.GONE);
			} else if("1".equals(t.getType())){//1:精华
				helper.setImageBitmap(R.id.iv_type, BitmapFactory.decodeResource(mContext.getResources(),R.drawable.tb_jing));
			} else if("2".equals(t.getType())){//2:顶部
				helper.setImageBitmap(R.id.iv_type,BitmapFactory.decodeResource(mContext.getResources(),R.drawable.tb_ding));
			}
			helper.setText(R.id.tv_viewCount, String.valueOf(t.getViewCount()));
			helper.setText(R.id.tv_commentCount, String.valueOf(t.getCommentCount()));
			helper.setText(R.id.tv_storeCount, String.valueOf(t.getStoreCount()));
			
			helper.getConverView().findViewById(R.id.tv_post).setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View arg0) {
					Intent intent = new Intent(mContext, WebViewActivity.class);
					// When logged in, the stored user id is appended as an extra path segment
					// after the post id.
					if (Tools.isLogin(mSharePreference)) {//已登陆
						intent.putExtra(
								"tourl",
								"http://api.backend.example:8080/api/appApi/post/details/"
										+ t.getPostId() + "/"+ mSharePreference.getString("id", ""));//id
					} else {
						intent.putExtra("tourl", "http://api.backend.example:8080/api/appApi/post/details/"
								+ t.getPostId());
					}
					startActivity(intent);
				}
			});

			// Builds the image list from the post's imgs value. It is final so the click listener
			// below can pass the same list to the viewer.
			final ArrayList<String> mImageList = Tools.getImageList(t.getImgs());
			GridViewInScrollView gridView = (GridViewInScrollView) helper
					.getConverView().findViewById(R.id.post_grid);
			gridView.setAdapter(new GridViewAdapter(mContext, mImageList,
					R.layout.activity_gridview_img_item));
			// Opens the image viewer with the whole list and the tapped index, so it can start at
			// that picture.
			gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> arg0, View arg1,
						final int position, long arg3) {
					Intent intent = new Intent(mContext, DragImageActivity.class);
					intent.putStringArrayListExtra("imgList", mImageList);
					intent.putExtra("selectPosition", position);
					mContext.startActivity(intent);
				}
			});
			
		}
	}


	@Override
	public void onHeaderRefresh(PullToRefreshView view) {
		// Grid-mode refresh: it resets the offset and sets isRefresh so the next success replaces
		// mXlistViewList.
		isRefresh = true;
		start = 0;
		getListDataFromHttp();
	}


	@Override
	public void onFooterRefresh(PullToRefreshView view) {
		// Grid-mode load-more keeps start for the next page. It also resets the XListView pull
		// flags, as onRefresh does.
		isRefresh = false;
		mXListView.setPullLoadEnable(true);
		mXListView.setPullIsEnable(false);
		getListDataFromHttp();
	}


}
