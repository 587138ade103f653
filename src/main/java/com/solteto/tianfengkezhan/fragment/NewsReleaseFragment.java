/*
 * Shows a pull-to-refresh list of notices with an auto-rotating image banner as the list header.
 * Each refresh sends two GET requests through HttpManager that share one listener. Request code 0
 * routes banner results into mGalleryList, and code 1 routes paged list results into mList, with
 * the paging offset taken from the server's reply. A Handler message loop moves the banner forward
 * every 4 seconds, and the gallery's selection listener restarts that loop and recolors the dot
 * indicators. Tapping a list row or a banner slide opens WebViewActivity on a details URL built
 * from the item id.
 */
package com.solteto.tianfengkezhan.fragment;

import android.annotation.SuppressLint;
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
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.alibaba.fastjson.JSON;
import com.solteto.tianfengkezhan.R;
import com.solteto.tianfengkezhan.activity.WebViewActivity;
import com.solteto.tianfengkezhan.baseclass.BaseFragment;
import com.solteto.tianfengkezhan.callback.XListViewStateCallback;
import com.solteto.tianfengkezhan.data.HttpResult;
import com.solteto.tianfengkezhan.data.ListData;
import com.solteto.tianfengkezhan.data.MenuData;
import com.solteto.tianfengkezhan.manager.HttpManager;
import com.solteto.tianfengkezhan.util.CommonAdapter;
import com.solteto.tianfengkezhan.util.ImageListLoader;
import com.solteto.tianfengkezhan.util.ScreenDMInfo;
import com.solteto.tianfengkezhan.util.Tools;
import com.solteto.tianfengkezhan.util.UmUtils;
import com.solteto.tianfengkezhan.util.ViewHolder;
import com.solteto.tianfengkezhan.widget.XListView;
import com.solteto.tianfengkezhan.widget.ZqGallery;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.List;

public class NewsReleaseFragment extends BaseFragment implements XListView.IXListViewListener, View.OnClickListener {

    private XListView mXListView;
    private View mHeaderView;

    private FrameLayout mAdLayout;
    private LinearLayout mGalleryBottomLayout;
    private ZqGallery mAdGallery;
    /**
     * Dot indicators, one ImageView per banner item, rebuilt by addImgaes; index i matches gallery
     * position i.
     */
    private List<ImageView> mImageList = new ArrayList<ImageView>();
    private ZqImageAdapter mGalleryAdapter;
    /**
     * Backing list shared by ZqImageAdapter and the rotation handler; setAdDismiss empties it when
     * the banner is hidden.
     */
    private List<MenuData> mGalleryList = new ArrayList<MenuData>();

    /**
     * Backing list of HomeAdapter; a refresh replaces its contents and load-more appends to it.
     */
    private List<ListData> mList = new ArrayList<ListData>();


    private ImageListLoader mImageListLoader;
    private ImageListLoader mBannerImageListLoader;
    /**
     * Assigned in onActivityCreated before the first refresh is started, since both request
     * methods use it.
     */
    private HttpManager httpMager = null;

