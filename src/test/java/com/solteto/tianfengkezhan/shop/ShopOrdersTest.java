/*
 * Tests the member's order list, order detail, remark dialog and logistics screens against the
 * test server's store. The @Before step moves seeded orders into the paid, shipped and done
 * states, so that each tab has rows. Each test then reads what a list or dialog shows and compares
 * it with the store, or acts on a row and checks the store's change. Rows are picked by the
 * subtotal text they show. Tabs that animate while loading are stepped with pump() rather than
 * waitFor.
 */
package com.solteto.tianfengkezhan.shop;

import android.app.Dialog;
import android.os.Looper;
import android.os.SystemClock;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.solteto.tianfengkezhan.R;
import com.solteto.tianfengkezhan.kotlin.shop.*;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

public class ShopOrdersTest extends ShopTestCase {

    /** The seed's orders are unpaid or cancelled; o2 to o4 get the states that only a payment brings: paid, shipped with a trace, done. */
    @Before
    public void payOrders() {
        server.store.byId("orders", "o2").put("state", "1");
        // o3 is shipped (state 2) with SF carrier data; its trace lists the newest entry first,
        // and both stations are looked for in the detail and logistics tests.
        server.store.byId("orders", "o3").fluentPut("state", "2").put("express", JSONObject.parseObject("{\"orderName\":\"顺丰速运\",\"orderNum\":\"SF1000000001\","
                + "\"stateName\":\"运输中\",\"trace\":[{\"acceptStation\":\"快件正在派送\",\"acceptTime\":\"2024-03-04 08:00:00\"},"
                + "{\"acceptStation\":\"快件已揽收\",\"acceptTime\":\"2024-03-03 18:00:00\"}]}"));
        JSONObject done = server.store.byId("orders", "o4").fluentPut("state", "3");
        // The member's remark on o4's first item, which the remark dialog must show pre-filled.
        done.getJSONArray("items").getJSONObject(0).put("todremark", "请发到邮箱");
    }

