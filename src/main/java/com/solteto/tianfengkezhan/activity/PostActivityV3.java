/*
 * Runs the screen for publishing a post of type TYPE_CODE_MMZH or TYPE_CODE_SZHY. The user enters
 * content and a taxpayer ID, and picks up to four pictures into Bimp.tempSelectBitmap, whose last
 * entry is always an add-photo placeholder, plus pictures for a second grid backed by
 * Bimp.tempSelectBitmap2. Tapping the send control uploads the first list's pictures on a
 * background thread through GetDataFronOss, whose replies arrive on mHandler. Once every URL is
 * in, mHandler moves on to upPic2 and mHandler2, and finally uploadPost sends one request carrying
 * both URL lists. The bz flag routes a picker result to the correct list, and isUpload blocks a
 * second publish request until the listener reports back.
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
import android.widget.Button;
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
import java.util.Iterator;
import java.util.List;

/**
 * 功能模块 发布帖子
 */
public class PostActivityV3 extends BaseActivity implements View.OnClickListener, View.OnTouchListener {
    private TextView mTitleTv;
    private EditText mPostingTv;
    private GridView mPostingImgGridView;
    /**
     * Static so the static updataAdapter methods can reach them without an instance; onDestroy
     * sets both to null, and those methods check for null before refreshing.
     */
    public static PostingImageAdapter mPostingImageAdapter;
    public static PostingImageAdapter2 m2PostingImageAdapter;

    /**
     * Collects the public URLs built in mHandler from the first grid's uploads; its size is
     * compared with the picture count to detect completion.
     */
    private HashSet<String> mImageList = new HashSet<>();
    /**
     * Collects the URLs from the second grid's uploads, which are sent as privateImgs.
     */
    private HashSet<String> mImageList2 = new HashSet<>();
    private ArrayList<String> mYuantuImageList = new ArrayList<String>();
    private Resources mResource;
    private String cityCode = "";
    private String topicCode = "";
    private String postType = "";
    private Bitmap mBitmap;
    private Button sc_btn;
    /**
     * Only TYPE_CODE_MMZH and TYPE_CODE_SZHY open this screen; uploadPost picks the post title by
     * comparing postType with TYPE_CODE_MMZH.
     */
    public static String TYPE_CODE_MMZH = "1", TYPE_CODE_FZWT = "0", TYPE_CODE_SZHY = "2";//密码找回，辅助问题,三证合一
    private TextView yincang_btn;
    private LinearLayout ll;
    private EditText et_nsrsbh;//纳税人识别号
    private GridView imageView;

    private ImageView jiantou;

    /**
     * 功能：启动发布帖子界面
     * 参数:
     * context:当前上下文
     * postTypeCode:发布分类代码，只有密码找回和三证合一会打开界面
     * imgUrl:头部图片地址
     **/
    public static void startPostActivity(Context context, final String postTypeCode, String imgUrl) {
        // A logged-in user reaches this screen only for codes "1" and "2"; any other code, such as
        // TYPE_CODE_FZWT, does nothing. A user who is not logged in is sent to LoginActivity
        // instead.
        if (Tools.isLogin(new SharePreferenceManager(context))) {
            if (postTypeCode.equals(TYPE_CODE_MMZH) || postTypeCode.equals(TYPE_CODE_SZHY)) {
                Intent intent = new Intent(context, PostActivityV3.class);
                intent.putExtra("postType", postTypeCode);
                intent.putExtra("imgUrl", imgUrl);
                context.startActivity(intent);
            }
        } else {
            context.startActivity(new Intent(context, LoginActivity.class));
        }
    }

