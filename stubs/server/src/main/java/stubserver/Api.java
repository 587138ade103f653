// Stand-in for the app's server: the HttpResult envelope and small helpers shared by the route groups.
package stubserver;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.math.BigInteger;
import java.security.MessageDigest;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.function.Function;
import java.util.stream.Collectors;

abstract class Api {
    interface Route {
        Object run(Req r) throws Exception;
    }

    /** {retcode, retmsg, extra, start}; extra goes out as the JSON value itself, which HttpResult reads as text. */
    static JSONObject env(String code, String msg, Object extra) {
        JSONObject o = new JSONObject(true);
        o.put("retcode", code);
        o.put("retmsg", msg);
        o.put("extra", extra == null ? "" : extra);
        o.put("start", 0);
        return o;
    }

    static JSONObject ok(Object extra) {
        return env("0", "成功", extra);
    }

    static JSONObject done(String msg) {
        return env("0", msg, "");
    }

    static Req.Fail fail(String msg) {
        return new Req.Fail("1", msg);
    }

    /** One page of the list by start / rows (10 by default); start in the envelope is the next offset. */
    static JSONObject page(Req r, List<?> all) {
        int s = Math.max(0, r.i("start", 0)), n = Math.max(1, r.i("rows", 10));
        List<?> sub = s >= all.size() ? new JSONArray() : all.subList(s, Math.min(all.size(), s + n));
        JSONObject o = ok(new JSONArray(new java.util.ArrayList<>(sub)));
        o.put("start", s + sub.size());
        return o;
    }

    static <T> List<JSONObject> map(Collection<T> l, Function<T, JSONObject> f) {
        return l.stream().map(f).collect(Collectors.toList());
    }

    static JSONObject pick(JSONObject o, String... keys) {
        JSONObject c = new JSONObject(true);
        for (String k : keys) if (o.containsKey(k)) c.put(k, o.get(k));
        return c;
    }

    static JSONObject copy(JSONObject o) {
        return new JSONObject(new java.util.LinkedHashMap<String, Object>(o));
    }

    static JSONObject obj(Object... kv) {
        JSONObject o = new JSONObject(true);
        for (int i = 0; i < kv.length; i += 2) o.put((String) kv[i], kv[i + 1]);
        return o;
    }

    /** True when the parameter was not sent or equals the field. */
    static boolean eq(String param, JSONObject o, String field) {
        return param.isEmpty() || param.equals(o.getString(field));
    }

    /** True when the word is empty or found in one of the fields. */
    static boolean has(String word, JSONObject o, String... fields) {
        if (word.isEmpty()) return true;
        for (String f : fields) if (o.getString(f) != null && o.getString(f).contains(word)) return true;
        return false;
    }

    static String str(JSONObject o, String k) {
        String v = o == null ? null : o.getString(k);
        return v == null ? "" : v;
    }

    /** The notice, question, video, post, course, live class or article with this id, or null. */
    static JSONObject content(Store s, String id) {
        for (String t : new String[]{"notices", "questions", "videos", "posts", "courses", "lives", "articles"}) {
            JSONObject o = s.byId(t, id);
            if (o != null) return o;
        }
        return null;
    }

    static String md5(String s) {
        try {
            return String.format("%032x", new BigInteger(1, MessageDigest.getInstance("MD5").digest(s.getBytes("UTF-8"))));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** The author fields that list rows show next to a post or reply. */
    static JSONObject withAuthor(Store s, JSONObject row, String memberId) {
        JSONObject u = s.user(memberId);
        row.put("memberId", memberId);
        row.put("nick", str(u, "nick"));
        row.put("headerImg", str(u, "headerImg"));
        row.put("grade", str(u, "grade"));
        row.put("level", str(u, "level"));
        return row;
    }

    /** A raw answer: status, content type and bytes. */
    static final class Res {
        final int code;
        final String type;
        final byte[] body;
        final String name;

        Res(int code, String type, byte[] body) {
            this(code, type, body, null);
        }

        Res(int code, String type, byte[] body, String name) {
            this.code = code;
            this.type = type;
            this.body = body;
            this.name = name;
        }
    }

    static void put(Map<String, Route> m, Route r, String... paths) {
        for (String p : paths) m.put(p, r);
    }
}