    @SuppressLint("HandlerLeak")
    private Handler myHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == CHANGE_IMAGE) {
                // An empty banner ends the loop here, so the modulo below never divides by zero.
                if (mGalleryList == null || mGalleryList.size() == 0) {
                    myHandler.removeMessages(msg.what);
                    return;
                }
                // Any value other than 0 makes sendChangeAdMsg post the next message with its
                // delay rather than immediately.
                mType = -1;
                int index = msg.arg1 % mGalleryList.size();
                mAdGallery.setSelection(index);

                if (mGalleryList.size() > 1) {
                    sendChangeAdMsg(index + 1, 4000, mType);
                }
            }
        }
    };

    /**
     * Message code used for banner rotation; removeMessages relies on this single code to keep
     * only one pending rotation.
     */
    private final int CHANGE_IMAGE = 0;
    /**
     * Mode flag read by sendChangeAdMsg: 0 sends immediately, any other value sends after the
     * given delay.
     */
    private int mType = -1;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

    }

    @SuppressLint("NewApi")
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        httpMager = HttpManager.getManager(mContext);
        // httpMager is assigned on the line above so that requests fired by this refresh have a
        // manager.
        mXListView.startRefresh();
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The same page name is passed to the matching end call in onPause, so start and end are
        // paired.
        UmUtils.onPageStartForFragment("通知公告");
    }

    @Override
    public void onPause() {
        super.onPause();
        UmUtils.onPageEndForFragment("通知公告");
    }

    @Override
    public void onDestroy() {
        // Drops pending rotation messages so the handler does not select gallery items after the
        // fragment is destroyed.
        myHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    /**
     * Keeps at most one pending CHANGE_IMAGE message by removing earlier ones first. type 0 sends
     * now; any other type waits delayMillis.
     */
    private void sendChangeAdMsg(int index, int delayMillis, int type) {
        if (myHandler == null) {
            return;
        }
        myHandler.removeMessages(CHANGE_IMAGE);
        Message msg = new Message();
        msg.what = CHANGE_IMAGE;
        msg.arg1 = index;
        if (type == 0) {
            myHandler.sendMessage(msg);
        } else {
            myHandler.sendMessageDelayed(msg, delayMillis);
        }
    }

    @Override
    public View onInitView(LayoutInflater inflater,
                           ViewGroup container) {
        View view = inflater
                .inflate(R.layout.activity_listview,
                        container, false);

        mXListView = (XListView) view.findViewById(R.id.listview);

        //banner头
        mHeaderView = inflater.inflate(R.layout.activity_home_fragment_header, null);
        // The header takes list position 0, so the row click handler below uses the row id instead
        // of the position.
        mXListView.addHeaderView(mHeaderView);


        mXListView.setPullLoadEnable(true);
        mXListView.setPullIsEnable(false);
        mXListView.setXListViewListener(this);
        mHomeAdapter = new HomeAdapter(mContext, mList, R.layout.activity_home_listitem);
        mXListView.setAdapter(mHomeAdapter);
        // Passes scroll events on to the optional callback set through setXListViewStateCallback;
        // they are dropped while it is null.
        mXListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                if (xListViewStateCallback != null) xListViewStateCallback.onScrollStateChanged(scrollState);
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                if (xListViewStateCallback != null) xListViewStateCallback.onScroll(firstVisibleItem, visibleItemCount, totalItemCount);
            }
        });


        mAdLayout = (FrameLayout) mHeaderView.findViewById(R.id.ad_layout);
        mGalleryBottomLayout = (LinearLayout) mHeaderView.findViewById(R.id.gallery_bottom);
        mAdGallery = (ZqGallery) mHeaderView.findViewById(R.id.promote_gallery);
        // The adapter wraps mGalleryList itself, so clear/addAll followed by notifyDataSetChanged
        // is enough to update the banner.
        mGalleryAdapter = new ZqImageAdapter(mContext, mGalleryList, R.layout.activity_home_ad);
        mAdGallery.setAdapter(mGalleryAdapter);
        mAdGallery.setOnItemClickListener(new GalleryOnItemClick());
        mAdGallery.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view,
                                       int position, long id) {
                // A manual swipe or a programmatic selection replaces any pending rotation with an
                // immediate message for this position, so the 4-second timer restarts from here.
                mType = 0;
                sendChangeAdMsg(position, 0, mType);
                if (mImageList == null) {
                    return;
                }
                // Only the dot at the selected position is white; all others turn gray.
                for (int i = 0; i < mImageList.size(); i++) {
                    if (i == position) {
                        mImageList.get(i).setImageResource(R.drawable.small_round_white);
                    } else {
                        mImageList.get(i).setImageResource(R.drawable.small_round_gray);
                    }
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
        mXListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                // The banner header has no row id.
                if (id < 0) {
                    return;
                }
                // The row id is used directly as the index into mList.
                Intent intent = new Intent(getActivity(), WebViewActivity.class);
                intent.putExtra("tourl", "http://api.appserver.example:8080/tfkz/appApi/notice/details/" + mList.get((int) id).getId());
                startActivity(intent);
            }
        });
        return view;
    }

    /**
     * 获取幻灯片接口
     */
    private void getDataFromHttp() {
        RequestParams paramsRequestParams = new RequestParams();
        // Request code 0 tells the shared listener that this response holds banner data.
        httpMager.getMetd(mContext, "http://api.appserver.example:8080/tfkz/appApi/notice/banner/list", paramsRequestParams, listener, 0);
    }

    @Override
    public void setSubjectId(String mSubjectId) {
        this.mSubjectId = mSubjectId;
    }

    /**
     * 获取列表数据接口
     */
    private void getListDataFromHttp() {
        RequestParams paramsRequestParams = new RequestParams();
        // Paging offset: 0 after a refresh, otherwise the start value from the last list response.
        paramsRequestParams.put("start", start);
        // Request code 1 marks list data for the shared listener and for the footer text in
        // stopLoad.
        httpMager.getMetd(mContext, "http://api.appserver.example:8080/tfkz/appApi/notice/list", paramsRequestParams, listener, 1);
    }

    @Override
    public void onRefresh() {
        // The list branch of the listener reads this flag and clears mList before appending, so a
        // refresh replaces the list instead of extending it.
        isRefresh = true;
        // Resets the offset so that the first page is requested.
        start = 0;
        mXListView.setPullLoadEnable(true);
        mXListView.setPullIsEnable(false);
        getDataFromHttp();
        getListDataFromHttp();
    }

    @Override
    public void onLoadMore() {
        // start is left as the server last returned it, so this request asks for the following
        // page.
        isRefresh = false;
        getListDataFromHttp();
    }

    /**
     * Stops both the refresh and load-more indicators, whichever one was running. The footer text
     * is set only for list responses (code 1).
     */
    private void stopLoad(int resultCode) {
        mXListView.stopRefresh();
        mXListView.stopLoadMore();
        if (mContext != null && resultCode == 1) mXListView.setFooterText(mContext.getString(R.string.logining_over), "");
    }

    private HttpManager.HttpResponseListener listener = new HttpManager.HttpResponseListener() {
        @Override
        public void httpSuccessListener(String jsonResult, int resultCode) {
            // The indicators are stopped before parsing, so the list goes idle even when parsing
            // throws.
            stopLoad(resultCode);
            if (jsonResult != null) {
                try {
                    HttpResult mHttpResult = JSON.parseObject(jsonResult, HttpResult.class);
                    if (mHttpResult != null && mHttpResult.isSuccess()) {
                        switch (resultCode) {
                            case 0:
                                // When the data is empty, the current banner and its rotation are
                                // left as they are.
                                if (!mHttpResult.datasIsEmpty()) {
                                    List<MenuData> list = JSON.parseArray(mHttpResult.extra, MenuData.class);
                                    if (list == null) {
                                        // A result that cannot be parsed into a list hides the
                                        // banner and stops the rotation.
                                        setAdDismiss();
                                        break;
                                    }
                                    mGalleryList.clear();
                                    mGalleryList.addAll(list);
                                    mGalleryAdapter.notifyDataSetChanged();
                                    // The dots are rebuilt to the new count before rotation
                                    // restarts at item 0.
                                    addImgaes(list.size());
                                    mAdGallery.setSelection(0);
                                    mType = -1;
                                    // With mType -1 this is a delayed send with a 0 ms delay. The
                                    // handler then selects item 0 and, with more than one item,
                                    // schedules item 1 after 4000 ms.
                                    sendChangeAdMsg(0, 0, mType);
                                    mAdLayout.setVisibility(View.VISIBLE);
                                }
                                break;
                            case 1:
                                // start is updated even when no items arrive, so the next
                                // load-more uses the server's offset.
                                start = mHttpResult.start;
                                if (!mHttpResult.datasIsEmpty()) {
                                    List<ListData> list = JSON.parseArray(mHttpResult.extra, ListData.class);
                                    if (list != null && list.size() > 0) {
                                        // The list is cleared only on refresh; load-more only
                                        // appends.
                                        if (isRefresh) {
                                            mList.clear();
                                        }
                                        mList.addAll(list);
                                        mHomeAdapter.notifyDataSetChanged();
                                    }
                                }
                                break;
                        }
                        // A successful response returns here, skipping the no-data toasts below.
                        return;
                    }
                    // Reached when the parsed result is null or not successful; a banner failure
                    // also hides the banner.
                    switch (resultCode) {
                        case 0:
                            Tools.showCenterToast(mContext, "暂无广告数据");
                            setAdDismiss();
                            break;
                        case 1:
                            Tools.showCenterToast(mContext, "暂无动态列表数据");
                            break;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        @Override
        public void httpFalseListener(String jsonResult, int resultCode) {
            // getString needs an attached fragment, so a response that arrives after detach is
            // ignored.
            if (!isAdded()) return;
            Tools.showCenterToast(mContext, getString(R.string.request_false_msg));
            stopLoad(resultCode);
        }

        @Override
        public void httpNoNetListener(int resultCode) {
            Tools.showCenterToast(mContext, getString(R.string.net_fault_text));
            stopLoad(resultCode);
        }
    };

    /**
     * Each dot is 10×10 px with 10 px margins and starts white; onItemSelected recolors the dots
     * afterward.
     */
    private void addImgaes(int galleryListSize) {
        mImageList.clear();
        mGalleryBottomLayout.removeAllViews();
        for (int i = 0; i < galleryListSize; i++) {
            ImageView imageView = new ImageView(getActivity());
            LinearLayout.LayoutParams layoutParam = new LinearLayout.LayoutParams(10, 10);
            layoutParam.setMargins(10, 10, 10, 10);
            imageView.setLayoutParams(layoutParam);
            imageView.setImageResource(R.drawable.small_round_white);
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            mImageList.add(imageView);
            mGalleryBottomLayout.addView(imageView);
        }
    }

    /**
     * Removes pending rotation messages before clearing the list; the handler would also stop on
     * its own once it finds the list empty.
     */
    private void setAdDismiss() {
        if (myHandler != null) myHandler.removeMessages(CHANGE_IMAGE);
        mGalleryList.clear();
        mAdLayout.setVisibility(View.GONE);
    }

    /**
     * Banner adapter. Its constructor creates mBannerImageListLoader, so the loader exists from
     * the moment the adapter is built.
     */
    class ZqImageAdapter extends CommonAdapter<MenuData> {

        public ZqImageAdapter(Context context, List<MenuData> datas, int layoutId) {
            super(context, datas, layoutId);
            mBannerImageListLoader = new ImageListLoader(R.drawable.tb_morentu_banner, context);
        }

        @Override
        public void convert(ViewHolder holder, MenuData mMenuData, int position) {
            // Each slide is sized to the screen width by the ad height from ScreenDMInfo.
            holder.setViewSize(R.id.gallery_image, ScreenDMInfo.mScreenWidth, ScreenDMInfo.adHeight);
            holder.setImageUrl(mBannerImageListLoader, R.id.gallery_image, mMenuData.getBannerImg());
        }
    }

    private HomeAdapter mHomeAdapter;

    class HomeAdapter extends CommonAdapter<ListData> {

        public HomeAdapter(Context mContext, List<ListData> mList, int resId) {
            super(mContext, mList, resId);
            // Creates the shared row image loader, with its own placeholder drawable, when the
            // adapter is built.
            mImageListLoader = new ImageListLoader(R.drawable.tb_morentu_xinwenleibiao, mContext);
        }

        @Override
        public void convert(ViewHolder holder, ListData mHomeItemData, int position) {
            holder.setViewSize(R.id.left_img, ScreenDMInfo.mHomePageBuildingImgWidth, ScreenDMInfo.mHomePageBuildingImgHeight);
            holder.setImageUrl(mImageListLoader, R.id.left_img, mHomeItemData.getImgUrl());
            // Status is parsed as an integer: 0 hides the badge, and 1 and 2 set different badge
            // drawables. A status that is not numeric throws NumberFormatException.
            switch (Integer.valueOf(mHomeItemData.getStatus())) {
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
            holder.setText(R.id.tv_title, mHomeItemData.getTitle());
            holder.setText(R.id.tv_detail, mHomeItemData.getSummary());
        }
    }

    /**
     * Opens the banner item's details page and also passes its id and a type extra of "0".
     */
    private class GalleryOnItemClick implements AdapterView.OnItemClickListener {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            Intent intent = new Intent(getActivity(), WebViewActivity.class);
            intent.putExtra("tourl", "http://api.appserver.example:8080/tfkz/appApi/notice/details/" + mGalleryList.get(position).getId());

            intent.putExtra("id", mGalleryList.get(position).getId());
            intent.putExtra("type", "0");
            startActivity(intent);
        }
    }

    /**
     * Optional receiver of list scroll events; when it is null, the events are dropped.
     */
    private XListViewStateCallback xListViewStateCallback;

    public void setXListViewStateCallback(XListViewStateCallback xListViewStateCallback) {
        this.xListViewStateCallback = xListViewStateCallback;
    }

    @Override
    public void onClick(View v) {

    }


}
