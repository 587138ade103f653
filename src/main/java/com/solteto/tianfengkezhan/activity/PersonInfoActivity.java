/*
 * Shows the signed-in member's profile screen: it asks the server for member info, saves it, and
 * fills the avatar, grade, score, account, nickname and the list of bound companies. Every server
 * call goes through HttpManager with the one shared listener, and the integer flag each caller
 * passes (0 info, 1 unbind, 2 avatar, 3 nickname) picks which success branch applies the reply.
 * Changing the avatar is a chain of steps: reset the shared selection list, open the picker, crop,
 * upload the bytes through GetDataFronOss, which reports back to mHandler by message code, then
 * send the resulting address to the server. Leaving by the back button or back key always returns
 * RESULT_CANCELED with the starting intent.
 */
package com.solteto.tianfengkezhan.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.solteto.tianfengkezhan.R;
import com.solteto.tianfengkezhan.baseclass.BaseActivity;
import com.solteto.tianfengkezhan.baseclass.BaseApplication;
import com.solteto.tianfengkezhan.data.Company;
import com.solteto.tianfengkezhan.data.HttpResult;
import com.solteto.tianfengkezhan.data.UserData;
import com.solteto.tianfengkezhan.manager.HttpManager;
import com.solteto.tianfengkezhan.manager.SharePreferenceManager;
import com.solteto.tianfengkezhan.picture.Bimp;
import com.solteto.tianfengkezhan.picture.CropImageUIActivity;
import com.solteto.tianfengkezhan.picture.ImageItem;
import com.solteto.tianfengkezhan.picture.PublicWay;
import com.solteto.tianfengkezhan.picture.Res;
import com.solteto.tianfengkezhan.picture.SelectPicPopupWindowActivity;
import com.solteto.tianfengkezhan.util.CommonAdapter;
import com.solteto.tianfengkezhan.util.GetDataFronOss;
import com.solteto.tianfengkezhan.util.ImageListLoader;
import com.solteto.tianfengkezhan.util.ImageMethod;
import com.solteto.tianfengkezhan.util.ImageUtils;
import com.solteto.tianfengkezhan.util.Tools;
import com.solteto.tianfengkezhan.util.ViewHolder;
import com.solteto.tianfengkezhan.widget.BaseDialog;
import com.solteto.tianfengkezhan.widget.MyDialog;
import com.solteto.tianfengkezhan.widget.RoundedImageView;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.List;

/**
 * 个人中心界面
 */
public class PersonInfoActivity extends BaseActivity implements OnClickListener {

