/*
 * Lists news items filtered by a first- and second-level category pair, with pull-to-refresh,
 * paging and a category picker. onCreate requests the category tree once and starts a refresh of
 * the list; the tree fills flList, which feeds both an inline tab strip built from its second
 * entry and a popup listing every category. Tapping any tab replaces the category pair, retitles
 * the page and reloads from offset zero. Each reload bumps loadGen, and list responses started
 * under an older generation are dropped, so a page requested for a previous category is never
 * appended after a switch. The adapter and the activity share the datas list, whose size is the
 * next request offset.
 */
package com.solteto.tianfengkezhan.syv4.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.solteto.tianfengkezhan.R;
import com.solteto.tianfengkezhan.activity.WebViewActivity;
import com.solteto.tianfengkezhan.baseclass.BaseActivity;
import com.solteto.tianfengkezhan.data.HomeListDataV3;
import com.solteto.tianfengkezhan.manager.HttpCallBack;
import com.solteto.tianfengkezhan.syv4.adapter.HomeNewsAdapter;
import com.solteto.tianfengkezhan.syv4.bean.QbzxBean;
import com.solteto.tianfengkezhan.util.Tools;
import com.solteto.tianfengkezhan.widget.CusPtrClassicFrameLayout;
import com.google.android.flexbox.FlexboxLayout;
import com.loopj.android.http.RequestParams;

import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * @功能描述:全部资讯
 */
public class QbzxActivity extends BaseActivity {
    private LayoutInflater inflater;
    private View                     topView;    //弹框的锚点
    private TextView                 tvShow;    //点击显示分类弹框
    private PopupWindow              popupWindow;    //选项弹框
    private CusPtrClassicFrameLayout ptr;
    private RecyclerView             recy;
    private HomeNewsAdapter adapter;
    /**
     * The category tree from getZxfx, empty until that request succeeds; showFlPop checks this
     * before building the popup.
     */
    private List<QbzxBean>     flList = new ArrayList<>();
    /**
     * This category pair is sent with every list request and is replaced by TabClickListener.
     */
    private String             categoryOne = "";
    private String             categoryTwo = "";
    private String             title       = "";
    private List<HomeListDataV3> datas       = new ArrayList<>();
    /**
     * Incremented on every refresh so callbacks from requests started earlier can tell that they
     * are stale.
     */
    private int                loadGen     = 0;

    /**
     * @param categoryOne 一级分类
     * @param categoryTwo 二级分类
     * @param title 页面标题
     */

