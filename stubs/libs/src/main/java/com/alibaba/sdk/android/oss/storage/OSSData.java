// Stands in for the old Aliyun OSS SDK's OSSData: one object, uploaded by HTTP PUT to http://BUCKET.HOST/key.
package com.alibaba.sdk.android.oss.storage;

import com.alibaba.sdk.android.oss.callback.SaveCallback;
import com.alibaba.sdk.android.oss.model.OSSException;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class OSSData {
    private final OSSBucket bucket;
    private final String key;
    private byte[] data;
    private String type;

    public OSSData(OSSBucket bucket, String key) {
        this.bucket = bucket;
        this.key = key;
    }

    public void setData(byte[] data, String type) {
        this.data = data;
        this.type = type;
    }

    public void uploadInBackground(SaveCallback callback) {
        new Thread(() -> {
            try {
                if (bucket.hostId == null) throw new OSSException("no OSS host set", null);
                HttpURLConnection conn = (HttpURLConnection) new URL("http://" + bucket.bucketName + "." + bucket.hostId + "/" + key).openConnection();
                try {
                    conn.setRequestMethod("PUT");
                    conn.setDoOutput(true);
                    conn.setFixedLengthStreamingMode(data.length);
                    conn.setRequestProperty("Content-Type", type);
                    try (OutputStream out = conn.getOutputStream()) {
                        for (int sent = 0; sent < data.length; ) {
                            int n = Math.min(8192, data.length - sent);
                            out.write(data, sent, n);
                            sent += n;
                            callback.onProgress(key, sent, data.length);
                        }
                    }
                    int code = conn.getResponseCode();
                    if (code / 100 != 2) throw new OSSException("HTTP " + code + " " + conn.getResponseMessage(), null);
                } finally {
                    conn.disconnect();
                }
                callback.onSuccess(key);
            } catch (OSSException e) {
                callback.onFailure(key, e);
            } catch (Exception e) {
                callback.onFailure(key, new OSSException(e.toString(), e));
            }
        }).start();
    }
}
