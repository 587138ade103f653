/*
 * Shows a popup for picking an image, which the user can take with the camera, choose through the
 * album screen, or cancel. The camera route first checks camera and storage permissions under code
 * 100, then writes the photo to Constants.TEMPIMG_PATH (request 1). That photo is sent to
 * CropImageUIActivity (request 7). The album route checks storage permission under code 101, opens
 * AlbumActivity and closes this popup. A picked image (request 2) is cropped, unless it is a GIF,
 * which is returned directly. A crop answer arrives with result code 7 and is passed back to the
 * caller with that same code.
 */
package com.solteto.tianfengkezhan.picture;

import android.Manifest;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.solteto.tianfengkezhan.R;
import com.solteto.tianfengkezhan.baseclass.BaseActivity;
import com.solteto.tianfengkezhan.baseclass.BasePermissionActivity;
import com.solteto.tianfengkezhan.util.Constants;
import com.solteto.tianfengkezhan.util.FileUriIntentUtils;
import com.solteto.tianfengkezhan.util.Tools;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.InputStream;

/**
 * 选择图片
 */
public class SelectPicPopupWindowActivity extends BaseActivity implements OnClickListener, BasePermissionActivity.OnRunTimePermissionListener {
    private Button btn_take_photo, btn_sel_more, btn_cancel;
    private LinearLayout layout;
    /**
     * Not used here except to pass it on to the crop screen; it defaults to 180 when the caller
     * sends none.
     */
    private int height;
    /**
     * The launching intent, which is kept and reused as the result intent, so the caller's own
     * extras go back along with the returned path or crop extras.
     */
    private Intent intent;
    private int index;
    private int bz;
    /**
     * 1024*1024 = 1,048,576 bytes, compared against the stream's available() count for picked
     * GIFs.
     */
    private static final long GIF_MAX_LENGTH = 1024*1024L;//gif图片长度最大为1M

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_popup_select_img);
        intent = getIntent();
        // Forwarded unchanged to the crop screen, defaulting to 1.
        index = intent.getIntExtra("index", 1);
        // Only forwarded to AlbumActivity.
        bz = intent.getIntExtra("bz", bz);
        height = intent.getIntExtra("height", 180);
        btn_take_photo = (Button) this.findViewById(R.id.btn_take_photo);
        btn_cancel = (Button) this.findViewById(R.id.btn_cancel);
        btn_sel_more = (Button) this.findViewById(R.id.btn_pick_photo_more);
        layout = (LinearLayout) findViewById(R.id.pop_layout);
        // A click listener makes the panel consume its own touches, so only touches outside it
        // reach onTouchEvent and close the popup.
        layout.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
            }
        });
        btn_cancel.setOnClickListener(this);
        btn_take_photo.setOnClickListener(this);
        btn_sel_more.setOnClickListener(this);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Any touch that no view consumed dismisses the popup.
        this.finish();
        return true;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_take_photo:// 拍照
                try {
                    File dir = new File(Constants.TEMPIMG_DIR_PATH);
                    if (!dir.exists()) {
                        dir.mkdirs();
                    }
                    // When checkPermission returns false, onPermissionsGranted later matches the
                    // same code 100 to start the camera.
                    if (checkPermission(100, new String[]{Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE})) {
                        startCamera();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case R.id.btn_cancel:
                finish();
                break;
            case R.id.btn_pick_photo_more:// 相册
                if (checkPermission(101, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE})) {
                    startAlbumActivity();
                }
                break;
        }
    }

    //从相册和拍照回来后进行裁剪
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // There are two return paths: RESULT_OK from the camera or picker, and result code 7 from
        // the crop screen.
        if (resultCode == RESULT_OK) {
            Intent intent;
            switch (requestCode) {
                case 1:
                    // The camera saved to the fixed path given as EXTRA_OUTPUT in startCamera, so
                    // the returned data intent is not read here.
                    File file = new File(Constants.TEMPIMG_PATH);
                    if (!file.exists()) {
                        file = new File(Constants.TEMPIMG_PATH);
                    }
                    if (file.exists()) {
                        intent = new Intent(this, CropImageUIActivity.class);
                        intent.putExtra("index", index);
                        intent.putExtra("height", height);
                        intent.putExtra("filepath", Constants.TEMPIMG_PATH);
                        // The crop screen answers with result code 7, which is handled in the
                        // branch further down.
                        startActivityForResult(intent, 7);
                    } else {
                        Tools.showCenterToast(this, "相机异常，请重试");
                    }
                    break;
                case 2:
                    // 从相册中取
                    String filepath = "";
                    // The content Uri is turned into a file path by reading the MediaStore DATA
                    // column.
                    Uri imageUri = data.getData(); // 该uri是上一个Activity返回的
                    String[] proj = {MediaStore.Images.Media.DATA};
                    Cursor cursor = managedQuery(imageUri, proj, null, null, null);
                    if (cursor != null) {
                        int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
                        // If the cursor is null or empty, filepath stays "" and the failure toast
                        // is shown.
                        if (cursor.getCount() > 0 && cursor.moveToFirst()) {
                            filepath = cursor.getString(column_index);
                        }
                    }
                    if (!"".equals(filepath)) {
                        //如果选择的是gif图片，判断图片是否大于1M，大于1M不让发布
                        if (filepath.endsWith(".gif")) {
                            InputStream targetStream = null;
                            try {
                                targetStream = new FileInputStream(filepath);
                                if (targetStream.available() < GIF_MAX_LENGTH) {
                                    // This is the field (the launching intent), not the local
                                    // variable, so the caller gets the path with result code 7, as
                                    // the crop route does.
                                    this.intent.putExtra("path", filepath);
                                    setResult(7, this.intent);
                                    finish();
                                } else {
                                    Toast.makeText(this, "gif 图片不能超过1M", Toast.LENGTH_LONG).show();
                                }
                            } catch (FileNotFoundException e) {
                                Toast.makeText(this, "无法读取图片路径", Toast.LENGTH_LONG).show();
                            } catch (Exception e) {

                            }
                        } else {
                            // Other images go through the same crop screen as the camera route,
                            // but with the picked path.
                            intent = new Intent(this, CropImageUIActivity.class);
                            intent.putExtra("index", index);
                            intent.putExtra("height", height);
                            intent.putExtra("filepath", filepath);
                            startActivityForResult(intent, 7);
                        }
                    } else {
                        Tools.showCenterToast(this, "图片选择失败，请重试");
                    }
                    break;
            }
        } else if (resultCode == 7) {
            if (data.getExtras() != null) {
                // The crop screen's extras and data Uri are merged into the launching intent, so
                // the caller's original extras are kept.
                intent.putExtras(data.getExtras());
            }
            if (data.getData() != null) {
                intent.setData(data.getData());
            }
            setResult(7, intent);
            finish();
        }


        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onPermissionsGranted(int requestCode) {
        // These codes match the ones passed to checkPermission in onClick.
        if (requestCode == 100) {
            startCamera();
        } else if (requestCode == 101) {
            startAlbumActivity();
        }
    }

    @Override
    public void onPermissionsDenied(int requestCode, String[] perms) {
        if (requestCode == 100) {
            Tools.showCenterToast(mContext, getString(R.string.permission_camera_storage));
        } else if (requestCode == 101) {
            Tools.showCenterToast(mContext, getString(R.string.permission_storage));
        }
    }

    @Override
    public void onShowRequestRationale(int requestCode, String[] perms) {
        // The rationale case shows the same message as the denial case.
        if (requestCode == 100) {
            Tools.showCenterToast(mContext, getString(R.string.permission_camera_storage));
        } else if (requestCode == 101) {
            Tools.showCenterToast(mContext, getString(R.string.permission_storage));
        }
    }

    private void startCamera() {
        // 拍照
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        if (Build.VERSION.SDK_INT < 24) {
            intent.putExtra(MediaStore.EXTRA_OUTPUT,
                    Uri.fromFile(new File(Constants.TEMPIMG_PATH)));
        } else {
            intent.putExtra(MediaStore.EXTRA_OUTPUT,
                    FileProvider.getUriForFile(mContext, FileUriIntentUtils.getAppid(mContext), new File(Constants.TEMPIMG_PATH)));
        }
        // Request code 1 leads to the existence check and the crop screen in onActivityResult.
        startActivityForResult(intent, 1);
    }

    private void startAlbumActivity() {
        Intent intent = new Intent(mContext, AlbumActivity.class);
        intent.putExtra("bz", bz);
        startActivity(intent);
        // AlbumActivity is started without a result request and this popup finishes, so album
        // picks do not come back through this activity.
        finish();
    }

}
