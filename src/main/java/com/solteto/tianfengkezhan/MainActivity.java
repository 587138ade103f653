/*
 * Main screen that hosts five bottom tabs in one container and routes the app's entry actions.
 * Each tab fragment is created and added the first time its tab is picked, then hidden and shown
 * on later picks. onCreate may lay a tap-through guide over the screen, starts UpdateService,
 * loads topic types and a reminder, and acts on intent extras to open a tab, a live lesson or the
 * post screen. Server replies come back through two HttpManager listeners keyed by an integer
 * request code (0, 2, 3, 10000 on one, -1 on the other), and permission results resume the action
 * that asked, keyed by codes 100 and 1001 to 1004.
 */
package com.solteto.tianfengkezhan;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewParent;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.solteto.tianfengkezhan.activity.LoginActivity;
import com.solteto.tianfengkezhan.activity.PostActivity;
import com.solteto.tianfengkezhan.activity.SpinnerDialogActivity;
import com.solteto.tianfengkezhan.activity.WebViewActivity;
import com.solteto.tianfengkezhan.baseclass.BaseActivity;
import com.solteto.tianfengkezhan.baseclass.BaseApplication;
import com.solteto.tianfengkezhan.baseclass.BasePermissionActivity;
import com.solteto.tianfengkezhan.data.HttpResult;
import com.solteto.tianfengkezhan.data.MenuData;
import com.solteto.tianfengkezhan.data.SbAlertData;
import com.solteto.tianfengkezhan.data.TopicType;
import com.solteto.tianfengkezhan.data.UpdateVersionData;
import com.solteto.tianfengkezhan.data.UserData;
import com.solteto.tianfengkezhan.fragment.BaoShuiFragment;
import com.solteto.tianfengkezhan.fragment.SywdJavaFragment;
import com.solteto.tianfengkezhan.kotlin.csxy.bean.LiveBean;
import com.solteto.tianfengkezhan.kotlin.csxy.fragment.CsxyMainFragment;
import com.solteto.tianfengkezhan.kotlin.main.MyCenterFragmentV2;
import com.solteto.tianfengkezhan.kotlin.shop.ShopMainActivity;
import com.solteto.tianfengkezhan.kotlin.tszl.TszlMainActivity;
import com.solteto.tianfengkezhan.manager.HttpManager;
import com.solteto.tianfengkezhan.qrcode.zxing.QRCodeActivity;
import com.solteto.tianfengkezhan.server.UpdateService;
import com.solteto.tianfengkezhan.syv4.HomePageFragmentV4;
import com.solteto.tianfengkezhan.util.Constants;
import com.solteto.tianfengkezhan.util.ImageListLoader;
import com.solteto.tianfengkezhan.util.Tools;
import com.solteto.tianfengkezhan.util.UmUtils;
import com.solteto.tianfengkezhan.util.apkdownload.FileDownload;
import com.solteto.tianfengkezhan.widget.BaseDialog;
import com.solteto.tianfengkezhan.widget.MyDialog;
import com.jxccp.ui.utils.JXPermissionUtil;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.List;

/**
 * 主页面
 */
public class MainActivity extends BaseActivity implements BasePermissionActivity.OnRunTimePermissionListener {


    /**
     * Replaced with a new instance on every onCreate; onRequestPermissionsResult forwards each
     * permission result to it.
     */
    public static JXPermissionUtil mJXPermissionUtil;
    /**
     * The 5 is only an initial capacity; the list can grow beyond it.
     */
    public static List<MenuData> mMenuList = new ArrayList<>(5);
    /**
     * Rebuilt by the code-2 response: cleared, then a leading entry with an empty code, then the
     * server's types; startSpinnerDialog hands it to the picker.
     */
    public static ArrayList<TopicType> topicList = new ArrayList<>();

    /**
     * 底部菜单按钮
     */
    private TextView bottomMenuPtsy, bottomMenuSywd, bottomMenuCsxy, bottomMenuWsbs, bottomMenuGrzx;
    private ImageView mTitleIv;
    private ImageView msgTishiIv;
    /**
     * Set to "tax" once the post screen has been opened from the "tax" extra, so checkStart
     * running again from onRestart does not open it twice.
     */
    private String startFrom;

