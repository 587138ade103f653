/*
 * Implements a post-publishing screen. It collects a title, body text, up to four public photos
 * and one private photo, plus an optional hidden flag, tax number and remark, and sends them as
 * one request. Selected photos live in the shared Bimp.tempSelectBitmap list, which always ends
 * with an add-photo placeholder, and in Bimp.tempSelectBitmap2, which has no placeholder. Pressing
 * submit runs a chain: upPic on a worker thread, then mHandler collecting URLs, then upPic2 and
 * mHandler2 for the private image, then uploadPost. Each step starts the next only after its last
 * image URL has come back.
 */
package com.solteto.tianfengkezhan.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solteto.tianfengkezhan.R;
import com.solteto.tianfengkezhan.baseclass.BaseActivity;
import com.solteto.tianfengkezhan.data.FailDate;
import com.solteto.tianfengkezhan.data.HttpResult;
import com.solteto.tianfengkezhan.manager.HttpManager;
import com.solteto.tianfengkezhan.picture.Bimp;
import com.solteto.tianfengkezhan.picture.FileUtils;
import com.solteto.tianfengkezhan.picture.ImageItem;
import com.solteto.tianfengkezhan.picture.PublicWay;
import com.solteto.tianfengkezhan.picture.Res;
import com.solteto.tianfengkezhan.picture.SelectPicPopupWindowActivity;
import com.solteto.tianfengkezhan.util.CommonAdapter;
import com.solteto.tianfengkezhan.util.GetDataFronOss;
import com.solteto.tianfengkezhan.util.ImageMethod;
import com.solteto.tianfengkezhan.util.ImageUtils;
import com.solteto.tianfengkezhan.util.ScreenDMInfo;
import com.solteto.tianfengkezhan.util.Tools;
import com.solteto.tianfengkezhan.util.ViewHolder;
import com.solteto.tianfengkezhan.widget.MyDialog;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;

/**
 * 发布页
 *
 */
public class PostActivity extends BaseActivity implements View.OnClickListener, View.OnTouchListener {

	private View parentView;
	private TextView mTitleTv, yincang_btn;
	private EditText mPostingTv,  et_nsrsbh, et_ys_qs,et_title;
	/**
	 * Static so the static updataAdapter methods can refresh them without an instance; onDestroy
	 * nulls them, which is why those methods null-check.
	 */
	public static PostingImageAdapter mPostingImageAdapter;
	public static PostingImageAdapter2 m2PostingImageAdapter;
	private GridView mPostingImgGridView, imageView;
	private Resources mResource;
	private Bitmap mBitmap;
    //正常发图片
	private HashSet<String> mImageList = new HashSet<String>();
	//隐藏发图片
	private HashSet<String> mImageList2 = new HashSet<String>();

	private LinearLayout ll;
	private CheckBox check_is_hide;
	private Button sc_btn;
	/**
	 * Holds the single file URI passed to DragImageActivity when a private image is previewed.
	 */
	private ArrayList<String> mYuantuImageList = new ArrayList<String>();
	public static Bitmap bimap;
	private String cityCode = "";
	private String topicCode = "";
	/**
	 * Set just before opening the private-image picker so onActivityResult sends the result to the
	 * private list instead of the public one.
	 */
	private Boolean pickingPrivateImg = false;
	private String is_hide = "";
	private ImageView jiantou;
	/**
	 * Adds only a type extra; the topicCode and cityCode extras that onCreate reads must be added
	 * separately by callers that need them.
	 */
	public static void startPostActivity(Context context, String type) {
		Intent intent = new Intent(context, PostActivity.class);
		intent.putExtra("type", type);
		context.startActivity(intent);
	}

	/**
	 * Created on the main thread, so upload results posted from the worker threads are handled
	 * here on the UI thread, where views and toasts can be touched.
	 */
	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
				// 上传图片
				case 0:
					Bundle bundle = msg.getData();
					// The returned object key is appended to a fixed bucket prefix to form the
					// public URL that is sent in the imgs field.
					String imagepath = "http://img-bucket.example/"
							+ bundle.getString("imgurl");

