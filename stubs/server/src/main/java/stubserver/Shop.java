// Stand-in for the app's server: shop, cart, addresses, orders, membership and payment notices (never paid by itself).
package stubserver;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Map;

class Shop extends Api {
    /** Order states: 0 unpaid, 1 paid, 2 shipped, 3 done, 4 cancelled. Only a test (or a real payment) changes 0 to 1. */
    static final List<String> STATES = Arrays.asList("待付款", "待发货", "已发货", "已完成", "已取消");

    static void register(Map<String, Route> m) {
        m.put("/shop/advertList", r -> ok(Content.banners(r, "shop")));
        m.put("/shop/getShopAllType", r -> ok(r.s.table("productTypes")));
        m.put("/shop/getShopTypeList", r -> page(r, map(r.s.where("products", o -> r.need("type").equals("List")
                || r.p("type").equals(o.getString("typeKey"))), Shop::item)));
        m.put("/shop/List", r -> page(r, map(r.s.where("products", o -> eq(r.p("ishot"), o, "isHot") && eq(r.p("categoryId"), o, "categoryId")), Shop::item)));
        m.put("/shop/finance/List", r -> page(r, map(r.s.where("products", o -> "finance".equals(o.getString("categoryId"))), Shop::item)));
        m.put("/shop/detail", r -> ok(pick(product(r, r.need("productId")), "id", "productName", "headImg", "imgs", "headContent",
                "content", "shopPrice", "stock", "details", "isHot", "categoryId", "imgAttr")));

        m.put("/shop/CartSum", r -> ok(String.valueOf(cart(r, r.member()).size())));
        m.put("/shop/purcha", r -> ok(map(cart(r, r.member()), o -> cartRow(r.s, o))));
        m.put("/shop/addCart", r -> {
            JSONObject u = r.member(), p = product(r, r.need("productId"));
            JSONObject row = r.s.first("cart", o -> u.get("id").equals(o.get("memberId")) && p.get("id").equals(o.get("productId")) && !o.containsKey("direct"));
            int n = r.i("count", 1) + (row == null ? 0 : row.getIntValue("count"));
            if (n > p.getIntValue("stock")) throw fail("库存不足");
            if (row == null) r.s.add("cart", obj("memberId", u.get("id"), "productId", p.get("id"), "count", n));
            else row.put("count", n);
            return done("添加购物车成功");
        });
        m.put("/shop/directBuy", r -> {
            JSONObject u = r.member(), p = product(r, r.need("productId"));
            if (p.getIntValue("stock") < 1) throw fail("库存不足");
            JSONObject row = r.s.add("cart", obj("memberId", u.get("id"), "productId", p.get("id"), "count", 1, "direct", "1"));
            return ok(new JSONArray(Arrays.asList(cartRow(r.s, row))));
        });
        m.put("/shop/updCartCount", r -> {
            JSONObject row = r.s.byId("cart", r.need("id"));
            if (row == null) throw fail("没有查询到购物车商品");
            int n = r.i("count", 0);
            if (n < 1 || n > product(r, row.getString("productId")).getIntValue("stock")) throw fail(n < 1 ? "数量不正确" : "库存不足");
            row.put("count", n);
            return done("修改成功");
        });
        m.put("/shop/delCart", r -> {
            int n = 0;
            for (String id : r.need("id").split(",")) n += r.s.remove("cart", id.trim()) ? 1 : 0;
            if (n == 0) throw fail("没有查询到购物车商品");
            return done("删除成功");
        });

        m.put("/shop/selAddr", r -> {
            List<JSONObject> l = addresses(r);
            if (!r.p("type").equals("default")) return ok(l);
            JSONObject d = l.stream().filter(o -> "0".equals(o.get("flag"))).findFirst().orElse(l.isEmpty() ? new JSONObject() : l.get(0));
            return ok(d);
        });
        m.put("/shop/defaultAddr", r -> {
            JSONObject a = address(r);
            addresses(r).forEach(o -> o.put("flag", o == a ? "0" : "1"));
            return done("设置成功");
        });
        m.put("/shop/delAddr", r -> {
            JSONObject a = address(r);
            r.s.table("addresses").remove(a);
            List<JSONObject> l = addresses(r);
            if ("0".equals(a.get("flag")) && !l.isEmpty()) l.get(0).put("flag", "0");
            return done("删除成功");
        });
        m.put("/shop/addAddr", r -> {
            JSONObject u = r.member();
            JSONObject a = obj("memberId", u.get("id"), "name", r.need("name"), "phone", r.need("phone"), "addr", r.need("addr"),
                    "flag", addresses(r).isEmpty() ? "0" : "1");
            r.s.add("addresses", a);
            return done("添加成功");
        });
        m.put("/shop/editAddr", r -> {
            address(r).fluentPut("name", r.need("name")).fluentPut("phone", r.need("phone")).put("addr", r.need("addr"));
            return done("修改成功");
        });

        m.put("/shop/getPostage", r -> {
            double sum = 0;
            for (Object o : JSON.parseArray(r.need("data"))) sum += ((JSONObject) o).getDoubleValue("price") * ((JSONObject) o).getIntValue("count");
            return ok(String.valueOf(postage(r.s, sum)));
        });
        m.put("/shop/createOrders", Shop::createOrder);
        m.put("/shop/perMall", r -> ok(obj("orderList", orders(r, "01234"))));
        m.put("/shop/perObliga", r -> ok(orders(r, "0")));
        m.put("/shop/perPured", r -> ok(orders(r, "123")));
        m.put("/shop/delOrder", r -> {
            JSONObject o = r.s.first("orders", x -> r.need("orderNum").equals(x.get("orderNum")));
            if (o == null) throw fail("没有查询到该订单");
            if (!"0".equals(o.get("state"))) throw fail("该订单不能取消");
            o.put("state", "4");
            return done("订单取消成功");
        });
        put(m, r -> ok(detail(order(r))), "/shop/selOrderDetails");
        m.put("/shop/getAllRemark", r -> {
            JSONObject[] oi = orderItem(r);
            return ok(obj("tpremark", str(oi[1], "tpremark"), "todremark", str(oi[1], "todremark"), "state", remarkState(oi[0])));
        });
        m.put("/shop/setRemark", r -> {
            JSONObject[] oi = orderItem(r);
            if (!"2".equals(remarkState(oi[0]))) throw fail("订单付款后才能填写");
            oi[1].put("todremark", r.need("remark"));
            return done("提交成功");
        });

        m.put("/onlinetax/memPay", r -> {
            JSONObject u = r.member(), f = r.s.first("vipOffers", o -> r.need("strategyId").equals(o.get("strategyId")));
            if (f == null) throw fail("没有该会员活动");
            if ("1".equals(f.get("once")) && r.s.first("orders", o -> u.get("id").equals(o.get("memberId"))
                    && f.get("strategyId").equals(o.get("refId")) && in("123", o)) != null) throw fail("此活动只可参与一次！");
            return ok(pick(f, "num", "price"));
        });
        m.put("/shop/onlinetax/order", r -> {
            JSONObject f = r.s.first("vipOffers", o -> r.need("num").equals(o.get("num")));
            if (f == null) throw fail("没有该会员活动");
            JSONObject u = r.s.user(r.p("memberId"));
            return pay(r, newOrder(r, "vip", u == null ? "" : u.getString("id"), f.getString("strategyId"), f));
        });
        m.put("/shop/grade/order", r -> {
            JSONObject u = r.member(), g = r.s.byId("grades", r.need("gradeId"));
            if (g == null) throw fail("没有该等级");
            return pay(r, newOrder(r, "grade", u.getString("id"), g.getString("id"), obj("title", "升级" + g.get("name"), "price", g.get("price"))));
        });
        m.put("/onlinetax/getVIPMember", r -> {
            JSONObject u = r.member();
            if (!Members.vip(u)) throw fail("您还不是会员");
            return ok(obj("startTime", u.get("vipStart"), "endTime", u.get("vipEnd")));
        });
        m.put("/onlinetax/isVIPMember", r -> ok(Members.vip(r.member()) ? "1" : "0"));
        m.put("/shop/notify_url", r -> {
            JSONObject o = r.s.first("orders", x -> r.need("orderNum").equals(x.get("orderNum")));
            if (o == null) throw fail("没有查询到该订单");
            if (!in("123", o)) throw fail("订单未支付");
            if (str(o, "memberId").isEmpty()) o.put("memberId", r.p("memberId"));
            grant(r.s, o);
            return done("支付成功");
        });
    }

