/*
 * Lets a logged-in user write a forum question with a title, content, a tax ID, a public/private
 * flag, a set of main images and supplementary images, and then publish it. Picked images come
 * back through onActivityResult and are stored in the static Bimp lists, which both grid adapters
 * read directly. The main list always ends with an "add" placeholder item. Submitting uploads the
 * main images first, then the supplementary ones, each on a background thread. Each finished
 * upload arrives as a message on mHandler or mHandler2, and once every URL has been collected,
 * uploadPost sends the publish request. The URL sets and the isUpload flag are shared by the
 * submit path, the handlers and the HTTP listener.
 */
package com.solteto.tianfengkezhan.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solteto.tianfengkezhan.R;
import com.solteto.tianfengkezhan.baseclass.BaseActivity;
import com.solteto.tianfengkezhan.data.FailDate;
import com.solteto.tianfengkezhan.data.HttpResult;
import com.solteto.tianfengkezhan.manager.HttpManager;
import com.solteto.tianfengkezhan.manager.SharePreferenceManager;
import com.solteto.tianfengkezhan.picture.Bimp;
import com.solteto.tianfengkezhan.picture.FileUtils;
import com.solteto.tianfengkezhan.picture.ImageItem;
import com.solteto.tianfengkezhan.picture.PublicWay;
import com.solteto.tianfengkezhan.picture.Res;
import com.solteto.tianfengkezhan.picture.SelectPicPopupWindowActivity;
import com.solteto.tianfengkezhan.util.CommonAdapter;
import com.solteto.tianfengkezhan.util.GetDataFronOss;
import com.solteto.tianfengkezhan.util.ImageListLoader;
import com.solteto.tianfengkezhan.util.ImageMethod;
import com.solteto.tianfengkezhan.util.ImageUtils;
import com.solteto.tianfengkezhan.util.ScreenDMInfo;
import com.solteto.tianfengkezhan.util.Tools;
import com.solteto.tianfengkezhan.util.ViewHolder;
import com.solteto.tianfengkezhan.widget.MyDialog;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

/**
 * Acts as its own click listener for the submit button and as a touch listener for the content
 * field.
 */
public class PostActivityV4Fztw extends BaseActivity implements OnClickListener, OnTouchListener {

    /**
     * startPostActivity opens this screen only for this post type, and the value then travels on
     * as the "postType" request parameter.
     */
    public static String TYPE_CODE_FZWT = "0";// 发帖问题（普通咨询版）

    public static Bitmap bimap;

    private View parentView;

    private TextView mTitleTv;
    private EditText mPostingTv;//内容；
    private EditText et_title;
    private GridView mPostingImgGridView;
    private Button sc_btn;
    private GridView imageView;//二级图片

    private LinearLayout bottomLayout;//底部容器

    /**
     * Collects the full URLs of uploaded main images. When its size matches the number of selected
     * images, the upload chain moves on. Being a set, it keeps no order.
     */
    private HashSet<String> mImageList = new HashSet<>();

    /**
     * Full URLs of uploaded supplementary images, sent as "privateImgs".
     */
    private HashSet<String> mImageList2 = new HashSet<>();
    private ArrayList<String> mYuantuImageList = new ArrayList<>();//原图

    private Resources mResource;

    private Bitmap mBitmap;// 添加图片按扭图片

    /**
     * Static so that the static updataAdapter methods can refresh the grids. onDestroy sets them
     * to null.
     */
    public static PostingImageAdapter mPostingImageAdapter;
    public static PostingImageAdapter2 m2PostingImageAdapter;//二级

    /**
     * Read from the launching intent in onCreate. getStringExtra yields null when an extra is
     * absent, and startPostActivity sets only postType and imgUrl.
     */
    private String cityCode = "";
    private String topicCode = "";
    private String postType = "";

    /**
     * Both pickers return with request code 7, so this flag is the only thing that tells
     * onActivityResult to put the result into the supplementary list.
     */
    private Boolean awaitingSupplementPic = false;

