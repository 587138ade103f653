/*
 * Runs on the worker thread to fetch a DownloadItem from HttpClientUtils for the URL, storage path
 * and length it was given, then posts the result, unchecked, as the obj of one Message to the
 * handler.
 */
package com.solteto.tianfengkezhan.download_tax;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

public class DownloadItemRunnable implements Runnable {
	private Handler handle;
	private Context cxt;
	private String url;
	private String path;
	private int contentlength;

	public DownloadItemRunnable(Context cxt, String url, Handler handle, String downloadpath, int legth) {
		this.url = url;
		this.handle = handle;
		this.cxt = cxt;
		this.path = downloadpath;
		this.contentlength = legth;
	}

	@Override
	public void run() {
		DownloadItem downloadItem = HttpClientUtils.getDownloadItem(cxt, url, path, contentlength);
		Message msg = new Message();
		msg.obj = downloadItem;
		handle.sendMessage(msg);
	}

}
