// Stand-in for the app's server: the web pages the app opens, images, downloads, file uploads and the SOAP service.
package stubserver;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.CRC32;
import java.util.zip.DeflaterOutputStream;

class Pages extends Api {
    static final Pattern IMG = Pattern.compile("(?i).*\\.(png|jpe?g|gif|bmp|webp)$");
    static final Pattern FILE = Pattern.compile("(?i).*\\.(apk|docx?|xlsx?|pptx?|zip|rar|pdf|txt|mp4|mp3)$");
    static final Pattern IMG_HOST = Pattern.compile("^(media|img|image|images|oss)[.-].*");

    /** A page under appApi, or null when the path is none of them. */
    static Object page(Req r, String sub, String base) throws IOException {
        Matcher m;
        if ((m = Pattern.compile("^/(notice|question|post)/details/([^/]+)(?:/([^/]*))?$").matcher(sub)).find())
            return detail(r, base, m.group(2), m.group(3));
        if ((m = Pattern.compile("^/(?:video/play|onlinetax/(?:liveDetails|drwCou/info|teacher/detail))/([^/]+)$").matcher(sub)).find())
            return detail(r, base, m.group(1), null);
        if (sub.equals("/onlinetax/drwCou/nzw_info")) return detail(r, base, r.p("id"), null);
        if (sub.equals("/onlinetax/memintro")) return memintro(r);
        if ((m = Pattern.compile("^/notice/cjwt/(\\d{6})$").matcher(sub)).find()) {
            String ym = m.group(1);
            StringBuilder b = new StringBuilder();
            for (JSONObject q : r.s.where("questions", o -> ym.equals(o.getString("cjwt"))))
                b.append("<p><a href='").append(base).append("question/details/").append(q.get("id")).append("'>").append(esc(q.getString("title"))).append("</a></p>");
            return html(200, ym.substring(0, 4) + "年" + ym.substring(4) + "月常见问题", b.length() == 0 ? "<p>暂无此月份常见问题</p>" : b.toString(), null);
        }
        if (sub.equals("/person/protocol")) return fixed(r, "protocol");
        return null;
    }

    /** Anything outside appApi: images, downloads, uploads, SOAP, static pages. */
    static Object other(Req r) throws IOException {
        String path = r.path, name = path.substring(path.lastIndexOf('/') + 1);
        boolean post = !r.method.equals("GET") && !r.method.equals("HEAD");
        if (path.contains("GSJ_YDSW_XT_ERWEIMASM")) {
            String f = "taxmobile-qy-release.apk";
            return post ? obj("filelength", String.valueOf(file(f).length), "filename", f) : download(f);
        }
        if (post && (path.contains("/services/") || r.type.contains("xml"))) return soap(r);
        if (post && IMG_HOST.matcher(r.host).matches()) {
            r.s.files.put(path, r.body);
            return "";
        }
        if (post && path.matches("(?i).*(upload|exist|delete|transcode).*")) return fileServer(r, path);
        // Stored files are sent back as image/png for every image extension, .jpg and .gif
        // included, and as application/octet-stream for anything else. A standard web server
        // labels each file by its own type, for example image/jpeg for a .jpg.
        if (r.s.files.containsKey(path)) return new Res(200, IMG.matcher(path).matches() ? "image/png" : "application/octet-stream", r.s.files.get(path));
        // An image that was never uploaded still gets status 200 and a generated PNG, where an
        // ordinary web server answers a missing file with 404.
        if (IMG.matcher(path).matches() || IMG_HOST.matcher(r.host).matches()) return new Res(200, "image/png", placeholder(path));
        if (FILE.matcher(path).matches()) return download(Req.dec(name));
        if (path.contains("/vclient/chat")) return fixed(r, "chat");
        if (r.s.settings.getJSONObject("pages").containsKey(name)) return fixed(r, name);
        return html(404, "页面不存在", "<p>" + esc(path) + "</p>", null);
    }

