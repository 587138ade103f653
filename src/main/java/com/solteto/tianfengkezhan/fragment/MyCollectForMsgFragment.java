/*
 * Shows the signed-in member's collected items in a pull-to-refresh list where a swipe-menu item
 * deletes one entry on the server. The list fetch and every delete go through one shared
 * HttpResponseListener, which tells them apart by request type 0 (list) or 1 (delete). The adapter
 * draws straight from mList, so each change to it is followed by notifyDataSetChanged. Deleted
 * rows wait in mDelList until their replies arrive. Tapping a row opens WebViewActivity on a
 * question or notice details page, chosen by the item's type.
 */
package com.solteto.tianfengkezhan.fragment;

import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;

import com.solteto.tianfengkezhan.R;
import com.solteto.tianfengkezhan.SwipeMenuList.SwipeMenu;
import com.solteto.tianfengkezhan.SwipeMenuList.SwipeMenuCreator;
import com.solteto.tianfengkezhan.SwipeMenuList.SwipeMenuListView;
import com.solteto.tianfengkezhan.activity.WebViewActivity;
import com.solteto.tianfengkezhan.data.HttpResult;
import com.solteto.tianfengkezhan.data.PostDetailData;
import com.solteto.tianfengkezhan.manager.HttpManager;
import com.solteto.tianfengkezhan.manager.SharePreferenceManager;
import com.solteto.tianfengkezhan.util.CommonSwipeAdapter;
import com.solteto.tianfengkezhan.util.ImageListLoader;
import com.solteto.tianfengkezhan.util.ScreenDMInfo;
import com.solteto.tianfengkezhan.util.Tools;
import com.solteto.tianfengkezhan.util.ViewHolder;
import com.solteto.tianfengkezhan.widget.MyDialog;
import com.solteto.tianfengkezhan.widget.XListView;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.List;

/**
 * 查看我的收藏
 *
 */
