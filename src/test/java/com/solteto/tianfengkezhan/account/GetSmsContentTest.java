package com.solteto.tianfengkezhan.account;

import android.Manifest;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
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

    /** The phone's message store, with the inbox of the test. */
    public static class SmsProvider extends ContentProvider {
        private SQLiteDatabase db;

        @Override
        public boolean onCreate() {
            db = SQLiteDatabase.create(null);
            db.execSQL("create table inbox (_id integer primary key, address text, body text, read int, date int)");
            db.execSQL("insert into inbox (address, body, read, date) values ('1069', '您的验证码为 123456，5分钟内有效', 1, 1), "
                    + "('1069', '验证码 654321，请勿泄露', 0, 2), ('10086', '话费余额 88，请查收', 0, 3)");
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
            return db.query("inbox", projection, selection, args, null, null, sort);
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    // A16
    @Test
    public void codeOfTheNewestMatchingMessageFillsTheField() {
        Robolectric.setupContentProvider(SmsProvider.class, "sms");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.SEND_SMS);
        FeedbackActivity screen = open(FeedbackActivity.class, null);
        EditText code = new EditText(screen);
        new GetSmsContent(screen, new Handler(Looper.getMainLooper()), code).onChange(false);
        assertEquals("654321", code.getText().toString());
    }
}