    static Object detail(Req r, String base, String id, String viewerId) {
        JSONObject c = content(r.s, id);
        if (c == null) return html(404, "内容不存在", "<p>没有查询到该内容</p>", null);
        c.put("viewCount", c.getIntValue("viewCount") + 1);
        JSONObject viewer = r.s.user(viewerId != null && !viewerId.isEmpty() ? viewerId : r.p("account"));
        boolean isPost = r.s.byId("posts", id) != null;
        StringBuilder b = new StringBuilder("<p>");
        String author = isPost ? str(r.s.user(c.getString("memberId")), "nick") : str(c, "nickname");
        b.append(esc(author)).append(" ").append(esc(str(c, "createDate"))).append(" 浏览 ").append(c.get("viewCount")).append("</p>");
        if (!str(c, "imgUrl").isEmpty()) b.append("<img width='100%' src='").append(c.get("imgUrl")).append("'>");
        if (!str(c, "ksDate").isEmpty()) b.append("<p>开课时间：").append(esc(c.getString("ksDate"))).append("</p>");
        if (c.containsKey("price")) b.append("<p>价格：¥").append(c.get("price")).append("元</p>");
        String text = str(c, "content").isEmpty() ? str(c, "summary") : str(c, "content");
        b.append("<div>").append(esc(text)).append("</div>");
        if (isPost) {
            imgs(b, str(c, "imgs"));
            if (viewer != null && viewer.get("id").equals(c.get("memberId")) && !(str(c, "nsrsh") + str(c, "remark") + str(c, "privateImgs")).isEmpty()) {
                b.append("<fieldset><legend>隐藏内容</legend><p>纳税人识别号：").append(esc(str(c, "nsrsh"))).append("</p><p>").append(esc(str(c, "remark"))).append("</p>");
                imgs(b, str(c, "privateImgs"));
                b.append("</fieldset>");
            }
        }
        if (r.s.byId("lives", id) != null && "1".equals(c.get("isTime")))
            b.append("<button onclick=\"tfkznative.webApply('").append(id).append("')\">立即报名</button>");
        boolean media = r.s.byId("videos", id) != null || r.s.byId("courses", id) != null;
        if (media && "1".equals(c.get("vipOnly")) && (viewer == null || !Members.vip(viewer))) {
            JSONObject f = r.s.table("vipOffers").get(0);
            b.append("<p>会员专享课程，开通会员后观看</p><button onclick=\"tfkznative.webPay('").append(f.get("strategyId")).append("')\">开通会员</button>");
        } else if (media) b.append("<video controls width='100%' src='/media/").append(id).append(".mp4'></video>");
        List<JSONObject> floors = r.s.where("replies", o -> id.equals(o.get("postId")) && str(o, "parentId").isEmpty());
        b.append("<h4>评论（").append(floors.size()).append("）</h4>");
        for (int i = floors.size() - 1; i >= 0; i--) {
            JSONObject f = floors.get(i);
            b.append("<div class='floor'>").append(line(r.s, f, f.getIntValue("floor") + "楼 "));
            for (JSONObject s : r.s.where("replies", o -> f.get("id").equals(o.get("parentId")))) b.append("<div style='margin-left:2em'>").append(line(r.s, s, "")).append("</div>");
            b.append("</div>");
        }
        JSONObject init = obj("shareContent", text.length() > 50 ? text.substring(0, 50) : text, "shareImgUrl", str(c, "imgUrl"), "shareUrl", "http://" + r.host + ":8080" + r.path,
                "publishMemberNick", author, "replySubjectCallBack", "reply/publish", "replySomeOneCallBack", "replyTo", "collectCallBack", "store/add",
                "reportCallBack", "report/add", "isReply", "1", "isShare", "1", "isCollect", "1", "isReport", isPost ? "1" : "0");
        return html(200, str(c, "title").isEmpty() ? str(c, "productName") : c.getString("title"), b.toString(),
                "var B='" + base + "',C='" + id + "',R={};function N(){return window.tfkznative}"
                        + "function invokeFunFilter(n,j){var o=JSON.parse(j),q='contentId='+C+'&memberId='+(o.memberId||'')+'&content='+encodeURIComponent(o.commentContent||o.reportContent||'');"
                        + "if(n=='replyTo'){n='reply/publish';q+='&parentId='+R.p+'&targetId='+R.t+'&isTarget=1'}"
                        + "var x=new XMLHttpRequest();x.open('GET',B+n+'?'+q);x.onload=function(){location.reload()};x.send()}"
                        + "function re(p,t,n){R={p:p,t:t};N()&&N().repleySomeone(JSON.stringify({targetName:n}))}"
                        + "function im(s,i){N()&&N().showImgs(JSON.stringify({imgsStr:s,curIndex:i}))}"
                        + "if(N())N().initData('" + init.toJSONString().replace("\\", "\\\\").replace("'", "\\'").replace("</", "<\\/") + "');");
    }

