/*
 * Sends multipart POST requests to endpoint URLs held in static fields and turns the JSON replies
 * into a boolean or a DownloadItem. Each method creates its own DefaultHttpClient and adds form
 * parts only for non-empty strings and non-null files. It then executes the post and shuts the
 * connection manager down in finally. Upload, existence and delete calls read the reply's msgCode
 * and let HttpClientStatus decide success, while transcoding counts any reply body as success. The
 * two item lookups read filename and filelength from the reply and hand them to DownloadUtils, and
 * any exception is printed and mapped to false or null.
 */
package com.solteto.tianfengkezhan.download_tax;

import android.content.Context;

import java.io.File;
import java.net.URLEncoder;
import java.nio.charset.Charset;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

public class HttpClientUtils {
	
	/**
	 * These fields are static, so every call uses the URLs from the most recently constructed
	 * instance. A constructor must have run first; otherwise the post is built from a null URL and
	 * the method returns false or null.
	 */
	private static String httpClient_upload;
	private static String httpClient_isExist;
	private static String httpClient_delete;
	private static String httpClient_video_upload;
	private static String httpClient_video_delete;
	private static String httpClient_video_transcode;
	
	/**
	 * 初始化主机
	 */
	public HttpClientUtils(String httpClient_upload,String httpClient_delete,String httpClient_isExist,
			String httpClient_video_upload,String httpClient_video_delete,String httpClient_video_transcode) {
		super();
		// Writes the shared static fields. The parameter order is upload, delete, isExist, which
		// differs from the field declaration order, so callers must pass the delete URL before the
		// isExist URL.
		this.httpClient_upload = httpClient_upload;
		this.httpClient_isExist = httpClient_isExist;
		this.httpClient_delete=httpClient_delete;
		this.httpClient_video_upload=httpClient_video_upload;
		this.httpClient_video_delete=httpClient_video_delete;
		this.httpClient_video_transcode = httpClient_video_transcode;
	}