    /**
     * Set to true just before opening the picker for the second grid, so the next onActivityResult
     * adds the chosen picture to Bimp.tempSelectBitmap2 rather than the first list.
     */
    private Boolean bz = false;
    private String is_hide = "";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_posting_v3);
        // Order matters here: the limit of four and the placeholder must be in place, and
        // mResource must be set, before initView, because the adapter and the title text read
        // them. Bimp.tempSelectBitmap2 is not reset here; it is emptied in onDestroy.
        PublicWay.setNum(4);
        Bimp.tempSelectBitmap.clear();
        Res.init(this);
        mResource = mContext.getResources();
        mBitmap = BitmapFactory.decodeResource(mResource, R.drawable.btn_tianjiazhaopian);
        ImageItem addPhoto = new ImageItem();
        addPhoto.setBitmap(mBitmap);
        Bimp.tempSelectBitmap.add(addPhoto);
        initView();
        Intent intent = getIntent();
        // getStringExtra returns null for an absent key, and startPostActivity puts only postType
        // and imgUrl, so these fields override their "" defaults with null when launched that way.
        topicCode = intent.getStringExtra("topicCode");//主题代码
        cityCode = intent.getStringExtra("cityCode");//城市代码
        postType = intent.getStringExtra("postType");
        String imgUrl = intent.getStringExtra("imgUrl");
        ImageListLoader mGetImage = new ImageListLoader(R.drawable.tb_morentu_xinwenleibiao, mContext);
        mGetImage.loadImage(imgUrl, (ImageView) findView(R.id.item_sywd_head_iv));
        yincang_btn = (TextView) findViewById(R.id.yincang_btn);
    }

    @Override
    public void onResume() {
        super.onResume();
        updataAdapter();
        updataAdapter2();
        // Runs after onActivityResult too, so this recomputes the add button for the second grid,
        // hiding it once that list holds at least one picture.
        if (Bimp.tempSelectBitmap2.size() >= 1) {
            sc_btn.setVisibility(View.GONE);
        } else {
            sc_btn.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 功能:初始化控件
     **/
    public void initView() {
        mTitleTv = (TextView) findViewById(R.id.titlename_txt);
        mPostingTv = (EditText) findViewById(R.id.post_content);
        mPostingTv.setOnTouchListener(this);
        mPostingImgGridView = (GridView) findViewById(R.id.post_grid);
        findViewById(R.id.sc_btn_post).setOnClickListener(this);
        mTitleTv.setText(mResource.getString(R.string.tucao));
        ((TextView) findViewById(R.id.partake_btn)).setOnClickListener(this);
        // The adapter constructor reads mPostingImgGridView's padding, so the grid has to be
        // looked up before this line.
        mPostingImageAdapter = new PostingImageAdapter(mContext, Bimp.tempSelectBitmap, R.layout.activity_add_geidview_img);
        mPostingImgGridView.setAdapter(mPostingImageAdapter);
        ll = (LinearLayout) findViewById(R.id.ll2);
        sc_btn = (Button) findViewById(R.id.sc_btn);
        // Position 5 lies outside the first grid's range of indices 0 to 4, so ImageClicked takes
        // its branch that opens the picker for the second grid.
        sc_btn.setOnClickListener(new ImageClicked(5));
        // Must be assigned before PostingImageAdapter2 is built, because its constructor measures
        // this grid.
        imageView = (GridView) findViewById(R.id.iv_cwbx_show);

        //添加第二张图片适配器
        m2PostingImageAdapter = new PostingImageAdapter2(mContext, Bimp.tempSelectBitmap2, R.layout.activity_add_geidview_img);
        imageView.setAdapter(m2PostingImageAdapter);


        //纳税人识别号：
        et_nsrsbh = (EditText) findViewById(R.id.et_nsrsbh);
        jiantou = (ImageView) findViewById(R.id.jiantou);
    }

    /**
     * Loops over every real picture, skipping the trailing placeholder, compresses each at quality
     * 50 and hands the bytes to GetDataFronOss. Each reply reaches mHandler on the main thread,
     * which counts the results.
     */
    public void upPic() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // The bound size() - 1 leaves out the add-photo placeholder; with three photos,
                // size is 4 and indices 0 to 2 are uploaded.
                for (int i = 0; i < Bimp.tempSelectBitmap.size() - 1; i++) {
                    Bitmap needBitmap = ImageMethod.compressImage(Bimp.tempSelectBitmap.get(i).getBitmap(), 50);
                    String picName = Tools.getImgFile(Bimp.tempSelectBitmap.get(i).getImagePath());
                    //上传图片到OSS,并构造URL
                    GetDataFronOss putData = new GetDataFronOss();
                    putData.show(ImageMethod.getBitmapByte(needBitmap), mHandler, picName);
                }
            }
        }).start();
    }

    /**
     * Same as upPic, but for every item of Bimp.tempSelectBitmap2, which has no placeholder, and
     * its replies go to mHandler2.
     */
    public void upPic2() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                for (int i = 0; i < Bimp.tempSelectBitmap2.size(); i++) {
                    Bitmap needBitmap = ImageMethod.compressImage(Bimp.tempSelectBitmap2.get(i).getBitmap(), 50);
                    String picName = Tools.getImgFile(Bimp.tempSelectBitmap2.get(i).getImagePath());
                    //上传图片到OSS,并构造URL
                    GetDataFronOss putData = new GetDataFronOss();
                    putData.show(ImageMethod.getBitmapByte(needBitmap), mHandler2, picName);
                }
            }
        }).start();
    }


    /**
     * 功能:监听方法
     **/
    @Override
    public void onClick(final View view) {
        if (view.getId() == R.id.sc_btn_post) {
            Tools.dismissToast();
            mImageList.clear();
            mImageList2.clear();

            // Picks the first step of the chain. With real pictures in the first list, its uploads
            // start and mHandler continues. Otherwise the second list is uploaded if it has items,
            // or the post goes out with no images. Both URL sets are cleared first so a retry
            // starts from empty.
            if (Bimp.tempSelectBitmap.size() > 1) {
                Tools.showProgress(mContext, mContext.getString(R.string.update_img));
                upPic();
            } else {
                if (Bimp.tempSelectBitmap2.size() > 0) {
                    upPic2();
                } else {
                    uploadPost();
                }
            }
        }
    }

    /**
     * True from the moment a publish request is built until the listener answers for index 1, so
     * repeated calls only show a toast.
     */
    private boolean isUpload = false;

    /**
     * 功能:上传帖子相关信息给服务器
     * *
     */
    private void uploadPost() {
        // Validation failures below reset the flag before returning, so only a request actually
        // sent keeps it set.
        if (isUpload) {
            Tools.showCenterToast(mContext, "帖子正在上传中。。。");
            return;
        } else {
            isUpload = true;
        }
        Tools.dismissProgress();
        // Content over 800 characters is refused here, after any pictures have already been
        // uploaded; the next send tap clears the URL sets and uploads them again.
        if (mPostingTv.getText().toString().length() > 800) {
            isUpload = false;
            Tools.showCenterToast(mContext, mContext.getString(R.string.post_content_too_more, "800"));
        } else {
            String ss = et_nsrsbh.getText().toString().trim();
            if (TextUtils.isEmpty(ss)) {
                isUpload = false;
                markToast("请输入纳税人识别号");
                return;
            }
            Tools.showProgress(mContext, mContext.getString(R.string.update_post));

            RequestParams params = new RequestParams();
            params.put("content", mPostingTv.getText().toString());
            params.put("imgs", getImageStr2(mImageList));
            params.put("memberId", mSharePreference.getString("id", ""));
            params.put("flDm", topicCode);
            params.put("cityDm", cityCode);
            // Always sent as "1"; is_hide is not read anywhere else in this class.
            is_hide = "1";
            params.put("publicFlag", is_hide);
            params.put("nsrsh", ss);
            params.put("remark", "");
            params.put("privateImgs", getImageStr2(mImageList2));
            // Any postType other than TYPE_CODE_MMZH gets the second title.
            params.put("title", postType.equals(TYPE_CODE_MMZH) ? "密码找回相关问题" : "三证合一相关问题");
            params.put("postType", postType);
            // Index 1 tags this request so the listener can release isUpload and act on success
            // only for it.
            httpMager.getMetd(mContext, "http://api.example:8080/appApi/post/publish", params, listener, 1);
        }
    }

    /**
     * 功能:展示选择图片弹窗
     **/
    public void showSelectPicDialog() {
        // Extra bz = 0 here versus 5 in showSelectPicDialog2; both use request code 7, so
        // onActivityResult tells them apart through the bz field, not the request code.
        Intent intent = new Intent(PostActivityV3.this, SelectPicPopupWindowActivity.class);
        intent.putExtra("index", 9);
        intent.putExtra("bz", 0);
        startActivityForResult(intent, 7);
    }

    public void showSelectPicDialog2() {
        Intent intent = new Intent(PostActivityV3.this, SelectPicPopupWindowActivity.class);
        intent.putExtra("index", 9);
        intent.putExtra("bz", 5);
        startActivityForResult(intent, 7);
    }

    /**
     * 功能:图片选择协议
     **/
    class ImageClicked implements View.OnClickListener {
        private int position;
        private int bzz = 1;

        public ImageClicked(int position) {
            this.position = position;
        }

        public ImageClicked(int position, int index) {
            this.position = position;
            this.bzz = index;
        }

        @Override
        public void onClick(View view) {
            // Checks run in order. With four photos the placeholder sits at index 4, which equals
            // PublicWay.num, so tapping it shows the limit toast instead of opening the picker.
            // With fewer photos the placeholder index is below 4 and opens the picker.
            if (position == PublicWay.num) {
                Tools.showCenterToast(mContext, "一次最多可以上传4张图片");
            } else if (position == Bimp.tempSelectBitmap.size() - 1) {
                showSelectPicDialog();
            } else if (position == 5) {
                bz = true;
                showSelectPicDialog2();
            } else {
                if (Bimp.tempSelectBitmap2.size() > 0) {
                    // Cells of the first grid are built with bzz 0, so tapping one of their photos
                    // does nothing. Cells of the second grid use the default bzz 1 and open a
                    // preview of the first picture in the second list.
                    if (bzz != 1) return;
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

    /**
     * 功能:删除根据控件位置控件事件
     **/
    class DelBtnClicked implements View.OnClickListener {
        private int position;

        public DelBtnClicked(int position) {
            this.position = position;
        }

        @Override
        public void onClick(View view) {
            // Removing by the stored index shifts later items down; the adapter is refreshed right
            // away so each cell rebinds with its new position.
            Bimp.tempSelectBitmap.remove(position);
            mPostingImageAdapter.notifyDataSetChanged();
        }
    }

    /**
     * 功能:删除根据控件位置控件事件
     **/
    class DelBtnClicked2 implements View.OnClickListener {
        private int position;

        public DelBtnClicked2(int position) {
            this.position = position;
        }

        @Override
        public void onClick(View view) {
            // Besides removing the picture, this clears the preview path and shows the add button
            // again so another picture can be chosen.
            Bimp.tempSelectBitmap2.remove(position);
            mYuantuImageList.clear();
            m2PostingImageAdapter.notifyDataSetChanged();
            sc_btn.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 功能:GridView适配器
     **/
    class PostingImageAdapter extends CommonAdapter<ImageItem> {
        /**
         * Edge length in pixels for each square cell, taken from ScreenDMInfo.getWidth with the
         * grid's paddings and fading-edge length.
         */
        int w = 0;
        int h = 0;

        public PostingImageAdapter(Context context, List<ImageItem> datas, int layoutId) {
            super(context, datas, layoutId);
            w = ScreenDMInfo.getWidth(mPostingImgGridView.getPaddingLeft(),
                    mPostingImgGridView.getPaddingRight(),
                    mPostingImgGridView.getHorizontalFadingEdgeLength());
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
        public void convert(ViewHolder holder, ImageItem t, int position) {
            // The last entry is the add-photo placeholder, so it gets no delete button.
            if (position == Bimp.tempSelectBitmap.size() - 1) {
                holder.getConverView().findViewById(R.id.del_img).setVisibility(View.GONE);
            } else {
                holder.getConverView().findViewById(R.id.del_img).setVisibility(View.VISIBLE);
            }
            holder.setViewSize(R.id.post_image, w, w);
            holder.setImageBitmap(R.id.post_image, t.getBitmap());
            // A new listener is attached on every bind so the captured position always matches the
            // cell's current index.
            holder.getConverView().findViewById(R.id.post_image).setOnClickListener(new ImageClicked(position, 0));
            holder.getConverView().findViewById(R.id.del_img).setOnClickListener(new DelBtnClicked(position));
        }
    }

    /**
     * 功能:GridView2适配器
     **/
    class PostingImageAdapter2 extends CommonAdapter<ImageItem> {
        int w = 0;
        int h = 0;


        public PostingImageAdapter2(Context context, List<ImageItem> datas, int layoutId) {
            super(context, datas, layoutId);
            w = ScreenDMInfo.getWidth(imageView.getPaddingLeft(),
                    imageView.getPaddingRight(),
                    imageView.getHorizontalFadingEdgeLength());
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
        public void convert(ViewHolder holder, ImageItem t, int position) {

            if (position == Bimp.tempSelectBitmap2.size()) {
                holder.getConverView().findViewById(R.id.del_img).setVisibility(View.GONE);
            } else {
                holder.getConverView().findViewById(R.id.del_img).setVisibility(View.VISIBLE);
            }
            holder.setViewSize(R.id.post_image, w, w);
            holder.setImageBitmap(R.id.post_image, t.getBitmap());
            // Position 7 falls through every earlier ImageClicked check, given that the first list
            // never passes index 4, and reaches the preview branch.
            holder.getConverView().findViewById(R.id.post_image).setOnClickListener(new ImageClicked(7));
            holder.getConverView().findViewById(R.id.del_img).setOnClickListener(new DelBtnClicked2(position));
        }
    }

    /**
     * 功能:更新Adapter
     **/
    public static void updataAdapter() {
        // Null-checked because the adapter is static and is cleared in onDestroy.
        if (mPostingImageAdapter != null) {
            mPostingImageAdapter.notifyDataSetChanged();
        }
    }

    /**
     * 功能:更新2Adapter
     **/
    public static void updataAdapter2() {
        if (m2PostingImageAdapter != null) {
            m2PostingImageAdapter.notifyDataSetChanged();
        }
    }


    /**
     * 功能:选择图片后返回
     **/

    public static Bitmap bimap;

    /**
     * Handles results from both pickers. When bz is set, the result belongs to the second grid and
     * bz is reset afterwards. Otherwise it adds to the first list.
     */
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (bz == true) {
            // A cancelled second-grid pick hides the add button here, but onResume, which runs
            // next, shows it again while the second list is empty.
            if (data == null) {
                sc_btn.setVisibility(View.GONE);
                imageView.setVisibility(View.VISIBLE);
                bz = false;
                return;
            }
            sc_btn.setVisibility(View.GONE);
            imageView.setVisibility(View.VISIBLE);
            // Adds only while the second list holds at most one item; on the early return bz stays
            // true.
            if (Bimp.tempSelectBitmap2.size() > 1) {
                return;
            }
            String fileName = String.valueOf(System.currentTimeMillis());
            // The chosen file is decoded, then saved under a millisecond-timestamp name, and the
            // saved path becomes the item's image path used for upload naming.
            Bitmap bitmap = ImageUtils.tryGetBitmap(data.getStringExtra("path"), 360, 460800);
            String fileUrl = FileUtils.saveBitmap(bitmap, fileName);
            ImageItem takePhoto = new ImageItem();
            takePhoto.setBitmap(bitmap);
            takePhoto.setImagePath(fileUrl);
            Bimp.tempSelectBitmap2.add(Bimp.tempSelectBitmap2.size(), takePhoto);
            m2PostingImageAdapter.notifyDataSetChanged();
            bz = false;
        } else {
            if (data == null) {
                return;
            }
            // Adds only while the list, placeholder included, has at most four entries. For
            // example, three photos plus the placeholder gives size 4, which is accepted, making
            // four photos. Size 5 is refused.
            if ((requestCode == 7) && (Bimp.tempSelectBitmap.size() <= PublicWay.num)) {
                String fileName = String.valueOf(System.currentTimeMillis());
                Bitmap bitmap = ImageUtils.tryGetBitmap(data.getStringExtra("path"), 360, 460800);
                String fileUrl = FileUtils.saveBitmap(bitmap, fileName);
                ImageItem takePhoto = new ImageItem();
                takePhoto.setBitmap(bitmap);
                takePhoto.setImagePath(fileUrl);
                // Inserting at size() - 1 keeps the placeholder as the last entry, which the
                // adapters and upload loops rely on.
                Bimp.tempSelectBitmap.add(Bimp.tempSelectBitmap.size() - 1, takePhoto);
                mPostingImageAdapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * 功能:TouchListener
     **/
    @Override
    public boolean onTouch(View view, MotionEvent event) {
        if (view.getId() == R.id.post_content) {
            // While a finger is on the content field, the parent is asked not to steal the gesture
            // so the field can scroll its own text. Control is handed back on ACTION_UP, and
            // returning false lets the EditText still handle the event.
            view.getParent().requestDisallowInterceptTouchEvent(true);
            if ((event.getAction() & MotionEvent.ACTION_MASK) == MotionEvent.ACTION_UP) {
                view.getParent().requestDisallowInterceptTouchEvent(false);
            }
        }
        return false;
    }

    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    // Turns the object name reported by the upload into a full URL by adding a
                    // fixed prefix.
                    String imgUrl = "http://oss-bucket.example/" + msg.getData().getString("imgurl");
                    mImageList.add(imgUrl);
                    // Completion is detected by count. For example, with two real photos the size
                    // is 3, so the chain moves on after the second distinct URL. Because a HashSet
                    // is used, equal URLs count once.
                    if (mImageList.size() == Bimp.tempSelectBitmap.size() - 1) {
                        if (Bimp.tempSelectBitmap2.size() > 0) {
                            upPic2();
                        } else {
                            uploadPost();
                        }
                    }
                    break;
                case 1:
                    Tools.dismissToast();
                    Intent it = getIntent();
                    // Result code 8 with the launching intent is returned to the caller; this
                    // message is sent by the listener one second after a successful publish.
                    setResult(8, it);
                    finish();
                    break;
                case 9:
                    // Message 9 ends the flow: progress is closed, a failure toast is shown and
                    // both URL sets are emptied, so a new tap restarts all uploads.
                    Tools.dismissProgress();
                    Tools.showToastWithImg(mContext, mContext.getString(R.string.tucao_fial), R.drawable.tb_shiwang);
                    mImageList.clear();
                    mImageList2.clear();
                    break;
            }
            super.handleMessage(msg);
        }
    };

    @SuppressLint("HandlerLeak")
    private Handler mHandler2 = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    String imgUrl = "http://oss-bucket.example/" + msg.getData().getString("imgurl");
                    mImageList2.add(imgUrl);
                    // The second list has no placeholder, so every item must report back before
                    // the post is sent.
                    if (mImageList2.size() == Bimp.tempSelectBitmap2.size()) {
                        uploadPost();
                    }
                    break;
                case 1:
                    Tools.dismissToast();
                    Intent it = getIntent();
                    setResult(8, it);
                    finish();
                    break;
                case 9:
                    Tools.dismissProgress();
                    Tools.showToastWithImg(mContext, mContext.getString(R.string.tucao_fial), R.drawable.tb_shiwang);
                    mImageList.clear();
                    mImageList2.clear();
                    break;
            }
            super.handleMessage(msg);
        }
    };

    /**
     * 功能:http请求回调接口
     **/
    private HttpManager.HttpResponseListener listener = new HttpManager.HttpResponseListener() {
        @Override
        public void httpSuccessListener(String result, int index) {
            // Index 1 is the publish request; when it ends, whether it succeeds or fails, isUpload
            // is freed. The tax ID is cleared only on success.
            if (index == 1) {
                isUpload = false;
            }
            Tools.dismissProgress();
            if (result == null)
                return;
            // A null parse result or a reply that is not a success counts as a failure. A
            // not-logged-in reply opens the login dialog; any other failure shows a toast and
            // clears the URL sets.
            HttpResult mResult = Tools.getJsonParseObject(result, HttpResult.class);
            if (mResult == null || !mResult.isSuccess()) {
                if (mResult != null && mResult.isNotLogin()) {
                    MyDialog.goLoginDialog(mContext, mContext.getString(R.string.please_signin_angin), mContext.getString(R.string.confirm));
                } else {
                    FailDate mFailDate = Tools.getJsonParseObject(result, FailDate.class);
                    // Only retcode "-24" shows the server's own message; every other failure uses
                    // the generic failure string.
                    if (mFailDate != null && "-24".equals(mFailDate.getRetcode())) {
                        Tools.showToastWithImg(mContext, mFailDate.getRetmsg(), R.drawable.tb_shiwang);
                    } else {
                        Tools.showToastWithImg(mContext, mContext.getString(R.string.tucao_fial), R.drawable.tb_shiwang);
                    }
                    mImageList.clear();
                    mImageList2.clear();
                }
            } else {
                if (index == 1) {
                    et_nsrsbh.setText("");
                    Tools.showToastWithImg(mContext, mContext.getString(R.string.tucao_suc), R.drawable.tb_gaoxin);
                    // The tax ID is cleared and message 1 is posted to mHandler, which closes the
                    // screen after 1000 ms.
                    mHandler.sendEmptyMessageDelayed(1, 1000);
                }
            }
        }

        @Override
        public void httpFalseListener(String result, int index) {
            // On a transport failure or no network the flag is freed for index 1, so the user can
            // tap send again; the URL sets are left as they are until the next send tap clears
            // them.
            if (index == 1) {
                isUpload = false;
            }
            Tools.dismissProgress();
            Tools.showCenterToast(mContext, getString(R.string.request_false_msg));
        }

        @Override
        public void httpNoNetListener(int index) {
            if (index == 1) {
                isUpload = false;
            }
            Tools.dismissProgress();
            Tools.showCenterToast(mContext, getString(R.string.net_fault_text));
        }
    };

    /**
     * Joins the list with commas and no trailing separator: ["a", "b", "c"] gives "a,b,c", and an
     * empty list gives "".
     */
    public String getImageStr(List<String> imageList) {
        String imageString = "";
        for (int i = 0; i < imageList.size(); i++) {
            if (i == imageList.size() - 1) {
                imageString = imageString + imageList.get(i);
            } else {
                imageString = imageString + imageList.get(i) + ",";
            }
        }
        return imageString;
    }

    public String getImageStr2(HashSet<String> mSet) {
        String imageString = "";
        Iterator<String> iterator = mSet.iterator();
        while (iterator.hasNext()) {
            // The first element is taken without a leading comma and later ones are appended after
            // one, so {a, b} gives "a,b" or "b,a". The order follows HashSet iteration, not
            // selection order, and an empty set gives "".
            if (imageString.length() > 0) {
                imageString = imageString + "," + iterator.next().toString();
            } else {
                imageString = iterator.next().toString();
            }
        }
        return imageString;
    }

    @Override
    protected void onDestroy() {
        // Both Bimp lists are static and outlive this screen, so they are emptied here, and the
        // static adapters are set to null so updataAdapter does nothing afterwards.
        Bimp.tempSelectBitmap2.clear();
        Bimp.tempSelectBitmap.clear();
        mYuantuImageList.clear();
        mPostingImageAdapter = null;
        m2PostingImageAdapter = null;
        super.onDestroy();
    }


}
