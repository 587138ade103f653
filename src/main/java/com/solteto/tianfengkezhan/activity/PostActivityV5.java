/*
 * Runs a posting screen where a logged-in user writes text, attaches photos to one grid and a
 * private photo to a second grid, fills the etNsrsbh field and submits. The two grids show the
 * shared static lists Bimp.tempSelectBitmap and Bimp.tempSelectBitmap2, and the first list keeps a
 * placeholder "add" item at its end. Submitting runs as a chain: the first list's photos upload on
 * a pool thread and their URLs are counted in mHandler, then the second list's photos are counted
 * in mHandler2, and only after that does uploadPost send the form. The listener handles the server
 * reply, clears the isUpload flag and closes the screen on success.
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
import android.widget.TextView;

import com.solteto.tianfengkezhan.R;
import com.solteto.tianfengkezhan.baseclass.BaseActivity;
import com.solteto.tianfengkezhan.bsutil.ThreadPoolUtils;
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
import com.solteto.tianfengkezhan.util.ImageListLoader;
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
 * Handles the submit button as click listener and the content box as touch listener.
 */
public class PostActivityV5 extends BaseActivity implements View.OnClickListener, View.OnTouchListener {
	private EditText mPostingTv;// 帖子内容
	private GridView mPostingImgGridView;// 发帖子加载图片控件
	/**
	 * Second grid, showing the private photos in Bimp.tempSelectBitmap2.
	 */
	private GridView  imageView;
	/**
	 * Adapters are static so the static updataAdapter methods can refresh them; onDestroy sets
	 * both to null.
	 */
	public static PostingImageAdapter2 m2PostingImageAdapter;//显示上传的图片适配器
	public static PostingImageAdapter mPostingImageAdapter;//显示上传的图片适配器
	private Bitmap mBitmap;// 默认背景图片
	/**
	 * A set, so the upload chain compares its size against the photo count. The joined "imgs"
	 * string follows HashSet iteration order, not the order the photos were picked.
	 */
	private HashSet<String> mImageList = new HashSet<String>();//记录上传成功的url
	private HashSet<String> mImageList2 = new HashSet<String>();//记录上传成功的url
	private ArrayList<String> mYuantuImageList = new ArrayList<String>();// 记录上传图片的地址
	private Button scBtn;
	private EditText etNsrsbh;


	public static Bitmap bimap ;

	private String cityCode = "";
	private String topicCode = "";
	private String postType = ""; //1：密码找回 2:三证合一
	// 帖子类型
	public static String TYPE_CODE_FZWT = "0";
	public static String TYPE_CODE_MMZH = "1";
	public static String TYPE_CODE_SZHY = "2";
	/**
	 * Set to true just before the private-photo picker opens, so onActivityResult sends the picked
	 * image to the second list instead of the first.
	 */
	private Boolean bz=false;
	private String isHide = "";
	private View parentView;
	private Resources mResource;
	private TextView yincangBtn;

	/**
	 * A user who is not logged in goes to LoginActivity. A logged-in user reaches this screen only
	 * for TYPE_CODE_MMZH or TYPE_CODE_SZHY; any other type, including TYPE_CODE_FZWT, does
	 * nothing. postType must not be null because equals is called on it.
	 */
	public static void startPostActivity(Context context, String postType, String imgUrl) {
		if (Tools.isLogin(new SharePreferenceManager(context))) {
			if(postType.equals(TYPE_CODE_MMZH) ||postType.equals(TYPE_CODE_SZHY)){
				Intent intent = new Intent(context, PostActivityV5.class);
				intent.putExtra("postType", postType);
				intent.putExtra("imgUrl",imgUrl);
				context.startActivity(intent);
			}
		}else{
			Intent intent = new Intent(context, LoginActivity.class);
			context.startActivity(intent);
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_posting_v3);
		// Caps the first grid at 4 photos; ImageClicked and onActivityResult both compare against
		// PublicWay.num.
		PublicWay.setNum(4);// 设置图片上传个数
		// The shared list may still hold items from an earlier screen, so it is emptied before the
		// placeholder is added as its only and last item.
		Bimp.tempSelectBitmap.clear();
		Res.init(PostActivityV5.this);
		mResource = mContext.getResources();
		mBitmap = BitmapFactory.decodeResource(mResource, R.drawable.btn_tianjiazhaopian);//这是最后一个默认加号bm
		ImageItem takePhoto = new ImageItem();
		takePhoto.setBitmap(mBitmap);
		Bimp.tempSelectBitmap.add(takePhoto);
		// Must run after mResource is set, because initView reads the title text from it.
		initView();

		Intent intent = getIntent();
		// startPostActivity puts neither topicCode nor cityCode, so both are null when the screen
		// is opened through it; they are sent as flDm and cityDm.
		topicCode = intent.getStringExtra("topicCode");
		cityCode = intent.getStringExtra("cityCode");
		postType = intent.getStringExtra("postType");
		String imgUrl = intent.getStringExtra("imgUrl");
		ImageListLoader loader = new ImageListLoader(R.drawable.tb_morentu_xinwenleibiao, mContext);
		loader.loadImage(imgUrl, (ImageView) findView(R.id.item_sywd_head_iv));
		yincangBtn = (TextView) findViewById(R.id.yincang_btn);

	}