	/**
	 * 上传文件到图片服务器
	 * @param savePath  保存路径
	 * @param saveName  保存名称
	 * @param isAddWatermark是否加水印
	 * @param watermark 水印值
	 * @param file 被保存的文件
	 * @return  成功与否 boolean
	 */
	public static boolean UploadFile(String savePath,String saveName,String isAddWatermark,String watermark,File file  ){
        // The client is created outside the try so that the finally block can always shut it down.
        HttpClient httpClient = new DefaultHttpClient();
        boolean succ=false;
        try {
            HttpPost post = new HttpPost(httpClient_upload);

            MultipartEntity requestEntity=new MultipartEntity();

            // An empty string omits the part; a null argument throws NullPointerException and the
            // method returns false.
            if (!savePath.equals(""))
            {
                StringBody savePath_StringBody=new StringBody(savePath, Charset.forName("UTF-8"));
                requestEntity.addPart("savePath", savePath_StringBody);
            }
            
            if (!saveName.equals(""))
            {
                StringBody saveName_StringBody=new StringBody(saveName, Charset.forName("UTF-8")); 
                requestEntity.addPart("saveName", saveName_StringBody);
            }
            
            if (!isAddWatermark.equals(""))
            {
                // Sent without the explicit UTF-8 charset used for savePath and saveName.
                StringBody isAddWatermark_StringBody=new StringBody(isAddWatermark); 
                requestEntity.addPart("isAddWatermark"	, isAddWatermark_StringBody);
            }
            
            if (!watermark.equals(""))
            {
            	// The watermark is URL-encoded as UTF-8 first, so a space becomes "+".
            	watermark=URLEncoder.encode(watermark, "utf-8");
                StringBody watermark_StringBody=new StringBody(watermark); 
                requestEntity.addPart("watermark", watermark_StringBody);
            }
            
            if (file!=null) {
               FileBody file_FileBody = new FileBody(file);
               // The file goes under the part name "bin"; with a null file only the text parts are
               // sent.
               requestEntity.addPart("bin", file_FileBody);
            }
            
            post.setEntity(requestEntity);
            HttpResponse response = httpClient.execute(post);

            HttpEntity resultEntity = response.getEntity();
            if (resultEntity != null) {
            	String retSrc = EntityUtils.toString(resultEntity, "UTF-8"); 
                JSONObject jsonObj=new JSONObject(retSrc); 
                // The value is discarded, but getString throws when "succ" is missing, so such a
                // reply yields false.
                jsonObj.getString("succ");
               // A msgCode of "100" gives true, "101" gives false, and a code not in
               // HttpClientStatus gives false.
               succ=HttpClientStatus.getStatus(jsonObj.getString("msgCode"));
            } 
            // Releases the remaining response content so the connection is freed before shutdown.
            resultEntity.consumeContent();
            return succ;
        } catch (Exception e) {
        	e.printStackTrace();
        	return false;
        } finally {
            try {
                httpClient.getConnectionManager().shutdown();
            } catch (Exception ignore) {

            }
        }
    }
	
	
	/**
	 * 判断此路径下图片是否存在
	 * @param savePath
	 * @param saveName
	 * @return boolean
	 */
	public static boolean isFileExist(String savePath,String saveName  ){
        HttpClient httpClient = new DefaultHttpClient();
        boolean succ=false;
        try {
            HttpPost post = new HttpPost(httpClient_isExist);
            MultipartEntity requestEntity=new MultipartEntity();
          // Joined with no separator, so "img/" and "a.jpg" give "img/a.jpg"; the part is left out
          // only when both are empty.
          String image=savePath+saveName;
           if (!image.equals(""))
           {
               StringBody value_StringBody=new StringBody(image, Charset.forName("UTF-8")); 
               requestEntity.addPart("image", value_StringBody);
           }
   
           post.setEntity(requestEntity);
           
           HttpResponse response = httpClient.execute(post);
           HttpEntity resultEntity = response.getEntity();
          if (resultEntity != null) {
                String retSrc = EntityUtils.toString(resultEntity, "UTF-8"); 
                JSONObject jsonObj=new JSONObject(retSrc); 
                jsonObj.getString("succ");
               succ=HttpClientStatus.getStatus(jsonObj.getString("msgCode"));
            } 
            resultEntity.consumeContent();
            return succ;
        } catch (Exception e) {
        	e.printStackTrace();
        	return false;
        } finally {
            try {
                httpClient.getConnectionManager().shutdown();
            } catch (Exception ignore) {

            }
        }
    }
	
	/**
	 * 删除此路径下图片
	 * @param savePath
	 * @param saveName
	 * @return boolean
	 */
	public static boolean deteleFile(String savePath,String saveName  ){
        HttpClient httpClient = new DefaultHttpClient();
        boolean succ=false;
        try {
            HttpPost post = new HttpPost(httpClient_delete);
          MultipartEntity requestEntity=new MultipartEntity();

          // Sends the same single "image" part as isFileExist, but posts it to the delete URL.
          String image=savePath+saveName;
          if (!image.equals(""))
          {
              StringBody value_StringBody=new StringBody(image, Charset.forName("UTF-8")); 
              requestEntity.addPart("image", value_StringBody);
          }
          post.setEntity(requestEntity);
          HttpResponse response = httpClient.execute(post);
            HttpEntity resultEntity = response.getEntity();
           if (resultEntity != null) {
                String retSrc = EntityUtils.toString(resultEntity, "UTF-8"); 
                JSONObject jsonObj=new JSONObject(retSrc); 
                jsonObj.getString("succ");
               succ=HttpClientStatus.getStatus(jsonObj.getString("msgCode"));
            } 
            resultEntity.consumeContent();
            return succ;
        } catch (Exception e) {
        	e.printStackTrace();
        	return false;
        } finally {
            try {
                httpClient.getConnectionManager().shutdown();
            } catch (Exception ignore) {

            }
        }
    }
	
