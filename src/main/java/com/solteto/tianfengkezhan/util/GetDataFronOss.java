/*
 * Uploads a byte array as a JPEG object into the app's OSS bucket and reports the result through a
 * caller's Handler. show reads the shared OSS service and bucket name from BaseApplication, stores
 * the Handler and file name, then starts the background upload. asyncUpload depends on those
 * fields, so show must run first. On success the Handler gets what 0 with the object key under
 * "imgurl"; on failure it gets what 9 with no data.
 */
package com.solteto.tianfengkezhan.util;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.alibaba.sdk.android.oss.OSSService;
import com.alibaba.sdk.android.oss.callback.SaveCallback;
import com.alibaba.sdk.android.oss.model.OSSException;
import com.alibaba.sdk.android.oss.storage.OSSBucket;
import com.alibaba.sdk.android.oss.storage.OSSData;
import com.solteto.tianfengkezhan.baseclass.BaseApplication;

public class GetDataFronOss {
	private OSSService ossService;
	private OSSBucket bucket;
	private Handler handler;
	private String fileName;
	
	public void show(byte[] byteData, Handler handler,String fileName) {
		ossService = BaseApplication.ossService;
		bucket = ossService.getOssBucket(BaseApplication.bucket_name);
		this.handler = handler;
		this.fileName=fileName;
		asyncUpload(byteData, this.fileName);
	}

	/**
	 * 异步上传
	 */
	public void asyncUpload(byte[] byteData,String fileName) {
		// ossService and bucket stay null until show has set them.
		OSSData ossData = ossService.getOssData(bucket, fileName);
		ossData.setData(byteData, "image/jpg");

		// 异步上传文件到OSS。 uploadInBackground 需要调用者实现 SaveCallback 接口，并实现它的方法
		ossData.uploadInBackground(new SaveCallback() {

			@Override
			public void onSuccess(String objectKey) {
				// The callback may run off the main thread, so results go through the Handler,
				// which delivers them on its own looper's thread.
				Message msg = new Message();
				msg.what = 0;
				Bundle bundle=new Bundle();
				bundle.putString("imgurl", objectKey);
				msg.setData(bundle);
				handler.sendMessage(msg);
			}

			// Progress is ignored, so no message is sent until the upload ends.
			@Override
			public void onProgress(String objectKey, int byteCount,
					int totalSize) {
			}

			@Override
			public void onFailure(String objectKey, OSSException ossException) {
				Message msg = new Message();
				msg.what = 9;
				handler.sendMessage(msg);
			
			}

		});

	}
}
