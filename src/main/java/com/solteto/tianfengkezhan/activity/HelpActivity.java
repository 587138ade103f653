/*
 * Shows the help centre as a row of tabs over a swipeable pager, with one tab and one HelpFragment
 * per top-level category fetched from the server. onCreate loads default tab colours from
 * resources, then sends two requests through one shared listener that tells them apart by method
 * number: 0 for categories and 1 for colours. A category reply rebuilds the tabs and fragments.
 * Checking a tab moves the pager, and a page change clicks its tab and makes that page's fragment
 * load its category. The static pos tracks the shown page and picks the category passed to search.
 */
package com.solteto.tianfengkezhan.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.solteto.tianfengkezhan.MainActivity;
import com.solteto.tianfengkezhan.R;
import com.solteto.tianfengkezhan.baseclass.BaseActivity;
import com.solteto.tianfengkezhan.data.HelpData;
import com.solteto.tianfengkezhan.data.HttpResult;
import com.solteto.tianfengkezhan.fragment.HelpFragment;
import com.solteto.tianfengkezhan.manager.HttpManager;
import com.solteto.tianfengkezhan.util.ScreenDMInfo;
import com.solteto.tianfengkezhan.util.Tools;
import com.solteto.tianfengkezhan.widget.CustomViewPager;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.List;

/**
 * 帮助中心 角标滑动页面<br>
 * <p/>
 */
public class HelpActivity extends BaseActivity implements View.OnClickListener {

    private TextView mTitleTv;
    private RadioGroup mRadioGroup;// 选项卡
    private CustomViewPager mViewPager;

    /**
     * One fragment per tab, appended in tab order by addRadioGropItem; the pager adapter and page
     * listener index it by page position.
     */
    private List<HelpFragment> mFragments = new ArrayList<HelpFragment>();
    private TabFragmentPagerAdapter mAdapter;

    /**
     * This screen's own categories. It is refilled only by a non-empty category list
     * (method 0) and cleared by setNullDataImg. pos and the tab ids index into it.
     */
    public List<HelpData> mHelpModelList = new ArrayList<HelpData>();

    private ImageView mNullImageIv;

    /**
     * Launch extra read in onCreate; when it is non-empty, leaving this screen opens MainActivity
     * first.
     */
    private String tax;

    /**
     * Static index of the current page: set on page selection, zeroed on create and on stop, and
     * restored from the pager on restart; onClick uses it to pick the search category.
     */
    public static int pos = 0;