    /**
     * A user who is not logged in goes to LoginActivity. A logged-in user with any other post type
     * gets no screen at all.
     */
    public static void startPostActivity(Context context, String postType, String img) {
        if (Tools.isLogin(new SharePreferenceManager(context))) {
            if (postType.equals(TYPE_CODE_FZWT)) {
                Intent intent = new Intent(context, PostActivityV4Fztw.class);
                intent.putExtra("postType", postType);
                intent.putExtra("imgUrl", img);
                context.startActivity(intent);
            }
        } else {
            context.startActivity(new Intent(context, LoginActivity.class));
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mResource = mContext.getResources();
        parentView = getLayoutInflater().inflate(R.layout.activity_posting_v4, null);
        setContentView(parentView);
        // Sets the image limit that ImageClicked and onActivityResult compare against.
        PublicWay.setNum(4);
        // Empties the shared list and then adds the placeholder, so the list starts with exactly
        // the "add" item. This must happen before initView binds the adapter to the list.
        Bimp.tempSelectBitmap.clear();
        Res.init(this);
        mBitmap = BitmapFactory.decodeResource(mResource, R.drawable.btn_tianjiazhaopian);
        ImageItem addpic = new ImageItem();
        addpic.setBitmap(mBitmap);
        Bimp.tempSelectBitmap.add(addpic);
        initView();
        Intent obj = getIntent();
        topicCode = obj.getStringExtra("topicCode");
        cityCode = obj.getStringExtra("cityCode");
        postType = obj.getStringExtra("postType");
        String img = obj.getStringExtra("imgUrl");
        // Shows the header image from the "imgUrl" extra, with a default drawable as fallback.
        new ImageListLoader(R.drawable.tb_morentu_xinwenleibiao, mContext).loadImage(img,
                (ImageView) findView(R.id.item_sywd_head_iv));
    }

    @Override
    public void onResume() {
        super.onResume();
        // The static lists may have changed while another screen was on top, so both grids are
        // refreshed. The supplementary button stays hidden while a supplementary image exists.
        updataAdapter();
        updataAdapter2();
        if (Bimp.tempSelectBitmap2.size() >= 1) {
            sc_btn.setVisibility(View.GONE);
        } else {
            sc_btn.setVisibility(View.VISIBLE);

        }
    }

    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    // Turns the returned name into a full URL using a fixed image host prefix.
                    String url = "http://images.example/" + msg.getData().getString("imgurl");
                    mImageList.add(url);

                    // The minus one skips the placeholder. For example, three picked images give a
                    // list size of 4, so the chain continues when the third URL arrives.
                    if (mImageList.size() == Bimp.tempSelectBitmap.size() - 1) {
                        if (Bimp.tempSelectBitmap2.size() > 0) {

                            upPic2();

                        } else {
                            uploadPost();
                        }

                    }
                    break;
                // Posted one second after a successful publish. The original intent is handed back
                // as the result.
                case 1:
                    Tools.dismissToast();
                    Intent intent = getIntent();
                    setResult(8, intent);
                    finish();
                    break;
                case 9:
                    // 上传失败
                    Tools.dismissProgress();
                    Tools.showToastWithImg(mContext, mContext.getString(R.string.tucao_fial), R.drawable.tb_shiwang);
                    // Clearing both sets lets a retry count from zero.
                    mImageList.clear();
                    mImageList2.clear();
                    break;
                default:
                    break;
            }
            super.handleMessage(msg);
        }
    };
    /**
     * Works like mHandler for supplementary images. That list has no placeholder, so the whole
     * list size is compared before publishing.
     */
    private Handler mHandler2 = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    String url2 = "http://images.example/" + msg.getData().getString("imgurl");
                    mImageList2.add(url2);

                    if (mImageList2.size() == Bimp.tempSelectBitmap2.size()) {
                        uploadPost();
                    }
                    break;

                case 1:
                    Tools.dismissToast();
                    Intent intent = getIntent();
                    setResult(8, intent);
                    finish();
                    break;
                case 9:
                    // 上传失败
                    Tools.dismissProgress();
                    Tools.showToastWithImg(mContext, mContext.getString(R.string.tucao_fial), R.drawable.tb_shiwang);
                    mImageList.clear();
                    mImageList2.clear();
                    break;
                default:
                    break;
            }
            super.handleMessage(msg);
        }
    };

    public void initView() {
        mTitleTv = (TextView) findViewById(R.id.titlename_txt);
        mPostingTv = (EditText) findViewById(R.id.post_content);
        mPostingTv.setOnTouchListener(this);
        mPostingImgGridView = (GridView) findViewById(R.id.post_grid);
        ((Button) findViewById(R.id.sc_btn_post)).setOnClickListener(this);
        mTitleTv.setText(mResource.getString(R.string.tucao));
        ((TextView) findViewById(R.id.partake_btn)).setOnClickListener(this);
        // Both adapters wrap the static Bimp lists, which makes any change to those lists show up
        // after notifyDataSetChanged.
        mPostingImageAdapter = new PostingImageAdapter(mContext, Bimp.tempSelectBitmap,
                R.layout.activity_add_geidview_img);
        mPostingImgGridView.setAdapter(mPostingImageAdapter);

        bottomLayout = (LinearLayout) findViewById(R.id.ll2);
        sc_btn = (Button) findViewById(R.id.sc_btn);
        // Position 5 is the value ImageClicked treats as "pick a supplementary image".
        sc_btn.setOnClickListener(new ImageClicked(5));
        imageView = (GridView) findViewById(R.id.iv_cwbx_show);
        m2PostingImageAdapter = new PostingImageAdapter2(mContext, Bimp.tempSelectBitmap2,
                R.layout.activity_add_geidview_img);
        imageView.setAdapter(m2PostingImageAdapter);
        check_is_hide = (CheckBox) findViewById(R.id.check_is_hide);
        et_nsrsbh = (EditText) findViewById(R.id.et_nsrsbh);//纳税人识别号
        et_title = (EditText) findViewById(R.id.post_title);
        jiantou = (ImageView) findViewById(R.id.jiantou);
    }

    /**
     * Runs off the main thread. Each image except the last (the placeholder) is compressed at
     * quality 50 and uploaded with its own GetDataFronOss, using a file name taken from its saved
     * path. Results can arrive in any order, so they are gathered in mHandler.
     */
    public void upPic() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                for (int i = 0; i < Bimp.tempSelectBitmap.size() - 1; i++) {
                    Bitmap bitmap = ImageMethod.compressImage(Bimp.tempSelectBitmap.get(i).getBitmap(), 50);
                    String fileName = Tools.getImgFile(Bimp.tempSelectBitmap.get(i).getImagePath());
                    GetDataFronOss getDataFronOss = new GetDataFronOss();
                    getDataFronOss.show(ImageMethod.getBitmapByte(bitmap), mHandler, fileName);
                }
            }
        }).start();
    }

    /**
     * Does the same for every supplementary image, reporting to mHandler2.
     */
    public void upPic2() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                for (int i = 0; i < Bimp.tempSelectBitmap2.size(); i++) {

                    Bitmap bitmap = ImageMethod.compressImage(Bimp.tempSelectBitmap2.get(i).getBitmap(), 50);
                    String fileName = Tools.getImgFile(Bimp.tempSelectBitmap2.get(i).getImagePath());
                    GetDataFronOss getDataFronOss = new GetDataFronOss();
                    getDataFronOss.show(ImageMethod.getBitmapByte(bitmap), mHandler2, fileName);
                }
            }
        }).start();
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.sc_btn_post:
                Tools.dismissToast();
                // Both sets are cleared before each attempt, so URLs from an earlier try are not
                // counted or sent again.
                mImageList.clear();
                mImageList2.clear();
                // A size above 1 means at least one real image besides the placeholder. Without
                // main images, the flow goes to supplementary images, or straight to publishing.
                if (Bimp.tempSelectBitmap.size() > 1) {
                    Tools.showProgress(mContext, mContext.getString(R.string.update_img));
                    upPic();
                } else if (Bimp.tempSelectBitmap2.size() > 0) {
                    upPic2();
                } else {
                    uploadPost();
                }
                break;
            default:
                break;
        }
    }

    private void uploadPost() {
        // Blocks a second publish while one is in flight. Every validation exit and all three
        // listener callbacks for request code 1 reset the flag.
        if (isUpload) {
            Tools.showCenterToast(mContext, "帖子正在上传中。。。");
            return;
        } else {
            isUpload = true;
        }
        Tools.dismissProgress();
        // The title must be non-empty after trimming, and the content may hold at most 800
        // characters. Either failure shows a toast and sends nothing.
        if (TextUtils.isEmpty(et_title.getText().toString().trim())) {
            isUpload = false;
            Tools.showCenterToast(mContext, mContext.getString(R.string.post_content));
            return;
        }
        if (mPostingTv.getText().toString().length() > 800) {
            isUpload = false;
            Tools.showCenterToast(mContext, mContext.getString(R.string.post_content_too_more, "800"));
            return;
        }
        Tools.showProgress(mContext, mContext.getString(R.string.update_post));
        RequestParams params = new RequestParams();
        params.put("content", mPostingTv.getText().toString());
        // Sends a comma-joined list of the collected main image URLs, or an empty string if there
        // are none.
        params.put("imgs", getImageStr2(mImageList));
        params.put("memberId", mSharePreference.getString("id", ""));
        params.put("flDm", topicCode);
        params.put("cityDm", cityCode);
        // A checked box sends publicFlag "1", otherwise "0".
        if (check_is_hide.isChecked()) {
            is_hide = "1";//关
        } else {
            is_hide = "0";//开
        }
        params.put("publicFlag", is_hide);
        params.put("nsrsh", et_nsrsbh.getText().toString().trim());
        params.put("remark", "");
        params.put("privateImgs", getImageStr2(mImageList2));
        params.put("title", et_title.getText().toString().trim());
        params.put("postType", postType);

        // Request code 1 lets the listener recognise this publish call.
        httpMager.getMetd(mContext, "http://api.forum.example:8080/forum/appApi/post/publish", params, listener, 1);
    }

    /**
     * Differs from showSelectPicDialog2 only in the "bz" extra. Both use request code 7.
     */
    public void showSelectPicDialog() {
        Intent intent = new Intent(this, SelectPicPopupWindowActivity.class);
        intent.putExtra("index", 9);
        intent.putExtra("bz", 0);
        startActivityForResult(intent, 7);
    }

    public void showSelectPicDialog2() {
        Intent intent = new Intent(this, SelectPicPopupWindowActivity.class);
        intent.putExtra("index", 9);
        intent.putExtra("bz", 5);
        startActivityForResult(intent, 7);
    }

    /**
     * Position selects the action, and check defaults to 1. Main grid items pass 0, so tapping a
     * picked main image does nothing.
     */
    class ImageClicked implements OnClickListener {
        private int position;
        private int check = 1;

        public ImageClicked(int position, int check) {
            this.position = position;
            this.check = check;
        }

        public ImageClicked(int position) {
            this.position = position;
        }

        @Override
        public void onClick(View v) {
            // Tapping the placeholder when the list is full lands here. For example, with a limit
            // of 4 and four images, the placeholder sits at position 4, so a toast appears instead
            // of the picker.
            if (position == PublicWay.num) {
                Tools.showCenterToast(mContext, "一次最多可以上传" + 4 + "张图片");
            } else {
                if (position == Bimp.tempSelectBitmap.size() - 1) {
                    // 选择图片
                    showSelectPicDialog();
                } else if (position == 5) {
                    awaitingSupplementPic = true;
                    showSelectPicDialog2();
                } else {
                    // Supplementary grid taps reach this branch with check 1 and open a preview of
                    // the first supplementary image.
                    if (Bimp.tempSelectBitmap2.size() > 0 && check == 1) {
                        Intent intent = new Intent(mContext, DragImageActivity.class);
                        mYuantuImageList.clear();
                        mYuantuImageList.add("file://" + Bimp.tempSelectBitmap2.get(0).getImagePath());
                        intent.putStringArrayListExtra("imgList", mYuantuImageList);
                        intent.putExtra("selectPosition", "0");
                        mContext.startActivity(intent);
                    }
                }
            }
        }

    }

    /**
     * Null-safe because the adapter is null before onCreate and after onDestroy.
     */
    public static void updataAdapter() {
        if (mPostingImageAdapter != null) {
            mPostingImageAdapter.notifyDataSetChanged();
        }
    }

    public static void updataAdapter2() {
        if (m2PostingImageAdapter != null) {
            m2PostingImageAdapter.notifyDataSetChanged();
        }
    }

    // 接口监听
    private HttpManager.HttpResponseListener listener = new HttpManager.HttpResponseListener() {

        @Override
        public void httpSuccessListener(String msg, int requestCode) {
            // Releases the publish guard before looking at the outcome, so the user can submit
            // again.
            if (requestCode == 1) {
                isUpload = false;
            }
            Tools.dismissProgress();
            if (msg != null) {
                HttpResult result = Tools.getJsonParseObject(msg, HttpResult.class);
                // On success the title is cleared, a toast is shown, and message 1 closes the
                // screen a second later.
                if (result != null && result.isSuccess()) {
                    if (requestCode == 1) {
                        et_title.setText("");
                        Tools.showToastWithImg(mContext, mContext.getString(R.string.tucao_suc), R.drawable.tb_gaoxin);
                        mHandler.sendEmptyMessageDelayed(1, 1000);
                    }
                } else {
                    // An expired login shows a login dialog and leaves the collected URLs
                    // untouched.
                    if (result != null && result.isNotLogin()) {
                        MyDialog.goLoginDialog(mContext, mContext.getString(R.string.please_signin_angin),
                                mContext.getString(R.string.confirm));
                    } else {
                        FailDate failDate = Tools.getJsonParseObject(msg, FailDate.class);
                        // Server code "-24" shows the server's own message. Any other failure
                        // shows the generic failure text.
                        if(failDate != null && "-24".equals(failDate.getRetcode())){
                            Tools.showToastWithImg(mContext,failDate.getRetmsg(), R.drawable.tb_shiwang);
                        }else{
                            Tools.showToastWithImg(mContext, mContext.getString(R.string.tucao_fial), R.drawable.tb_shiwang);
                        }
                        mImageList.clear();
                        mImageList2.clear();
                    }
                }
            }
        }

        @Override
        public void httpFalseListener(String msg, int requestCode) {
            // Both failure paths also release the guard and hide the progress dialog.
            if (requestCode == 1) {
                isUpload = false;
            }
            Tools.dismissProgress();
            Tools.showCenterToast(mContext, getString(R.string.request_false_msg));
        }

        @Override
        public void httpNoNetListener(int requestCode) {
            if (requestCode == 1) {
                isUpload = false;
            }
            Tools.dismissProgress();
            Tools.showCenterToast(mContext, getString(R.string.net_fault_text));
        }

    };
    private CheckBox check_is_hide;
    /**
     * Filled in by uploadPost from the checkbox just before sending.
     */
    private String is_hide = "";
    private EditText et_nsrsbh;
    private ImageView jiantou;
    private boolean isUpload = false;

    /**
     * Chooses the target list by awaitingSupplementPic, not by request code.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {


        if (awaitingSupplementPic) {
            // Even on cancel, the supplementary grid is shown and the button hidden.
            if (data == null) {//判断是否选择了
                sc_btn.setVisibility(View.GONE);
                imageView.setVisibility(View.VISIBLE);
                awaitingSupplementPic = false;
                return;
            }
            sc_btn.setVisibility(View.GONE);
            imageView.setVisibility(View.VISIBLE);
            // A result is ignored when more than one supplementary image is already held.
            if (Bimp.tempSelectBitmap2.size() > 1)
                return;

            // The decoded bitmap is saved under a timestamp name, and the saved path later
            // supplies the upload file name.
            String fileName = String.valueOf(System.currentTimeMillis());
            Bitmap bm = ImageUtils.tryGetBitmap(data.getStringExtra("path"), 360, 460800);
            String path = FileUtils.saveBitmap(bm, fileName);
            ImageItem takePhoto = new ImageItem();
            takePhoto.setBitmap(bm);
            takePhoto.setImagePath(path);

            Bimp.tempSelectBitmap2.add(Bimp.tempSelectBitmap2.size(), takePhoto);
            m2PostingImageAdapter.notifyDataSetChanged();
            awaitingSupplementPic = false;
        } else {
            if (data == null) {//判断是否选择了
                return;
            }

            // A size at most the limit leaves room for one more image. For example, with a limit
            // of 4, a list of size 5 (four images plus the placeholder) rejects the result.
            if (requestCode == 7 && Bimp.tempSelectBitmap.size() <= PublicWay.num) {
                String fileName = String.valueOf(System.currentTimeMillis());
                Bitmap bm = ImageUtils.tryGetBitmap(data.getStringExtra("path"), 360, 460800);
                String path = FileUtils.saveBitmap(bm, fileName);
                ImageItem takePhoto = new ImageItem();
                takePhoto.setBitmap(bm);
                takePhoto.setImagePath(path);

                // Inserting at size minus one keeps the placeholder last.
                Bimp.tempSelectBitmap.add(Bimp.tempSelectBitmap.size() - 1, takePhoto);
                mPostingImageAdapter.notifyDataSetChanged();
            }
        }
    }


    /**
     * Removes the item at the position captured when the cell was bound. The refresh rebinds cells
     * with their new positions.
     */
    class DelBtnClicked implements OnClickListener {
        private int position;

        public DelBtnClicked(int position) {
            this.position = position;
        }

        @Override
        public void onClick(View v) {
            Bimp.tempSelectBitmap.remove(position);
            mPostingImageAdapter.notifyDataSetChanged();
        }

    }

    /**
     * Removing a supplementary image also shows the pick button again.
     */
    class DelBtnClicked2 implements OnClickListener {
        private int position;

        public DelBtnClicked2(int position) {
            this.position = position;
        }

        @Override
        public void onClick(View v) {
            Bimp.tempSelectBitmap2.remove(position);
            mYuantuImageList.clear();
            m2PostingImageAdapter.notifyDataSetChanged();
            sc_btn.setVisibility(View.VISIBLE);
        }

    }

    /**
     * Reads the static list directly. The cell width w is computed once at construction from the
     * grid's padding, so mPostingImgGridView must already be assigned, which initView does first.
     */
    class PostingImageAdapter extends CommonAdapter<ImageItem> {

        int w = ScreenDMInfo.getWidth(mPostingImgGridView.getPaddingLeft(), mPostingImgGridView.getPaddingRight(),
                mPostingImgGridView.getHorizontalFadingEdgeLength());
        int h;

        public PostingImageAdapter(Context context, List<ImageItem> mDatas, int itemLayoutId) {
            super(context, mDatas, itemLayoutId);
        }

        @Override
        public int getCount() {
            return Bimp.tempSelectBitmap.size();
        }

        @Override
        public ImageItem getItem(int position) {
            return Bimp.tempSelectBitmap.get(position);
        }

        @Override
        public void convert(ViewHolder holder, ImageItem item, int position) {

            // The placeholder cell, which is always last, gets no delete icon.
            if (position == Bimp.tempSelectBitmap.size() - 1) {
                holder.getConverView().findViewById(R.id.del_img).setVisibility(View.GONE);
            } else {
                holder.getConverView().findViewById(R.id.del_img).setVisibility(View.VISIBLE);
            }

            holder.setViewSize(R.id.post_image, w, w);
            holder.setImageBitmap(R.id.post_image, item.getBitmap());
            holder.getConverView().findViewById(R.id.post_image).setOnClickListener(new ImageClicked(position, 0));
            holder.getConverView().findViewById(R.id.del_img).setOnClickListener(new DelBtnClicked(position));// 删除图片
        }
    }

    /**
     * The width comes from imageView, which initView assigns just before building this adapter.
     */
    class PostingImageAdapter2 extends CommonAdapter<ImageItem> {

        int w = ScreenDMInfo.getWidth(imageView.getPaddingLeft(), imageView.getPaddingRight(),
                imageView.getHorizontalFadingEdgeLength());
        int h;

        public PostingImageAdapter2(Context context, List<ImageItem> mDatas, int itemLayoutId) {
            super(context, mDatas, itemLayoutId);
        }

        @Override
        public int getCount() {
            return Bimp.tempSelectBitmap2.size();
        }

        @Override
        public ImageItem getItem(int position) {
            return Bimp.tempSelectBitmap2.get(position);
        }

        @Override
        public void convert(ViewHolder holder, ImageItem item, int position) {
            if (position == Bimp.tempSelectBitmap2.size()) {
                holder.getConverView().findViewById(R.id.del_img).setVisibility(View.GONE);
            } else {
                holder.getConverView().findViewById(R.id.del_img).setVisibility(View.VISIBLE);
            }

            holder.setViewSize(R.id.post_image, w, w);
            holder.setImageBitmap(R.id.post_image, item.getBitmap());
            // Every supplementary cell passes 7, so a tap opens the preview of the first
            // supplementary image.
            holder.getConverView().findViewById(R.id.post_image).setOnClickListener(new ImageClicked(7));
            holder.getConverView().findViewById(R.id.del_img).setOnClickListener(new DelBtnClicked2(position));// 删除图片
        }
    }


    /**
     * Joins the list with commas and no trailing comma. An empty list gives "".
     */
    public String getImageStr(List<String> imgList) {
        String imageName = "";
        for (int i = 0; i < imgList.size(); i++) {
            if (i == imgList.size() - 1) {
                imageName += imgList.get(i);
            } else {
                imageName += imgList.get(i) + ",";
            }
        }
        return imageName;
    }

    /**
     * Joins the set with commas. HashSet iteration order is unspecified, so the order can differ
     * from the picking order.
     */
    public String getImageStr2(HashSet<String> imgList) {
        String imageName = "";

        for (Object obj : imgList) {
            if (imageName.length() > 0) {
                imageName += ("," + obj.toString());
            } else {
                imageName += obj.toString();
            }
        }
        return imageName;
    }

    @Override
    protected void onDestroy() {
        // Clearing the static lists and setting the adapters to null means the next screen starts
        // empty and later static refresh calls do nothing.
        Bimp.tempSelectBitmap2.clear();
        Bimp.tempSelectBitmap.clear();
        mYuantuImageList.clear();
        mPostingImageAdapter = null;
        m2PostingImageAdapter = null;
        super.onDestroy();
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        int id = v.getId();

        if (id == R.id.post_content) {
            // While a finger is on the content field, parents may not intercept the gesture, so
            // the field can scroll its own text. ACTION_UP allows interception again, and
            // returning false lets the field handle the event too.
            v.getParent().requestDisallowInterceptTouchEvent(true);
            switch (event.getAction() & MotionEvent.ACTION_MASK) {
                case MotionEvent.ACTION_UP:
                    v.getParent().requestDisallowInterceptTouchEvent(false);
                    break;
            }
        }

        return false;
    }

}