    public static void startQbzxActivity(Activity activity, String categoryOne, String categoryTwo, String title) {
        Intent intent = new Intent(activity, QbzxActivity.class);
        intent.putExtra("categoryOne", categoryOne);
        intent.putExtra("categoryTwo", categoryTwo);
        intent.putExtra("title", title);
        activity.startActivity(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_qbzx);
        categoryOne = getIntent().getStringExtra("categoryOne");
        categoryTwo = getIntent().getStringExtra("categoryTwo");
        title = getIntent().getStringExtra("title");
        setTopTitle(title);
        inflater = LayoutInflater.from(mContext);
        topView = findView(R.id.top_divider);
        tvShow = findView(R.id.qbzx_tv_show);
        tvShow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showFlPop();
            }
        });
        ptr = findView(R.id.qbzx_recy_ptr);
        ptr.initClassicSetting();
        ptr.setPtrHandler(new PtrDefaultHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                refreshRecy();
            }
        });
        recy = findView(R.id.qbzx_recy);
         adapter = new HomeNewsAdapter(datas);
        recy.setLayoutManager(new LinearLayoutManager(mContext));
        recy.setAdapter(adapter);
        adapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                getQbzx();
            }
        }, recy);
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                Intent intent = new Intent(mContext, WebViewActivity.class);
                // The detail URL is the details path plus the tapped item's id; position indexes
                // datas, which the adapter also holds.
                intent.putExtra("tourl", "http://api.courses.example:8080/app/appApi/notice/details/" + datas.get(position).getId());
                startActivity(intent);
            }
        });
        // The category request and the first list load run independently, so the list does not
        // wait for the categories.
        getZxfx();
        ptr.autoRefresh();
    }

    private void refreshRecy() {
        // The generation is bumped before clearing so that any page still in flight for the old
        // filter or offset is ignored when it returns.
        loadGen++;
        datas.clear();
        adapter.notifyDataSetChanged();
        getQbzx();
    }

    private void showFlPop() {
        // With no categories there is nothing to pick from, so a toast is shown instead.
        if (flList.size() <= 0) {
            markToast("没有获取的分类信息");
            return;
        }
        // The popup is built on the first call and reused after that.
        if (popupWindow != null) {
            popupWindow.showAsDropDown(topView);
            return;
        }
        View pup = inflater.inflate(R.layout.pop_qbzx_fl, null, false);
        RecyclerView popRecy = (RecyclerView)findView(pup,R.id.pop_qbzx_recy);
        QbzxFlAdapter adapter = new QbzxFlAdapter(flList);
        popRecy.setLayoutManager(new LinearLayoutManager(mContext));
        popRecy.setAdapter(adapter);
        // Full width, height wraps its content, and created non-focusable (last argument false).
        popupWindow = new PopupWindow(pup, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, false);
        RelativeLayout rl = (RelativeLayout)findView(pup,R.id.pop_qbzx_close);
        rl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
            }
        });
        popupWindow.showAsDropDown(topView);
    }

    private void setZxFl() {
        // The inline strip needs at least two categories, the second with a rows list; otherwise
        // the screen closes. Example: a response with one category gives size 1 and finishes the
        // activity.
        if (flList.size()<=1 || flList.get(1).getRows() == null) {
            finish();
            return;
        }
        TextView textView = (TextView)findView(R.id.qbzx_tv_title);
        FlexboxLayout fbl = (FlexboxLayout)findView(R.id.qbzx_fbl);
        textView.setText(flList.get(1).getName());
        // One tab per row of the second category; each tab carries its own category pair and name
        // for TabClickListener.
        for (int i = 0; i < flList.get(1).getRows().size(); i++) {
            View v = inflater.inflate(R.layout.flb_tab_fl, null, false);
            TextView tabTv = (TextView)findView(v, R.id.flb_tab_fl);
            QbzxBean.RowsBean rowsBean = flList.get(1).getRows().get(i);
            tabTv.setText(rowsBean.getName());
            tabTv.setOnClickListener(new TabClickListener(rowsBean.getCategoryOne(), rowsBean.getCategoryTwo(), rowsBean.getName()));
            fbl.addView(tabTv);
            v.getLayoutParams().height = FlexboxLayout.LayoutParams.MATCH_PARENT;
        }
    }

    private void getZxfx() {
        RequestParams params = new RequestParams();
        httpMager.getMetd(mContext, "http://api.courses.example:8080/app/appApi/notice/Information/list", params, new HttpCallBack(mContext) {
            @Override
            public void onSuccess(String result) {
                List<QbzxBean> bean = Tools.getJsonParseArray(result, QbzxBean.class);
                // Only a null parse counts as failure here; an empty list still reaches setZxFl,
                // which then closes the screen.
                if (bean != null) {
                    flList.addAll(bean);
                    setZxFl();
                } else {
                    Tools.showCenterToast(mContext.getString(R.string.request_false_null));
                }
            }

            // Overridden with an empty body, so for this request the base HttpCallBack finish
            // handling is not run.
            @Override
            public void onFinish() {
            }
        });
    }

    private void getQbzx() {
        RequestParams params = new RequestParams();
        params.put("categoryOne", categoryOne);
        params.put("categoryTwo", categoryTwo);
        // The count already loaded, which is 0 right after a refresh.
        params.put("start", datas.size());
        // Captures the generation current when this request starts, for the staleness checks in
        // the callbacks below.
        final int gen = loadGen;
        httpMager.getMetd(mContext, "http://api.courses.example:8080/app/appApi/notice/news/list", params, new HttpCallBack(mContext) {
            @Override
            public void onSuccess(String result) {
                // Example: a request starts at generation 2 and the user taps a tab, so loadGen
                // becomes 3 before it returns; 2 != 3, so its page is discarded instead of mixing
                // into the new category's list.
                if (gen != loadGen) {
                    return;
                }
                List<HomeListDataV3> bean = Tools.getJsonParseArray(result, HomeListDataV3.class);
                if (bean != null && bean.size() > 0) {
                    adapter.addData(bean);
                    adapter.loadMoreComplete();
                } else {
                    adapter.loadMoreEnd();
                }
            }

            @Override
            public void onFinish() {
                super.onFinish();
                // Closes the pull-to-refresh header only when one is showing, so load-more
                // requests leave it alone.
                if (ptr.isRefreshing()) {
                    ptr.refreshComplete();
                }
            }

            @Override
            public void onError(String error) {
                super.onError(error);
                // A stale failure is ignored so it does not mark the new list's load-more footer
                // as failed.
                if (gen != loadGen) {
                    return;
                }
                adapter.loadMoreFail();
            }
        });
    }

    /**
     * Shared by the inline strip and the popup; each instance holds the category pair and title
     * chosen by one tab.
     */
    class TabClickListener implements View.OnClickListener {
        String one;
        String two;
        String name;

        public TabClickListener(String one, String two, String name) {
            this.one = one;
            this.two = two;
            this.name = name;
        }

        @Override
        public void onClick(View v) {
            categoryOne = one;
            categoryTwo = two;
            setTopTitle(name);
            // Closes the popup when the tab came from it; inline tabs reach here with the popup
            // hidden or never created.
            if (popupWindow != null && popupWindow.isShowing()) {
                popupWindow.dismiss();
            }
            // Reloads from offset 0 under a new generation with the new pair.
            refreshRecy();
        }
    }

    /**
     * Popup rows: one per category, each with a flexbox of its subcategory tabs.
     */
    class QbzxFlAdapter extends BaseQuickAdapter<QbzxBean, BaseViewHolder> {

        public QbzxFlAdapter(@Nullable List<QbzxBean> data) {
            super(R.layout.pop_item_qbzx_fl, data);
        }

        @Override
        protected void convert(BaseViewHolder helper, QbzxBean item) {
            helper.setText(R.id.pop_qbzx_tv_title, item.getName());
            FlexboxLayout fbl = helper.getView(R.id.pop_qbzx_fbl);
            // Rows are recycled, so tabs from a previously bound category are removed before this
            // one's are added.
            fbl.removeAllViews();
            for (int i = 0; i < item.getRows().size(); i++) {
                View v = mLayoutInflater.inflate(R.layout.flb_tab_fl, null, false);
                TextView tabTv = v.findViewById(R.id.flb_tab_fl);
                QbzxBean.RowsBean rowsBean = item.getRows().get(i);
                tabTv.setText(rowsBean.getName());
                tabTv.setOnClickListener(new TabClickListener(rowsBean.getCategoryOne(), rowsBean.getCategoryTwo(), rowsBean.getName()));
                fbl.addView(tabTv);
            }
        }
    }
}
