/*
 * Drives the shop's order-confirmation screen end to end against the test server's store. Each
 * test reaches the screen through checkOut() or the product page's buy-now button and acts on it
 * through its views and popups. It then checks both what the screen shows and the rows the server
 * holds. orders() and pay() tie the two sides together: a payment choice counts as done only once
 * the member's shop order count has grown. The payment tests then build ShopPayActivity from the
 * intent the screen started, and check its toast, its result code and the order's state.
 */
package com.solteto.tianfengkezhan.shop;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.solteto.tianfengkezhan.R;
import com.solteto.tianfengkezhan.kotlin.pay.ShopPayActivity;
import com.solteto.tianfengkezhan.kotlin.shop.*;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.List;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

public class ShopOrderConfirmTest extends ShopTestCase {

    /**
     * Shop orders of member u1 only; other members' orders and orders of another kind are left
     * out, so the count moves only with this member's checkouts.
     */
    private List<JSONObject> orders() {
        return server.store.where("orders", o -> "u1".equals(o.get("memberId")) && "shop".equals(o.get("kind")));
    }

    /**
     * Text of the TextView with this id; a view of another type fails with a ClassCastException.
     */
    private static String shown(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static void type(Activity a, int id, String text) {
        ((EditText) a.getWindow().getDecorView().findViewById(id)).setText(text);
    }

    /** Pays with the given popup entry and returns the order the server created. */
    private JSONObject pay(ShopOrderRecyActivity order, int payWith) throws Exception {
        // The count before the click is the baseline, so pay() returns only after the server has
        // gained an order.
        int before = orders().size();
        order.findViewById(R.id.shop_order_btn_pay).performClick();
        popup(payWith);
        waitFor(() -> orders().size() > before);
        // The first order the store lists is taken as the one just created.
        return orders().get(0);
    }

    // S9
    @Test
    public void confirmationShowsAddressItemsPostageAndCreatesTheOrder() throws Exception {
        // checkOut() selects the whole cart, so the screen lists both cart lines.
        ShopOrderRecyActivity order = checkOut();
        // Name and phone share one line, joined by six spaces.
        assertEquals("张三      13900000001", shown(order, R.id.shop_order_address_tv_name_phone));
        assertNotNull(text(screen(order), "通用记账凭证"));
        assertNotNull(text(screen(order), "凭证封面"));
        // Postage 10.0 plus the 88.00 subtotal gives the 98.0 total.
        assertEquals("￥10.0", shown(order, R.id.shop_tv_mailPrice));
        assertEquals("￥98.0", shown(order, R.id.shop_order_tv_totalPrice));
        assertEquals("共3件产品 小计：￥88.00", shown(order, R.id.shop_tv_shopPrice));
        // The invoice row opens a popup of invoice kinds; menu_shop_bill_pp brings up the bill_pp
        // number, name and email fields filled in next.
        order.findViewById(R.id.shop_order_rl_billInfo).performClick();
        popup(R.id.menu_shop_bill_pp);
        type(order, R.id.bill_pp_num, "91370100MA3C000009");
        type(order, R.id.bill_pp_name, "泉城公司");
        type(order, R.id.bill_pp_email, "a@b.com");
        // The remark is expected back in the order's content field.
        type(order, R.id.shop_order_remarkInfo_ed_info, "工作日送货");
        JSONObject o = pay(order, R.id.menu_shop_pay_ali);
        assertEquals("工作日送货", o.get("content"));
        // The pp form gives billType 普票 and invoice flag 1, with the company typed above.
        assertEquals("普票", o.get("billType"));
        assertEquals("1", o.getJSONObject("invoice").get("flag"));
        assertEquals("泉城公司", o.getJSONObject("invoice").get("company"));
        assertEquals("张三", o.get("name"));
        // Two items for the two cart lines, not three: the 3 on the subtotal line counts pieces.
        assertEquals(2, o.getJSONArray("items").size());
        // State 0 is unpaid, yet creating the order has already emptied u1's cart on the server.
        assertEquals("0", o.get("state"));
        assertTrue(server.store.where("cart", c -> "u1".equals(c.get("memberId"))).isEmpty());
    }

    // S10 (Alipay)
    @Test
    public void alipayEndsUnpaid() throws Exception {
        ShopOrderRecyActivity order = checkOut();
        // Choosing Alipay creates the order first; the payment itself happens on the screen
        // started next.
        JSONObject o = pay(order, R.id.menu_shop_pay_ali);
        waitFor(() -> shadowOf(order).peekNextStartedActivity() != null);
        Intent intent = shadowOf(order).getNextStartedActivity();
        // The started intent's orderInfo extra must name the new order's number.
        assertTrue(intent.getStringExtra("orderInfo").contains(o.getString("orderNum")));
        // Built from the same intent, as Android would start it; the screen is expected to finish
        // on its own, reporting failure and RESULT_CANCELED.
        ShopPayActivity pay = Robolectric.buildActivity(ShopPayActivity.class, intent).setup().get();
        waitFor(pay::isFinishing);
        assertEquals("支付失败", toast());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(pay).getResultCode());
        // Re-read from the store by id: a failed payment leaves the order at state 0.
        assertEquals("0", server.store.byId("orders", o.getString("id")).get("state"));
    }

    // S10 (WeChat)
    @Test
    public void wechatMissingLeavesTheOrderUnpaid() throws Exception {
        ShopOrderRecyActivity order = checkOut();
        // No package named com.tencent.mm is installed here, unlike the next test, so choosing
        // WeChat still creates the order but starts no pay screen and only toasts.
        JSONObject o = pay(order, R.id.menu_shop_pay_wx);
        waitFor(() -> "没有检测到微信应用".equals(toast()));
        assertNull(shadowOf(order).getNextStartedActivity());
        assertEquals("0", o.get("state"));
    }

