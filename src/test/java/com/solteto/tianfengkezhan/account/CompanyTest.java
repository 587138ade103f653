/*
 * Tests binding, editing and viewing a company for the "test" member. Each test drives the screens
 * by typing and clicking, waits on the main looper until a screen finishes or a toast appears,
 * then checks the StubServer store and the views. The counts asserted show the member starting
 * with one bound company, co1.
 */
package com.solteto.tianfengkezhan.account;

import android.content.Intent;
import android.widget.ListView;

import com.solteto.tianfengkezhan.R;
import com.solteto.tianfengkezhan.activity.AddCompanyActivity;
import com.solteto.tianfengkezhan.activity.CompanyDetailActivity;
import com.solteto.tianfengkezhan.activity.MyCenterActivity;
import com.solteto.tianfengkezhan.activity.PersonInfoActivity;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

/** AddCompanyActivity and CompanyDetailActivity. */
public class CompanyTest extends AccountTestCase {

    private int bound() {
        // Counts stored company records whose memberId is u1.
        return server.store.where("companies", c -> "u1".equals(c.get("memberId"))).size();
    }

    // A5
    @Test
    public void bindingACompanyAddsItOnTheServerAndToThePersonInfo() throws Exception {
        logIn("test");
        PersonInfoActivity p = open(PersonInfoActivity.class, null);
        clearStarted();
        click(p, R.id.tv_add_company);
        // AddCompanyActivity is opened from the intent PersonInfoActivity started, so it gets the
        // same extras.
        Intent add = next();
        AddCompanyActivity a = open(AddCompanyActivity.class, add);
        type(a, R.id.edit_company_name, "青岛海岸商贸有限公司");
        type(a, R.id.edit_company_taxnum, "91370200MA3C000002");
        type(a, R.id.edit_company_pwd, "123456");
        click(a, R.id.btn_confirm);
        // The save goes to the server on loopj's threads; until polls until the answer has
        // finished the screen.
        until(a::isFinishing);
        assertEquals(2, bound());
        // The result is handed back to PersonInfoActivity by hand, paired with the intent that
        // started the add screen, so its bound-company list reloads.
        shadowOf(p).receiveResult(add, shadowOf(a).getResultCode(), shadowOf(a).getResultIntent());
        until(() -> shows(p.findViewById(R.id.ly_bdqy), "青岛海岸商贸有限公司"));
    }

    @Test
    public void editingABoundCompanyChangesItOnTheServer() throws Exception {
        logIn("test");
        // type 1 opens the screen in edit mode with co1's fields prefilled, which the next
        // assertion checks.
        Intent edit = new Intent().putExtra("type", 1).putExtra("companyId", "co1")
                .putExtra("companyName", "济南泉城财税咨询有限公司").putExtra("companyTaxNum", "91370100MA3C000001");
        AddCompanyActivity a = open(AddCompanyActivity.class, edit);
        assertEquals("91370100MA3C000001", text(a, R.id.edit_company_taxnum));
        type(a, R.id.edit_company_taxnum, "91370200MA3C000002");
        type(a, R.id.edit_company_pwd, "123456");
        click(a, R.id.btn_confirm);
        until(a::isFinishing);
        assertEquals("青岛海岸商贸有限公司", server.store.byId("companies", "co1").get("company"));
        assertEquals("91370200MA3C000002", shadowOf(a).getResultIntent().getStringExtra("companyTaxNum"));
    }

    @Test
    public void missingOrTooLongTaxNumberAndAWrongPasswordAreRefused() throws Exception {
        logIn("test");
        AddCompanyActivity a = open(AddCompanyActivity.class, new Intent().putExtra("type", 0));
        type(a, R.id.edit_company_pwd, "123456");
        click(a, R.id.btn_confirm);
        // Name and tax number are both empty here, and the toast asks for the tax number.
        assertEquals(a.getString(R.string.hint_company_taxnum), toast());
        type(a, R.id.edit_company_name, "某公司");
        // 31 characters, one over the limit of 30 that the message is formatted with.
        type(a, R.id.edit_company_taxnum, "1234567890123456789012345678901");
        click(a, R.id.btn_confirm);
        assertEquals(a.getString(R.string.company_taxnum_length, 30), toast());
        type(a, R.id.edit_company_taxnum, "91370200MA3C000002");
        type(a, R.id.edit_company_pwd, "000000");
        click(a, R.id.btn_confirm);
        // The wrong password is refused only by the server, so the test waits for its toast, then
        // checks the screen stayed open and no company was added.
        until(() -> a.getString(R.string.function_developing).equals(toast()));
        assertFalse(a.isFinishing());
        assertEquals(1, bound());
    }

    // A6
    @Test
    public void companyRowOfTheOldCentreOpensItsDetails() throws Exception {
        logIn("test");
        // co1's type is set on the server before the screen loads; the old centre's list must then
        // show this one company.
        server.store.byId("companies", "co1").put("type", "2");
        MyCenterActivity m = open(MyCenterActivity.class, null);
        ListView list = m.findViewById(R.id.listview_bdqy);
        until(() -> list.getAdapter().getCount() == 1);
        clearStarted();
        // Clicks the first row, whose intent next() then picks up for the detail screen.
        shadowOf(list).performItemClick(0);
        CompanyDetailActivity d = open(CompanyDetailActivity.class, next());
        assertEquals("济南泉城财税咨询有限公司", text(d, R.id.tv_company_name));
        assertEquals("91370100MA3C000001", text(d, R.id.tv_company_taxnum));
        assertEquals("济南市市中区", text(d, R.id.tv_company_dq));
        assertEquals("小规模纳税人", text(d, R.id.tv_company_lx));
    }
}
