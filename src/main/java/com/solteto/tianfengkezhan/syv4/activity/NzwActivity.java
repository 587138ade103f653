/*
 * Shows a paged, pull-to-refresh list of video items for one type passed in the launching intent,
 * and opens a web page for a tapped item. onCreate wires both the refresh handler and the
 * adapter's load-more listener to the same request method, then starts an automatic refresh. A
 * refresh empties the shared datas list before requesting, so each request's start offset is
 * simply the current list size. Each page is appended through the adapter, which is backed by
 * datas, and the adapter's load-more state is set from whether that page came back non-empty.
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
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.solteto.tianfengkezhan.R;
import com.solteto.tianfengkezhan.activity.WebViewActivity;
import com.solteto.tianfengkezhan.baseclass.BaseActivity;
import com.solteto.tianfengkezhan.kotlin.main.bean.NzwVideoBean;
import com.solteto.tianfengkezhan.manager.HttpCallBack;
import com.solteto.tianfengkezhan.util.ImageListLoader;
import com.solteto.tianfengkezhan.util.Tools;
import com.solteto.tianfengkezhan.widget.CusPtrClassicFrameLayout;
import com.loopj.android.http.RequestParams;

import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * 按类型分页展示的视频列表页面
 */
public class NzwActivity extends BaseActivity {
    private LayoutInflater                inflater;
    private CusPtrClassicFrameLayout      ptr;
    private RecyclerView                  recy;
    private NzwActivity.NzwAdapter        adapter;
    private String                        title="";
    /**
     * Sent as the request's type parameter and compared with ZZSC when a row is bound.
     */
    private String                        currentType;
    private ImageListLoader               mImageListLoader;
    /**
     * A single list shared by the activity and the adapter: its size is the paging offset, and
     * click positions index straight into it.
     */
    private List<NzwVideoBean.ExtraBean> datas=new ArrayList<>();
    /**
     * A type equal to this value makes convert put an extra label before the price.
     */
    public  static String ZZSC = "做账实操" ;
    public  static String ZCKS = "套餐" ;


    /**
     * categoryOne is stored under the currentType key, so it becomes the type filter for every
     * request.
     */
    public static void startActivity(Activity activity, String categoryOne, String title) {
        Intent intent = new Intent(activity, NzwActivity.class);
        intent.putExtra("currentType", categoryOne);
        intent.putExtra("title", title);
        activity.startActivity(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_nzw);
        title = getIntent().getStringExtra("title");
        currentType = getIntent().getStringExtra("currentType");
        setTopTitle(title);
        inflater = LayoutInflater.from(mContext);
        ptr = findView(R.id.qbzx_recy_ptr);
        ptr.initClassicSetting();
        ptr.setPtrHandler(new PtrDefaultHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                refreshRecy();
            }
        });
        recy = findView(R.id.qbzx_recy);
         adapter =new  NzwActivity.NzwAdapter(datas);
        recy.setLayoutManager(new LinearLayoutManager(mContext));
        recy.setAdapter(adapter);
        // Load-more reuses getQbzx; because start is datas.size(), each call fetches the page
        // after the rows already shown.
        adapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                getQbzx();
            }
        }, recy);
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // The adapter holds this same list, so position maps directly to the tapped item,
                // whose id is passed to the web page.
                WebViewActivity.startWebLoginNzwActivity(mContext, "http://api.courses.example:8080/app/appApi/onlinetax/drwCou/nzw_info", datas.get(position).getId());
            }
        });
        // autoRefresh runs the handler above, which calls refreshRecy for the first page.
        ptr.autoRefresh();
    }

    private void refreshRecy() {
        // Clearing resets the offset to 0 so the request fetches the first page; notifying the
        // adapter stops the RecyclerView from reading removed rows.
        datas.clear();
        adapter.notifyDataSetChanged();
        getQbzx();
    }

    private void getQbzx() {
        RequestParams params = new RequestParams();
        params.put("type", currentType);
        // Example: with 20 items loaded, start=20 and rows=10 asks for items 20 to 29.
        params.put("start", datas.size());
        params.put("rows", "10");
        httpMager.getMetd(mContext, "http://api.courses.example:8080/app/appApi/onlinetax/nzwvideo", params, new HttpCallBack(mContext) {
            @Override
            public void onSuccess(String result) {
                List<NzwVideoBean.ExtraBean> bean = Tools.getJsonParseArray(result, NzwVideoBean.ExtraBean.class);
                // A null or empty page means there is no more data, so loadMoreEnd stops further
                // load-more calls; otherwise loadMoreComplete lets the next one fire.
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
                // Closes the pull-to-refresh header only while it is refreshing, so a finished
                // load-more request leaves it alone.
                if (ptr.isRefreshing()) {
                    ptr.refreshComplete();
                }
            }

            @Override
            public void onError(String error) {
                super.onError(error);
                // Marks the load-more footer as failed so the same page can be requested again.
                adapter.loadMoreFail();
            }
        });
    }

    class NzwAdapter extends BaseQuickAdapter<NzwVideoBean.ExtraBean, BaseViewHolder> {

        public NzwAdapter(@Nullable List<NzwVideoBean.ExtraBean> data) {
            super(R.layout.item_csxy_nzw, data);
        }

        @Override
        protected void convert(BaseViewHolder helper, NzwVideoBean.ExtraBean item) {
            // Created on the first bind and kept in the outer field, so every row shares one
            // loader with the same placeholder image.
            if (mImageListLoader == null) {
                mImageListLoader = new ImageListLoader(R.drawable.tb_morentu_xinwenleibiao, mContext);
            }
           helper.setText(R.id.Nzw_title, item.getTitle());
            // Example: a price of 99 shows as "¥99元" for other types, and with the extra label in
            // front for the ZZSC type.
            helper.setText(R.id.nzw_price, (currentType.equals(ZZSC)?"视频教程+实训"+"¥"+item.getPrice()+"元":"¥"+item.getPrice()+"元"));
            ImageView view = helper.getView(R.id.nzw_img);
            mImageListLoader.loadImage(item.getImgUrl(),view);
        }
    }
}
