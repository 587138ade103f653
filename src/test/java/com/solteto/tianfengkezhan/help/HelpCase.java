package com.solteto.tianfengkezhan.help;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import android.support.v4.content.FileProvider;

import com.solteto.tianfengkezhan.AppTestCase;
import com.solteto.tianfengkezhan.MainActivity;
import com.solteto.tianfengkezhan.widget.XListView;

import com.sun.net.httpserver.HttpServer;

import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.Map;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/** Helpers of the help-centre and tax-office tests: find and click by text, follow started screens. */
abstract class HelpCase extends AppTestCase {

    /** FileProvider keeps the roots of the first test's storage in a static cache; each test has its own storage. */
    @Before
    public void freshFileProvider() throws Exception {
        Field cache = FileProvider.class.getDeclaredField("sCache");
        cache.setAccessible(true);
        ((Map<?, ?>) cache.get(null)).clear();
    }

    /** The first text view of the tree whose text is this. */
    static TextView text(View v, String s) {
        if (v instanceof TextView && ((TextView) v).getText().toString().equals(s)) return (TextView) v;
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                TextView t = text(((ViewGroup) v).getChildAt(i), s);
                if (t != null) return t;
            }
        return null;
    }

    static View root(Activity a) {
        return a.getWindow().getDecorView();
    }

    /** Clicks the view with this text, or the nearest ancestor that listens for clicks. */
    static void click(View root, String s) {
        View v = text(root, s);
        assertNotNull(s, v);
        while (!v.hasOnClickListeners()) v = (View) v.getParent();
        v.performClick();
    }

    /** Taps a row of a list, counting past its header views. */
    static void clickRow(ListView lv, int row) {
        int p = row + lv.getHeaderViewsCount();
        lv.performItemClick(null, p, lv.getItemIdAtPosition(p));
    }

    /** Scrolls the list to its end, which asks for the next page. */
    static void loadMore(XListView lv) {
        lv.onScrollStateChanged(lv, AbsListView.OnScrollListener.SCROLL_STATE_FLING);
        lv.onScroll(lv, 0, lv.getCount(), lv.getCount());
        lv.onScrollStateChanged(lv, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
    }

    /** The screen this one started, built from the intent it started. */
    static <T extends Activity> T next(Activity from, Class<T> cls) {
        Intent i = started(from, cls.getName());
        return Robolectric.buildActivity(cls, i).setup().get();
    }

    /** The intent this screen started for this class (earlier ones are skipped). */
    static Intent started(Activity from, String cls) {
        for (Intent i; (i = shadowOf(from).getNextStartedActivity()) != null; )
            if (i.getComponent() != null && i.getComponent().getClassName().equals(cls)) return i;
        throw new AssertionError("not started: " + cls);
    }

    static ListView listOf(View v) {
        while (!(v instanceof ListView)) v = (View) v.getParent();
        return (ListView) v;
    }

    /** The number of data rows of a list, headers and footers left out. */
    static int rows(ListView lv) {
        return ((HeaderViewListAdapter) lv.getAdapter()).getWrappedAdapter().getCount();
    }

    /** The next view intent (a page or the installer) the screen started, or null. */
    static Intent viewed(Activity a) {
        for (Intent i; (i = shadowOf(a).getNextStartedActivity()) != null; )
            if (Intent.ACTION_VIEW.equals(i.getAction())) return i;
        return null;
    }

    static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    /** Stops the stand-in and answers every call with a page that is no JSON envelope, until closed. */
    AutoCloseable notJson() throws Exception {
        server.stop();
        HttpServer busy = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), 8080), 0);
        busy.createContext("/", ex -> {
            byte[] page = "<html>busy</html>".getBytes(StandardCharsets.UTF_8);
            ex.sendResponseHeaders(200, page.length);
            ex.getResponseBody().write(page);
            ex.close();
        });
        busy.start();
        return () -> busy.stop(0);
    }

    /** Like waitFor, but the clock runs on a frame each turn, for screens whose frames wait for the clock. */
    void waitFrames(Callable<Boolean> condition) throws Exception {
        waitFor(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            return condition.call();
        });
    }

    /** The home screen as the launcher starts it, with its menu loaded. */
    MainActivity home() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        waitFrames(() -> text(root(main), "帮助中心") != null);
        return main;
    }
}