					mImageList.add(imagepath);
					// Waits until every public image is uploaded; the minus one skips the
					// placeholder, so with 3 real photos (size 4) the chain continues on the third
					// URL. Private uploads follow only if a private photo exists.
					if (mImageList.size() == Bimp.tempSelectBitmap.size() - 1) {
						if (Bimp.tempSelectBitmap2.size() > 0) {
							upPic2();
						} else {
							uploadPost();
						}
					}
					break;
				case 1:
					Tools.dismissToast();
					// Reached through the delayed message from the publish listener; result code 8
					// tells the caller a post was published.
					Intent intent = getIntent();
					setResult(8, intent);
					PostActivity.this.finish();
					break;
				case 9:
					Tools.dismissProgress();
					Tools.showToastWithImg(mContext,
							mContext.getString(R.string.tucao_fial), R.drawable.tb_shiwang);
					// Both URL sets are emptied so that the next submit starts collecting from
					// zero.
					mImageList.clear();
					mImageList2.clear();
					break;
			}
			super.handleMessage(msg);
		}
	};
	/**
	 * Private-image counterpart of mHandler, fed only by upPic2; it does not go back to upPic
	 * because the public images are already done by then.
	 */
	private Handler mHandler2 = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
				// 上传图片
				case 0:
					Bundle bundle = msg.getData();
					String imagepath = "http://img-bucket.example/"
							+ bundle.getString("imgurl");

					mImageList2.add(imagepath);
					// Unlike mHandler there is no placeholder to subtract, so one private photo
					// triggers uploadPost on the first URL.
					if (mImageList2.size() == Bimp.tempSelectBitmap2.size()) {
						uploadPost();
					}
					break;
				case 1:
					Tools.dismissToast();
					Intent intent = getIntent();
					setResult(8, intent);
					PostActivity.this.finish();
					break;
				case 9:
					Tools.dismissProgress();
					Tools.showToastWithImg(mContext,
							mContext.getString(R.string.tucao_fial), R.drawable.tb_shiwang);
					mImageList.clear();
					mImageList2.clear();
					break;
			}
			super.handleMessage(msg);
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		parentView = getLayoutInflater().inflate(R.layout.activity_posting_v2, null);
		setContentView(parentView);
		// Caps the public photos at 4; ImageClicked and onActivityResult both compare against this
		// number.
		PublicWay.setNum(4);
		// The public list is shared static state, so it is emptied before the placeholder is added
		// and always starts as placeholder-only.
		Bimp.tempSelectBitmap.clear();

		Res.init(this);
		mResource = mContext.getResources();
		mBitmap = BitmapFactory.decodeResource(mResource,
				R.drawable.btn_tianjiazhaopian);
		// The add-photo button is stored as a real list item at the end; every index check against
		// size minus one relies on it staying last.
		ImageItem image = new ImageItem();
		image.setBitmap(mBitmap);
		Bimp.tempSelectBitmap.add(image);

		initView();
		Intent intent = getIntent();
		topicCode = intent.getStringExtra("topicCode");
		cityCode = intent.getStringExtra("cityCode");
		yincang_btn=(TextView)findViewById(R.id.yincang_btn);
	}

	@Override
	public void onResume() {
		super.onResume();
		updataAdapter();
		updataAdapter2();
		// onResume runs after onActivityResult, so this is the final word on the add-private
		// button: it is hidden while one private photo exists.
		if (Bimp.tempSelectBitmap2.size() >= 1) {
			sc_btn.setVisibility(View.GONE);
		} else {
			sc_btn.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * 初始化
	 */
	public void initView() {
		mTitleTv = (TextView) findViewById(R.id.titlename_txt);
		mPostingTv = (EditText) findViewById(R.id.post_content);
		// See onTouch: lets the body text scroll inside its scrolling parent.
		mPostingTv.setOnTouchListener(this);
		mPostingImgGridView = (GridView) findViewById(R.id.post_grid);
		TextView mFinishTxt = (TextView) findViewById(R.id.partake_btn);
		mFinishTxt.setVisibility(View.VISIBLE);
		mTitleTv.setText(mResource.getString(R.string.tucao));
		mFinishTxt.setOnClickListener(this);
		// The adapter is given the same shared list that its getCount and getItem read, so changes
		// made elsewhere show up after notifyDataSetChanged.
		mPostingImageAdapter = new PostingImageAdapter(mContext, Bimp.tempSelectBitmap, R.layout.activity_add_geidview_img);

		mPostingImgGridView.setAdapter(mPostingImageAdapter);
		ll = (LinearLayout) findViewById(R.id.ll2);

		RelativeLayout re_yincang = (RelativeLayout) findViewById(R.id.re_yincang);
		re_yincang.setOnClickListener(this);
		sc_btn = (Button) findViewById(R.id.sc_btn);

		// Position 5 is a sentinel that ImageClicked reads as open the private picker; it never
		// equals a public placeholder index, which is at most 4.
		sc_btn.setOnClickListener(new ImageClicked(5));
		// 隐藏图片
		imageView = (GridView) findViewById(R.id.iv_cwbx_show);
		// The grid cell size is derived from imageView, so imageView must be assigned before this
		// constructor runs.
		m2PostingImageAdapter = new PostingImageAdapter2(mContext, Bimp.tempSelectBitmap2, R.layout.activity_add_geidview_img);
		imageView.setAdapter(m2PostingImageAdapter);

		check_is_hide = (CheckBox) findViewById(R.id.check_is_hide);// 是否隐藏

		et_nsrsbh = (EditText) findViewById(R.id.et_nsrsbh); // 公司税号
         et_ys_qs = (EditText) findViewById(R.id.et_ys_qs); // 被隐藏的评论
		 et_title = (EditText) findViewById(R.id.post_title);
		jiantou=(ImageView)findViewById(R.id.jiantou);

	}

	public void upPic() {
		new Thread(new Runnable() {
			@Override
			public void run() {

				// Stops one short of the end so the placeholder bitmap is never uploaded.
				for (int i = 0; i < Bimp.tempSelectBitmap.size()-1; i++) {
					Bitmap img = Bimp.tempSelectBitmap.get(i).getBitmap();

					// Compresses at quality 50 before the bytes are uploaded; each image is sent
					// by its own GetDataFronOss call, and results come back on mHandler.
					img = ImageMethod.compressImage(img, 50);

					String str = Tools.getImgFile(Bimp.tempSelectBitmap.get(i)
							.getImagePath());
					new GetDataFronOss().show(ImageMethod.getBitmapByte(img),
							mHandler, str);
				}
			}
		}).start();

	}

	public void upPic2() {
		new Thread(new Runnable() {
			@Override
			public void run() {

				// Iterates the whole private list because it carries no placeholder.
				for (int i = 0; i < Bimp.tempSelectBitmap2.size(); i++) {
					Bitmap img = Bimp.tempSelectBitmap2.get(i).getBitmap();

					img = ImageMethod.compressImage(img, 50);

					String str = Tools.getImgFile(Bimp.tempSelectBitmap2.get(i)
							.getImagePath());
					new GetDataFronOss().show(ImageMethod.getBitmapByte(img),
							mHandler2, str);
				}

			}
		}).start();

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.partake_btn:
				Tools.dismissToast();
				// Clearing here makes each submit re-upload every selected photo, so the counts in
				// the handlers start from zero.
				mImageList.clear();
				mImageList2.clear();
				// A size above 1 means at least one real public photo besides the placeholder.
				// With no public photos the chain skips straight to the private upload or to
				// publishing.
				if (Bimp.tempSelectBitmap.size() > 1) {
					Tools.showProgress(mContext,
							mContext.getString(R.string.update_img));
					upPic();
				} else if (Bimp.tempSelectBitmap2.size() > 0) {
					upPic2();
				} else {
					uploadPost();
				}
				break;
			case R.id.re_yincang:
				// Toggles the hidden-content section and swaps the arrow icon and label to match.
				if (ll.isShown()) {
					ll.setVisibility(View.GONE);
					jiantou.setImageResource(R.drawable.xiangxia);
					yincang_btn.setText("展开隐藏内容");

				} else {
					ll.setVisibility(View.VISIBLE);
					jiantou.setImageResource(R.drawable.xiangshang);
					yincang_btn.setText("收起隐藏内容");
				}
				break;
			default:
				break;
		}
	}

	/**
	 * 发布内容
	 */
	private void uploadPost() {
		// Dismisses any upload progress first, since this is also reached at the end of the image
		// upload chain.
		Tools.dismissProgress();
		// Title is required; whitespace-only counts as empty. The body may be empty but not longer
		// than 800 characters, so 801 is rejected.
		if (TextUtils.isEmpty(et_title.getText().toString().trim())) {
			Tools.showCenterToast(mContext,
					mContext.getString(R.string.post_content));
			return;
		}
		if (mPostingTv.getText().toString().length() > 800) {
			Tools.showCenterToast(mContext, mContext
					.getString(R.string.post_content_too_more, "800"));
			return;
		} else {
			Tools.showProgress(mContext, mContext
					.getString(R.string.update_post));
			RequestParams params = new RequestParams();
			params.put("content", mPostingTv.getText().toString());
			params.put("imgs", getImageStr2(mImageList));
			params.put("memberId",
					mSharePreference.getString("id", ""));
			params.put("flDm", topicCode);
			params.put("cityDm", cityCode);

			// publicFlag is 1 when the hide checkbox is ticked, else 0.
			if (check_is_hide.isChecked()) {
				is_hide = "1";
			} else {
				is_hide = "0";
			}
			params.put("publicFlag", is_hide); //0 公开 1 隐藏
			params.put("nsrsh", et_nsrsbh.getText().toString().trim());
			params.put("remark", et_ys_qs.getText().toString().trim());
			// The URL sets are joined in HashSet iteration order, which need not match upload or
			// display order.
			params.put("privateImgs", getImageStr2(mImageList2));
			params.put("title", et_title.getText().toString().trim());
			// Request key 1 is what the listener switches on to recognise this publish call.
			httpMager.getMetd(mContext, "http://api.postservice.example:8080/tfkz/appApi/post/publish", params,
					listener, 1);

		}

	}

	private HttpManager.HttpResponseListener listener = new HttpManager.HttpResponseListener() {

		@Override
		public void httpSuccessListener(String response, int key) {
			Tools.dismissProgress();
			if (response != null) {
				HttpResult httpResult = Tools.getJsonParseObject(response,
						HttpResult.class);
				if (httpResult != null && httpResult.isSuccess()) {
					switch (key) {
						case 1:
							Tools.showToastWithImg(mContext,
									mContext.getString(R.string.tucao_suc), R.drawable.tb_gaoxin);
							// Finishing is delayed one second so the success toast is seen before
							// mHandler's case 1 closes the screen.
							mHandler.sendEmptyMessageDelayed(1, 1000);
							break;
						default:
							break;
					}
				} else {
					// A not-logged-in result prompts a sign-in dialog; other failures show the
					// server message only for retcode -24 and a generic failure toast otherwise.
					if (httpResult != null && httpResult.isNotLogin()) {
						MyDialog
								.goLoginDialog(
										mContext,
										mContext.getString(R.string.please_signin_angin),
										mContext.getString(R.string.confirm));
					} else {
						FailDate failDate = Tools.getJsonParseObject(response,
								FailDate.class);
						if (failDate != null && "-24".equals(failDate.getRetcode())) {
							Tools.showToastWithImg(mContext, failDate.getRetmsg(), R.drawable.tb_shiwang);
						}else {
							Tools.showToastWithImg(mContext, mContext.getString(R.string.tucao_fial), R.drawable.tb_shiwang);
						}

						// Uploaded URLs are discarded so a retry uploads the images again.
						mImageList.clear();
						mImageList2.clear();
					}

				}
			}
		}

		@Override
		public void httpFalseListener(String response, int key) {
			Tools.dismissProgress();
			Tools.showCenterToast(mContext,
					getString(R.string.request_false_msg));

		}

		@Override
		public void httpNoNetListener(int key) {
			Tools.dismissProgress();
			Tools.showCenterToast(mContext,
					getString(R.string.net_fault_text));

		}

	};


	/**
	 * Both pickers use request code 7; the bz extra, 0 here and 5 in the private variant, is what
	 * the picker activity receives to tell them apart, while this activity uses pickingPrivateImg.
	 */
	public void showSelectPicDialog() {
		Intent intent = new Intent(PostActivity.this,
				SelectPicPopupWindowActivity.class);
		intent.putExtra("index", 9);
		intent.putExtra("bz", 0);
		startActivityForResult(intent, 7);

	}

	public void showSelectPicDialog2() {
		Intent intent = new Intent(PostActivity.this,
				SelectPicPopupWindowActivity.class);
		intent.putExtra("index", 9);
		intent.putExtra("bz", 5);
		startActivityForResult(intent, 7);

	}

	/**
	 * 更新数据源
	 */
	public static void updataAdapter() {
		// Null-checked because the adapters are nulled in onDestroy and these methods are static.
		if (null != mPostingImageAdapter) {

			mPostingImageAdapter.notifyDataSetChanged();
		}
	}

	public static void updataAdapter2() {
		if (null != m2PostingImageAdapter) {

			m2PostingImageAdapter.notifyDataSetChanged();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Checked before requestCode because both pickers share request code 7.
		if (pickingPrivateImg) {
			if (data == null) {
				// The picker grid is shown even on cancel; onResume then recalculates the button's
				// visibility.
				sc_btn.setVisibility(View.GONE);
				imageView.setVisibility(View.VISIBLE);
				pickingPrivateImg = false;
				return;
			} else {
				sc_btn.setVisibility(View.GONE);
				imageView.setVisibility(View.VISIBLE);
				// A new private photo is appended only while at most one is already present.
				if (Bimp.tempSelectBitmap2.size() <= 1) {
					// Millisecond time is used as the saved file name so each saved picture gets
					// its own name.
					String name = String.valueOf(System.currentTimeMillis());

					Bitmap bitmap = ImageUtils.tryGetBitmap(
							data.getStringExtra("path"), 360, 460800);

					String bititem = FileUtils.saveBitmap(bitmap, name);
					ImageItem image = new ImageItem();
					image.setBitmap(bitmap);
					image.setImagePath(bititem);

					// Appends at the end because the private list has no placeholder to keep last.
					Bimp.tempSelectBitmap2.add(
							Bimp.tempSelectBitmap2.size(), image);
					m2PostingImageAdapter.notifyDataSetChanged();
					pickingPrivateImg = false;
				}
			}
		} else {
			if (data == null) {
				return;
			}

			if (requestCode == 7) {
				// With the placeholder counted, a size of 4 or less means fewer than 4 real
				// photos. For example, at size 4 (3 photos) one more is allowed, and the size then
				// becomes 5.
				if (Bimp.tempSelectBitmap.size() <= PublicWay.num) {
					String name = String.valueOf(System.currentTimeMillis());

					Bitmap bitmap = ImageUtils.tryGetBitmap(
							data.getStringExtra("path"), 360, 460800);

					String bititem = FileUtils.saveBitmap(bitmap, name);
					ImageItem image = new ImageItem();
					image.setBitmap(bitmap);
					image.setImagePath(bititem);

					// Inserts before the placeholder: from size 1 the photo goes to index 0 and
					// the placeholder moves to index 1.
					Bimp.tempSelectBitmap.add(
							Bimp.tempSelectBitmap.size() - 1, image);
					mPostingImageAdapter.notifyDataSetChanged();
				}

			}
		}
	}

	/**
	 * 用","分割字符串
	 */
	public String getImageStr(List<String> list) {
		// Joins with commas and no trailing comma, so ["a","b"] gives "a,b" and an empty list
		// gives "".
		String str = "";
		for (int i = 0; i < list.size(); i++) {
			if (i == list.size() - 1) {
				str += list.get(i);
			} else {
				str += list.get(i) + ",";
			}
		}
		return str;
	}

	/**
	 * Set version of getImageStr: a comma is added only before the second and later elements, and
	 * an empty set gives "".
	 */
	public String getImageStr2(HashSet<String> list) {
		String str = "";
		for (Iterator iter = list.iterator(); iter.hasNext();) {
			Object element = iter.next();
			if (str.length() > 0){
				str += "," + element.toString();
			}
			else{
				str = element.toString();
			}
		}
		return str;
	}

	/**
	 * Chooses an action from the position it was built with. allowPreview 0 turns off the preview
	 * branch, so tapping a public thumbnail does nothing unless it is the placeholder.
	 */
	class ImageClicked implements View.OnClickListener {

		private int position;
		private int allowPreview = 1;

		public ImageClicked(int position) {
			this.position = position;
		}
		
		public ImageClicked(int position,int allowPreview) {
			this.position = position;
			this.allowPreview = allowPreview;
		}

		@Override
		public void onClick(View v) {

			// When 4 photos fill the list (size 5), the placeholder sits at index 4, so tapping it
			// shows the limit toast instead of opening the picker.
			if (position == PublicWay.num) {
				Tools.showCenterToast(mContext, "一次最多可以上传4张图片");
			} else if (position == Bimp.tempSelectBitmap.size() - 1) {
				showSelectPicDialog();
			} else if (position == 5) {
				pickingPrivateImg = true;
				showSelectPicDialog2();
			} else if( allowPreview == 1 ){
				if (Bimp.tempSelectBitmap2.size() > 0) {
					Intent intent = new Intent(mContext,
							DragImageActivity.class);
					// The list is rebuilt on every tap, and is also cleared on private delete
					// and in onDestroy.
					mYuantuImageList.clear();
					mYuantuImageList.add("file://"
							+ Bimp.tempSelectBitmap2.get(0).getImagePath());
					intent.putStringArrayListExtra("imgList", mYuantuImageList);
					intent.putExtra("selectPosition", "0");
					mContext.startActivity(intent);
				}
			}
		}

	}

	/**
	 * Draws the public grid; the last cell is the placeholder and gets no delete button.
	 */
	class PostingImageAdapter extends CommonAdapter<ImageItem> {
		int width = 0;
		int height;

		public PostingImageAdapter(Context context, List<ImageItem> mDatas,
								   int layoutId) {
			super(context, mDatas, layoutId);

			// Computes a cell width from the grid's padding and fading edge length; it is used for
			// both sides, so cells are square.
			width = ScreenDMInfo.getWidth(
					mPostingImgGridView.getPaddingLeft(),
					mPostingImgGridView.getPaddingRight(),
					mPostingImgGridView.getHorizontalFadingEdgeLength());

		}

		@Override
		public int getCount() {
			return Bimp.tempSelectBitmap.size();
		}

		@Override
		public ImageItem getItem(int position) {
			return Bimp.tempSelectBitmap.get(position);
		}

		@Override
		public void convert(ViewHolder holder, ImageItem item, int position) {
			if (position == Bimp.tempSelectBitmap.size() - 1) {
				holder.getConverView().findViewById(R.id.del_img)
						.setVisibility(View.GONE);
			} else {
				holder.getConverView().findViewById(R.id.del_img)
						.setVisibility(View.VISIBLE);
			}
			holder.setViewSize(R.id.post_image, width, width);

			holder.setImageBitmap(R.id.post_image, item.getBitmap());
			// Built with allowPreview 0, so only the placeholder's position triggers an action
			// through ImageClicked.
			holder.getConverView().findViewById(R.id.post_image)
					.setOnClickListener(new ImageClicked(position,0));

			holder.getConverView().findViewById(R.id.del_img)
					.setOnClickListener(new DelBtnClicked(position));

		}
	}

	/**
	 * Draws the private grid from tempSelectBitmap2 with the same square sizing as the public
	 * grid.
	 */
	class PostingImageAdapter2 extends CommonAdapter<ImageItem> {
		int width = 0;
		int height;

		public PostingImageAdapter2(Context context, List<ImageItem> mDatas,
									int layoutId) {
			super(context, mDatas, layoutId);

			width = ScreenDMInfo.getWidth(imageView.getPaddingLeft(),
					imageView.getPaddingRight(),
					imageView.getHorizontalFadingEdgeLength());

		}

		@Override
		public int getCount() {
			return Bimp.tempSelectBitmap2.size();
		}

		@Override
		public ImageItem getItem(int position) {
			return Bimp.tempSelectBitmap2.get(position);
		}

		@Override
		public void convert(ViewHolder holder, ImageItem item, int position) {
			// Positions run from 0 to size minus one, so the delete button is made visible on
			// every private thumbnail.
			if (position == Bimp.tempSelectBitmap2.size()) {
				holder.getConverView().findViewById(R.id.del_img)
						.setVisibility(View.GONE);
			} else {
				holder.getConverView().findViewById(R.id.del_img)
						.setVisibility(View.VISIBLE);
			}
			holder.setViewSize(R.id.post_image, width, width);

			holder.setImageBitmap(R.id.post_image, item.getBitmap());
			holder.getConverView().findViewById(R.id.post_image)
					.setOnClickListener(new ImageClicked(7));

			holder.getConverView().findViewById(R.id.del_img)
					.setOnClickListener(new DelBtnClicked2(position));

		}
	}

	@Override
	protected void onDestroy() {
		// The photo lists are static and shared, so they are emptied when the screen is destroyed.
		// Within this class the private list is otherwise emptied only by deletes, because
		// onCreate clears only the public list.
		Bimp.tempSelectBitmap2.clear();
		Bimp.tempSelectBitmap.clear();
		mYuantuImageList.clear();
		mPostingImageAdapter = null;
		m2PostingImageAdapter = null;
		super.onDestroy();
	}

	class DelBtnClicked implements View.OnClickListener {
		private int position;

		public DelBtnClicked(int position) {
			this.position = position;
		}

		@Override
		public void onClick(View v) {
			// The position was captured when the cell was bound; notifyDataSetChanged rebinds
			// every cell, so later deletes use updated indices.
			Bimp.tempSelectBitmap.remove(position);
			mPostingImageAdapter.notifyDataSetChanged();
		}
		
	}

	class DelBtnClicked2 implements View.OnClickListener {
		private int position;

		public DelBtnClicked2(int position) {
			this.position = position;
		}

		@Override
		public void onClick(View v) {
			// Removing the only private photo also drops its preview URI and shows the add-private
			// button again.
			Bimp.tempSelectBitmap2.remove(position);
			mYuantuImageList.clear();
			m2PostingImageAdapter.notifyDataSetChanged();
			sc_btn.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		if ( v.getId() == R.id.post_content ){
			// While the body text is touched, the parent may not take over the gesture, so the
			// text field can scroll its own content; the lift releases this.
			v.getParent().requestDisallowInterceptTouchEvent(true);  
            switch (event.getAction()&MotionEvent.ACTION_MASK){  
            case MotionEvent.ACTION_UP:  
                v.getParent().requestDisallowInterceptTouchEvent(false);  
                break;  
            }  
		}  
		// Returning false leaves the event to the EditText's own handling such as cursor placement
		// and scrolling.
		return false;
	}
}
