// Stand-in for the app's server: its in-memory data, seeded from seed.json.
package stubserver;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.parser.Feature;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;
import java.util.stream.Collectors;

public class Store {
    /** Every table by name (users, posts, orders ...): a plain list of rows, newest first. */
    public final Map<String, List<JSONObject>> tables = new LinkedHashMap<>();
    /** Fixed answers and rules (reminder text, colours, postage ...). */
    public final JSONObject settings;
    /** Bytes uploaded to the image and file hosts, by path. */
    public final Map<String, byte[]> files = new LinkedHashMap<>();
    private int seq = 1000;

    public Store() {
        JSONObject seed = JSON.parseObject(new String(read(Store.class.getResourceAsStream("seed.json")), StandardCharsets.UTF_8), Feature.OrderedField);
        settings = seed.getJSONObject("settings");
        for (String k : seed.keySet()) {
            if (!(seed.get(k) instanceof List)) continue;
            List<JSONObject> rows = new ArrayList<>();
            for (Object o : seed.getJSONArray(k)) rows.add((JSONObject) o);
            tables.put(k, rows);
        }
    }

    public synchronized List<JSONObject> table(String name) {
        return tables.computeIfAbsent(name, k -> new ArrayList<>());
    }

    public synchronized List<JSONObject> where(String name, Predicate<JSONObject> p) {
        return table(name).stream().filter(p).collect(Collectors.toList());
    }

    public synchronized JSONObject first(String name, Predicate<JSONObject> p) {
        for (JSONObject o : table(name)) if (p.test(o)) return o;
        return null;
    }

    public JSONObject byId(String name, String id) {
        return first(name, o -> id != null && id.equals(o.getString("id")));
    }

    /** The row with this id in any table. */
    public synchronized JSONObject find(String id) {
        for (String t : tables.keySet()) {
            JSONObject o = byId(t, id);
            if (o != null) return o;
        }
        return null;
    }

    /** Adds a row at the front, giving it an id and a createDate when it has none. */
    public synchronized JSONObject add(String name, JSONObject o) {
        if (!o.containsKey("id")) o.put("id", id(name.substring(0, 1)));
        if (!o.containsKey("createDate")) o.put("createDate", now());
        table(name).add(0, o);
        return o;
    }

    public synchronized boolean remove(String name, String id) {
        return table(name).removeIf(o -> id.equals(o.getString("id")));
    }

    /** A new id, unique over all tables. */
    public synchronized String id(String prefix) {
        return prefix + (++seq);
    }

    /** The user with this id or account, or null. */
    public JSONObject user(String key) {
        return key == null || key.isEmpty() ? null
                : first("users", u -> key.equals(u.getString("id")) || key.equals(u.getString("account")));
    }

    public static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }

    public static String today() {
        return now().substring(0, 10);
    }

    static byte[] read(InputStream in) {
        try (InputStream i = in) {
            ByteArrayOutputStream b = new ByteArrayOutputStream();
            byte[] buf = new byte[8192];
            for (int n; (n = i.read(buf)) > 0; ) b.write(buf, 0, n);
            return b.toByteArray();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }
}
