// Stands in for UMeng's share contents (title, text, image and link of a share); nothing is shared here, so none are kept.
package com.umeng.socialize.media;

public class BaseShareContent {
    public void setTitle(String title) {
    }

    public void setShareContent(String shareContent) {
    }

    public void setShareImage(UMImage shareImage) {
    }

    public void setTargetUrl(String targetUrl) {
    }
}
