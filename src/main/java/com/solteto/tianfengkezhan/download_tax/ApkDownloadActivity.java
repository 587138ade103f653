/*
 * Downloads an update package with a progress bar and installs it, offering redownload and install
 * buttons. START_ACTIVITY passes a title, a check URL and a download URL as extras, which
 * initDownload reads before calling download. download queues a DownloadItemRunnable, whose result
 * arrives in getDownloadItemHandler. That handler points the item at checkUrl plus its filename
 * and queues a DownloadFileRunnable, whose per-chunk messages reach downloadHandler to update the
 * display and install at 100. The static Constants.isUpdateDownload flag is set once a file
 * transfer is queued and cleared on failure or install; while it is set, download and
 * getDownloadItemHandler start nothing new.
 */
package com.solteto.tianfengkezhan.download_tax;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.solteto.tianfengkezhan.R;
import com.solteto.tianfengkezhan.baseclass.BaseActivity;
import com.solteto.tianfengkezhan.util.Constants;
import com.solteto.tianfengkezhan.util.FileUriIntentUtils;
import com.solteto.tianfengkezhan.util.Tools;

import java.io.File;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ApkDownloadActivity extends BaseActivity {

    private static final String EXTRA_TITLE = "EXTRA_TITLE";
    private static final String EXTRA_CHECK_URL = "EXTRA_CHECK_URL";
    private static final String EXTRA_DOWNLOAD_URL = "EXTRA_DOWNLOAD_URL";
    private ProgressBar pbDownload;
    private TextView tvProgress;
    private Button btnRedown;
    private Button btnInstall;

    private String downloadpath = "";
    private int contentlength = 30 * 1024;
    /**
     * True from each start of a download until the first automatic install, so downloadHandler
     * calls install() at most once per run even if it sees progress 100 again.
     */
    private boolean IScancelInstall = true;
    int progress = 0;
    private DownloadItem downloadItem;
    private ExecutorService pool;
    private Context context;
    /**
     * 文本title
     */
    private String title;
    /**
     * 检测版本链接
     */
    private String checkUrl;
    /**
     * 下载链接
     */
    private String downloadUrl;
    private DownloadFileRunnable downloadFileRunnable;

    /**
     * Starts this screen; the three strings travel as intent extras and are read back in
     * initDownload, where downloadUrl feeds the item lookup and checkUrl becomes the prefix of the
     * file URL.
     */
    public static void START_ACTIVITY(Context context, String title,
                                      String checkUrl, String downloadUrl) {
        Intent intent = new Intent(context, ApkDownloadActivity.class);
        intent.putExtra(EXTRA_TITLE, title);
        intent.putExtra(EXTRA_CHECK_URL, checkUrl);
        intent.putExtra(EXTRA_DOWNLOAD_URL, downloadUrl);
        context.startActivity(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tax_download);
        context = this;
        initView();
        initDownload();
    }

    private void initView() {
        pbDownload = (ProgressBar) findViewById(R.id.tax_progress);//进度条
        tvProgress = (TextView) findViewById(R.id.tax_tv_progress);
        btnRedown = (Button) findViewById(R.id.tax_redown);
        btnInstall = (Button) findViewById(R.id.tax_install);

        btnRedown.setOnClickListener(buttonOnClickListener);
        btnInstall.setOnClickListener(buttonOnClickListener);
    }

    /**
     * 初始化下载进度
     */
    private void initDownload() {
        // A single worker thread, so the item lookup and the file transfer it leads to run one
        // after the other in submission order, never at the same time.
        pool = Executors.newSingleThreadExecutor();
        downloadpath = StorageUtils.checkStorage(context, 10);
        Intent intent = getIntent();
        if (intent == null) {
            finish();
            return;
        }
        title = intent.getStringExtra(EXTRA_TITLE);
        checkUrl = intent.getStringExtra(EXTRA_CHECK_URL);
        downloadUrl = intent.getStringExtra(EXTRA_DOWNLOAD_URL);
        TextView titlename_txt = (TextView) findViewById(R.id.titlename_txt);
        titlename_txt.setText(title);
        download();
    }

    //获取下载文件基础信息
    Handler getDownloadItemHandler = new Handler() {
        // Created with the no-argument constructor while the activity is built, so like
        // downloadHandler it runs on the main thread and may touch views. A null item makes
        // getFilename throw, which the outer catch turns into a failure toast and a cleared flag;
        // a malformed URL is only printed and leaves the flag unchanged.
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            try {
                downloadItem = (DownloadItem) msg.obj;
                try {
                    IScancelInstall = true;
                    progress = 0;
                    pbDownload.setProgress(progress);
                    tvProgress.setText(progress + "%");
                    // Checked again because repeated redownload presses can queue several lookups
                    // before the first returns; only the first to arrive queues a transfer.
                    if (!Constants.isUpdateDownload) {
                        // checkUrl is a plain prefix, so it must end where the filename begins: a
                        // prefix ending in "/apk/" and filename "app.apk" give ".../apk/app.apk",
                        // which replaces the item's lookup URL.
                        String fileUrl = checkUrl + downloadItem.getFilename();
                        downloadItem.setUrl(new URL(fileUrl));
                        downloadFileRunnable = new DownloadFileRunnable(context, downloadHandler, downloadItem);
                        pool.execute(downloadFileRunnable);
                        Constants.isUpdateDownload = true;
                    }
                } catch (MalformedURLException e) {
                    e.printStackTrace();
                }
            } catch (Exception e) {
                Toast.makeText(context, "下载失败!", Toast.LENGTH_SHORT).show();
                Constants.isUpdateDownload = false;
            }
        }
    };
    //下载进度显示
    Handler downloadHandler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            downloadItem = (DownloadItem) msg.obj;
            progress = downloadItem.getProgress();
            pbDownload.setProgress(progress);
            tvProgress.setText(progress + "%");
            if (progress == 100) {
                if (IScancelInstall) {
                    install();
                    IScancelInstall = false;
                }

            } else if (progress == 400) {//下载失败
                // 400 is the value DownloadFileRunnable stores when the transfer throws; clearing
                // the flag lets the redownload button start over.
                Constants.isUpdateDownload = false;
                Toast.makeText(context, "文件下载失败!", Toast.LENGTH_LONG).show();
            }
        }
    };

    /**
     * 下载事件
     */
    private void download() {
        if (isNetworkAvailable()) {
            IScancelInstall = true;
            progress = 0;
            pbDownload.setProgress(progress);
            tvProgress.setText(progress + "%");
            // While a transfer is queued or running the flag is set, so pressing redownload only
            // zeroes the display; the transfer's next message restores it.
            if (!Constants.isUpdateDownload) {
                String downloadUrl = ApkDownloadActivity.this.downloadUrl;
                DownloadItemRunnable downloadItemRunnable = new DownloadItemRunnable(context, downloadUrl, getDownloadItemHandler,
                        downloadpath, contentlength);
                pool.execute(downloadItemRunnable);
            }
        }
    }

    View.OnClickListener buttonOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.tax_install:
                    install();
                    break;
                case R.id.tax_redown:
                    download();
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * 安装程序
     */
    private void install() {
        // Installs only when an item exists and progress is at least 100; clearing the flag
        // afterwards lets the next redownload press start a new lookup.
        if (downloadItem != null && progress >= 100) {
            FileUriIntentUtils.install(mContext, new File(downloadItem.getFilePath()));
            Constants.isUpdateDownload = false;
        } else {
            Tools.showCenterToast(mContext, "请先下载完成再安装");
        }
    }

    public boolean isNetworkAvailable() {
        Context context = getApplicationContext();
        // 获取手机所有连接管理对象（包括对wi-fi,net等连接的管理）
        ConnectivityManager connectivityManager = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo[] networkInfos = connectivityManager.getAllNetworkInfo();
        if (networkInfos != null) {
            for (int i = 0; i < networkInfos.length; i++) {
                if (networkInfos[i].getState() == NetworkInfo.State.CONNECTED) {
                    return true;
                }
            }
        }
        Toast.makeText(this, "请链接网络！", Toast.LENGTH_LONG).show();
        return false;
    }
}
