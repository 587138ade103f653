/*
 * Builds a popup grid of share targets and sends the chosen content through the Umeng social
 * service. The constructor binds one UMSocialService to the content URL and fills mShareList with
 * six platform tiles plus optional collect and report tiles. openShareUi then registers the
 * platform handlers, sets content for each platform and shows the popup. A tile's grid position
 * indexes mSHARE_MEDIA, so the first six entries of mImgs, mSHARE_MEDIA and the share_array
 * strings must stay in the same order. Results reach the caller only through the Handler passed
 * in: message 355 after a share returns status 200, and empty messages 4 and 5 for the collect and
 * report tiles.
 */
package com.solteto.tianfengkezhan.util;

import android.app.Activity;
import android.content.Context;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solteto.tianfengkezhan.R;
import com.solteto.tianfengkezhan.baseclass.BaseApplication;
import com.solteto.tianfengkezhan.data.ShareData;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.controller.listener.SocializeListeners;
import com.umeng.socialize.media.QQShareContent;
import com.umeng.socialize.media.QZoneShareContent;
import com.umeng.socialize.media.SinaShareContent;
import com.umeng.socialize.media.TencentWbShareContent;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.sso.QZoneSsoHandler;
import com.umeng.socialize.sso.SinaSsoHandler;
import com.umeng.socialize.sso.TencentWBSsoHandler;
import com.umeng.socialize.sso.UMQQSsoHandler;
import com.umeng.socialize.weixin.controller.UMWXHandler;
import com.umeng.socialize.weixin.media.CircleShareContent;
import com.umeng.socialize.weixin.media.WeiXinShareContent;

import java.util.ArrayList;
import java.util.List;

public class UMShareUtil {
	private Context mContext;
	private Activity mActivity = null;
	private UMSocialService mController = null;
	private String contentUrl = "";
	private Handler handler = null;
	private PopupWindow pop = null;
	private GridViewAdapter mAdapter;
	private List<ShareData> mShareList;
	/**
	 * Icons for the six platform tiles; index i here matches mSHARE_MEDIA[i] and share_array[i].
	 */
	private int[] mImgs = { R.drawable.umeng_socialize_wechat,
			R.drawable.umeng_socialize_qq_on,
			R.drawable.umeng_socialize_wxcircle,
			R.drawable.umeng_socialize_qzone_on,
			R.drawable.umeng_socialize_sina_on,
			R.drawable.umeng_socialize_tx_on };
	/**
	 * Platform for each tile position, read in onItemClick by grid position. Only positions 0 to 5
	 * map here; the collect and report tiles come after these six and are caught by their title
	 * before this array is read.
	 */
	private SHARE_MEDIA[] mSHARE_MEDIA = { SHARE_MEDIA.WEIXIN,
			SHARE_MEDIA.QQ, SHARE_MEDIA.WEIXIN_CIRCLE, SHARE_MEDIA.QZONE,
			SHARE_MEDIA.SINA, SHARE_MEDIA.TENCENT };

	private UMImage urlImage;

	private static String platfrom = "";
	/**
	 * Passes a finished share back to the caller's handler. Only status code 200 produces a
	 * message; other codes, or a null handler, send nothing.
	 */
	private SocializeListeners.SnsPostListener postListener = new SocializeListeners.SnsPostListener() {

		@Override
		public void onStart() {
		}

		@Override
		public void onComplete(SHARE_MEDIA platform, int stCode,
				SocializeEntity entity) {
			if (stCode == 200) {
				if (handler != null) {
					Message msg = handler.obtainMessage();
					msg.what = 355;
					handler.sendMessage(msg);
				}
			}
		}
	};

	/**
	 * The controller is looked up with the URL as its key, and the same URL becomes the target
	 * link for every platform's content. isShowCollect and isShowReport each append one tile after
	 * the six platform tiles, so with both true the grid holds eight items.
	 */
	public UMShareUtil(Context context, Activity activity, String url,
			Handler handler,boolean isShowCollect,boolean isShowReport) {
		super();
		this.mContext = context;
		this.mActivity = activity;
		this.handler = handler;
		this.mController = UMServiceFactory.getUMSocialService(url);
		mController.getConfig().setPlatforms(SHARE_MEDIA.WEIXIN,
				SHARE_MEDIA.WEIXIN_CIRCLE, SHARE_MEDIA.QQ, SHARE_MEDIA.QZONE,
				SHARE_MEDIA.SINA, SHARE_MEDIA.TENCENT);
		contentUrl = url;

		mShareList = new ArrayList<ShareData>();
		// 初始化分享内容
		for (int i = 0; i < mImgs.length; i++) {
			ShareData data;
			// share_array must hold at least mImgs.length entries, or strArr[i] throws
			// ArrayIndexOutOfBoundsException.
			String[] strArr = mContext.getResources().getStringArray(
					R.array.share_array);
			data = new ShareData();
			data.setBitmap(BitmapFactory.decodeResource(mContext.getResources(), mImgs[i]));
			data.setTitle(strArr[i]);
			mShareList.add(data);

		}
		// 收藏
		if(isShowCollect){
			ShareData data = new ShareData();
			data.setBitmap(BitmapFactory.decodeResource(mContext.getResources(),
					R.drawable.tb_fenxiang_shoucang));
			data.setTitle(mContext.getResources().getString(R.string.collect));
			mShareList.add(data);
		}
		// 举报
		if(isShowReport){
			ShareData data2 = new ShareData();
			data2.setBitmap(BitmapFactory.decodeResource(mContext.getResources(),
					R.drawable.tb_fenxiang_jubao));
			data2.setTitle(mContext.getResources().getString(R.string.report));
			mShareList.add(data2);
		}

	}

