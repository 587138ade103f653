/*
 * Shows one first-level reply of a forum post with its nested child replies, and lets a logged-in
 * user answer either the reply itself or one of its children. Each time the screen resumes it
 * fetches the first-level reply by the replyId extra. A successful answer fills the list header,
 * records whose reply it is, and calls startRefresh on the list to page in child replies. All
 * three requests share one listener that branches on request code: 0 for the first-level reply, 1
 * for a page of child replies, 2 for publishing. The click handlers set replyMemberId and
 * isTarget, which the send button then reads.
 */
package com.solteto.tianfengkezhan.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solteto.tianfengkezhan.R;
import com.solteto.tianfengkezhan.baseclass.BaseActivity;
import com.solteto.tianfengkezhan.data.HttpResult;
import com.solteto.tianfengkezhan.data.HuiFuFirstData;
import com.solteto.tianfengkezhan.data.HuiFuSecData;
import com.solteto.tianfengkezhan.manager.HttpManager;
import com.solteto.tianfengkezhan.util.CommonAdapter;
import com.solteto.tianfengkezhan.util.ImageListLoader;
import com.solteto.tianfengkezhan.util.Tools;
import com.solteto.tianfengkezhan.util.ViewHolder;
import com.solteto.tianfengkezhan.widget.MyDialog;
import com.solteto.tianfengkezhan.widget.ScaleImageRoundWhiteCorner;
import com.solteto.tianfengkezhan.widget.XListView;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.List;

/**跟贴详情页面-楼中楼
 */
public class HuiTieDetailActivity extends BaseActivity implements XListView.IXListViewListener {

    private TextView mTitleTv;
    private ScaleImageRoundWhiteCorner mHeaderIv ;
    private TextView mNickTv ;
    private TextView mGradeTv ;
    private TextView mFloorTv ;
    private TextView mTimeTv ;
    private TextView mContentTv ;
    private ImageListLoader mImageListLoader ;
    private LinearLayout mBoardLy ;
    private TextView mSeeYuantieTv ;
    private EditText mEditContent ;
    private Button mBtnSend ;
    private XListView mXListView ;
    private View mHeaderView ;
    private ListAdapter mAdapter ;
    /**
     * Child replies backing the adapter; the adapter is built over this same list, so it is
     * cleared and appended in place rather than replaced.
     */
    private List<HuiFuSecData> mList = new ArrayList<>() ;
    /**
     * Post id taken from the loaded reply; while it is empty the view-original-post button does
     * nothing.
     */
    private String mContentId = "" ;

    /**
     * Id of the first-level reply from the launching intent; it keys both fetches and is also sent
     * as contentId when publishing.
     */
    private String replyId = "" ;
    /**
     * Server id of the loaded first-level reply, posted as parentId of a new child reply; empty
     * until the first fetch succeeds.
     */
    private String firstReplyId = "" ;
    private String firstReplyMemberId = "" ;
    /**
     * Member the next reply is addressed to; null until the first-level reply loads or a child row
     * is tapped.
     */
    private String replyMemberId ;
    /**
     * "0" addresses the first-level reply's author and "1" a child reply's author; the send
     * handler resets it to "0" after each send.
     */
    private String isTarget = "0" ;

