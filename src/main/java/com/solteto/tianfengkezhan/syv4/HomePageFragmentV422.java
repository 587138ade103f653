/*
 * Builds a home screen: it inflates the layout, puts three HomeNewsFragment pages into a pager,
 * then starts three GET requests once the activity exists. The banner request goes through the
 * shared listener with request code 0, which fills bannerList and rebuilds the carousel or hides
 * it. The icon-list response builds a row of weighted tabs plus a matching pager of item strips,
 * and keeps the tab highlight in step with the selected page. The home-list response fills fixed
 * sections with a set number of entries, and every section setter reads from the root view stored
 * in onInitView.
 */
package com.solteto.tianfengkezhan.syv4;

import android.animation.Animator;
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
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.solteto.tianfengkezhan.R;
import com.solteto.tianfengkezhan.activity.WebViewActivity;
import com.solteto.tianfengkezhan.adapter.MainHomePagerAdapter;
import com.solteto.tianfengkezhan.adapter.ViewPagerAdapter;
import com.solteto.tianfengkezhan.baseclass.BaseFragment;
import com.solteto.tianfengkezhan.data.HttpResult;
import com.solteto.tianfengkezhan.data.MenuData;
import com.solteto.tianfengkezhan.kotlin.csxy.bean.LiveBean;
import com.solteto.tianfengkezhan.manager.HttpCallBack;
import com.solteto.tianfengkezhan.manager.HttpManager;
import com.solteto.tianfengkezhan.syv4.bean.SyMenuBean;
import com.solteto.tianfengkezhan.syv4.bean.SyV4Bean;
import com.solteto.tianfengkezhan.syv4.view.Banner;
import com.solteto.tianfengkezhan.util.L;
import com.solteto.tianfengkezhan.util.Tools;
import com.solteto.tianfengkezhan.util.imgload.BannerImageLoader;
import com.loopj.android.http.RequestParams;
import com.youth.banner.BannerConfig;
import com.youth.banner.Transformer;
import com.youth.banner.listener.OnBannerListener;

import java.util.ArrayList;
import java.util.List;

public class HomePageFragmentV422 extends BaseFragment implements View.OnClickListener {


    /**
     * Root view inflated in onInitView; the banner callback and every section setter search inside
     * it, so it must be set before any response is handled.
     */
    private View view;
    private ViewPager viewPager;
    /**
     * Child pages for home_vp; cleared on each onInitView so a re-created view does not stack
     * extra pages onto the old list.
     */
    private List<Fragment> fragments = new ArrayList<>();
    private Banner banner;
    /**
     * Kept after a successful banner response so the click handler can map a carousel position
     * back to its entry; its order matches imgPaths because initBanner builds that list from this
     * one.
     */
    private List<MenuData> bannerList = new ArrayList<>();
    private List<String> imgPaths = new ArrayList<>();

