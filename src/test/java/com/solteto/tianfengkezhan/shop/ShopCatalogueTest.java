/*
 * Tests the shop's catalogue screens reached from the home page's second menu pager. fromHomeMenu
 * pages through it to find an entry by title and follows it, names() reads the visible group
 * headers and product names, products() derives the expected names from the server's products
 * table, and badge() captures the cart badge by drawing. Each list test waits for the end-of-list
 * text before comparing, so paging has finished. The tests cover the main shop's groups, banner
 * and badge, the finance and voucher catalogues, finance paging, and a logged-out user's taps.
 */
package com.solteto.tianfengkezhan.shop;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.solteto.tianfengkezhan.MainActivity;
import com.solteto.tianfengkezhan.R;
import com.solteto.tianfengkezhan.kotlin.shop.*;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

public class ShopCatalogueTest extends ShopTestCase {

    /** Clicks the home page's menu entry with this title and returns what it started. */
    private <T extends Activity> T fromHomeMenu(String title, Class<T> cls) throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ViewPager pager = main.findViewById(R.id.sy_vp_menu_two);
        waitFor(() -> pager.getAdapter() != null && pager.getAdapter().getCount() > 0);
        for (int i = 0; i < pager.getAdapter().getCount(); i++) {
            // Each page is selected without animation and the looper idled so its views exist
            // before the search.
            pager.setCurrentItem(i, false);
            shadowOf(main.getMainLooper()).idle();
            TextView t = text(pager, title);
            // Only an exact match of the title counts.
            if (t != null && t.getText().toString().equals(title)) {
                ((View) t.getParent()).performClick();
                return next(main, cls);
            }
        }
        throw new AssertionError("no menu " + title);
    }

    /** The group titles (in brackets) and product names the list shows, in order. */
    private static List<String> names(Activity shop) {
        RecyclerView list = shop.findViewById(R.id.shop_main_recy);
        List<String> l = new ArrayList<>();
        // Only children currently laid out are read, so the expected items must all be on screen.
        for (int i = 0; i < list.getChildCount(); i++) {
            View v = list.getChildAt(i);
            TextView group = v.findViewById(R.id.item_shop_main_group_tv), name = v.findViewById(R.id.item_shop_main_item_tv_name);
            // A child with a group header view is recorded in brackets; otherwise its product
            // name, if any, is recorded.
            if (group != null) l.add("[" + group.getText() + "]");
            else if (name != null) l.add(name.getText().toString());
        }
        return l;
    }

    /** The text the cart button's badge shows: what drawing the button, its overlay with it, writes. */
    private static String badge(Activity shop) {
        StringBuilder shown = new StringBuilder();
        View cart = shop.findViewById(R.id.shop_top_cart);
        // The bitmap is at least 1×1 because createBitmap throws on a zero size; the Canvas
        // subclass records only strings passed to drawText(String, float, float, Paint), not the
        // other overloads.
        cart.draw(new Canvas(Bitmap.createBitmap(Math.max(1, cart.getWidth()), Math.max(1, cart.getHeight()), Bitmap.Config.ARGB_8888)) {
            @Override
            public void drawText(String text, float x, float y, Paint paint) {
                shown.append(text);
            }
        });
        return shown.toString();
    }

    private List<String> products(String... where) {
        List<String> l = new ArrayList<>();
        for (JSONObject p : server.store.table("products"))
            if (where.length == 0 || where[1].equals(p.getString(where[0]))) l.add(p.getString("productName"));
        return l;
    }

    // S1
    @Test
    public void shopShowsBannerCategoriesAllProductsAndCartCount() throws Exception {
        logIn("test");
        ShopMainActivity shop = fromHomeMenu("商城", ShopMainActivity.class);
        waitFor(() -> text(screen(shop), "没有更多数据了") != null);
        List<String> want = new ArrayList<>();
        want.add("[财务软件]");
        want.addAll(products("typeKey", "t1"));
        want.add("[记账凭证]");
        want.addAll(products("typeKey", "t2"));
        want.add("[全部商品]");
        // The all-products group lists every product, in table order, after the two category
        // groups.
        want.addAll(products());
        assertEquals(want, names(shop));
        assertNotNull(text(screen(shop), "￥680.0"));
        assertNotNull(screen(shop).findViewById(R.id.include_banner));
        quiet();
        // The badge equals the number of u1's cart rows, not the sum of their quantities.
        assertEquals(String.valueOf(server.store.where("cart", c -> "u1".equals(c.get("memberId"))).size()), badge(shop));
    }

    // S2
    @Test
    public void financeCatalogueListsFinanceProducts() throws Exception {
        ShopMainCwrjActivity shop = fromHomeMenu("财务软件", ShopMainCwrjActivity.class);
        waitFor(() -> text(screen(shop), "没有更多数据了") != null);
        assertEquals(products("categoryId", "finance"), names(shop));
        assertNull(screen(shop).findViewById(R.id.include_banner));
    }

    // S3
    @Test
    public void voucherCatalogueListsHotVouchers() throws Exception {
        logIn("test");
        ShopMainJzpzActivity shop = fromHomeMenu("记账凭证", ShopMainJzpzActivity.class);
        waitFor(() -> text(screen(shop), "没有更多数据了") != null);
        List<String> want = products("categoryId", "0b5075812e5548bf86e2fbb7120fde65");
        // The expected voucher list is that category minus one named product, which the catalogue
        // must leave out.
        want.remove("凭证装订线");
        assertEquals(want, names(shop));
        quiet();
        assertEquals("2", badge(shop));
    }

    @Test
    public void financeCatalogueLoadsTheNextPageAtTheEnd() throws Exception {
        // Ten more finance products make the list longer, and every one must appear once the end
        // text shows.
        for (int i = 0; i < 10; i++)
            server.store.table("products").add(new JSONObject().fluentPut("id", "f" + i).fluentPut("productName", "软件" + i)
                    .fluentPut("shopPrice", 1.0).fluentPut("stock", 1).fluentPut("categoryId", "finance"));
        ShopMainCwrjActivity shop = Robolectric.buildActivity(ShopMainCwrjActivity.class).setup().get();
        waitFor(() -> text(screen(shop), "没有更多数据了") != null);
        assertEquals(products("categoryId", "finance"), names(shop));
    }

    @Test
    public void itemOpensDetailAndCartAsksLoggedOutUserToLogIn() throws Exception {
        ShopMainActivity shop = Robolectric.buildActivity(ShopMainActivity.class).setup().get();
        waitFor(() -> text(screen(shop), "没有更多数据了") != null);
        quiet();
        // Logged out, no badge text is drawn.
        assertEquals("", badge(shop));
        RecyclerView list = shop.findViewById(R.id.shop_main_recy);
        row(list, "全部商品").performClick();
        // Tapping a group header starts nothing.
        assertNull(shadowOf(shop).getNextStartedActivity());
        row(list, "通用记账凭证").performClick();
        // A product row starts the detail with its id in "productId".
        assertEquals("g3", shadowOf(shop).getNextStartedActivity().getStringExtra("productId"));
        shop.findViewById(R.id.shop_top_cart).performClick();
        assertEquals(com.solteto.tianfengkezhan.activity.LoginActivity.class.getName(),
                shadowOf(shop).getNextStartedActivity().getComponent().getClassName());
    }
}
