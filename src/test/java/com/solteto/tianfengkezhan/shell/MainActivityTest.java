/*
 * Drives MainActivity's bottom tabs, back-key handling, first-start guide, date-based reminder and
 * topic type loading. It also covers the permission-gated entries and the intents other apps use
 * to open it. Each test calls start(), with extra pairs when an entry intent is simulated. It
 * checks selected tab views, fragment visibility by tag, dialogs, toasts and started intents.
 * Permission tests keep one order: the request is recorded, a prompt intent is consumed, then the
 * grant is passed to onRequestPermissionsResult by hand.
 */
package com.solteto.tianfengkezhan.shell;

import android.Manifest;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;

import com.alibaba.fastjson.JSONObject;
import com.jxccp.ui.view.JXInitActivity;
import com.solteto.tianfengkezhan.MainActivity;
import com.solteto.tianfengkezhan.R;
import com.solteto.tianfengkezhan.activity.LoginActivity;
import com.solteto.tianfengkezhan.activity.PostActivity;
import com.solteto.tianfengkezhan.activity.WebViewActivity;
import com.solteto.tianfengkezhan.fragment.BaoShuiFragment;
import com.solteto.tianfengkezhan.fragment.SywdJavaFragment;
import com.solteto.tianfengkezhan.kotlin.csxy.fragment.CsxyMainFragment;
import com.solteto.tianfengkezhan.kotlin.main.MyCenterFragmentV2;
import com.solteto.tianfengkezhan.qrcode.zxing.QRCodeActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import stubserver.Store;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class MainActivityTest extends ShellCase {

    private static Fragment tab(MainActivity main, String tag) {
        // Returns null when no fragment was added under the tag, which the logged-out test relies
        // on.
        return main.getSupportFragmentManager().findFragmentByTag(tag);
    }

    // H1
    @Test
    public void eachTabShowsItsFragmentAndBackGoesHomeThenAsksToExit() throws Exception {
        logIn("test");
        MainActivity main = start();
        int[] tabs = {R.id.main_menu_tv_sywd, R.id.main_menu_tv_csxy, R.id.main_menu_tv_wsbs, R.id.main_menu_tv_grzx};
        String[] tags = {MainActivity.fragmentTagSywd, MainActivity.fragmentTagCsxy, MainActivity.fragmentTagWsbs, MainActivity.fragmentTagGrzx};
        Class<?>[] types = {SywdJavaFragment.class, CsxyMainFragment.class, BaoShuiFragment.class, MyCenterFragmentV2.class};
        for (int i = 0; i < tabs.length; i++) {
            main.findViewById(tabs[i]).performClick();
            settle();
            // Each pass also checks that the home fragment stays added but hidden.
            assertTrue(types[i].isInstance(tab(main, tags[i])) && tab(main, tags[i]).isVisible());
            assertTrue(tab(main, MainActivity.fragmentTagPtsy).isHidden());
        }
        // The first back press from another tab returns home; only the second asks for exit
        // confirmation.
        main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        settle();
        assertTrue(main.findViewById(R.id.main_menu_tv_ptsy).isSelected() && tab(main, MainActivity.fragmentTagPtsy).isVisible());
        assertTrue(tab(main, MainActivity.fragmentTagGrzx).isHidden());
        main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        tap(dialog(main.getString(R.string.confirm_exit)), main.getString(R.string.confirm));
        assertTrue(main.isFinishing());
    }

    @Test
    public void loggedOutTheLoginTabsOpenLoginAndStayHome() throws Exception {
        MainActivity main = start();
        for (int id : new int[]{R.id.main_menu_tv_wsbs, R.id.main_menu_tv_grzx}) {
            main.findViewById(id).performClick();
            // Both tabs need a login, so each tap must start LoginActivity and neither tab
            // fragment may be created.
            assertEquals(LoginActivity.class.getName(), started(next()));
        }
        settle();
        assertTrue(main.findViewById(R.id.main_menu_tv_ptsy).isSelected());
        assertNull(tab(main, MainActivity.fragmentTagWsbs));
        assertNull(tab(main, MainActivity.fragmentTagGrzx));
    }

    // H2
    @Test
    public void guideTakesFourTapsOnFirstStartOnly() throws Exception {
        MainActivity main = start();
        ViewGroup root = (ViewGroup) main.findViewById(R.id.main_ry).getParent();
        // The guide is taken as the last child of main_ry's parent. Each of the four clicks must
        // find it still attached, and after the fourth it is detached.
        View guide = root.getChildAt(root.getChildCount() - 1);
        for (int i = 0; i < 4; i++) {
            assertTrue(guide.getParent() == root && guide != main.findViewById(R.id.main_ry));
            guide.performClick();
        }
        assertNull(guide.getParent());
        // A second start must add no guide, leaving main_ry as its parent's only child.
        main = start();
        assertEquals(1, ((ViewGroup) main.findViewById(R.id.main_ry).getParent()).getChildCount());
    }

    // H3
    @Test
    public void reminderShowsServersTextAndNotAgainThatDate() throws Exception {
        start();
        JSONObject msg = server.store.settings.getJSONObject("zqMsg");
        // The dialog text is the sbInfo and sbDays settings joined by a newline.
        String text = msg.getString("sbInfo") + "\n" + msg.getString("sbDays");
        waitFor(() -> dialog(text) != null);
        tap(dialog(text), "不再提醒");
        assertNull(dialog(text));
        // Choosing 不再提醒 stores today's date under date in SbAlert, and a later start must then not
        // show the dialog.
        assertEquals(Store.today(), RuntimeEnvironment.getApplication().getSharedPreferences("SbAlert", 0).getString("date", ""));
        start();
        assertNull(dialog(text));
    }

    // H4
    @Test
    public void loadsTopicTypesAtEachStartWithoutRepeats() throws Exception {
        // Two starts check that the static topicList is not filled twice. Example: with 5 stored
        // types the list must hold 6, the leading 全部 plus the five.
        start();
        start();
        waitFor(() -> MainActivity.topicList.size() > 1);
        assertEquals("全部", MainActivity.topicList.get(0).getFlmc());
        assertEquals(server.store.table("topicTypes").size() + 1, MainActivity.topicList.size());
        assertEquals(server.store.table("topicTypes").get(0).getString("flmc"), MainActivity.topicList.get(1).getFlmc());
    }

    // H6
    @Test
    public void scanAsksForTheCameraThenOpensTheScanner() throws Exception {
        MainActivity main = start();
        tap(main, "扫一扫");
        ShadowActivity.PermissionsRequest asked = shadowOf(main).getLastRequestedPermission();
        assertEquals(100, asked.requestCode);
        assertArrayEquals(new String[]{Manifest.permission.CAMERA}, asked.requestedPermissions);
        // The prompt intent must be consumed before the grant so the scanner intent comes next.
        assertEquals(PERMISSION_PROMPT, next().getAction());
        main.onRequestPermissionsResult(100, asked.requestedPermissions, GRANTED);
        assertEquals(QRCodeActivity.class.getName(), started(next()));
    }

    // H9
    @Test
    public void entryFromOtherAppSelectsTabOrOpensNewestLiveAfterLogin() throws Exception {
        // With from "he", the to value picks a tab. zbkc instead asks for a login first and, once
        // RESULT_OK returns, opens the store's first live.
        assertTrue(start("from", "he", "to", "csxy").findViewById(R.id.main_menu_tv_csxy).isSelected());
        assertTrue(start("from", "he", "to", "sywd").findViewById(R.id.main_menu_tv_sywd).isSelected());
        MainActivity main = start("from", "he", "to", "zbkc");
        Intent login = waitNext();
        assertEquals(LoginActivity.class.getName(), started(login));
        logIn("test");
        // The login result is delivered by hand after logIn so MainActivity can go on to the live
        // page.
        shadowOf(main).receiveResult(login, MainActivity.RESULT_OK, new Intent());
        Intent live = next();
        assertEquals(WebViewActivity.class.getName(), started(live));
        assertEquals("http://api.taxapp.example:8080/api/appApi/onlinetax/liveDetails/" + server.store.table("lives").get(0).getString("id"),
                live.getStringExtra("tourl"));
    }

    @Test
    public void taxEntryOpensTheQuestionScreenOrAsksToLogIn() throws Exception {
        MainActivity main = start("tax", "tax");
        // Logged out, the tax entry must show the sign-in-again dialog with a confirm button.
        assertTrue(shows(dialog(main.getString(R.string.please_signin_angin)), main.getString(R.string.confirm)));
        logIn("test");
        start("tax", "tax");
        Intent post = next();
        assertEquals(PostActivity.class.getName(), started(post));
        assertEquals("0", post.getStringExtra("cityCode"));
    }

    @Test
    public void liveEntryWithNoLiveClassSaysSo() throws Exception {
        server.store.table("lives").clear();
        start("from", "he", "to", "zbkc");
        waitFor(() -> "没有查询到直播课信息".equals(ShadowToast.getTextOfLatestToast()));
        // With no lives stored, the entry must start nothing at all, not even login.
        assertNull(next());
    }

    // H17
    @Test
    public void chatButtonAsksForStorageThenOpensTheChat() throws Exception {
        MainActivity main = start();
        // The chat button sits in the sywd tab, so that tab is opened and settled first.
        main.findViewById(R.id.main_menu_tv_sywd).performClick();
        settle();
        main.findViewById(R.id.btn_xzzxkf).performClick();
        ShadowActivity.PermissionsRequest asked = shadowOf(main).getLastRequestedPermission();
        assertArrayEquals(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, asked.requestedPermissions);
        assertEquals(PERMISSION_PROMPT, next().getAction());
        main.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, GRANTED);
        assertEquals(JXInitActivity.class.getName(), started(next()));
    }
}
