/*
 * Downloads one file to a fixed folder on external storage, shows its progress in a modal dialog
 * and then opens it according to its extension. The constructor fixes the target path and
 * downloadFile clears any old copy and starts the transfer. The callback then drives the dialog:
 * onStart builds it, onLoading updates it, and onSuccess or onFailure closes it. The handler that
 * downloadFile stores is what the dialog's cancel paths use to stop the transfer.
 */
package com.solteto.tianfengkezhan.util.apkdownload;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Environment;
import android.support.v7.app.AlertDialog;
import android.view.KeyEvent;
import android.widget.Toast;

import com.solteto.tianfengkezhan.util.FileUriIntentUtils;
import com.solteto.tianfengkezhan.widget.MDProgressDialog;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import java.io.File;

/**
 * Description:<br>
 * 文件下载 <br>
 */
public class FileDownload {

    private Activity activity;
    private String downloadUrl;
    private String fileName;

    private String apkFilePath;
    private String downloadTitle;
    private HttpHandler<File> fileHandler;
    private MDProgressDialog mdProgressDialog;


    public FileDownload(Activity activity, String downloadUrl, String fileName, String downloadTitle) {
        this.activity = activity;
        this.fileName = fileName;
        this.downloadUrl = downloadUrl;
        this.downloadTitle = downloadTitle;

        String path = Environment.getExternalStorageDirectory().getAbsolutePath() + "/ZSYFWPT/" + "DOWNLOAD/";
        // Only the last path segment of fileName is kept, so "docs/a.apk" is saved as a.apk in the
        // download folder.
        apkFilePath = path + "/" + new File(fileName).getName();

    }

    public void downloadFile() {
        HttpUtils httpUtils = new HttpUtils();
        File localApkFIle = new File(apkFilePath);
        // Any earlier file at the same path is removed before each download starts.
        if (localApkFIle.exists()) {
            localApkFIle.delete();
        }

        fileHandler = httpUtils.download(downloadUrl, apkFilePath, true, true, apkFileLoadCallback);
    }


    private RequestCallBack<File> apkFileLoadCallback = new RequestCallBack<File>() {


        @Override
        public void onStart() {
            mdProgressDialog = new MDProgressDialog(activity);
            mdProgressDialog.setMax(100);
            mdProgressDialog.setProgress(0);
            mdProgressDialog.setTitle(downloadTitle);
            mdProgressDialog.setMessage("正在下载中...");
            // The cancel button is the one way to leave the dialog by hand: it closes the dialog,
            // stops the transfer and deletes the partly written file.
            mdProgressDialog.getBuilder().setNegativeButton("取消", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    mdProgressDialog.cancel();
                    if (fileHandler != null) {
                        fileHandler.cancel();
                    }
                    File localApkFIle = new File(apkFilePath);
                    if (localApkFIle.exists()) {
                        localApkFIle.delete();
                    }

                }
            });
            AlertDialog alertDialog= mdProgressDialog.show();
            alertDialog.setCanceledOnTouchOutside(false);

            alertDialog.setOnKeyListener(new DialogInterface.OnKeyListener() { 
                @Override 
                public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) { 
                    // Consuming every key, back included, keeps the dialog open until the download
                    // ends or the cancel button is pressed.
                    return true;
                }
            });
            // Stops the transfer whenever this shown dialog is cancelled, whatever cancelled it.
            alertDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    if (fileHandler != null) {
                        fileHandler.cancel();
                    }
                }
            });
        }

        @Override
        public void onFailure(HttpException errorException, String errorInfo) {
            mdProgressDialog.cancel();
        }

        @Override
        public void onSuccess(ResponseInfo<File> responseInfo) {
            mdProgressDialog.cancel();
            // The extension is taken from the last dot of fileName and lower-cased, so
            // "Report.DOC" opens with the document viewer, ".apk" starts installation and anything
            // else only shows a toast.
            switch (fileName.substring(fileName.lastIndexOf(".")).toLowerCase()) {
                case ".apk":
                    FileUriIntentUtils.install(activity, new File(apkFilePath));
                    break;
                case ".doc":
                    FileUriIntentUtils.openWPS(activity, new File(apkFilePath));
                    break;
                default:
                    Toast.makeText(activity, "下载完成", Toast.LENGTH_SHORT).show();
                    break;
            }
        }

        @Override
        public void onLoading(long total, long current, boolean isUploading) {
            // The starting maximum of 100 is replaced by the byte total, so progress is counted in
            // bytes: 2,500,000 of 5,000,000 fills half the bar.
            mdProgressDialog.setMax((int) total);
            mdProgressDialog.setProgress((int) current);
        }
    };
}