    static String line(Store s, JSONObject o, String pre) {
        JSONObject u = s.user(o.getString("memberId")), t = s.user(str(o, "targetId"));
        String to = "1".equals(o.get("isTarget")) && t != null ? " 回复 " + esc(t.getString("nick")) : "";
        return "<p>" + pre + "<b>" + esc(str(u, "nick")) + "</b>" + to + "：" + esc(str(o, "content")) + " <small>" + str(o, "createDate")
                + "</small> <a href='javascript:re(\"" + (str(o, "parentId").isEmpty() ? o.get("id") : o.get("parentId")) + "\",\""
                + str(u, "id") + "\",\"" + esc(str(u, "nick")) + "\")'>回复</a></p>";
    }

    static void imgs(StringBuilder b, String imgs) {
        if (imgs.isEmpty()) return;
        String[] a = imgs.split(",");
        for (int i = 0; i < a.length; i++)
            b.append("<img width='30%' src='").append(a[i]).append("' onclick=\"im('").append(imgs).append("',").append(i).append(")\">");
    }

    static Object memintro(Req r) {
        JSONObject u = r.s.user(r.p("account"));
        StringBuilder b = new StringBuilder(u != null && Members.vip(u) ? "<p>您已是会员，有效期至" + u.get("vipEnd") + "</p>" : "<p>您还不是会员</p>");
        for (JSONObject f : r.s.table("vipOffers"))
            b.append("<p><b>").append(esc(f.getString("title"))).append("</b> ¥").append(f.get("price"))
                    .append(" <button onclick=\"tfkznative.webPay('").append(f.get("strategyId")).append("')\">立即开通</button></p>");
        for (JSONObject g : r.s.table("grades"))
            b.append("<p>升级为").append(esc(g.getString("name"))).append(" ¥").append(g.get("price"))
                    .append(" <button onclick=\"tfkznative.gradePay('").append(g.get("id")).append("')\">立即升级</button></p>");
        return html(200, "会员中心", b.toString(), null);
    }

    static Object fixed(Req r, String key) {
        JSONArray p = r.s.settings.getJSONObject("pages").getJSONArray(key);
        return html(200, p.getString(0), "<p>" + esc(p.getString(1)) + "</p>", null);
    }

    static Res html(int code, String title, String body, String script) {
        String s = "<!DOCTYPE html><html><head><meta charset='utf-8'><meta name='viewport' content='width=device-width'><title>" + esc(title)
                + "</title></head><body><h3>" + esc(title) + "</h3>" + body + (script == null ? "" : "<script>" + script + "</script>") + "</body></html>";
        return new Res(code, "text/html;charset=utf-8", s.getBytes(StandardCharsets.UTF_8));
    }

    static String esc(String s) {
        return s == null ? "" : s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;").replace("'", "&#39;");
    }

    /** A downloadable file: a few KB that depend only on the name, so its length is known beforehand. */
    static byte[] file(String name) {
        StringBuilder b = new StringBuilder();
        while (b.length() < 4096) b.append("stand-in file ").append(name).append('\n');
        return b.toString().getBytes(StandardCharsets.UTF_8);
    }

    static Res download(String name) throws IOException {
        return new Res(200, "application/octet-stream", file(name), URLEncoder.encode(name, "UTF-8"));
    }