	/**
	 * 上传视频文件
	 * @param objectID 对象唯一标识
	 * @param file 视频文件
	 * @return true=成功，false=失败
	 */
	public static boolean UploadVideoFile(String objectID,File file){
        HttpClient httpClient = new DefaultHttpClient();
        boolean succ=false;
        try {
            HttpPost post = new HttpPost(httpClient_video_upload);
            MultipartEntity requestEntity=new MultipartEntity();
            // The id is sent as part "mxid" and the file as part "video"; success is read from
            // msgCode as in the image calls.
            if (!objectID.equals(""))
            {
                StringBody objectID_StringBody=new StringBody(objectID); 
                requestEntity.addPart("mxid", objectID_StringBody);
            }
            
            if (file!=null) {
            	FileBody file_FileBody = new FileBody(file);
               requestEntity.addPart("video", file_FileBody);
            }
            
            post.setEntity(requestEntity);
            HttpResponse response = httpClient.execute(post);

            HttpEntity resultEntity = response.getEntity();
            if (resultEntity != null) {
            	String retSrc = EntityUtils.toString(resultEntity, "UTF-8"); 
                JSONObject jsonObj=new JSONObject(retSrc); 
                jsonObj.getString("succ");
               succ=HttpClientStatus.getStatus(jsonObj.getString("msgCode"));
            } 
            resultEntity.consumeContent();
            return succ;
        } catch (Exception e) {
        	e.printStackTrace();
        	return false;
        } finally {
            try {
                httpClient.getConnectionManager().shutdown();
            } catch (Exception ignore) {

            }
        }
    }
	
	/**
	 * 删除视频文件
	 * @param objectID 视频唯一标识
	 * @param mxid mxid一样的值
	 * @return boolean 值true are false
	 */
	public static boolean deleteVideoFile(String objectID,String mxid){
        HttpClient httpClient = new DefaultHttpClient();
        boolean succ=false;
        try {
        	
        	
            // The object id is passed through Base64Utils.enBase and appended directly to the
            // delete URL, while mxid travels as a form part.
            HttpPost post = new HttpPost(httpClient_video_delete+Base64Utils.enBase(objectID));
            
          MultipartEntity requestEntity=new MultipartEntity();

          String mxid_String=mxid;
          if (!mxid_String.equals(""))
          {
              StringBody mxid_StringBody=new StringBody(mxid_String); 
              requestEntity.addPart("mxid", mxid_StringBody);
          }
          post.setEntity(requestEntity);
          HttpResponse response = httpClient.execute(post);

            HttpEntity resultEntity = response.getEntity();
            if (resultEntity != null) {
            	String retSrc = EntityUtils.toString(resultEntity, "UTF-8"); 
                JSONObject jsonObj=new JSONObject(retSrc); 
                jsonObj.getString("succ");
               succ=HttpClientStatus.getStatus(jsonObj.getString("msgCode"));
            } 
            resultEntity.consumeContent();
            return succ;
        } catch (Exception e) {
        	e.printStackTrace();
        	return false;
        } finally {
            try {
                httpClient.getConnectionManager().shutdown();
            } catch (Exception ignore) {

            }
        }
    }
	
