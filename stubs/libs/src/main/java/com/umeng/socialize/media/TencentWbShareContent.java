// Stands in for UMeng's TencentWbShareContent.
package com.umeng.socialize.media;

public class TencentWbShareContent extends BaseShareContent {
}
