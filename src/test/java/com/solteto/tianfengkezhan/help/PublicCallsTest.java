/*
 * Calls the app's HTTP helpers directly, without any screen, against the local server.
 * HttpClientUtils is checked for file upload, existence check and delete by looking at the
 * server's stored files, and DoHttpRequestNew for GET, POST and SOAP-style calls by looking at the
 * answers it hands to its callback.
 */
package com.solteto.tianfengkezhan.help;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.solteto.tianfengkezhan.bsutil.DoHttpRequestNew;
import com.solteto.tianfengkezhan.download_tax.HttpClientUtils;

import org.apache.http.message.BasicNameValuePair;
import org.junit.Test;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class PublicCallsTest extends HelpCase {

    /**
     * Base of the file-server endpoints given to the HttpClientUtils constructor.
     */
    private static final String FILE_SERVER = "http://api.app.example:8080/fileserver/";
    private static final String API = "http://api.app.example:8080/tfkz/appApi";

    // T9
    @Test
    public void uploadCheckAndDeleteActOnTheFileServersFiles() throws Exception {
        // The new object is dropped and only static methods are called afterwards, so the
        // constructor has to set the endpoints those methods use.
        new HttpClientUtils(FILE_SERVER + "upload", FILE_SERVER + "delete", FILE_SERVER + "isExist",
                FILE_SERVER + "video/upload", FILE_SERVER + "video/delete/", FILE_SERVER + "video/transcode");
        File pic = File.createTempFile("pic", ".png");
        byte[] bytes = "picture bytes".getBytes(StandardCharsets.UTF_8);
        Files.write(pic.toPath(), bytes);
        // An upload stores the bytes under the directory joined with the file name.
        assertTrue(HttpClientUtils.UploadFile("img/2024/", "a.png", "1", "天风客栈", pic));
        assertArrayEquals(bytes, server.store.files.get("img/2024/a.png"));
        assertTrue(HttpClientUtils.isFileExist("img/2024/", "a.png"));
        assertTrue(HttpClientUtils.deteleFile("img/2024/", "a.png"));
        assertFalse(server.store.files.containsKey("img/2024/a.png"));
        // After a delete, both the existence check and a second delete report false.
        assertFalse(HttpClientUtils.isFileExist("img/2024/", "a.png"));
        assertFalse(HttpClientUtils.deteleFile("img/2024/", "a.png"));

        // A video upload stores the file under video/ followed by its id.
        assertTrue(HttpClientUtils.UploadVideoFile("m1", pic));
        assertArrayEquals(bytes, server.store.files.get("video/m1"));
        assertTrue(HttpClientUtils.deleteVideoFile("m1", "m1"));
        assertFalse(server.store.files.containsKey("video/m1"));
    }

    // T10
    @Test
    public void getPostAndSoapCallsComeBackWithTheServersAnswer() throws Exception {
        List<String> got = new ArrayList<>();
        // Each request runs on its own thread and passes the answer body to got::add. Waiting on
        // the size before starting the next call keeps the answers in call order, so index 1 is
        // always the POST answer.
        new Thread(new DoHttpRequestNew(DoHttpRequestNew.GET, API + "/helpCategory/category/color", null, got::add)).start();
        waitFor(() -> got.size() == 1);
        // The answer's extra field must hold the same helpColors array as the store.
        assertEquals(server.store.settings.getJSONArray("helpColors"), JSON.parseObject(got.get(0)).getJSONArray("extra"));

        List<BasicNameValuePair> form = new ArrayList<>();
        form.add(new BasicNameValuePair("id", "h1"));
        new Thread(new DoHttpRequestNew(DoHttpRequestNew.POST, API + "/helpCategory/category/children", form, got::add)).start();
        waitFor(() -> got.size() == 2);
        assertEquals("税务登记", JSON.parseObject(got.get(1)).getJSONArray("extra").getJSONObject(0).getString("name"));

        List<BasicNameValuePair> args = new ArrayList<>();
        args.add(new BasicNameValuePair("nsrsbh", "91370100MA3C000001"));
        // The SOAP form takes the service, the method, a base address and the arguments; the test
        // expects the answer to echo the method name and the argument back as JSON.
        new Thread(new DoHttpRequestNew("GSJService", "getNsrxx", "http://service.ydsw.hhzs.com:8080/ydsw_webservice/services/", args, got::add)).start();
        waitFor(() -> got.size() == 3);
        JSONObject soap = JSON.parseObject(got.get(2));
        assertEquals("getNsrxx", soap.getString("method"));
        assertEquals("91370100MA3C000001", soap.getJSONObject("args").getString("nsrsbh"));
    }
}
