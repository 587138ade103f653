// Stands in for UMeng's sign-in handlers: a platform's app keys and link; no platform is reached, so nothing is registered.
package com.umeng.socialize.sso;

public class UMSsoHandler {
    public void setTargetUrl(String targetUrl) {
    }

    public void addToSocialSDK() {
    }
}