    static JSONObject product(Req r, String id) {
        JSONObject p = r.s.byId("products", id);
        if (p == null) throw fail("没有查询到商品信息");
        return p;
    }

    static JSONObject item(JSONObject p) {
        return pick(p, "id", "createDate", "productName", "headImg", "headContent", "marketPrice", "shopPrice", "stock");
    }

    static List<JSONObject> cart(Req r, JSONObject u) {
        return r.s.where("cart", o -> u.get("id").equals(o.get("memberId")) && !o.containsKey("direct"));
    }

    static JSONObject cartRow(Store s, JSONObject c) {
        JSONObject p = s.byId("products", c.getString("productId"));
        double price = p.getDoubleValue("shopPrice");
        return obj("id", c.get("id"), "productId", p.get("id"), "memberId", c.get("memberId"), "productName", p.get("productName"),
                "headImg", p.get("headImg"), "price", price, "count", c.getIntValue("count"), "subtotal", price * c.getIntValue("count"),
                "categoryId", p.get("categoryId"), "stock", p.get("stock"));
    }

    static List<JSONObject> addresses(Req r) {
        Object id = r.member().get("id");
        return r.s.where("addresses", o -> id.equals(o.get("memberId")));
    }

    static JSONObject address(Req r) {
        JSONObject a = r.s.byId("addresses", r.need("id"));
        if (a == null || !r.member().get("id").equals(a.get("memberId"))) throw fail("没有查询到该地址");
        return a;
    }