    /**
     * Input method service used by hideKeyboard.
     */
    private InputMethodManager manager;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_huitie_listview);
        manager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        replyId = getIntent().getStringExtra("replyId") ;

        initView();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Fetching here rather than in onCreate reloads the reply, and through refleshUI the child
        // list, whenever the screen comes back to the foreground.
        getFirstDataFromHttp();
    }

    public void initView(){
        mImageListLoader = new ImageListLoader(R.drawable.tb_morentu_touxiang1, mContext) ;
        mTitleTv = (TextView) findViewById(R.id.titlename_txt) ;
        mSeeYuantieTv = (TextView) findViewById(R.id.edit_btn) ;
        mEditContent = (EditText) findViewById(R.id.edit_content) ;
        mBtnSend = (Button) findViewById(R.id.btn_send) ;
        mBoardLy = (LinearLayout) findViewById(R.id.ly_keyboard) ;

        mXListView = (XListView) findViewById(R.id.listview) ;


        // The reply's own details live in an inflated header view added to the list, so they
        // scroll together with the child replies.
        mHeaderView = getLayoutInflater().inflate(R.layout.activity_huitie_detail,null) ;
        mXListView.addHeaderView(mHeaderView);
        mHeaderIv = (ScaleImageRoundWhiteCorner) mHeaderView.findViewById(R.id.iv_header) ;
        mNickTv = (TextView) mHeaderView.findViewById(R.id.tv_nick) ;
        mGradeTv = (TextView) mHeaderView.findViewById(R.id.tv_grade) ;
        mFloorTv = (TextView) mHeaderView.findViewById(R.id.tv_floor) ;
        mTimeTv = (TextView) mHeaderView.findViewById(R.id.tv_time) ;
        mContentTv = (TextView) mHeaderView.findViewById(R.id.tv_content) ;
        mXListView.setPullLoadEnable(true);
        mXListView.setPullIsEnable(false);
        // This activity receives the list's refresh and load-more callbacks; refleshUI starts the
        // first refresh through startRefresh.
        mXListView.setXListViewListener(this);

        mAdapter = new ListAdapter(mContext,mList,R.layout.activity_textview) ;
        mXListView.setAdapter(mAdapter);

        mSeeYuantieTv.setVisibility(View.VISIBLE);
        mSeeYuantieTv.setText(mContext.getString(R.string.view_original_post));
        mSeeYuantieTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // mContentId is set only once the first-level reply has loaded, so taps before
                // then are ignored.
                if(!"".equals(mContentId)){
                    Intent mIntent = new Intent(mContext,WebViewActivity.class) ;

                    // Logged-in users get their member id from preferences appended as an extra
                    // path segment, for example .../details/42/7 instead of .../details/42.
                    if(Tools.isLogin(mSharePreference)) {
                        mIntent.putExtra("tourl", "http://api.bikeforum.example:8080/tfkz/appApi/post/details/" + mContentId+"/"+mSharePreference.getString("id","")) ;
                    } else {
                        mIntent.putExtra("tourl", "http://api.bikeforum.example:8080/tfkz/appApi/post/details/" + mContentId) ;
                    }
                    startActivity(mIntent);
                }
            }
        });
        /**正文的点击事件*/
        mContentTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the reply body opens the input bar and keyboard and points the next
                // reply back at the first-level author as a plain reply.
                mBoardLy.setVisibility(View.VISIBLE);
                mEditContent.requestFocus();
                InputMethodManager m = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
                m.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
                replyMemberId = firstReplyMemberId ;
                isTarget = "0" ;
            }
        });
        /**二级评论点击事件*/
        mXListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                mEditContent.requestFocus();
                mEditContent.setFocusable(true);
                InputMethodManager imm = (InputMethodManager) mEditContent.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.showSoftInput(mEditContent, 0);
                // A negative id is left alone, which Android's header-wrapping list adapter gives
                // to header rows; otherwise id is used directly as an index into mList and marks
                // the reply as targeted at that child's author.
                if(id >= 0) {
                    replyMemberId = mList.get((int) id).getMemberId();
                    isTarget = "1" ;
                }
            }
        });
        mBtnSend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(Tools.isLogin(mSharePreference)) {
                    // An empty field only shows a toast and sends nothing.
                    if ("".equals(mEditContent.getText().toString())) {
                        Tools.showCenterToast(mContext, mContext.getString(R.string.comment_content));
                    } else {
                        // The send uses whatever replyMemberId and isTarget the last tap left; the
                        // field is cleared and isTarget reset right after the request is issued,
                        // before the server answers.
                        sendReplyData(replyMemberId, mEditContent.getText().toString(),isTarget);
                        hideKeyboard();
                        mEditContent.setText("");
                        isTarget = "0" ;
                    }
                } else {
                    MyDialog.goLoginDialog(mContext,mContext.getString(R.string.please_signin_angin),mContext.getString(R.string.confirm));
                }
            }
        });

    }

    /**刷新一级评论正文的数据*/
    private void refleshUI(HuiFuFirstData responeData){
        // Setting mContentId here is what enables the view-original-post button.
        mContentId = responeData.getContentId();
        mTitleTv.setText(responeData.getFloor() + "楼");
        mImageListLoader.loadImage(responeData.getHeaderImg(), mHeaderIv);
        mNickTv.setText(responeData.getNick());
        mGradeTv.setText(responeData.getGrade());
        mGradeTv.setBackgroundDrawable(Tools.getTVBgDrawable(responeData.getLevel(), mContext));
        mFloorTv.setText(responeData.getFloor() + "楼");
        mTimeTv.setText(responeData.getCreateDate());
        mContentTv.setText(responeData.getContent());

        // These ids are what sendReplyData posts as parentId and, unless a child row is tapped, as
        // targetId.
        firstReplyId = responeData.getId() ;
        firstReplyMemberId = responeData.getMemberId() ;
        replyMemberId = firstReplyMemberId ;
        // The child-reply refresh is started only after the header data has been filled in.
        mXListView.startRefresh();
    }

    private void hideKeyboard(){
        // Hiding is skipped when the window's soft input mode is exactly SOFT_INPUT_STATE_HIDDEN,
        // and also when no view has focus, since the window token comes from the focused view.
        if (getWindow().getAttributes().softInputMode != WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN) {
            if (getCurrentFocus() != null)
                manager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    /**
     * 请求网络数据
     */
    private void getFirstDataFromHttp() {
        RequestParams mParams = new RequestParams() ;
        mParams.put("replyId",replyId);
        httpMager.getMetd(mContext, "http://api.bikeforum.example:8080/tfkz/appApi/reply/replyInfo", mParams,listener, 0);
    }

    /**
     * Requests one page of child replies with request code 1; start is the paging offset that
     * onRefresh resets to 0 and the code-1 response overwrites with result.start.
     */
    private void getSecDataFromHttp() {
        RequestParams mParams = new RequestParams() ;
        mParams.put("replyId",replyId);
        mParams.put("start",start);
        httpMager.getMetd(mContext, "http://api.bikeforum.example:8080/tfkz/appApi/reply/replyInfoChildren", mParams,listener, 1);
    }

    private void sendReplyData(String receiveMemId,String content,String isTarget){
        RequestParams mParams = new RequestParams() ;
        // firstReplyId is still empty if the first-level reply has not loaded yet.
        mParams.put("parentId",firstReplyId);
        mParams.put("content",content);
        mParams.put("memberId", mSharePreference.getString("id",""));
        mParams.put("targetId",receiveMemId);
        mParams.put("type",1);
        mParams.put("contentId",replyId);
        mParams.put("isTarget",isTarget);
        // Request code 2 routes the answer to the publish branch of listener.
        httpMager.getMetd(mContext, "http://api.bikeforum.example:8080/tfkz/appApi/reply/publish", mParams,listener, 2);
    }

    /**
     * One listener serves all three calls; on every failure branch it shows a toast, or the login
     * dialog when the server reports the user is not logged in.
     */
    private HttpManager.HttpResponseListener listener = new HttpManager.HttpResponseListener() {
        @Override
        public void httpSuccessListener(String successData, int requestCode) {
            // Both list spinners are stopped on every response, whichever request it belongs to.
            stopLoad();
            if (successData != null) {
                HttpResult result = null;
                switch (requestCode) {
                    case 0:
                        result = Tools.getJsonParseObject(successData, HttpResult.class);
                        if (result == null || !result.isSuccess()) {
                            if (result == null) {
                                Tools.showCenterToast(mContext, getString(R.string.request_false_msg));
                            } else if (result.isNotLogin()) {
                                MyDialog.goLoginDialog(mContext, mContext.getString(R.string.please_signin_angin), mContext.getString(R.string.confirm));
                            } else {
                                Tools.showCenterToast(mContext, result.retmsg);
                            }
                            return;
                        }
                        // When the data is empty the header stays unchanged and no child refresh
                        // starts.
                        if (!result.datasIsEmpty()) {
                            HuiFuFirstData responeData = Tools.getJsonParseObject(result.extra, HuiFuFirstData.class);
                            refleshUI(responeData);
                        }
                        break;
                    case 1:
                        result =  Tools.getJsonParseObject(successData, HttpResult.class) ;
                        if(result != null && result.isSuccess()){
                            // Stores the server's next offset for the following getSecDataFromHttp
                            // call.
                            start = result.start ;
                            List<HuiFuSecData> secList = Tools.getJsonParseArray(result.extra,HuiFuSecData.class) ;
                            // An empty page leaves mList and isRefresh untouched, so a refresh
                            // that returns nothing keeps the old rows and isRefresh stays true
                            // until a non-empty page arrives.
                            if(secList != null && secList.size() > 0) {
                                // On a refresh page the old rows are cleared first and the flag
                                // dropped, so later pages append.
                                if(isRefresh){
                                    mList.clear();
                                    isRefresh = false ;
                                }
                                mList.addAll(secList) ;
                                mXListView.setAdapter(mAdapter);
                                mAdapter.notifyDataSetChanged();
                            }
                        } else {
                            if (result == null) {
                                Tools.showCenterToast(mContext, getString(R.string.request_false_msg));
                            } else if (result.isNotLogin()) {
                                MyDialog.goLoginDialog(mContext, mContext.getString(R.string.please_signin_angin), mContext.getString(R.string.confirm));
                            } else {
                                Tools.showCenterToast(mContext, result.retmsg);
                            }
                            return ;
                        }
                        break;
                    case 2 :
                        result =  Tools.getJsonParseObject(successData, HttpResult.class) ;
                        if(result != null && result.isSuccess()){
                            // After a successful publish the child list is requested again with
                            // the current start and isRefresh values, and the server's message is
                            // shown.
                            getSecDataFromHttp();
                            Tools.showCenterToast(mContext,result.retmsg);
                        } else {
                            if (result == null) {
                                Tools.showCenterToast(mContext, getString(R.string.request_false_msg));
                            } else if (result.isNotLogin()) {
                                MyDialog.goLoginDialog(mContext, mContext.getString(R.string.please_signin_angin), mContext.getString(R.string.confirm));
                            } else {
                                Tools.showCenterToast(mContext, result.retmsg);
                            }
                            return ;
                        }
                        break;
                }

            }
        }

        @Override
        public void httpFalseListener(String falseData, int requestCode) {
            // Transport failures for any request code get the same generic toast.
            stopLoad();
            Tools.showCenterToast(mContext,getString(R.string.request_false_msg));
        }

        @Override
        public void httpNoNetListener(int requestCode) {
            stopLoad();
            Tools.showCenterToast(mContext,getString(R.string.net_fault_text));
        }
    };

    @Override
    public void onRefresh() {
        // A refresh restarts paging from offset 0 and marks the next non-empty page to replace the
        // list.
        isRefresh = true ;
        start = 0 ;
        mXListView.setPullLoadEnable(true);
        mXListView.setPullIsEnable(false);
        getSecDataFromHttp();
    }

    @Override
    public void onLoadMore() {
        // Load more keeps the current offset so the next page is appended.
        isRefresh = false ;
        getSecDataFromHttp();
    }

    private void stopLoad(){
        mXListView.stopRefresh();
        mXListView.stopLoadMore();
    }

    /**
     * Binds each HuiFuSecData to one activity_textview row showing who replied, to whom, what and
     * when.
     */
    class ListAdapter extends CommonAdapter<HuiFuSecData>{

        public ListAdapter(Context context,List<HuiFuSecData> mList,int layoutId) {
            super(context,mList,layoutId);
        }

        @Override
        public void convert(ViewHolder holder, HuiFuSecData data, int position) {

            // ly_huitie is made visible on every bind.
            holder.getConverView().findViewById(R.id.ly_huitie).setVisibility(View.VISIBLE);

            String msg = data.getContent() ;
            // Example: isTarget "1", targetName "Li" and content "ok" give "回复Li:ok"; any other
            // isTarget value shows the content alone.
            if("1".equals(data.getIsTarget()))
                msg = "回复" + data.getTargetName() + ":" + data.getContent() ;

            // The row text is built from the nick plus ": ", the message, and a space plus the
            // formatted creation time, with orange, black and gray passed after those three parts.
            holder.setSpannableText(R.id.tv_content, data.getNick() + ": ", msg,
                    " " + Tools.getNewTime(data.getCreateDate()),
                    HuiTieDetailActivity.this.mContext.getResources().getColor(R.color.orange),
                    HuiTieDetailActivity.this.mContext.getResources().getColor(R.color.black),
                    HuiTieDetailActivity.this.mContext.getResources().getColor(R.color.gray));
        }
    }
}
