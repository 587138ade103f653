/*
 * Asks a server whether a newer app build exists and reports the answer through a callback. The
 * caller builds it with the endpoint and the local version number, registers an ApkVersionBack,
 * then calls getPostInfoRun, which posts without parameters. The response handler reads a filename
 * from the JSON, turns its version part into an integer and calls either update with that filename
 * or notUpdate. Every result is dropped while no callback is registered, so it should be set
 * before the request starts.
 */
package com.solteto.tianfengkezhan.util.apkdownload;

import android.app.Activity;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Description:<br>
 * 安装包更新检查 <br>
 */
public class ApkVersionInfoUtils {
    private Activity activity;
    private String versionUrl;//接口
    private int localVersion=0;//本地应用版本号

    public ApkVersionInfoUtils(Activity activity, String versionUrl,int localVersion) {
        this.activity = activity;
        this.versionUrl = versionUrl;
        this.localVersion=localVersion;
    }



    private ApkVersionBack apkVersionBack;

    public void setApkVersionBack(ApkVersionBack apkVersionBack) {
        this.apkVersionBack = apkVersionBack;
    }

    /**
     * Sends the check asynchronously; the answer arrives later in apkInfoPostCallback, not as a
     * return value.
     */
    public void getPostInfoRun() {
        HttpUtils httpUtils = new HttpUtils();
        httpUtils.configCurrentHttpCacheExpiry(10*1000);//默认10秒内响应缓存
        httpUtils.send(HttpRequest.HttpMethod.POST, versionUrl, null, apkInfoPostCallback);
    }
    private RequestCallBack<String> apkInfoPostCallback = new RequestCallBack<String>() {


        @Override
        public void onSuccess(ResponseInfo<String> responseInfo) {
            String result = responseInfo.result;

            try {
                JSONObject obj = new JSONObject(result);
                String fileName = obj.getString("filename");
                // Takes the text between the last underscore and the last ".a" and strips its
                // dots, so "app_1.2.3.apk" yields "123", which is compared as the integer 123
                // against localVersion.
                String newVersionStr = fileName.substring(fileName.lastIndexOf("_")+1,fileName.lastIndexOf(".a")).replace(".","");
                int newVersion=Integer.valueOf(newVersionStr);
                if(apkVersionBack!=null){

                    if(newVersion>localVersion){
                        apkVersionBack.update(fileName);
                    }else{
                        apkVersionBack.notUpdate();
                    }
                }
            } catch (JSONException e) {
                // A body that is not valid JSON or has no filename key is treated as no update.
                if(apkVersionBack!=null){
                    apkVersionBack.notUpdate();
                }
            }
        }
        @Override
        public void onFailure(HttpException errorException, String errorInfo) {
            if(apkVersionBack!=null){
                apkVersionBack.notUpdate();
            }
        }
    };

    public interface ApkVersionBack{
        public void update(String fileName);
        public void notUpdate();
    }

}
