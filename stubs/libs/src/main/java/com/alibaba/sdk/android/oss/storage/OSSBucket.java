// Stands in for the old Aliyun OSS SDK's OSSBucket: a bucket, reached at http://BUCKET.HOST/.
package com.alibaba.sdk.android.oss.storage;

public class OSSBucket {
    final String bucketName, hostId;

    public OSSBucket(String bucketName, String hostId) {
        this.bucketName = bucketName;
        this.hostId = hostId;
    }
}