	/**
	 * Platform handlers and share content are registered again on every call, before the popup is
	 * built. If collect or report tiles exist, the constructor must have received a non-null
	 * handler, since clicks on those tiles call it directly.
	 */
	public void openShareUi(Activity context, String shareContent, View view,
			String shareBogImgUrl, String shareTitle, final TextView shareTv,
			final String msgId, final String uid) {
		configPlatforms();
		setShareContent(shareContent, shareBogImgUrl, shareTitle);
		pop = new PopupWindow(mContext);
		View popView = mActivity.getLayoutInflater().inflate(
				R.layout.activity_umshare_popview, null);
		pop.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		pop.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		// A non-null background drawable lets outside touches and the back key dismiss the popup
		// on older Android versions; without one, setOutsideTouchable has no effect there.
		pop.setBackgroundDrawable(new BitmapDrawable());
		pop.setFocusable(true);
		pop.setOutsideTouchable(true);
		pop.setContentView(popView);
		pop
		.setOnDismissListener(new android.widget.PopupWindow.OnDismissListener() {

			@Override
			public void onDismiss() {
				// Restores the trigger's normal icon however the popup is closed.
				shareTv.setBackgroundResource(R.drawable.tb_nav_gengduo);

			}
		});

		RelativeLayout rl = (RelativeLayout) popView
				.findViewById(R.id.parent);
		// Taps on the popup's root layout outside the grid close it.
		rl.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				pop.dismiss();
			}
		});
		GridView gridView = (GridView) popView.findViewById(R.id.gridview);
		mAdapter = new GridViewAdapter(mContext, mShareList,
				R.layout.activity_umshare_popview_item);
		gridView.setAdapter(mAdapter);
		// 添加item 点击事件
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {

				// Tiles are told apart by their localized title, so a platform title equal to the
				// collect or report string would go to the handler instead of being shared.
				if (mShareList.get(position).getTitle().equals(mContext.getResources()
						.getString(R.string.collect))) {
					handler.sendEmptyMessage(4);

				} else if (mShareList.get(position).getTitle().equals(mContext.getResources()
						.getString(R.string.report))) {
					handler.sendEmptyMessage(5);
				} else {
					// Only positions 0 to 5 reach here; for example, position 2 posts to
					// WEIXIN_CIRCLE using the content set in setShareContent.
					mController.postShare(mActivity,
							mSHARE_MEDIA[position], postListener);

				}
				shareTv.setBackgroundResource(R.drawable.tb_nav_gengduo);
				pop.dismiss();
			}
		});
		// The popup is anchored to the top of the window that holds view and shifted down by
		// ScreenDMInfo.mPopSharePos pixels.
		pop.showAtLocation(view, Gravity.TOP, 0, ScreenDMInfo.mPopSharePos);

	}

	/**
	 * Runs before the popup exists, so every platform a tile can post to has a handler registered
	 * first. SINA and TENCENT get SSO handlers; QQ, QZONE and both WEIXIN targets get handlers
	 * built from app ids.
	 */
	private void configPlatforms() {

		mController.getConfig().setSsoHandler(new SinaSsoHandler());
		mController.getConfig().setSsoHandler(new TencentWBSsoHandler());
		addQQQZonePlatform();
		addWXPlatform();
	}

	/**
	 * Both handlers use the same app id and secret, and setToCircle(true) makes the second one
	 * target WEIXIN_CIRCLE. Only the first sets a target URL here; the circle link comes from
	 * CircleShareContent.
	 */
	private void addWXPlatform() {
		UMWXHandler wxHandler = new UMWXHandler(mActivity, BaseApplication
				.getInstance().getString(R.string.wxappid), BaseApplication
				.getInstance().getString(R.string.wxappsecret));
		wxHandler.setTargetUrl(contentUrl);
		wxHandler.addToSocialSDK();

		UMWXHandler wxCircleHandler = new UMWXHandler(mActivity,
				BaseApplication.getInstance().getString(R.string.wxappid),
				BaseApplication.getInstance().getString(R.string.wxappsecret));
		wxCircleHandler.setToCircle(true);
		wxCircleHandler.addToSocialSDK();

	}

	/**
	 * QQ and QZONE use one app id and key; the QZONE link comes from the target URL of its
	 * QZoneShareContent.
	 */
	private void addQQQZonePlatform() {

		UMQQSsoHandler qqSsoHandler = new UMQQSsoHandler(mActivity,
				BaseApplication.getInstance().getString(R.string.qqappid),
				BaseApplication.getInstance().getString(R.string.qqappkey));
		qqSsoHandler.setTargetUrl(contentUrl);
		qqSsoHandler.addToSocialSDK();

		QZoneSsoHandler qZoneSsoHandler = new QZoneSsoHandler(mActivity,
				BaseApplication.getInstance().getString(R.string.qqappid),
				BaseApplication.getInstance().getString(R.string.qqappkey));

		qZoneSsoHandler.addToSocialSDK();
	}

	/**
	 * 根据不同的平台设置不同的分享内容</br>
	 * @param shareContent
	 * @param shareBogImgUrl
	 * @param shareTitle
	 */
	private void setShareContent(String shareContent, String shareBogImgUrl,
			String shareTitle) {

		// A null or empty image URL falls back to the bundled app icon.
		if ("".equals(shareBogImgUrl) || shareBogImgUrl == null) {
			urlImage = new UMImage(mActivity, R.drawable.icon);
		} else {
			urlImage = new UMImage(mActivity,
					shareBogImgUrl);
		}

		// Each platform gets its own content object with the same title, image and target URL.
		WeiXinShareContent weixinContent = new WeiXinShareContent();
		weixinContent.setTitle(shareTitle);
		weixinContent.setShareContent(shareContent);
		weixinContent.setShareImage(urlImage);
		weixinContent.setTargetUrl(contentUrl);
		mController.setShareMedia(weixinContent);

		CircleShareContent circleMedia = new CircleShareContent();
		circleMedia.setTitle(shareTitle);
		circleMedia.setShareContent(shareContent);
		circleMedia.setShareImage(urlImage);
		circleMedia.setTargetUrl(contentUrl);
		mController.setShareMedia(circleMedia);

		QZoneShareContent qzone = new QZoneShareContent();
		qzone.setTitle(shareTitle);
		qzone.setShareContent(shareContent);
		qzone.setShareImage(urlImage);
		qzone.setTargetUrl(contentUrl);
		mController.setShareMedia(qzone);

		QQShareContent qqShareContent = new QQShareContent();
		qqShareContent.setTitle(shareTitle);
		qqShareContent.setShareContent(shareContent);
		qqShareContent.setShareImage(urlImage);
		qqShareContent.setTargetUrl(contentUrl);
		mController.setShareMedia(qqShareContent);

		// The two weibo-type platforms get text with the link added after "!!!"; for example,
		// content "Hi" and URL "x" give "Hi!!!x".
		StringBuilder wbStr = new StringBuilder();
		wbStr.append(shareContent);
		wbStr.append("!!!");
		wbStr.append(contentUrl);

		TencentWbShareContent tencent = new TencentWbShareContent();
		tencent.setTitle(shareTitle);
		tencent.setShareContent(wbStr.toString());
		tencent.setShareImage(urlImage);
		tencent.setTargetUrl(contentUrl);
		mController.setShareMedia(tencent);

		SinaShareContent sinaContent = new SinaShareContent();
		sinaContent.setTitle(shareTitle);
		sinaContent.setShareContent(wbStr.toString());
		sinaContent.setShareImage(urlImage);
		sinaContent.setTargetUrl(contentUrl);
		mController.setShareMedia(sinaContent);

	}
	/**
	 * 分享列表  adapter </br>
	 */
    class GridViewAdapter extends CommonAdapter<ShareData>{

	public GridViewAdapter(Context context, List<ShareData> mDatas,
			int layoutId) {
		super(context, mDatas, layoutId);
		}

		/**
		 * Fills one grid cell: the tile bitmap goes into R.id.iv and the title into R.id.tv, and
		 * the holder makes both visible.
		 */
		@Override
		public void convert(ViewHolder helper, ShareData item, int position) {
			helper.setImageBitmap(R.id.iv, item.getBitmap());
			helper.setText(R.id.tv, item.getTitle());    

		}

	}
}
