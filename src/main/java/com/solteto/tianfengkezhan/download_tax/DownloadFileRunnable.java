/*
 * Streams one file from the item's URL into its filePath on the worker thread and reports progress
 * to the handler it was given. run sets the file length on the item, then after each buffer
 * written advances the item through DownloadItemUtils.nextDownloadItem and posts it. Any exception
 * instead posts the item with progress 400. stopDownload clears status, which ends the loop after
 * the current read and deletes the partial file.
 */
package com.solteto.tianfengkezhan.download_tax;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;

/**
 * 下载文件方法
 */
public class DownloadFileRunnable implements Runnable {

    private Handler handler;
    private Context cxt;
    private DownloadItem downloadItem;
    private URL url;
    private boolean status = true;

    public DownloadFileRunnable(Context cxt, Handler handler, DownloadItem downloadItem) {
        this.handler = handler;
        this.downloadItem = downloadItem;
        this.cxt = cxt;
        this.url = downloadItem.getUrl();
    }

    @Override
    public void run() {
        OutputStream output = null;
        InputStream is = null;
        try {
            URLConnection urlconn = url.openConnection();
            // getContentLength returns -1 when the server sends no length; setFileLength also
            // recomputes endPos, so the item's startPos must already hold a number.
            long fileLength = urlconn.getContentLength();
            downloadItem.setFileLength(fileLength);
            // 获取响应输入流对象
            is = urlconn.getInputStream();
            long progressCount = 0;
            int read = 0;
            byte[] buf = new byte[downloadItem.getBufLen()];
            output = new FileOutputStream(downloadItem.getFilePath());
            while ((read = is.read(buf)) != -1 && status == true) {
                progressCount += read;
                downloadItem = DownloadItemUtils.nextDownloadItem(downloadItem, downloadItem.getBufLen(), progressCount);
                downloadItem.setUrl(url);
                output.write(buf, 0, read);
                // Every message carries this same DownloadItem object, so the receiver sees
                // whatever state it holds when the message is handled.
                Message msg = new Message();
                msg.obj = downloadItem;
                handler.sendMessage(msg);

            }
            if (status == false) {
                File file = new File(downloadItem.getFilePath());
                if (file.exists() && file.isFile()) {
                    file.delete();
                }
            }
        } catch (Exception e) {
            try {
                Message msg = new Message();
                // 400 is the failure marker; the receiver in ApkDownloadActivity clears its
                // download flag and shows a toast when it sees it.
                downloadItem.setProgress(400);
                downloadItem.setUrl(url);
                msg.obj = downloadItem;
                handler.sendMessage(msg);
            } finally {
                if (output != null) try {
                    output.close();
                } catch (Exception e2) {
                }
                if (is != null) try {
                    is.close();
                } catch (Exception e2) {
                }
            }
        } finally {
            // 关闭连接等善后工作
            try {
                if (output != null) {
                    output.close();
                }
                if (is != null) {
                    is.close();
                }
            } catch (Exception e) {

            }
        }
    }

    public void stopDownload() {
        status = false;
    }

}
