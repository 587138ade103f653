/*
 * Runs the home page: a pull-to-refresh notice list whose header holds an auto-advancing banner
 * gallery with dot indicators, a menu grid and a row of menu titles. Refreshing sends three GET
 * requests tagged with tokens 0 (banners), 1 (a page of notices) and 2 (menu), and one shared
 * listener routes each response by its token into mGalleryList, mXlistViewList or mMenuList before
 * notifying the matching adapter. The carousel is driven by CHANGE_IMAGE messages on myHandler,
 * started when banners arrive, resumed in onStart and cancelled in onStop or when banners are
 * hidden. Taps on menu items, banners or notices open a web page, a native screen or an external
 * app.
 */
package com.solteto.tianfengkezhan.fragment;

import android.annotation.SuppressLint;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solteto.tianfengkezhan.R;
import com.solteto.tianfengkezhan.activity.HelpActivity;
import com.solteto.tianfengkezhan.activity.WebViewActivity;
import com.solteto.tianfengkezhan.activity.YGZActivity;
import com.solteto.tianfengkezhan.baseclass.BaseFragment;
import com.solteto.tianfengkezhan.callback.XListViewStateCallback;
import com.solteto.tianfengkezhan.data.HttpResult;
import com.solteto.tianfengkezhan.data.ListData;
import com.solteto.tianfengkezhan.data.MenuData;
import com.solteto.tianfengkezhan.download_tax.ApkDownloadActivity;
import com.solteto.tianfengkezhan.manager.HttpManager;
import com.solteto.tianfengkezhan.util.CommonAdapter;
import com.solteto.tianfengkezhan.util.ImageListLoader;
import com.solteto.tianfengkezhan.util.ScreenDMInfo;
import com.solteto.tianfengkezhan.util.Tools;
import com.solteto.tianfengkezhan.util.UmUtils;
import com.solteto.tianfengkezhan.util.ViewHolder;
import com.solteto.tianfengkezhan.widget.BaseDialog;
import com.solteto.tianfengkezhan.widget.XListView;
import com.solteto.tianfengkezhan.widget.ZqGallery;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.List;

/**
 * Acts as the list's refresh/load-more listener, so pull gestures on mXListView arrive in
 * onRefresh and onLoadMore.
 */
public class HomePageFragmentMini extends BaseFragment implements XListView.IXListViewListener {
    private XListView mXListView;
    private View mHeaderView;
    /** 首页顶部广告 **/
    private ZqGallery mAdGallery;
    private ZqImageAdapter mGalleryAdapter;
    /** 首页广告容器 ***/
    private FrameLayout mAdLayout;
    /** 首页广告轮播指示点容器 ***/
    private LinearLayout mGalleryBottomLayout;
    /**
     * Dot indicators under the banner, one per banner, rebuilt by addImgaes and repainted on every
     * gallery selection.
     */
    private List<ImageView> mImageList = new ArrayList<ImageView>();
    /**
     * Banner 图片加载器
     */
    private ImageListLoader mBannerImageListLoader;

    /**
     * Banner data backing mGalleryAdapter; its size is the modulus the carousel uses to wrap
     * around.
     */
    private List<MenuData> mGalleryList = new ArrayList<MenuData>();
    /**
     * Notice rows backing mHomeAdapter; cleared on refresh and appended to on load-more.
     */
    private List<ListData> mXlistViewList = new ArrayList<ListData>();
    private HomeAdapter mHomeAdapter;

    private HomeItemAdapter mHeaderGvAdapter;
    /**
     * Menu entries shared by the header grid, the title row and both click listeners; replaced
     * only when a non-empty menu response arrives.
     */
    private List<MenuData> mMenuList = new ArrayList<MenuData>();
    /**
     * Assigned in HomeAdapter's constructor rather than here, so addRadioGropItem can use it only
     * after onInitView has created that adapter.
     */
    private ImageListLoader mImageListLoader;

