/*
 * Tests the cart screen opened from the shop's cart button for a logged-in user, reading totals
 * and header text from its views and quantities from the server's cart table. The tests cover
 * selecting a row, raising its quantity and checking it out into the order confirmation; deleting
 * in edit mode; the need for a selection and select-all totals; an increase refused for lack of
 * stock; and select-all after a partly failed load.
 */
package com.solteto.tianfengkezhan.shop;

import android.view.View;
import android.widget.TextView;

import com.solteto.tianfengkezhan.R;
import com.solteto.tianfengkezhan.kotlin.shop.*;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;

import static org.junit.Assert.*;

public class ShopCartTest extends ShopTestCase {

    private ShopCartActivity cart() throws Exception {
        // logIn comes first so the cart button opens the cart, not login; the wait on the header
        // means the cart's data has rendered.
        logIn("test");
        ShopMainActivity shop = Robolectric.buildActivity(ShopMainActivity.class).setup().get();
        shop.findViewById(R.id.shop_top_cart).performClick();
        ShopCartActivity cart = next(shop, ShopCartActivity.class);
        waitFor(() -> text(screen(cart), "购物车中共") != null);
        return cart;
    }

    private static View cartRow(ShopCartActivity cart, String name) {
        return row(cart.findViewById(R.id.shop_cart_recy), name);
    }

    private static String total(ShopCartActivity cart) {
        return ((TextView) cart.findViewById(R.id.shop_cart_tv_total)).getText().toString();
    }

    private static String header(ShopCartActivity cart) {
        return ((TextView) cart.findViewById(R.id.shop_cart_header_tv)).getText().toString();
    }

    private int count(String cartId) {
        return server.store.byId("cart", cartId).getIntValue("count");
    }

    // S7
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void selectChangeQuantityAndCheckOut() throws Exception {
        ShopCartActivity cart = cart();
        assertEquals("购物车中共3件商品，已选择其中 0件", header(cart));
        // With native graphics each quantity control's text must fit inside its view.
        for (int id : new int[]{R.id.btnDecrease, R.id.etAmount, R.id.btnIncrease})
            assertTrue(textFits(cartRow(cart, "通用记账凭证").findViewById(id)));
        cartRow(cart, "通用记账凭证").findViewById(R.id.item_shop_cart_cb).performClick();
        // Selecting the voucher row alone gives 50.0; after one increase the total is 75.0 and the
        // server count 3, so the unit price is 25 (2 × 25 = 50, 3 × 25 = 75).
        assertEquals("￥50.0元", total(cart));
        cartRow(cart, "通用记账凭证").findViewById(R.id.btnIncrease).performClick();
        waitFor(() -> "￥75.0元".equals(total(cart)));
        assertEquals(3, count("ct1"));
        // The item total rises from 3 to 4 and the selected count equals the row's new quantity,
        // 3.
        assertEquals("购物车中共4件商品，已选择其中 3件", header(cart));
        cart.findViewById(R.id.shop_cart_submit).performClick();
        ShopOrderRecyActivity order = next(cart, ShopOrderRecyActivity.class);
        // The confirmation receives the selected cart row ids in "id"; with one row selected that
        // is just ct1.
        assertEquals("ct1", order.getIntent().getStringExtra("id"));
        waitFor(() -> text(screen(order), "x3") != null);
        assertNotNull(text(screen(order), "通用记账凭证"));
        // The unselected row stays out of the order.
        assertNull(text(screen(order), "凭证封面"));
    }

    @Test
    public void deleteInEditModeRemovesTheSelectedItems() throws Exception {
        ShopCartActivity cart = cart();
        cart.findViewById(R.id.edit_btn2).performClick();
        // Edit mode turns the submit button into a delete button.
        assertEquals("删除", ((TextView) cart.findViewById(R.id.shop_cart_submit)).getText().toString());
        cartRow(cart, "凭证封面").findViewById(R.id.item_shop_cart_cb).performClick();
        cart.findViewById(R.id.shop_cart_submit).performClick();
        waitFor(() -> text(screen(cart), "凭证封面") == null);
        assertNull(server.store.byId("cart", "ct2"));
        // Removing ct2, of quantity 1, lowers the item total from 3 to 2 and clears the selection.
        assertEquals("购物车中共2件商品，已选择其中 0件", header(cart));
    }

    @Test
    public void checkOutNeedsASelectionAndSelectAllTotalsEverything() throws Exception {
        ShopCartActivity cart = cart();
        cart.findViewById(R.id.shop_cart_submit).performClick();
        // With nothing selected, submit only shows a toast.
        assertEquals("请选择要操作的商品", toast());
        cart.findViewById(R.id.shop_cart_cb).performClick();
        // Select all totals both rows: 88.0 = 50.0 for the voucher row plus 38.0 for the other.
        assertEquals("￥88.0元", total(cart));
        assertEquals("购物车中共3件商品，已选择其中 3件", header(cart));
    }

    @Test
    public void refusedQuantityChangeKeepsTheOldCount() throws Exception {
        ShopCartActivity cart = cart();
        // With g4's stock at 1, raising ct2 from 1 to 2 is refused, so both the server count and
        // the shown amount stay 1.
        server.store.byId("products", "g4").put("stock", 1);
        cartRow(cart, "凭证封面").findViewById(R.id.btnIncrease).performClick();
        settle();
        assertEquals(1, count("ct2"));
        assertEquals("1", ((TextView) cartRow(cart, "凭证封面").findViewById(R.id.etAmount)).getText().toString());
    }

    @Test
    public void selectAllAfterAFailedLoadKeepsTheCartOpen() throws Exception {
        logIn("test");
        server.store.byId("products", "g3").remove("shopPrice");
        // Dropping g3's price and g4's product record breaks the cart's load; the screen is built
        // directly, and select all must still keep it open with a total of 0.0.
        server.store.tables.get("products").removeIf(p -> "g4".equals(p.get("id")));
        ShopCartActivity cart = Robolectric.buildActivity(ShopCartActivity.class).setup().get();
        settle();
        cart.findViewById(R.id.shop_cart_cb).performClick();
        assertEquals("￥0.0元", total(cart));
    }
}
