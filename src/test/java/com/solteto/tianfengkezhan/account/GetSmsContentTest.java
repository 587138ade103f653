/*
 * Checks that the SMS observer, once told the inbox changed, writes a verification code into the
 * given field. It reads three inbox rows served by a test provider under the "sms" authority.
 */
package com.solteto.tianfengkezhan.account;

import android.Manifest;
import android.os.Handler;
import android.os.Looper;
import android.widget.EditText;

import com.solteto.tianfengkezhan.activity.FeedbackActivity;
import com.solteto.tianfengkezhan.util.GetSmsContent;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

public class GetSmsContentTest extends AccountTestCase {

    // A16
    @Test
    public void codeOfTheNewestMatchingMessageFillsTheField() {
        Robolectric.setupContentProvider(Phone.class, "sms");
        // The expected 654321 comes from the row dated 2, not from the older row with 123456. The
        // row dated 3 is the newest but comes from another sender and is expected to be skipped.
        Phone.db.execSQL("insert into inbox (address, body, read, date) values (?, ?, ?, ?), (?, ?, ?, ?), (?, ?, ?, ?)",
                new Object[]{"1069", "您的验证码为 123456，5分钟内有效", 1, 1, "1069", "验证码 654321，请勿泄露", 0, 2, "10086", "话费余额 88，请查收", 0, 3});
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_SMS);
        FeedbackActivity screen = open(FeedbackActivity.class, null);
        EditText code = new EditText(screen);
        // onChange is called directly rather than waiting for a provider notification, so the
        // field can be checked at once.
        new GetSmsContent(screen, new Handler(Looper.getMainLooper()), code).onChange(false);
        assertEquals("654321", code.getText().toString());
    }
}