    private GridView mHeaderGv;
    private LinearLayout mHeaderLyTitle;
    private final int CHANGE_IMAGE = 0;
    /** 换图片的类型，有手势滑动和定时滑动，默认是未知的 **/
    private int mType = -1;
    /**
     * Optional observer of scroll events and of refresh (0) versus load-more (1) state; every use
     * is null-checked, so leaving it unset is allowed.
     */
    private XListViewStateCallback xListViewStateCallback;

    /**
     * Carousel timer: each CHANGE_IMAGE message carries the banner index to show in arg1.
     */
    @SuppressLint("HandlerLeak")
    private Handler myHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {

            // With no banners there is nothing to show, so any pending advance is dropped and the
            // timer stops.
            if (msg.what == CHANGE_IMAGE) {
                if (mGalleryList == null || mGalleryList.size() == 0) {
                    myHandler.removeMessages(msg.what);
                    return;
                }
                mType = -1;
                // arg1 keeps counting up, so it is wrapped onto the list: with 3 banners, arg1 = 5
                // selects 5 % 3 = 2.
                int currentItem = msg.arg1 % mGalleryList.size();
                mAdGallery.setSelection(currentItem);
                if (mGalleryList.size() > 1) {
                    // Only a carousel with two or more banners reschedules itself, 4000 ms later,
                    // for the next index; a single banner stays put.
                    sendChangeAdMsg(currentItem + 1, 4000, mType);
                }
            }

        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Starts a refresh as soon as the activity exists instead of waiting for the user to pull
        // the list.
        mXListView.startRefresh();
    }