    /**
     * Shared callback for requests sent with a request code: code 0 is the banner request from
     * getBanner, and code 10000 opens a live-course page.
     */
    private HttpManager.HttpResponseListener listener = new HttpManager.HttpResponseListener() {

        @Override
        public void httpSuccessListener(String result, int requestCode) {
            L.e(result);
            // A null body is dropped without feedback: the banner keeps its current visibility and
            // no toast is shown.
            if (result != null) {
                HttpResult httpResult = Tools.getJsonParseObject(result, HttpResult.class);
                // A failed or unparsable envelope only affects the banner request, which hides the
                // banner; other request codes get no feedback on this path.
                if (httpResult != null && httpResult.isSuccess()) {
                    switch (requestCode) {
                        case 0:
                            // The banner stays visible only when the envelope reports data and its
                            // extra field parses to a non-empty MenuData array; otherwise it is
                            // set to GONE so it takes no layout space.
                            if (!httpResult.datasIsEmpty()) {
                                List<MenuData> menuDatas = Tools.getJsonParseArray(httpResult.extra, MenuData.class);
                                if (menuDatas!=null&&menuDatas.size()>0) {
                                    banner.setVisibility(View.VISIBLE);
                                    // Clearing before addAll replaces the previous slides instead
                                    // of appending, so a repeated response does not duplicate
                                    // them.
                                    bannerList.clear();
                                    bannerList.addAll(menuDatas);
                                    initBanner();
                                }else{
                                    banner.setVisibility(View.GONE);
                                }
                            }else{
                                banner.setVisibility(View.GONE);
                            }
                            break;
                        case 10000:
                            // Only the first parsed entry's id is used to build the page address;
                            // an empty or unparsable list shows a centered toast instead.
                            List<LiveBean> liveBeans = Tools.getJsonParseArray(httpResult.extra, LiveBean.class);
                            if (liveBeans != null && liveBeans.size() > 0) {
                                String url = "http://api.course-portal.example:8080/app/appApi/onlinetax/liveDetails/" + liveBeans.get(0).getId();

                                WebViewActivity.startWebLoginActivity(mContext, url);
                            } else {
                                Tools.showCenterToast(mContext, "没有查询到直播课信息");
                            }


                            break;
                        default:
                            break;
                    }

                } else {
                    if (requestCode == 0 ){
                        banner.setVisibility(View.GONE);
                    }
                }
            }
        }

        @Override
        public void httpFalseListener(String result, int requestCode) {
            // Stops here when the fragment is detached, because getString needs an attached
            // fragment and would throw IllegalStateException otherwise.
            if (!isAdded()) return;
            Tools.showCenterToast(mContext, getString(R.string.request_false_msg));
        }

        @Override
        public void httpNoNetListener(int requestCode) {
            // Shows the no-network string as a centered toast for any request code.
            Tools.showCenterToast(mContext, getString(R.string.net_fault_text));

        }
    };

    @Override
    public View onInitView(LayoutInflater inflater, ViewGroup container) {

        // attachToRoot is false because the caller attaches the returned view itself.
        view = inflater.inflate(R.layout.fragment_homev4, container, false);
        fragments.clear();
        fragments.add(new HomeNewsFragment());
        fragments.add(new HomeNewsFragment());
        fragments.add(new HomeNewsFragment());

        viewPager = findView(view, R.id.home_vp);
        // The child fragment manager is used because these pages are nested inside this fragment;
        // each of the three pages is a separate instance.
        viewPager.setAdapter(new MainHomePagerAdapter(getChildFragmentManager(), fragments));
        banner = findView(view, R.id.home_banner);

        L.e("onInitView");

        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Each response updates only its own section, so none of the three requests depends on
        // another's result.
        getBanner();
        getSyV4();

        getSyV4Menu();
        L.e("onActivityCreated");

    }

    @Override
    public void onClick(View v) {
        v.getId();
    }


    /**
     * Slides view2 out to the left over 800 ms and hides it when that animation ends, while view
     * slides in from the right over the same 800 ms, so the two move together.
     */
    private void qhMenu(View view, int id, int pos, View view2, int widthChang, int widthChang2) {
        YoYo.with(Techniques.SlideOutLeft)
                .duration(800)
                .repeat(0)
                .onEnd(new YoYo.AnimatorCallback() {
                    @Override
                    public void call(Animator animator) {
                        view2.setVisibility(View.GONE);

                    }
                }).playOn(view2);
        // Made visible before its animation starts so it is drawn while sliding in.
        view.setVisibility(View.VISIBLE);
        YoYo.with(Techniques.SlideInRight)
                .duration(800)
                .repeat(0)
                .playOn(view);

    }

