/*
 * Tests the product detail screen. detail() opens it directly for a product id and waits until the
 * name shows or the screen finishes, and cart() reads u1's cart rows for one product. The tests
 * cover showing the product tapped in the shop, adding to the cart twice so one row's count rises,
 * the login redirect when logged out, and buy-now opening the order confirmation for a cart row
 * holding that product.
 */
package com.solteto.tianfengkezhan.shop;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.solteto.tianfengkezhan.R;
import com.solteto.tianfengkezhan.activity.LoginActivity;
import com.solteto.tianfengkezhan.kotlin.shop.*;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

public class ShopDetailTest extends ShopTestCase {

    private ShopDetailActivity detail(String productId) throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ShopDetailActivity.class).putExtra("productId", productId);
        ShopDetailActivity a = Robolectric.buildActivity(ShopDetailActivity.class, intent).setup().get();
        // Finishing also ends the wait, so a screen that closes instead of showing a name does not
        // keep the wait running.
        waitFor(() -> ((TextView) a.findViewById(R.id.shop_detail_tv_name)).length() > 0 || a.isFinishing());
        return a;
    }

    private List<JSONObject> cart(String productId) {
        // Rows carrying a "direct" key are excluded, so only ordinary cart additions are counted.
        return server.store.where("cart", c -> "u1".equals(c.get("memberId")) && productId.equals(c.get("productId")) && !c.containsKey("direct"));
    }

    // S4
    @Test
    public void detailShowsTheProductTappedInTheShop() throws Exception {
        ShopMainActivity shop = Robolectric.buildActivity(ShopMainActivity.class).setup().get();
        waitFor(() -> text(screen(shop), "凭证封面") != null);
        row(shop.findViewById(R.id.shop_main_recy), "凭证封面").performClick();
        ShopDetailActivity a = next(shop, ShopDetailActivity.class);
        waitFor(() -> ((TextView) a.findViewById(R.id.shop_detail_tv_name)).length() > 0);
        JSONObject p = server.store.byId("products", "g4");
        assertEquals(p.getString("productName"), ((TextView) a.findViewById(R.id.shop_detail_tv_name)).getText().toString());
        assertEquals(p.getString("content"), ((TextView) a.findViewById(R.id.shop_detail_tv_content)).getText().toString());
        // The price reads "￥" followed by Java's double formatting of shopPrice, e.g. "￥680.0" for
        // 680.
        assertEquals("￥" + p.getDouble("shopPrice"), ((TextView) a.findViewById(R.id.shop_detail_tv_price)).getText().toString());
    }

    // S5
    @Test
    public void addToCartRaisesTheServersCart() throws Exception {
        logIn("test");
        ShopDetailActivity a = detail("g1");
        a.findViewById(R.id.shop_detail_btn_addCart).performClick();
        waitFor(() -> "添加购物车成功".equals(toast()));
        assertEquals(1, cart("g1").get(0).getIntValue("count"));
        a.findViewById(R.id.shop_detail_btn_addCart).performClick();
        // The second add must raise the same row to 2 rather than add a row; get(0) reads the
        // first match.
        waitFor(() -> cart("g1").get(0).getIntValue("count") == 2);
    }

    @Test
    public void addToCartLoggedOutOpensLogin() throws Exception {
        ShopDetailActivity a = detail("g1");
        a.findViewById(R.id.shop_detail_btn_addCart).performClick();
        assertEquals(LoginActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        a.findViewById(R.id.shop_detail_btn_shopping).performClick();
        // Logged out, both add-to-cart and buy-now start LoginActivity, and after settle no cart
        // row exists for the product.
        assertEquals(LoginActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        settle();
        assertTrue(cart("g1").isEmpty());
    }

    // S6
    @Test
    public void buyNowOpensTheConfirmationForThatProduct() throws Exception {
        logIn("test");
        ShopDetailActivity a = detail("g1");
        a.findViewById(R.id.shop_detail_btn_shopping).performClick();
        // peek leaves the start in place, so next() can still consume it.
        waitFor(() -> shadowOf(a).peekNextStartedActivity() != null);
        ShopOrderRecyActivity order = next(a, ShopOrderRecyActivity.class);
        // The confirmation's "id" extra names a server cart row, which must hold g1.
        JSONObject row = server.store.byId("cart", order.getIntent().getStringExtra("id"));
        assertEquals("g1", row.get("productId"));
        waitFor(() -> text(screen(order), "免邮") != null);
        assertNotNull(text(screen(order), "财务软件标准版"));
        // With free shipping shown, the total equals the product price, 680.0.
        assertEquals("￥680.0", ((TextView) order.findViewById(R.id.shop_order_tv_totalPrice)).getText().toString());
    }
}
