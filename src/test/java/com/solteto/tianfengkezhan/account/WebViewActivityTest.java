/*
 * Drives the web page screen from both sides. Intents open it with the page address, and page()
 * calls the bridge object's methods through reflection as the page script would. When the screen
 * hands data back to the page through a javascript: URL, pageSends replays the request the page
 * would make to the test server. The tests cover the login token in the address, login from the
 * page, comments and replies with their limits, the more panel, images, toast, dialling, applying,
 * VIP and grade payments, and the FAQ month picker. openPage must run before any helper that reads
 * w or web.
 */
package com.solteto.tianfengkezhan.account;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.NumberPicker;
import android.widget.PopupWindow;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.solteto.tianfengkezhan.MainActivity;
import com.solteto.tianfengkezhan.R;
import com.solteto.tianfengkezhan.activity.DragImageActivity;
import com.solteto.tianfengkezhan.activity.LoginActivity;
import com.solteto.tianfengkezhan.activity.ReportActivity;
import com.solteto.tianfengkezhan.activity.WebViewActivity;
import com.solteto.tianfengkezhan.kotlin.pay.ShopPayActivity;
import com.solteto.tianfengkezhan.util.Tools;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowResolveInfo;

import java.lang.reflect.Method;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Arrays;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** WebViewActivity and its tfkznative bridge, called as the page calls it. */
public class WebViewActivityTest extends AccountTestCase {
    /**
     * Base path of the test server's app API; page addresses and the callback paths that pageSends
     * calls are built on it.
     */
    private static final String API = "http://api.service.example:8080/tfkz/appApi/";
    /**
     * A notice page and a post page, with content ids n2 and p1.
     */
    private static final String N2 = API + "notice/details/n2", P1 = API + "post/details/p1";
    /**
     * The initData payload is written with single quotes; initPage fills shareUrl and turns every
     * single quote into a double quote. The callback fields name the server paths used later, and
     * all four is* flags are "1".
     */
    private static final String INIT = "{'shareContent':'内容','shareUrl':'%s','publishMemberNick':'税务小王','replySubjectCallBack':'reply/publish',"
            + "'replySomeOneCallBack':'replyTo','collectCallBack':'store/add','reportCallBack':'report/add','isReply':'1','isShare':'1','isCollect':'1','isReport':'1'}";

    /**
     * Set by openPage; each test works on the screen it opened last.
     */
    private WebViewActivity w;
    private WebView web;

    private String loaded() {
        return shadowOf(web).getLastLoadedUrl();
    }

    private void openPage(String url) {
        openPage(new Intent().putExtra("tourl", url));
    }

    private void openPage(Intent intent) {
        w = open(WebViewActivity.class, intent);
        web = webView(w);
    }

    /** Calls the bridge method as the page does: window.tfkznative.name(args). */
    private void page(String name, String... args) throws Exception {
        // The bridge is looked up under the name "tfkznative". Its methods take only strings, so
        // the signature is built from one String type per argument.
        Object js = shadowOf(web).getJavascriptInterface("tfkznative");
        Class<?>[] types = new Class<?>[args.length];
        Arrays.fill(types, String.class);
        Method m = js.getClass().getMethod(name, types);
        m.setAccessible(true);
        m.invoke(js, (Object[]) args);
        idle();
    }

    private void initPage(String url) throws Exception {
        // With N2, for example, shareUrl becomes that page address and the whole JSON arrives with
        // double quotes.
        page("initData", String.format(INIT, url).replace('\'', '"'));
    }

