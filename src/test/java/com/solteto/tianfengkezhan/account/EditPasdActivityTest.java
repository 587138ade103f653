/*
 * Tests the password screen opened from PersonInfoActivity: change() fills the old, new and
 * confirm fields and presses confirm, and each test checks the toast, the progress dialog, the
 * saved preference and the server's stored password.
 */
package com.solteto.tianfengkezhan.account;

import android.app.Activity;
import android.app.Dialog;

import com.solteto.tianfengkezhan.R;
import com.solteto.tianfengkezhan.activity.EditPasdActivity;
import com.solteto.tianfengkezhan.activity.LoginActivity;
import com.solteto.tianfengkezhan.activity.PersonInfoActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

public class EditPasdActivityTest extends AccountTestCase {

    /**
     * Uses pasdScreen, so openFromPersonInfo must run first.
     */
    private EditPasdActivity change(String old, String pasd, String confirm) {
        type(pasdScreen, R.id.edit_one, old);
        type(pasdScreen, R.id.edit_two, pasd);
        type(pasdScreen, R.id.edit_thr, confirm);
        click(pasdScreen, R.id.btn_confirm);
        return pasdScreen;
    }

    private EditPasdActivity pasdScreen;

    private void openFromPersonInfo() {
        logIn("test");
        PersonInfoActivity p = open(PersonInfoActivity.class, null);
        clearStarted();
        click(p, R.id.ry_edit_pasd);
        // Opened from the intent the row click started, as the app would open it.
        pasdScreen = open(EditPasdActivity.class, next());
    }

    private static boolean progressShown() {
        // True while the latest dialog is still showing, so false means the progress dialog was
        // dismissed.
        Dialog d = ShadowDialog.getLatestDialog();
        return d != null && d.isShowing();
    }

    // A7
    @Test
    public void passwordChangesWithTheRightOldOneAndTheNewOneLogsIn() throws Exception {
        openFromPersonInfo();
        EditPasdActivity e = change("123456", "654321", "654321");
        until(e::isFinishing);
        assertEquals("密码修改成功", toast());
        assertFalse(progressShown());
        // The new password is saved locally under "pasd", and a fresh login with it must then
        // succeed.
        assertEquals("654321", pref("pasd"));
        LoginActivity login = open(LoginActivity.class, null);
        type(login, R.id.login_et_account, "test");
        type(login, R.id.login_et_pasd, "654321");
        click(login, R.id.login_btn_submit);
        until(login::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(login).getResultCode());
    }

    @Test
    public void wrongOldPasswordShortOrUnmatchedNewOnesKeepThePassword() throws Exception {
        openFromPersonInfo();
        // These toasts are read straight after each click with no waiting: a 5-character password,
        // a mismatched confirmation, then an empty old password.
        change("123456", "65432", "65432");
        assertEquals(pasdScreen.getString(R.string.pasd_length_min), toast());
        change("123456", "654321", "654322");
        assertEquals("两次新密码不一致，请重新输入", toast());
        change("", "654321", "654321");
        assertEquals(pasdScreen.getString(R.string.pasd_old), toast());
        EditPasdActivity e = change("111111", "654321", "654321");
        // Only this case waits, for the server's answer to the wrong old password.
        until(() -> "原密码错误".equals(toast()));
        assertFalse(progressShown());
        assertFalse(e.isFinishing());
        // The server's stored password must still be the original.
        assertEquals("123456", server.store.user("test").getString("password"));
    }
}