	/**
	 * Nickname display row and nickname editor row; the click handlers and the nickname success
	 * branch keep one of the two visible and the other gone.
	 */
	private LinearLayout mLyNickTv, mLyNickEdit;
	private TextView mTvNick;
	private InputMethodManager manager;
	private EditText mEditNick;
	private RoundedImageView mRoundedImageView;
	private ImageListLoader mImageListLoader;
	private LinearLayout mBdquLy;
	private List<Company> mCompanyList = new ArrayList<Company>();
	private ListView mListView;
	/**
	 * Row index chosen in the unbind dialog; the unbind success branch removes exactly this index
	 * from mCompanyList, so it must be set before delCompanyFromHttp is called.
	 */
	private int mCurDelCompanyPos = 0;
	private MyAdapter mAdapter;
	private TextView mGrade, mMyRule, mAcount;
	private Button mBtnChangeHeader;
	private byte[] mPhotoData;
	/**
	 * Full avatar address built by the handler from the uploaded object name; sent to the server
	 * and, on success, stored in preferences under "headerImg".
	 */
	private String mHeadImgUrl = "";

	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			// 7: picture selected, 0: uploaded to OSS, 9: upload failed
			if (msg.what == 7) {
				Intent intent1 = new Intent(mContext, CropImageUIActivity.class);
				// 在activity间传递一个bitmp时,先存在本地,在intent页面间传递本地path.
				intent1.putExtra("index", 9);
				intent1.putExtra("height", 180);
				// Only the first entry of the shared selection list is cropped.
				intent1.putExtra("filepath", Bimp.tempSelectBitmap.get(0).getImagePath());
				// onActivityResult switches on the result code, not this request code, so the crop
				// screen must finish with result code 7 and a "path" extra for the upload to
				// start.
				startActivityForResult(intent1, 7);
			} else if (msg.what == 0) {
				Bundle b = msg.getData();
				// The bundle carries only the object name under "imgurl"; a fixed host prefix is
				// added to form the full address.
				mHeadImgUrl = "http://oss.example/" + b.getString("imgurl");
				uploadImg(mHeadImgUrl);
			} else if (msg.what == 9) {
				Tools.dismissProgress();
				Tools.showToastWithImg(mContext, mContext.getString(R.string.tucao_fial), R.drawable.tb_shiwang);
			}
			super.handleMessage(msg);
		}
	};

	/**
	 * Reply handling runs in a fixed order: success applies the result per flag, a not-logged-in
	 * reply opens the login dialog, a reply with a message shows that message, and anything else
	 * shows a per-flag fallback toast; a null result is ignored silently.
	 */
	private HttpManager.HttpResponseListener listener = new HttpManager.HttpResponseListener() {

		@Override
		public void httpSuccessListener(String result, int typeFlag) {
			if (result != null) {
				HttpResult httpResult = Tools.getJsonParseObject(result, HttpResult.class);
				if (httpResult != null && httpResult.isSuccess()) {
					switch (typeFlag) {
					case 0: // refresh person info
						// reFleshList reads grade, score, account and nick from preferences rather
						// than from userData, so it runs after saveUserInfo; only the company list
						// is passed to it directly.
						UserData userData = Tools.getJsonParseObject(httpResult.extra, UserData.class);
						BaseApplication.getInstance().saveUserInfo(userData,
								mSharePreference.getString("pasd", ""));
						BaseApplication.getInstance().setUserData(userData);
						reFleshList(userData.getCompanyList());
						break;
					case 1: // unbind company
						mCompanyList.remove(mCurDelCompanyPos);
						mAdapter.notifyDataSetChanged();
						// The ListView height is recomputed because its row count just changed.
						Tools.setListViewHeightBasedOnChildren(mListView);
						break;
					case 2: // upload head image
						// The image cache is cleared first so the loader fetches the new avatar
						// instead of a cached copy, then the address is stored and loaded before
						// the screen closes.
						mImageListLoader.cleanCache();
						mSharePreference.put("headerImg", mHeadImgUrl);
						mImageListLoader.loadImage(mHeadImgUrl, mRoundedImageView);
						finish();
						break;
					case 3: // update nick
						hideKeyboard();
						mLyNickTv.setVisibility(View.VISIBLE);
						mLyNickEdit.setVisibility(View.GONE);
						// Display text and stored nick are read from the edit field when the reply
						// arrives, not from the value that was sent.
						mTvNick.setText(mEditNick.getText().toString());
						mSharePreference.put("nick", mEditNick.getText().toString());
						break;
					}
				} else if (httpResult != null && httpResult.isNotLogin()) {
					MyDialog.goLoginDialog(mContext, mContext.getString(R.string.please_signin_angin),
							mContext.getString(R.string.confirm));
				} else if (httpResult != null && !TextUtils.isEmpty(httpResult.retmsg)) {
					Tools.showCenterToast(mContext, httpResult.retmsg);
				} else {
					// Reached when the reply could not be parsed or failed without a message.
					switch (typeFlag) {
					case 0:
						Tools.showCenterToast(mContext, "暂无数据");
						break;
					case 1:
						Tools.showCenterToast(mContext, "暂无数据");
						break;
					case 2:
						Tools.showCenterToast(mContext, "上传失败");
						break;
					case 3:
						Tools.showCenterToast(mContext, "修改失败");
						break;
					}
				}
			}
		}

		@Override
		public void httpFalseListener(String result, int typeFlag) {
			// Every request flag gets the same failure toast here and in the no-network callback.
			Tools.showCenterToast(mContext, getString(R.string.request_false_msg));
		}

		@Override
		public void httpNoNetListener(int typeFlag) {
			Tools.showCenterToast(mContext, getString(R.string.net_fault_text));
		}

	};

	@SuppressWarnings("deprecation")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_personinfo);
		// httpMager and mSharePreference are inherited fields that initView's listeners and
		// getDataFromHttp depend on, so they are set first.
		httpMager = HttpManager.getManager(mContext);
		mSharePreference = new SharePreferenceManager(mContext);
		BaseApplication.getInstance().setHandler(mHandler);
		manager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		PublicWay.setNum(1);
		mImageListLoader = new ImageListLoader(R.drawable.tb_morentu_touxiang2, mContext);
		initView();
		// initView must run before this request, because the reply fills views and the adapter
		// that initView creates.
		getDataFromHttp();
	}

	public void getDataFromHttp() {
		RequestParams params = new RequestParams();
		// An empty member id is sent when no "id" is stored.
		params.put("memberId", mSharePreference.getString("id", ""));
		httpMager.getMetd(mContext, "http://api.example:8080/tfkz/appApi/person/info", params, listener,
				0);
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	private void initView() {
		mEditNick = (EditText) findViewById(R.id.edit_nick);
		mTvNick = (TextView) findViewById(R.id.tv_nick);
		mBdquLy = (LinearLayout) findViewById(R.id.ly_bdqy);
		mRoundedImageView = (RoundedImageView) findViewById(R.id.center_img);
		mBtnChangeHeader = (Button) findViewById(R.id.btn_change_header);
		mGrade = (TextView) findViewById(R.id.tv_grade);
		mMyRule = (TextView) findViewById(R.id.tv_score);
		mAcount = (TextView) findViewById(R.id.tv_acount);
		mLyNickTv = (LinearLayout) findViewById(R.id.ly_nick_tv);
		mLyNickEdit = (LinearLayout) findViewById(R.id.ly_nick_edit);
		mRoundedImageView.setOnClickListener(this);
		mBtnChangeHeader.setOnClickListener(this);
		findViewById(R.id.tv_edit_nick).setOnClickListener(this);
		findViewById(R.id.tv_confirm_nick).setOnClickListener(this);
		findViewById(R.id.tv_add_company).setOnClickListener(this);
		findViewById(R.id.ry_edit_pasd).setOnClickListener(this);
		findViewById(R.id.ry_edit_ssd).setOnClickListener(this);
		findViewById(R.id.back_btn).setOnClickListener(this);
		mListView = (ListView) findViewById(R.id.listview_bdqy);

		// The adapter wraps mCompanyList itself, so reFleshList and the unbind branch change that
		// same list and then notify.
		mAdapter = new MyAdapter(this, mCompanyList, R.layout.activity_textview);
		mListView.setAdapter(mAdapter);
		((TextView) findViewById(R.id.titlename_txt))
				.setText(getResources().getString(R.string.personinfo_center));
		mEditNick.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				// Done or Enter validates the same way as the confirm button: an empty nick is
				// rejected, and an 11-character nick exceeds the limit of 10 and shows the length
				// toast; true is returned even when validation fails, consuming the key.
				if (actionId == EditorInfo.IME_ACTION_DONE
						|| (event != null && KeyEvent.KEYCODE_ENTER == event.getKeyCode())) {
					if ("".equals(mEditNick.getText().toString())) {
						Tools.showCenterToast(mContext, mContext.getString(R.string.nick_hint));
					} else if (mEditNick.getText().toString().length() > 10) {
						Tools.showCenterToast(
								mContext,
								mContext.getString(R.string.nick_length, 10));
					} else {
						updataNick(mEditNick.getText().toString());
					}
					return true;
				} else {
					return false;
				}
			}
		});
	}

	public void reFleshList(List<Company> list) {
		mImageListLoader.loadImage(mSharePreference.getString("headerImg", ""), mRoundedImageView);
		mGrade.setText(mSharePreference.getString("grade", ""));
		mGrade.setBackgroundDrawable(Tools.getTVBgDrawable(
				mSharePreference.getString("level", ""), mContext));
		mMyRule.setText(String.valueOf(mSharePreference.getInt("score", 0)));
		mAcount.setText(mSharePreference.getString("account", ""));
		// An empty stored nick shows a placeholder text instead.
		if (!"".equals(mSharePreference.getString("nick", ""))) {
			mTvNick.setText(mSharePreference.getString("nick", ""));
		} else {
			mTvNick.setText("未设置昵称");
		}
		// A null or empty list only hides the section; mCompanyList is left as it was, so rows
		// from an earlier refresh stay in the adapter while hidden.
		if (list == null || list.size() == 0) {
			mBdquLy.setVisibility(View.GONE);
		} else {
			mBdquLy.setVisibility(View.VISIBLE);
			mCompanyList.clear();
			mCompanyList.addAll(list);
			mAdapter.notifyDataSetChanged();
			Tools.setListViewHeightBasedOnChildren(mListView);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Any child that returns RESULT_CANCELED, such as the add-company screen or a cancelled
		// picker, triggers a full profile reload; the request code is not checked.
		switch (resultCode) {
		case RESULT_CANCELED:
			getDataFromHttp();
			break;
		case 7: // cropped image
			if (data == null) {
				return;
			} else {
				// The cropped file at "path" is decoded with the arguments 360 and 360 * 1280 and
				// turned into bytes for upload.
				mPhotoData = ImageMethod.getBitmapByte(ImageUtils.tryGetBitmap(
						data.getStringExtra("path"), 360, 360 * 1280));
				uploadImgToOss(mPhotoData);
			}
			break;
		default:
			break;
		}
	}

	public void uploadImgToOss(byte[] b) {
		// The current time in milliseconds names the uploaded object, so each upload uses a new
		// name.
		String imgName = String.valueOf(System.currentTimeMillis());
		new GetDataFronOss().show(b, mHandler, imgName);
	}

	public void uploadImg(String url) {
		RequestParams params = new RequestParams();
		params.put("imgUrl", url);
		// Flag 2 routes the reply to the avatar branch, which closes this screen on success.
		params.put("memberId", mSharePreference.getString("id", ""));
		httpMager.getMetd(mContext, "http://api.example:8080/tfkz/appApi/person/header/upd", params, listener,
				2);
	}

	public void updataNick(String nick) {
		RequestParams params = new RequestParams();
		params.put("memberId", mSharePreference.getString("id", ""));
		params.put("nick", nick);
		// Flag 3 routes the reply to the nickname branch.
		httpMager.getMetd(mContext, "http://api.example:8080/tfkz/appApi/person/nick/upd", params, listener,
				3);
	}

	public void showSelectPicDialog() {
		Intent intent = new Intent(this, SelectPicPopupWindowActivity.class);
		intent.putExtra("index", 9);
		// Request code 7 is passed, but the result is handled by result code in onActivityResult.
		startActivityForResult(intent, 7);
	}

	/**
	 * Clears the shared selection list and seeds it with a single add-photo placeholder item
	 * before each avatar pick.
	 */
	private void setBitmapData() {
		Bimp.tempSelectBitmap.clear();
		Res.init(this);
		Bitmap bmp = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.btn_tianjiazhaopian);
		ImageItem takePhoto = new ImageItem();
		takePhoto.setBitmap(bmp);
		Bimp.tempSelectBitmap.add(takePhoto);
	}

	private void hideKeyboard() {
		// Hides the keyboard only when the window is not already in hidden mode and some view has
		// focus, since the focused view supplies the window token.
		if (getWindow().getAttributes().softInputMode != WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN
				&& getCurrentFocus() != null)
			manager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),
					InputMethodManager.HIDE_NOT_ALWAYS);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_btn:
			back();
			break;
		case R.id.btn_change_header:
		// Tapping the avatar image and the change button start the same pick flow.
		case R.id.center_img:
			setBitmapData();
			showSelectPicDialog();
			break;
		case R.id.tv_add_company:
			Intent in = new Intent(mContext, AddCompanyActivity.class);
			in.putExtra("type", 0);
			// The add-company screen's result is handled by result code; a cancel reloads the
			// profile.
			startActivityForResult(in, 0);
			break;
		case R.id.ry_edit_pasd:
			startActivity(new Intent(mContext, EditPasdActivity.class));
			break;
		case R.id.ry_edit_ssd:
			startActivity(new Intent(mContext, EditSSDActivity.class));
			break;
		case R.id.tv_confirm_nick:
			if ("".equals(mEditNick.getText().toString())) {
				Tools.showCenterToast(mContext, mContext.getString(R.string.nick_hint));
				return;
			} else if (mEditNick.getText().toString().length() > 10) {
				Tools.showCenterToast(mContext,
						mContext.getString(R.string.nick_length, 10));
				return;
			} else {
				updataNick(mEditNick.getText().toString());
			}
			// The rows switch back right after the request is sent, before the reply; the success
			// branch repeats the switch.
			mLyNickTv.setVisibility(View.VISIBLE);
			mLyNickEdit.setVisibility(View.GONE);
			hideKeyboard();
			break;
		case R.id.tv_edit_nick:
			mLyNickTv.setVisibility(View.GONE);
			mLyNickEdit.setVisibility(View.VISIBLE);
			// The editor opens empty each time rather than showing the current nickname.
			mEditNick.setText("");
			mEditNick.setFocusable(true);
			mEditNick.setFocusableInTouchMode(true);
			mEditNick.requestFocus();
			InputMethodManager imm = (InputMethodManager) mEditNick.getContext().getSystemService(
					Context.INPUT_METHOD_SERVICE);
			imm.showSoftInput(mEditNick, 0);
			break;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			back();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	private void back() {
		// The back key is routed here too, so both exits return the same result and intent.
		setResult(RESULT_CANCELED, getIntent());
		finish();
	}

	/**
	 * Binds each company row: name, a localized unbind label, a divider, and a confirm dialog
	 * behind the unbind label.
	 */
	class MyAdapter extends CommonAdapter<Company> {

		public MyAdapter(Context context, List<Company> list, int layoutId) {
			super(context, list, layoutId);
		}

		@Override
		public void convert(ViewHolder holder, final Company item, final int pos) {
			// The divider is hidden on the last row only; with 3 companies, row 2 has none.
			if (pos == mCompanyList.size() - 1) {
				holder.getConverView().findViewById(R.id.tv_line_personinfo).setVisibility(View.GONE);
			} else {
				holder.getConverView().findViewById(R.id.tv_line_personinfo).setVisibility(View.VISIBLE);
			}
			holder.getConverView().findViewById(R.id.ly_company_personinfo).setVisibility(View.VISIBLE);
			holder.setText(R.id.tv_company_name_personinfo, item.getCompany());
			holder.setText(R.id.tv_del_company_personinfo,
					PersonInfoActivity.this.mContext.getString(R.string.remove_bangding));
			holder.getConverView().findViewById(R.id.tv_company_name_personinfo)
					.setOnClickListener(new OnClickListener() {
						// Tapping the company name does nothing.
						@Override
						public void onClick(View arg0) {
						}
					});
			holder.getConverView().findViewById(R.id.tv_del_company_personinfo)
					.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View arg0) {
							// The position is recorded before the dialog opens; only the OK button
							// sends the unbind request, while cancel just dismisses.
							mCurDelCompanyPos = pos;
							LayoutInflater lf = LayoutInflater.from(PersonInfoActivity.this.mContext);
							View view = lf.inflate(R.layout.activity_dialog_login, null);
							final BaseDialog alertDialog = new BaseDialog(PersonInfoActivity.this.mContext, view,
									R.style.dialog_style);
							alertDialog.show();
							((TextView) view.findViewById(R.id.tishi_tv)).setText(PersonInfoActivity.this.mContext
									.getString(R.string.confirm_del_company,
											mCompanyList.get(pos).getCompany()));
							Button cancleBtn = (Button) view.findViewById(R.id.au_cancle);
							Button okBtn = (Button) view.findViewById(R.id.au_login);
							okBtn.setText(PersonInfoActivity.this.mContext.getString(R.string.confirm));
							cancleBtn.setOnClickListener(new OnClickListener() {

								@Override
								public void onClick(View v) {
									alertDialog.dismiss();
								}
							});
							okBtn.setOnClickListener(new OnClickListener() {

								@Override
								public void onClick(View v) {
									delCompanyFromHttp(item.getId());
									alertDialog.dismiss();
								}
							});
						}
					});
		}

	}

	/**
	 * The server unbinds by company id, while the local list removes by the recorded position once
	 * the reply succeeds.
	 */
	public void delCompanyFromHttp(String id) {
		RequestParams params = new RequestParams();
		params.put("id", id);
		httpMager.getMetd(mContext, "http://api.example:8080/tfkz/appApi/person/company/unbinding", params,
				listener, 1);
	}
	
}
