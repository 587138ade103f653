// Stand-in for the app's server: login, the member's profile and companies, posts, replies, favourites and messages.
package stubserver;

import com.alibaba.fastjson.JSONObject;

import java.util.List;
import java.util.Map;

class Members extends Api {
    static void register(Map<String, Route> m) {
        m.put("/person/login", r -> {
            JSONObject u = r.s.user(r.need("account", "phone", "username", "mobile", "loginName"));
            if (u == null) throw fail("账号不存在");
            if (!pwOk(u.getString("password"), r.need("password", "pasd", "pwd", "passWord"))) throw fail("账号或密码错误");
            return ok(userData(r.s, u));
        });
        m.put("/person/loginSuccess", r -> done("成功"));
        m.put("/person/info", r -> ok(userData(r.s, r.member())));
        m.put("/person/header/upd", r -> set(r, "headerImg", r.need("imgUrl"), "头像修改成功"));
        m.put("/person/nick/upd", r -> {
            String nick = r.need("nick");
            if (nick.length() > 10) throw fail("昵称不能超过10个字符");
            return set(r, "nick", nick, "昵称修改成功");
        });
        m.put("/person/password/update", r -> {
            JSONObject u = r.member();
            if (!pwOk(u.getString("password"), r.need("oldPassword"))) throw fail("原密码错误");
            u.put("password", r.need("newPassword"));
            return done("密码修改成功");
        });
        m.put("/person/loadCounty", r -> {
            List<JSONObject> l = r.s.where("counties", o -> r.need("cityDm").equals(o.getString("cityDm")));
            if (l.isEmpty()) throw fail("没有查询到区县信息");
            return ok(map(l, o -> pick(o, "dm", "mc")));
        });
        m.put("/person/address/upd", r -> {
            JSONObject u = r.member(), c = r.s.first("counties", o -> r.need("cityDm").equals(o.get("cityDm")) && r.need("qxDm").equals(o.get("dm")));
            if (c == null) throw fail("没有查询到该区县");
            u.fluentPut("sjxzqhDm", c.get("cityDm")).fluentPut("sjxzqhMc", c.get("city")).fluentPut("xzqhDm", c.get("dm")).put("xzqhMc", c.get("mc"));
            return done("归属地修改成功");
        });
        m.put("/person/company/binding", r -> {
            JSONObject u = r.member(), t = taxpayer(r);
            if (r.s.first("companies", c -> u.get("id").equals(c.get("memberId")) && t.get("taxNo").equals(c.get("taxNo"))) != null)
                throw fail("该企业已绑定");
            JSONObject c = copy(t);
            c.remove("password");
            r.s.add("companies", c.fluentPut("memberId", u.get("id")));
            return done("绑定成功");
        });
        m.put("/person/company/edit", r -> {
            JSONObject c = r.s.byId("companies", r.need("id")), t = taxpayer(r);
            if (c == null) throw fail("没有查询到该企业");
            for (String k : t.keySet()) if (!k.equals("password")) c.put(k, t.get(k));
            return done("修改成功");
        });
        m.put("/person/company/unbinding", r -> {
            if (!r.s.remove("companies", r.need("id"))) throw fail("没有查询到该企业");
            return done("解绑成功");
        });
        m.put("/person/saveAdvice", r -> {
            r.s.add("advices", obj("memberId", r.member().get("id"), "content", r.need("content")));
            return done("感谢您的反馈");
        });
        m.put("/share/success", r -> {
            JSONObject u = r.member();
            u.put("score", u.getIntValue("score") + 5);
            return done("分享成功，积分+5");
        });

        m.put("/person/msg/list", r -> page(r, mine(r, "messages")));
        m.put("/person/msg/updateFlag", r -> {
            JSONObject o = r.s.byId("messages", r.need("id"));
            if (o == null) throw fail("没有查询到该消息");
            o.put("openFlag", "1");
            return done("已读");
        });
        m.put("/person/msg/updateAllFlag", r -> {
            Object id = r.member().get("id");
            r.s.where("messages", o -> id.equals(o.get("memberId"))).forEach(o -> o.put("openFlag", "1"));
            return done("已全部标记为已读");
        });
        m.put("/person/msg/del", r -> {
            JSONObject o = r.s.byId("messages", r.need("msgId", "id"));
            if (o == null || !r.member().get("id").equals(o.get("memberId"))) throw fail("没有查询到该消息");
            r.s.remove("messages", o.getString("id"));
            return done("删除成功");
        });

        put(m, Members::publish, "/post/publish", "/onlinetax/expert_publish");
        m.put("/post/list", r -> page(r, map(r.s.where("posts", o -> eq(r.p("memberId"), o, "memberId") && eq(r.p("flDm"), o, "flDm")
                && eq(r.p("cityDm"), o, "cityDm") && has(r.p("summary"), o, "title", "content")), o -> post(r.s, o))));
        m.put("/person/post/list", r -> page(r, map(mine(r, "posts"), o -> post(r.s, o))));
        put(m, r -> {
            JSONObject o = r.s.byId("posts", r.need("postId"));
            if (o == null || !r.member().get("id").equals(o.get("memberId"))) throw fail("没有查询到该问题");
            r.s.remove("posts", o.getString("id"));
            r.s.table("replies").removeIf(x -> o.get("id").equals(x.get("postId")));
            return done("删除成功");
        }, "/post/delete", "/person/post/del");

        m.put("/reply/replyInfo", r -> ok(reply(r.s, floor(r)).fluentPut("contentId", floor(r).get("postId"))));
        m.put("/reply/replyInfoChildren", r -> {
            List<JSONObject> l = r.s.where("replies", o -> floor(r).get("id").equals(o.get("parentId")));
            java.util.Collections.reverse(l);
            return page(r, map(l, o -> reply(r.s, o).fluentPut("targetName", str(r.s.user(o.getString("targetId")), "nick"))));
        });
        m.put("/reply/publish", Members::replyPublish);
        put(m, r -> {
            JSONObject o = r.s.byId("replies", r.need("replyId")), u = r.p("memberId").isEmpty() ? null : r.member();
            if (o == null) throw fail("没有查询到该回复");
            JSONObject post = r.s.byId("posts", o.getString("postId"));
            if (u != null && !u.get("id").equals(o.get("memberId")) && !u.get("id").equals(o.get("targetId")) && !u.get("id").equals(str(post, "memberId")))
                throw fail("无权删除该回复");
            r.s.table("replies").removeIf(x -> o.get("id").equals(x.get("id")) || o.get("id").equals(x.get("parentId")));
            return done("删除成功");
        }, "/reply/delete", "/person/reply/del");
        put(m, r -> {
            JSONObject u = r.member();
            List<JSONObject> l = r.s.where("replies", o -> toMe(r.s, o, u));
            JSONObject res = page(r, map(l, o -> reply(r.s, o).fluentPut("contentId", o.get("postId"))));
            l.forEach(o -> o.put("readFlag", "1"));
            return res;
        }, "/person/reply/list", "/reply/memberReplyList");
        m.put("/person/my/reply/list", r -> page(r, map(mine(r, "replies"),
                o -> reply(r.s, o).fluentPut("contentId", o.get("postId")))));

        m.put("/store/list", r -> {
            JSONObject u = r.member();
            return page(r, map(r.s.where("favourites", f -> u.get("id").equals(f.get("memberId")) && eq(r.p("type"), f, "type")), f -> {
                JSONObject c = content(r.s, f.getString("contentId")), o = c == null ? new JSONObject() : "2".equals(f.get("type")) ? post(r.s, c) : copy(c);
                if ("0".equals(f.get("type"))) o.put("type", r.s.byId("questions", f.getString("contentId")) != null ? "0" : "1");
                return o.fluentPut("storeId", f.get("id")).fluentPut("storeContentId", f.get("contentId"));
            }));
        });
        m.put("/store/add", r -> {
            JSONObject u = r.member(), c = content(r.s, r.need("contentId"));
            if (c == null) throw fail("内容不存在");
            if (r.s.first("favourites", f -> u.get("id").equals(f.get("memberId")) && c.get("id").equals(f.get("contentId"))) != null)
                throw fail("已经收藏过了");
            String type = r.s.byId("posts", c.getString("id")) != null ? "2" : r.s.byId("videos", c.getString("id")) != null
                    || r.s.byId("courses", c.getString("id")) != null ? "1" : "0";
            r.s.add("favourites", obj("memberId", u.get("id"), "type", type, "contentId", c.get("id")));
            return done("收藏成功");
        });
        m.put("/store/delete", r -> {
            if (!r.s.remove("favourites", r.need("storeId"))) throw fail("没有查询到该收藏");
            return done("删除成功");
        });
        m.put("/report/add", r -> {
            r.s.add("reports", obj("memberId", r.member().get("id"), "contentId", r.need("contentId"), "content", r.need("content")));
            return done("举报成功");
        });
    }