    /** Runs the page's invokeFunFilter(callback, json) that the screen loaded last, its JSON text one JS string literal: the page sends it to the server. */
    private String pageSends(String contentId, String more) throws Exception {
        // Matches only a whole "javascript:invokeFunFilter('callback',literal)" URL. Group 1 is
        // the unquoted callback name; group 2 is the JSON as a JS string literal in single or
        // double quotes with backslash escapes. A quote inside the text, as in 讲得'很'清楚, must
        // therefore arrive escaped to match.
        Matcher m = Pattern.compile("^javascript:invokeFunFilter\\('([^']*)',('(?:[^'\\\\]|\\\\.)*'|\"(?:[^\"\\\\]|\\\\.)*\")\\)$").matcher(loaded());
        assertTrue(loaded(), m.find());
        // Parsing the literal first yields the unescaped JSON text, which is then parsed into the
        // object.
        JSONObject o = JSON.parseObject((String) JSON.parse(m.group(2)));
        // Comments carry commentContent and reports carry reportContent; a missing value is sent
        // as an empty string.
        String content = o.containsKey("commentContent") ? o.getString("commentContent") : o.getString("reportContent");
        // A reply to someone goes to the same server path as a plain comment; the other callback
        // names are already paths.
        String name = m.group(1).equals("replyTo") ? "reply/publish" : m.group(1);
        // Example: callback reply/publish, contentId n2, member u1 and content 好 give API +
        // "reply/publish?contentId=n2&memberId=u1&content=%E5%A5%BD". The more argument appends
        // extra parameters such as a reply target.
        HttpURLConnection c = (HttpURLConnection) new URL(API + name + "?contentId=" + contentId + "&memberId=" + o.getString("memberId")
                + "&content=" + URLEncoder.encode(content == null ? "" : content, "UTF-8") + more).openConnection();
        // Opening the response is what sends the request; its body is not needed.
        c.getInputStream().close();
        return m.group(1);
    }

    /** The screen whose link opens the page. */
    private static Activity caller() {
        // A bare activity is used as the launching screen. Clearing intents afterwards leaves only
        // the one the static starter launches.
        Activity a = Robolectric.buildActivity(Activity.class).setup().get();
        clearStarted();
        return a;
    }

    private View popup(int id) {
        // The application's latest popup, which must exist for the lookup to go on.
        PopupWindow p = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertNotNull(p);
        return p.getContentView().findViewById(id);
    }

    /**
     * Opens the more panel from the title's right text, then clicks the grid cell at that
     * position.
     */
    private void more(int item) {
        click(w, R.id.title_right_text);
        ((GridView) popup(R.id.gridview)).performItemClick(null, item, item);
        idle();
    }

    // A13
    @Test
    public void pageOpensWithTheLoginAndItsCommentReachesTheServer() throws Exception {
        logIn("test");
        String url = API + "notice/details/n2";
        WebViewActivity.startWebLoginActivity(caller(), url);
        openPage(next());
        // The address gains a token made from the Md5 of the member id, followed by the account
        // name.
        assertEquals(url + "?token=" + Tools.Md5("u1") + "&account=test", loaded());
        initPage(url);
        assertTrue(w.findViewById(R.id.title_right_text).isShown());
        assertTrue(w.findViewById(R.id.ly_keyboard).isShown());
        // The single quotes check that the comment survives being carried in a JavaScript string
        // literal.
        type(w, R.id.edit_content, "讲得'很'清楚");
        click(w, R.id.btn_send);
        assertEquals("reply/publish", pageSends("n2", ""));
        JSONObject reply = server.store.table("replies").get(0);
        assertEquals("讲得'很'清楚", reply.get("content"));
        assertEquals("n2", reply.get("postId"));
        assertEquals("u1", reply.get("memberId"));
    }

    @Test
    public void webLoginReturnsToThePageLoggedIn() throws Exception {
        String url = API + "notice/details/n2";
        WebViewActivity.startWebActivity(caller(), url);
        openPage(next());
        page("webLogin");
        // The page's login call starts the login screen for a result with code 100 and leaves the
        // page open.
        ShadowActivity.IntentForResult login = shadowOf(w).getNextStartedActivityForResult();
        assertEquals(100, login.requestCode);
        assertFalse(w.isFinishing());
        LoginActivity l = open(LoginActivity.class, login.intent);
        type(l, R.id.login_et_account, "test");
        type(l, R.id.login_et_pasd, "123456");
        click(l, R.id.login_btn_submit);
        until(l::isFinishing);
        // Only the result code is delivered, and the page then reloads with memberId set to the
        // Md5 of the id.
        shadowOf(w).receiveResult(login.intent, shadowOf(l).getResultCode(), null);
        assertEquals(url + "?memberId=" + Tools.Md5("u1") + "&account=test", loaded());
    }

