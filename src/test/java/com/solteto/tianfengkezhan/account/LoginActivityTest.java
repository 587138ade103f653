/*
 * Covers login. A successful login from the personal-centre tab returns RESULT_OK, stores the
 * member id and nickname in preferences and lets the tab be selected. A wrong password shows the
 * server's message, and an empty account or password is refused. An empty "id" preference is the
 * sign of staying logged out.
 */
package com.solteto.tianfengkezhan.account;

import android.app.Activity;

import com.solteto.tianfengkezhan.MainActivity;
import com.solteto.tianfengkezhan.R;
import com.solteto.tianfengkezhan.activity.LoginActivity;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class LoginActivityTest extends AccountTestCase {

    // A1
    @Test
    public void loginFromTheGrzxTabStoresTheProfileAndReturns() throws Exception {
        MainActivity main = open(MainActivity.class, null);
        // Clears earlier started intents so that next() yields the one the tab click starts.
        clearStarted();
        click(main, R.id.main_menu_tv_grzx);
        LoginActivity login = open(LoginActivity.class, next());
        type(login, R.id.login_et_account, "test");
        type(login, R.id.login_et_pasd, "123456");
        click(login, R.id.login_btn_submit);
        // Submitting goes through the server, so the test polls until the screen finishes instead
        // of asserting at once.
        until(login::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(login).getResultCode());
        assertEquals("u1", pref("id"));
        assertEquals("测试用户", pref("nick"));
        // After login, clicking the tab again selects it instead of starting the login screen.
        click(main, R.id.main_menu_tv_grzx);
        assertTrue(main.findViewById(R.id.main_menu_tv_grzx).isSelected());
    }

    @Test
    public void wrongPasswordShowsTheServersMessageAndStaysLoggedOut() throws Exception {
        LoginActivity login = open(LoginActivity.class, null);
        type(login, R.id.login_et_account, "test");
        type(login, R.id.login_et_pasd, "654321");
        click(login, R.id.login_btn_submit);
        until(() -> "账号或密码错误".equals(toast()));
        assertFalse(login.isFinishing());
        assertEquals("", pref("id"));
    }

    @Test
    public void emptyAccountOrPasswordIsRefused() throws Exception {
        LoginActivity login = open(LoginActivity.class, null);
        type(login, R.id.login_et_pasd, "123456");
        click(login, R.id.login_btn_submit);
        // Validation toasts are read at once, without polling, because they are shown before any
        // request is made.
        assertEquals(login.getString(R.string.login_account_empty), toast());
        type(login, R.id.login_et_account, "test");
        type(login, R.id.login_et_pasd, "");
        click(login, R.id.login_btn_submit);
        assertEquals(login.getString(R.string.login_pasd_empty), toast());
        settle();
        assertFalse(login.isFinishing());
        assertEquals("", pref("id"));
    }
}
