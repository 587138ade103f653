// Stands in for UMeng's QQShareContent.
package com.umeng.socialize.media;

public class QQShareContent extends BaseShareContent {
}
