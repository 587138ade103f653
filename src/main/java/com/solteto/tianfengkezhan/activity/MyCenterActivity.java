/*
 * Shows the signed-in user's personal center: avatar, nickname, grade, account, a list of bound
 * companies, unread badges, and rows that open other screens. Each onResume requests the member's
 * info over HTTP. The listener saves the returned UserData into BaseApplication, then reFleshList
 * redraws the header from the shared preferences and refills the company list. Badge counts are
 * re-read from preferences on every resume, so changes made on other screens show when the user
 * returns. Logging out clears the stored user state and replaces this screen with the login
 * screen.
 */
package com.solteto.tianfengkezhan.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solteto.tianfengkezhan.R;
import com.solteto.tianfengkezhan.baseclass.BaseActivity;
import com.solteto.tianfengkezhan.baseclass.BaseApplication;
import com.solteto.tianfengkezhan.data.Company;
import com.solteto.tianfengkezhan.data.HttpResult;
import com.solteto.tianfengkezhan.data.UserData;
import com.solteto.tianfengkezhan.manager.HttpManager;
import com.solteto.tianfengkezhan.util.CommonAdapter;
import com.solteto.tianfengkezhan.util.ImageListLoader;
import com.solteto.tianfengkezhan.util.Tools;
import com.solteto.tianfengkezhan.util.UmUtils;
import com.solteto.tianfengkezhan.util.ViewHolder;
import com.solteto.tianfengkezhan.widget.BaseDialog;
import com.solteto.tianfengkezhan.widget.MyDialog;
import com.solteto.tianfengkezhan.widget.RoundedImageView;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.List;

public class MyCenterActivity extends BaseActivity implements View.OnClickListener {