	@Override
	public void onResume() {
		super.onResume();
		updataAdapter();
		updataAdapter2();
		// Only one private photo is offered, so the add button hides once the second list holds
		// one.
		if (Bimp.tempSelectBitmap2.size()>=1){
			scBtn.setVisibility(View.GONE);
		}else{
			scBtn.setVisibility(View.VISIBLE);
		}
	}

	public void initView() {

		TextView headName = (TextView) findViewById(R.id.titlename_txt);
		mPostingTv = (EditText) findViewById(R.id.post_content);
		mPostingTv.setOnTouchListener(this);
		mPostingImgGridView = (GridView) findViewById(R.id.post_grid);
		((Button) findViewById(R.id.sc_btn_post)).setOnClickListener(this);
		headName.setText(mResource.getString(R.string.tucao));
		((TextView) findViewById(R.id.partake_btn)).setOnClickListener(this);
		mPostingImageAdapter = new PostingImageAdapter(mContext,Bimp.tempSelectBitmap, R.layout.activity_add_geidview_img);
		mPostingImgGridView.setAdapter(mPostingImageAdapter);



		scBtn = (Button) findViewById(R.id.sc_btn);
		// Position 5 reaches the private-picker branch of ImageClicked because it is not
		// PublicWay.num (4), and the capped first list never makes size - 1 equal 5.
		scBtn.setOnClickListener(new ImageClicked(5));
		imageView = (GridView) findViewById(R.id.iv_cwbx_show);
		m2PostingImageAdapter = new PostingImageAdapter2(mContext,Bimp.tempSelectBitmap2,R.layout.activity_add_geidview_img);
		imageView.setAdapter(m2PostingImageAdapter);

		etNsrsbh = (EditText) findViewById(R.id.et_nsrsbh);
		ImageView iv1 = (ImageView) findViewById(R.id.jiantou);

	}
	public void upPic() {
		ThreadPoolUtils.execute(new Runnable() {
			@Override
			public void run() {
				// Stops before the last index to skip the placeholder. Each photo is a separate
				// upload whose result arrives later through mHandler, so completion is counted
				// there, not here.
				for (int i = 0; i < Bimp.tempSelectBitmap.size() - 1; i++) {
					Bitmap bitmap = ImageMethod.compressImage(
							Bimp.tempSelectBitmap.get(i).getBitmap(),
							50);
					String ossfileName = Tools.getImgFile(Bimp.tempSelectBitmap.get(i).getImagePath());
					GetDataFronOss oss = new GetDataFronOss();
					byte[] imageByte = ImageMethod
							.getBitmapByte(bitmap);
					oss.show(imageByte, mHandler, ossfileName);
				}
			}
		});
	}
	public void upPic2 (){//图采部分
		ThreadPoolUtils.execute(new Runnable(){
			@Override
			public void run() {
				// The second list has no placeholder, so every item is uploaded and mHandler2
				// receives the results.
				for (int i = 0; i < Bimp.tempSelectBitmap2.size(); i++) {
					Bitmap bitmap = ImageMethod.compressImage(Bimp.tempSelectBitmap2.get(i).getBitmap(),50);
                    String fileName ;
					fileName = Tools.getImgFile(Bimp.tempSelectBitmap2.get(i).getImagePath());
					GetDataFronOss oss = new GetDataFronOss();
					byte[] imageByte = ImageMethod.getBitmapByte(bitmap);
					oss.show(imageByte, mHandler2, fileName);
				}
			}
		});
	}

	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {

		public void handleMessage(Message msg) {
			switch (msg.what) {
				case 0:
					String imgUrl = "http://images.example/"
							+ msg.getData().getString("imgurl");
					mImageList.add(imgUrl);
					if (mImageList.size() == Bimp.tempSelectBitmap.size() - 1) {
						if (Bimp.tempSelectBitmap2.size()>0){
							upPic2();
						}else{
							uploadPost();
						}
					}

					break;
				case 1:
					Tools.dismissToast();
					Intent i = getIntent();
					setResult(8, i);
					finish();
					break;
				case 9:
					Tools.dismissProgress();
					Tools.showToastWithImg(mContext, mContext.getString(R.string.tucao_fial), R.drawable.tb_shiwang);
					mImageList.clear();
					mImageList2.clear();
					break;
				default:
					break;
			}
			super.handleMessage(msg);
		}
	};
	@SuppressLint("HandlerLeak")
	private Handler mHandler2 = new Handler() {

		public void handleMessage(Message msg) {
			switch (msg.what) {
				case 0:
					String imgUrl = "http://images.example/"+ msg.getData().getString("imgurl");
					mImageList2.add(imgUrl);
					if (mImageList2.size() == Bimp.tempSelectBitmap2.size() ) {
						uploadPost();

					}

					break;
				case 1:
					Tools.dismissToast();
					Intent i = getIntent();
					setResult(8, i);
					finish();
					break;
				case 9:
					Tools.dismissProgress();
					Tools.showToastWithImg(mContext, mContext.getString(R.string.tucao_fial), R.drawable.tb_shiwang);
					mImageList.clear();
					mImageList2.clear();
					break;
				default:
					break;
			}
			super.handleMessage(msg);
		}
	};


	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			// Both URL sets are cleared first so counts left from a failed attempt cannot trigger
			// the chain early. With photos in the first grid the chain starts at upPic, with only
			// a private photo it starts at upPic2, and with no photos the post is sent at once.
			case R.id.sc_btn_post:
				Tools.dismissToast();
				mImageList.clear();
				mImageList2.clear();
				if (Bimp.tempSelectBitmap.size() > 1) {
					Tools.showProgress(mContext,mContext.getString(R.string.update_img));
					upPic();
				}else if (Bimp.tempSelectBitmap2.size() > 0){
					upPic2();
				}else{
					uploadPost();
				}
		}
	}

	/**
	 * Blocks a second submit while one is running. It is reset when validation fails and in every
	 * listener callback for request code 1.
	 */
	private boolean isUpload = false;
	private void uploadPost() {
		if (isUpload) {
			Tools.showCenterToast(mContext,"帖子正在上传中。。。");
			return;
		}else{
			isUpload = true;
		}
		Tools.dismissProgress();

		// Content longer than 800 characters is rejected before anything is sent, and the flag is
		// cleared so the user can edit and retry.
		if (mPostingTv.getText().toString().length() > 800) {
			isUpload = false;
			Tools.showCenterToast(mContext,this.mContext
					.getString(R.string.post_content_too_more,"800"));
			return;
		}
		String nsrsbh = etNsrsbh.getText().toString().trim();
		if (TextUtils.isEmpty(nsrsbh)){
			isUpload = false;
			markToast("请输入纳税人识别号");
			return;
		}


		Tools.showProgress(mContext, this.mContext.getString(R.string.update_post));
		RequestParams params = new RequestParams();
		params.put("content", mPostingTv.getText().toString());
		params.put("imgs", getImageStr2(mImageList));// 图片的内容
		params.put("memberId", mSharePreference.getString("id", ""));
		params.put("flDm", topicCode);
		params.put("cityDm", cityCode);
		// publicFlag is sent as "1" on every post.
		isHide = "1";
		params.put("publicFlag", isHide);
		params.put("nsrsh", nsrsbh);
		params.put("remark","");
		params.put("privateImgs", getImageStr2(mImageList2));
		// Any postType other than TYPE_CODE_MMZH gets the second title.
		String title = postType.equals(TYPE_CODE_MMZH)?"密码找回相关问题":"三证合一相关问题";
		params.put("title",title);
		params.put("postType", postType);



		String url = "http://api.example:8080/tfkz/appApi/post/publish";

		// Request code 1 is the value the listener checks to reset isUpload and close the screen.
		httpMager.getMetd(mContext, url, params, listener,1);
	}

	class DelBtnClicked implements View.OnClickListener {
		private int position;

		public DelBtnClicked(int position) {
			this.position = position;
		}

		@Override
		public void onClick(View v) {
			// Removes by the captured index; notifyDataSetChanged makes convert build new
			// listeners, so indexes stay in step after a removal.
			Bimp.tempSelectBitmap.remove(position);
			mPostingImageAdapter.notifyDataSetChanged();
		}
	}
	//图采部分

	class DelBtnClicked2 implements View.OnClickListener {
		private int position;

		public DelBtnClicked2(int position) {
			this.position = position;
		}

		@Override
		public void onClick(View v) {
			// Also shows the add button again, since the private grid allows one photo and now has
			// room.
			Bimp.tempSelectBitmap2.remove(position);
			mYuantuImageList.clear();
			m2PostingImageAdapter.notifyDataSetChanged();
			scBtn.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Decides by position: PublicWay.num shows the limit toast, the placeholder index opens the
	 * first picker, 5 opens the private picker, and anything else previews the first private photo
	 * if bzz is 1. Example: with four photos the placeholder sits at index 4, so tapping it shows
	 * the limit toast.
	 */
	class ImageClicked implements View.OnClickListener {
		private int bzz=1;
		private int position;

		public ImageClicked(int position) {
			this.position = position;
		}
		public ImageClicked(int position,int bz) {
			this.position = position;
			this.bzz=bz;
		}

		@Override
		public void onClick(View v) {
			if (position == PublicWay.num) {
				Tools.showCenterToast(mContext, "一次最多可以上传4张图片");
			} else if (position == Bimp.tempSelectBitmap.size() - 1) {
				showSelectPicDialog();
			}else if (position ==5) {
				bz=true;
				showSelectPicDialog2();
			}
			else {
				// The first adapter passes bzz 0, so tapping one of its photos does nothing. The
				// second adapter uses ImageClicked(7), keeping bzz 1, so tapping a private photo
				// opens the preview.
				if (Bimp.tempSelectBitmap2.size()<=0 || bzz!=1){
					return;
				}else{
					Intent i = new Intent(mContext, DragImageActivity.class);
					mYuantuImageList.clear();
					mYuantuImageList.add("file://" + Bimp.tempSelectBitmap2.get(0).getImagePath() );
					i.putStringArrayListExtra("imgList", mYuantuImageList);
					i.putExtra("selectPosition", "0");
					mContext.startActivity(i);
				}
			}
		}
	}

	/**
	 * Both pickers use request code 7 and differ only in the "bz" extra; the result is routed by
	 * the bz field, not by the request code.
	 */
	public void showSelectPicDialog() {
		Intent intent = new Intent(PostActivityV5.this,SelectPicPopupWindowActivity.class);
		intent.putExtra("index", 9);
		intent.putExtra("bz", 0);
		startActivityForResult(intent, 7);
	}
	public void showSelectPicDialog2() {
		Intent intent = new Intent(PostActivityV5.this,SelectPicPopupWindowActivity.class);
		intent.putExtra("index", 9);
		intent.putExtra("bz", 5);
		startActivityForResult(intent, 7);
	}
	/**
	 * The null check covers calls made after onDestroy has cleared the adapter.
	 */
	public static void updataAdapter() {
		if (mPostingImageAdapter != null)
			mPostingImageAdapter.notifyDataSetChanged();
	}
	public static void updataAdapter2() {
		if (m2PostingImageAdapter != null)
			m2PostingImageAdapter.notifyDataSetChanged();
	}


	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// In the private-photo branch a cancelled pick (null data) still hides the add button and
		// shows the grid, then clears bz.
		if(bz){
			if (data == null) {
				scBtn.setVisibility(View.GONE);
				imageView.setVisibility(View.VISIBLE);
				bz = false;
				return;
			}else{
				scBtn.setVisibility(View.GONE);
				imageView.setVisibility(View.VISIBLE);
				if (Bimp.tempSelectBitmap2.size() <= 1){
					// The decoded image is saved under a timestamp name, and that saved path is
					// what upPic2 later turns into the upload file name.
					String fileName = String.valueOf(System.currentTimeMillis());
					Bitmap bm = ImageUtils.tryGetBitmap(data.getStringExtra("path"),360,360*1280);
					String path=FileUtils.saveBitmap(bm, fileName);
					ImageItem takePhoto = new ImageItem();
					takePhoto.setBitmap(bm);
					takePhoto.setImagePath(path);
					Bimp.tempSelectBitmap2.add(Bimp.tempSelectBitmap2.size(), takePhoto);
					m2PostingImageAdapter.notifyDataSetChanged();
					bz = false;
				}
			}
		}else{
			if (data == null) {
				return;
			}else{
				switch (requestCode) {
					case 7:
						// Allows an add while the list holds at most PublicWay.num items,
						// placeholder included. Inserting at size - 1 keeps the placeholder last.
						// Example: [a,b,c,+] has size 4, so d goes in at index 3 to give
						// [a,b,c,d,+]; at size 5 further picks are ignored.
						if(Bimp.tempSelectBitmap.size()<=PublicWay.num) {
							String fileName = String.valueOf(System.currentTimeMillis());
							Bitmap bm = ImageUtils.tryGetBitmap(data.getStringExtra("path"),360,360*1280);
							String path=FileUtils.saveBitmap(bm, fileName);
							ImageItem takePhoto = new ImageItem();
							takePhoto.setBitmap(bm);
							takePhoto.setImagePath(path);
							Bimp.tempSelectBitmap.add(Bimp.tempSelectBitmap.size() - 1, takePhoto);
							mPostingImageAdapter.notifyDataSetChanged();

						}
						break;
					default:
				}
			}
		}

	}

	/**
	 * Reads count and items straight from the shared list rather than the list passed in. The cell
	 * width comes from ScreenDMInfo using the grid's paddings and fading edge length.
	 */
	class PostingImageAdapter extends CommonAdapter<ImageItem> {
		int w;
		int height;
		public PostingImageAdapter(Context context,List<ImageItem> list, int resource) {
			super(context, list, resource);
			w = ScreenDMInfo.getWidth(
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
		public void convert(ViewHolder helper, ImageItem item, int position) {
			// Hides the delete button on the placeholder so it cannot be removed.
			if (position == Bimp.tempSelectBitmap.size() - 1) {
				helper.getConverView().findViewById(R.id.del_img).setVisibility(View.GONE);
			} else {
				helper.getConverView().findViewById(R.id.del_img).setVisibility(View.VISIBLE);
			}
			helper.setViewSize(R.id.post_image, w, w);
			helper.setImageBitmap(R.id.post_image, item.getBitmap());
			helper.getConverView().findViewById(R.id.post_image).setOnClickListener(new ImageClicked(position,0));
			helper.getConverView().findViewById(R.id.del_img).setOnClickListener(new DelBtnClicked(position));
		}
	}
	//图采部分的
	class PostingImageAdapter2 extends CommonAdapter<ImageItem> {
		int w;
		int height;
		public PostingImageAdapter2(Context context,List<ImageItem> list, int resource) {
			super(context, list, resource);
			w = ScreenDMInfo.getWidth(
					imageView.getPaddingLeft(),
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
		public void convert(ViewHolder helper, ImageItem item, int position) {
			// Positions run from 0 to size - 1, so this branch is not taken and every private
			// photo shows its delete button.
			if (position == Bimp.tempSelectBitmap2.size()) {
				helper.getConverView().findViewById(R.id.del_img).setVisibility(View.GONE);
			} else {
				helper.getConverView().findViewById(R.id.del_img).setVisibility(View.VISIBLE);
			}
			helper.setViewSize(R.id.post_image, w, w);
			helper.setImageBitmap(R.id.post_image, item.getBitmap());
			helper.getConverView().findViewById(R.id.post_image).setOnClickListener(new ImageClicked(7));
			helper.getConverView().findViewById( R.id.del_img).setOnClickListener(new DelBtnClicked2(position));
		}
	}
	/**
	 * On success for request 1 it clears the number field, shows a toast and sends mHandler
	 * message 1 after 1000 ms to close the screen. A not-logged-in reply opens the login dialog.
	 * Other failures show the server's message for retcode "-24", or a generic one otherwise, and
	 * clear both URL sets for a retry.
	 */
	private HttpManager.HttpResponseListener listener = new HttpManager.HttpResponseListener() {
		@Override
		public void httpSuccessListener(String result, int requestCode) {
			if(requestCode==1){
				isUpload = false;
			}
			Tools.dismissProgress();
			if (result != null) {
				HttpResult httpResult = Tools.getJsonParseObject(result,HttpResult.class);
				if (httpResult != null && httpResult.isSuccess()) {
					if(requestCode == 1){
						etNsrsbh.setText("");
						Tools.showToastWithImg(mContext, mContext.getString(R.string.tucao_suc), R.drawable.tb_gaoxin);
						mHandler.sendEmptyMessageDelayed(1, 1000);
					}
				} else {
					if (httpResult != null && httpResult.isNotLogin()) {
						MyDialog.goLoginDialog(mContext,
								mContext.getString(R.string.please_signin_angin),
								mContext.getString(R.string.confirm));
					} else {
						FailDate  failDate = Tools.getJsonParseObject(result, FailDate.class);
							if(failDate != null && "-24".equals(failDate.getRetcode())){
								Tools.showToastWithImg(mContext, failDate.getRetmsg(),R.drawable.tb_shiwang);
							}else{
								Tools.showToastWithImg(mContext, mContext.getString(R.string.tucao_fial), R.drawable.tb_shiwang);
							}
						mImageList.clear();
						mImageList2.clear();
					}
				}
			}
		}

		@Override
		public void httpFalseListener(String result, int requestCode) {
			// Network errors and missing network only reset the flag and show a toast; the URL
			// sets are cleared on the next submit tap.
			if(requestCode==1){
				isUpload = false;
			}
			Tools.dismissProgress();
			Tools.showCenterToast(mContext,getString(R.string.request_false_msg));
		}

		@Override
		public void httpNoNetListener(int requestCode) {
			if(requestCode==1){
				isUpload = false;
			}
			Tools.dismissProgress();
			Tools.showCenterToast(mContext,getString(R.string.net_fault_text));
		}
	};
	/**
	 * Joins with commas and no trailing comma; ["a","b"] gives "a,b" and an empty list gives "".
	 */
	public String getImageStr(List<String> imageList) {
		String resultStr;
		resultStr = "";
		for (int i = 0; i < imageList.size(); i++) {
			String str = imageList.get(i);
			if (i == imageList.size() - 1) {
				resultStr = resultStr + str;
			} else {
				resultStr = resultStr + str + ",";
			}
		}
		return resultStr;
	}

	/**
	 * Same joining for a set: the first element starts the string and each later one is added
	 * after a comma, so an empty set gives "".
	 */
	public String getImageStr2(HashSet<String> set) {
		String resultStr;
		resultStr = "";
		Iterator<String> it = set.iterator();
		while (it.hasNext()) {
			if (resultStr.length() > 0) {
				resultStr = resultStr + "," + it.next().toString();
			} else {
				resultStr = it.next().toString();
			}
		}
		return resultStr;
	}

	@Override
	protected void onDestroy() {
		Bimp.tempSelectBitmap2.clear();
		Bimp.tempSelectBitmap.clear();
		mYuantuImageList.clear();
		mPostingImageAdapter = null;
		m2PostingImageAdapter = null;
		super.onDestroy();
	}
	@Override
	public boolean onTouch(View v, MotionEvent event) {

		if (v.getId() == R.id.post_content) {
			v.getParent().requestDisallowInterceptTouchEvent(true);
			if ((event.getAction() & MotionEvent.ACTION_MASK)
					== MotionEvent.ACTION_UP) {
				v.getParent()
						.requestDisallowInterceptTouchEvent(false);
			}
		}
		return false;
	}
}
