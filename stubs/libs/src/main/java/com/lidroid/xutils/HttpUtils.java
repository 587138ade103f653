// Stands in for xUtils' HttpUtils: file downloads and form requests over HttpURLConnection, callbacks on the main thread.
package com.lidroid.xutils;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class HttpUtils {
    private static final Pattern FILE_NAME = Pattern.compile("filename=\"?([^\";]+)");

    /** Answers are never cached here, so there is nothing to expire. */
    public HttpUtils configCurrentHttpCacheExpiry(long expiry) {
        // In xUtils this sets how long a GET answer stays in its in-memory cache; here the value
        // is ignored.
        return this;
    }

    /** autoResume asks only for the bytes after those already in the file; autoRename takes the file name the answer gives, decoded. */
    public HttpHandler<File> download(String url, String target, boolean autoResume, boolean autoRename, RequestCallBack<File> callBack) {
        return new HttpHandler<>(callBack, handler -> {
            File file = new File(target);
            long start = autoResume && file.exists() ? file.length() : 0;
            // No connect or read timeout is set, so HttpURLConnection's default of no timeout
            // applies, while xUtils sets a 15-second default.
            HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
            try {
                if (start > 0) conn.setRequestProperty("Range", "bytes=" + start + "-");
                int code = conn.getResponseCode();
                if (code >= 300) throw new HttpException(code, conn.getResponseMessage(), null);
                boolean append = code == HttpURLConnection.HTTP_PARTIAL;
                long current = append ? start : 0;
                long total = conn.getContentLengthLong() < 0 ? -1 : current + conn.getContentLengthLong();
                if (file.getParentFile() != null) file.getParentFile().mkdirs();
                try (InputStream in = conn.getInputStream(); OutputStream out = new FileOutputStream(file, append)) {
                    byte[] buffer = new byte[8192];
                    long reported = System.nanoTime();
                    for (int n; (n = in.read(buffer)) != -1 && !handler.isCancelled(); ) {
                        out.write(buffer, 0, n);
                        current += n;
                        if (System.nanoTime() - reported > 100_000_000L) {
                            reported = System.nanoTime();
                            handler.onLoading(total, current);
                        }
                    }
                }
                handler.onLoading(total, current);
                Matcher name = FILE_NAME.matcher(String.valueOf(conn.getHeaderField("Content-Disposition")));
                if (autoRename && name.find()) {
                    File renamed = new File(file.getParentFile(), new File(URLDecoder.decode(name.group(1), "UTF-8")).getName());
                    if (file.renameTo(renamed)) file = renamed;
                }
                return file;
            } finally {
                conn.disconnect();
            }
        });
    }

    /**
     * Takes a plain map of form fields, where xUtils takes a RequestParams object.
     */
    public HttpHandler<String> send(HttpRequest.HttpMethod method, String url, Map<String, String> params, RequestCallBack<String> callBack) {
        return new HttpHandler<>(callBack, handler -> {
            StringBuilder form = new StringBuilder();
            if (params != null) {
                for (Map.Entry<String, String> e : params.entrySet()) {
                    form.append(form.length() > 0 ? "&" : "").append(URLEncoder.encode(e.getKey(), "UTF-8"))
                            .append('=').append(URLEncoder.encode(e.getValue(), "UTF-8"));
                }
            }
            boolean post = method == HttpRequest.HttpMethod.POST;
            String target = post || form.length() == 0 ? url : url + (url.contains("?") ? "&" : "?") + form;
            HttpURLConnection conn = (HttpURLConnection) new URL(target).openConnection();
            try {
                if (post) {
                    conn.setDoOutput(true);
                    conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
                    try (OutputStream out = conn.getOutputStream()) {
                        out.write(form.toString().getBytes("UTF-8"));
                    }
                }
                int code = conn.getResponseCode();
                if (code >= 300) throw new HttpException(code, conn.getResponseMessage(), null);
                ByteArrayOutputStream body = new ByteArrayOutputStream();
                try (InputStream in = conn.getInputStream()) {
                    byte[] buffer = new byte[8192];
                    for (int n; (n = in.read(buffer)) != -1; ) body.write(buffer, 0, n);
                }
                return body.toString("UTF-8");
            } finally {
                conn.disconnect();
            }
        });
    }
}
