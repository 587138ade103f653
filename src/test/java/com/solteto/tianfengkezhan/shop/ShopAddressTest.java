/*
 * Drives the shop's address book from the order confirmation screen against the server store.
 * checkOut opens a confirmation, manager() opens the address manager from it and waits for the
 * seeded list, and back() passes the manager's result to the confirmation by hand with
 * receiveResult. The tests cover setting a default and deleting, adding and editing through
 * ShopAddressActivity, and the editor's field checks, asserting both on the screens and on the
 * server's addresses table.
 */
package com.solteto.tianfengkezhan.shop;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.solteto.tianfengkezhan.R;
import com.solteto.tianfengkezhan.kotlin.shop.*;

import org.junit.Test;

import java.util.List;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

public class ShopAddressTest extends ShopTestCase {

    /**
     * Only rows whose memberId is u1 count; editorChecksItsFields expects two of them before any
     * change.
     */
    private List<JSONObject> addresses() {
        return server.store.where("addresses", a -> "u1".equals(a.get("memberId")));
    }

    /**
     * Waiting for a known name makes sure the manager's load has rendered before any row is looked
     * up.
     */
    private ShopAddressManagerActivity manager(ShopOrderRecyActivity order) throws Exception {
        order.findViewById(R.id.shop_order_rl_address).performClick();
        ShopAddressManagerActivity m = next(order, ShopAddressManagerActivity.class);
        waitFor(() -> text(screen(m), "李四") != null);
        return m;
    }

    private static View addressRow(Activity m, String name) {
        return row(m.findViewById(R.id.address_manager_recy), name);
    }

    /**
     * Fills all three fields and submits, so each call either produces a validation toast or sends
     * a request.
     */
    private static ShopAddressActivity fill(ShopAddressActivity e, String name, String phone, String addr) {
        ((EditText) e.findViewById(R.id.shop_address_name)).setText(name);
        ((EditText) e.findViewById(R.id.shop_address_phone)).setText(phone);
        ((EditText) e.findViewById(R.id.shop_address_address)).setText(addr);
        e.findViewById(R.id.edit_btn).performClick();
        return e;
    }

    /** Goes back from the manager and hands its result to the confirmation. */
    private void back(ShopAddressManagerActivity m, ShopOrderRecyActivity order) {
        m.findViewById(R.id.back_btn).performClick();
        // The manager's intent is paired with its result code and no data, which is all the
        // confirmation gets to reload its address.
        shadowOf(order).receiveResult(m.getIntent(), shadowOf(m).getResultCode(), null);
    }

    // S8
    @Test
    public void defaultAndDeleteChangeTheServersAddressesAndTheConfirmation() throws Exception {
        ShopOrderRecyActivity order = checkOut();
        ShopAddressManagerActivity m = manager(order);
        // After this tap the server must hold flag "0" for ad2 and "1" for ad1.
        addressRow(m, "李四").findViewById(R.id.item_add_cb).performClick();
        waitFor(() -> "0".equals(server.store.byId("addresses", "ad2").get("flag")));
        assertEquals("1", server.store.byId("addresses", "ad1").get("flag"));
        quiet();
        addressRow(m, "张三").findViewById(R.id.item_add_del).performClick();
        // Both conditions are required so the list has re-rendered after the delete, not merely
        // dropped the row.
        waitFor(() -> text(screen(m), "张三") == null && text(screen(m), "李四") != null);
        assertEquals(1, addresses().size());
        back(m, order);
        waitFor(() -> text(screen(order), "李四") != null);
        // The confirmation then shows the one remaining address in its address view.
        assertEquals("青岛市市南区香港中路8号", ((TextView) order.findViewById(R.id.shop_order_address_tv_address)).getText().toString());
    }

    @Test
    public void addAndEditChangeTheServersAddresses() throws Exception {
        ShopOrderRecyActivity order = checkOut();
        ShopAddressManagerActivity m = manager(order);
        m.findViewById(R.id.address_manager_add).performClick();
        ShopAddressActivity add = fill(next(m, ShopAddressActivity.class), "王五", "13900000003", "济南市历下区泉城路1号");
        waitFor(() -> "添加成功".equals(toast()));
        assertEquals(Activity.RESULT_OK, shadowOf(add).getResultCode());
        // The new address is expected first among u1's rows.
        assertEquals("王五", addresses().get(0).get("name"));
        // RESULT_OK is handed back to the manager so that it reloads and lists the new entry.
        shadowOf(m).receiveResult(add.getIntent(), Activity.RESULT_OK, null);
        waitFor(() -> text(screen(m), "王五") != null);

        addressRow(m, "张三").findViewById(R.id.item_add_edit).performClick();
        ShopAddressActivity edit = next(m, ShopAddressActivity.class);
        // An editor opened from a row is prefilled with that row's values.
        assertEquals("13900000001", ((EditText) edit.findViewById(R.id.shop_address_phone)).getText().toString());
        fill(edit, "张三", "13900000001", "济南市槐荫区经十路2号");
        waitFor(() -> "修改成功".equals(toast()));
        // The edit updates the existing record ad1 rather than adding one.
        assertEquals("济南市槐荫区经十路2号", server.store.byId("addresses", "ad1").get("addr"));
        shadowOf(m).receiveResult(edit.getIntent(), Activity.RESULT_OK, null);
        back(m, order);
        waitFor(() -> text(screen(order), "经十路2号") != null);
    }

    @Test
    public void editorChecksItsFields() throws Exception {
        ShopOrderRecyActivity order = checkOut();
        ShopAddressManagerActivity m = manager(order);
        m.findViewById(R.id.address_manager_add).performClick();
        ShopAddressActivity e = next(m, ShopAddressActivity.class);
        fill(e, "", "139", "济南市历下区泉城路1号");
        assertEquals("收货人不能为空", toast());
        fill(e, "王五", "", "济南市历下区泉城路1号");
        assertEquals("联系电话不能为空", toast());
        fill(e, "王五", "139", "济南市");
        assertEquals("请输入详细地址", toast());
        settle();
        assertEquals(2, addresses().size());
        assertNull(shadowOf(e).getResultIntent());
    }
}