    /**
     * 广告
     */
    private void initBanner() {


        // Rebuilt from bannerList on each call so positions in imgPaths and bannerList stay
        // aligned.
        imgPaths.clear();
        for (MenuData menuData : bannerList) {
            imgPaths.add(menuData.getImgUrl());
            L.e(menuData.getImgUrl());
        }
        //宽度

        WindowManager wm1 = mContext.getWindowManager();
        DisplayMetrics outMetrics1 = new DisplayMetrics();
        wm1.getDefaultDisplay().getMetrics(outMetrics1);
        int widthPixels1 = outMetrics1.widthPixels;
        //    获取图片的宽高 750x256
        int height = widthPixels1 * 256 / 750;

        ViewGroup.LayoutParams para;
        para = banner.getLayoutParams();
        para.height = height;
        para.width = widthPixels1;
        banner.setLayoutParams(para);


        //设置图片集合
        banner.setImages(imgPaths);

        //设置banner样式
        banner.setBannerStyle(BannerConfig.CIRCLE_INDICATOR);

        //设置banner动画效果
        banner.setBannerAnimation(Transformer.Default);

        //设置图片加载器
        banner.setImageLoader(new BannerImageLoader());

        //设置指示器位置（当banner模式中有指示器时）
        banner.setIndicatorGravity(BannerConfig.CENTER);
        //设置轮播时间
        banner.setDelayTime(5000);
        //banner设置方法全部调用完毕时最后调用
        banner.start();
        // Position indexes bannerList in the same order as the images. A reqType of "0" means
        // reqUrl is a relative path appended to the fixed API base; any other value, null
        // included, uses reqUrl as the full address, and "0".equals avoids a null dereference.
        banner.setOnBannerListener(new OnBannerListener() {
            @Override
            public void OnBannerClick(int position) {

                Intent intent = new Intent(mContext, WebViewActivity.class);
                if ("0".equals(bannerList.get(position).getReqType())) {
                    intent.putExtra("tourl", "http://api.course-portal.example:8080/app/appApi" + bannerList.get(position).getReqUrl());

                } else {
                    intent.putExtra("tourl", bannerList.get(position).getReqUrl());
                }
                intent.putExtra("id", bannerList.get(position).getId());
                intent.putExtra("type", "0");

                startActivity(intent);

            }
        });
    }

    /**
     * 获取广告
     */
    private void getBanner() {
        // Request code 0 routes the response to the banner case of the shared listener.
        RequestParams requestParams = new RequestParams();
        String url = "http://api.course-portal.example:8080/app/appApi/advert/list";

        httpMager.getMetd(mContext, url, requestParams, listener, 0);

    }


    private void getSyV4Menu() {
        RequestParams params = new RequestParams();
        String url = "http://api.course-portal.example:8080/app/appApi/notice/icon/list";
        // The body is parsed directly as a SyMenuBean array, not through the HttpResult envelope;
        // an empty or unparsable list leaves the menu untouched.
        httpMager.getMetd(mContext, url, params, new HttpCallBack(mContext) {
            @Override
            public void onSuccess(String t) {

                List<SyMenuBean> syMenuBeen = Tools.getJsonParseArray(t, SyMenuBean.class);
                if (syMenuBeen != null && syMenuBeen.size() > 0) {
                    setMenu(syMenuBeen);
                }


            }

            @Override
            public void onError(String t) {
                // Only the base class error handling runs; the menu area is left as it was.
                super.onError(t);
            }
        });
    }




    /**
     * viewOne is the first tab, highlighted at start; viewOnes holds the tabs and viewTwos the
     * pages, and both lists share indices, so tab i belongs to page i.
     */
    private View viewOne = null;
    private View viewTwo = null;
    private ArrayList<View> viewOnes = new ArrayList<View>();
    private ArrayList<View> viewTwos = new ArrayList<View>();