    /** The member's own rows of a table. */
    static List<JSONObject> mine(Req r, String table) {
        Object id = r.member().get("id");
        return r.s.where(table, o -> id.equals(o.get("memberId")));
    }

    static boolean pwOk(String stored, String given) {
        return given.equals(stored) || md5(given).equalsIgnoreCase(stored) || given.equalsIgnoreCase(md5(stored));
    }

    /** A member is a VIP while vipEnd has not passed. */
    static boolean vip(JSONObject u) {
        return str(u, "vipEnd").compareTo(Store.today()) >= 0;
    }

    /** The profile as login and /person/info answer it (UserData). */
    static JSONObject userData(Store s, JSONObject u) {
        JSONObject o = copy(u);
        o.remove("password");
        Object id = u.get("id");
        o.put("token", md5(u.getString("id")));
        o.put("postAuthority", vip(u) ? "1" : "0");
        o.put("companyList", s.where("companies", c -> id.equals(c.get("memberId"))));
        o.put("myReplyNum", String.valueOf(s.where("replies", r -> toMe(s, r, u) && !"1".equals(r.get("readFlag"))).size()));
        o.put("myNewsNum", String.valueOf(s.where("messages", m -> id.equals(m.get("memberId")) && "0".equals(m.get("openFlag"))).size()));
        return o;
    }

