/*
 * Queries MediaStore for image files, newest modified first, shows them as square cells a third of
 * the screen wide, and lets the user toggle picks up to a remaining quota. The quota depends on
 * the bz extra and on the shared static lists in Bimp. bz 5 allows one picture, counted against
 * tempSelectBitmap2. Any other value allows PublicWay.num, counted against tempSelectBitmap
 * without its trailing placeholder. On done, each pick is downsampled, saved as a new JPEG and
 * added to the matching Bimp list before the screen closes.
 */
package com.solteto.tianfengkezhan.picture;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;

import com.solteto.tianfengkezhan.R;
import com.solteto.tianfengkezhan.baseclass.BaseActivity;
import com.solteto.tianfengkezhan.baseclass.BaseApplication;
import com.solteto.tianfengkezhan.util.CommonAdapter;
import com.solteto.tianfengkezhan.util.ImageListLoader;
import com.solteto.tianfengkezhan.util.ImageUtils;
import com.solteto.tianfengkezhan.util.ScreenDMInfo;
import com.solteto.tianfengkezhan.util.Tools;
import com.solteto.tianfengkezhan.util.ViewHolder;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 相册：列出设备上的图片。选好的图片加到Bimp.tempSelectBitmap的占位之前（bz为5时加到tempSelectBitmap2），
 * 由发帖页面在onResume中刷新；换头像时（PublicWay.num为1）再给BaseApplication的handler发消息7去裁剪。
 */
public class AlbumActivity extends BaseActivity implements AdapterView.OnItemClickListener {
    /**
     * Paths from the query, in display order. Grid positions index into this list.
     */
    private List<String> mPaths = new ArrayList<String>();
    /**
     * Picks in the order they were tapped, which is also the order done saves and adds them.
     */
    private List<String> mSelected = new ArrayList<String>();
    /**
     * mLimit is the total allowed and is shown in the full-quota toast. mMax is the number still
     * free when the screen opened.
     */
    private int mBz, mLimit, mMax;
    private Button mDoneBtn;
    private AlbumAdapter mAdapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.picture_album);
        setTopTitle(getString(R.string.picture_album_title));
        mBz = getIntent().getIntExtra("bz", 0);
        mLimit = mBz == 5 ? 1 : PublicWay.num;
        // With PublicWay.num 4 and tempSelectBitmap holding two pictures plus the placeholder
        // (size 3), mMax = 4 - 2 = 2. Math.max covers the empty list, where size - 1 would be -1.
        // mMax can still be zero or negative when the list is already full, and then every new
        // pick is refused.
        mMax = mBz == 5 ? mLimit - Bimp.tempSelectBitmap2.size()
                : mLimit - Math.max(0, Bimp.tempSelectBitmap.size() - 1);
        loadImages();
        // loadImages must run first. The empty view shows when the query found nothing or failed.
        findViewById(R.id.picture_album_empty).setVisibility(mPaths.isEmpty() ? View.VISIBLE : View.GONE);
        GridView grid = findView(R.id.picture_album_grid);
        mAdapter = new AlbumAdapter(mContext, mPaths, R.layout.picture_album_item);
        grid.setAdapter(mAdapter);
        grid.setOnItemClickListener(this);
        mDoneBtn = findView(R.id.picture_album_done);
        mDoneBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                done();
            }
        });
        updateDoneBtn();
    }

    private void loadImages() {
        Cursor c = null;
        try {
            c = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                    new String[]{MediaStore.Images.Media.DATA}, null, null,
                    MediaStore.Images.Media.DATE_MODIFIED + " DESC");
            // A null cursor ends the loop at once and leaves the list empty.
            while (c != null && c.moveToNext()) {
                String path = c.getString(0);
                // Index entries whose file no longer exists on disk are skipped.
                if (path != null && new File(path).exists()) {
                    mPaths.add(path);
                }
            }
        } catch (Exception e) {
            // Any exception, such as missing storage permission, stops the scan. Paths already
            // added stay in the list.
            Tools.showCenterToast(mContext, getString(R.string.permission_storage));
        } finally {
            if (c != null) {
                c.close();
            }
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        String path = mPaths.get(position);
        // Tapping a picked picture unpicks it even at the quota. A new pick past the quota shows
        // the limit and leaves the grid and button unchanged.
        if (mSelected.contains(path)) {
            mSelected.remove(path);
        } else if (mSelected.size() < mMax) {
            mSelected.add(path);
        } else {
            Tools.showCenterToast(mContext, getString(R.string.picture_album_max, mLimit));
            return;
        }
        mAdapter.notifyDataSetChanged();
        updateDoneBtn();
    }

    private void updateDoneBtn() {
        // Math.max keeps a negative remaining quota from showing as a negative number.
        mDoneBtn.setText(getString(R.string.picture_album_done, mSelected.size(), Math.max(0, mMax)));
        // The button stays disabled until at least one picture is picked, so done never runs with
        // an empty selection.
        mDoneBtn.setEnabled(!mSelected.isEmpty());
    }

    private void done() {
        int added = 0;
        for (int i = 0; i < mSelected.size(); i++) {
            // Each pick is decoded with a budget of 460800 pixels, and the sampling factor doubles
            // until the picture fits.
            Bitmap bitmap = ImageUtils.tryGetBitmap(mSelected.get(i), 360, 460800);
            // The loop index is added to the timestamp so files in one batch get different names
            // even within the same millisecond.
            String path = FileUtils.saveBitmap(bitmap, System.currentTimeMillis() + "" + i);
            // An empty path means the bitmap was null or could not be written. That pick is
            // skipped and not counted in added.
            if ("".equals(path)) {
                continue;
            }
            ImageItem item = new ImageItem();
            item.setBitmap(bitmap);
            item.setImagePath(path);
            if (mBz == 5) {
                Bimp.tempSelectBitmap2.add(item);
            } else {
                // Inserting at size - 1 keeps the add-picture placeholder last. An empty list uses
                // index 0.
                Bimp.tempSelectBitmap.add(Math.max(0, Bimp.tempSelectBitmap.size() - 1), item);
            }
            added++;
        }
        finish();
        Handler handler = BaseApplication.getInstance().getHandler();
        // Message 7 is sent only when at least one picture was saved outside bz 5, the limit is
        // one picture, and the application has a handler.
        if (added > 0 && mBz != 5 && PublicWay.num == 1 && handler != null) {
            handler.sendEmptyMessage(7);
        }
    }

    class AlbumAdapter extends CommonAdapter<String> {
        private ImageListLoader mLoader;
        /**
         * ScreenDMInfo.mScreenWidth may still be zero, and convert then leaves the layout size
         * unchanged.
         */
        private int mSize = ScreenDMInfo.mScreenWidth / 3;

        public AlbumAdapter(Context context, List<String> datas, int itemLayoutId) {
            super(context, datas, itemLayoutId);
            mLoader = new ImageListLoader(android.R.color.darker_gray, context);
        }

        @Override
        public void convert(ViewHolder holder, String path, int position) {
            if (mSize > 0) {
                holder.setViewSize(R.id.picture_album_item_img, mSize, mSize);
            }
            holder.setImageUrl(mLoader, R.id.picture_album_item_img, "file://" + path);
            holder.setChecked(R.id.picture_album_item_check, mSelected.contains(path));
        }
    }
}
