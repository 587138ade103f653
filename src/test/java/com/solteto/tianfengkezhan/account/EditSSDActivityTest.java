/*
 * Walks the region editor reached from the profile screen. After logging in as "test", it opens
 * the editor, moves the city spinner and then the county spinner to their second entries, and
 * confirms. It then checks the new region on the server user record and in stored preferences:
 * code 370203, city 青岛市 and county 市北区.
 */
package com.solteto.tianfengkezhan.account;

import android.widget.Spinner;

import com.solteto.tianfengkezhan.R;
import com.solteto.tianfengkezhan.activity.EditSSDActivity;
import com.solteto.tianfengkezhan.activity.PersonInfoActivity;

import org.junit.Test;

import static org.junit.Assert.assertEquals;

public class EditSSDActivityTest extends AccountTestCase {

    // A8
    @Test
    public void chosenRegionIsSavedOnTheServerAndShown() throws Exception {
        logIn("test");
        PersonInfoActivity p = open(PersonInfoActivity.class, null);
        clearStarted();
        click(p, R.id.ry_edit_ssd);
        EditSSDActivity s = open(EditSSDActivity.class, next());
        assertEquals("济南市", text(s, R.id.register_spinner_region));
        Spinner city = s.findViewById(R.id.qrregister_spinner_region), county = s.findViewById(R.id.qrregister_spinner_county);
        // Waiting for the first city's county list, which has more than two entries, before
        // changing city lets the later wait for exactly two entries detect the reload that the
        // city change causes.
        until(() -> county.getAdapter() != null && county.getAdapter().getCount() > 2);
        quiet();
        city.setSelection(1);
        until(() -> county.getAdapter() != null && county.getAdapter().getCount() == 2);
        settle();
        county.setSelection(1);
        until(() -> county.getSelectedItemPosition() == 1);
        click(s, R.id.btn_confirm);
        until(s::isFinishing);
        assertEquals("370203", user().getString("xzqhDm"));
        assertEquals("青岛市", pref("sjxzqhMc"));
        assertEquals("市北区", pref("xzqhMc"));
    }
}
