/*
 * Tests the special post screens. PostActivityV3 handles password recovery and three-certificates
 * and is opened by its menu text on home. PostActivityV4Fztw is the auxiliary question, started
 * through its static starter. PostActivityV4Zjzx is the expert question, open to VIP members only.
 * Published posts are read back with newest(), which takes the table's first row, and photo urls
 * are checked against the fake server's files with stored(). The expert tests log in through the
 * real login screen so that the member's postAuthority is written to preferences before the home
 * screen's expert entry is tapped.
 */
package com.solteto.tianfengkezhan.qa;

import android.widget.CheckBox;
import android.widget.EditText;

import com.alibaba.fastjson.JSONObject;
import com.solteto.tianfengkezhan.MainActivity;
import com.solteto.tianfengkezhan.R;
import com.solteto.tianfengkezhan.activity.LoginActivity;
import com.solteto.tianfengkezhan.activity.PostActivityV3;
import com.solteto.tianfengkezhan.activity.PostActivityV4Fztw;
import com.solteto.tianfengkezhan.activity.PostActivityV4Zjzx;
import com.solteto.tianfengkezhan.manager.SharePreferenceManager;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.*;

/** The special post screens: password recovery / three certificates, auxiliary question, expert question. */
public class PostScreensTest extends QaCase {

    private JSONObject newest() {
        return server.store.table("posts").get(0);
    }

    private void stored(String url, String prefix) {
        assertTrue(url, url.startsWith(prefix));
        // The prefix ends in a slash and file keys begin with one, so the cut is one character
        // short. With the 26-character prefix, substring(25) turns the prefix followed by x.jpg
        // into /x.jpg.
        assertTrue(server.store.files.containsKey(url.substring(prefix.length() - 1)));
    }

    /** Logs in through the login screen, which keeps the member's postAuthority. */
    private void logInByScreen(String account) throws Exception {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.login_et_account)).setText(account);
        ((EditText) login.findViewById(R.id.login_et_pasd)).setText("123456");
        login.findViewById(R.id.login_btn_submit).performClick();
        // waitFor polls until the login screen finishes, which marks the login as complete.
        waitFor(login::isFinishing);
    }

    private static String pref(String key) {
        // An unset key reads as the empty string.
        return new SharePreferenceManager(RuntimeEnvironment.getApplication()).getString(key, "");
    }

    // Q2
    @Test
    public void passwordRecoveryQuestionIsPublished() throws Exception {
        logIn("test");
        MainActivity main = home();
        click(main.getWindow().getDecorView(), "密码找回");
        PostActivityV3 post = next(PostActivityV3.class);
        ((EditText) post.findViewById(R.id.post_content)).setText("忘记了电子税务局密码");
        ((EditText) post.findViewById(R.id.et_nsrsbh)).setText("91370100MA3C000001");
        PostActivityTest.pick(post, PostActivityTest.addCell(post), photo("c.jpg"));
        post.findViewById(R.id.sc_btn_post).performClick();
        waitFor(() -> toast().contains("发布成功"));
        JSONObject p = newest();
        // The title is set by the screen rather than typed; postType 1 and the taxpayer id stored
        // as nsrsh come with the password-recovery entry.
        assertEquals("密码找回相关问题", p.getString("title"));
        assertEquals("忘记了电子税务局密码", p.getString("content"));
        assertEquals("1", p.getString("postType"));
        assertEquals("91370100MA3C000001", p.getString("nsrsh"));
        stored(p.getString("imgs"), "http://oss-bucket.example/");
    }

    @Test
    public void taxpayerIdIsRequired() throws Exception {
        logIn("test");
        click(home().getWindow().getDecorView(), "三证合一");
        PostActivityV3 post = next(PostActivityV3.class);
        ((EditText) post.findViewById(R.id.post_content)).setText("三证合一怎么办");
        post.findViewById(R.id.sc_btn_post).performClick();
        settle();
        // Without a taxpayer id nothing is posted, so the table stays at four rows.
        assertEquals("请输入纳税人识别号", toast());
        assertEquals(4, server.store.table("posts").size());
    }

    @Test
    public void menuPostLoggedOutOpensLogin() throws Exception {
        click(home().getWindow().getDecorView(), "密码找回");
        // These menu entries start the login screen directly when logged out, with no prompt
        // dialog in between.
        assertEquals(LoginActivity.class.getName(), started());
    }

    // Q3
    @Test
    public void auxiliaryQuestionIsPublishedHidden() throws Exception {
        logIn("test");
        // The static starter takes the home activity, a postType of 0 and an image url, and starts
        // the screen for next() to build.
        PostActivityV4Fztw.startPostActivity(home(), "0", "http://media.app.example:8080/img/fz.png");
        PostActivityV4Fztw post = next(PostActivityV4Fztw.class);
        ((EditText) post.findViewById(R.id.post_title)).setText("辅助问题标题");
        ((EditText) post.findViewById(R.id.post_content)).setText("辅助问题正文");
        ((CheckBox) post.findViewById(R.id.check_is_hide)).setChecked(true);
        post.findViewById(R.id.sc_btn_post).performClick();
        waitFor(() -> toast().contains("发布成功"));
        JSONObject p = newest();
        assertEquals("辅助问题标题", p.getString("title"));
        assertEquals("0", p.getString("postType"));
        // The checked hide box must be stored as publicFlag 1.
        assertEquals("1", p.getString("publicFlag"));
    }

    // Q4
    @Test
    public void vipMemberAsksExpertWithBothPhotos() throws Exception {
        // Gives this member a VIP start and end before logging in, so the login screen writes
        // postAuthority 1.
        server.store.user("13800000000").fluentPut("vipStart", "2024-01-01").put("vipEnd", "2099-12-31");
        logInByScreen("13800000000");
        assertEquals("1", pref("postAuthority"));
        click(home().getWindow().getDecorView(), "专家咨询");
        PostActivityV4Zjzx post = next(PostActivityV4Zjzx.class);
        ((EditText) post.findViewById(R.id.post_title)).setText("股权转让个税");
        ((EditText) post.findViewById(R.id.post_content)).setText("如何计算？");
        PostActivityTest.pick(post, PostActivityTest.addCell(post), photo("d.jpg"));
        PostActivityTest.pick(post, post.findViewById(R.id.sc_btn), photo("e.jpg"));
        post.findViewById(R.id.sc_btn_post).performClick();
        waitFor(() -> toast().contains("发布成功"));
        JSONObject p = newest();
        assertEquals("股权转让个税", p.getString("title"));
        assertEquals("zjzx", p.getString("postType"));
        stored(p.getString("imgs"), "http://image-bucket.example/");
        stored(p.getString("privateImgs"), "http://image-bucket.example/");
    }

    @Test
    public void nonVipMemberGetsVipDialog() throws Exception {
        logInByScreen("test");
        assertEquals("0", pref("postAuthority"));
        click(home().getWindow().getDecorView(), "专家咨询");
        assertTrue(dialogShows("该功能仅对会员开放"));
        // The dialog is the only response; no activity may be started.
        assertNull(started());
    }
}