	/**
	 * 转换视频格式
	 * @param mxid 唯一标识
	 * @return boolean 值true are false
	 */
	public static boolean transcodeVideoFile(String mxid){
        HttpClient httpClient = new DefaultHttpClient();
        boolean succ=false;
        try {
            // mxid is appended as the path segment "/mxid/<mxid>" and is also sent as a form part.
            HttpPost post = new HttpPost(httpClient_video_transcode+"/mxid/"+mxid);
          MultipartEntity requestEntity=new MultipartEntity();

          String mxid_String=mxid;
          if (!mxid_String.equals(""))
          {
              StringBody mxid_StringBody=new StringBody(mxid_String); 
              requestEntity.addPart("mxid", mxid_StringBody);
          }
          post.setEntity(requestEntity);
          HttpResponse response = httpClient.execute(post);

            HttpEntity resultEntity = response.getEntity();
            if (resultEntity != null) {
            	// The body is read but not parsed, so any reply that has a body counts as success
            	// whatever it contains.
            	EntityUtils.toString(resultEntity, "UTF-8");
            	succ=true;
            } 
            resultEntity.consumeContent();
            return succ;
        } catch (Exception e) {
        	e.printStackTrace();
        	return false;
        } finally {
            try {
                httpClient.getConnectionManager().shutdown();
            } catch (Exception e) {

            }
        }
    }
	
	
	/**
	 * Asks the server at url for the file's metadata, then creates a local item starting at offset
	 * 0 under userVoltPath. Returns null on any request, parse or file-creation failure, or when
	 * createDownloadItem rejects the name.
	 */
	public static DownloadItem getDownloadItem(Context context, String url, String userVoltPath, int bufLen) {
		HttpClient httpClient = new DefaultHttpClient();
		DownloadItem item = null;
		try {
			HttpPost  httppost = new HttpPost(url);
	        HttpResponse response = httpClient.execute(httppost);
	        HttpEntity resultEntity = response.getEntity();
	        if (resultEntity != null) {
	        	String retSrc = EntityUtils.toString(resultEntity, "UTF-8"); 
	            JSONObject jsonObj=new JSONObject(retSrc); 
	            String size = jsonObj.getString("filelength");
	            String filename = jsonObj.getString("filename");
	            // A non-numeric filelength makes Long.valueOf throw, which ends in null.
	            item = com.solteto.tianfengkezhan.download_tax.DownloadUtils.createDownloadItem(context, filename, "0", userVoltPath, Long.valueOf(size), bufLen);
	        } 
	        resultEntity.consumeContent();
			return item;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}finally {
			try {
				httpClient.getConnectionManager().shutdown();
			} catch (Exception ignore) {

			}
		}

	}
	
	/**
	 * "/a/b/c.txt" gives "c.txt".
	 */
	public static String SplitPathToFileName(String address){
		File file = new File(address); 
		return file.getName();
	}
	
	public static String SplitPathToFilePath(String address){
		File file = new File(address); 
		String fileNameWithPostfix = file.getName(); 
		// Cuts at the last occurrence of the name, so "/a/b/c.txt" gives "/a/b/". For "/a/b/" the
		// result is "/a/", because File drops the trailing separator and the name becomes "b".
		int splitIndex = address.lastIndexOf(fileNameWithPostfix); 
		return address.substring(0, splitIndex);
	}
	
	/**
	 * Follows the same flow as getDownloadItem, but stores the file through createOfficeItem,
	 * whose root folder comes from StorageUtils rather than a caller-supplied path.
	 */
	public static DownloadItem getOfficeItem(Context context, String url, int bufLen) {
		HttpClient httpClient = new DefaultHttpClient();
		DownloadItem item = null;
		try {
			HttpPost  httppost = new HttpPost(url);
	        HttpResponse response = httpClient.execute(httppost);
	        HttpEntity resultEntity = response.getEntity();
	        if (resultEntity != null) {
	        	String retSrc = EntityUtils.toString(resultEntity, "UTF-8"); 
	            JSONObject jsonObj=new JSONObject(retSrc); 
	            String size = jsonObj.getString("filelength");
	            String filename = jsonObj.getString("filename");
	            item = com.solteto.tianfengkezhan.download_tax.DownloadUtils.createOfficeItem(context, filename, "0", Long.valueOf(size), bufLen);
	        } 
	        resultEntity.consumeContent();
			return item;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}finally {
			try {
				httpClient.getConnectionManager().shutdown();
			} catch (Exception ignore) {

			}
		}

	}
}
