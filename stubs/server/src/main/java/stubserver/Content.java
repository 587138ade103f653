// Stand-in for the app's server: home, news, menus, help centre, topics, college and special columns.
package stubserver;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.List;
import java.util.Map;

class Content extends Api {
    static void register(Map<String, Route> m) {
        m.put("/remake/zqMsg", r -> {
            JSONObject o = copy(r.s.settings.getJSONObject("zqMsg"));
            o.put("currentTime", Store.today());
            return o;
        });
        m.put("/post/exchangeType", r -> ok(r.s.table("topicTypes")));
        m.put("/download/version", r -> {
            String t = r.p("type").isEmpty() ? "0" : r.p("type");
            JSONObject v = r.s.first("versions", o -> t.equals(o.getString("type")));
            if (v == null) throw fail("没有版本信息");
            return ok(v);
        });
        m.put("/advert/list", r -> ok(banners(r, r.p("moduleId").isEmpty() ? "home" : r.p("moduleId"))));
        m.put("/onlinetax/onlinbanner", r -> ok(banners(r, "csxy")));
        m.put("/notice/banner/list", r -> ok(map(banners(r, "home"), b -> copy(b).fluentPut("bannerImg", b.get("imgUrl")))));
        m.put("/notice/icon/list", r -> ok(r.s.table("iconMenus")));
        m.put("/notice/home/list", r -> ok(obj(
                "cwsp", map(r.s.where("courses", o -> "1".equals(o.getString("type"))), o -> pick(o, "id", "imgUrl", "title")),
                "jqzb", r.s.first("lives", o -> "1".equals(o.getString("isTime"))),
                "jsal", map(r.s.where("notices", o -> "3".equals(o.getString("categoryOne"))), o -> pick(o, "id", "title", "summary")),
                "csgh", map(r.s.where("articles", o -> "2".equals(o.getString("type"))), o -> pick(o, "id", "title")))));
        m.put("/notice/news/list", r -> page(r, map(r.s.where("notices",
                o -> eq(r.p("categoryOne"), o, "categoryOne") && eq(r.p("categoryTwo"), o, "categoryTwo")),
                o -> pick(o, "id", "imgUrl", "createDate", "viewCount", "title").fluentPut("drawableId", -1))));
        m.put("/notice/Information/list", r -> ok(r.s.table("newsCategories")));
        put(m, r -> page(r, notices(r, "")), "/notice/list", "/notice/index/list");
        m.put("/subject/notice/list", r -> page(r, notices(r, r.need("subjectId"))));
        m.put("/subject/question/list", r -> page(r, r.s.where("questions", o -> r.need("subjectId").equals(o.getString("subjectId"))
                && eq(r.p("type"), o, "type") && has(r.p("word"), o, "title", "content"))));
        m.put("/subject/video/list", r -> page(r, r.s.where("videos", o -> r.need("subjectId").equals(o.getString("subjectId"))
                && has(r.p("word"), o, "title"))));
        put(m, r -> page(r, r.s.where("questions", o -> has(r.p("word"), o, "title", "content"))), "/question/list", "/onlinetax/question/list");
        m.put("/menu/list", r -> ok(r.s.where("menus", o -> r.p("position").equals(o.getString("position"))
                && (r.p("position").equals("3") ? eq(r.p("subjectId"), o, "subjectId") : true))));
        m.put("/hotword/list", r -> ok(map(r.s.where("hotwords", o -> eq(r.p("type"), o, "type")), o -> pick(o, "word"))));

        m.put("/helpCategory/list", r -> ok(tree(r.s, r.p("parentId").isEmpty() ? "0" : r.p("parentId"))));
        m.put("/helpCategory/category/color", r -> ok(r.s.settings.getJSONArray("helpColors")));
        m.put("/helpCategory/category/children", r -> {
            if (r.s.byId("helpCats", r.need("id")) == null) throw fail("没有查询到分类");
            return ok(map(r.s.where("helpCats", o -> r.p("id").equals(o.getString("parentId"))), o -> pick(o, "id", "name", "isLeaf", "type")));
        });
        m.put("/helpCategory/question/list", r -> page(r, r.s.where("questions", o -> r.need("id").equals(o.getString("categoryId")))));
        m.put("/helpCategory/search/question", r -> page(r, r.s.where("questions", o -> has(r.p("word"), o, "title", "content")
                && !str(o, "categoryId").isEmpty() && under(r.s, o.getString("categoryId"), r.p("id")))));
        m.put("/helpCategory/video/list", r -> page(r, r.s.where("videos", o -> r.need("id").equals(o.getString("categoryId"))
                && has(r.p("word"), o, "title"))));

        m.put("/onlinetax/livTele", r -> page(r, r.s.table("lives")));
        m.put("/onlinetax/apply", Content::apply);
        put(m, r -> page(r, r.s.where("courses", o -> eq(r.p("type"), o, "type")
                && (r.p("state").equals("all") || eq(r.p("state"), o, "category")))), "/onlinetax/videoTeach", "/onlinetax/nzwvideo");
        m.put("/onlinetax/VideoType", r -> ok(map(types(r, "video"), o -> pick(o, "value", "label"))));
        m.put("/onlinetax/drySawType", r -> ok(map(types(r, "drySaw"), o -> obj("category_id", o.get("value"), "category_name", o.get("label")))));
        m.put("/onlinetax/drySaw", r -> page(r, r.s.where("articles", o -> eq(r.p("type"), o, "type")
                && (r.p("category").matches("all|68|") || r.p("category").equals(o.getString("category"))))));
        m.put("/buspro/videoTeach", r -> page(r, r.s.where("videos", o -> "1004".equals(o.getString("subjectId")))));
        m.put("/buspro/downList", r -> page(r, r.s.table("downloads")));
    }

