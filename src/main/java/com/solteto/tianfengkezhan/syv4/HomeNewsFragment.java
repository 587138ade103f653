/*
 * Shows a news list for one category and loads further pages as the user scrolls to the end.
 * newInstance stores the category in the arguments, and onActivityCreated reads it, wires the
 * adapter and load-more callback, and requests the first page when start is 0. Each reply sets
 * start to the offset the server returned, appends the parsed items through the adapter, and ends
 * load-more when a page is short or empty. Tapping an item opens WebViewActivity on a details page
 * built from that item's id.
 */
package com.solteto.tianfengkezhan.syv4;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.solteto.tianfengkezhan.R;
import com.solteto.tianfengkezhan.activity.WebViewActivity;
import com.solteto.tianfengkezhan.baseclass.BaseFragment;
import com.solteto.tianfengkezhan.data.HomeListDataV3;
import com.solteto.tianfengkezhan.data.HttpResult;
import com.solteto.tianfengkezhan.manager.HttpManager;
import com.solteto.tianfengkezhan.syv4.adapter.HomeNewsAdapter;
import com.solteto.tianfengkezhan.util.L;
import com.solteto.tianfengkezhan.util.Tools;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.List;

public class HomeNewsFragment extends BaseFragment {
    private View view;
    private RecyclerView recy;
    private HomeNewsAdapter adapter;
    /**
     * The adapter is built on this same list, so items added through the adapter appear here and
     * the click handler can index it by position.
     */
    private List<HomeListDataV3> datas = new ArrayList<>();
    private String categoryOne = "";
    /**
     * Never changed, so every request sends an empty second category.
     */
    private String categoryTwo = "";

    public HomeNewsFragment() {
    }

    /**
     * onActivityCreated reads the category from these arguments, so building the fragment with the
     * bare constructor leaves getArguments null there.
     */
    public static HomeNewsFragment newInstance(String categoryOne) {
        HomeNewsFragment fragment = new HomeNewsFragment();
        Bundle args = new Bundle();
        args.putString("categoryOne", categoryOne);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onInitView(LayoutInflater inflater, ViewGroup container) {
        view = inflater.inflate(R.layout.fragment_recy_padding, container, false);
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        categoryOne = getArguments().getString("categoryOne");
        recy = (RecyclerView) findView(view, R.id.fragment_recy_recy);
        adapter = new HomeNewsAdapter(datas);
        recy.setLayoutManager(new LinearLayoutManager(mContext));
        recy.setAdapter(adapter);
        adapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                // Asks for the page at whatever offset the last reply stored in start.
                getHomeListDataV3FromHttp(start);
            }
        }, recy);
        L.e("HomeNewsFragment  categoryOne:" + categoryOne + ",start" + start);
        // The first page is fetched only while start is still 0; later pages come only from the
        // load-more callback.
        if (start == 0) {
            getHomeListDataV3FromHttp(start);
        }
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                Intent intent = new Intent(getActivity(), WebViewActivity.class);
                // The details page address ends with the tapped item's id.
                intent.putExtra("tourl","http://api.server.example:8080/tfkz/appApi/notice/details/"+datas.get(position).getId());
                startActivity(intent);
            }
        });
    }

    private void getHomeListDataV3FromHttp(int startPage) {
        RequestParams params = new RequestParams();
        params.put("categoryOne", categoryOne);
        params.put("categoryTwo", categoryTwo);
        params.put("start", startPage);
        // Request code 10 falls into the branch that handles codes 10 to 14 identically.
        httpMager.getMetd(mContext, "http://api.server.example:8080/tfkz/appApi/notice/news/list", params, listener, 10);
    }

    private HttpManager.HttpResponseListener listener = new HttpManager.HttpResponseListener() {
        @Override
        public void httpSuccessListener(String s, int requestCode) {
            if (s == null) {
                return;
            }
            HttpResult httpResult = Tools.getJsonParseObject(s, HttpResult.class);
            if (httpResult == null) {
                return;
            }
            if (!httpResult.isSuccess()) {
                return;
            }
            switch (requestCode) {
                default:
                    break;
                case 10:
                case 11:
                case 12:
                case 13:
                case 14:
                    // The next load-more uses the offset from this reply, not one counted locally.
                    start = httpResult.start;
                    // Clears the loading state before any data is added, so the adapter can accept
                    // another load-more.
                    adapter.loadMoreComplete();
                    if (!httpResult.datasIsEmpty()) {
                        List<HomeListDataV3> listDatas = Tools.getJsonParseArray(httpResult.extra, HomeListDataV3.class);
                        if (listDatas != null) {
                            // a short page means there is nothing more to load
                            if (listDatas.size() < 10) {
                                // Example: a page of 7 items ends loading and still adds the 7
                                // items, while a full page of 10 keeps load-more enabled.
                                adapter.loadMoreEnd();
                            }
                            adapter.addData(listDatas);
                        }
                    } else {
                        // An empty successful reply also stops further page loads.
                        adapter.loadMoreEnd();
                    }
                    break;
            }
        }

        @Override
        public void httpFalseListener(String s, int requestCode) {
            // getString needs the fragment to be attached, so the toast and adapter update are
            // skipped once it is detached.
            if (!isAdded()) return;
            Tools.showCenterToast(mContext, getString(R.string.request_false_msg));
            // Marks the load as failed so the adapter can offer the same page again.
            adapter.loadMoreFail();
        }

        @Override
        public void httpNoNetListener(int requestCode) {
            Tools.showCenterToast(mContext, getString(R.string.net_fault_text));
            adapter.loadMoreFail();
        }

    };
}