    private RoundedImageView mRoundedImageView;
    private TextView mNick;
    private TextView mGrade;
    private TextView mAcount;
    private TextView mTitle;
    private LinearLayout mBdquLy;
    private ListView mListView;
    private MyAdapter mAdapter;
    /**
     * The adapter is given this same list instance, so it must be cleared and refilled in place
     * rather than reassigned, or the adapter would keep showing the old rows.
     */
    private List<Company> mCompanyList = new ArrayList<>();
    private ImageView mMsgNumIv;
    /**
     * Loads the avatar into the rounded image view, with the drawable resource passed in onCreate
     * as its fallback.
     */
    private ImageListLoader mImageListLoader;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The analytics event is recorded once per creation, while onResume and onPause report
        // page time separately.
        UmUtils.onEvent(mContext, UmUtils.ZSYFWPT_GRZX);
        setContentView(R.layout.activity_center);
        // Created before initView and before any data arrives, so the image loads in reFleshList
        // have a loader.
        mImageListLoader = new ImageListLoader(R.drawable.tb_morentu_touxiang1,
                mContext);
        initView();
    }



    @Override
    public void onResume() {
        super.onResume();
        UmUtils.onResumeForActivity(this, "个人中心");
        // Refetches on every resume, so edits made in PersonInfoActivity or elsewhere appear when
        // the user comes back.
        getDataFromHttp();
        setMsgTishiIv();

        TextView mReplyNumTv = (TextView) findViewById(R.id.tv_replay_number);
        // The reply count is stored as a string. "0" or empty hides the badge; otherwise values
        // above 99 collapse, so "150" shows "99+" while "7" shows "7". Tapping the ry_post row
        // resets it to "0".
        String replyNum = mSharePreference.getString("myReplyNum", "0");
        if (TextUtils.isEmpty(replyNum) || "0".equals(replyNum)) {
            mReplyNumTv.setVisibility(View.GONE);
        } else {
            mReplyNumTv.setVisibility(View.VISIBLE);
            if (Integer.valueOf(replyNum) > 99) {
                mReplyNumTv.setText("99+");
            } else {
                mReplyNumTv.setText(replyNum);
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        UmUtils.onPauseForActivity(this, "个人中心");
    }

    private void initView() {
        mTitle = (TextView) findViewById(R.id.titlename_txt);
        mNick = (TextView) findViewById(R.id.tv_nick);
        mGrade = (TextView) findViewById(R.id.tv_grade);
        mAcount = (TextView) findViewById(R.id.tv_acount);
        mBdquLy = (LinearLayout) findViewById(R.id.ly_bdqy);
        mRoundedImageView = (RoundedImageView) findViewById(R.id.center_img);
        mMsgNumIv = (ImageView) findViewById(R.id.iv_msgtishi);

        // One local variable is reused to wire each clickable row to this activity's onClick,
        // which dispatches on the view id.
        RelativeLayout mRelativeLayout = (RelativeLayout) findViewById(R.id.ry_personinfo);
        mRelativeLayout.setOnClickListener(this);
        mRelativeLayout = (RelativeLayout) findViewById(R.id.ry_mymsg);
        mRelativeLayout.setOnClickListener(this);
        mRelativeLayout = (RelativeLayout) findViewById(R.id.ry_onlineConsultation);
        mRelativeLayout.setOnClickListener(this);
        mRelativeLayout = (RelativeLayout) findViewById(R.id.ry_mycollect);
        mRelativeLayout.setOnClickListener(this);
        mRelativeLayout = (RelativeLayout) findViewById(R.id.ry_myexchange);
        mRelativeLayout.setOnClickListener(this);
        mRelativeLayout = (RelativeLayout) findViewById(R.id.ry_setting);
        mRelativeLayout.setOnClickListener(this);
        mRelativeLayout = (RelativeLayout) findViewById(R.id.ry_share);
        mRelativeLayout.setOnClickListener(this);
        RelativeLayout loginoutTv = (RelativeLayout) findViewById(R.id.loginout_tv);
        loginoutTv.setOnClickListener(this);
        RelativeLayout postTv = (RelativeLayout) findViewById(R.id.ry_post);
        postTv.setOnClickListener(this);


        mListView = (ListView) findViewById(R.id.listview_bdqy);
        // The adapter starts empty; rows arrive only after a successful info request.
        mAdapter = new MyAdapter(this, mCompanyList,
                R.layout.activity_textview);
        mListView.setAdapter(mAdapter);
        mTitle.setText(getResources().getString(R.string.person_center));

        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View itemView, int position,
                                    long id) {

                // Opens the detail screen with the fields of the tapped Company, indexing
                // mCompanyList by the row id the listener receives.
                Intent in = new Intent(mContext, CompanyDetailActivity.class);
                in.putExtra("companyId", mCompanyList.get((int) id).getId());
                in.putExtra("companyName", mCompanyList.get((int) id).getCompany());
                in.putExtra("companyTaxNum", mCompanyList.get((int) id).getTaxNo());
                in.putExtra("sjxzqhMc", mCompanyList.get((int) id).getSjxz());
                in.putExtra("sjxzqhDm", mCompanyList.get((int) id).getSjxzDm());
                in.putExtra("xzqhDm", mCompanyList.get((int) id).getXzqhDm());
                in.putExtra("xzqhMc", mCompanyList.get((int) id).getXzqh());
                in.putExtra("typetype", mCompanyList.get((int) id).getType());
                startActivityForResult(in, 0);
            }
        });
    }

    /**
     * 为消息框添加红点
     */
    private void setMsgTishiIv() {
        TextView mHongdian = (TextView) findViewById(R.id.tv_msgtishi_number);
        // Mode 0 is Context.MODE_PRIVATE, and this count lives in its own preferences file,
        // separate from mSharePreference. Zero or negative hides the red dot, 1 to 99 show as they
        // are, and 120 shows "99+".
        SharedPreferences mSharedPreferences = mContext.getSharedPreferences("unreadMsgNum", 0);
        int unreadMsgNum = mSharedPreferences.getInt("unreadNotificationMsgNum", 0);
        if (unreadMsgNum > 0) {
            mHongdian.setVisibility(View.VISIBLE);
            if (unreadMsgNum > 99) {
                mHongdian.setText("99+");
            } else {
                mHongdian.setText(unreadMsgNum + "");
            }
        } else {
            mHongdian.setVisibility(View.GONE);
        }
    }

    /**
     * The member id comes from the stored "id" value, or empty if absent. The response goes to
     * listener with flag 0.
     */
    public void getDataFromHttp() {
        RequestParams params = new RequestParams();
        params.put("memberId", mSharePreference.getString("id", ""));
        httpMager.getMetd(mContext,
                "http://api.appservice.example:8080/tfkz/appApi/person/info", params, listener, 0);
    }

    /**
     * Header fields are read from mSharePreference, not from the list argument. On the success
     * path saveUserInfo runs just before this, and defaults apply when a key is missing, such as
     * "未设置昵称" for an empty nickname.
     */
    public void reFleshList(List<Company> list) {
        mImageListLoader.loadImage(mSharePreference.getString("headerImg", ""),
                mRoundedImageView);
        if (!mSharePreference.getString("nick", "").equals("")) {
            mNick.setText(mSharePreference.getString("nick", ""));
        } else {
            mNick.setText("未设置昵称");
        }
        mGrade.setText(mSharePreference.getString("grade", "初级掌柜"));
        mGrade.setBackgroundDrawable(Tools.getTVBgDrawable(
                mSharePreference.getString("level", ""), mContext));
        mAcount.setText(mSharePreference.getString("account", ""));

        // A null or empty list only hides the section; mCompanyList keeps any earlier rows.
        if (null == list || list.size() == 0) {
            mBdquLy.setVisibility(View.GONE);
        } else {
            mBdquLy.setVisibility(View.VISIBLE);
            // The list is refilled in place and the adapter, which holds it, is notified. The
            // height helper runs after that so it sees the new rows.
            mCompanyList.clear();
            mCompanyList.addAll(list);
            mAdapter.notifyDataSetChanged();
            Tools.setListViewHeightBasedOnChildren(mListView);
        }
        mImageListLoader.loadImage(mSharePreference.getString("headerImg", ""),
                mRoundedImageView);
    }

    /**
     * Handles the person-info response. A null body does nothing, and JSON that cannot be parsed
     * shows the generic failure toast. On success, extra is parsed as UserData; a not-logged-in
     * result prompts a new sign-in; any other result shows the server's retmsg.
     */
    private HttpManager.HttpResponseListener listener = new HttpManager.HttpResponseListener() {

        @Override
        public void httpSuccessListener(String resResultStr, int flag) {
            if (resResultStr != null) {
                HttpResult httpResult = Tools.getJsonParseObject(
                        resResultStr, HttpResult.class);
                if (httpResult == null) {
                    Tools.showCenterToast(mContext, getResources().getString(
                            R.string.request_false_msg));
                } else if (httpResult.isSuccess()) {
                    UserData userData = Tools.getJsonParseObject(
                            httpResult.extra, UserData.class);
                    if (userData != null) {
                        // Stores the user together with the password already kept under "pasd",
                        // then makes it the current user before the view is redrawn.
                        BaseApplication.getInstance().saveUserInfo(userData,
                                mSharePreference.getString("pasd", ""));
                        BaseApplication.getInstance().setUserData(userData);
                        reFleshList(userData.getCompanyList());
                    } else {
                        Tools.showCenterToast(mContext, "该用户信息不存在");
                    }
                } else if (httpResult.isNotLogin()) {
                    MyDialog.goLoginDialog(mContext, mContext.getString(R.string.please_signin_angin), mContext.getString(R.string.confirm));
                } else {
                    Tools.showCenterToast(mContext, httpResult.retmsg);
                }
            }
        }

        @Override
        public void httpFalseListener(String resResultStr, int flag) {
            Tools.showCenterToast(mContext, getResources().getString(
                    R.string.request_false_msg));
        }

        @Override
        public void httpNoNetListener(int flag) {
            Tools.showCenterToast(mContext,
                    getString(R.string.net_fault_text));
        }

    };

    /**
     * Shows each Company as a name row, and hides the divider under the last row so the list has
     * no trailing line.
     */
    class MyAdapter extends CommonAdapter<Company> {
        public MyAdapter(Context mContext, List<Company> mDatas, int itemLayoutId) {
            super(mContext, mDatas, itemLayoutId);
        }

        @Override
        public void convert(ViewHolder helper, Company item, int position) {
            // mCompanyList is the adapter's own data list. With 3 companies, for example, only
            // position 2 loses its divider.
            if (position == mCompanyList.size() - 1) {
                helper.getConverView().findViewById(R.id.tv_line_center).setVisibility(View.GONE);
            } else {
                helper.getConverView().findViewById(R.id.tv_line_center).setVisibility(View.VISIBLE);
            }
            helper.getConverView().findViewById(R.id.ly_company_center).setVisibility(View.VISIBLE);
            helper.setText(R.id.tv_company_name_center, item.getCompany());
        }
    }

    @Override
    public void onClick(View v) {
        // Cases that break reach the shared startActivity at the end. Cases that start their own
        // activity or open a dialog return early.
        Intent intent = null;
        switch (v.getId()) {
            case R.id.ry_personinfo:
                // Only the profile row checks login state; without a session it shows a sign-in
                // dialog instead.
                if (Tools.isLogin(mSharePreference)) {
                    intent = new Intent(mContext, PersonInfoActivity.class);
                    startActivityForResult(intent, 0);
                } else {
                    MyDialog.goLoginDialog(mContext, mContext.getString(R.string.please_signin_angin), mContext.getString(R.string.confirm));
                }
                return;
            case R.id.ry_mymsg:
                intent = new Intent(mContext, MyMessageActivity.class);
                break;
            case R.id.ry_onlineConsultation:
                intent = new Intent(mContext, OnlineConsultationActivity.class);
                break;
            case R.id.ry_mycollect:
                intent = new Intent(mContext, MyCollectActivity.class);
                break;
            case R.id.ry_myexchange:
                intent = new Intent(mContext, MyReplyActivity.class);
                break;
            case R.id.ry_post:
                intent = new Intent(mContext, MyPostActivity.class);
                // Clears the stored reply count so the badge is hidden on the next onResume.
                mSharePreference.put("myReplyNum", "0");
                mSharePreference.commit();
                break;
            case R.id.ry_setting:
                intent = new Intent(mContext, SettingActivity.class);
                startActivity(intent);
                return;
            case R.id.ry_share:
                intent = new Intent(mContext, ShareActivity.class);
                startActivity(intent);
                return;
            case R.id.loginout_tv:
                showLogoutDialog();
                return;
        }
        startActivity(intent);
    }

    /**
     * Builds a confirm dialog from a layout; the cancel button only dismisses it.
     */
    private void showLogoutDialog() {
        View view = LayoutInflater.from(mContext).inflate(
                R.layout.activity_dialog_login, null);
        final BaseDialog alertDialog = new BaseDialog(mContext, view,
                R.style.dialog_style);
        alertDialog.show();
        ((TextView) view.findViewById(R.id.tishi_tv)).setText(getString(R.string.confirm_exit));
        Button noButton = (Button) view.findViewById(R.id.au_cancle);
        Button yesButton = (Button) view.findViewById(R.id.au_login);
        yesButton.setText(getString(R.string.confirm));
        noButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                alertDialog.dismiss();
            }
        });
        yesButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Dismisses the dialog, clears stored and in-memory user data and the alias, and
                // records sign-off. It then opens login and finishes, so pressing back does not
                // return to this signed-out screen.
                alertDialog.dismiss();
                BaseApplication.getInstance().clearUserInfo();
                BaseApplication.getInstance().setUserData(null);
                BaseApplication.getInstance().setAlias("");
                UmUtils.onProfileSignOff();
                Intent intent = new Intent(mContext, LoginActivity.class);
                startActivity(intent);
                finish();
            }
        });
    }
}
