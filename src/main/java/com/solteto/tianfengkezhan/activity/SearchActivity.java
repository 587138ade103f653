/*
 * Shows a search screen with a text box and a grid of hot words fetched from the server.
 * Submitting text or tapping a word opens HelpDetailActivity with that word. onCreate reads the
 * category, hot-word type, search type and model from the launching Intent, seeds mList from arr,
 * builds the views, then requests the hot words. The response listener edits mList in place and
 * calls notifyDataSetChanged on the adapter built over it, and click lookups index the same list
 * by position. Failure or no network empties the grid and shows a toast.
 */
package com.solteto.tianfengkezhan.activity;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;

import com.custom.vg.list.CustomListView;
import com.custom.vg.list.OnItemClickListener;
import com.custom.vg.list.OnItemLongClickListener;
import com.solteto.tianfengkezhan.R;
import com.solteto.tianfengkezhan.baseclass.BaseActivity;
import com.solteto.tianfengkezhan.data.HttpResult;
import com.solteto.tianfengkezhan.data.SearchData;
import com.solteto.tianfengkezhan.manager.HttpManager;
import com.solteto.tianfengkezhan.util.CustomGridAdapter;
import com.solteto.tianfengkezhan.util.Tools;
import com.solteto.tianfengkezhan.util.ViewHolder;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.List;

