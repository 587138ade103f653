// Stand-in for the app's server: one request, with its parameters from the query, a form or a multipart body.
package stubserver;

import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;

import java.io.UnsupportedEncodingException;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

class Req {
    final Store s;
    final String method, path, host, type;
    final byte[] body;
    final Map<String, String> p = new LinkedHashMap<>();
    final Map<String, byte[]> files = new LinkedHashMap<>();

    Req(Store s, HttpExchange ex) {
        this.s = s;
        URI u = ex.getRequestURI();
        method = ex.getRequestMethod();
        path = u.getPath() == null ? "/" : u.getPath();
        String h = u.getHost() != null ? u.getHost() : ex.getRequestHeaders().getFirst("Host");
        host = h == null ? "" : h.replaceAll(":\\d+$", "").toLowerCase();
        String t = ex.getRequestHeaders().getFirst("Content-Type");
        type = t == null ? "" : t;
        body = Store.read(ex.getRequestBody());
        form(u.getRawQuery());
        if (type.startsWith("application/x-www-form-urlencoded")) form(new String(body, StandardCharsets.UTF_8));
        else if (type.startsWith("multipart/")) multipart();
    }

    private void form(String q) {
        if (q == null) return;
        for (String kv : q.split("&")) {
            if (kv.isEmpty()) continue;
            int i = kv.indexOf('=');
            p.put(dec(i < 0 ? kv : kv.substring(0, i)), i < 0 ? "" : dec(kv.substring(i + 1)));
        }
    }

    static String dec(String v) {
        try {
            return URLDecoder.decode(v, "UTF-8");
        } catch (UnsupportedEncodingException | IllegalArgumentException e) {
            return v;
        }
    }

    private void multipart() {
        Matcher m = Pattern.compile("boundary=\"?([^\";]+)").matcher(type);
        if (!m.find()) return;
        byte[] b = ("--" + m.group(1)).getBytes(StandardCharsets.ISO_8859_1);
        int at = indexOf(body, b, 0);
        while (at >= 0) {
            int head = at + b.length + 2, next = indexOf(body, b, head);
            if (next < 0) break;
            int sep = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), head);
            if (sep > 0 && sep < next) {
                String hd = new String(body, head, sep - head, StandardCharsets.UTF_8);
                byte[] v = java.util.Arrays.copyOfRange(body, sep + 4, Math.max(sep + 4, next - 2));
                Matcher n = Pattern.compile("\\bname=\"([^\"]*)\"").matcher(hd), f = Pattern.compile("filename=\"([^\"]*)\"").matcher(hd);
                if (n.find()) {
                    if (f.find()) {
                        files.put(n.group(1), v);
                        p.put(n.group(1), f.group(1));
                    } else p.put(n.group(1), new String(v, StandardCharsets.UTF_8));
                }
            }
            at = next;
        }
    }

    static int indexOf(byte[] a, byte[] n, int from) {
        outer:
        for (int i = from; i <= a.length - n.length; i++) {
            for (int j = 0; j < n.length; j++) if (a[i + j] != n[j]) continue outer;
            return i;
        }
        return -1;
    }

    /** The parameter, or "" when it was not sent. */
    String p(String k) {
        String v = p.get(k);
        return v == null ? "" : v.trim();
    }

    /** The first of these parameters that was sent; a failure when none was. */
    String need(String... ks) {
        for (String k : ks) if (!p(k).isEmpty()) return p(k);
        throw new Fail("1", "缺少参数" + ks[0]);
    }

    int i(String k, int def) {
        try {
            return p(k).isEmpty() ? def : (int) Double.parseDouble(p(k));
        } catch (NumberFormatException e) {
            return def;
        }
    }

    /** The member the call acts for: memberId / member_id (the pref "id"), or account / phone. */
    JSONObject member() {
        for (String k : new String[]{"memberId", "member_id", "account", "phone"}) {
            JSONObject u = s.user(p(k));
            if (u != null) return u;
        }
        throw new Fail("-1", "请先登录");
    }

    static class Fail extends RuntimeException {
        final String code;

        Fail(String code, String msg) {
            super(msg);
            this.code = code;
        }
    }
}