    @Override
    public void onStart() {
        super.onStart();
        // Resumes the carousel from the banner after the current one, 4 seconds after the page
        // becomes visible again; onStop removes the pending message.
        if (mAdGallery != null && mGalleryList.size() > 1) {
            sendChangeAdMsg(mAdGallery.getSelectedItemPosition() + 1, 4000, -1);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        UmUtils.onPageStartForFragment("首页");
    }

    @Override
    public void onPause() {
        super.onPause();
        UmUtils.onPageEndForFragment("首页");
    }

    @Override
    public void onStop() {
        super.onStop();
        // Cancels the pending advance so the handler does not keep cycling banners while the page
        // is not visible.
        if (myHandler != null) {
            myHandler.removeMessages(CHANGE_IMAGE);
        }
    }

    @Override
    public View onInitView(LayoutInflater inflater, ViewGroup container) {
        View view = inflater.inflate(R.layout.activity_listview_home_page_mini, container, false);
        mXListView = (XListView) view.findViewById(R.id.listview);
        // The header is inflated without a parent and then added as a list header; on older
        // Android versions a header must be added before setAdapter, which is why this comes
        // first.
        mHeaderView = inflater.inflate(R.layout.activity_home_fragment_header, null);
        mXListView.addHeaderView(mHeaderView);
        mXListView.setHeaderDividersEnabled(false);
        mXListView.setPullLoadEnable(true);// 上滑加载
        mXListView.setPullIsEnable(false);
        mXListView.setXListViewListener(this);

        /** 首页adapter **/
        mHomeAdapter = new HomeAdapter(mContext, mXlistViewList, R.layout.activity_home_listitem);
        // Scroll events are only forwarded to xListViewStateCallback; the fragment itself does not
        // react to them.
        mXListView.setAdapter(mHomeAdapter);
        mXListView.setOnScrollListener(new AbsListView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                if (xListViewStateCallback != null) {
                    xListViewStateCallback.onScrollStateChanged(scrollState);
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
                    int totalItemCount) {
                if (xListViewStateCallback != null) {
                    xListViewStateCallback.onScroll(firstVisibleItem, visibleItemCount, totalItemCount);
                }
            }
        });

        /** 首页头是gv **/
        mHeaderGv = (GridView) mHeaderView.findViewById(R.id.gv_header);
        mHeaderGv.setVisibility(View.VISIBLE);
        // Usually 0 here because the menu has not loaded yet; HomeItemAdapter.getCount sets the
        // column count again once data arrives.
        int num = mMenuList.size();
        if (num <= 4 && num > 0) {
            mHeaderGv.setNumColumns(num);
        }
        mHeaderGvAdapter = new HomeItemAdapter();
        mHeaderGv.setAdapter(mHeaderGvAdapter);
        mHeaderGv.setOnItemClickListener(new MyOnItemClickListener());

        mHeaderLyTitle = (LinearLayout) mHeaderView.findViewById(R.id.ly_hearder_tv);
        mHeaderLyTitle.setVisibility(View.VISIBLE);

        // 广告
        mAdLayout = (FrameLayout) mHeaderView.findViewById(R.id.ad_layout);
        mGalleryBottomLayout = (LinearLayout) mHeaderView.findViewById(R.id.gallery_bottom);
        mAdGallery = (ZqGallery) mHeaderView.findViewById(R.id.promote_gallery);
        mGalleryAdapter = new ZqImageAdapter(mContext, mGalleryList, R.layout.activity_home_ad);
        mAdGallery.setAdapter(mGalleryAdapter);
        mAdGallery.setOnItemClickListener(new GalleryOnItemClick()); // 广告点击事件
        // Selection changes come from swipes and from the handler's own setSelection calls alike.
        mAdGallery.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Type 0 makes sendChangeAdMsg post at once, so the handler re-selects this
                // position and schedules the next advance 4000 ms later; a swipe therefore
                // restarts the countdown from where the user stopped.
                mType = 0;
                sendChangeAdMsg(position, 0, mType);
                if (mImageList != null) {

                    // Loops over mImageList rather than the banner count, so it stays in range
                    // even if fewer dots were created than banners.
                    for (int i = 0; i < mImageList.size(); i++) {
                        if (i == position) {
                            mImageList.get(i)
                                    .setImageResource(R.drawable.small_round_white);
                        } else {
                            mImageList.get(i).setImageResource(
                                    R.drawable.small_round_gray);
                        }
                    }

                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        mXListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View itemView, int position, long id) {
                // Header and footer rows report a negative id in a header-wrapped ListView, so
                // taps on them are ignored.
                if (id < 0) {
                    return;
                }
                Intent intent = new Intent(getActivity(), WebViewActivity.class);
                // Indexes mXlistViewList by id rather than position, because position also counts
                // the header row; this relies on the list adapter's item id equaling the row
                // index.
                intent.putExtra("tourl", "http://api.service.example:8080/tfkz/appApi/notice/details/"
                        + mXlistViewList.get((int) id).getId());
                startActivity(intent);
            }
        });

        return view;

    }

    public void addRadioGropItem() {
        // Integer division: a 1080-pixel screen with 4 menu items gives (1080 - 220) / 4 * (4 / 4)
        // = 215 pixels, used as both width and height of each icon.
        int width = (ScreenDMInfo.mScreenWidth - 220) / mMenuList.size()
                * (mMenuList.size() / 4);
        mHeaderGv.removeAllViews();
        for (int i = 0; i < mMenuList.size(); i++) {
            LinearLayout mLayout = (LinearLayout) getActivity()
                    .getLayoutInflater().inflate(R.layout.activity_img_tv,
                            null);
            ImageView mImageView = (ImageView) mLayout
                    .findViewById(R.id.iv_pic);
            TextView mTextView = (TextView) mLayout
                    .findViewById(R.id.tv_title);
            mTextView.setText(mMenuList.get(i).getTitle());
            mTextView.setVisibility(View.GONE);
            // The default image is chosen by menu code before loading, so a known code shows its
            // built-in icon until the remote image is loaded.
            if ("ygzdt".equals(mMenuList.get(i).getCode())) {
                mImageListLoader.setDefaultImage(R.drawable.btn_yinggaizengdongtai);
            } else if ("ygzcjwt".equals(mMenuList.get(i).getCode())) {
                mImageListLoader.setDefaultImage(R.drawable.btn_yinggaizengchangjianwenti);
            } else if ("rjczjd".equals(mMenuList.get(i).getCode())) {
                mImageListLoader.setDefaultImage(R.drawable.btn_yinggaizengruanjiancaozuo);
            } else if ("czlc".equals(mMenuList.get(i).getCode())) {
                mImageListLoader.setDefaultImage(R.drawable.btn_yinggaizengcaozuoliucheng);
            }
            mImageListLoader.loadImage(mMenuList.get(i).getImgUrl(),
                    mImageView);
            // The 44-pixel left margin spaces the square icons apart; the titles are built
            // separately by addTitle.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(width, width);
            params.setMargins(44, 0, 0, 0);
            mImageView.setLayoutParams(params);

            mHeaderGv.addView(mLayout);
            mLayout.setOnClickListener(new MyOnClickListener(mContext, mMenuList.get(i)));
        }
        // The title row is built after the icons so both rows are rebuilt from the same mMenuList.
        addTitle();
    }

    private void addTitle() {
        // Expects a non-empty menu since it divides by its size; the 44 pixels subtracted equal
        // the 22-pixel outer margins added to the first and last titles, e.g. (1080 - 44) / 4 =
        // 259 pixels per title.
        int width = (ScreenDMInfo.mScreenWidth - 44) / mMenuList.size();
        mHeaderLyTitle.removeAllViews();
        for (int i = 0; i < mMenuList.size(); i++) {
            LinearLayout mLayout = (LinearLayout) getActivity()
                    .getLayoutInflater().inflate(R.layout.activity_img_tv,
                            null);
            ImageView mImageView = (ImageView) mLayout
                    .findViewById(R.id.iv_pic);
            mImageView.setVisibility(View.GONE);
            TextView mTextView = (TextView) mLayout
                    .findViewById(R.id.tv_title);
            mTextView.setText(mMenuList.get(i).getTitle());
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(width,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            // With a single item only the first branch applies, so it gets a left margin and no
            // right margin.
            if (i == 0) {
                params.setMargins(22, 0, 0, 0);
            } else if (i == mMenuList.size() - 1) {
                params.setMargins(0, 0, 22, 0);
            } else {
                params.setMargins(0, 0, 0, 0);

            }

            mTextView.setLayoutParams(params);

            mHeaderLyTitle.addView(mLayout);
            mLayout.setOnClickListener(new MyOnClickListener(mContext, mMenuList.get(i)));
        }
    }

    /**
     * Captures one menu entry's routing fields when built, so each laid-out item keeps its own
     * target even if mMenuList is later replaced.
     */
    class MyOnClickListener implements View.OnClickListener {

        MenuData data;
        String code;
        String id;
        String type;

        public MyOnClickListener(Context mContext, MenuData data) {
            this.data = data;
            code = data.getCode();
            id = data.getSubjectId();
            type = data.getType();
        }

        @Override
        public void onClick(View v) {
            // Type "2" means a web page: the entry's request path is appended to the API base and
            // opened in WebViewActivity; every other type is routed by code.
            if (type.equals("2")) {
                Intent intent = new Intent(getActivity(), WebViewActivity.class);
                intent.putExtra("tourl", "http://api.service.example:8080/tfkz/appApi" + data.getReqUrl());
                startActivity(intent);
            } else {
                // Codes other than the three handled here do nothing when tapped.
                if (code.equals("bzzx")) {
                    Intent intent = new Intent(getActivity(), HelpActivity.class);
                    startActivity(intent);
                } else if (code.equals("ygzzl")) {
                    Intent intent = new Intent(getActivity(), YGZActivity.class);
                    intent.putExtra("id", id);
                    startActivity(intent);
                } else if (code.equals("sscx")) {
                    startSSCX();
                }
            }

        }
    }

    private void startSSCX() {
        // Opens the query screen in whichever of three known packages is installed, checked in the
        // listed priority order; with none installed it offers the download instead.
        if (Tools.checkApkExist(mContext, "com.taxapp")
                || Tools.checkApkExist(mContext, "com.taxapp.heshuitong")
                || Tools.checkApkExist(mContext, "com.taxapp.woshuitong")) {
            try {
                // Repeats the existence checks to pick the first installed package in that same
                // order.
                String pkg = Tools.checkApkExist(mContext, "com.taxapp") ? "com.taxapp"
                        : Tools.checkApkExist(mContext, "com.taxapp.heshuitong") ? "com.taxapp.heshuitong" : "com.taxapp.woshuitong";
                ComponentName componentName = new ComponentName(
                        pkg,
                        "com.taxapp.tool.GgcxActivity");
                Intent intent = new Intent();
                intent.setComponent(componentName);
                intent.putExtra("tfkz", "tfkz");
                startActivity(intent);
            } catch (Exception e) {
                Tools.toast(mContext, "企业移动办税App版本过低，点击更新最新版本");
                showInstallBSsoft();
            }
        } else {
            showInstallBSsoft();
        }
    }

    /**
     * Reuses a login-dialog layout as a yes/no prompt, replacing its text and relabelling the
     * confirm button.
     */
    private void showInstallBSsoft() {
        LayoutInflater inflater = LayoutInflater.from(mContext);
        View view = inflater.inflate(R.layout.activity_dialog_login, null);
        final BaseDialog alertDialog = new BaseDialog(mContext, view, R.style.dialog_style);
        alertDialog.show();
        TextView mtishi_tv = (TextView) view.findViewById(R.id.tishi_tv);
        mtishi_tv.setText("办税软件未安装，是否现在安装？");
        Button cancelButton = (Button) view.findViewById(R.id.au_cancle);
        Button loginButton = (Button) view.findViewById(R.id.au_login);
        loginButton.setText("确定");
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.dismiss();
            }
        });
        loginButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.dismiss();
                // Confirm closes the dialog first, then opens the download screen with the title
                // from resources and two download addresses.
                ApkDownloadActivity.START_ACTIVITY(mContext, mContext.getResources().getString(R.string.download_tax),
                        "http://218.57.142.38:8080/ydsw_webservice/download_android/",
                        "http://banshui.sd-n-tax.gov.cn/ydsw_webservice/GSJ/GSJ_YDSW_XT_ERWEIMASM?method=androidw");
            }
        });
    }

    /**
     * Handles grid taps with the same routing as MyOnClickListener, but reads the entry from
     * mMenuList at tap time by position.
     */
    class MyOnItemClickListener implements AdapterView.OnItemClickListener {

        @Override
        public void onItemClick(AdapterView<?> parent, View v, int position, long itemId) {
            MenuData meny = mMenuList.get(position);
            String type = meny.getType();
            String id = meny.getSubjectId();
            String code = meny.getCode();
            if (type.equals("2")) {
                Intent intent = new Intent(getActivity(), WebViewActivity.class);
                intent.putExtra("tourl", "http://api.service.example:8080/tfkz/appApi" + meny.getReqUrl());
                startActivity(intent);
            } else {
                if (code.equals("bzzx")) {
                    Intent intent = new Intent(getActivity(), HelpActivity.class);
                    startActivity(intent);
                } else if (code.equals("ygzzl")) {
                    Intent intent = new Intent(getActivity(), YGZActivity.class);
                    intent.putExtra("id", id);
                    startActivity(intent);
                } else if (code.equals("sscx")) {
                    startSSCX();
                }
            }

        }

    }

    /** 适配器 **/
    class HomeAdapter extends CommonAdapter<ListData> {

        public HomeAdapter(Context context, List<ListData> mDatas,
                final int itemLayoutId) {
            super(context, mDatas, itemLayoutId);
            // Side effect: sets the outer mImageListLoader, with the news placeholder as its
            // default image, which addRadioGropItem then reuses.
            mImageListLoader = new ImageListLoader(R.drawable.tb_morentu_xinwenleibiao,
                    context);
        }

        @Override
        public void convert(ViewHolder holder, ListData item, int position) {
            holder.setViewSize(R.id.left_img, ScreenDMInfo.mHomePageBuildingImgWidth,
                    ScreenDMInfo.mHomePageBuildingImgHeight);
            holder.setImageUrl(mImageListLoader, R.id.left_img, item.getImgUrl());
            // Status must be a numeric string or Integer.valueOf throws; 0 hides the badge, 1 and
            // 2 choose between two badge drawables, and other values leave the badge view
            // untouched.
            switch (Integer.valueOf(item.getStatus())) {
                case 0:
                    holder.getConverView().findViewById(R.id.tv_ding).setVisibility(View.GONE);
                    break;
                case 1:
                    holder.setIvDrawable(R.id.tv_ding, R.drawable.tb_jing);
                    break;
                case 2:
                    holder.setIvDrawable(R.id.tv_ding, R.drawable.tb_ding);
                    break;
            }

            holder.setText(R.id.tv_title, item.getTitle());
            holder.setText(R.id.tv_detail, item.getSummary());
        }

    }

    /**
     * Feeds the header menu grid directly from mMenuList, with its own image loader so menu
     * defaults don't change the list's loader.
     */
    class HomeItemAdapter extends BaseAdapter {
        int indicatorWidth = 0;
        private ImageListLoader mMenuImageListLoader = new ImageListLoader(
                R.drawable.tb_morentu_xinwenleibiao, mContext);

        @Override
        public int getCount() {
            // Sets the column count to the number of items whenever there are 1 to 4, so a short
            // menu fills the row; larger menus keep the layout's column count.
            int size = mMenuList.size();
            if (size <= 4 && size > 0) {
                mHeaderGv.setNumColumns(size);
            }

            return size;

        }

        @Override
        public Object getItem(int postion) {
            return mMenuList.get(postion);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            int size = mMenuList.size();
            // Caps the divisor at 4 columns; an empty list also maps to 4, but in that case the
            // width is forced to 0 below.
            if (size > 4 || size <= 0) {
                size = 4;
            }

            if (mMenuList.size() != 0) {
                // Width subtracts 40dp times (count % columns + 1): 4 items give (screen - 40dp) /
                // 4, 6 items give 6 % 4 + 1 = 3, so (screen - 120dp) / 4.
                indicatorWidth = (ScreenDMInfo.mScreenWidth - Tools.dip2px(mContext, 40)
                        * (mMenuList.size() % size + 1)) / size;
            } else {
                indicatorWidth = 0;
            }

            View view = null;
            view = LayoutInflater.from(mContext).inflate(R.layout.activity_img_tv, null);
            TextView mTextView = (TextView) view
                    .findViewById(R.id.tv_title);
            ImageView iv_left = (ImageView) view.findViewById(R.id.iv_pic);

            AbsListView.LayoutParams params = new AbsListView.LayoutParams(indicatorWidth,
                    AbsListView.LayoutParams.WRAP_CONTENT);

            view.setLayoutParams(params);
            if ("ygzdt".equals(mMenuList.get(position).getCode())) {
                mMenuImageListLoader.setDefaultImage(R.drawable.btn_yinggaizengdongtai);
            } else if ("ygzcjwt".equals(mMenuList.get(position).getCode())) {
                mMenuImageListLoader.setDefaultImage(R.drawable.btn_yinggaizengchangjianwenti);
            } else if ("rjczjd".equals(mMenuList.get(position).getCode())) {
                mMenuImageListLoader.setDefaultImage(R.drawable.btn_yinggaizengruanjiancaozuo);
            } else if ("czlc".equals(mMenuList.get(position).getCode())) {
                mMenuImageListLoader.setDefaultImage(R.drawable.btn_yinggaizengcaozuoliucheng);
            }
            mMenuImageListLoader.loadImage(mMenuList.get(position).getImgUrl(), iv_left);
            mTextView.setText(mMenuList.get(position).getTitle());

            return view;
        }
    }

    /**
     * Banner request, token 0.
     */
    private void getDataFromHttp() {
        RequestParams params = new RequestParams();
        httpMager.getMetd(mContext, "http://api.service.example:8080/tfkz/appApi/advert/list",
                params, listener, 0);
    }

    private void getListDataFromHttp() {
        RequestParams params = new RequestParams();
        // start is the paging offset: reset to 0 by onRefresh and advanced from each list
        // response.
        params.put("start", start);
        httpMager.getMetd(mContext, "http://api.service.example:8080/tfkz/appApi/notice/index/list", params,
                listener, 1);
    }

    /** 获取菜单列表 **/
    private void getMenuFromHttp() {
        RequestParams params = new RequestParams();
        // Menu request, token 2, asking for position 1.
        params.put("position", 1);
        httpMager.getMetd(mContext, "http://api.service.example:8080/tfkz/appApi/menu/list", params, listener, 2);
    }

    @Override
    public void onRefresh() {
        // Marks a refresh so the token 1 response replaces the notice list instead of appending,
        // and restarts paging from offset 0.
        isRefresh = true;
        start = 0;
        mXListView.setPullLoadEnable(true);
        mXListView.setPullIsEnable(false);
        getDataFromHttp();
        getListDataFromHttp();
        getMenuFromHttp();
        if (xListViewStateCallback != null) {
            xListViewStateCallback.changeState(0);
        }
    }

    @Override
    public void onLoadMore() {
        // Only the notice list pages; banners and menu are left as they are, and isRefresh false
        // makes the next list response append.
        isRefresh = false;
        getListDataFromHttp();
        if (xListViewStateCallback != null) {
            xListViewStateCallback.changeState(1);
        }
    }

    /**
     * 轮播图适配器
     */
    class ZqImageAdapter extends CommonAdapter<MenuData> {

        public ZqImageAdapter(Context context, List<MenuData> mDatas,
                final int itemLayoutId) {
            super(context, mDatas, itemLayoutId);
            // Sets the outer mBannerImageListLoader with the banner placeholder as its default
            // image.
            mBannerImageListLoader = new ImageListLoader(R.drawable.tb_morentu_banner,
                    context);
        }

        @Override
        public void convert(ViewHolder holder, MenuData item, int position) {
            // Every banner is sized to the full screen width and the configured ad height.
            holder.setViewSize(R.id.gallery_image, ScreenDMInfo.mScreenWidth, ScreenDMInfo.adHeight);
            holder.setImageUrl(mBannerImageListLoader, R.id.gallery_image, item.getImgUrl());
        }
    }

    /**
     * Shared by all three requests; the token given to getMetd tells each callback which list the
     * response belongs to.
     */
    private HttpManager.HttpResponseListener listener = new HttpManager.HttpResponseListener() {

        @Override
        public void httpSuccessListener(String reponse, int token) {
            // Runs before parsing so the refresh and load-more indicators stop even if the
            // response is empty or unparseable.
            stopLoad(token);
            if (reponse != null) {
                HttpResult result = Tools.getJsonParseObject(reponse,
                        HttpResult.class);
                if (result != null && result.isSuccess()) {
                    switch (token) {
                    case 0:
                        // A non-empty banner response replaces the list, rebuilds the dots and
                        // posts an immediate message for index 0, which starts the timed carousel;
                        // an empty one hides the ad area.
                        if (!result.datasIsEmpty()) {
                            List<MenuData> meList = Tools.getJsonParseArray(
                                    result.extra, MenuData.class);
                            if (meList != null && meList.size() > 0) {
                                mGalleryList.clear();
                                mGalleryList.addAll(meList);
                                mGalleryAdapter.notifyDataSetChanged();
                                addImgaes(meList.size());
                                mAdGallery.setSelection(0);
                                mType = -1;
                                sendChangeAdMsg(0, 0, mType);
                                mAdLayout.setVisibility(View.VISIBLE);
                            } else {
                                setAdDismiss();
                            }
                        } else {
                            setAdDismiss();
                        }
                        break;
                    case 1:
                        // The next page offset comes from the server's result, not from counting
                        // rows locally.
                        start = result.start;
                            // On refresh the old rows are cleared even when the new page turns out
                            // to be empty.
                            if (isRefresh) {
                                mXlistViewList.clear();
                                mHomeAdapter.notifyDataSetChanged();
                            }
                            if (!result.datasIsEmpty()) {
                                List<ListData> liList = Tools.getJsonParseArray(result.extra, ListData.class);
                                if (liList != null && liList.size() > 0) {
                                    mXlistViewList.addAll(liList);
                                    mHomeAdapter.notifyDataSetChanged();
                                }
                            }
                        break;
                    case 2:
                        List<MenuData> meList = Tools.getJsonParseArray(
                                result.extra, MenuData.class);
                        // An empty or unparseable menu leaves the previous menu in place.
                        if (meList != null && meList.size() > 0) {
                            mMenuList.clear();
                            mMenuList.addAll(meList);
                            mHeaderGvAdapter.notifyDataSetChanged();
                        }
                        break;

                    default:
                        break;
                    }

                } else {
                    // A failed banner result hides the ads; failed list or menu results leave the
                    // current rows unchanged.
                    if (token == 0) {
                        setAdDismiss();
                    }
                }

            }
        }

        @Override
        public void httpFalseListener(String reponse, int token) {
            // getString needs the fragment attached to its activity, so a failure that arrives
            // after detaching is ignored.
            if (!isAdded()) return;
            Tools.showCenterToast(mContext, getString(R.string.request_false_msg));
            stopLoad(token);

        }

        @Override
        public void httpNoNetListener(int token) {
            Tools.showCenterToast(mContext, getString(R.string.net_fault_text));
            stopLoad(token);

        }
    };

    private void stopLoad(int token) {
        // Both indicators are stopped whichever request finished, because the three requests share
        // one list view.
        mXListView.stopRefresh();
        mXListView.stopLoadMore();
        // The end-of-data footer text is set only after a notice-list response (token 1).
        if (mContext != null && token == 1) {
            mXListView.setFooterText(mContext.getString(R.string.logining_over), "");
        }
    }

    /**
     * 添加AD导航图片
     */
    private void addImgaes(int size) {
        mImageList.clear();
        mGalleryBottomLayout.removeAllViews();
        // Dots are 10 by 10 pixels with 10-pixel margins and start all white; the next selection
        // repaints them.
        for (int i = 0; i < size; i++) {
            // No dot is created while the fragment has no activity, so mImageList can end up
            // shorter than size.
            if (getActivity() != null) {
                ImageView im = new ImageView(getActivity());
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                        10, 10);
                params.setMargins(10, 10, 10, 10);
                im.setLayoutParams(params);// 设置图片左右上下距离各10像素
                im.setImageResource(R.drawable.small_round_white);
                im.setScaleType(ImageView.ScaleType.CENTER_CROP);
                mImageList.add(im);
                mGalleryBottomLayout.addView(im);
            }
        }
    }

    /**
     * Opens the tapped banner in WebViewActivity along with its id and a type of "0".
     */
    private class GalleryOnItemClick implements AdapterView.OnItemClickListener {

        @Override
        public void onItemClick(AdapterView<?> parent, View itemView, int position,
                long id) {
            Intent intent = new Intent(getActivity(), WebViewActivity.class);
            // A request type of "0" marks a path relative to the API base; any other type is
            // opened as a complete address.
            if ("0".equals(mGalleryList.get(position).getReqType())) {
                intent.putExtra("tourl", "http://api.service.example:8080/tfkz/appApi"
                        + mGalleryList.get(position).getReqUrl());
            } else {
                intent.putExtra("tourl", mGalleryList.get(position).getReqUrl());
            }
            intent.putExtra("id", mGalleryList.get(position).getId());
            intent.putExtra("type", "0");
            startActivity(intent);
        }
    }

    /**
     * Stops the carousel and clears the banner data so that a later message would also stop, then
     * hides the whole ad area.
     */
    private void setAdDismiss() {
        if (myHandler != null) {
            myHandler.removeMessages(CHANGE_IMAGE);
        }
        mGalleryList.clear();
        mAdLayout.setVisibility(View.GONE);
    }

    /**
     * Removes any pending CHANGE_IMAGE first, so at most one advance is queued at a time.
     */
    private void sendChangeAdMsg(int currentItem, int time, int type) {
        if (myHandler != null) {
            myHandler.removeMessages(CHANGE_IMAGE);
            Message msg = new Message();
            msg.what = CHANGE_IMAGE;
            msg.arg1 = currentItem;
            // Type 0 posts at once and ignores time; any other type waits time milliseconds.
            if (type == 0) {
                myHandler.sendMessage(msg);
            } else {
                myHandler.sendMessageDelayed(msg, time);
            }

        }
    }

    /**
     * Lets a containing screen observe this list's scroll and load state; it may be set or
     * replaced at any time, since each use checks for null.
     */
    public void setXListViewStateCallback(XListViewStateCallback xListViewStateCallback) {
        this.xListViewStateCallback = xListViewStateCallback;
    }

}