    static List<JSONObject> banners(Req r, String module) {
        return r.s.where("banners", o -> module.equals(o.getString("moduleId")));
    }

    static List<JSONObject> notices(Req r, String subject) {
        return r.s.where("notices", o -> (subject.isEmpty() || subject.equals(o.getString("subjectId")))
                && has(r.p("word"), o, "title", "summary", "content"));
    }

    static List<JSONObject> types(Req r, String kind) {
        return r.s.where("types", o -> kind.equals(o.getString("kind")) && eq(r.p("type"), o, "type"));
    }

    /** The help categories below a parent, each with its own children nested. */
    static JSONArray tree(Store s, String parent) {
        JSONArray a = new JSONArray();
        for (JSONObject o : s.where("helpCats", c -> parent.equals(c.getString("parentId"))))
            a.add(pick(o, "id", "name", "isLeaf", "type").fluentPut("children", tree(s, o.getString("id"))));
        return a;
    }

    /** True when the category is the root or lies below it. */
    static boolean under(Store s, String cat, String root) {
        for (JSONObject c = s.byId("helpCats", cat); !root.isEmpty(); c = s.byId("helpCats", str(c, "parentId"))) {
            if (c == null) return false;
            if (root.equals(c.getString("id"))) return true;
        }
        return true;
    }

    /** Booking a live class; extra is the code the app shows: 1 done, 0 booked before, 2 full, -1 not open, -2 no right. */
    static Object apply(Req r) {
        JSONObject live = r.s.byId("lives", r.need("id"));
        if (live == null) throw fail("没有查询到直播课");
        JSONObject u = r.s.user(r.p("memberId"));
        if (u == null || "1".equals(live.getString("vipOnly")) && !Members.vip(u)) return ok("-2");
        if (r.s.first("applies", a -> live.get("id").equals(a.get("liveId")) && u.get("id").equals(a.get("memberId"))) != null) return ok("0");
        if (!"1".equals(live.getString("isTime"))) return ok("-1");
        if (live.getIntValue("applyNum") >= live.getIntValue("limit")) return ok("2");
        live.put("applyNum", live.getIntValue("applyNum") + 1);
        r.s.add("applies", obj("liveId", live.get("id"), "memberId", u.get("id")));
        return ok("1");
    }
}