    static Object set(Req r, String field, String value, String msg) {
        r.member().put(field, value);
        return done(msg);
    }

    static JSONObject taxpayer(Req r) {
        JSONObject t = r.s.first("taxpayers", o -> r.need("taxNo").equals(o.get("taxNo")));
        if (t == null || !r.need("password").equals(t.get("password"))) throw fail("纳税人识别号或密码错误");
        return t;
    }

    /** A post as the lists show it (PostDetailData); hidden fields stay out. */
    static JSONObject post(Store s, JSONObject p) {
        JSONObject o = withAuthor(s, pick(p, "id", "title", "imgs", "type", "postType", "flDm", "cityDm", "createDate", "viewCount"), p.getString("memberId"));
        int n = s.where("replies", r -> p.get("id").equals(r.get("postId"))).size();
        return o.fluentPut("postId", p.get("id")).fluentPut("summary", p.get("content")).fluentPut("commentCount", n)
                .fluentPut("nonum", String.valueOf(n)).fluentPut("storeCount", s.where("favourites", f -> p.get("id").equals(f.get("contentId"))).size());
    }

    static Object publish(Req r) {
        JSONObject u = r.member();
        String title = r.p("title"), content = r.need("content", "title");
        for (Object w : r.s.settings.getJSONArray("bannedWords"))
            if ((title + content).contains((String) w)) throw new Req.Fail("-24", "内容含有敏感词“" + w + "”，请修改后再发布");
        boolean expert = r.path.endsWith("expert_publish");
        if (expert && !vip(u)) throw new Req.Fail("-24", "开通会员后才能咨询专家");
        JSONObject p = obj("memberId", u.get("id"), "title", title, "content", r.p("content"), "imgs", r.p("imgs"),
                "privateImgs", r.p("privateImgs"), "publicFlag", r.p("publicFlag"), "nsrsh", r.p("nsrsh"), "remark", r.p("remark"),
                "flDm", r.p("flDm"), "cityDm", r.p("cityDm"), "postType", expert ? "zjzx" : r.p("postType"), "type", "0", "viewCount", 0);
        r.s.add("posts", p);
        return done("发布成功");
    }

    static JSONObject floor(Req r) {
        JSONObject o = r.s.byId("replies", r.need("replyId"));
        if (o == null) throw fail("没有查询到该回复");
        return o;
    }

    static JSONObject reply(Store s, JSONObject o) {
        JSONObject c = withAuthor(s, pick(o, "id", "parentId", "floor", "content", "imgs", "isTarget", "createDate"), o.getString("memberId"));
        if (str(o, "parentId").isEmpty()) c.remove("parentId");
        return c;
    }

    /** A reply to one of the member's posts, or aimed at the member, by someone else. */
    static boolean toMe(Store s, JSONObject r, JSONObject u) {
        Object id = u.get("id");
        if (id.equals(r.get("memberId"))) return false;
        JSONObject p = s.byId("posts", r.getString("postId"));
        return id.equals(r.get("targetId")) || str(r, "parentId").isEmpty() && p != null && id.equals(p.get("memberId"));
    }

    /** A floor on a post or page (contentId), or a sub-reply under a floor (parentId). */
    static Object replyPublish(Req r) {
        JSONObject u = r.member();
        String content = r.need("content");
        JSONObject parent = r.p("parentId").isEmpty() ? null : r.s.byId("replies", r.p("parentId"));
        if (!r.p("parentId").isEmpty() && parent == null) throw fail("没有查询到该回复");
        if (parent != null && !str(parent, "parentId").isEmpty()) parent = r.s.byId("replies", parent.getString("parentId"));
        String postId = parent != null ? parent.getString("postId") : r.need("contentId");
        if (content(r.s, postId) == null) throw fail("内容不存在");
        String target = !r.p("targetId").isEmpty() ? r.p("targetId") : parent != null ? parent.getString("memberId") : "";
        int floor = parent != null ? parent.getIntValue("floor")
                : r.s.where("replies", o -> postId.equals(o.get("postId")) && str(o, "parentId").isEmpty()).size() + 1;
        r.s.add("replies", obj("postId", postId, "parentId", parent == null ? "" : parent.get("id"), "memberId", u.get("id"),
                "targetId", target, "isTarget", r.p("isTarget").isEmpty() ? "0" : r.p("isTarget"), "content", content, "imgs", "",
                "floor", floor, "readFlag", "0"));
        return done("回复成功");
    }
}
