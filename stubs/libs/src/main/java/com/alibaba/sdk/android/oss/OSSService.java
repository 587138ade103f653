// Stands in for the old Aliyun OSS SDK's OSSService: hands out buckets and objects of the host set by setGlobalDefaultHostId.
package com.alibaba.sdk.android.oss;

import com.alibaba.sdk.android.oss.storage.OSSBucket;
import com.alibaba.sdk.android.oss.storage.OSSData;

public class OSSService {
    private String hostId;

    /** The OSS host, e.g. "example" for buckets at http://BUCKET.example/. */
    public void setGlobalDefaultHostId(String hostId) {
        this.hostId = hostId;
    }

    public OSSBucket getOssBucket(String bucketName) {
        return new OSSBucket(bucketName, hostId);
    }

    public OSSData getOssData(OSSBucket bucket, String key) {
        return new OSSData(bucket, key);
    }
}