    /**
     * Static colour list. It is reset to the resource defaults on each onCreate, and
     * the list is replaced only when the colour request (method 1) succeeds.
     */
    public static List<String> mColorList = new ArrayList<String>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_help);
        Intent intent = getIntent();
        if (intent != null) {
            tax = intent.getStringExtra("tax");
        }
        // Reset first because pos is static and can still hold the page of an earlier instance.
        pos = 0;
        initView();
        // Defaults must be in place before the requests go out, since the colour reply replaces
        // them only on success.
        setDefaultColor();
        // Both requests share one listener; the last argument, 0 or 1, is the method number its
        // callbacks switch on.
        getDataFromHttp();
        getColorData();
    }

    /**
     * 初始化组件
     */
    public void initView() {
        mTitleTv = (TextView) findViewById(R.id.titlename_txt);
        mRadioGroup = (RadioGroup) findViewById(R.id.tab_bar);

        mViewPager = (CustomViewPager) findViewById(R.id.viewPager);
        mViewPager.setOnPageChangeListener(mOnPageChangeListener);
        mAdapter = new TabFragmentPagerAdapter(getSupportFragmentManager());
        mViewPager.setAdapter(mAdapter);
        mRadioGroup.setOnCheckedChangeListener(mOnCheckedChangeListener);
        mNullImageIv = (ImageView) findViewById(R.id.nulldata_img);
        mTitleTv.setText(mContext.getString(R.string.help_center));
        ((LinearLayout) findViewById(R.id.ly_back)).setVisibility(View.VISIBLE);
        ((LinearLayout) findViewById(R.id.ly_back)).setOnClickListener(this);
        ((TextView) findViewById(R.id.title_right_text)).setOnClickListener(this);
    }

    private void setDefaultColor(){
        String[] colorArray = mContext.getResources().getStringArray(R.array.color_array);
        // Cleared first so that each onCreate refills the shared static list instead of appending
        // duplicates.
        mColorList.clear();
        for (int i = 0;i<colorArray.length;i++){
            mColorList.add(colorArray[i]);
        }
    }

    // 请求帮助中心分类列表
    private void getDataFromHttp() {
        RequestParams param = new RequestParams();
        // Parent id 0 asks for the top-level categories.
        param.put("parentId", 0);
        httpMager.getMetd(mContext, "http://api.app.example:8080/tfkz/appApi/helpCategory/list",
                param, listener, 0);
    }

    private void getColorData(){
        httpMager.getMetd(mContext, "http://api.app.example:8080/tfkz/appApi/helpCategory/category/color",
                null, listener, 1);
    }

    /**
     * 初始化导航标签栏
     */
    public void addRadioGropItem() {
        // Each tab gets an equal share of the screen width, e.g. 1080 px over 4 categories gives
        // 270 px each; the category reply calls this only after filling a non-empty list, so the
        // divisor is not zero there.
        int itemWidth = ScreenDMInfo.mScreenWidth / mHelpModelList.size();
        mRadioGroup.removeAllViews();
        for (int i = 0; i < mHelpModelList.size(); i++) {
            RadioButton rb = (RadioButton) getLayoutInflater().inflate(
                    R.layout.activity_main_radiogroup_help, null);
            // The button id is its index, so onCheckedChanged can pass the checked id straight to
            // the pager as a page number.
            rb.setId(i);
            rb.setText(mHelpModelList.get(i).getName());
            rb.setBackgroundResource(R.drawable.radiobutton_bg);
            ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(
                    itemWidth, ViewGroup.LayoutParams.MATCH_PARENT);
            rb.setLayoutParams(lp);
            mRadioGroup.addView(rb);

            mFragments.add(new HelpFragment());
        }
        // The pager's page count is the radio group's child count, so it only grows once the
        // buttons above are added.
        mAdapter.notifyDataSetChanged();
        // Clicking the first tab checks it, which moves the pager to page 0.
        mRadioGroup.getChildAt(0).performClick();

    }

    /**
     * 通过位置得到对应的Fragment
     *
     * @param position
     * @return
     */
    private HelpFragment getFragment(int position) {
        return mFragments.get(position) != null ? mFragments.get(position) : null;
    }

    /**
     * 导航栏监听事件
     */
    private ViewPager.OnPageChangeListener mOnPageChangeListener = new ViewPager.OnPageChangeListener() {

        @Override
        public void onPageSelected(int position) {
            // Recorded before the lookups so that search and onRestart see the newly shown page.
            pos = position;
            if (mRadioGroup != null
                    && mRadioGroup.getChildCount() > position) {
                RadioButton radioButton = (RadioButton) mRadioGroup
                        .getChildAt(position);
                // Keeps the tab row in step when the page was changed by swiping.
                radioButton.performClick();
                mFragments.get(pos).setId(mHelpModelList.get(position).getId());
                // Each time a page is selected, its fragment is given the category id and fetches
                // that category's data.
                mFragments.get(pos).getDataFromHttp(mHelpModelList.get(position).getId());
            }
        }

        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {

        }

        @Override
        public void onPageScrollStateChanged(int arg0) {
        }
    };

    /**
     * 滑动fragment 适配器
     *
     */
    public class TabFragmentPagerAdapter extends FragmentStatePagerAdapter {

        public TabFragmentPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            return getFragment(position);
        }

        @Override
        public int getCount() {
            // Pages follow the tab buttons, so the count is zero until the category reply builds
            // them.
            return mRadioGroup.getChildCount();
        }
    }

    private RadioGroup.OnCheckedChangeListener mOnCheckedChangeListener = new RadioGroup.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(RadioGroup group, int checkedButtonId) {
            // Tab ids equal their indices, so the checked id is the page number.
            mViewPager.setCurrentItem(checkedButtonId);
        }
    };

    private HttpManager.HttpResponseListener listener = new HttpManager.HttpResponseListener() {

        @Override
        public void httpSuccessListener(String response, int method) {
            // A null response is dropped silently, with no toast and no empty-state image.
            if (response != null) {
                HttpResult result = Tools.getJsonParseObject(response,
                        HttpResult.class);
                if (result != null && result.isSuccess()) {
                    switch (method) {
                        case 0: // 帮助中心列表
                            if (!result.datasIsEmpty()) {
                                System.out.println(result.extra);
                                // The category array is read from the extra field of the response
                                // wrapper.
                                List<HelpData> list = Tools.getJsonParseArray(result.extra,
                                        HelpData.class);
                                if (list != null && list.size() > 0) {
                                    mHelpModelList.clear();
                                    mHelpModelList.addAll(list);
                                    addRadioGropItem();
                                    // The first page gets its children directly; its fragment
                                    // shows them once it is attached.
                                    mFragments.get(0).setData(mHelpModelList.get(0).getChildren());
                                    mNullImageIv.setVisibility(View.GONE);
                                } else {
                                    setNullDataImg(
                                            R.drawable.tb_morentu_meiyouneirong,
                                            "");
                                }

                            } else {
                                setNullDataImg(
                                        R.drawable.tb_morentu_meiyouneirong,
                                        "");
                            }
                            break;
                        case 1:
                            // The colour reply's extra is a JSON array; each element is cast to
                            // String, and the defaults are replaced only when parsing yields an
                            // array.
                            JSONArray jsonArray = JSON.parseArray(result.extra);
                            if (jsonArray != null) {
                                mColorList.clear();
                                for (int i = 0;i<jsonArray.size();i++){
                                    String color = (String) jsonArray.get(i);
                                    mColorList.add(color);
                                }
                            }
                            break;
                        default:
                            break;
                    }
                } else {
                    // When the wrapper could not be parsed at all, a generic failure text stands
                    // in for the server message.
                    String msg = result != null ? result.retmsg
                            : Tools.getToastString(mContext, R.string.request_false_msg);
                    // Only the category request drives the empty-state image; a failed colour
                    // request just toasts and keeps the current colours.
                    if (method != 0) {
                        Tools.showCenterToast(mContext, msg);
                    } else {
                        setNullDataImg(R.drawable.tb_morentu_meiyouneirong,
                                msg);
                    }

                }
            }
        }

        @Override
        public void httpNoNetListener(int method) {
            // Without network, a category request shows the no-data image with the network text,
            // while other requests only toast it.
            if (method != 0) {
                Tools.showCenterToast(mContext,
                        Tools.getToastString(mContext,R.string.net_fault_text));
            } else {
                setNullDataImg(R.drawable.tb_morentu_zanwushuju,
                        Tools.getToastString(mContext,R.string.net_fault_text));
            }

        }

        @Override
        public void httpFalseListener(String msg, int method) {
            if (method != 0) {
                Tools.showCenterToast(mContext,
                        Tools.getToastString(mContext,R.string.request_false_msg));
            } else {
                setNullDataImg(R.drawable.tb_morentu_zanwushuju,
                        Tools.getToastString(mContext,R.string.request_false_msg));
            }

        }
    };

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ly_back:
                keyBack();
                break;
            case R.id.title_right_text:
                if (mHelpModelList.size() > 0) {
                    Intent intent = new Intent(mContext,
                            SearchActivity.class);
                    // Search is scoped to the category at pos, the page last recorded by the page
                    // listener.
                    intent.putExtra("categoryId", mHelpModelList.get(pos).getId());
                    intent.putExtra("searchType", "0");
                    intent.putExtra("hotType", "0");
                    intent.putExtra("model", 256);
                    startActivity(intent);
                } else {
                    Tools.showCenterToast(mContext,
                            "请先获取需要搜索类别数据");
                }

                break;
            default:
                break;
        }
    }

    private void keyBack() {
        // TextUtils.isEmpty treats a missing (null) extra and an empty one alike, so only a launch
        // that supplied a non-empty tax goes to MainActivity before closing.
        if (TextUtils.isEmpty(tax)) {
            finish();
        } else {
            startActivity(new Intent(mContext, MainActivity.class));
            finish();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The hardware back key takes the same route as the title bar's back button, and the event
        // is consumed.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            keyBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * 设置空图片信息
     *
     * @param resId
     */
    private void setNullDataImg(int resId, String msg) {
        // An empty message skips the toast, but the image is still shown.
        if (!"".equals(msg)) {
            Tools.showCenterToast(mContext, msg);
        }
        // Empties this screen's list. The tabs already built are left in place.
        mHelpModelList.clear();
        mAdapter.notifyDataSetChanged();
        mNullImageIv.setVisibility(View.VISIBLE);
        mNullImageIv.setBackgroundResource(resId);
    }

    @Override
    public void onStop() {
        super.onStop();
        // pos is zeroed while the screen is hidden; onRestart reads it back from the pager.
        pos = 0;
    }

    @Override
    public void onRestart() {
        super.onRestart();
        pos = mViewPager.getCurrentItem();
    }
}
