/*
 * Checks the membership screen for a user without membership, for a current member, and for a user
 * who is not logged in. open() starts VipActivity through its companion starter from a plain
 * activity, builds it from the started intent, and waits for its list to get an adapter. The
 * purchase test chooses a pay method in the popup, lets the cashier activity end without payment,
 * and then reads server.store to see what the server recorded.
 */
package com.solteto.tianfengkezhan.college;

import android.app.Activity;
import android.content.Intent;

import com.solteto.tianfengkezhan.R;
import com.solteto.tianfengkezhan.activity.LoginActivity;
import com.solteto.tianfengkezhan.kotlin.csxy.activity.VipActivity;
import com.solteto.tianfengkezhan.kotlin.pay.ShopPayActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class VipActivityTest extends CollegeCase {

    private VipActivity open() throws Exception {
        // A plain activity is enough as the caller, because only the intent it is asked to start
        // is used.
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        VipActivity.Companion.startVipActivity(caller);
        Intent intent = next(caller);
        assertEquals(VipActivity.class.getName(), intent.getComponent().getClassName());
        VipActivity vip = Robolectric.buildActivity(VipActivity.class, intent).setup().get();
        // An adapter on the list means the screen's membership data has been loaded.
        until(() -> vip.getRecy().getAdapter() != null);
        return vip;
    }

    // C6
    @Test
    public void nonMemberSeesTheOfferAndBuyingEndsUnpaid() throws Exception {
        logIn("test");
        VipActivity vip = open();
        // A user with no membership gets the renewal offer, not the membership term.
        assertTrue(shows(vip.getLlNoVip(), "您即将续费"));
        assertFalse(shows(vip.getRecy(), "会员时效"));
        assertEquals("提交并支付", vip.getBtnPay().getText().toString());
        vip.getBtnPay().performClick();
        // The pay button opens a popup of pay methods before any order is shown.
        until(() -> vip.getPopPay() != null);
        // The option tapped is the one with id menu_shop_pay_ali.
        vip.getPopPay().getContentView().findViewById(R.id.menu_shop_pay_ali).performClick();
        until(() -> shadowOf(vip).peekNextStartedActivity() != null);
        Intent pay = next(vip);
        assertEquals(ShopPayActivity.class.getName(), pay.getComponent().getClassName());
        // The order info passed to the cashier names the app payment trade method.
        assertTrue(pay.getStringExtra("orderInfo").contains("alipay.trade.app.pay"));

        ActivityController<ShopPayActivity> cashier = Robolectric.buildActivity(ShopPayActivity.class, pay).setup();
        // The cashier closes by itself with a cancelled result, because nothing completes the
        // payment.
        until(() -> cashier.get().isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(cashier.get()).getResultCode());
        // The order stays in state 0 and the user gets no membership end date.
        assertEquals("0", server.store.first("orders", o -> "vip".equals(o.get("kind"))).getString("state"));
        assertEquals("", server.store.user("u1").getString("vipEnd"));
    }

    @Test
    public void memberSeesTheTermTheServerKeeps() throws Exception {
        // Giving this user a start and an end date makes the server report a current membership.
        server.store.user("13800000000").fluentPut("vipStart", "2024-01-01").put("vipEnd", "2099-12-31");
        logIn("13800000000");
        VipActivity vip = open();
        assertTrue(shows(vip.getLlVip(), "2024-01-01"));
        assertTrue(shows(vip.getLlVip(), "2099-12-31"));
        assertFalse(shows(vip.getRecy(), "您即将续费"));
        // A member gets the renew label instead of the submit-and-pay label.
        assertEquals("立即续费会员", vip.getBtnPay().getText().toString());
    }

    @Test
    public void thePageAsksForLoginFirst() {
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        VipActivity.Companion.startVipActivity(caller);
        // Without a login, the starter opens the login screen instead of VipActivity.
        assertEquals(LoginActivity.class.getName(), next(caller).getComponent().getClassName());
    }
}