    @Test
    public void wechatReturnIsPaidOnlyWhenTheServerHasThePayment() throws Exception {
        // Registering a package under WeChat's name com.tencent.mm, with a one-byte signature,
        // makes WeChat appear installed to the package manager.
        PackageInfo wx = new PackageInfo();
        wx.packageName = "com.tencent.mm";
        wx.signatures = new Signature[]{new Signature(new byte[]{1})};
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(wx);
        ShopOrderRecyActivity order = checkOut();
        JSONObject o = pay(order, R.id.menu_shop_pay_wx);
        waitFor(() -> shadowOf(order).peekNextStartedActivity() != null);
        Intent intent = shadowOf(order).getNextStartedActivity();
        // The controller is kept so that a second intent can be delivered to the same screen.
        ActivityController<ShopPayActivity> c = Robolectric.buildActivity(ShopPayActivity.class, intent).setup();
        // Plays the return from WeChat with wxPayState 1; with the order still at state 0, this
        // must still end in 支付失败.
        c.newIntent(new Intent().putExtra("wxPayState", 1));
        ShopPayActivity unpaid = c.get();
        waitFor(unpaid::isFinishing);
        assertEquals("支付失败", toast());
        assertEquals("0", o.get("state"));

        // Setting state 1 on o is what turns the same return into a success for the fresh screen
        // below.
        o.put("state", "1");
        // A new screen from the same intent, given the same wxPayState 1 return.
        ShopPayActivity paid = Robolectric.buildActivity(ShopPayActivity.class, intent).setup().newIntent(new Intent().putExtra("wxPayState", 1)).get();
        waitFor(paid::isFinishing);
        assertEquals("支付成功", toast());
        assertEquals(Activity.RESULT_OK, shadowOf(paid).getResultCode());
        // Hands the pay screen's RESULT_OK back to the confirmation screen, which must then close
        // with RESULT_OK itself.
        shadowOf(order).receiveResult(intent, Activity.RESULT_OK, null);
        assertTrue(order.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(order).getResultCode());
    }

    @Test
    public void payNeedsAReceiver() throws Exception {
        // With no addresses in the store, checkOut() stops waiting for a receiver name through its
        // last condition, and the empty-address row is shown instead.
        server.store.tables.get("addresses").clear();
        ShopOrderRecyActivity order = checkOut();
        assertEquals(android.view.View.VISIBLE, order.findViewById(R.id.shop_order_rl_addressnull).getVisibility());
        // Paying without a receiver only toasts.
        order.findViewById(R.id.shop_order_btn_pay).performClick();
        assertEquals("请填写收货人信息", toast());
        // The empty-address row leads to the address manager.
        order.findViewById(R.id.shop_order_rl_addressnull).performClick();
        assertEquals(com.solteto.tianfengkezhan.kotlin.shop.ShopAddressManagerActivity.class.getName(),
                shadowOf(order).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void invoiceFormsCheckTheirFields() throws Exception {
        ShopOrderRecyActivity order = checkOut();
        // Baseline for the end: neither rejected attempt may create an order.
        int before = orders().size();
        order.findViewById(R.id.shop_order_rl_billInfo).performClick();
        // gr form: a name plus an email that fails the check.
        popup(R.id.menu_shop_bill_gr);
        type(order, R.id.bill_gr_name, "张三");
        type(order, R.id.bill_gr_email, "not-a-mail");
        order.findViewById(R.id.shop_order_btn_pay).performClick();
        assertEquals("请输入正确邮箱", toast());
        order.findViewById(R.id.shop_order_rl_billInfo).performClick();
        // zp form: number and company are given but the bank field is left empty.
        popup(R.id.menu_shop_bill_zp);
        type(order, R.id.bill_zp_num, "9137");
        type(order, R.id.bill_zp_name, "泉城公司");
        order.findViewById(R.id.shop_order_btn_pay).performClick();
        assertEquals("请填写开户行", toast());
        settle();
        // Same count as before: both clicks were stopped by field checks.
        assertEquals(before, orders().size());
    }

    @Test
    public void buyNowQuantityChangeUpdatesTheServerAndTotals() throws Exception {
        logIn("test");
        // Opens product g3's page directly; its name appearing is the sign that the product has
        // loaded.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ShopDetailActivity.class).putExtra("productId", "g3");
        ShopDetailActivity detail = Robolectric.buildActivity(ShopDetailActivity.class, intent).setup().get();
        waitFor(() -> ((TextView) detail.findViewById(R.id.shop_detail_tv_name)).length() > 0);
        // Buy-now skips the cart screen and starts the confirmation screen directly.
        detail.findViewById(R.id.shop_detail_btn_shopping).performClick();
        waitFor(() -> shadowOf(detail).peekNextStartedActivity() != null);
        ShopOrderRecyActivity order = next(detail, ShopOrderRecyActivity.class);
        // One piece: 25.00 plus 10.0 postage gives 35.0.
        waitFor(() -> "￥35.0".equals(shown(order, R.id.shop_order_tv_totalPrice)));
        order.findViewById(R.id.btnIncrease).performClick();
        // After +1, 2 × 25.00 = 50.00, plus 10.0 postage gives 60.0.
        waitFor(() -> "￥60.0".equals(shown(order, R.id.shop_order_tv_totalPrice)));
        // The intent's id extra names a cart row on the server, whose count the quantity button
        // must raise to 2.
        assertEquals(2, server.store.byId("cart", order.getIntent().getStringExtra("id")).getIntValue("count"));
        assertEquals("共2件产品 小计：￥50.00", shown(order, R.id.shop_tv_shopPrice));
    }
}
