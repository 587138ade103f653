/*
 * Drives the older personal-centre screen, which is built directly instead of being reached from
 * the home tab, after a test login. The test checks that the member name appears in the window and
 * waits for the bound-companies list to load. It then taps a company row, then the favourites row
 * and then the messages row, and asserts the screen each tap starts.
 */
package com.solteto.tianfengkezhan.qa;

import android.content.Intent;
import android.widget.ListView;

import com.solteto.tianfengkezhan.R;
import com.solteto.tianfengkezhan.activity.CompanyDetailActivity;
import com.solteto.tianfengkezhan.activity.MyCenterActivity;
import com.solteto.tianfengkezhan.activity.MyCollectActivity;
import com.solteto.tianfengkezhan.activity.MyMessageActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

public class MyCenterActivityTest extends QaCase {

    // Q17
    @Test
    public void oldCentreShowsMemberAndCompaniesAndOpensRows() throws Exception {
        logIn("test");
        MyCenterActivity act = Robolectric.buildActivity(MyCenterActivity.class).setup().get();
        assertTrue(shows(act.getWindow().getDecorView(), "测试用户"));
        ListView companies = act.findViewById(R.id.listview_bdqy);
        waitFor(() -> rows(companies).contains("济南泉城财税咨询有限公司"));
        clickRow(companies, "济南泉城财税咨询有限公司");
        // The company row opens its detail with startActivityForResult, so its intent is read from
        // this activity's result queue rather than through started().
        Intent i = shadowOf(act).getNextStartedActivityForResult().intent;
        assertEquals(CompanyDetailActivity.class.getName(), i.getComponent().getClassName());
        assertEquals("co1", i.getStringExtra("companyId"));
        act.findViewById(R.id.ry_mycollect).performClick();
        assertEquals(MyCollectActivity.class.getName(), started());
        act.findViewById(R.id.ry_mymsg).performClick();
        assertEquals(MyMessageActivity.class.getName(), started());
    }
}