    static double postage(Store s, double sum) {
        JSONObject rule = s.settings.getJSONObject("postage");
        return sum == 0 || sum >= rule.getDoubleValue("freeOver") ? 0.0 : rule.getDoubleValue("fee");
    }

    static Object createOrder(Req r) throws Exception {
        JSONObject u = r.member();
        String name = r.need("name"), addr = r.need("addr"), phone = r.need("phone");
        List<JSONObject> items = new ArrayList<>();
        double sum = 0;
        for (String id : r.need("cartItemIds").split(",")) {
            JSONObject c = r.s.byId("cart", id.trim());
            if (c == null || !u.get("id").equals(c.get("memberId"))) throw fail("购物车商品不存在");
            JSONObject p = product(r, c.getString("productId"));
            if (c.getIntValue("count") > p.getIntValue("stock")) throw fail(p.get("productName") + "库存不足");
            items.add(obj("oid", r.s.id("i"), "productId", p.get("id"), "productName", p.get("productName"), "price", p.getDoubleValue("shopPrice"),
                    "count", c.getIntValue("count"), "img", p.get("headImg"), "type", str(p, "type"), "tpremark", str(p, "tpremark"), "todremark", ""));
            sum += p.getDoubleValue("shopPrice") * c.getIntValue("count");
        }
        JSONObject inv = obj("flag", "");
        if ("1".equals(r.p("setBill"))) {
            inv = pick(new JSONObject(new java.util.HashMap<String, Object>(r.p)), "flag", "company", "email", "tax_no", "bank", "bank_account", "company_addr", "kp_phone", "kp_addr");
            r.need("company");
        }
        JSONObject o = newOrder(r, "shop", u.getString("id"), "", null);
        o.fluentPut("items", items).fluentPut("mailTotal", postage(r.s, sum)).fluentPut("name", name).fluentPut("addr", addr).fluentPut("phone", phone)
                .fluentPut("content", r.p("content")).fluentPut("setBill", r.p("setBill").isEmpty() ? "0" : r.p("setBill"))
                .fluentPut("billType", r.p("billType")).put("invoice", inv);
        for (String id : r.p("cartItemIds").split(",")) r.s.remove("cart", id.trim());
        return pay(r, o);
    }

