/*
 * Shows a web page inside a screen with a title bar and connects the page to native features
 * through a JavaScript bridge named "tfkznative". The static launchers put the target URL and mode
 * flags into the intent. getData reads them, adds login query parts where asked, and loads the
 * page. Bridge calls arrive off the main thread, so they reach the views through myHandler or
 * runOnUiThread. The page can set share, reply, collect and report options, open an image viewer,
 * dial, sign up, log in and start payments. A payment runs memPay or gradePay, then the
 * payment-choice popup, an order request, ShopPayActivity and onActivityResult, then a user-info
 * refresh, and currentOrderType decides whether the screen then finishes or reloads. Text typed in
 * the two comment bars goes back to page callbacks named by the page, through invokeFunFilter.
 */
package com.solteto.tianfengkezhan.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.webkit.DownloadListener;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.bigkoo.pickerview.OptionsPickerView;
import com.bigkoo.pickerview.listener.CustomListener;
import com.solteto.tianfengkezhan.R;
import com.solteto.tianfengkezhan.baseclass.BaseActivity;
import com.solteto.tianfengkezhan.baseclass.BaseApplication;
import com.solteto.tianfengkezhan.baseclass.BasePermissionActivity;
import com.solteto.tianfengkezhan.data.HttpResult;
import com.solteto.tianfengkezhan.data.JSImagesIndoData;
import com.solteto.tianfengkezhan.data.JSInitData;
import com.solteto.tianfengkezhan.data.JSTargerNameData;
import com.solteto.tianfengkezhan.data.UserData;
import com.solteto.tianfengkezhan.kotlin.pay.ShopPayActivity;
import com.solteto.tianfengkezhan.kotlin.shop.bean.VipMemBean;
import com.solteto.tianfengkezhan.manager.HttpManager;
import com.solteto.tianfengkezhan.manager.SharePreferenceManager;
import com.solteto.tianfengkezhan.util.Tools;
import com.solteto.tianfengkezhan.util.UMShareUtil;
import com.solteto.tianfengkezhan.widget.HTML5WebView;
import com.solteto.tianfengkezhan.widget.MyDialog;
import com.lidroid.xutils.util.LogUtils;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.Calendar;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Also serves as the click listener for the payment popup and VIP buttons, and as the
 * runtime-permission listener, so a granted call-phone permission can still place the call.
 */
@SuppressLint("SetJavaScriptEnabled")
public class WebViewActivity extends BaseActivity implements View.OnClickListener, BasePermissionActivity.OnRunTimePermissionListener {
    /**
     * URL of the last page that finished loading. selectDate prefers it over mToUrl to preselect
     * the year and month being shown.
     */
    private String finishUrl = "";
    /**
     * When this equals HST, getData asks for a login before anything else.
     */
    private String fromApk = "";
    private HTML5WebView mWebView = null;
    private LinearLayout webViewLayout;
    private UMShareUtil shareUtil = null;

    /**
     * URL to load. getData and onActivityResult append query parts to it, and selectDate treats
     * its last six characters as a year followed by a month.
     */
    private String mToUrl = "";
    /**
     * Share fields are filled by setInitData from the page's init data and passed to UMShareUtil
     * when the title-right button is tapped.
     */
    private String mShareUrl = "";
    private String mShareContent = "";
    private String mShareImageUrl = "";
    private String mShareTitle = "";
    private RelativeLayout mTitleLayout;
    private LinearLayout mBackBtn;
    private LinearLayout mLyKeyboardOne;
    private LinearLayout mLyKeyboardTwo;
    private EditText mEditContentOne;
    private EditText mEditContentTwo;
    private Button mBtnSendOne;
    private Button mBtnSendTwo;
    private TextView mTitleTv;
    private TextView mShareTv;

    /**
     * Nick of the publisher, taken from the init data and passed to ReportActivity.
     */
    private String mPublishMemberNick;
    private View parentView;
    private InputMethodManager manager;
    /**
     * Each flag is true only when the page's init data holds "1" for it; if any of share, report
     * or collect is true, the handler shows the title-right button.
     */
    private boolean isShare = false;
    /**
     * When false, the handler hides both comment bars.
     */
    private boolean isReplay = false;
    private boolean isReport = false;
    private boolean isCollect = false;
    private String mReplyNick = "";
    private String mId = "";
    private String mType = "";
    /**
     * Set in onPause when a fullscreen custom view had to be hidden, so that pausing the WebView
     * is posted to run afterwards. onResume clears it.
     */
    private boolean toRunnable = false;
    /**
     * Names of JavaScript callbacks given by the page. Each one is passed in quotes as the first
     * argument of invokeFunFilter.
     */
    private String mReplySubjectCallBack;
    private String mReplySomeOneCallBack;
    private String mCollectCallBack;
    private String mReportCallBack;
    private JSInitData mJSInitData = null;
    /**
     * Message code that makes myHandler re-apply the title button and comment-bar visibility. It
     * is the only code this class sends itself.
     */
    private final int CHANGE_SHOW_KEYBOARD_DIALOG = 1;
    /**
     * When replies are on, true shows the first bar (reply to the subject) and false shows the
     * second bar (reply to one person).
     */
    private boolean isShowOneKeyboardDialog = false;
    /**
     * Report text returned under "jubaoContent" with result code 6, forwarded to the page's report
     * callback.
     */
    private String mJuBaoContent = "";
    /**
     * Request tags passed to httpMager and handed back to the listener as its type, which selects
     * the branch.
     */
    private static final int HTTP_APPLY = 21;
    private static final int HTTP_PERSON_INFO = 22;
    /**
     * Kept in a field so the picker's custom Back and Look buttons can dismiss it.
     */
    OptionsPickerView pvNoLinkOptions;
    private LinearLayout llBottomVip;
    /**
     * Tags for the membership-offer request and the two order requests. The two order tags are
     * also the request codes that onActivityResult matches after the pay screen returns.
     */
    static final int HTTP_MEM = 0x0a, HTTP_ORDER_ALI = 0x0b, HTTP_ORDER_WX = 0x0c;
    /**
     * Sent as appPay with an order; each value also picks which order tag is used.
     */
    static final int PAY_ALI = 0, PAY_WX = 1;
    private static final String HST = "heShuiTong";