    /** The upload / exists / delete / transcode calls of the file server: {succ, msgCode}. */
    static Object fileServer(Req r, String path) {
        boolean video = path.toLowerCase().contains("video");
        boolean ok;
        String code;
        if (path.contains("transcode")) {
            ok = true;
            code = "100";
        } else if (path.toLowerCase().contains("exist")) {
            ok = r.s.files.containsKey(r.p("image"));
            code = ok ? "102" : "103";
        } else if (path.contains("delete")) {
            String key = video ? "video/" + new String(Base64.getDecoder().decode(path.substring(path.lastIndexOf('/') + 1)), StandardCharsets.UTF_8) : r.p("image");
            ok = r.s.files.remove(key) != null;
            code = ok ? "104" : "105";
        } else {
            byte[] f = r.files.get(video ? "video" : "bin");
            String key = video ? "video/" + r.p("mxid") : r.p("savePath") + (r.p("saveName").isEmpty() ? r.p("bin") : r.p("saveName"));
            ok = f != null;
            if (ok) r.s.files.put(key, f);
            code = video ? ok ? "106" : "107" : ok ? "100" : "101";
        }
        return obj("succ", String.valueOf(ok), "msgCode", code);
    }

    /** A SOAP 1.1 answer whose return element holds the call echoed as JSON text. */
    static Res soap(Req r) {
        String x = new String(r.body, StandardCharsets.UTF_8);
        Matcher m = Pattern.compile("<(?:[\\w-]+:)?Body[^>]*>\\s*<(?:[\\w-]+:)?([\\w-]+)([^>]*)>(.*?)</(?:[\\w-]+:)?\\1>", Pattern.DOTALL).matcher(x);
        boolean found = m.find();
        String method = found ? m.group(1) : "call", inner = found ? m.group(3) : "";
        Matcher ns = Pattern.compile("xmlns(?::[\\w-]+)?=\"([^\"]+)\"").matcher(found ? m.group(2) : "");
        JSONObject args = new JSONObject(true);
        Matcher a = Pattern.compile("<([\\w-]+)[^>/]*>([^<]*)</\\1>").matcher(inner);
        while (a.find()) args.put(a.group(1), a.group(2).replace("&lt;", "<").replace("&gt;", ">").replace("&amp;", "&"));
        String ret = obj("retcode", "0", "method", method, "args", args).toJSONString();
        String s = "<?xml version=\"1.0\" encoding=\"utf-8\"?><soap:Envelope xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\"><soap:Body><ns:"
                + method + "Response xmlns:ns=\"" + (ns.find() ? ns.group(1) : "http://service.example") + "\"><return>" + esc(ret) + "</return></ns:"
                + method + "Response></soap:Body></soap:Envelope>";
        return new Res(200, "text/xml;charset=utf-8", s.getBytes(StandardCharsets.UTF_8));
    }

    /** A small PNG of one solid colour computed from the path, so that different images can be told apart. */
    static byte[] placeholder(String path) throws IOException {
        int hash = path.hashCode() * 0x9E3779B1;
        byte[] rgb = new byte[3];
        for (int i = 0; i < 3; i++) rgb[i] = (byte) (0x40 + ((hash >>> (8 * i)) & 0xFF) * 0xA0 / 0xFF);
        int w = 120, h = 90;
        ByteArrayOutputStream raw = new ByteArrayOutputStream(), out = new ByteArrayOutputStream();
        try (DeflaterOutputStream z = new DeflaterOutputStream(raw)) {
            for (int y = 0; y < h; y++) {
                z.write(0);
                for (int x = 0; x < w; x++) z.write(rgb);
            }
        }
        DataOutputStream d = new DataOutputStream(out);
        d.write(new byte[]{(byte) 137, 80, 78, 71, 13, 10, 26, 10});
        chunk(d, "IHDR", java.nio.ByteBuffer.allocate(13).putInt(w).putInt(h).put(new byte[]{8, 2, 0, 0, 0}).array());
        chunk(d, "IDAT", raw.toByteArray());
        chunk(d, "IEND", new byte[0]);
        return out.toByteArray();
    }

    static void chunk(DataOutputStream d, String type, byte[] data) throws IOException {
        byte[] t = type.getBytes(StandardCharsets.US_ASCII);
        CRC32 c = new CRC32();
        c.update(t);
        c.update(data);
        d.writeInt(data.length);
        d.write(t);
        d.write(data);
        d.writeInt((int) c.getValue());
    }
}