    /** A new unpaid order; for membership and grade orders the one item is the offer. */
    static JSONObject newOrder(Req r, String kind, String memberId, String ref, JSONObject offer) {
        String num = new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()) + r.s.id("");
        JSONObject o = obj("orderNum", num, "memberId", memberId, "kind", kind, "refId", ref, "state", "0",
                "appPay", r.p("appPay").isEmpty() ? "0" : r.p("appPay"), "mailTotal", 0.0, "invoice", obj("flag", ""));
        if (offer != null) o.put("items", new JSONArray(Arrays.asList(obj("oid", r.s.id("i"), "productName", offer.get("title"),
                "price", offer.getDoubleValue("price"), "count", 1, "img", "", "type", ""))));
        return r.s.add("orders", o);
    }

    /** The pay string the cashier takes: Alipay's order info, or WeChat's prepay fields as an object. */
    static JSONObject pay(Req r, JSONObject o) throws Exception {
        // The Alipay string below carries sign_type=RSA2 but no sign parameter, unlike a real
        // Alipay app-pay order string, where the merchant's server signs the other parameters with
        // its RSA2 key. The WeChat fields likewise have an empty sign and a prepay_id built from
        // the order number, whereas WeChat Pay issues the prepay_id from its own unified order
        // call and signs its reply.
        String total = String.format("%.2f", total(o)), num = o.getString("orderNum");
        if ("1".equals(o.get("appPay"))) {
            JSONObject wx = r.s.settings.getJSONObject("wx");
            return ok(obj("order_num", num, "appid", wx.get("appid"), "mch_id", wx.get("mch_id"), "prepay_id", "wx" + num,
                    "nonce_str", md5(num).substring(0, 16), "sign", "", "result_code", "SUCCESS", "return_code", "SUCCESS",
                    "return_msg", "OK", "trade_type", "APP"));
        }
        String biz = obj("out_trade_no", num, "total_amount", total, "subject", "订单" + num, "product_code", "QUICK_MSECURITY_PAY").toJSONString();
        return ok("app_id=" + r.s.settings.getString("aliAppId") + "&biz_content=" + URLEncoder.encode(biz, "UTF-8")
                + "&charset=utf-8&method=alipay.trade.app.pay&sign_type=RSA2&timestamp=" + URLEncoder.encode(Store.now(), "UTF-8") + "&version=1.0");
    }

    static double total(JSONObject o) {
        double t = o.getDoubleValue("mailTotal");
        for (Object i : items(o)) t += ((JSONObject) i).getDoubleValue("price") * ((JSONObject) i).getIntValue("count");
        return t;
    }

    static JSONArray items(JSONObject o) {
        return o.getJSONArray("items") == null ? new JSONArray() : o.getJSONArray("items");
    }

    static int count(JSONObject o) {
        return items(o).stream().mapToInt(i -> ((JSONObject) i).getIntValue("count")).sum();
    }

    static String state(JSONObject o) {
        return STATES.get(Integer.parseInt(o.getString("state")));
    }

    static List<JSONObject> orders(Req r, String states) {
        Object id = r.member().get("id");
        return map(r.s.where("orders", o -> id.equals(o.get("memberId")) && "shop".equals(o.get("kind")) && in(states, o)),
                o -> obj("id", o.get("id"), "orderNum", o.get("orderNum"), "createDate", o.get("createDate"), "stateString", state(o),
                        "count", count(o), "total", total(o), "mailTotal", o.getDoubleValue("mailTotal"), "showCancel", "0".equals(o.get("state")),
                        "orderList", map(items(o), i -> pick((JSONObject) i, "productName", "price", "count", "img"))));
    }

    static boolean in(String states, JSONObject o) {
        return !str(o, "state").isEmpty() && states.contains(str(o, "state"));
    }

    static JSONObject order(Req r) {
        JSONObject o = r.s.byId("orders", r.need("id"));
        if (o == null) throw fail("没有查询到该订单");
        return o;
    }

    static JSONObject detail(JSONObject o) {
        JSONObject ex = o.getJSONObject("express") == null ? new JSONObject() : o.getJSONObject("express");
        return obj("orederDetails", obj("stateString", state(o), "createDate", o.get("createDate"), "name", o.get("name"), "addr", o.get("addr"),
                        "phone", o.get("phone"), "setBillString", "1".equals(o.get("setBill")) ? str(o, "billType") : "不开发票",
                        "count", count(o), "mailTotal", o.getDoubleValue("mailTotal"), "total", total(o)),
                "invoice", o.get("invoice"), "orederList", map(items(o), i -> pick((JSONObject) i, "oid", "productName", "price", "count", "img", "type")),
                "orderName", str(ex, "orderName"), "orderNum", str(ex, "orderNum"), "stateName", ex.isEmpty() ? state(o) : str(ex, "stateName"),
                "traceDetailList", ex.getJSONArray("trace") == null ? new JSONArray() : ex.getJSONArray("trace"));
    }

    /** The order and its item with this oid. */
    static JSONObject[] orderItem(Req r) {
        String oid = r.need("id");
        for (JSONObject o : r.s.table("orders"))
            for (Object i : items(o)) if (oid.equals(((JSONObject) i).get("oid"))) return new JSONObject[]{o, (JSONObject) i};
        throw fail("没有查询到该商品");
    }

    /** The customer's remark can be written ("2") once the order is paid and not cancelled. */
    static String remarkState(JSONObject o) {
        return in("123", o) ? "2" : "1";
    }

    /** What a paid membership or grade order gives its member, once. */
    static void grant(Store s, JSONObject o) {
        JSONObject u = s.user(str(o, "memberId"));
        if (u == null || "1".equals(o.get("granted"))) return;
        if ("vip".equals(o.get("kind"))) {
            JSONObject f = s.first("vipOffers", x -> x.get("strategyId").equals(o.get("refId")));
            LocalDate from = Members.vip(u) ? LocalDate.parse(u.getString("vipEnd")) : LocalDate.now();
            if (!Members.vip(u)) u.put("vipStart", LocalDate.now().toString());
            u.put("vipEnd", from.plusDays(f == null ? 365 : f.getIntValue("days")).toString());
        } else if ("grade".equals(o.get("kind"))) {
            JSONObject g = s.byId("grades", o.getString("refId"));
            u.fluentPut("grade", g.get("name")).put("level", g.get("level"));
        }
        o.put("granted", "1");
    }
}