    /**
     * Opens the page only when logged in, and sets memberIdAccount so getData appends token and
     * account. Otherwise it opens LoginActivity and the URL is not kept.
     */
    static public void startWebLoginActivity(Context context, String url) {
        SharePreferenceManager sp = new SharePreferenceManager(context);
        if (Tools.isLogin(sp)) {
            Intent intent = new Intent(context, WebViewActivity.class);
            intent.putExtra("tourl", url);
            intent.putExtra("memberIdAccount", true);
            context.startActivity(intent);
        } else {
            context.startActivity(new Intent(context, LoginActivity.class));
        }
    }

    /**
     * Opens the page with no login query parts added.
     */
    static public void startWebActivity(Context context, String url) {
        Intent intent = new Intent(context, WebViewActivity.class);
        intent.putExtra("tourl", url);
        context.startActivity(intent);
    }

    /**
     * True for the picker mode. getData then shows a button that opens selectDate, and back() and
     * onKeyDown stop stepping back through page history, so back closes the screen.
     */
    boolean cjwt;
    /**
     * Starts the picker mode; the URL is expected to end in a four-digit year and a two-digit
     * month, which selectDate cuts off and replaces.
     */
    static public void startCjwtWebActivity(Context context, String url) {
        Intent intent = new Intent(context, WebViewActivity.class);
        intent.putExtra("tourl", url);
        intent.putExtra("cjwt", true);
        context.startActivity(intent);
    }