    @Test
    public void commentNeedsLoginAndOneTo200Characters() throws Exception {
        openPage(N2);
        initPage(N2);
        type(w, R.id.edit_content, "好");
        click(w, R.id.btn_send);
        // Without login, sending shows a dialog rather than passing the comment on.
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        logIn("test");
        type(w, R.id.edit_content, "");
        click(w, R.id.btn_send);
        assertEquals(w.getString(R.string.comment_content), toast());
        // 201 characters is one over the 200 limit. Since nothing is handed to the page, the page
        // address is still the last URL loaded.
        type(w, R.id.edit_content, new String(new char[201]).replace('\0', '长'));
        click(w, R.id.btn_send);
        assertEquals(w.getString(R.string.comment_content_too_more, 200), toast());
        assertEquals(N2, loaded());
    }

    @Test
    public void replyToSomeoneUsesTheSecondBarAndReachesTheServer() throws Exception {
        logIn("test");
        openPage(P1);
        initPage(P1);
        // The bridge method is spelled repleySomeone, as the page calls it.
        page("repleySomeone", "{\"targetName\":\"税务小王\"}");
        assertTrue(w.findViewById(R.id.ly_keyboard2).isShown());
        assertEquals("@税务小王", ((EditText) w.findViewById(R.id.edit_content2)).getHint().toString());
        type(w, R.id.edit_content2, "同意");
        click(w, R.id.btn_send2);
        // The extra parameters carry the reply's parent and target the way the page adds them.
        assertEquals("replyTo", pageSends("p1", "&parentId=r3&targetId=u2&isTarget=1"));
        JSONObject reply = server.store.table("replies").get(0);
        assertEquals("同意", reply.get("content"));
        assertEquals("r3", reply.get("parentId"));
        // After sending, the first comment bar is shown again.
        assertTrue(w.findViewById(R.id.ly_keyboard).isShown());
    }

    @Test
    public void morePanelSharesWithoutPointsAndCollectsAndReportsToTheServer() throws Exception {
        logIn("test");
        openPage(P1);
        initPage(P1);
        // Item 0 is share, and the panel holds 8 items, with 6 as collect and 7 as report.
        more(0);
        assertEquals(8, ((GridView) popup(R.id.gridview)).getAdapter().getCount());
        settle();
        // Sharing from the panel leaves the score at 20.
        assertEquals(20, user().getIntValue("score"));

        more(6);
        assertEquals("store/add", pageSends("p1", ""));
        assertEquals("p1", server.store.table("favourites").get(0).get("contentId"));

        more(7);
        ShadowActivity.IntentForResult report = shadowOf(w).getNextStartedActivityForResult();
        ReportActivity r = open(ReportActivity.class, report.intent);
        type(r, R.id.report_et, "广告");
        click(r, R.id.report_btn_submit);
        // The report screen's result is given back to the page screen, which then hands the report
        // to the page callback.
        shadowOf(w).receiveResult(report.intent, shadowOf(r).getResultCode(), shadowOf(r).getResultIntent());
        assertEquals("report/add", pageSends("p1", ""));
        assertEquals("广告", server.store.table("reports").get(0).get("content"));
    }

    @Test
    public void imagesToastCallAndApplyDoWhatThePageAsks() throws Exception {
        logIn("test");
        openPage(API + "onlinetax/liveDetails/l1");
        clearStarted();
        page("showImgs", "{\"imgsStr\":\"http://media.app.example/a.png,http://media.app.example/b.png\",\"curIndex\":1}");
        Intent images = next();
        assertEquals(DragImageActivity.class.getName(), images.getComponent().getClassName());
        assertEquals(Arrays.asList("http://media.app.example/a.png", "http://media.app.example/b.png"), images.getStringArrayListExtra("imgList"));
        assertEquals(1, images.getIntExtra("selectPosition", 0));

        page("showToast", "已复制");
        assertEquals("已复制", toast());

        // A resolver is registered for the dial intent so that it can be started; webCall then
        // opens the dialler with a tel: address.
        Intent dial = new Intent(Intent.ACTION_DIAL, Uri.fromParts("tel", "053188888888", null));
        shadowOf(w.getPackageManager()).addResolveInfoForIntent(dial, ShadowResolveInfo.newResolveInfo("拨号", "dialer", "Dialer"));
        page("webCall", "053188888888");
        assertEquals("tel:053188888888", next().getDataString());

        page("webApply", "l1");
        // Applying goes through the server, so the test waits for the success toast and then
        // checks the applies table.
        until(() -> "报名成功".equals(toast()));
        assertNotNull(server.store.first("applies", a -> "l1".equals(a.get("liveId")) && "u1".equals(a.get("memberId"))));
    }

