/*
 * Exercises the personal-center tab of the main screen under Robolectric, against the fake server
 * store inherited from ShellCase. openMyCenter clicks the bottom menu entry and fetches the
 * fragment by its tag, and the tests then read that fragment's data list directly or search its
 * views for text. The first test must seed a server-side nickname and a stored unread count before
 * the activity is built, then checks badges, the greeting, the activity each row starts, logout
 * and the later redirect to login. The second test removes the logged-in user's server record and
 * expects a re-login dialog.
 */
package com.solteto.tianfengkezhan.shell;

import android.view.View;

import com.solteto.tianfengkezhan.MainActivity;
import com.solteto.tianfengkezhan.R;
import com.solteto.tianfengkezhan.activity.LoginActivity;
import com.solteto.tianfengkezhan.kotlin.main.MyCenterFragmentV2;
import com.solteto.tianfengkezhan.manager.SharePreferenceManager;
import com.solteto.tianfengkezhan.util.Tools;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@Config(qualifiers = "h1200dp")
public class MyCenterTest extends ShellCase {

    /**
     * The lookup by tag comes after settle(), so it runs once the click's queued work is done;
     * before that the cast could return null.
     */
    private MyCenterFragmentV2 openMyCenter(MainActivity main) throws Exception {
        main.findViewById(R.id.main_menu_tv_grzx).performClick();
        settle();
        return (MyCenterFragmentV2) main.getSupportFragmentManager().findFragmentByTag(MainActivity.fragmentTagGrzx);
    }

    // H18
    @Test
    public void showsServersProfileAndBadgesOpensEachRowAndLogsOut() throws Exception {
        logIn("test");
        // The nickname is changed on the server after logIn, so the greeting checked later can
        // only come from the server's profile answer.
        server.store.user("test").put("nick", "新昵称");
        // commit() writes synchronously before the activity is built, so the count is in place
        // when the center reads it; the test expects it as the first row's count, 2.
        RuntimeEnvironment.getApplication().getSharedPreferences("unreadMsgNum", 0).edit().putInt("unreadNotificationMsgNum", 2).commit();
        ActivityController<MainActivity> app = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = app.get();
        MyCenterFragmentV2 center = openMyCenter(main);
        // Row index 2 reaches 1 asynchronously; the synchronous check on row 0 only runs after
        // this wait.
        waitFor(() -> center.getDataList().get(2).getCount() == 1);
        assertEquals(2, center.getDataList().get(0).getCount());
        assertEquals(View.VISIBLE, main.findViewById(R.id.center_msg_iv).getVisibility());
        // The greeting is checked only after a pause and resume cycle and a settle, so the
        // assertion covers what the fragment shows after resuming.
        app.pause().resume();
        settle();
        assertTrue(shows(center.getView(), "欢迎您：新昵称"));
        // Each pair is a row's label and the simple name of the activity it should start; the
        // match is on the suffix after a dot, so the package is not pinned.
        String[][] rows = {{"我的消息", "MyMessageActivity"}, {"我的提问", "MyPostActivity"}, {"我的回复", "MyReplyActivity"},
                {"我的订单", "ShopOrderMyActivity"}, {"我的收藏", "MyCollectActivity"}, {"我的会员", "WebViewActivity"},
                {"个人信息", "PersonInfoActivity"}, {"设置", "SettingActivity"}};
        for (String[] row : rows) {
            tap(center.getView(), row[0]);
            // next() consumes one started intent per tap, so every row must start exactly one
            // activity; a row that starts none gives started(null) == null and the check throws.
            assertTrue(row[0], started(next()).endsWith("." + row[1]));
        }
        tap(center.getView(), "退出登录");
        // Logout passes through a confirmation dialog found by its message text, and the confirm
        // label is tapped inside it.
        tap(dialog(main.getString(R.string.confirm_exit)), main.getString(R.string.confirm));
        // Login state in preferences is checked at once, the screen only after settle().
        assertFalse(Tools.isLogin(new SharePreferenceManager(main)));
        settle();
        assertTrue(shows(center.getView(), "点击登录"));
        tap(center.getView(), "我的收藏");
        assertEquals(LoginActivity.class.getName(), started(next()));
    }

    @Test
    public void unknownMemberIsAskedToLogInAgain() throws Exception {
        logIn("test");
        // The local login stays while the server's users table loses the record, so the server no
        // longer knows this member.
        server.store.table("users").remove(server.store.user("test"));
        // start() returns only after the home page's menus have filled.
        MainActivity main = start();
        openMyCenter(main);
        waitFor(() -> dialog(main.getString(R.string.please_signin_angin)) != null);
    }
}