    /**
     * Like startWebLoginActivity, but also passes nzwVideoId, which getData puts first in the
     * query as id.
     */
    static public void startWebLoginNzwActivity(Context context, String url, String id) {
        SharePreferenceManager sp = new SharePreferenceManager(context);
        if (Tools.isLogin(sp)) {
            Intent intent = new Intent(context, WebViewActivity.class);
            intent.putExtra("tourl", url);
            intent.putExtra("memberIdAccount", true);
            intent.putExtra("nzwVideoId", id);
            context.startActivity(intent);
        } else {
            context.startActivity(new Intent(context, LoginActivity.class));
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // parentView is kept because UMShareUtil's share UI is shown against it.
        parentView = getLayoutInflater().inflate(R.layout.activity_webview, null);
        setContentView(parentView);
        manager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        // Keeps the soft keyboard hidden on entry until an edit box takes focus.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        // initView must run first because getData loads the page into mWebView and sets up views
        // it creates.
        initView();
        getData();
        // On recreation the saved bundle is handed to the WebView after getData has already
        // started the initial load.
        if (savedInstanceState != null) {
            mWebView.restoreState(savedInstanceState);
        }
    }

    /**
     * Reads the launch extras and builds the final URL. For example, url "X" with nzwVideoId "7"
     * becomes "X?id=7&account=A&token=T", where A is the stored account and T is Tools.Md5 of the
     * stored id.
     */
    public void getData() {
        mToUrl = getIntent().getStringExtra("tourl");
        mId = getIntent().getStringExtra("id");
        mType = getIntent().getStringExtra("type");
        cjwt = getIntent().getBooleanExtra("cjwt", false);

        boolean memberIdAccount = getIntent().getBooleanExtra("memberIdAccount", false);
        fromApk = getIntent().getStringExtra("fromApk");
        // If not logged in, checkLogin starts LoginActivity with request 100. The page still loads
        // below, and after a successful login onActivityResult appends the login parts and loads
        // it again.
        if (HST.equals(fromApk)) {
            checkLogin();
        }
        if (cjwt) {
            TextView view = findView(R.id.edit_btn2);
            view.setText("查看往期");
            view.setVisibility(View.VISIBLE);
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    selectDate();
                }
            });
        }

        String nzwVideoId = getIntent().getStringExtra("nzwVideoId");
        // A video id takes precedence over memberIdAccount. Both branches append login parts, load
        // the page and check VIP status; with neither, the URL loads unchanged.
        if (!TextUtils.isEmpty(nzwVideoId)) {
            String token = Tools.Md5(mSharePreference.getString("id", ""));
            String account = mSharePreference.getString("account", "");
            mToUrl += "?id=" + nzwVideoId + "&account=" + account + "&token=" + token;
            showWebViewInfo();
            checkVip();
        } else if (memberIdAccount) {
            String token = Tools.Md5(mSharePreference.getString("id", ""));
            String account = mSharePreference.getString("account", "");
            mToUrl += "?token=" + token + "&account=" + account;
            showWebViewInfo();
            checkVip();
        } else {
            showWebViewInfo();
        }
    }

    /**
     * Sends the stored member id with request tag 3.
     */
    private void checkVip() {
        RequestParams params = new RequestParams();
        params.add("memberId", mSharePreference.getString("id", ""));
        httpMager.getMetd(this, "http://api.service.example:8080/tfkz/appApi/onlinetax/isVIPMember/", params, listener, 3);
    }

    /**
     * 初始化控件
     */
    public void initView() {
        mTitleLayout = (RelativeLayout) findViewById(R.id.include_layout);
        webViewLayout = (LinearLayout) findViewById(R.id.webView_layout);
        // The WebView is built in code and handed the title bar, title text and bottom VIP bar.
        // Its getLayout() wrapper, not the WebView itself, is what goes into webViewLayout.
        mWebView = new HTML5WebView(this);
        mWebView.setTitleLayout(mTitleLayout);
        llBottomVip = (LinearLayout) findView(R.id.web_bottom_vip);
        mWebView.setBottomLayout(llBottomVip);
        mWebView.setVerticalScrollBarEnabled(false);
        webViewLayout.addView(mWebView.getLayout(), new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        mTitleTv = (TextView) findViewById(R.id.titlename_txt);
        mShareTv = (TextView) findViewById(R.id.title_right_text);
        mBackBtn = (LinearLayout) findViewById(R.id.back_btn);
        mLyKeyboardOne = (LinearLayout) findViewById(R.id.ly_keyboard);
        mLyKeyboardTwo = (LinearLayout) findViewById(R.id.ly_keyboard2);
        mEditContentOne = (EditText) findViewById(R.id.edit_content);
        mEditContentTwo = (EditText) findViewById(R.id.edit_content2);
        mBtnSendOne = (Button) findViewById(R.id.btn_send);
        mBtnSendTwo = (Button) findViewById(R.id.btn_send2);
        mShareTv.setOnClickListener(myOnClickListener);
        mBackBtn.setOnClickListener(myOnClickListener);
        // The flags still hold their defaults here; myHandler re-checks them once the page reports
        // its options through initData.
        if (isShare || isReport || isCollect) {
            mShareTv.setVisibility(View.VISIBLE);
        }
        mWebView.setTitleTv(mTitleTv);
        // Records each finished URL for selectDate and copies the page title into the title bar,
        // where setInitData later reads it as the share title.
        mWebView.setWebViewClient(new WebViewClient() {

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                finishUrl = url;
                mTitleTv.setText(view.getTitle());
            }
        });
        // Sends a reply to the subject: login is required, empty text gets a toast, and so does
        // text over 200 characters. Otherwise it builds a JSON object with memberId, nick, token
        // and commentContent.
        mBtnSendOne.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (Tools.isLogin(mSharePreference)) {
                    String commentContent = mEditContentOne.getText().toString();
                    if ("".equals(commentContent)) {
                        Tools.showCenterToast(mContext, mContext.getString(R.string.comment_content));
                        return;
                    }
                    if (commentContent.length() > 200) {
                        Tools.showCenterToast(mContext, mContext.getString(R.string.comment_content_too_more,
                                200));
                        return;
                    }
                    JSONObject obj = new JSONObject();
                    try {
                        obj.put("memberId", mSharePreference.getString("id", ""));
                        obj.put("nick", mSharePreference.getString("nick", ""));
                        obj.put("token", mSharePreference.getString("token", ""));
                        obj.put("commentContent", commentContent);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // JSONObject.quote turns the JSON text into a quoted JavaScript string, so the
                    // callback receives it as a string. For example, {"commentContent":"hi"}
                    // arrives as "{\"commentContent\":\"hi\"}".
                    mWebView.loadUrl("javascript:invokeFunFilter('" + mReplySubjectCallBack + "'," + JSONObject.quote(obj.toString()) + ")");
                    mEditContentOne.setText("");
                    hideKeyboard();
                } else {
                    MyDialog.goLoginDialog(mContext, mContext.getString(R.string.please_signin_angin),
                            mContext.getString(R.string.confirm));
                }
            }
        });
        // The Enter key behaves like the send button. Returning true consumes Enter so no newline
        // is added, and false lets other keys through.
        mEditContentOne.setOnKeyListener(new View.OnKeyListener() {

            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_ENTER) {
                    if (Tools.isLogin(mSharePreference)) {
                        String commentContent = mEditContentOne.getText().toString();
                        if ("".equals(commentContent)) {
                            Tools.showCenterToast(mContext, mContext.getString(R.string.comment_content));
                            return true;
                        }
                        if (commentContent.length() > 200) {
                            Tools.showCenterToast(mContext, mContext.getString(R.string.comment_content_too_more,
                                    200));
                            return true;
                        }
                        JSONObject obj = new JSONObject();
                        try {
                            obj.put("memberId", mSharePreference.getString("id", ""));
                            obj.put("nick", mSharePreference.getString("nick", ""));
                            obj.put("token", mSharePreference.getString("token", ""));
                            obj.put("commentContent", commentContent);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        mWebView.loadUrl("javascript:invokeFunFilter('" + mReplySubjectCallBack + "'," + JSONObject.quote(obj.toString()) + ")");
                        mEditContentOne.setText("");
                        hideKeyboard();
                    } else {
                        MyDialog.goLoginDialog(mContext, mContext.getString(R.string.please_signin_angin),
                                mContext.getString(R.string.confirm));
                    }
                    return true;
                }
                return false;
            }
        });
        // Sends a reply to one person through mReplySomeOneCallBack, using the same JSON fields as
        // the first bar.
        mBtnSendTwo.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (Tools.isLogin(mSharePreference)) {
                    String commentContent = mEditContentTwo.getText().toString();
                    if ("".equals(commentContent)) {
                        Tools.showCenterToast(mContext, mContext.getString(R.string.comment_content));
                        return;
                    }
                    JSONObject obj = new JSONObject();
                    try {
                        obj.put("memberId", mSharePreference.getString("id", ""));
                        obj.put("nick", mSharePreference.getString("nick", ""));
                        obj.put("token", mSharePreference.getString("token", ""));
                        obj.put("commentContent", commentContent);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    mWebView.loadUrl("javascript:invokeFunFilter('" + mReplySomeOneCallBack + "'," + JSONObject.quote(obj.toString()) + ")");
                    // Setting the flag to true and messaging the handler switches back to the
                    // first bar; the handler also clears the second box.
                    isShowOneKeyboardDialog = true;
                    myHandler.sendEmptyMessage(CHANGE_SHOW_KEYBOARD_DIALOG);
                    hideKeyboard();
                } else {
                    MyDialog.goLoginDialog(mContext, mContext.getString(R.string.please_signin_angin),
                            mContext.getString(R.string.confirm));
                }
            }
        });
        mEditContentTwo.setOnKeyListener(new View.OnKeyListener() {

            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_ENTER) {
                    if (Tools.isLogin(mSharePreference)) {
                        String commentContent = mEditContentTwo.getText().toString();
                        if ("".equals(commentContent)) {
                            Tools.showCenterToast(mContext, mContext.getString(R.string.comment_content));
                            return true;
                        }
                        JSONObject obj = new JSONObject();
                        try {
                            obj.put("memberId", mSharePreference.getString("id", ""));
                            obj.put("nick", mSharePreference.getString("nick", ""));
                            obj.put("token", mSharePreference.getString("token", ""));
                            obj.put("commentContent", commentContent);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        mWebView.loadUrl("javascript:invokeFunFilter('" + mReplySomeOneCallBack + "'," + JSONObject.quote(obj.toString()) + ")");
                        isShowOneKeyboardDialog = true;
                        myHandler.sendEmptyMessage(CHANGE_SHOW_KEYBOARD_DIALOG);
                        hideKeyboard();
                    } else {
                        MyDialog.goLoginDialog(mContext, mContext.getString(R.string.please_signin_angin),
                                mContext.getString(R.string.confirm));
                    }
                    return true;
                }
                return false;
            }
        });
        ((LinearLayout) findViewById(R.id.back_btn)).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // A view keeps only one click listener, so this replaces myOnClickListener set
                // earlier on the same back_btn. A tap hides the title-right button, then back()
                // decides what to close.
                mShareTv.setVisibility(View.GONE);
                back();
            }
        });
        // Downloads are not handled in the WebView; the link is handed to any app that can view
        // it.
        mWebView.setDownloadListener(new DownloadListener() {
            public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
                Uri uri = Uri.parse(url);
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                // Checking for a matching activity first avoids an ActivityNotFoundException when
                // no viewer is installed.
                if (getPackageManager().queryIntentActivities(intent, 0).size() > 0) {
                    startActivity(intent);
                } else {
                    Toast.makeText(mContext, "没有找到浏览器", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.web_btn_open: // 开通
                // Requests the membership offer for a fixed strategy id; a successful HTTP_MEM
                // reply stores num and price and opens the payment popup.
                memPay("1e23510bb45d43a5a91c65f6f519fd7e");
                break;
            case R.id.web_btn_tel: // 拨打电话
                // If the permission is already held the call is made here; otherwise
                // onPermissionsGranted makes the same call once the permission is granted.
                if (checkPermission(0, Manifest.permission.CALL_PHONE)) {
                    startActivity(new Intent(Intent.ACTION_CALL, Uri.parse("tel:00000000")));
                }
                break;

            case R.id.menu_shop_pay_ali:
                // currentOrderType, set by showPayPop, decides whether a grade order or a
                // membership order is created.
                popPay.dismiss();
                if (currentOrderType == GRADE_ORDER) {
                    createGradeOrder(PAY_ALI);
                } else if (currentOrderType == WEB_PAY_ORDER) {
                    createOrder(PAY_ALI);
                }
                break;
            case R.id.menu_shop_pay_wx:
                popPay.dismiss();

                if (currentOrderType == GRADE_ORDER) {
                    createGradeOrder(PAY_WX);
                } else if (currentOrderType == WEB_PAY_ORDER) {
                    createOrder(PAY_WX);
                }
                break;
            case R.id.menu_shop_pay_cancel:
                popPay.dismiss();
                break;
        }
    }

    /**
     * 隐藏键盘
     */
    private void hideKeyboard() {
        // Needs a focused view, whose window token is used to close the keyboard; HIDE_NOT_ALWAYS
        // leaves a keyboard that was shown with SHOW_FORCED.
        if (getWindow().getAttributes().softInputMode != WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN) {
            if (getCurrentFocus() != null) {
                manager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            }
        }
    }

    /**
     * Runs on the bridge thread from initData. Empty share content becomes a single space, while
     * an empty image, URL or nick keeps its previous value. A null getter result is not equal to
     * "", so it is copied as is.
     */
    public void setInitData() {
        if (!"".equals(mJSInitData.getShareContent())) {
            mShareContent = mJSInitData.getShareContent();
        } else {
            mShareContent = " ";
        }
        if (!"".equals(mJSInitData.getShareImgUrl())) {
            mShareImageUrl = mJSInitData.getShareImgUrl();
        }
        if (!"".equals(mJSInitData.getShareUrl())) {
            mShareUrl = mJSInitData.getShareUrl();
        }
        if (!"".equals(mJSInitData.getPublishMemberNick())) {
            mPublishMemberNick = mJSInitData.getPublishMemberNick();
        }
        mReplySubjectCallBack = mJSInitData.getReplySubjectCallBack();
        mReplySomeOneCallBack = mJSInitData.getReplySomeOneCallBack();
        mCollectCallBack = mJSInitData.getCollectCallBack();
        mReportCallBack = mJSInitData.getReportCallBack();
        // Turning replies on also selects the first bar, so a page reload does not leave the
        // second bar showing.
        if ("1".equals(mJSInitData.getIsReply())) {
            isReplay = true;
            isShowOneKeyboardDialog = true;
        } else {
            isReplay = false;
        }
        if ("1".equals(mJSInitData.getIsShare())) {
            isShare = true;
        } else {
            isShare = false;
        }
        if ("1".equals(mJSInitData.getIsCollect())) {
            isCollect = true;
        } else {
            isCollect = false;
        }
        if ("1".equals(mJSInitData.getIsReport())) {
            isReport = true;
        } else {
            isReport = false;
        }
        // The view changes are posted to myHandler so they run on the main thread rather than the
        // bridge thread.
        myHandler.sendEmptyMessage(CHANGE_SHOW_KEYBOARD_DIALOG);
        // The share title is the current title text set by onPageFinished; if init data arrives
        // before the page finishes, it still holds the previous title.
        mShareTitle = mTitleTv.getText().toString();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Applies on API 15 and above only.
        if (Build.VERSION.SDK_INT > 14) {
            if (mWebView != null) {
                // Clears the deferred-pause flag that onPause may have set.
                toRunnable = false;
                mWebView.onResume();
            }
        }
    }

    /**
     * 分享成功后通知服务端
     */
    private void putShareSucData() {
        // Sent when myHandler gets message 355; the member id goes with request tag 0.
        RequestParams params = new RequestParams();
        params.put("memberId", mSharePreference.getString("id", ""));
        httpMager.getMetd(mContext, "http://api.service.example:8080/tfkz/appApi/share/success", params, listener, 0);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request 100 is the login started by checkLogin or startLogin. The separator depends on
        // whether a query exists: "p?a=1" becomes "p?a=1&memberId=M&account=A" and "p" becomes
        // "p?memberId=M&account=A", where M is the Md5 of the stored id. The early return skips
        // the report branch.
        if (requestCode == 100 && resultCode == RESULT_OK) {
            String memberId = Tools.Md5(mSharePreference.getString("id", ""));
            String account = mSharePreference.getString("account", "");
            mToUrl += (mToUrl.contains("?") ? "&" : "?") + "memberId=" + memberId + "&account=" + account;
            showWebViewInfo();
            checkVip();
            return;
        } else if (resultCode == RESULT_OK) {
            // After the pay screen returns OK for an order tag, the user info is refreshed; its
            // reply then finishes or reloads according to currentOrderType.
            if (requestCode == HTTP_ORDER_ALI || requestCode == HTTP_ORDER_WX) {
                if (Tools.isLogin(mSharePreference)) {
                    getDataFromHttp();
                }
            }
        }
        // A result code of 6 brings back the report text; it is wrapped with the member id and
        // sent to the page's report callback.
        if (resultCode == 6) {
            mJuBaoContent = data.getStringExtra("jubaoContent");
            JSONObject obj = new JSONObject();
            try {
                obj.put("memberId", mSharePreference.getString("id", ""));
                obj.put("reportContent", mJuBaoContent);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            mWebView.loadUrl("javascript:invokeFunFilter('" + mReportCallBack + "'," + JSONObject.quote(obj.toString()) + ")");
        }
    }

    /**
     * The handler is created on the main thread, so handleMessage can change views for bridge
     * calls. Besides code 1, it handles 0x04 (collect), 0x05 (report) and 355 (share success); the
     * handler is also passed to UMShareUtil.
     */
    @SuppressLint("HandlerLeak")
    private Handler myHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case CHANGE_SHOW_KEYBOARD_DIALOG:
                    // This branch only ever shows the title-right button and never hides it.
                    if (isShare || isReport || isCollect) {
                        mShareTv.setVisibility(View.VISIBLE);
                    }
                    if (!isReplay) {
                        mLyKeyboardOne.setVisibility(View.GONE);
                        mLyKeyboardTwo.setVisibility(View.GONE);
                    } else {
                        if (isShowOneKeyboardDialog) {
                            mLyKeyboardOne.setVisibility(View.VISIBLE);
                            mLyKeyboardTwo.setVisibility(View.GONE);
                            mEditContentTwo.setText("");
                        } else {
                            mLyKeyboardOne.setVisibility(View.GONE);
                            mLyKeyboardTwo.setVisibility(View.VISIBLE);
                            // The second bar shows "@nick" as its hint, takes focus and opens the
                            // soft keyboard, and the first box is cleared.
                            mEditContentTwo.setHint("@" + mReplyNick);
                            mEditContentTwo.requestFocus();
                            mEditContentTwo.setFocusable(true);
                            InputMethodManager imm = (InputMethodManager) mEditContentTwo.getContext().getSystemService(INPUT_METHOD_SERVICE);
                            imm.showSoftInput(mEditContentTwo, 0);
                            mEditContentOne.setText("");
                        }
                    }
                    break;
                case 0x04:
                    JSONObject obj1 = new JSONObject();
                    try {
                        obj1.put("memberId", mSharePreference.getString("id", ""));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // obj1 is added through its toString inside single quotes, not through
                    // JSONObject.quote as the other callbacks are.
                    mWebView.loadUrl("javascript:invokeFunFilter('" + mCollectCallBack + "','" + obj1 + "')");
                    break;
                case 0x05:
                    // The report screen is started with request 6, and its text comes back through
                    // onActivityResult.
                    Intent intent = new Intent(mContext, ReportActivity.class);
                    intent.putExtra("publishMemberNick", mPublishMemberNick);
                    startActivityForResult(intent, 6);
                    break;
                case 355://分享成功
                    putShareSucData();
                    break;
            }
            super.handleMessage(msg);
        }

    };

    private View.OnClickListener myOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.back_btn:
                    finish();
                    break;
                case R.id.title_right_text:
                    if (Tools.isLogin(mSharePreference)) {
                        // A new UMShareUtil is built on each tap from the current share fields and
                        // the collect and report flags, with myHandler passed along.
                        shareUtil = new UMShareUtil(mContext, WebViewActivity.this, mShareUrl, myHandler, isCollect, isReport);
                        shareUtil.openShareUi(WebViewActivity.this, mShareContent, parentView, mShareImageUrl, mShareTitle, mShareTv, mId, mType);
                        mShareTv.setBackgroundResource(R.drawable.tb_nav_gengduo2);
                    } else {
                        MyDialog.goLoginDialog(mContext, mContext.getString(R.string.please_signin_angin),
                                mContext.getString(R.string.confirm));
                    }

                    break;

            }
        }
    };

    /**
     * Exposed to page scripts as "tfkznative". Its annotated methods run on a WebView thread, not
     * the main thread, so view work goes through myHandler or runOnUiThread.
     */
    class JSClass {
        private Context mContext;

        JSClass(Context mContext) {
            this.mContext = mContext;
        }

        @JavascriptInterface
        public void initData(String jsonStr) {
            // Parses the page's option JSON with fastjson and applies it at once.
            mJSInitData = JSON.parseObject(jsonStr, JSInitData.class);
            setInitData();
        }

        @JavascriptInterface
        public void repleySomeone(String jsonStr) {
            JSTargerNameData data = JSON.parseObject(jsonStr, JSTargerNameData.class);
            // Stores the target nick and switches to the second bar through the handler.
            mReplyNick = data.getTargetName();
            isShowOneKeyboardDialog = false;
            myHandler.sendEmptyMessage(CHANGE_SHOW_KEYBOARD_DIALOG);
        }

        @JavascriptInterface
        public void showImgs(String jsonStr) {
            JSImagesIndoData jsImagesIndoData = JSON.parseObject(jsonStr, JSImagesIndoData.class);
            // Tools.getImageList splits the image string into a list, which is opened in
            // DragImageActivity at the index the page gives.
            ArrayList<String> list = Tools.getImageList(jsImagesIndoData.getImgsStr());
            Intent intent = new Intent(mContext, DragImageActivity.class);
            intent.putStringArrayListExtra("imgList", list);
            intent.putExtra("selectPosition", jsImagesIndoData.getCurIndex());
            mContext.startActivity(intent);
        }

        @JavascriptInterface
        public void showToast(String msg) {
            Tools.showCenterToast(mContext, msg);
        }

        @JavascriptInterface
        public void webPay(String id) {
            // Login is required. If not logged in, login starts and this payment is dropped; an
            // empty id is also ignored.
            if (checkLogin()) {
                if (!TextUtils.isEmpty(id)) memPay(id);
            }
        }

        @JavascriptInterface
        public void webCall(String phone) {
            // Opens the dialer with the page's number.
            callPhone(phone);
        }

        @JavascriptInterface
        public void webApply(String phone) {
            // The value from the page is sent as the id of the sign-up request.
            csxyApply(phone);
        }

        @JavascriptInterface
        public void webLogin() {
            // Starts login with request 100, so success appends login parts and reloads the page.
            startLogin();
        }

        @JavascriptInterface
        public void gradePay(String gradeId) {
            // The grade id is stored for createGradeOrder, then the popup is shown on the UI
            // thread with GRADE_ORDER.
            mGradeId = gradeId;
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    showPayPop(GRADE_ORDER);
                }
            });
        }

    }

    @SuppressLint({"SetJavaScriptEnabled", "AddJavascriptInterface"})
    public void showWebViewInfo() {
        mWebView.addJavascriptInterface(new JSClass(this), "tfkznative");
        mWebView.loadUrl(mToUrl);
        LogUtils.e("mToUrl - " + mToUrl);
        mWebView.getSettings().setJavaScriptEnabled(true);
    }

    @Override
    public void onPermissionsGranted(int requestCode) {
        try {
            // Places the same call as onClick; a SecurityException only produces a failure toast.
            startActivity(new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + "00000000")));
        } catch (SecurityException e) {
            markToast("拨打电话失败");
        }
    }

    @Override
    public void onPermissionsDenied(int requestCode, String[] perms) {
        // A denial or a rationale request only shows the permission message.
        markToast(R.string.permissions_call);
    }

    @Override
    public void onShowRequestRationale(int requestCode, String[] perms) {
        markToast(R.string.permissions_call);
    }


    @Override
    public void onPause() {
        super.onPause();
        if (Build.VERSION.SDK_INT > 14) {
            if (mWebView != null) {
                if (mWebView.inCustomView()) {
                    toRunnable = true;
                    mWebView.hideCustomView();
                }
                if (toRunnable) {
                    new Handler().post(new Runnable() {
                        @Override
                        public void run() {
                            mWebView.onPause();
                            mWebView.stopLoading();
                        }
                    });
                } else {
                    mWebView.onPause();
                    mWebView.stopLoading();
                }
            }
        }
    }

    /**
     * Checks in order: close the second bar, close a custom view, step back through page history
     * when not in cjwt mode, otherwise finish.
     */
    private void back() {
        if (mLyKeyboardTwo.isShown()) {
            isShowOneKeyboardDialog = true;
            myHandler.sendEmptyMessage(CHANGE_SHOW_KEYBOARD_DIALOG);
        } else if (mWebView.inCustomView()) {
            mWebView.hideCustomView();
        } else if (mWebView.canGoBack() && !cjwt) {
            mWebView.goBack();
        } else {
            finish();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (mLyKeyboardTwo.isShown()) {
                isShowOneKeyboardDialog = true;
                myHandler.sendEmptyMessage(CHANGE_SHOW_KEYBOARD_DIALOG);
                return true;
            } else if (mWebView.inCustomView()) {
                mWebView.hideCustomView();
                return true;
            } else if (mWebView.canGoBack() && !cjwt) {
                mWebView.goBack();
                mShareTv.setVisibility(View.GONE);
                return true;
            } else {
                finish();
            }
        }

        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onBackPress() {
        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the WebView; setting the field to null makes the null checks in onResume and
        // onPause skip it.
        if (mWebView != null) {
            mWebView.clearView();
            mWebView.setVisibility(View.GONE);
            mWebView.clearCache(true);
            mWebView.destroy();
            mWebView = null;
        }
    }


    /**
     * The popup currently shown; the back-key handler sets it to null after dismissing it.
     */
    private PopupWindow popPay = null;
    private final static int WEB_PAY_ORDER = 1002;
    private final static int GRADE_ORDER = 1001;
    /**
     * Decides which order the popup creates and how the later user-info reply ends; showPayPop
     * sets it.
     */
    private int currentOrderType = WEB_PAY_ORDER;

    /**
     * Returns whether a user is logged in. When none is, it also starts LoginActivity for result
     * 100.
     */
    private boolean checkLogin() {
        if (Tools.isLogin(mSharePreference)) {
            return true;
        } else {
            startActivityForResult(new Intent(mContext, LoginActivity.class), 100);
            return false;
        }
    }

    private String mGradeId = "";

    /**
     * Records the order type first so that onClick and the user-info reply can read it, then
     * builds a bottom popup whose three items route to this activity's onClick.
     */
    private void showPayPop(int type) {
        currentOrderType = type;
        View v = LayoutInflater.from(mContext).inflate(R.layout.menu_shop_pay, null, false);
        TextView aliTv = findView(v, R.id.menu_shop_pay_ali);
        TextView cancleTv = findView(v, R.id.menu_shop_pay_cancel);
        TextView wxTv = findView(v, R.id.menu_shop_pay_wx);
        aliTv.setOnClickListener(this);
        wxTv.setOnClickListener(this);
        cancleTv.setOnClickListener(this);

        // Full width with wrapped height; being focusable lets the content view receive the back
        // key.
        popPay = new PopupWindow(v, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        popPay.setOutsideTouchable(true);
        popPay.setAnimationStyle(R.style.popup_anim_buttom);
        popPay.setFocusable(true);
        popPay.setBackgroundDrawable(new BitmapDrawable()); //添加了后有效, PopupWindow弹出后, 点击外部popWindow会消失

        v.setFocusable(true); // 设置PopupWindow可获得焦点
        v.setFocusableInTouchMode(true); // 设置PopupWindow可触摸
        v.setOnKeyListener(new View.OnKeyListener() { // 按返回键关闭弹窗
            @Override
            public boolean onKey(View view, int i, KeyEvent keyEvent) {
                if (i == KeyEvent.KEYCODE_BACK && popPay != null) {
                    popPay.dismiss();
                    popPay = null;
                }
                return false;
            }
        });
        popPay.showAtLocation(new View(mContext), Gravity.BOTTOM, 0, 0);
    }

    /**
     * Filled from the last successful HTTP_MEM reply and sent with createOrder.
     */
    private String num = "", price = "";

    private void memPay(String id) {
        RequestParams params = new RequestParams();
        params.add("memberId", mSharePreference.getString("id", ""));
        params.add("strategyId", id);
        // The reply arrives at the listener under HTTP_MEM.
        httpMager.getMetd(mContext, "http://api.service.example:8080/tfkz/appApi/onlinetax/memPay", params, listener, HTTP_MEM);
    }

    private void createOrder(int type) {
        RequestParams params = new RequestParams();
        // Sends num and price as stored; if no HTTP_MEM reply has arrived yet, both are still
        // empty strings.
        params.add("num", num);
        params.add("appPay", String.valueOf(type));
        params.add("price", price);
        int what = type == PAY_ALI ? HTTP_ORDER_ALI : HTTP_ORDER_WX;
        httpMager.getMetd(mContext, "http://api.service.example:8080/tfkz/appApi/shop/onlinetax/order", params, listener, what);
    }

    private void createGradeOrder(int type) {
        RequestParams params = new RequestParams();
        params.add("memberId", mSharePreference.getString("id", ""));
        params.add("gradeId", mGradeId);
        params.add("account", mSharePreference.getString("account", ""));
        params.add("appPay", String.valueOf(type));
        int what = type == PAY_ALI ? HTTP_ORDER_ALI : HTTP_ORDER_WX;
        // Uses the grade id stored by gradePay together with the member id and account.
        httpMager.getMetd(mContext, "http://api.service.example:8080/tfkz/appApi/shop/grade/order", params, listener, what);
    }

    /**
     * Parses every reply into HttpResult and acts only when it reports success; a null result is
     * ignored, and type picks the branch.
     */
    private HttpManager.HttpResponseListener listener = new HttpManager.HttpResponseListener() {

        @Override
        public void httpSuccessListener(String result, int type) {
            LogUtils.e("哈哈哈:" + type + ",," + result);
            if (result != null) {
                HttpResult hr = Tools.getJsonParseObject(result, HttpResult.class);
                if (hr != null && hr.isSuccess()) {

                    switch (type) {
                        case HTTP_APPLY: // 报名
                            // Maps the sign-up result code in extra to a toast: 1 is signed up, 0
                            // is already signed up, 2 is full, -1 is failed, -2 is no permission.
                            // Other codes show nothing.
                            switch (hr.extra) {
                                case "1":
                                    markToast("报名成功");
                                    break;
                                case "0":
                                    markToast("已经报过名了");
                                    break;
                                case "2":
                                    markToast("名额已经满");
                                    break;
                                case "-1":
                                    markToast("报名失败");
                                    break;
                                case "-2":
                                    markToast("没有权限");
                                    break;
                            }

                            break;
                        case HTTP_MEM:
                            // extra holds the offer; num and price are stored as strings, then the
                            // popup opens for a membership order.
                            VipMemBean bean = Tools.getJsonParseObject(hr.extra, VipMemBean.class);
                            if (bean != null) {
                                num = bean.num;
                                price = String.valueOf(bean.price);
                                showPayPop(WEB_PAY_ORDER);
                            }
                            break;
                        case HTTP_ORDER_ALI:
                            // The order data in extra goes to ShopPayActivity with the order tag,
                            // which onActivityResult later matches, and the pay type.
                            ShopPayActivity.Companion.startShopPayActivity(WebViewActivity.this, hr.extra, HTTP_ORDER_ALI, PAY_ALI);
                            break;
                        case HTTP_ORDER_WX:
                            ShopPayActivity.Companion.startShopPayActivity(WebViewActivity.this, hr.extra, HTTP_ORDER_WX, PAY_WX);
                            break;

                        case HTTP_PERSON_INFO:
                            UserData ud = Tools.getJsonParseObject(hr.extra, UserData.class);
                            // Saves the refreshed user with the stored "pasd" value, then a grade
                            // order closes the screen and a membership order reloads the page.
                            BaseApplication.getInstance().saveUserInfo(ud,
                                    mSharePreference.getString("pasd", ""));
                            //等级订单关闭页面，会员订单刷新页面
                            if (currentOrderType == GRADE_ORDER) {
                                finish();
                            } else if (currentOrderType == WEB_PAY_ORDER) {
                                mWebView.reload();
                            }
                            break;

                    }

                } else if (type == HTTP_MEM) {
                    // A failed membership-offer reply shows a one-time-only notice; other failed
                    // replies show nothing.
                    markToast("此活动只可参与一次！");
                }
            }
        }

        @Override
        public void httpFalseListener(String result, int type) {

            Log.e("WEBTAG", "TYPE:" + type);
            // Shows the failure text passed in by HttpManager.
            Tools.showCenterToast(mContext, result);

        }

        @Override
        public void httpNoNetListener(int type) {

            Log.e("WEBTAG", "httpNoNetListenerTYPE:" + type);
            // Shows the standard network-fault message.
            Tools.showCenterToast(mContext, getString(R.string.net_fault_text));
        }
    };

    private void startLogin() {
        startActivityForResult(new Intent(mContext, LoginActivity.class), 100);
    }

    /**
     * Takes a View so it can be bound as a click handler; it opens the same picker.
     */
    public void webTest(View v){
        selectDate();
    }

    /**
     * Builds a non-linked year and month picker. The year list starts at 2016 and runs to the
     * current year, and the selection loads the page for that month.
     */
    public void selectDate() {
        final ArrayList<String> year = new ArrayList<>();
        ArrayList<String> month = new ArrayList<>();

        final Calendar calendar = Calendar.getInstance();
        int nowYear = calendar.get(Calendar.YEAR);

        for (int j = 2016; j <= nowYear; j++) {
            year.add(j + "年");
        }

        // Month labels are zero-padded: index 0 gives "01…" and index 11 gives "12…".
        for (int i = 1; i <= 12; i++) {
            if (i < 10) {
                month.add("0" + i + "月常见问题");
            } else {
                month.add(i + "月常见问题");
            }
        }
        pvNoLinkOptions = new OptionsPickerView.Builder(this, new OptionsPickerView.OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int options2, int options3, View v) {
                // Calendar.MONTH and options2 are both zero-based, so in the last (current) year
                // any later month is rejected; the current month itself is allowed.
                int nowMonth = calendar.get(Calendar.MONTH);
                //返回的分别是三个级别的选中位置
                if (options1 == (year.size() - 1) && (options2 > nowMonth)) {
                    markToast("暂无此月份常见问题");
                } else {
                    String monthText = "";
                    // For example, options2 = 2 gives monthNumber 3 and monthText "03"; yearText
                    // is the first four characters of the chosen year label.
                    int monthNumber = options2 + 1;
                    String yearText = year.get(options1).substring(0, 4);
                    if (monthNumber >= 10) {
                        monthText = String.valueOf(monthNumber);
                    } else {
                        monthText = "0" + monthNumber;
                    }
                    // Replaces the last six characters of mToUrl, not of finishUrl, with the
                    // chosen year and month.
                    mWebView.loadUrl(mToUrl.substring(0, mToUrl.length() - 6)
                            + yearText + monthText);
                }
            }
        }).setLayoutRes(R.layout.pickerview_cjwt, new CustomListener() {
            @Override
            public void customLayout(View v) {
                Button btn_back = findView(v, R.id.pickerView_btn_back);
                Button btn_look = findView(v, R.id.pickerView_btn_look);
                btn_back.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        pvNoLinkOptions.dismiss();
                    }
                });
                btn_look.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        pvNoLinkOptions.dismiss();
                        // Dismisses the picker, then returnData reports the wheels' positions to
                        // onOptionsSelect.
                        pvNoLinkOptions.returnData();
                    }
                });
            }
        }).setBgColor(0xFFF2F2F2).setDividerColor(0xFFF2F2F2).setBackgroundId(0x90000000).build();
        // Non-linked mode: the same month list is used for every year.
        pvNoLinkOptions.setNPicker(year, month, null);

        String yearIndex = "0";
        String monthIndex = "0";

        // Reads the year and month from the end of the URL being shown. For example, a URL ending
        // in "05" matches the month label at index 4.
        String shownUrl = TextUtils.isEmpty(finishUrl) ? mToUrl : finishUrl;
        String urlYear = shownUrl.substring(shownUrl.length() - 6, shownUrl.length() - 2);//201705截取为2017
        String urlMonth = shownUrl.substring(shownUrl.length() - 2);//201705截取为05
        for (int i = 0; i < year.size(); i++) {
            // If no label matches, the index stays "0", so the first year or month is preselected.
            if (year.get(i).contains(urlYear)) {
                yearIndex = i + "";
                break;
            }
        }

        for (int i = 0; i < month.size(); i++) {
            if (month.get(i).contains(urlMonth)) {
                monthIndex = i + "";
                break;
            }
        }

        pvNoLinkOptions.setSelectOptions(Integer.parseInt(yearIndex), Integer.parseInt(monthIndex));
        pvNoLinkOptions.show();
    }

    //拨打电话
    private void callPhone(String phone) {
        // An empty number returns at once. ACTION_DIAL only opens the dialer, so no call
        // permission is needed, and nothing starts when no dialer exists.
        if (TextUtils.isEmpty(phone)) {
            return;
        }
        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.fromParts("tel", phone, null));
        if (getPackageManager().queryIntentActivities(intent, 0).size() > 0) {
            startActivity(intent);
        }
    }

    //报名
    private void csxyApply(String phone) {
        // Sends the member id and the page's value as id under HTTP_APPLY, which the listener
        // turns into a toast.
        RequestParams params = new RequestParams();
        params.add("memberId", mSharePreference.getString("id", ""));
        params.add("id", phone);
        httpMager.getMetd(mContext, "http://api.service.example:8080/tfkz/appApi/onlinetax/apply", params, listener, HTTP_APPLY);
    }

    /**
     * 获取用户信息
     */
    public void getDataFromHttp() {
        // Fetches the user info after a payment; its reply is handled under HTTP_PERSON_INFO.
        RequestParams params = new RequestParams();
        params.put("memberId", mSharePreference.getString("id", ""));
        httpMager.getMetd(mContext, "http://api.service.example:8080/tfkz/appApi/person/info", params, listener, HTTP_PERSON_INFO);
    }


}
