/*
 * Screen for writing an expert question with a title, a body and two image sets, then publishing
 * it. Public photos live in the shared static list Bimp.tempSelectBitmap, which is kept ending
 * with an add-photo placeholder item, and private photos in Bimp.tempSelectBitmap2, which has no
 * placeholder; two grid adapters draw these lists and onActivityResult fills them from the picker.
 * Publishing is a chain: onClick starts upPic, each finished upload reports to mHandler, the last
 * one starts upPic2 whose uploads report to mHandler2, and the last of those calls uploadPost,
 * which sends the form to listener as task 1. A successful reply queues message 1, which returns
 * result code 8 and closes the screen.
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
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solteto.tianfengkezhan.R;
import com.solteto.tianfengkezhan.baseclass.BaseActivity;
import com.solteto.tianfengkezhan.data.FailDate;
import com.solteto.tianfengkezhan.data.HttpResult;
import com.solteto.tianfengkezhan.manager.HttpManager;
import com.solteto.tianfengkezhan.manager.SharePreferenceManager;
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
 * Description: 撰写专家咨询问题
 */
public class PostActivityV4Zjzx extends BaseActivity implements
		View.OnClickListener, View.OnTouchListener {
	private View parentView;
	private Resources mResource;
	private TextView mTitleTv;
	private EditText et_title;
	private EditText mPostingTv;
	private ImageView jiantou;
	private GridView mPostingImgGridView;
	private Button sc_btn;
	// 等比缩放对象gridview
	private GridView imageView;
	private LinearLayout ll;
	// 上传图片的集合
	private HashSet<String> mImageList = new HashSet<String>();
	/**
	 * Collects the URLs of uploaded private images, filled by mHandler2 and sent as privateImgs;
	 * emptied before each publish attempt and after a failure.
	 */
	private HashSet<String> mImageList2 = new HashSet<String>();
	/**
	 * Add-photo icon used as the bitmap of the placeholder item that stays last in
	 * Bimp.tempSelectBitmap.
	 */
	private Bitmap mBitmap;
    // 进入大图页面的List
	private ArrayList<String> mYuantuImageList = new ArrayList<String>();
    public static Bitmap bimap;
	/**
	 * Held in static fields so updataAdapter and updataAdapter2 can refresh the grids without an
	 * activity instance; both are set in initView and nulled in onDestroy.
	 */
	public static PostingImageAdapter mPostingImageAdapter;
	public static PostingImageAdapter2 m2PostingImageAdapter;
	/**
	 * True while the private-image picker is open; onActivityResult uses it, not the request code,
	 * to tell the two pickers apart, since both are started with request code 7.
	 */
	private Boolean bz = false;
	

	/**
	 * Opens this screen only for a logged-in user, as judged by Tools.isLogin on the stored
	 * preferences; otherwise the login screen opens instead.
	 */
	public static void startPostActivity(Context context) {
		SharePreferenceManager mSharePreference = new SharePreferenceManager(
				context);
		boolean islogin = Tools.isLogin(mSharePreference);
		Intent intent = null;
		if (islogin) {
			intent = new Intent(context, PostActivityV4Zjzx.class);
		} else {
			intent = new Intent(context, LoginActivity.class);
		}
		context.startActivity(intent);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		parentView = getLayoutInflater().inflate(
				R.layout.activity_posting_v4_zjzx, null);
		setContentView(parentView);

		// Passes the image limit 4 to PublicWay; ImageClicked and onActivityResult compare
		// positions and sizes against PublicWay.num.
		PublicWay.setNum(4);
		// The shared list may still hold images from an earlier screen, so it is emptied before
		// the placeholder is added as its only and last item.
		Bimp.tempSelectBitmap.clear();
		Res.init(this);

		mResource = mContext.getResources();
		mBitmap = BitmapFactory.decodeResource(mResource,
				R.drawable.btn_tianjiazhaopian);
		ImageItem addImg = new ImageItem();
		addImg.setBitmap(mBitmap);
		Bimp.tempSelectBitmap.add(addImg);
		initView();
	}

	@Override
	public void onResume() {
		// Other screens may have changed the shared lists while this one was paused, so both grids
		// are rebound, and the add-private-image button hides once one private image exists.
		super.onResume();
		updataAdapter();
		updataAdapter2();
		if (Bimp.tempSelectBitmap2.size() >= 1) {
			sc_btn.setVisibility(View.GONE);
		} else {
			sc_btn.setVisibility(View.VISIBLE);
		}

	}

	// 初始化界面
	public void initView() {
		// 初始化标题
		mTitleTv = (TextView) findViewById(R.id.titlename_txt);
		mPostingTv = (EditText) findViewById(R.id.post_content);
		mPostingTv.setOnTouchListener(this);
		// The grids must be found before their adapters are built, because the adapter
		// constructors read the grid padding to size the cells.
		mPostingImgGridView = (GridView) findViewById(R.id.post_grid);
		Button el = (Button) findViewById(R.id.sc_btn_post);
		el.setOnClickListener(this);

		mTitleTv.setText(mResource.getString(R.string.tucao));
		TextView partake_btn = (TextView) findViewById(R.id.partake_btn);
		partake_btn.setOnClickListener(this);
		mPostingImageAdapter = new PostingImageAdapter(mContext,
				Bimp.tempSelectBitmap, R.layout.activity_add_geidview_img);
		mPostingImgGridView.setAdapter(mPostingImageAdapter);
		ll = (LinearLayout) findViewById(R.id.ll2);
		sc_btn = (Button) findViewById(R.id.sc_btn);
		//添加一张
		sc_btn.setOnClickListener(new ImageClicked(5));
		imageView = (GridView) findViewById(R.id.iv_cwbx_show);
		m2PostingImageAdapter = new PostingImageAdapter2(mContext,
				Bimp.tempSelectBitmap2, R.layout.activity_add_geidview_img);
		imageView.setAdapter(m2PostingImageAdapter);
		et_title = (EditText) findViewById(R.id.post_title);
		jiantou = (ImageView) findViewById(R.id.jiantou);

	}

	/**
	 * 上传图片
	 */
	public void upPic() {
		Runnable uploadImageRunnable = new Runnable() {
			@Override
			public void run() {
				// The bound size() - 1 skips the trailing placeholder, so only real photos are
				// uploaded.
				for (int i = 0; i < Bimp.tempSelectBitmap.size() - 1; i++) {
					Bitmap bitmap = ImageMethod.compressImage(
							Bimp.tempSelectBitmap.get(i).getBitmap(), 50);
					String iamgeName = Tools
							.getImgFile(Bimp.tempSelectBitmap.get(i)
									.getImagePath());
					// Each upload reports back through mHandler, where message 0 carries the
					// stored name under "imgurl" and message 9 leads to the failure toast.
					new GetDataFronOss().show(ImageMethod
							.getBitmapByte(bitmap), mHandler, iamgeName);
				}
			}
		};
		new Thread(uploadImageRunnable).start();
	}

	/**
	 * 上传图片02
	 */
	public void upPic2() {
		Runnable uploadImageRunnable = new Runnable() {
			@Override
			public void run() {
				// This list has no placeholder, so every item is uploaded; results go to
				// mHandler2.
				for (int i = 0; i < Bimp.tempSelectBitmap2.size(); i++) {
					Bitmap bitmap = ImageMethod.compressImage(
							Bimp.tempSelectBitmap2.get(i).getBitmap(), 50);
					String iamgeName = Tools
							.getImgFile(Bimp.tempSelectBitmap2.get(i)
									.getImagePath());
					new GetDataFronOss().show(ImageMethod
							.getBitmapByte(bitmap), mHandler2, iamgeName);
				}
			}
		};
		new Thread(uploadImageRunnable).start();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.sc_btn_post:
			Tools.dismissToast();
			// Both URL sets are emptied so a retry after a failure does not mix in URLs from the
			// earlier attempt.
			mImageList.clear();
			mImageList2.clear();
			// size() > 1 means at least one real public photo besides the placeholder; with none,
			// private photos are uploaded directly, and with neither the form is sent at once.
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
		default:
			break;
		}
	}

	/**
	 * Guards uploadPost against a second publish while one is in flight; reset when validation
	 * fails and by listener for task 1.
	 */
	private boolean isUpload = false;
	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				String img = "http://image-bucket.example/"
						+ msg.getData().getString("imgurl");
				mImageList.add(img);
				// Moves on once one URL per real photo has arrived: with 3 photos the list size is
				// 4, so the third URL triggers the next stage.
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
				Intent intent = PostActivityV4Zjzx.this.getIntent();
				// Result code 8 goes back to the caller, then the screen closes.
				setResult(8, intent);
				finish();
				break;
			case 9:
				Tools.dismissProgress();
				Tools.showToastWithImg(mContext,
						mContext.getString(R.string.tucao_fial),
						R.drawable.tb_shiwang);
				// Collected URLs are dropped so the next attempt starts from an empty set.
				mImageList.clear();
				mImageList2.clear();
				break;
			}
			super.handleMessage(msg);
		};

	};
	@SuppressLint("HandlerLeak")
	private Handler mHandler2 = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				String img2 = "http://image-bucket.example/"
						+ msg.getData().getString("imgurl");
				mImageList2.add(img2);
				// Compared with the full size here because this list has no placeholder.
				if (mImageList2.size() == Bimp.tempSelectBitmap2.size()) {
					uploadPost();
				}
				break;
			case 1:
				Tools.dismissToast();
				Intent intent = PostActivityV4Zjzx.this.getIntent();
				setResult(8, intent);
				finish();
				break;
			case 9:
				Tools.dismissProgress();
				Tools.showToastWithImg(mContext,
						mContext.getString(R.string.tucao_fial),
						R.drawable.tb_shiwang);
				mImageList.clear();
				mImageList2.clear();
				break;
			}
			super.handleMessage(msg);
		};

	};

	/** 发表专家咨询 */
	private void uploadPost() {
		// A repeat call while a publish is pending only shows a toast and sends nothing.
		if(isUpload){
			Tools.showCenterToast(mContext, "帖子正在上传中。。。");
			return;
		}
		isUpload =true;

		// Closes the image-upload progress before validation, so a failed check leaves no spinner
		// showing.
		Tools.dismissProgress();
		String postTitle = et_title.getText().toString().trim();
		if (TextUtils.isEmpty(postTitle)) {
			isUpload = false;
			Tools.showCenterToast(mContext,
					mContext.getString(R.string.post_content));
			return;
		}
		// The body may be empty, but more than 800 characters is rejected; the title is trimmed
		// while the body is sent as typed.
		if (mPostingTv.getText().toString().length() > 800) {
			isUpload = false;
			Tools.showCenterToast(mContext, mContext.getString(
					R.string.post_content_too_more, "800"));
			return;
		}
		Tools.showProgress(mContext, mContext.getString(R.string.update_post));
		RequestParams params = new RequestParams();
		params.put("title", et_title.getText().toString().trim());
		params.put("content", mPostingTv.getText().toString());
		// Both image sets are sent as comma-joined strings, empty when no photos of that kind were
		// chosen.
		params.put("imgs", getImageStr2(mImageList));
		params.put("privateImgs", getImageStr2(mImageList2));
		params.put("memberId", mSharePreference.getString("id", ""));
		params.put("publicFlag", "0");
		params.put("updStatus", "1");
		// Task id 1 lets listener tell this request apart and reset isUpload.
		httpMager
				.getMetd(
						mContext,
						"http://api.app-host.example:8080/tfkz/appApi/onlinetax/expert_publish",
						params,
						listener, 1);
	}

	/** 显示选择弹出框 */
	public void showSelectPicDialog() {
		Intent intent = new Intent(PostActivityV4Zjzx.this,
				SelectPicPopupWindowActivity.class);
		intent.putExtra("index", 9);
		intent.putExtra("bz", 0);
		startActivityForResult(intent, 7);
	}

	/** 显示选择弹出框2 */
	public void showSelectPicDialog2() {
		Intent intent = new Intent(PostActivityV4Zjzx.this,
				SelectPicPopupWindowActivity.class);
		intent.putExtra("index", 9);
		intent.putExtra("bz", 5);
		startActivityForResult(intent, 7);
	}

	private HttpManager.HttpResponseListener listener = new HttpManager.HttpResponseListener() {

		@Override
		public void httpSuccessListener(String msgObj, int task) {
			// Only task 1 is the publish request; for it the guard is reset whatever the result,
			// and the title is cleared on success.
			if(task==1){
				isUpload = false;
			}

			Tools.dismissProgress();
			// A null body only closes the progress; no message is shown.
			if (msgObj != null) {
				HttpResult mHttpResult = Tools.getJsonParseObject(msgObj,
						HttpResult.class);
				if (mHttpResult != null && mHttpResult.isSuccess()) {
					if (task == 1) {
						et_title.setText("");
						Tools.showToastWithImg(mContext,
								mContext.getString(R.string.tucao_suc),R.drawable.tb_gaoxin);
						// Waits 1000 ms so the success toast is seen before message 1 closes the
						// screen.
						mHandler.sendEmptyMessageDelayed(1, 1000);
					}
				} else {
					// 用户没有登录
					if (mHttpResult != null && mHttpResult.isNotLogin()) {
						MyDialog.goLoginDialog(mContext,
								mContext.getString(R.string.please_signin_angin),
								mContext.getString(R.string.confirm));
					} else {
						FailDate fd = Tools.getJsonParseObject(
								msgObj, FailDate.class);
						// Error code -24 shows the server's own message; any other failure shows
						// the generic failure text.
						if (fd != null && "-24".equals(fd.getRetcode())) {
							Tools.showToastWithImg(mContext, fd.getRetmsg(),R.drawable.tb_shiwang);
						} else {
							Tools.showToastWithImg(mContext,
									mContext.getString(R.string.tucao_fial),R.drawable.tb_shiwang);
						}
						// Clearing the URL sets makes the next tap on publish re-upload every
						// photo.
						mImageList.clear();
						mImageList2.clear();
					}
				}
			}
		}

		@Override
		public void httpFalseListener(String msgObj, int task) {
			if(task==1){
				isUpload = false;
			}

			Tools.dismissProgress();
			Tools.showCenterToast(mContext,
					getString(R.string.request_false_msg));
		}

		@Override
		public void httpNoNetListener(int task) {
			if(task==1){
				isUpload = false;
			}
			Tools.dismissProgress();
			Tools.showCenterToast(mContext,
					getString(R.string.net_fault_text));
		}
	};

	// 等比缩放图片
	class PostingImageAdapter2 extends CommonAdapter<ImageItem> {
		/**
		 * Cell side in pixels, computed once from the grid padding and fading edge and used for
		 * both width and height, so images show square.
		 */
		int w = 0;
		int h;

		public PostingImageAdapter2(Context context, List<ImageItem> dataList,
				int itemLayoutResId) {
			super(context, dataList, itemLayoutResId);
			int paddingLeftPx = imageView.getPaddingLeft();
			int paddingRightPx = imageView.getPaddingRight();
			int fadingEdgePx = imageView.getHorizontalFadingEdgeLength();
			w = ScreenDMInfo.getWidth(paddingLeftPx, paddingRightPx,
					fadingEdgePx);
		}

		/**
		 * Count and items come from the shared static list rather than the list handed to the
		 * constructor, so changes made elsewhere show after notifyDataSetChanged.
		 */
		public int getCount() {
			return Bimp.tempSelectBitmap2.size();
		}

		@Override
		public ImageItem getItem(int position) {
			return Bimp.tempSelectBitmap2.get(position);
		}

		@Override
		public void convert(ViewHolder holder, ImageItem item, int position) {
			if (position == Bimp.tempSelectBitmap2.size()) {
				holder.getConverView().findViewById(R.id.del_img)
						.setVisibility(View.GONE);
			} else {
				holder.getConverView().findViewById(R.id.del_img)
						.setVisibility(View.VISIBLE);
			}

			holder.setViewSize(R.id.post_image, w, w);
			holder.setImageBitmap(R.id.post_image, item.getBitmap());

			// Tapping a private image goes through ImageClicked with code 7, which opens the
			// full-size preview of the first private image.
			holder.getConverView().findViewById(R.id.post_image)
					.setOnClickListener(new ImageClicked(7));
			// The index is fixed at bind time; after a delete, notifyDataSetChanged rebinds so the
			// indices match the list again.
			holder.getConverView().findViewById(R.id.del_img)
					.setOnClickListener(new DelBtnClicked2(position));
		}
	}

	// 等比缩放图片
	class PostingImageAdapter extends CommonAdapter<ImageItem> {
		int w = 0;
		int h;

		public PostingImageAdapter(Context context, List<ImageItem> dataList,
				int itemLayoutResId) {
			super(context, dataList, itemLayoutResId);
			int paddingLeftPx = mPostingImgGridView.getPaddingLeft();
			int paddingRightPx = mPostingImgGridView.getPaddingRight();
			int fadingEdgePx = mPostingImgGridView
					.getHorizontalFadingEdgeLength();
			w = ScreenDMInfo.getWidth(paddingLeftPx, paddingRightPx,
					fadingEdgePx);
		}

		public int getCount() {
			return Bimp.tempSelectBitmap.size();
		}

		@Override
		public ImageItem getItem(int position) {
			return Bimp.tempSelectBitmap.get(position);
		}

		@Override
		public void convert(ViewHolder holder, ImageItem item, int position) {
			// The last cell is the add placeholder, so it gets no delete button.
			if (position == Bimp.tempSelectBitmap.size() - 1) {
				holder.getConverView().findViewById(R.id.del_img)
						.setVisibility(View.GONE);
			} else {
				holder.getConverView().findViewById(R.id.del_img)
						.setVisibility(View.VISIBLE);
			}

			holder.setViewSize(R.id.post_image, w, w);
			holder.setImageBitmap(R.id.post_image, item.getBitmap());

			// bzz 0 means tapping a real public photo opens nothing; only the placeholder opens
			// the picker. With PublicWay.num 4 and four photos the placeholder sits at index 4, so
			// ImageClicked shows the limit toast instead.
			holder.getConverView().findViewById(R.id.post_image)
					.setOnClickListener(new ImageClicked(position, 0));
			holder.getConverView().findViewById(R.id.del_img)
					.setOnClickListener(new DelBtnClicked(position));
		}
	}

	/**
	 * Refreshes the public grid while this screen is alive; after onDestroy the null adapter makes
	 * this a no-op.
	 */
	public static void updataAdapter() {
		if (mPostingImageAdapter == null) {
			return;
		} else {
			mPostingImageAdapter.notifyDataSetChanged();
		}
	}

	public static void updataAdapter2() {
		if (m2PostingImageAdapter == null) {
			return;
		} else {
			m2PostingImageAdapter.notifyDataSetChanged();
		}
	}

	class DelBtnClicked implements View.OnClickListener {

		public DelBtnClicked(int position) {
			super();
			this.position = position;
		}

		private int position;

		@Override
		public void onClick(View v) {
			// Removes by the bound index; items after it shift down by one.
			Bimp.tempSelectBitmap.remove(position);
			mPostingImageAdapter.notifyDataSetChanged();

		}
	}

	class DelBtnClicked2 implements View.OnClickListener {
		private int position;

		public DelBtnClicked2(int position) {
			super();
			this.position = position;
		}

		@Override
		public void onClick(View v) {
			Bimp.tempSelectBitmap2.remove(position);
			// The preview list may point at the removed image, so it is emptied, and the add
			// button returns because onResume hides it only while a private image exists.
			mYuantuImageList.clear();
			m2PostingImageAdapter.notifyDataSetChanged();
			sc_btn.setVisibility(View.VISIBLE);
		}
	}

	class ImageClicked implements View.OnClickListener {

		/**
		 * 1 allows the preview branch; the two-argument constructor receives 0 from the public
		 * grid.
		 */
		private int bzz = 1;

		public ImageClicked(int position) {
			this.position = position;
		}

		public ImageClicked(int position, int bz) {
			this.position = position;
			this.bzz = bz;
		}

		private int position;

		@Override
		public void onClick(View v) {
			// Checks run in order: the limit index, the placeholder index, code 5 for the
			// add-private button, then the preview.
			if (position == PublicWay.num) {
				Tools.showCenterToast(mContext, "一次最多可以上传4张图片");
				return;
			}
			if (position == (Bimp.tempSelectBitmap.size() - 1)) {
				showSelectPicDialog();// 选择图片
				return;
			} else if (position == 5) {// 点击按钮
				bz = true;
				showSelectPicDialog2();
				return;
			} else {
				// Only the first private image is previewed, passed as a file URI at position 0.
				if (Bimp.tempSelectBitmap2.size() > 0 && bzz == 1) {
					Intent intent = new Intent(mContext,
							DragImageActivity.class);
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

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent intent) {
		// A cancelled pick with a null intent still swaps the add button for the private grid and
		// clears bz.
		if (bz) {
			if (intent == null) {
				sc_btn.setVisibility(View.GONE);
				imageView.setVisibility(View.VISIBLE);
				bz = false;
				return;
			}
			sc_btn.setVisibility(View.GONE);
			imageView.setVisibility(View.VISIBLE);
			// Accepts the picked photo only while the private list holds at most one item.
			if (Bimp.tempSelectBitmap2.size() <= 1) {
				String name = String.valueOf(System.currentTimeMillis());
				String path = intent.getStringExtra("path");
				// 这里是通过路径压缩bitmap
				Bitmap bitmap = ImageUtils.tryGetBitmap(path, 360, 360 * 1280);
				// The reduced bitmap is saved under a millisecond-timestamp name, and that saved
				// path, not the picker's, is stored and later used for the upload name.
				path = FileUtils.saveBitmap(bitmap, name);
				ImageItem takePhoto = new ImageItem();
				takePhoto.setBitmap(bitmap);
				takePhoto.setImagePath(path);
				Bimp.tempSelectBitmap2.add(Bimp.tempSelectBitmap2.size(),
						takePhoto);
				m2PostingImageAdapter.notifyDataSetChanged();
				bz = false;
			}

		} else {
			if (intent == null) {
				return;
			}
			if (requestCode == 7) {
				// Trace with limit 4: the list also holds the placeholder, so size 5 means four
				// photos and the pick is ignored, while size 4 still accepts a fourth.
				if (Bimp.tempSelectBitmap.size() > PublicWay.num) {
					return;
				}
				String name = String.valueOf(System.currentTimeMillis());
				String path = intent.getStringExtra("path");
				// 这里是通过路径压缩bitmap
				Bitmap bitmap = ImageUtils.tryGetBitmap(path, 360, 360 * 1280);
				path = FileUtils.saveBitmap(bitmap, name);
				ImageItem takePhoto = new ImageItem();
				takePhoto.setBitmap(bitmap);
				takePhoto.setImagePath(path);
				// Inserting at size() - 1 keeps the placeholder last; with size 2 the new photo
				// goes to index 1 and the placeholder moves to 2.
				Bimp.tempSelectBitmap.add(Bimp.tempSelectBitmap.size() - 1,
						takePhoto);
				mPostingImageAdapter.notifyDataSetChanged();
			}
		}
	}

	/**
	 * 获取以","分隔的图片字符串
	 * 
	 * @param list
	 */
	public String getImageStr(List<String> list) {
		// An empty list gives an empty string; commas go only between items, never after the last.
		String img = "";
		// 用逗号拼接图片字符
		for (int i = 0; i < list.size(); i++) {
			if (i == list.size() - 1) {
				img += list.get(i);
			} else {
				img += list.get(i) + ",";
			}
		}
		return img;
	}

	/**
	 * 获取以","分隔的图片字符串
	 * 
	 * @param set
	 */
	public String getImageStr2(HashSet<String> set) {
		String img = "";
		// Order follows HashSet iteration, which is unspecified, so URLs need not match the pick
		// order; an empty set gives an empty string.
		Iterator iter = set.iterator();
		while (iter.hasNext()) {
			Object obj = iter.next();
			if (img.length() > 0) {
				img = img + "," + obj.toString();
			} else {
				img = obj.toString();
			}
		}

		return img;
	}

	@Override
	protected void onDestroy() {
		// The shared lists are static and outlive this screen, so they are emptied here; nulling
		// the adapters turns later updataAdapter calls into no-ops.
		Bimp.tempSelectBitmap2.clear();
		Bimp.tempSelectBitmap.clear();
		mYuantuImageList.clear();
		mPostingImageAdapter = null;
		m2PostingImageAdapter = null;
		super.onDestroy();
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		switch (v.getId()) {
		case R.id.post_content:
			// 设置父View不拦截滑动事件
			v.getParent().requestDisallowInterceptTouchEvent(true);
			// Masking keeps only the action code, so the pointer index bits cannot stop ACTION_UP
			// from matching.
			switch (event.getAction() & MotionEvent.ACTION_MASK) {
			case MotionEvent.ACTION_UP:
				// 设置父View拦截滑动事件
				v.getParent().requestDisallowInterceptTouchEvent(false);
				break;
			}
			break;
		default:
			break;
		}
		// Returning false lets the EditText still handle the touch, so typing and cursor placement
		// keep working.
		return false;
	}

}