public class MyCollectForMsgFragment extends Fragment implements
        XListView.IXListViewListener {

    private SwipeMenuListView mXListView;
    private MyAdapter mAdapter;
    private ImageListLoader mImageListLoader;
    private ImageView mNullImageIv;
    private HttpManager httpMager = null;

    /**
     * The adapter is built on this same list instance, so adding, removing or clearing here
     * changes what the list view shows once it is notified.
     */
    private List<PostDetailData> mList = new ArrayList<PostDetailData>();
    public SharePreferenceManager mSharePreference = null;
    /**
     * When true, the next successful list reply clears mList before appending. onRefresh sets it
     * and onLoadMore clears it.
     */
    public boolean isRefresh = false;
    /**
     * Paging offset sent as "start". onRefresh resets it to 0, and every successful list reply
     * replaces it with the server's value, even when that reply carries no rows.
     */
    private int start = 0;
    /** Rows of the pending deletes, oldest first; each delete reply takes the oldest. */
    private List<PostDetailData> mDelList = new ArrayList<PostDetailData>();
    /**
     * Assigned in onCreateView, which the fragment lifecycle runs before onActivityCreated uses
     * it.
     */
    private Context mContext;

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
        // The HTTP manager and preferences are created here, after mContext exists. startRefresh
        // comes last because a list request needs both of them.
        httpMager = HttpManager.getManager(mContext);
        mSharePreference = new SharePreferenceManager(mContext);
        mXListView.startRefresh();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        mContext = getActivity();
        View view = inflater.inflate(R.layout.activity_swipemenulistview, container, false);
        mXListView = (SwipeMenuListView) view.findViewById(R.id.listview);
        mNullImageIv = (ImageView) view.findViewById(R.id.nulldata_img);
        // Pull-up loading stays off until setNullDataImg() finds a non-empty list and turns it on.
        mXListView.setPullLoadEnable(true);
        // 不能上拉加载
        mXListView.setPullIsEnable(false);
        mXListView.setXListViewListener(this);
        // The layout given here is the adapter's default, but getView below picks its own layout
        // per item.
        mAdapter = new MyAdapter(mContext, mList,
                R.layout.activity_listview);
        mXListView.setAdapter(mAdapter);
        SwipeMenuCreator creator = new SwipeMenuCreator() {

            @Override
            public void create(SwipeMenu menu) {
                menu.addMenuItem(Tools.getSwipeMenuItem(mContext));
            }
        };
        mXListView.setMenuCreator(creator);
        mXListView.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {

            @Override
            public boolean onMenuItemClick(int position, SwipeMenu menu, int index) {
                // The row is queued before the request goes out, so the listener can match the
                // reply to it. The position is used only to read the storeId.
                mDelList.add(mList.get(position));
                delPostFromHttp(position);
                return false;
            }
        });

        mXListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                Intent i = new Intent(getActivity(), WebViewActivity.class);
                // Type "0" opens the question details page; any other type opens the notice
                // details page. Both are keyed by the store content id.
                if ("0".equals(mList.get((int) id).getType())) {
                    i.putExtra("tourl", "http://api.example:8080/tfkz"
                            + "/appApi/question/details/"
                            + mList.get((int) id).getStoreContentId());
                } else {
                    i.putExtra("tourl", "http://api.example:8080/tfkz"
                            + "/appApi/notice/details/"
                            + mList.get((int) id).getStoreContentId());
                }
                startActivity(i);
            }
        });

        return view;
    }

    private void getDataFromHttp() {
        RequestParams params = new RequestParams();
        // The member id comes from the saved "id" preference and is empty when that is missing.
        // Type is always "0" here, and request type 0 marks the reply as a list fetch.
        params.put("memberId", mSharePreference.getString("id", ""));
        params.put("start", start);
        params.put("type", "0");
        httpMager.getMetd(mContext, "http://api.example:8080/tfkz"
                + "/appApi/store/list", params, listener, 0);
    }

    private void delPostFromHttp(int position) {
        RequestParams params = new RequestParams();
        // Request type 1 sends the reply to the delete branch, which removes the queued row.
        params.put("storeId", mList.get(position).getStoreId());
        httpMager.getMetd(mContext, "http://api.example:8080/tfkz"
                        + "/appApi/store/delete", params,
                listener, 1);
    }

    /**
     * 网络数据回调接口
     */
    private HttpManager.HttpResponseListener listener = new HttpManager.HttpResponseListener() {

        @Override
        public void httpSuccessListener(String response, int requestType) {

            stopLoad();
            // The oldest pending delete is dequeued for every delete reply, before success is
            // checked. A null, unparsable or failed reply still uses up its entry. For example,
            // with deletes A then B queued, the first reply takes A and the second takes B,
            // whatever the outcome of A.
            PostDetailData delItem = requestType == 1 && !mDelList.isEmpty() ? mDelList.remove(0) : null;
            // A null response only ends the loading state; the list is left unchanged.
            if (null != response) {
                HttpResult result = Tools.getJsonParseObject(response,
                        HttpResult.class);
                if (result != null && result.isSuccess()) {
                    switch (requestType) {
                        case 0:
                            // 获取数据
                            start = result.start;
                            if (!result.datasIsEmpty()) {
                                // 数据转化为列表
                                List<PostDetailData> list = Tools
                                        .getJsonParseArray(result.extra,
                                                PostDetailData.class);
                                if (list != null && list.size() > 0) {
                                    // 首次获取数据，先清空
                                    if (isRefresh) {
                                        mList.clear();
                                    }
                                    mList.addAll(list);// 添加数据
                                    mAdapter.notifyDataSetChanged();// 刷新数据
                                    mNullImageIv.setVisibility(View.GONE);// 显示内容
                                } else {
                                    // An empty page is handled by the data-less setNullDataImg. It
                                    // shows the empty image only if nothing is listed; otherwise
                                    // it marks the list as fully loaded.
                                    setNullDataImg();// 无内容

                                }

                            } else {
                                setNullDataImg();// 无内容

                            }
                            break;

                        case 1:
                            // The row is queued when the swipe menu item is tapped, so this
                            // removes that row if it is still in the list when its delete reply
                            // arrives, also when a second delete was started before.
                            mList.remove(delItem);
                            mXListView.setAdapter(mAdapter);
                            mAdapter.notifyDataSetChanged();
                            Tools.showCenterToast(mContext, "帖子删除成功");
                            break;
                    }

                } else if (result != null) {
                    // A not-logged-in reply only offers the login dialog and leaves the list as it
                    // is.
                    if (result.isNotLogin()) {
                        // 未登录
                        MyDialog.goLoginDialog(mContext,
                                mContext.getString(R.string.please_signin_angin),
                                mContext.getString(R.string.confirm));
                    } else {
                        // 其他失败情况
                        if (requestType != 0) {
                            // A failed delete only shows the server message, and the row stays in
                            // the list.
                            Tools.showCenterToast(mContext, result.retmsg);
                        } else {
                            // A failed list fetch clears the list and shows the "no content" image
                            // with the server message.
                            setNullDataImg(R.drawable.tb_morentu_meiyouneirong,
                                    result.retmsg);
                        }

                    }
                }
            }
        }

        @Override
        public void httpFalseListener(String response, int requestType) {
            if (requestType != 0) {
                // Like a failed success reply, a failed delete still drops its pending row so
                // later replies keep matching their own rows.
                if (!mDelList.isEmpty()) mDelList.remove(0);
                Tools.showCenterToast(
                        mContext,
                        Tools.getToastString(mContext,
                                R.string.request_false_msg));
            } else {
                // List failures end the loading state inside setNullDataImg(int, String); delete
                // failures only show a toast.
                setNullDataImg(R.drawable.tb_morentu_zanwushuju,
                        Tools.getToastString(mContext,
                                R.string.request_false_msg));
            }
        }

        @Override
        public void httpNoNetListener(int requestType) {
            if (requestType != 0) {
                if (!mDelList.isEmpty()) mDelList.remove(0);
                // No network is handled like a request failure, but with the network-fault text.
                Tools.showCenterToast(mContext,
                        Tools.getToastString(mContext, R.string.net_fault_text));
            } else {
                setNullDataImg(R.drawable.tb_morentu_zanwushuju,
                        Tools.getToastString(mContext, R.string.net_fault_text));
            }
        }
    };

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onRefresh() {
        // Refresh empties the visible list at once, restarts paging at 0 and turns pull-up off
        // until a reply shows more data.
        isRefresh = true;
        start = 0;
        mList.clear();
        mAdapter.notifyDataSetChanged();
        mXListView.setPullLoadEnable(true);
        // 不能上拉加载
        mXListView.setPullIsEnable(false);
        getDataFromHttp();
    }

    @Override
    public void onLoadMore() {
        // Load-more keeps the current start offset, so the reply is appended after the rows
        // already shown.
        isRefresh = false;
        getDataFromHttp();
    }

    /**
     * 更新UI状态
     */
    private void stopLoad() {
        mXListView.stopRefresh();
        mXListView.stopLoadMore();
    }

    /**
     * 根据请求数据是否有内容，显示空内容的图片 设置空数据状态
     */
    private void setNullDataImg() {
        // With nothing listed the empty image shows. Otherwise the rows already shown are all
        // there is, so pull-up is enabled and the footer reports loading finished.
        if (mList.size() == 0) {
            mNullImageIv.setVisibility(View.VISIBLE);
            mNullImageIv
                    .setBackgroundResource(R.drawable.tb_morentu_meiyouneirong);
        } else {
            mNullImageIv.setVisibility(View.GONE);
            // 可以上拉加载
            mXListView.setPullIsEnable(true);
            // 数据已加载完毕
            mXListView.setFooterText(getString(R.string.logining_over), "");
            stopLoad();
        }
    }

    /**
     * 获取网络数据失败
     */
    private void setNullDataImg(int image, String message) {
        // An empty message skips the toast. The list is still cleared so no stale rows remain
        // behind the image.
        if (!"".equals(message)) {
            Tools.showCenterToast(mContext, message);
        }
        // 删除数据
        mList.clear();
        mAdapter.notifyDataSetChanged();// 刷新数据
        mNullImageIv.setVisibility(View.VISIBLE);
        mNullImageIv.setBackgroundResource(image);
        stopLoad();
    }

    /**
     * 设置适配器
     *
     */
    class MyAdapter extends CommonSwipeAdapter<PostDetailData> {
        /**
         * This is the same list instance as the fragment's mList, and getView reads item types
         * from it.
         */
        private List<PostDetailData> list;

        public MyAdapter(Context context, List<PostDetailData> list,
                         int layoutRes) {
            super(context, list, layoutRes);
            // The constructor also sets the fragment's shared image loader, with the news-list
            // image as its placeholder.
            mImageListLoader = new ImageListLoader(
                    R.drawable.tb_morentu_xinwenleibiao, context);
            this.list = list;
        }

        @Override
        public View getView(final int position, View convertView,
                            ViewGroup parent) {
            ViewHolder holder = null;
            // Type "0" (post) rows use the text layout and all other rows use the notice layout.
            // convert fills type "1" only, so other non-"0" types get the layout with nothing set.
            if ("0".equals(list.get(position).getType())) {
                // 帖子
                holder = ViewHolder.getViewHolder(mContext, convertView, parent,
                        R.layout.activity_textview);
            } else {
                //公告
                holder = ViewHolder.getViewHolder(mContext, convertView, parent,
                        R.layout.activity_mycenter_dongtai);
            }

            convert(holder, getItem(position), position);
            return holder.getConverView();
        }

        @Override
        public void convert(ViewHolder holder, PostDetailData item, int position) {
            // Posts show only the title, drawn with the orange background colour string.
            if ("0".equals(item.getType())) {
                // 帖子
                holder.setTextWithBg(mContext, R.id.tv_ygz, item.getTitle(),
                        mContext.getString(R.string.orange_color_str));
            } else if ("1".equals(item.getType())) {
                // The image view is sized from ScreenDMInfo's home-page building dimensions before
                // the URL is loaded.
                holder.setViewSize(R.id.left_img,
                        ScreenDMInfo.mHomePageBuildingImgWidth,
                        ScreenDMInfo.mHomePageBuildingImgHeight);
                holder.setImageUrl(mImageListLoader, R.id.left_img,
                        item.getImgUrl());
                holder.setText(R.id.tv_title, item.getTitle());
                holder.setText(R.id.tv_detail, item.getSummary());
            }

        }
    }

}
