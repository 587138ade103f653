package com.solteto.tianfengkezhan;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.loopj.android.http.AsyncHttpClient;
import com.solteto.tianfengkezhan.baseclass.BaseApplication;
import com.solteto.tianfengkezhan.data.UserData;
import com.solteto.tianfengkezhan.manager.HttpManager;
import com.solteto.tianfengkezhan.picture.Bimp;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSystemClock;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.concurrent.Callable;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import stubserver.StubServer;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/** Base of the app's tests: the server stand-in runs on 127.0.0.1:8080 for each test. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestCase {

    protected StubServer server;

    @Before
    public void startServer() throws Exception {
        httpManager().set(null, null);
        MainActivity.topicList.clear();
        Bimp.tempSelectBitmap.clear();
        Bimp.tempSelectBitmap2.clear();
        server = StubServer.start();
    }

    /**
     * The app's HttpManager is a static singleton: its loopj client would keep this test's calls running and its
     * keep-alive connections pooled into the next test. Its calls finish here, their answers run on the main looper,
     * then the client is dropped, so the next test starts a fresh one.
     */
    @After
    public void stopServer() throws Exception {
        quiet();
        AsyncHttpClient client = client();
        if (client != null) {
            ThreadPoolExecutor pool = (ThreadPoolExecutor) client.getThreadPool();
            client.cancelAllRequests(true);
            pool.shutdownNow();
            pool.awaitTermination(5, TimeUnit.SECONDS);
            client.getHttpClient().getConnectionManager().shutdown();
            httpManager().set(null, null);
        }
        server.stop();
    }

    /** Runs the main looper until the calls of the app's client have all been answered (at most ~5 s). */
    protected void quiet() throws Exception {
        ShadowLooper main = shadowOf(Looper.getMainLooper());
        for (int i = 0, still = 0; i < 500 && still < 3; i++) {
            // a bounded run with the clock moving: a pull-to-refresh animation reposts itself until its time is up
            for (int t = 0; t < 500 && !main.isIdle(); t++) main.runOneTask();
            ShadowSystemClock.advanceBy(Duration.ofMillis(10));
            AsyncHttpClient client = client();
            ThreadPoolExecutor pool = client == null ? null : (ThreadPoolExecutor) client.getThreadPool();
            still = pool == null || pool.getActiveCount() == 0 && pool.getQueue().isEmpty() ? still + 1 : 0;
            Thread.sleep(10);
        }
    }

    private static AsyncHttpClient client() throws Exception {
        Object manager = httpManager().get(null);
        if (manager == null) return null;
        Field f = HttpManager.class.getDeclaredField("client");
        f.setAccessible(true);
        return (AsyncHttpClient) f.get(manager);
    }

    private static Field httpManager() throws Exception {
        Field f = HttpManager.class.getDeclaredField("manager");
        f.setAccessible(true);
        return f;
    }

    /** Runs the main looper until the condition holds: the server's answers arrive from loopj's threads. */
    protected void waitFor(Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 600; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (Boolean.TRUE.equals(condition.call())) return;
            Thread.sleep(25);
        }
        fail("condition not met in 15 s");
    }

    /** Lets pending calls finish and the main looper run them out. */
    protected void settle() throws Exception {
        for (int i = 0; i < 20; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(25);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Logs the seed's member in the way LoginActivity stores a login. */
    protected void logIn(String account) {
        UserData user = JSON.parseObject(server.store.user(account).toJSONString(), UserData.class);
        BaseApplication.getInstance().saveUserInfo(user, "123456");
        BaseApplication.getInstance().setUserData(user);
    }

    /** True when the view's text fits between its top and bottom padding, so it is not cut (needs native graphics' font metrics). */
    protected static boolean textFits(TextView view) {
        return view.getLayout().getHeight() <= view.getHeight() - view.getCompoundPaddingTop() - view.getCompoundPaddingBottom();
    }

    /** True when a shown view of the tree has this text. */
    protected static boolean shows(View view, String text) {
        if (view == null || view.getVisibility() != View.VISIBLE) return false;
        if (view instanceof TextView && ((TextView) view).getText().toString().contains(text)) return true;
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) if (shows(group.getChildAt(i), text)) return true;
        }
        return false;
    }
}