    /**
     * For each bean it adds one tab to menuOne and builds one page: a horizontal strip of item
     * views, one per row, placed inside the rela_rela container. Setting weightSum to the bean
     * count and each tab's weight to 1 splits the width equally; with 4 beans each tab gets a
     * quarter.
     */
    private void setMenu(List<SyMenuBean> syMenuBeen) {
        LayoutInflater mLayoutInflater = LayoutInflater.from(mContext);
        // Reset so the first tab of this call is the one highlighted below.
        viewOne = null;
        viewOnes.clear();
        viewTwos.clear();

        LinearLayout menuOne = findView(view, R.id.sy_ll_menu_one);
        RelativeLayout menuTwo = findView(view, R.id.sy_ll_menu_two);

        menuOne.setWeightSum(syMenuBeen.size());

        // This local pager is sy_vp_menu_two and shadows the home_vp field; it is final so the tab
        // click listeners can capture it.
        final ViewPager viewPager = findView(view, R.id.sy_vp_menu_two);
        for (final SyMenuBean bean : syMenuBeen) {
            // This local view shadows the root view field, so findView calls inside the loop
            // search the inflated tab, not the screen.
            LinearLayout view = (LinearLayout) mLayoutInflater.inflate(R.layout.layout_sy_menu, null, false);
            ImageView menu_img = findView(view, R.id.sy_menu_img);
            TextView menu_tv = findView(view, R.id.sy_menu_tv);
            mImageListLoader.loadImage(bean.getImage(), menu_img);
            menu_tv.setText(bean.getName());
            View viewPgae = mLayoutInflater.inflate(R.layout.view_elative, null, false);
            RelativeLayout rela2 = findView(viewPgae, R.id.rela_rela);

            LinearLayout llPage = new LinearLayout(mContext);
            llPage.setOrientation(LinearLayout.HORIZONTAL);
            for (SyMenuBean.RowsBean rowsBean : bean.getRows()) {
                View view2 = mLayoutInflater.inflate(R.layout.layout_sy_menu, null, false);
                ImageView menu_img2 = findView(view2, R.id.sy_menu_img);
                TextView menu_tv2 = findView(view2, R.id.sy_menu_tv);
                mImageListLoader.loadImage(rowsBean.getImgUrl(), menu_img2);
                menu_tv2.setText(rowsBean.getTitle());

                llPage.addView(view2);

            }
            rela2.addView(llPage);
            menuOne.addView(view);
            // Layout params are read only after addView, because a view inflated with a null root
            // has none until its parent generates LinearLayout params for it.
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) view.getLayoutParams();
            params.weight = 1f;
            view.setLayoutParams(params);
            // Only the first tab gets the divider color, matching the pager's initial page 0.
            if (viewOne == null) {
                viewOne = view;
                viewOne.setBackgroundColor(getResources().getColor(R.color.divider));
            }
            viewOnes.add(view);
            viewTwos.add(viewPgae);

            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // indexOf on the tab list gives the page index because tabs and pages were
                    // added in the same order; the page changes, with smooth scrolling, only when
                    // it differs from the current one.
                    int i = viewOnes.indexOf(v);
                    if (i >= 0) {
                        if (viewPager.getCurrentItem() != i) {
                            viewPager.setCurrentItem(i, true);
                        }
                    }

                }
            });


        }

        viewPager.setAdapter(new ViewPagerAdapter(viewTwos, mContext));
        // Needs at least one page, which the caller guarantees by checking that the list is
        // non-empty. Measuring with UNSPECIFIED specs yields the first page's natural height,
        // which then becomes the pager's fixed height.
        viewTwos.get(0).measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        viewPager.getLayoutParams().height=viewTwos.get(0).getMeasuredHeight();
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {

                // Every tab is reset to white before the selected one is colored, so exactly one
                // tab is highlighted after each page change.
                for (View view : viewOnes) {
                    view.setBackgroundColor(Color.WHITE);

                }
                viewOnes.get(position).setBackgroundColor(getResources().getColor(R.color.divider));

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });


    }

    private void getSyV4() {
        RequestParams params = new RequestParams();
        String url = "http://api.course-portal.example:8080/app/appApi/notice/home/list";
        httpMager.getMetd(mContext, url, params, new HttpCallBack(mContext) {
            @Override
            public void onSuccess(String t) {

                // Each section is filled only when enough entries arrive: Cwsp needs 2, Jsal 1,
                // Csgh 3, and Jqzb only needs to be non-null. Otherwise that section keeps its
                // layout state; for example, Csgh with 2 entries skips setGhfx entirely.
                SyV4Bean syV4Bean = Tools.getJsonParseObject(t, SyV4Bean.class);
                if (syV4Bean != null) {
                    if (syV4Bean.getCwsp() != null && syV4Bean.getCwsp().size() >= 2) {
                        setCwsp(syV4Bean.getCwsp().get(0), syV4Bean.getCwsp().get(1));
                    }
                    if (syV4Bean.getJqzb() != null) {
                        setJqzb(syV4Bean.getJqzb());
                    }
                    if (syV4Bean.getJsal() != null && syV4Bean.getJsal().size() >= 1) {
                        setJsal(syV4Bean.getJsal().get(0));
                    }

                    if (syV4Bean.getCsgh() != null && syV4Bean.getCsgh().size() >= 3) {
                        setGhfx(syV4Bean.getCsgh().get(0), syV4Bean.getCsgh().get(1), syV4Bean.getCsgh().get(2));

                    }

                }

            }

            @Override
            public void onError(String t) {
                super.onError(t);
            }
        });

    }

    private void setJqzb(SyV4Bean.JqzbBean ljkc) {
        // Makes the Jqzb container visible, then fills its image, date and title.
        LinearLayout ll_rt = findView(view, R.id.sy_jqzb_ll);
        ll_rt.setVisibility(View.VISIBLE);
        ImageView jqzb_img = findView(view, R.id.sy_jqzb_img);
        TextView jqzb_sj = findView(view, R.id.sy_jqzb_sj);
        TextView jqzb_nr = findView(view, R.id.sy_jqzb_nr);
        LinearLayout llyyk = findView(view, R.id.sy_jqzb_ll_ljyy);
        mImageListLoader.loadImage(ljkc.getImgUrl(), jqzb_img);
        // A fixed label follows the start date after two spaces.
        jqzb_sj.setText(ljkc.getKsDate() + "  开课");
        jqzb_nr.setText(ljkc.getTitle());
        llyyk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
    }


    /**
     * The first bean fills slot 1 and the second fills slot 2; any further entries in the list are
     * not shown.
     */
    private void setCwsp(SyV4Bean.CwspBean csspBean1, SyV4Bean.CwspBean csspBean2) {
        LinearLayout ll_cwsp = findView(view, R.id.sy_ll_cwsp);

        LinearLayout cwspLinearLayout = findView(view, R.id.sy_cwsp_ll1);
        ImageView cwsp_img = findView(view, R.id.sy_cwsp_img1);
        TextView cwsp_nr = findView(view, R.id.sy_cwsp_nr1);
        mImageListLoader.loadImage(csspBean1.getImgUrl(), cwsp_img);
        cwsp_nr.setText(csspBean1.getTitle());

        LinearLayout cwspLinearLayout2 = findView(view, R.id.sy_cwsp_ll2);
        ImageView cwsp_img2 = findView(view, R.id.sy_cwsp_img2);
        TextView cwsp_nr2 = findView(view, R.id.sy_cwsp_nr2);
        mImageListLoader.loadImage(csspBean2.getImgUrl(), cwsp_img2);
        cwsp_nr2.setText(csspBean2.getTitle());


    }


    /**
     * Shows the first Jsal entry's title and summary in their two text views.
     */
    private void setJsal(SyV4Bean.JsalBean jsalBean) {

        TextView jsal_bt = findView(view, R.id.sy_jsal_bt);
        TextView jsal_nr = findView(view, R.id.sy_jsal_nr);
        jsal_bt.setText(jsalBean.getTitle());
        jsal_nr.setText(jsalBean.getSummary());


    }

    /**
     * The three titles go into the three text views in list order.
     */
    private void setGhfx(SyV4Bean.CsghBean csghBean1, SyV4Bean.CsghBean csghBean2, SyV4Bean.CsghBean csghBean3) {
        LinearLayout ll_ghfx = findView(view, R.id.sy_ll_ghfx);

        TextView ghfx_bt1 = findView(view, R.id.sy_ghfx_bt1);
        TextView ghfx_bt2 = findView(view, R.id.sy_ghfx_bt2);
        TextView ghfx_bt3 = findView(view, R.id.sy_ghfx_bt3);

        ghfx_bt1.setText(csghBean1.getTitle());
        ghfx_bt2.setText(csghBean2.getTitle());
        ghfx_bt3.setText(csghBean3.getTitle());

    }
}