public class SearchActivity extends BaseActivity {
    private TextView mTitleTv;
    private EditText mPostingTv;
    private CustomListView mGridView;
    private Resources mResource;
    private HttpManager httpMager = null;
    /**
     * Backs both the grid adapter and the click lookups; it is never reassigned, only changed with
     * add, clear and addAll, so the reference handed to SearchAdapter in initView stays the one
     * being edited.
     */
    private List<SearchData> mList = new ArrayList<SearchData>();
    private SearchAdapter mAdapter;
    private String mCategoryId = "";
    private String mHotType = "";
    private String mSearchType = "";
    /**
     * Read from the "model" extra with default 0 and forwarded to the detail screen; the value 258
     * also makes openSearchDetailActivity forward mSearchType.
     */
    private int model = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        httpMager = HttpManager.getManager(mContext);
        setContentView(R.layout.activity_search);
        mResource = mContext.getResources();
        Intent intent = getIntent();
        // getStringExtra yields null for a missing key, so these fields lose their empty-string
        // defaults and become null when the launcher omits them.
        mCategoryId = intent.getStringExtra("categoryId");
        mSearchType = intent.getStringExtra("searchType");
        mHotType = intent.getStringExtra("hotType");
        model = intent.getIntExtra("model",0);
        // Seeds the grid with one SearchData per element of arr; these entries stay on screen
        // until the hot-word response replaces or clears them.
        for (int i = 0; i < arr.length; i++) {
            SearchData data = new SearchData();
            data.setWord(arr[i]);
            mList.add(data);
        }
        // initView must run before getHotWordFromHttp, because the response listener calls
        // mAdapter.notifyDataSetChanged and mAdapter is only created in initView.
        initView();
        getHotWordFromHttp();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    public void initView() {
        mTitleTv = (TextView) this.findViewById(R.id.titlename_txt);
        mPostingTv = (EditText) this.findViewById(R.id.edit_search);
        mGridView = (CustomListView) this.findViewById(R.id.search_grid);
        mTitleTv.setText(mResource.getString(R.string.search));
        mAdapter = new SearchAdapter(mContext, mList, R.layout.activity_textview);
        mGridView.setAdapter(mAdapter);
        mPostingTv.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Acts only on the keyboard's search action or an Enter key release; any other
                // action, including the Enter key-down, is consumed by returning true with no
                // search.
                if (actionId != EditorInfo.IME_ACTION_SEARCH
                        && (event == null || event.getKeyCode() != KeyEvent.KEYCODE_ENTER || event
                        .getAction() != KeyEvent.ACTION_UP)) {
                    return true;
                }
                if ("".equals(mPostingTv.getText().toString().trim())) {
                    Tools.showCenterToast(mContext, mContext.getString(R.string.search_hint));
                    return true;
                }
                // The limit applies to trimmed length: 31 visible characters show the
                // search_length toast with 30 filled in, while 30 characters with surrounding
                // spaces pass.
                if (mPostingTv.getText().toString().trim().length() > 30) {
                    Tools.showCenterToast(mContext, mContext.getString(R.string.search_length, 30));
                    return true;
                }
                // The untrimmed text, as typed, is what gets passed on.
                openSearchDetailActivity(mPostingTv.getText().toString());
                return true;
            }
        });
        mGridView.setOnItemClickListener(new OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position indexes mList directly, so it relies on the adapter showing items in
                // mList order.
                openSearchDetailActivity(mList.get(position).getWord());
            }

        });

        mGridView.setOnItemLongClickListener(new OnItemLongClickListener() {

            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position,
                                           long id) {

                // Consumes the long press with no action.
                return true;

            }

        });
    }

    /**
     * Every search, typed or tapped, goes through here; setType tags the intent as "search",
     * alongside the category id, word and model extras.
     */
    private void openSearchDetailActivity(String word) {
        Intent intent = new Intent(mContext, HelpDetailActivity.class);
        intent.putExtra("title", mContext.getString(R.string.result_search));
        intent.putExtra("id", mCategoryId);
        intent.putExtra("word", word);
        intent.putExtra("model", model);
        intent.setType("search");
        if(model == 258){
            intent.putExtra("searchType",mSearchType);
        }
        mContext.startActivity(intent);
    }

    /**
     * Initial grid entries used in onCreate, one SearchData word per element.
     */
    String[] arr = {
            "",
    };

    /**
     * 获取搜索热词
     */
    private void getHotWordFromHttp() {
        RequestParams parames = new RequestParams();
        // mHotType selects which hot-word list is requested; the reply is routed to listener with
        // request type 0.
        parames.put("type", mHotType);
        httpMager.getMetd(mContext, "http://api.app-backend.example:8080/tfkz/appApi/hotword/list", parames, listener, 0);
    }

    private HttpManager.HttpResponseListener listener = new HttpManager.HttpResponseListener() {

        @SuppressWarnings("unchecked")
        @Override
        public void httpSuccessListener(String response, int type) {
            if (response != null) {
                HttpResult httpResult = Tools.getJsonParseObject(response, HttpResult.class);
                // The list is replaced only when the envelope parses, reports success and has
                // data, and the extra payload parses into a list; otherwise the current entries
                // stay.
                if (httpResult != null && httpResult.isSuccess() && !httpResult.datasIsEmpty()) {
                    List<SearchData> hotWords = Tools.getJsonParseArray(httpResult.extra,
                            SearchData.class);
                    if (hotWords != null) {
                        mList.clear();
                        mList.addAll(hotWords);
                        mAdapter.notifyDataSetChanged();
                    }
                }
            }
        }

        @Override
        public void httpFalseListener(String response, int type) {
            // Failure and no-network both empty the grid, dropping the seeded words as well,
            // before showing their toast.
            mList.clear();
            mAdapter.notifyDataSetChanged();
            Tools.showCenterToast(mContext, getString(R.string.request_false_msg));
        }

        @Override
        public void httpNoNetListener(int type) {
            mList.clear();
            mAdapter.notifyDataSetChanged();
            Tools.showCenterToast(mContext, getString(R.string.net_fault_text));
        }
    };

    /**
     * Binds each SearchData's word into the tv view of the activity_textview item layout.
     */
    class SearchAdapter extends CustomGridAdapter<SearchData> {

        public SearchAdapter(Context context, List<SearchData> mList, int resId) {
            super(context, mList, resId);
        }

        @Override
        public void convert(ViewHolder helper, SearchData item, int position) {
            helper.setText(R.id.tv, item.getWord());
        }
    }
}
