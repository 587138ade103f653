/*
 * Helpers for the account tests on top of AppTestCase: starting activities through Robolectric's
 * full lifecycle, reading and clearing started intents, running the main looper 50ms of clock time
 * per step, and filling and clicking views by id or by visible text. Phone is a content provider
 * backed by an in-memory SQLite database. grzx() and user() tie tests to the "test" account in the
 * server's store.
 */
package com.solteto.tianfengkezhan.account;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.solteto.tianfengkezhan.AppTestCase;
import com.solteto.tianfengkezhan.MainActivity;
import com.solteto.tianfengkezhan.R;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/** Helpers of the account tests: open screens as the app opens them, click what the user clicks. */
abstract class AccountTestCase extends AppTestCase {

    static <T extends Activity> T open(Class<T> cls, Intent intent) {
        // setup() runs create, start, resume and visible, so views are laid out before a test
        // touches them.
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    /** The screen started last by the app; clears the others. */
    static Intent next() {
        Intent i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // Fails the test when nothing was started; the queue is then cleared, so a later call sees
        // only screens started after this one.
        assertNotNull("no screen started", i);
        clearStarted();
        return i;
    }

    static void clearStarted() {
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
    }

    /** Runs the main looper with its clock, so that layout passes and posted work run. */
    static void idle() {
        // idleFor moves the looper clock on by 50ms, so posts delayed within that window also run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
    }

    void until(Callable<Boolean> c) throws Exception {
        // The condition is checked after each clock-advancing idle, inside waitFor's polling loop
        // and its time limit.
        waitFor(() -> {
            idle();
            return c.call();
        });
    }

    static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    static void type(Activity a, int id, String text) {
        ((TextView) a.findViewById(id)).setText(text);
    }

    static void click(Activity a, int id) {
        // Idling afterwards lets the click's posted work and any new layout run before the test
        // checks state.
        a.findViewById(id).performClick();
        idle();
    }

    /** Clicks the shown row or button with this text. */
    static void click(Activity a, String text) {
        // Idles first so a just-changed screen is laid out and its rows exist before the search.
        idle();
        View v = find(a.getWindow().getDecorView(), text);
        assertNotNull(text, v);
        while (!v.isClickable() && v.getParent() instanceof View) v = (View) v.getParent();
        v.performClick();
        idle();
    }

    static View find(View v, String text) {
        if (v.getVisibility() != View.VISIBLE) return null;
        // Exact match, searched depth-first with hidden subtrees skipped; the first match in child
        // order wins.
        if (v instanceof TextView && ((TextView) v).getText().toString().equals(text)) return v;
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View f = find(((ViewGroup) v).getChildAt(i), text);
                if (f != null) return f;
            }
        return null;
    }

    /** The shown views of this class in the tree, in order. */
    static <T extends View> List<T> all(View v, Class<T> cls) {
        List<T> found = new ArrayList<>();
        // A matching view is not searched further, so matches nested inside it are left out.
        if (cls.isInstance(v)) found.add(cls.cast(v));
        else if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) found.addAll(all(((ViewGroup) v).getChildAt(i), cls));
        return found;
    }

    static WebView webView(Activity a) {
        // Throws IndexOutOfBoundsException when the screen holds no WebView.
        return all(a.getWindow().getDecorView(), WebView.class).get(0);
    }

    /** The phone's own stores (messages, pictures): one in-memory table per last path segment of the uri. */
    public static class Phone extends ContentProvider {
        /**
         * Static and replaced on each onCreate, so it holds the tables of the latest provider
         * instance.
         */
        static SQLiteDatabase db;

        @Override
        public boolean onCreate() {
            // A null path makes an in-memory database that exists only while open.
            db = SQLiteDatabase.create(null);
            db.execSQL("create table inbox (_id integer primary key, address text, body text, read int, date int)");
            db.execSQL("create table media (_id integer primary key, _data text, date_modified int)");
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
            // The uri's last segment names the table, so a uri ending in /media reads the media
            // table; selection and args pass straight through, grouping is unused.
            return db.query(uri.getLastPathSegment(), projection, selection, args, null, null, sort);
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            // Writes are not supported: insert returns null, and delete and update report 0 rows.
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

    /** The app from the start, logged in as test, on its grzx tab. */
    MainActivity grzx() {
        logIn("test");
        MainActivity main = open(MainActivity.class, null);
        // Opens the grzx tab by clicking its menu view, then drops screens started so far so
        // next() sees only what the test starts.
        click(main, R.id.main_menu_tv_grzx);
        clearStarted();
        return main;
    }

    JSONObject user() {
        return server.store.user("test");
    }

    static String pref(String key) {
        // Reads the "user_Share" preferences; a missing key gives "".
        return RuntimeEnvironment.getApplication().getSharedPreferences("user_Share", 0).getString(key, "");
    }
}