    // A14
    @Test
    public void buyingVipCreatesAnUnpaidOrderAndTheMemberStaysWithoutVip() throws Exception {
        MainActivity main = grzx();
        click(main, "我的会员");
        openPage(next());
        assertTrue(loaded().startsWith(API + "onlinetax/memintro?token="));
        page("webPay", "1e23510bb45d43a5a91c65f6f519fd7e");
        // The payment menu appears only after the server answers, so the test polls for it.
        until(() -> shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow() != null);
        popup(R.id.menu_shop_pay_ali).performClick();
        until(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        ShadowActivity.IntentForResult pay = shadowOf(w).getNextStartedActivityForResult();
        assertEquals(ShopPayActivity.class.getName(), pay.intent.getComponent().getClassName());
        JSONObject order = server.store.first("orders", o -> "vip".equals(o.get("kind")));
        assertEquals("0", order.get("state"));
        ShopPayActivity shop = open(ShopPayActivity.class, pay.intent);
        until(shop::isFinishing);
        // The payment screen finishes without RESULT_OK, so the order stays "0" and the member
        // gets neither a VIP end date nor post authority.
        assertFalse(shadowOf(shop).getResultCode() == Activity.RESULT_OK);
        assertEquals("0", order.get("state"));
        assertEquals("", user().getString("vipEnd"));
        assertEquals("0", pref("postAuthority"));
    }

    @Test
    public void gradeUpgradeCreatesAnUnpaidGradeOrder() throws Exception {
        logIn("test");
        openPage(new Intent().putExtra("tourl", API + "onlinetax/memintro").putExtra("memberIdAccount", true));
        clearStarted();
        page("gradePay", "gr1");
        popup(R.id.menu_shop_pay_ali).performClick();
        until(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        assertEquals(ShopPayActivity.class.getName(), shadowOf(w).getNextStartedActivityForResult().intent.getComponent().getClassName());
        JSONObject order = server.store.first("orders", o -> "grade".equals(o.get("kind")));
        assertEquals("gr1", order.get("refId"));
        assertEquals("u1", order.get("memberId"));
        assertEquals("0", order.get("state"));
        // The grade stays at its starting value while the order is unpaid.
        assertEquals("初级掌柜", user().getString("grade"));
    }

    // A15
    @Test
    public void faqArchiveOpensAPastMonth() throws Exception {
        String url = "http://api.server.example:8080/app/appApi/notice/cjwt/201801";
        WebViewActivity.startCjwtWebActivity(caller(), url);
        openPage(next());
        // The FAQ address loads exactly as given, with no login parameters added.
        assertEquals(url, loaded());
        assertEquals("查看往期", text(w, R.id.edit_btn2));
        click(w, R.id.edit_btn2);
        List<NumberPicker> wheels = all(w.findViewById(android.R.id.content), NumberPicker.class);
        // For 201801 the second wheel reads 0, and setting it to 2 loads 201803, so that wheel
        // holds the month minus one.
        assertEquals(2, wheels.get(0).getValue());
        assertEquals(0, wheels.get(1).getValue());
        wheels.get(1).setValue(2);
        click(w, R.id.pickerView_btn_look);
        assertEquals("http://api.server.example:8080/app/appApi/notice/cjwt/201803", loaded());
        // The page-finished callback is run by hand, after which the reopened picker reflects the
        // month just loaded.
        shadowOf(web).getWebViewClient().onPageFinished(web, loaded());
        click(w, R.id.edit_btn2);
        wheels = all(w.findViewById(android.R.id.content), NumberPicker.class);
        assertEquals(2, wheels.get(1).getValue());
    }
}