    private List<String> umEvent = new ArrayList<>();

    /**
     * Each fragment field stays null until its tab is first picked; retSettingBottom hides only
     * the non-null ones.
     */
    HomePageFragmentV4 fragmentPtsy = null;
    SywdJavaFragment fragmentSywd = null;
    CsxyMainFragment fragmentCsxy = null;
    BaoShuiFragment fragmentWsbd = null;
    MyCenterFragmentV2 fragmentGrzx = null;
    private ImageListLoader mImageListLoader;
    /**
     * These tags are looked up with findFragmentByTag to choose between adding a new fragment and
     * showing the held one.
     */
    public static final String fragmentTagPtsy = "fragmentPtsy";
    public static final String fragmentTagSywd = "fragmentSywd";
    public static final String fragmentTagCsxy = "fragmentCsxy";
    public static final String fragmentTagGrzx = "fragmentGrzx";
    public static final String fragmentTagWsbs = "fragmentWsbs";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        mJXPermissionUtil = new JXPermissionUtil();
        // The guide needs the layout set above, because addGuideImage looks up main_ry in the
        // window's view tree.
        if (mSharePreference.getBoolean("isFirst", true)) {
            addGuideImage();
        }

        // Must exist before onResume, because setHeaderImg uses it on every resume.
        mImageListLoader = new ImageListLoader(R.drawable.tb_nav_gerenzhongxin, mContext);
        initView();
        getTopicTypeHttp();
        getMonthTipsHttp();
        startService(new Intent(this, UpdateService.class));
        // Runs after initView because it clicks the tab views, which are null until initView binds
        // them.
        checkFromTo();
        // On a first launch with the "tax" extra, this may open the post screen at once.
        checkStart();
    }

    /**
     * Overwritten by every checkFromTo call; null when the launching intent has no "to" extra.
     */
    public static String HE_TO = "";

    /**
     * Acts only when "from" is "he": "sywd" and "csxy" pick those tabs, and "zbkc" requests the
     * live lesson list. Any other value leaves the home tab that initView already picked.
     */
    private void checkFromTo() {
        Intent i = getIntent();
        String from = i.getStringExtra("from");
        HE_TO = i.getStringExtra("to");
        if ("he".equals(from) && "sywd".equals(HE_TO)) {
            mOnBottomMenuListener.onClick(bottomMenuSywd);
        } else if ("he".equals(from) && "csxy".equals(HE_TO)) {
            mOnBottomMenuListener.onClick(bottomMenuCsxy);
        } else if ("he".equals(from) && "zbkc".equals(HE_TO)) csxylivTele();

    }


    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Instance state is not saved
    }

    @Override
    public void onResume() {
        super.onResume();

        // Paired with the UmUtils pause call in onPause.
        UmUtils.onResumeForFragmentActivity(this);
        // Refreshed on each resume so the message dot follows the login state after the user
        // returns from the login screen.
        setHeaderImg();
    }

    @Override
    public void onPause() {
        super.onPause();

        UmUtils.onPauseForFragmentActivity(this);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // checkStart runs again on restart; its startFrom guard keeps the post screen from opening
        // twice.
        checkStart();
    }

    /**
     * 初始化底部菜单按钮
     */
    public void initView() {
        msgTishiIv = (ImageView) findViewById(R.id.center_msg_iv);
        mTitleIv = (ImageView) findViewById(R.id.iv_maintitle);
        bottomMenuPtsy = (TextView) findView(R.id.main_menu_tv_ptsy);
        bottomMenuSywd = (TextView) findView(R.id.main_menu_tv_sywd);
        bottomMenuCsxy = (TextView) findView(R.id.main_menu_tv_csxy);
        bottomMenuWsbs = (TextView) findView(R.id.main_menu_tv_wsbs);
        bottomMenuGrzx = (TextView) findView(R.id.main_menu_tv_grzx);

        bottomMenuPtsy.setOnClickListener(mOnBottomMenuListener);
        bottomMenuSywd.setOnClickListener(mOnBottomMenuListener);
        bottomMenuCsxy.setOnClickListener(mOnBottomMenuListener);
        bottomMenuWsbs.setOnClickListener(mOnBottomMenuListener);
        bottomMenuGrzx.setOnClickListener(mOnBottomMenuListener);

        mOnBottomMenuListener.onClick(bottomMenuPtsy);
    }

    /**
     * Picks the Sywd tab as if it were tapped; this tab needs no login.
     */
    public void startSywd() {
        mOnBottomMenuListener.onClick(bottomMenuSywd);
    }

    /**
     * 底部按钮点击事件监听。点击底部按钮都在此处理
     */
    private View.OnClickListener mOnBottomMenuListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int id = v.getId();
            // The Wsbs and Grzx tabs need a login; without one LoginActivity starts and the
            // current tab and fragment stay as they were.
            if (id == R.id.main_menu_tv_wsbs || id == R.id.main_menu_tv_grzx) {
                if (!checkLogin())
                    return;
            }
            // Clears every tab and commits a separate hide transaction before the show/add
            // transaction below is built.
            retSettingBottom();
            v.setSelected(true);
            FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
            switch (id) {
                case R.id.main_menu_tv_ptsy:
                    // A null lookup means the fragment was never added: a new one is created and
                    // added, which makes it visible. Otherwise the instance held in the field is
                    // shown. Example: the first tap on Sywd adds SywdJavaFragment; a later tap
                    // after visiting another tab finds its tag and shows that same instance.
                    if (getSupportFragmentManager().findFragmentByTag(fragmentTagPtsy) == null) {
                        fragmentPtsy = new HomePageFragmentV4();
                        fragmentTransaction.add(R.id.container, fragmentPtsy, fragmentTagPtsy);
                    } else
                        fragmentTransaction.show(fragmentPtsy);
                    break;

                case R.id.main_menu_tv_sywd:
                    if (getSupportFragmentManager().findFragmentByTag(fragmentTagSywd) == null) {
                        fragmentSywd = new SywdJavaFragment();
                        fragmentTransaction.add(R.id.container, fragmentSywd, fragmentTagSywd);
                    } else
                        fragmentTransaction.show(fragmentSywd);
                    UmUtils.onEvent(mContext, UmUtils.ZSYFWPT_SYWD);
                    break;

                case R.id.main_menu_tv_csxy:
                    if (getSupportFragmentManager().findFragmentByTag(fragmentTagCsxy) == null) {
                        fragmentCsxy = new CsxyMainFragment();
                        fragmentTransaction.add(R.id.container, fragmentCsxy, fragmentTagCsxy);
                    } else
                        fragmentTransaction.show(fragmentCsxy);
                    UmUtils.onEvent(mContext, UmUtils.ZSYFWPT_TZGG);
                    break;

                case R.id.main_menu_tv_wsbs:
                    if (getSupportFragmentManager().findFragmentByTag(fragmentTagWsbs) == null) {
                        fragmentWsbd = new BaoShuiFragment();
                        fragmentTransaction.add(R.id.container, fragmentWsbd, fragmentTagWsbs);
                    } else fragmentTransaction.show(fragmentWsbd);
                    UmUtils.onEvent(mContext, UmUtils.ZSYFWPT_BS);
                    break;

                case R.id.main_menu_tv_grzx:
                    if (getSupportFragmentManager().findFragmentByTag(fragmentTagGrzx) == null) {
                        fragmentGrzx = new MyCenterFragmentV2();
                        fragmentTransaction.add(R.id.container, fragmentGrzx, fragmentTagGrzx);
                    } else fragmentTransaction.show(fragmentGrzx);
                    UmUtils.onEvent(mContext, UmUtils.ZSYFWPT_GRZX);
                    // Only this tab sets the activity title.
                    setTitle(mContext.getResources().getString(R.string.personinfo_center));
                    break;
            }
            // Commits after the hide transaction from retSettingBottom, so only the picked
            // fragment ends up visible.
            fragmentTransaction.commit();
        }
    };

    /**
     * 返回选中首页和更多
     */
    private void retSettingBottom() {
        // Clears the selected state on all five tabs; the caller then selects the tapped view.
        bottomMenuPtsy.setSelected(false);
        bottomMenuSywd.setSelected(false);
        bottomMenuCsxy.setSelected(false);
        bottomMenuWsbs.setSelected(false);
        bottomMenuGrzx.setSelected(false);
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();

        if (fragmentPtsy != null) fragmentTransaction.hide(fragmentPtsy);
        if (fragmentSywd != null) fragmentTransaction.hide(fragmentSywd);
        if (fragmentCsxy != null) fragmentTransaction.hide(fragmentCsxy);
        if (fragmentWsbd != null) fragmentTransaction.hide(fragmentWsbd);
        if (fragmentGrzx != null) fragmentTransaction.hide(fragmentGrzx);
        fragmentTransaction.commit();
    }

    /**
     * 设置头像
     */
    public void setHeaderImg() {
        // When logged in, the dot shows if there is at least one unread notification or the stored
        // reply count is non-empty and not "0". Example: a count of "3" shows it; "0" with zero
        // unread hides it. Logged-out users always get the dot hidden and the default avatar.
        if (Tools.isLogin(mSharePreference)) {
            mImageListLoader.setDefaultImage(R.drawable.tb_morentu_touxiang1);

            // Read from the separate "unreadMsgNum" preferences file, defaulting to 0 when the key
            // is absent.
            int unreadNoticeMsgNum = getSharedPreferences("unreadMsgNum", Context.MODE_PRIVATE).getInt("unreadNotificationMsgNum", 0);

            String myReplyNum = mSharePreference.getString("myReplyNum", "0");
            boolean hasQuoted = TextUtils.isEmpty(myReplyNum) || "0".equals(myReplyNum) ? false : true;

            if (unreadNoticeMsgNum > 0 || hasQuoted) {
                msgTishiIv.setVisibility(View.VISIBLE);
            } else {
                msgTishiIv.setVisibility(View.GONE);
            }
        } else {
            mImageListLoader.setDefaultImage(R.drawable.tb_nav_gerenzhongxin);
            msgTishiIv.setVisibility(View.GONE);
        }
    }

    /**
     * Returns true when logged in; otherwise it opens LoginActivity and returns false so the
     * caller can stop.
     */
    private boolean checkLogin() {
        if (Tools.isLogin(mSharePreference))
            return true;
        Intent i = new Intent(mContext, LoginActivity.class);
        mContext.startActivity(i);
        return false;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Code 100 comes back from the topic picker started by startSpinnerDialog. Its topic and
        // city codes are passed on to PostActivity, which is started with code 8.
        if (requestCode == 100 && resultCode == RESULT_OK) {
            topicCode = data.getStringExtra("topicCode");
            cityCode = data.getStringExtra("cityCode");
            Intent intent = new Intent(mContext, PostActivity.class);
            intent.putExtra("cityCode", cityCode);
            intent.putExtra("topicCode", topicCode);
            startActivityForResult(intent, 8);
        } else if (requestCode == 10000 && resultCode == RESULT_OK) {
            WebViewActivity.startWebLoginActivity(mContext,
                    "http://api.taxapp.example:8080/api/appApi/onlinetax/liveDetails/" + listLive.get(0).getId());
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * 点击事件处理
     */
    public void whenClicked(View v) {
        // Dispatches by view id. Posting needs a login, or else a login dialog shows. Scanning
        // asks for the camera with code 1004, and onPermissionsGranted opens the same screen once
        // access is granted.
        switch (v.getId()) {
            case R.id.ly_post:
                if (Tools.isLogin(mSharePreference)) {
                    Intent intent = new Intent(mContext, PostActivity.class);
                    intent.putExtra("cityCode", "0");
                    intent.putExtra("topicCode", "");
                    startActivityForResult(intent, 8);
                } else {
                    MyDialog.goLoginDialog(mContext, mContext.getString(R.string.please_signin_angin), mContext.getString(R.string.confirm));
                }
                break;

            case R.id.title_right_text:
                ShopMainActivity.Companion.startShopMainActivity(mContext);
                break;
            case R.id.ly_scan:
                if (checkPermission(1004, Manifest.permission.CAMERA))
                    TszlMainActivity.Companion.startTszlMainActivity(mContext);
                break;
        }
    }

    /**
     * Sends the stored "id" as memberId; the reply arrives on listener with code 0, which saves
     * the user data.
     */
    public void getDataFromHttp() {
        RequestParams params = new RequestParams();
        params.put("memberId", mSharePreference.getString("id", ""));
        httpMager.getMetd(mContext, "http://api.taxapp.example:8080/api/appApi/person/info", params, listener, 0);
    }

    /**
     * True when the server's current time differs from the stored "date", whose default is "-1".
     * So the reminder shows on every launch until the user taps the button that stores that exact
     * value.
     */
    private boolean checkMonth(SbAlertData sbalert) {
        String date = sbalert.getCurrentTime();
        String lastDate = getSharedPreferences("SbAlert", Context.MODE_PRIVATE).getString("date", "-1");
        return !date.equals(lastDate);
    }

    /**
     * Guide images are shown in this order, one per tap.
     */
    private int[] mBitmapArray = {R.drawable.teacherone, R.drawable.teachertwo, R.drawable.teacherthr, R.drawable.teacherfour};// 播放图片资源图片id数组
    private int curYindaoPos = 0;//要显示的图片下标
    private String cityCode = "", topicCode = "";//cityCode:城市，topicCode:   问答，提问题

    /**
     * Acts only when the "tax" extra equals "tax" and startFrom is not yet "tax". When the user is
     * not logged in, only a dialog shows and startFrom stays unset, so the next onRestart tries
     * again.
     */
    private void checkStart() {
        String from = getIntent().getStringExtra("tax");
        if (TextUtils.isEmpty(from))
            return;
        if (!TextUtils.isEmpty(startFrom) && startFrom.equals("tax"))
            return;
        if ("tax".equals(from)) {
            if (Tools.isLogin(mSharePreference)) {
                // 提问
                Intent intent = new Intent(mContext, PostActivity.class);
                intent.putExtra("cityCode", "0");
                intent.putExtra("topicCode", "");
                startActivityForResult(intent, 8);
                startFrom = "tax";
            } else {
                MyDialog.goLoginDialog(mContext, mContext.getString(R.string.please_signin_angin), mContext.getString(R.string.confirm));
            }
        }
    }

    /**
     * 增加播放的引导图片
     */
    public void addGuideImage() {
        // The guide is laid over main_ry's parent FrameLayout. If main_ry is missing or its parent
        // is not a FrameLayout, nothing is added and isFirst stays true.
        View vg = getWindow().getDecorView().findViewById(R.id.main_ry);
        if (null == vg) {
            return;
        }

        ViewParent v1 = vg.getParent();
        if (v1 instanceof FrameLayout) {
            final FrameLayout fl = (FrameLayout) v1;
            final ImageView guideImage = new ImageView(this);
            FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                    FrameLayout.LayoutParams.MATCH_PARENT);
            guideImage.setLayoutParams(lp);
            guideImage.setScaleType(ImageView.ScaleType.FIT_XY);
            guideImage.setImageResource(mBitmapArray[curYindaoPos]);
            guideImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Each tap moves to the next image. With four images, the fourth tap makes the
                    // index 4, which equals the length, so the overlay is removed and the guide is
                    // marked as done.
                    curYindaoPos++;
                    if (curYindaoPos < mBitmapArray.length) guideImage.setImageResource(mBitmapArray[curYindaoPos]);
                    if (curYindaoPos >= mBitmapArray.length) {
                        fl.removeView(guideImage);
                        setGuided();
                    }
                }
            });
            fl.addView(guideImage);
        }
    }

    /**
     * 设置不需要引导
     */
    private void setGuided() {
        // Writes isFirst=false to the "user_Share" file; commit writes it synchronously.
        SharedPreferences preferences = getSharedPreferences("user_Share", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean("isFirst", false);
        editor.commit();
    }

    /* 退出主页面，重写返回键 */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back on any tab other than home switches to home; back on home asks whether to exit. The
        // key is consumed either way.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (bottomMenuPtsy.isSelected())
                MyDialog.exitDialog(mContext, mContext.getString(R.string.confirm_exit), mContext.getString(R.string.confirm));
            else mOnBottomMenuListener.onClick(bottomMenuPtsy);
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    public void downloadQyQx() {
        // Uses request code 1003; when storage access is granted later, onPermissionsGranted calls
        // downloadQy.
        if (checkPermission(1003, Manifest.permission.WRITE_EXTERNAL_STORAGE)) downloadQy();
    }

    private void downloadQy() {
        // FileDownload gets the source URL, the local file name and a title.
        FileDownload ms = new FileDownload(mContext,
                "http://banshui.sd-n-tax.gov.cn/ydsw_webservice/GSJ/GSJ_YDSW_XT_ERWEIMASM?method=androidw",
                "taxmobile-qy-release.apk",
                "企业移动办税下载");
        ms.downloadFile();
    }

    public void startQrScan() {
        // Uses request code 100, which onPermissionsGranted maps back to opening QRCodeActivity.
        if (checkPermission(100, Manifest.permission.CAMERA))
            QRCodeActivity.startAct(this);
    }

    /**
     * Opens the URL with a VIEW intent; a null URL does nothing, and any exception from starting
     * the activity is ignored.
     */
    private void update(String url) {
        try {
            if (url != null) {
                Intent intent = new Intent();
                intent.setAction("android.intent.action.VIEW");
                Uri content_url = Uri.parse(url);
                intent.setData(content_url);
                startActivity(intent);
            }
        } catch (Exception e) {

        }

    }

    private void getTopicTypeHttp() {
        RequestParams params = new RequestParams();
        String topicType = "http://api.taxapp.example:8080/api/appApi/post/exchangeType";
        // Sent as the start parameter; the reply comes back on listener with code 2 and rebuilds
        // topicList.
        params.put("start", start);
        httpMager.getMetd(mContext, topicType, params, listener, 2);
    }

    private void getMonthTipsHttp() {
        // Sent without parameters and answered on alertListener; its code -1 is passed along but
        // never checked.
        httpMager.getMetd(mContext, "http://api.taxapp.example:8080/api/appApi/remake/zqMsg", null, alertListener, -1);
    }

    private HttpManager.HttpResponseListener alertListener = new HttpManager.HttpResponseListener() {

        @Override
        public void httpSuccessListener(String result, int code) {
            // The dialog shows only when the reply parses and checkMonth finds a time not yet
            // dismissed.
            SbAlertData sbalert = Tools.getJsonParseObject(result, SbAlertData.class);
            if (sbalert != null && checkMonth(sbalert)) {
                View view1 = LayoutInflater.from(mContext).inflate(R.layout.activity_dialog_login, null);
                final BaseDialog alertDialog = new BaseDialog(mContext, view1, R.style.dialog_style);
                alertDialog.show();
                TextView content_tv = (TextView) view1.findViewById(R.id.tishi_tv);
                // The dialog text is the info line followed by the days line on a new line.
                content_tv.setText(sbalert.getSbInfo() + "\n" + sbalert.getSbDays());

                Button cancelBtn = (Button) view1.findViewById(R.id.au_cancle);
                Button saveBtn = (Button) view1.findViewById(R.id.au_login);
                // The cancel button only dismisses, so the reminder shows again next launch. The
                // save button stores the server time, so checkMonth stays false until the server
                // sends a different value.
                cancelBtn.setText("继续提醒");
                saveBtn.setText("不再提醒");
                cancelBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        alertDialog.dismiss();
                    }
                });
                saveBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        alertDialog.dismiss();
                        getSharedPreferences("SbAlert", Context.MODE_PRIVATE).edit().putString("date", sbalert.getCurrentTime()).apply();
                    }
                });
            }
        }

        @Override
        public void httpNoNetListener(int code) {
            Tools.showCenterToast(mContext, getString(R.string.net_fault_text));
        }

        @Override
        public void httpFalseListener(String httpResult, int code) {

            Tools.showCenterToast(mContext, getString(R.string.request_false_msg));
        }
    };

    private void startSpinnerDialog() {
        // The picker result arrives in onActivityResult with code 100.
        SpinnerDialogActivity.START(this, topicList, 100);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Results go to both the base class and mJXPermissionUtil.
        mJXPermissionUtil.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public void onPermissionsGranted(int requestCode) {
        // Each code resumes the action that asked for access: 100 scan, 1001 and 1002 the pending
        // apkDownload, 1003 downloadQy, 1004 TszlMainActivity.
        if (requestCode == 100)
            QRCodeActivity.startAct(this);
        else if (requestCode == 1001 || requestCode == 1002) {
            // apkDownload is set by checkDzfp just before it asks for access; the null check
            // covers a grant with no pending download.
            if (apkDownload != null) apkDownload.downloadFile();
        } else if (requestCode == 1003) downloadQy();
        else if (requestCode == 1004) TszlMainActivity.Companion.startTszlMainActivity(mContext);
    }

    @Override
    public void onPermissionsDenied(int requestCode, String[] perms) {
        // Code 1002 is only used when an older version is already installed, so after the storage
        // toast that version is launched anyway.
        if (requestCode == 100 || requestCode == 1004)
            Toast.makeText(mContext, R.string.permission_camera, Toast.LENGTH_SHORT).show();
        else if (requestCode == 1001) {
            Toast.makeText(mContext, R.string.permission_storage, Toast.LENGTH_SHORT).show();
        } else if (requestCode == 1002) {
            Toast.makeText(mContext, R.string.permission_storage, Toast.LENGTH_SHORT).show();
            startDzfp();
        } else if (requestCode == 1003)
            Toast.makeText(mContext, R.string.permission_storage, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onShowRequestRationale(int requestCode, String[] perms) {
        // Mirrors onPermissionsDenied: the same toast for each code, and code 1002 still launches
        // the installed app.
        if (requestCode == 100 || requestCode == 1004)
            Toast.makeText(mContext, R.string.permission_camera, Toast.LENGTH_SHORT).show();
        else if (requestCode == 1001) {
            Toast.makeText(mContext, R.string.permission_storage, Toast.LENGTH_SHORT).show();
        } else if (requestCode == 1002) {
            Toast.makeText(mContext, R.string.permission_storage, Toast.LENGTH_SHORT).show();
            startDzfp();
        } else if (requestCode == 1003)
            Toast.makeText(mContext, R.string.permission_storage, Toast.LENGTH_SHORT).show();
    }

    /**
     * Holds the download prepared by checkDzfp until storage access is granted.
     */
    private FileDownload apkDownload;

    private void getDzfpVersionInfo() {
        RequestParams params = new RequestParams();
        // Type "2" selects which version record is returned; the reply arrives on listener with
        // code 3.
        params.put("type", "2");
        String requestUrl = "http://api.taxapp.example:8080/api/appApi/download/version";
        httpMager.getMetd(this, requestUrl, params, listener, 3);
    }

    /**
     * Compares the server version code with the installed one. Example: server 12 and installed 10
     * builds "zsypt12.apk" and asks for storage with 1002; installed 12 launches the app. If the
     * package is absent, an empty URL shows a toast; otherwise it downloads with code 1001. A
     * parse failure passes -1 and "", which launches an installed app and shows a toast when none
     * is installed.
     */
    private void checkDzfp(int versionCode, String url) {
        try {
            int versionCode_dzfp = getPackageManager().getPackageInfo("com.ionicframework.ypt", 1).versionCode;
            if (versionCode > versionCode_dzfp) {
                apkDownload = new FileDownload(this, url, "zsypt" + versionCode + ".apk", "中税云票通下载");
                if (checkPermission(1002, Manifest.permission.WRITE_EXTERNAL_STORAGE))
                    apkDownload.downloadFile();
            } else {
                startDzfp();
            }
        } catch (PackageManager.NameNotFoundException e) {
            if (TextUtils.isEmpty(url)) markToast("未检测到中税云票通，请下载安装？");
            else {
                apkDownload = new FileDownload(this, url, "zsypt" + versionCode + ".apk", "中税云票通下载");
                if (checkPermission(1001, Manifest.permission.WRITE_EXTERNAL_STORAGE))
                    apkDownload.downloadFile();
            }
        }
    }

    private void startDzfp() {
        // FLAG_ACTIVITY_NEW_TASK starts the target in its own task.
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("xl://ypt:8888/index"));
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // The intent is only started when some activity can handle it; otherwise a toast asks the
        // user to install the app.
        if (intent.resolveActivity(getPackageManager()) != null) startActivity(intent);
        else {
            markToast("未检测到中税云票通，请下载安装");
        }
    }

    private boolean checkIntent(Intent intent) {
        // True when at least one activity can handle the intent.
        List<ResolveInfo> ris = getPackageManager().queryIntentActivities(intent, 0);
        return ris.size() > 0;
    }


    /**
     * Set by the code-10000 reply and read again in onActivityResult after login.
     */
    List<LiveBean> listLive = null;
    private HttpManager.HttpResponseListener listener = new HttpManager.HttpResponseListener() {

        @Override
        public void httpSuccessListener(String httpResult, int httpCode) {

            // A null body is ignored, and an unparseable body shows nothing. A parsed failure
            // shows its retmsg.
            if (httpResult != null) {
                HttpResult result = Tools.getJsonParseObject(httpResult, HttpResult.class);
                if (result != null && result.isSuccess()) {
                    switch (httpCode) {

                        /**
                         * 个人信息
                         */
                        case 0:
                            // Saves the parsed user together with the stored "pasd" value and sets
                            // Constants.isAuto.
                            UserData userData = Tools.getJsonParseObject(result.extra, UserData.class);
                            Constants.isAuto = true;
                            BaseApplication.getInstance().saveUserInfo(userData, mSharePreference.getString("pasd", ""));
                            BaseApplication.getInstance().setUserData(userData);
                            break;

                        /**
                         * 话题类型
                         */
                        case 2:
                            List<TopicType> topicTypeList = Tools.getJsonParseArray(result.extra, TopicType.class);
                            topicList.clear();
                            // The leading entry with an empty code goes in before the server's
                            // types and stays even when parsing fails.
                            topicList.add(new TopicType("", "全部"));
                            if (topicTypeList != null) {
                                topicList.addAll(topicTypeList);
                            }
                            break;
                        /**
                         * 电子发票
                         */
                        case 3:
                            // An empty extra ends this branch with no action.
                            if (!TextUtils.isEmpty(result.extra)) {
                                UpdateVersionData mUpdateVersionData = Tools.getJsonParseObject(result.extra, UpdateVersionData.class);
                                if (mUpdateVersionData != null) checkDzfp(mUpdateVersionData.getCode(), mUpdateVersionData.getDownloadUrl());
                                else checkDzfp(-1,"");
                            }
                            break;
                        case 10000:
                            listLive = Tools.getJsonParseArray(result.extra, LiveBean.class);
                            // Only the first entry is used. Logged-in users go straight to its
                            // detail page; others are sent to login with code 10000.
                            if (listLive != null&&listLive.size()>0) {
                                if (Tools.isLogin(mSharePreference)) WebViewActivity.startWebLoginActivity(mContext,
                                        "http://api.taxapp.example:8080/api/appApi/onlinetax/liveDetails/" + listLive.get(0).getId());
                                else {
                                    Intent intent = new Intent(mContext, LoginActivity.class);
                                    startActivityForResult(intent, 10000);
                                }
                            } else Tools.showCenterToast(mContext, "没有查询到直播课信息");
                            break;
                    }
                } else if (result != null) {
                    Tools.showCenterToast(mContext, result.retmsg);
                }

            }
        }

        @Override
        public void httpFalseListener(String httpResult, int httpCode) {
            // For the version check (code 3), a failed request or no network still launches the
            // installed app instead of showing an error.
            if (httpCode == 3) startDzfp();
            else Tools.showCenterToast(mContext, getString(R.string.request_false_msg));
        }

        @Override
        public void httpNoNetListener(int httpCode) {
            if (httpCode == 3) startDzfp();
            else Tools.showCenterToast(mContext, getString(R.string.net_fault_text));
        }
    };

    private void csxylivTele() {
        RequestParams params = new RequestParams();
        // Asks for one row starting at 0, so at most one live entry comes back; the reply uses
        // code 10000.
        params.add("start", "0");
        params.add("rows", "1");
        httpMager.getMetd(mContext, "http://api.taxapp.example:8080/api/appApi/onlinetax/livTele", params, listener, 10000);
    }
}