    private ShopOrderMyActivity myOrders() throws Exception {
        logIn("test");
        ShopOrderMyActivity a = Robolectric.buildActivity(ShopOrderMyActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), ShopOrderMyActivity.class)).setup().get();
        // Tab 0 showing any state means the first list has loaded.
        waitFor(() -> !states(a, 0).isEmpty());
        return a;
    }

    /** Like waitFor, but runs the main looper one task at a time on a moving clock: the pull-to-refresh header animates. */
    private static void pump(Callable<Boolean> condition) throws Exception {
        // At most 5000 rounds of 5 ms each, so about 25 s of clock time before giving up.
        for (int i = 0; i < 5000; i++) {
            // When the looper has nothing to run, a short real sleep gives other threads time to
            // post their results.
            if (shadowOf(Looper.getMainLooper()).isIdle()) Thread.sleep(2);
            else shadowOf(Looper.getMainLooper()).runOneTask();
            SystemClock.sleep(5);
            if (condition.call()) return;
        }
        throw new AssertionError("condition not met");
    }

    private static View tab(ShopOrderMyActivity a, int i) {
        // Each tab is a fragment whose list carries the id fragment_recy_recy.
        return a.getFragments().get(i).getView().findViewById(R.id.fragment_recy_recy);
    }

    /** The order states a tab shows, top to bottom. */
    private static List<String> states(ShopOrderMyActivity a, int i) {
        List<String> l = new ArrayList<>();
        View list = tab(a, i);
        // Only rows attached to the list are seen; ShopTestCase's tall screen lets every row be
        // laid out.
        for (int r = 0; r < ((android.view.ViewGroup) list).getChildCount(); r++) {
            // Rows without a state header are skipped.
            TextView t = ((android.view.ViewGroup) list).getChildAt(r).findViewById(R.id.item_myorder_header_state);
            if (t != null) l.add(t.getText().toString());
        }
        return l;
    }

    private List<String> serverStates(String states) {
        List<String> l = new ArrayList<>();
        // Follows the store's order, so each tab is expected to list its orders in that same
        // order.
        for (JSONObject o : server.store.table("orders"))
            if ("u1".equals(o.get("memberId")) && states.contains(o.getString("state")))
                l.add(new String[]{"待付款", "待发货", "已发货", "已完成", "已取消"}[o.getIntValue("state")]);
        return l;
    }

    private ShopOrderDetailActivity detail(String id) throws Exception {
        ShopOrderDetailActivity d = Robolectric.buildActivity(ShopOrderDetailActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), ShopOrderDetailActivity.class).putExtra("id", id)).setup().get();
        // The receiver label appears once the order detail has loaded.
        waitFor(() -> text(screen(d), "收货人名称") != null);
        return d;
    }

    // S11
    @Test
    public void threeTabsListTheMembersOrdersByStateAndCancelChangesTheServer() throws Exception {
        ShopOrderMyActivity a = myOrders();
        // Tab 0 shows all five states, tab 2 states 1 to 3, and tab 1 only the unpaid ones.
        assertEquals(serverStates("01234"), states(a, 0));
        assertNotNull(text(tab(a, 0), "共2件产品 小计：￥60（含运费）"));
        ViewPager pager = a.findViewById(R.id.tp_viewPager);
        // Jumps without smooth scrolling; the list then loads while its header animates, hence
        // pump.
        pager.setCurrentItem(2, false);
        pump(() -> text(tab(a, 2), "小计：￥1280") != null);
        assertEquals(serverStates("123"), states(a, 2));
        pager.setCurrentItem(1, false);
        pump(() -> text(tab(a, 1), "小计：￥60") != null);
        assertEquals(serverStates("0"), states(a, 1));
        // The row with subtotal 60 on the unpaid tab must be o1's: cancelling it must set o1 to
        // state 4, 已取消.
        row(tab(a, 1), "小计：￥60").findViewById(R.id.item_myorder_footer_cancel).performClick();
        pump(() -> "订单取消成功".equals(toast()));
        assertEquals("4", server.store.byId("orders", "o1").get("state"));
    }

    // S12
    @Test
    public void detailShowsReceiverItemsTotalsAndTrace() throws Exception {
        ShopOrderMyActivity a = myOrders();
        // The row is chosen by its 73 subtotal; its detail must show that total and the trace
        // seeded in payOrders.
        row(tab(a, 0), "小计：￥73").findViewById(R.id.item_myorder_footer_query).performClick();
        ShopOrderDetailActivity d = next(a, ShopOrderDetailActivity.class);
        waitFor(() -> text(screen(d), "收货人名称") != null);
        // Each expected text doubles as the assertion message, naming the one that is missing.
        for (String t : new String[]{"收货人名称：张三", "凭证封面（50套）", "通用记账凭证（100本）", "总计金额：73.0", "快递公司: 顺丰速运", "快件正在派送", "快件已揽收"})
            assertNotNull(t, text(screen(d), t));
    }

    // S13
    @Test
    public void remarkIsReadAndWrittenOnTheServer() throws Exception {
        ShopOrderDetailActivity d = detail("o4");
        // 财务软件专业版 is an item of o4; its button opens the remark dialog.
        row(d.findViewById(R.id.act_recy_recy), "财务软件专业版").findViewById(R.id.item_btn_zzkt).performClick();
        waitFor(() -> ShadowDialog.getLatestDialog() != null);
        Dialog dialog = ShadowDialog.getLatestDialog();
        // remark_tv_tpremark shows a fixed note, while remark_ed_todremark holds the member's
        // remark seeded in payOrders.
        assertEquals("付款后3个工作日内发放激活码", ((TextView) dialog.findViewById(R.id.remark_tv_tpremark)).getText().toString());
        EditText mine = dialog.findViewById(R.id.remark_ed_todremark);
        assertEquals("请发到邮箱", mine.getText().toString());
        mine.setText("激活码发到 a@b.com");
        // Submitting must write the edited text back to o4's first item.
        dialog.findViewById(R.id.feedback_btn_submit).performClick();
        waitFor(() -> "提交成功".equals(toast()));
        assertEquals("激活码发到 a@b.com", server.store.byId("orders", "o4").getJSONArray("items").getJSONObject(0).get("todremark"));
    }

    // S14
    @Test
    public void logisticsScreenShowsTheTrace() throws Exception {
        // Order id, time and piece count come in as extras; the count 2 must show as 共2件商品.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ShopWlActivity.class)
                .putExtra("orderId", "o3").putExtra("time", "2024-03-03 10:00:00").putExtra("num", 2).putExtra("url", "");
        ShopWlActivity wl = Robolectric.buildActivity(ShopWlActivity.class, intent).setup().get();
        waitFor(() -> text(screen(wl), "承运公司") != null);
        for (String t : new String[]{"承运公司：顺丰速运", "运单编号：SF1000000001", "共2件商品", "快件正在派送", "快件已揽收"})
            assertNotNull(t, text(screen(wl), t));
    }
}
