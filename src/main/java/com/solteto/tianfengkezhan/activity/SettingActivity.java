/*
 * Runs the settings screen. It shows the installed version and lets the user toggle sound and
 * vibration for push notifications. It also opens info pages and feedback, and offers an update
 * when the server reports a newer build. onCreate builds the views, reads the local versionCode,
 * then asks the server for the latest version. The response listener compares version codes and
 * posts message 0 to mHandler, which stores the download URL and enables the update button. Sound
 * and vibrate are kept as two boolean preferences, and each toggle rebuilds JPush's default
 * notification builder from both flags.
 */
package com.solteto.tianfengkezhan.activity;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.jpush.android.api.BasicPushNotificationBuilder;
import cn.jpush.android.api.JPushInterface;

import com.solteto.tianfengkezhan.R;
import com.solteto.tianfengkezhan.baseclass.BaseActivity;
import com.solteto.tianfengkezhan.data.HttpResult;
import com.solteto.tianfengkezhan.data.UpdateVersionData;
import com.solteto.tianfengkezhan.manager.HttpManager;
import com.solteto.tianfengkezhan.util.PreferencesUtils;
import com.solteto.tianfengkezhan.util.Tools;
import com.loopj.android.http.RequestParams;

/**
 * 类描述：更多
 */
public class SettingActivity extends BaseActivity implements CompoundButton.OnCheckedChangeListener,
        View.OnClickListener {
    private CheckBox mSoundTogBtn;
    private CheckBox mVibrationTogBtn;
    private TextView mVersionText, mTitle;
    private RelativeLayout mUpgrade;
    private Button mUpdateBtn;
    /**
     * Stays 0 if the package lookup fails, in which case any server code above 0 counts as newer.
     */
    private int localVersion;
    /**
     * Set only by mHandler when a newer version arrives; the update button stays disabled until
     * then.
     */
    private String updataUrl = "";

    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    Bundle data = msg.getData();
                    updataUrl = data.getString("url");
                    mUpdateBtn.setText(mContext.getString(R.string.upgrade_now));
                    mUpdateBtn.setEnabled(true);
                    break;
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);
        initView();
        PackageManager manager;
        try {
            manager = this.getPackageManager();
            PackageInfo info = manager.getPackageInfo(this.getPackageName(), 0);
            localVersion = info.versionCode; // 版本号
            mVersionText.setText(info.versionName);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        // Called after versionCode is read so the listener compares against the real local code.
        getVersionInfo();

    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * 初始化控件
     */
    private void initView() {
        mTitle = (TextView) findViewById(R.id.titlename_txt);
        mUpdateBtn = (Button) findViewById(R.id.tv_update);
        mUpgrade = (RelativeLayout) findViewById(R.id.upgrade_ry);
        mVersionText = (TextView) findViewById(R.id.version_Tv);
        mSoundTogBtn = (CheckBox) findViewById(R.id.toggle_sound);
        mVibrationTogBtn = (CheckBox) findViewById(R.id.toggle_vibrate);

        // Listeners are attached before the saved states are applied below, so restoring a checked
        // box fires onCheckedChanged and reapplies the JPush builder; restoring false on an
        // unchecked box changes nothing and fires nothing.
        mSoundTogBtn.setOnCheckedChangeListener(this);
        mVibrationTogBtn.setOnCheckedChangeListener(this);

        mUpgrade.setOnClickListener(this);
        ((RelativeLayout) findViewById(R.id.ry_company)).setOnClickListener(this);
        ((RelativeLayout) findViewById(R.id.ry_score)).setOnClickListener(this);
        ((RelativeLayout) findViewById(R.id.ry_feedback)).setOnClickListener(this);
        mUpdateBtn.setOnClickListener(this);

        mTitle.setText(getResources().getString(R.string.setting));
        mUpdateBtn.setText(getResources().getString(R.string.newest_version));
        // Starts disabled with the up-to-date label; only mHandler's message 0 enables it.
        mUpdateBtn.setEnabled(false);
        if (PreferencesUtils.getBoolean("sound", false)) {
            mSoundTogBtn.setChecked(true);
        } else {
            mSoundTogBtn.setChecked(false);
        }
        if (PreferencesUtils.getBoolean("vibrate", false)) {
            mVibrationTogBtn.setChecked(true);
        } else {
            mVibrationTogBtn.setChecked(false);
        }

    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        // This intent is used only by the two web-page cases; feedback and update ignore it.
        Intent intent = new Intent(mContext, WebViewActivity.class);
        switch (v.getId()) {

            // 公司介绍
            case R.id.ry_company:
                intent.putExtra("tourl", "http://api.app-backend.example:8080/tfkz/static/modules/app/company.html");
                startActivity(intent);
                break;
            // 积分规则
            case R.id.ry_score:
                intent.putExtra("tourl", "http://api.app-backend.example:8080/tfkz/static/modules/app/score_rule.html");
                startActivity(intent);
                break;
            // 意见反馈
            case R.id.ry_feedback:
                startActivity(new Intent(mContext, FeedbackActivity.class));
                break;
            // No break here: control falls into default, which just breaks.
            case R.id.tv_update:
                update();
            default:
                break;
        }

    }

    /**
     * 打开下载地址更新版本
     */
    public void update() {
        // Returns early only for null, which is the case when the server's reply carried a null
        // download URL.
        if (updataUrl == null) {
            return;
        }
        try {
            Intent intent = new Intent();
            intent.setAction("android.intent.action.VIEW");
            intent.setData(Uri.parse(updataUrl));
            startActivity(intent);
        } catch (Exception e) {
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Each branch saves the toggled flag and reads the other one, so the builder reflects
        // both: sound on with vibrate saved true gives DEFAULT_SOUND | DEFAULT_VIBRATE, sound off
        // with vibrate true gives DEFAULT_VIBRATE, and both off fall back to DEFAULT_LIGHTS.
        switch (buttonView.getId()) {
            case R.id.toggle_sound:
                BasicPushNotificationBuilder builder = new BasicPushNotificationBuilder(this);
                if (isChecked) {
                    PreferencesUtils.putBoolean("sound", true);
                    if (PreferencesUtils.getBoolean("vibrate", false)) {
                        builder.notificationDefaults = Notification.DEFAULT_SOUND
                                | Notification.DEFAULT_VIBRATE;
                    } else {
                        builder.notificationDefaults = Notification.DEFAULT_SOUND;
                    }
                } else {
                    PreferencesUtils.putBoolean("sound", false);
                    if (PreferencesUtils.getBoolean("vibrate", false)) {
                        builder.notificationDefaults = Notification.DEFAULT_VIBRATE;
                    } else {
                        builder.notificationDefaults = Notification.DEFAULT_LIGHTS;
                    }
                }
                JPushInterface.setDefaultPushNotificationBuilder(builder);
                break;

            // Mirrors the sound case with the roles of the two flags swapped.
            case R.id.toggle_vibrate:
                BasicPushNotificationBuilder builder2 = new BasicPushNotificationBuilder(this);
                if (isChecked) {
                    PreferencesUtils.putBoolean("vibrate", true);
                    if (PreferencesUtils.getBoolean("sound", false)) {
                        builder2.notificationDefaults = Notification.DEFAULT_SOUND
                                | Notification.DEFAULT_VIBRATE;
                    } else {
                        builder2.notificationDefaults = Notification.DEFAULT_VIBRATE;
                    }
                } else {
                    PreferencesUtils.putBoolean("vibrate", false);
                    if (PreferencesUtils.getBoolean("sound", false)) {
                        builder2.notificationDefaults = Notification.DEFAULT_SOUND;
                    } else {
                        builder2.notificationDefaults = Notification.DEFAULT_LIGHTS;
                    }
                }
                JPushInterface.setDefaultPushNotificationBuilder(builder2);
                break;

        }

    }

    /**
     * 获取最新版本
     */
    private void getVersionInfo() {
        RequestParams parames = new RequestParams();
        parames.put("type", "0");
        // The reply goes to the listener below with request type 0.
        httpMager.getMetd(this, "http://api.app-backend.example:8080/tfkz/appApi/download/version", parames, listener, 0);
    }

    private HttpManager.HttpResponseListener listener = new HttpManager.HttpResponseListener() {
        @Override
        public void httpSuccessListener(String response, int type) {
            if (response != null) {
                HttpResult httpResult = Tools.getJsonParseObject(response, HttpResult.class);
                // Only a successful, non-empty reply is examined; on any other outcome, and in the
                // failure and no-network callbacks, which do nothing, the button stays disabled.
                if (httpResult != null && httpResult.isSuccess() && !httpResult.datasIsEmpty()) {
                    UpdateVersionData info = Tools.getJsonParseObject(httpResult.extra,
                            UpdateVersionData.class);
                    int versionNumber = info.getCode();
                    // For example, local code 12 and server code 13 post the URL, while equal or
                    // lower codes leave the button disabled.
                    if (localVersion < versionNumber) {
                        String updateUrl = info.getDownloadUrl();
                        // Posting through mHandler moves the button change onto the handler's
                        // thread instead of touching views inside the network callback.
                        Message msg = new Message();
                        msg.what = 0;
                        Bundle data = new Bundle();
                        data.putString("url", updateUrl);
                        msg.setData(data);
                        mHandler.sendMessage(msg);
                    }
                }
            }
        }

        @Override
        public void httpFalseListener(String response, int type) {
        }

        @Override
        public void httpNoNetListener(int type) {

        }
    };

}
