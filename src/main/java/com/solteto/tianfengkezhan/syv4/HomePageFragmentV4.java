/*
 * Builds the home screen: onActivityCreated sets up a tabbed news pager, search, scan and other
 * header controls, then sends three independent requests whose replies fill separate parts of the
 * layout. The advert list comes back through the shared listener with request code 0 and fills the
 * auto-scrolling banner. The icon list becomes a row of top menu items, each paired with one
 * swipeable page of sub-items. The home list feeds the Cwsp, Jqzb, Jsal and Csgh sections.
 * Sub-item taps go through Menu2Listener, which routes by type and code to other screens, a web
 * view, an installed external app, or a second request under code 10000.
 */
package com.solteto.tianfengkezhan.syv4;

import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.androidkun.xtablayout.XTabLayout;
import com.solteto.tianfengkezhan.MainActivity;
import com.solteto.tianfengkezhan.R;
import com.solteto.tianfengkezhan.activity.HelpActivity;
import com.solteto.tianfengkezhan.activity.PostActivityV3;
import com.solteto.tianfengkezhan.activity.SearchActivity;
import com.solteto.tianfengkezhan.activity.WebViewActivity;
import com.solteto.tianfengkezhan.activity.YGZActivity;
import com.solteto.tianfengkezhan.adapter.PagerTitleAdapter;
import com.solteto.tianfengkezhan.adapter.ViewPagerAdapter;
import com.solteto.tianfengkezhan.baseclass.BaseActivity;
import com.solteto.tianfengkezhan.baseclass.BaseFragment;
import com.solteto.tianfengkezhan.data.HttpResult;
import com.solteto.tianfengkezhan.data.MenuData;
import com.solteto.tianfengkezhan.kotlin.csxy.activity.GhfxActivity;
import com.solteto.tianfengkezhan.kotlin.csxy.activity.QbkcActivity;
import com.solteto.tianfengkezhan.kotlin.csxy.bean.LiveBean;
import com.solteto.tianfengkezhan.kotlin.main.ZzscZcksUtils;
import com.solteto.tianfengkezhan.kotlin.shop.ShopMainActivity;
import com.solteto.tianfengkezhan.kotlin.shop.ShopMainCwrjActivity;
import com.solteto.tianfengkezhan.kotlin.shop.ShopMainJzpzActivity;
import com.solteto.tianfengkezhan.kotlin.tszl.HsqjActivity;
import com.solteto.tianfengkezhan.manager.HttpCallBack;
import com.solteto.tianfengkezhan.manager.HttpManager;
import com.solteto.tianfengkezhan.syv4.activity.QbzxActivity;
import com.solteto.tianfengkezhan.syv4.bean.SyMenuBean;
import com.solteto.tianfengkezhan.syv4.bean.SyV4Bean;
import com.solteto.tianfengkezhan.syv4.view.Banner;
import com.solteto.tianfengkezhan.util.Tools;
import com.solteto.tianfengkezhan.util.VipUtils;
import com.solteto.tianfengkezhan.util.imgload.BannerImageLoader;
import com.solteto.tianfengkezhan.widget.BaseDialog;
import com.loopj.android.http.RequestParams;
import com.youth.banner.BannerConfig;
import com.youth.banner.Transformer;
import com.youth.banner.listener.OnBannerListener;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class HomePageFragmentV4 extends BaseFragment implements View.OnClickListener {

    /**
     * Root view inflated in onInitView. Every later findView call searches it, so it must be set
     * before onActivityCreated or any response callback runs.
     */
    private View view;
    private ViewPager viewPager;
    /**
     * The four HomeNewsFragment pages, kept in the same order as tabMenus so that tab i shows page
     * i.
     */
    private List<Fragment> fragments = new ArrayList<>();
    private Banner banner;
    /**
     * Advert records from the last non-empty banner response. OnBannerClick indexes this list by
     * banner position, so it must stay in step with imgPaths.
     */
    private List<MenuData> bannerList = new ArrayList<>();
    /**
     * Image URLs rebuilt in initBanner in bannerList order, so position i of the banner is record
     * i of bannerList.
     */
    private List<String> imgPaths = new ArrayList<>();
    /**
     * Tab titles, one per entry of fragments and in the same order. The pager adapter pairs them
     * with the pages by index.
     */
    private String[] tabMenus = {"全部", "互动信息", "优惠税收", "稽查案例"};
    /**
     * Shared handler for the two requests that pass it. Code 0 is the banner list from getBanner
     * and code 10000 is the single-row query from csxylivTele; a successful reply with any other
     * code is ignored.
     */
    private HttpManager.HttpResponseListener listener = new HttpManager.HttpResponseListener() {
        @Override
        public void httpSuccessListener(String result, int requestCode) {
            // A null body does nothing, so the banner keeps whatever visibility it already had.
            if (result != null) {
                HttpResult httpResult = Tools.getJsonParseObject(result, HttpResult.class);
                if (httpResult != null && httpResult.isSuccess()) {

                    if (requestCode==0){
                        // A successful reply with empty data hides the banner instead of leaving
                        // an empty slider. Otherwise the extra payload is parsed as MenuData.
                        if (!httpResult.datasIsEmpty()) {
                            List<MenuData> list = Tools.getJsonParseArray(httpResult.extra, MenuData.class);
                            if (list != null && list.size() > 0) {
                                banner.setVisibility(View.VISIBLE);
                                // The list is cleared before refilling so a repeated response
                                // replaces the adverts instead of appending duplicates.
                                bannerList.clear();
                                bannerList.addAll(list);
                                initBanner();
                            } else {
                                banner.setVisibility(View.GONE);
                            }
                        }else {
                            //请求成功，没有banner数据
                            banner.setVisibility(View.GONE);
                        }
                    }else if (requestCode==10000){
                        // csxylivTele asks for one row starting at 0, so only the first parsed
                        // entry is used; its id is appended to the details path.
                        List<LiveBean> list = Tools.getJsonParseArray(httpResult.extra, LiveBean.class);
                        if (list!=null&&list.size()>0){

                            WebViewActivity.startWebLoginActivity(mContext, "http://api.server.example:8080/app/appApi/onlinetax/liveDetails/" + list.get(0).getId());

                        }else {
                            // No live record was found: a toast is shown and no page opens.
                            Tools.showCenterToast(mContext,"没有查询到直播课信息");
                        }
                    }

                } else {
                    // A failed result hides the banner only for the banner request; a failed code
                    // 10000 query shows nothing.
                    if (requestCode==0) {
                        banner.setVisibility(View.GONE);
                    }
                }
            }

        }

        @Override
        public void httpFalseListener(String error, int requestCode) {
            // Fragment.getString needs an attached fragment and throws when detached, so a late
            // failure callback after the user has left is dropped.
            if (!isAdded()) return;
            Tools.showCenterToast(mContext, getString(R.string.request_false_msg));
        }

        @Override
        public void httpNoNetListener(int requestCode) {
            // Shown for any request code, because the no-network case is the same for both
            // requests.
            Tools.showCenterToast(mContext, getString(R.string.net_fault_text));
        }
    };

    @Override
    public View onInitView(LayoutInflater inflater, ViewGroup container) {
        // Inflated without attaching to the container. The returned view is also kept in the view
        // field for later lookups.
        view = inflater.inflate(R.layout.fragment_homev4, container, false);
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // The list is a field that outlives the view, so it is cleared first; without this, a
        // second call would add four more pages.
        fragments.clear();
        // The category arguments are "0", "1", "2" and "4". The fourth tab uses "4", the same id
        // passed to QbzxActivity for the code jcal.
        fragments.add(HomeNewsFragment.newInstance("0"));
        fragments.add(HomeNewsFragment.newInstance("1"));
        fragments.add(HomeNewsFragment.newInstance("2"));
        fragments.add(HomeNewsFragment.newInstance("4"));
        viewPager = (ViewPager) findView(view, R.id.home_vp);
        // A limit of 3 keeps the current page and three neighbours alive, so all four news pages
        // stay loaded while switching tabs.
        viewPager.setOffscreenPageLimit(3);
        PagerTitleAdapter pagerTitleAdapter = new PagerTitleAdapter(getFragmentManager(), fragments, Arrays.asList(tabMenus));
        viewPager.setAdapter(pagerTitleAdapter);
        banner = (Banner) findView(view, R.id.home_banner);
        View zzscView = findView(view, R.id.zzsc_zcks);
        // The helper is built from the host activity, cast to BaseActivity, and the zzsc_zcks
        // view, and is not stored. The cast requires that the host is a BaseActivity.
        ZzscZcksUtils zzscZcksUtils = new ZzscZcksUtils((BaseActivity) mContext,zzscView);
        TextView mMoreTV = (TextView) findView(view, R.id.home_tv_news_all);
        mMoreTV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Empty id and type arguments with the all-news title open the unfiltered list.
                // The menu code xwzx uses the same call.
                QbzxActivity.startQbzxActivity(mContext, "", "", "全部资讯");
            }
        });
        XTabLayout xTabLayout = (XTabLayout) findView(view, R.id.home_tv_tablayout);
        // Tabs take their titles from the adapter, so they follow tabMenus order.
        xTabLayout.setupWithViewPager(viewPager);
        LinearLayout scanLy = (LinearLayout) findView(view, R.id.ly_scan);
        scanLy.setVisibility(View.VISIBLE);
        scanLy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // getActivity is null once the fragment is detached. The cast assumes the host is
                // MainActivity.
                if (getActivity()!=null) {
                    ((MainActivity)getActivity()).startQrScan();
                }
            }
        });
        TextView rightText = (TextView) findView(view, R.id.title_right_text);
        rightText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, SearchActivity.class);
                // The search screen reads these three extras: mode 0x0106 with search type and hot
                // type both "0".
                intent.putExtra("model", 0x0106);
                intent.putExtra("searchType", "0");
                intent.putExtra("hotType", "0");
                startActivity(intent);
            }
        });

        ImageView imageView = (ImageView) findView(view, R.id.sy_img_sywd);
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ((MainActivity)mContext).startSywd();
            }
        });
        // The three requests run independently and may answer in any order. Each callback writes
        // only its own views, so the order does not matter.
        getBanner();
        getSyV4();
        getSyV4Menu();
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()){

        }
    }

    //初始化banner
    private void initBanner() {
        // Rebuilt from bannerList each time so image positions match record positions for the
        // click handler.
        imgPaths.clear();
        for (MenuData data : bannerList) {
            imgPaths.add(data.getImgUrl());
        }

        WindowManager wm = mContext.getWindowManager();
        DisplayMetrics metrics = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(metrics);

        int width = metrics.widthPixels;
        // Keeps a 750:256 aspect ratio at full screen width. For example, a 1080-pixel-wide screen
        // gives 1080*256/750 = 368 by integer division.
        int height = width * 256 / 750;

        // The banner comes from the layout, so it already has LayoutParams to adjust. Both
        // dimensions are overwritten so the image box fits the ratio.
        ViewGroup.LayoutParams params = banner.getLayoutParams();
        params.height = height;
        params.width = width;
        banner.setLayoutParams(params);

        //设置图片集合
        banner.setImages(imgPaths);
        //设置指示器
        banner.setBannerStyle(BannerConfig.CIRCLE_INDICATOR);
        //设置动画
        banner.setBannerAnimation(Transformer.Default);
        //设置图片加载器
        banner.setImageLoader(new BannerImageLoader());
        banner.setIndicatorGravity(BannerConfig.CENTER);
        // Slides advance every 5000 ms.
        banner.setDelayTime(5000);
        //banner设置方法全部调用完毕时，最后调用
        banner.start();
        // The click listener looks up bannerList at click time, so it sees the current list even
        // if a later response refilled it.
        banner.setOnBannerListener(new OnBannerListener() {
            @Override
            public void OnBannerClick(int position) {
                Intent intent = new Intent(mContext, WebViewActivity.class);
                // A reqType of "0" marks reqUrl as a path on the app server, so the server base is
                // prefixed. Any other reqType is taken as a complete URL.
                if ("0".equals(bannerList.get(position).getReqType())) {
                    intent.putExtra("tourl", "http://api.server.example:8080/app/appApi" + bannerList.get(position).getReqUrl());

                } else {
                    intent.putExtra("tourl", bannerList.get(position).getReqUrl());
                }
                // The record id and type "0" go with the URL to WebViewActivity.
                intent.putExtra("id", bannerList.get(position).getId());
                intent.putExtra("type", "0");
                startActivity(intent);
            }
        });
    }

    //获取banner数据
    private void getBanner() {
        RequestParams params = new RequestParams();
        // Request code 0 sends the reply to the banner branch of listener.
        httpMager.getMetd(mContext, "http://api.server.example:8080/app/appApi/advert/list", params, listener, 0);
    }

    /**
     * Shared state for setMenu: v1 is the first top item, highlighted at start. list1 holds the
     * top items and list2 their pages, with equal indexes, so item i selects page i.
     */
    View v1=null, v2=null;
    ArrayList<View> list1 = new ArrayList<>(), list2 = new ArrayList<>();


    //获取首页菜单
    private void getSyV4Menu(){
        RequestParams params = new RequestParams();
        // HttpCallBack hands onSuccess the body directly, unlike listener. The reply is a JSON
        // array of SyMenuBean.
        httpMager.getMetd(mContext, "http://api.server.example:8080/app/appApi/notice/icon/list", params, new HttpCallBack(mContext){

            @Override
            public void onSuccess(String t) {
                List<SyMenuBean> listBean = Tools.getJsonParseArray(t, SyMenuBean.class);
                // The menu is built only for a non-empty list, so setMenu can rely on list2 having
                // an element 0.
                if (listBean!=null&&listBean.size()>0){
                    setMenu(listBean);
                }
            }

            @Override
            public void onError(String error) {
                // Only the base class error handling runs; the menu area is left unbuilt.
                super.onError(error);

            }
        });
    }

    //设置首页菜单
    private void setMenu(List<SyMenuBean> listBean){
        LayoutInflater inflaterMenu = LayoutInflater.from(mContext);
        // v1 is reset so the first item of this call gets the highlight. Both lists are cleared so
        // indexes refer only to this call's items.
        v1 = null;
        list1.clear();
        list2.clear();

        final LinearLayout menuOne = (LinearLayout) findView(view, R.id.sy_ll_menu_one);
        final RelativeLayout rela1 = (RelativeLayout) findView(view, R.id.sy_ll_menu_two);
        // Each top item gets weight 1 with a weight sum equal to the item count, so each takes an
        // equal share of the row. For example, 5 items each take one fifth.
        menuOne.setWeightSum(listBean.size());
        DisplayMetrics dm= new DisplayMetrics();
        mContext.getWindowManager().getDefaultDisplay().getMetrics(dm);
        int width=(dm.widthPixels-Tools.dip2px(mContext,10*2))/7;
        // A separate pager from the news pager field. It is final so the click and page listeners
        // below can capture it.
        final ViewPager viewPager=(ViewPager)findView(view,R.id.sy_vp_menu_two);
        for (SyMenuBean syMenuBean : listBean) {
            // Inflated with a null parent, so it has no LayoutParams until added. That is why the
            // weight is set only after addView.
            final LinearLayout layout = (LinearLayout) inflaterMenu.inflate(R.layout.layout_sy_menu, null, false);
            final ImageView imgMenu = (ImageView) findView(layout, R.id.sy_menu_img);
            final TextView tvMenu = (TextView) findView(layout, R.id.sy_menu_tv);
            mImageListLoader.loadImage(syMenuBean.getImage(), imgMenu);

            tvMenu.setText(syMenuBean.getName());

            // Each top item gets its own page, holding a horizontal row of its sub-items.
            View view2 = inflaterMenu.inflate(R.layout.view_elative, null, false);
            RelativeLayout pageLayout = (RelativeLayout) findView(view2, R.id.rela_rela);

            LinearLayout llPage = new LinearLayout(mContext);
            llPage.setOrientation(LinearLayout.HORIZONTAL);
            List<SyMenuBean.RowsBean> rowsBeans = syMenuBean.getRows();
            // Each sub-item gets weight 1 inside llPage, so all sub-items of one page share its
            // width equally.
            for (SyMenuBean.RowsBean rowsBean : rowsBeans) {
                LinearLayout layout2 = (LinearLayout) inflaterMenu.inflate(R.layout.layout_sy_menu, null, false);
                ImageView imgMenu2 = (ImageView) findView(layout2, R.id.sy_menu_img);
                TextView tvMenu2 = (TextView) findView(layout2, R.id.sy_menu_tv);

                mImageListLoader.loadImage(rowsBean.getImgUrl(), imgMenu2);

                tvMenu2.setText(rowsBean.getTitle());
                llPage.addView(layout2);
                layout2.setOnClickListener(new Menu2Listener(rowsBean));
                // After addView the parent has given layout2 LinearLayout LayoutParams, so this
                // cast holds; before addView they would be null.
                ViewGroup.LayoutParams layoutParams = layout2.getLayoutParams();
                ((LinearLayout.LayoutParams) layoutParams).weight=1;
                layout2.setLayoutParams(layoutParams);
            }
            pageLayout.addView(llPage);

            menuOne.addView(layout);
            ViewGroup.LayoutParams layoutParams = layout.getLayoutParams();
            ((LinearLayout.LayoutParams) layoutParams).weight=1;
            layout.setLayoutParams(layoutParams);
            // Only the first item gets the highlight here, matching page 0, which the pager shows
            // first.
            if (v1==null){
                v1=layout;
                v1.setBackgroundColor(getResources().getColor(R.color.divider));
            }
            list1.add(layout);
            list2.add(view2);
            layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The tapped view's index in list1 equals its page index in list2. The check
                    // skips a redundant scroll when that page is already showing.
                    int i = list1.indexOf(v);
                    if (i>=0){
                        if (viewPager.getCurrentItem()!=i) {
                            viewPager.setCurrentItem(i, true);
                        }
                    }
                }
            });
        }

        // Keeps up to three neighbouring menu pages alive while swiping.
        viewPager.setOffscreenPageLimit(3);
        ViewPagerAdapter adapter=new ViewPagerAdapter(list2,mContext);
        viewPager.setAdapter(adapter);
        // The first page is measured at exact screen width with an unspecified height (spec 0) to
        // get its natural height. ViewPager does not size itself to its pages, so that height is
        // fixed on the pager for every page.
        list2.get(0).measure(View.MeasureSpec.makeMeasureSpec(dm.widthPixels, View.MeasureSpec.EXACTLY), 0);
        int pageHeight = list2.get(0).getMeasuredHeight();
        viewPager.getLayoutParams().height=pageHeight;
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }
            @Override
            public void onPageSelected(int position) {
                // All top items are reset to white and then the selected one is highlighted, so
                // only one item is marked after a swipe or tap.
                for (View view : list1) {
                    view.setBackgroundColor(Color.WHITE);
                }
                list1.get(position).setBackgroundColor(getResources().getColor(R.color.divider));
            }
            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }
    /**
     * Click handler for one sub-item that keeps its row bean. Type "0" opens an in-app screen
     * chosen by code. Type "1" opens reqUrl as a full URL. Type "2" prefixes the server base, with
     * special handling for cjwt. Other types, and unknown codes under "0", do nothing.
     */
    class Menu2Listener implements View.OnClickListener{
        private SyMenuBean.RowsBean bean;
        public Menu2Listener(SyMenuBean.RowsBean bean){
            this.bean=bean;
        }
        @Override
        public void onClick(View v) {

            if ("0".equals(bean.getType())){
                switch (bean.getCode()) {
                    case "cssp":
                        QbkcActivity.Companion.startQbkcActivity(mContext);
                        break;
                    case "zbk":
                        // Starts an asynchronous lookup; the page opens later from the code 10000
                        // branch of listener, or a toast reports no result.
                        csxylivTele();
                        break;
                    case "mmzh":
                        PostActivityV3.startPostActivity(mContext, PostActivityV3.TYPE_CODE_MMZH,bean.getReqUrl());
                        break;
                    case "bzzx":
                        Intent intent=new Intent(mContext,HelpActivity.class);
                        startActivity(intent);
                        break;
                    case "szhy":
                        PostActivityV3.startPostActivity(mContext,PostActivityV3.TYPE_CODE_SZHY,bean.getReqUrl());
                        break;
                    case "hsqj":
                        HsqjActivity.Companion.startTszlMainActivity(mContext);
                        break;
                    case "mjzl":
                        // GhfxActivity is started with 0 here and with 1 for csgh, so both codes
                        // share one screen with different modes.
                        GhfxActivity.Companion.startGhfxActivity(mContext,0);
                        break;
                    case "zcxg":
                        QbzxActivity.startQbzxActivity(mContext, "0", "", "全部政策");
                        break;
                    case "ygz":
                        YGZActivity.startYgzAct(mContext,bean.getReqUrl());
                        break;
                    case "cwrj":
                        ShopMainCwrjActivity.Companion.startShopMainActivity(mContext,false);
                        break;
                    case "jzpz":
                        ShopMainJzpzActivity.Companion.startShopMainActivity(mContext,false);
                        break;
                    case "csgh":
                        GhfxActivity.Companion.startGhfxActivity(mContext,1);
                        break;
                    case "jsal":
                        // The category ids "3" and "4" match those used by setJsal and by the
                        // fourth news tab.
                        QbzxActivity.startQbzxActivity(mContext, "3", "", "节税案例");
                        break;
                    case "jcal":
                        QbzxActivity.startQbzxActivity(mContext, "4", "", "稽查案例");
                        break;
                    case "xwzx":
                        QbzxActivity.startQbzxActivity(mContext, "", "", "全部资讯");
                        break;
                    case "zxkf":
                        ((MainActivity) mContext).startSywd();
                        break;
                    case "ysc":
                        ShopMainActivity.Companion.startShopMainActivity(mContext);
                        break;
                    case "kthy":
                        WebViewActivity.startWebLoginActivity(mContext, "http://api.server.example:8080/app/appApi/onlinetax/memintro");
                        break;
                    case "gssb":
                        // Opens the first matching external app that is installed, or offers a
                        // download.
                        launchBaoshuiApp();
                        break;
                    case "zjzx":
                        VipUtils.checkSolo(mContext);
                        break;
                }
            }else if ("1".equals(bean.getType())){
                Intent webIntent = new Intent(getActivity(), WebViewActivity.class);
                webIntent.putExtra("tourl", bean.getReqUrl());
                startActivity(webIntent);
            }else if ("2".equals(bean.getType())){
                switch (bean.getCode()) {
                    case "cjwt":
                        // Unlike the default branch, this goes through the dedicated starter
                        // rather than a plain WebViewActivity intent.
                        WebViewActivity.startCjwtWebActivity(mContext,"http://api.server.example:8080/app/appApi" + bean.getReqUrl());
                        break;
                    default:
                        Intent webIntent = new Intent(getActivity(), WebViewActivity.class);
                        webIntent.putExtra("tourl", "http://api.server.example:8080/app/appApi" + bean.getReqUrl());
                        startActivity(webIntent);
                        break;
                }
            }

        }
    }

    //跳转报税app
    public void launchBaoshuiApp() {

        // Three package names are tried in order and the first one installed is used. If none is
        // found, the install dialog is shown and nothing is launched.
        String packageName = "com.taxapp";
        if (!Tools.checkApkExist(mContext, packageName)) {

            packageName = "com.taxapp.heshuitong";
            if (!Tools.checkApkExist(mContext, packageName)) {

                packageName = "com.taxapp.woshuitong";
                if (!Tools.checkApkExist(mContext, packageName)) {
                    //没有安装办税软件
                    showInstallBSsoft();
                    return;
                }

            }
        }

        try {
            // Explicit intent to a fixed splash class inside the chosen package, carrying tag,
            // tfkz and qyd_mkjc extras in one bundle.
            Intent bsIntent = new Intent();
            final Bundle bundle = new Bundle();
            bundle.putString("tag", "tag");
            // NEW_TASK starts the other app's activity in its own task.
            bsIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            bsIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            //packName是pkg  clsname是activity
            ComponentName cn = new ComponentName(packageName,
                    "com.taxapp.Splash");
            bundle.putString("tfkz", "tfkz");
            bundle.putString("qyd_mkjc", "nssb");
            bsIntent.putExtras(bundle);
            bsIntent.setComponent(cn);
            startActivity(bsIntent);
        } catch (Exception e) {
            e.printStackTrace();
            Tools.showCenterToast(mContext, "无法启动办税软件");
        }
    }

    private void showInstallBSsoft() {
        LayoutInflater inflater = LayoutInflater.from(mContext);
        // Reuses the login dialog layout; only the message and the confirm label are changed.
        View v = inflater.inflate(R.layout.activity_dialog_login, null);
        final BaseDialog alertDialog = new BaseDialog(mContext, v, R.style.dialog_style);
        alertDialog.show();

        ((TextView) v.findViewById(R.id.tishi_tv)).setText("办税软件未安装，" + "是否现在安装？");
        final Button cancleBtn = (Button) v.findViewById(R.id.au_cancle);//取消按钮
        final Button okBtn = (Button) v.findViewById(R.id.au_login);//确定按钮
        okBtn.setText("确定");
        cancleBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                alertDialog.dismiss();
            }
        });

        okBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                alertDialog.dismiss();
                ((MainActivity) mContext).downloadQyQx();
            }
        });
    }

    //初始化获取首页内容
    private void getSyV4(){
        RequestParams params = new RequestParams();
        httpMager.getMetd(mContext, "http://api.server.example:8080/app/appApi/notice/home/list", params, new HttpCallBack(mContext){

            @Override
            public void onSuccess(String t) {
                // The reply is one JSON object with a separate list per section.
                SyV4Bean syV4Bean = Tools.getJsonParseObject(t, SyV4Bean.class);
                if (syV4Bean!=null){
                    // Each section is filled only when enough items exist: two Cwsp, a Jqzb
                    // object, one Jsal and three Csgh. With fewer, that section stays as laid out.
                    if (syV4Bean.getCwsp()!=null&&syV4Bean.getCwsp().size()>=2){
                        setCwsp(syV4Bean.getCwsp().get(0),syV4Bean.getCwsp().get(1));
                    }
                    if (syV4Bean.getJqzb()!=null){
                        setJqzb(syV4Bean.getJqzb());
                    }
                    if (syV4Bean.getJsal()!=null&&syV4Bean.getJsal().size()>=1){
                        setJsal(syV4Bean.getJsal().get(0));
                    }
                    if (syV4Bean.getCsgh()!=null&&syV4Bean.getCsgh().size()>=3){
                        setGhfx(syV4Bean.getCsgh().get(0),syV4Bean.getCsgh().get(1),syV4Bean.getCsgh().get(2));
                    }
                }
            }

            @Override
            public void onError(String error) {
                super.onError(error);
            }
        });
    }

    //设置直播课信息
    private void setJqzb(final SyV4Bean.JqzbBean bean) {
        LinearLayout ll = (LinearLayout) findView(view, R.id.sy_jqzb_ll);
        // Shown only once data exists; setJqzb is called only with a non-null bean.
        ll.setVisibility(View.VISIBLE);
        ImageView img = (ImageView) findView(view, R.id.sy_jqzb_img);
        TextView tvSj = (TextView) findView(view, R.id.sy_jqzb_sj);
        TextView tvMs = (TextView) findView(view, R.id.sy_jqzb_nr);
        Button Ljyy = (Button) findView(view, R.id.sy_jqzb_ll_ljyy);
        mImageListLoader.loadImage(bean.getImgUrl(), img);
        // The start date from the bean is followed by a fixed label.
        String content=bean.getKsDate() + "  开课";
        tvSj.setText(content);
        tvMs.setText(bean.getTitle());
        // Tapping the row opens the details page by id, while the button inside it books a place
        // through ljyy. The button consumes its own click.
        ll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                WebViewActivity.startWebLoginActivity(mContext, "http://api.server.example:8080/app/appApi/onlinetax/liveDetails/" + bean.getId());
            }
        });

        Ljyy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ljyy(bean.getId());
            }
        });
    }

    private void ljyy(String id) {
        RequestParams params = new RequestParams();
        // memberId comes from stored preferences and is an empty string when none is saved.
        params.add("memberId",mSharePreference.getString("id", ""));
        params.add("id",id);
        httpMager.getMetd(mContext, "http://api.server.example:8080/app/appApi/onlinetax/apply", params, new HttpCallBack(mContext){

            @Override
            public void onSuccess(String t) {
                // The body is a bare status string. Five values map to toasts, and any other value
                // shows nothing.
                switch (t) {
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
            }

            @Override
            public void onError(String error) {
                super.onError(error);
            }
        });
    }

    //设置课程区的两个条目
    private void setCwsp(final SyV4Bean.CwspBean bean1,final SyV4Bean.CwspBean bean2){
        LinearLayout linearLayout = (LinearLayout) findView(view, R.id.sy_ll_cwsp);
        // The section header opens the full course list. The two items below each open their own
        // details page by id.
        linearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                QbkcActivity.Companion.startQbkcActivity(mContext);
            }
        });

        LinearLayout ll1 = (LinearLayout) findView(view, R.id.sy_cwsp_ll1);

        ll1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                WebViewActivity.startWebLoginActivity(mContext, "http://api.server.example:8080/app/appApi/onlinetax/drwCou/info/" + bean1.getId());
            }
        });

        ImageView imgcwsp1 = (ImageView) findView(view, R.id.sy_cwsp_img1);
        TextView nrcwsp1 = (TextView) findView(view, R.id.sy_cwsp_nr1);

        mImageListLoader.loadImage(bean1.getImgUrl(), imgcwsp1);
        nrcwsp1.setText(bean1.getTitle());

        LinearLayout ll2 = (LinearLayout) findView(view, R.id.sy_cwsp_ll2);

        ll2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                WebViewActivity.startWebLoginActivity(mContext, "http://api.server.example:8080/app/appApi/onlinetax/drwCou/info/" +bean2.getId());
            }
        });

        ImageView imgcwsp2 = (ImageView) findView(view, R.id.sy_cwsp_img2);
        TextView nrcwsp2 = (TextView) findView(view, R.id.sy_cwsp_nr2);

        mImageListLoader.loadImage(bean2.getImgUrl(), imgcwsp2);
        nrcwsp2.setText(bean2.getTitle());
    }

    //设置节税案例
    private void setJsal(final SyV4Bean.JsalBean bean) {
        LinearLayout ll = (LinearLayout) findView(view, R.id.sy_jsal);
        // Hidden in the layout until a Jsal item arrives. The body shows the item's title and
        // summary, but a tap opens the case list with category "3", not the item itself.
        ll.setVisibility(View.VISIBLE);
        TextView bt = (TextView) findView(view, R.id.sy_jsal_bt);
        TextView nr = (TextView) findView(view, R.id.sy_jsal_nr);
        bt.setText(bean.getTitle());
        nr.setText(bean.getSummary());

        ll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                QbzxActivity.startQbzxActivity(mContext, "3", "", "节税案例");
            }
        });
    }

    //设置筹税规划
    private void setGhfx(final SyV4Bean.CsghBean bean1,final SyV4Bean.CsghBean bean2,final SyV4Bean.CsghBean bean3) {
        LinearLayout linearLayout = (LinearLayout) findView(view,R.id.sy_ll_ghfx);
        linearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Called without a mode argument here, unlike the menu codes mjzl and csgh, which
                // pass 0 and 1.
                GhfxActivity.Companion.startGhfxActivity(mContext);
            }
        });
        TextView bt1 = (TextView) findView(view,R.id.sy_ghfx_bt1);

        bt1.setText(bean1.getTitle());
        findView(view,R.id.sy_ghfx_ll1).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent webIntent = new Intent(getActivity(), WebViewActivity.class);
                // Each of the three rows opens the notice details page for its own bean id.
                webIntent.putExtra("tourl", "http://api.server.example:8080/app/appApi/notice/details/" + bean1.getId());
                startActivity(webIntent);
            }
        });
        TextView bt2 = (TextView) findView(view,R.id.sy_ghfx_bt2);
        bt2.setText(bean2.getTitle());
        findView(view,R.id.sy_ghfx_ll2).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent webIntent = new Intent(getActivity(), WebViewActivity.class);
                webIntent.putExtra("tourl", "http://api.server.example:8080/app/appApi/notice/details/" +bean2.getId());
                startActivity(webIntent);
            }
        });

        TextView bt3 = (TextView) findView(view,R.id.sy_ghfx_bt3);
        bt3.setText(bean3.getTitle());
        findView(view,R.id.sy_ghfx_ll3).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent webIntent = new Intent(getActivity(), WebViewActivity.class);
                webIntent.putExtra("tourl", "http://api.server.example:8080/app/appApi/notice/details/" + bean3.getId());
                startActivity(webIntent);
            }
        });
    }

    //请求直播课信息
    private void csxylivTele() {
        RequestParams params = new RequestParams();
        // Asks for one record starting at offset 0. Request code 10000 routes the reply to the
        // live branch of listener, which opens that record.
        params.add("start","0");
        params.add("rows","1");
        httpMager.getMetd(mContext, "http://api.server.example:8080/app/appApi/onlinetax/livTele", params,listener,10000);

    }
}
