/*
 * Checks home page sections against server.store data. The sections are the banner, the menu pager
 * and what each entry opens, the course, live and article blocks with booking, the paged news tab,
 * the course cards, and the tax app entry. That entry either downloads an installer or launches an
 * installed app. Most tests start MainActivity, read expected values from stored rows through
 * rows(), and compare them with view text or with extras on the next started intent.
 */
package com.solteto.tianfengkezhan.shell;

import android.Manifest;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Environment;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.solteto.tianfengkezhan.MainActivity;
import com.solteto.tianfengkezhan.R;
import com.solteto.tianfengkezhan.activity.LoginActivity;
import com.solteto.tianfengkezhan.syv4.HomeNewsFragment;
import com.solteto.tianfengkezhan.syv4.activity.NzwActivity;
import com.solteto.tianfengkezhan.syv4.view.Banner;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.util.List;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class HomePageTest extends ShellCase {

    /**
     * Base that relative banner and menu addresses are expected to be joined to; other tests here
     * spell out full addresses instead.
     */
    private static final String API = "http://api.server.example:8080/app/appApi";

    /**
     * The cast is unchecked, so the id must name a TextView inside root or the test fails with an
     * exception.
     */
    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private List<JSONObject> rows(String table, String field, String value) {
        // equals is called on value, so a row missing the field simply gives false, while a null
        // value would throw.
        return server.store.where(table, o -> value.equals(o.getString(field)));
    }

    // H10
    @Test
    public void bannerShowsServersImagesAndATapOpensTheBuiltUrl() throws Exception {
        MainActivity main = start();
        Banner banner = main.findViewById(R.id.home_banner);
        ViewPager pages = (ViewPager) banner.getChildAt(0);
        // Waiting for an adapter on the banner's first child pager keeps the count check from
        // reading a pager that has none yet.
        waitFor(() -> pages.getAdapter() != null);
        List<JSONObject> ads = rows("banners", "moduleId", "home");
        assertEquals(ads.size(), pages.getAdapter().getCount());
        assertTrue(banner.getVisibility() == View.VISIBLE && banner.getHeight() > 0);
        // Only the first two pages are tapped, so the store must hold at least two home banners.
        for (int i = 0; i < 2; i++) {
            pages.getChildAt(i).performClick();
            Intent web = next();
            JSONObject ad = ads.get(i);
            // reqType "0" marks a relative reqUrl that gets API in front; any other type keeps
            // reqUrl as is. Example: reqType "0" with reqUrl "/x" must give API + "/x".
            assertEquals(("0".equals(ad.getString("reqType")) ? API : "") + ad.getString("reqUrl"), web.getStringExtra("tourl"));
            assertEquals(ad.getString("id"), web.getStringExtra("id"));
        }
    }

    @Test
    public void bannerHidesWithoutAds() throws Exception {
        server.store.table("banners").removeIf(o -> "home".equals(o.getString("moduleId")));
        assertEquals(View.GONE, start().findViewById(R.id.home_banner).getVisibility());
    }

    // H11
    @Test
    public void everyMenuCodeOpensItsScreen() throws Exception {
        logIn("test");
        MainActivity main = start();
        ViewPager menu = main.findViewById(R.id.sy_vp_menu_two);
        assertTrue(menu.getHeight() > 0);
        // The tap on this label must move the menu pager to page 1 before the entries are tried.
        tap(main, "资讯政策");
        assertEquals(1, menu.getCurrentItem());
        // Each row gives a menu label and the activity its tap must start; four-entry rows also
        // name an extra and its expected value. Example: 全部资讯 must open QbzxActivity with an empty
        // categoryOne.
        String[][] opens = {{"财税视频", "QbkcActivity"}, {"名家专栏", "GhfxActivity"}, {"财税干货", "GhfxActivity"},
                {"汇算清缴", "HsqjActivity"}, {"开通会员", "WebViewActivity", "tourl", API + "/onlinetax/memintro"},
                {"全部政策", "QbzxActivity", "categoryOne", "0"}, {"节税案例", "QbzxActivity", "categoryOne", "3"},
                {"稽查案例", "QbzxActivity", "categoryOne", "4"}, {"全部资讯", "QbzxActivity", "categoryOne", ""},
                {"营改增", "YGZActivity"}, {"常见问题", "WebViewActivity", "tourl", API + "/notice/cjwt/201801"},
                {"办税指南", "WebViewActivity", "tourl", API + "/notice/details/n2"}, {"密码找回", "PostActivityV3"},
                {"三证合一", "PostActivityV3"}, {"帮助中心", "HelpActivity"}, {"财务软件", "ShopMainCwrjActivity"},
                {"记账凭证", "ShopMainJzpzActivity"}, {"商城", "ShopMainActivity"}};
        for (String[] o : opens) {
            tap(menu, o[0]);
            Intent opened = next();
            // Only the simple class name is compared through endsWith, and the label serves as the
            // failure message.
            assertTrue(o[0], started(opened).endsWith("." + o[1]));
            if (o.length > 2) assertEquals(o[3], opened.getStringExtra(o[2]));
        }
        tap(menu, "专家咨询");
        // This entry starts nothing; it must show a dialog holding the widget_open_vip_msg text.
        assertNotNull(dialog(main.getString(R.string.widget_open_vip_msg)));
        tap(menu, "直播课");
        // waitNext is used because the live address needs the id of the store's first live row.
        assertEquals(API + "/onlinetax/liveDetails/" + server.store.table("lives").get(0).getString("id"), waitNext().getStringExtra("tourl"));
        tap(menu, "在线客服");
        settle();
        // The last entry must select the sywd tab in the bottom bar instead of starting a screen.
        assertTrue(main.findViewById(R.id.main_menu_tv_sywd).isSelected());
    }

    // H12
    @Test
    public void blocksShowServersItemsAndBookingIsAnswered() throws Exception {
        logIn("test");
        View home = start().findViewById(R.id.container);
        // The live block turning visible is taken as the sign that the home data has loaded.
        waitFor(() -> home.findViewById(R.id.sy_jqzb_ll).getVisibility() == View.VISIBLE);
        List<JSONObject> courses = rows("courses", "type", "1"), articles = rows("articles", "type", "2");
        JSONObject live = rows("lives", "isTime", "1").get(0), jsal = rows("notices", "categoryOne", "3").get(0);
        assertEquals(courses.get(0).getString("title"), text(home, R.id.sy_cwsp_nr1));
        assertEquals(courses.get(1).getString("title"), text(home, R.id.sy_cwsp_nr2));
        assertEquals(live.getString("ksDate") + "  开课", text(home, R.id.sy_jqzb_sj));
        assertEquals(live.getString("title"), text(home, R.id.sy_jqzb_nr));
        assertEquals(jsal.getString("title"), text(home, R.id.sy_jsal_bt));
        // Index 2 means the store must hold at least three type-"2" articles.
        assertEquals(articles.get(2).getString("title"), text(home, R.id.sy_ghfx_bt3));
        tap(home, "立即预约");
        waitFor(() -> "报名成功".equals(ShadowToast.getTextOfLatestToast()));
        // The booking must add an applies row linking this live to member u1.
        assertNotNull(server.store.first("applies", a -> live.get("id").equals(a.get("liveId")) && "u1".equals(a.get("memberId"))));
        // Booking the same live again must be refused with a different toast.
        tap(home, "立即预约");
        waitFor(() -> "已经报过名了".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void loggedOutBookingIsRefusedAndACourseAsksForLogin() throws Exception {
        View home = start().findViewById(R.id.container);
        waitFor(() -> home.findViewById(R.id.sy_jqzb_ll).getVisibility() == View.VISIBLE);
        tap(home, "立即预约");
        waitFor(() -> "没有权限".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(1, server.store.table("applies").size());
        // Logged out, the course card must open LoginActivity rather than the course.
        home.findViewById(R.id.sy_cwsp_ll1).performClick();
        assertEquals(LoginActivity.class.getName(), next().getComponent().getClassName());
    }

    // H13
    @Test
    public void newsTabsPageUntilTheServerRunsOut() throws Exception {
        // Nineteen rows are added yet 20 + 1 items are expected, so the count also depends on the
        // category-"2" rows the store starts with.
        addRows("notices", 19, "categoryOne", "2");
        MainActivity main = start();
        HomeNewsFragment tab = null;
        // The tab is found by scanning the fragment manager for a HomeNewsFragment whose arguments
        // carry categoryOne "2". If none matches, tab stays null and getView below throws.
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof HomeNewsFragment && "2".equals(f.getArguments().getString("categoryOne"))) tab = (HomeNewsFragment) f;
        }
        RecyclerView list = tab.getView().findViewById(R.id.fragment_recy_recy);
        scrollToEnd(list);
        assertEquals(20 + 1, list.getAdapter().getItemCount());
        list.scrollToPosition(0);
        settle();
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        assertEquals("http://api.server.example:8080/tfkz/appApi/notice/details/" + rows("notices", "categoryOne", "2").get(0).getString("id"),
                next().getStringExtra("tourl"));
    }

    // H15
    @Test
    public void courseCardsShowPricesAndOpenTheirCourse() throws Exception {
        logIn("test");
        View section = start().findViewById(R.id.zzsc_zcks);
        List<JSONObject> exams = rows("courses", "type", "套餐"), practice = rows("courses", "type", "做账实操");
        // Prices read as ¥, the stored price, then 元; example: a stored price of 10 must show
        // ¥10元.
        assertEquals("¥" + exams.get(0).getString("price") + "元", text(section, R.id.sy_zcks_hymf1));
        assertEquals("¥" + exams.get(1).getString("price") + "元", text(section, R.id.sy_zcks_hymf2));
        // The practice card uses the second 做账实操 row and puts a prefix before the same price
        // format.
        assertEquals("视频教程+实训¥" + practice.get(1).getString("price") + "元", text(section, R.id.sy_zzsc_hymf2));
        tap(section, exams.get(1).getString("title"));
        Intent course = next();
        assertEquals("http://api.courses.example:8080/tfkz/appApi/onlinetax/drwCou/nzw_info", course.getStringExtra("tourl"));
        assertEquals(exams.get(1).getString("id"), course.getStringExtra("nzwVideoId"));
        section.findViewById(R.id.tv_zzsc_more).performClick();
        Intent more = next();
        assertEquals(NzwActivity.class.getName(), started(more));
        assertEquals("做账实操", more.getStringExtra("currentType"));
    }

    @Test
    public void aSingleCourseOfAKindFillsOneCardAndTheEmptyCardOpensNothing() throws Exception {
        logIn("test");
        List<JSONObject> exams = rows("courses", "type", "套餐");
        // Every 套餐 course after the first is removed, leaving one row to fill the first card.
        for (JSONObject c : exams.subList(1, exams.size())) server.store.remove("courses", c.getString("id"));
        View section = start().findViewById(R.id.zzsc_zcks);
        waitFor(() -> text(section, R.id.sy_zcks_hymf1).length() > 0);
        assertEquals("¥" + exams.get(0).getString("price") + "元", text(section, R.id.sy_zcks_hymf1));
        section.findViewById(R.id.sy_zcks_ll2).performClick();
        // With the second card left empty, a click on it must start nothing.
        assertNull(next());
    }

    // H7
    @Test
    public void taxAppDownloadShowsProgressAndEndsInTheInstaller() throws Exception {
        MainActivity main = start();
        tap(main.findViewById(R.id.sy_vp_menu_two), "个税申报");
        // With the tax app absent, confirming the install prompt must lead to a storage permission
        // request.
        tap(dialog("办税软件未安装，是否现在安装？"), "确定");
        ShadowActivity.PermissionsRequest asked = shadowOf(main).getLastRequestedPermission();
        assertArrayEquals(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, asked.requestedPermissions);
        // The prompt intent is consumed before the grant, so the next intent checked is the
        // installer.
        assertEquals(PERMISSION_PROMPT, next().getAction());
        main.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, GRANTED);
        Intent install = waitNext();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        // Some shown dialog must hold both the download title and 100%, so the progress reached
        // its end.
        assertTrue(ShadowDialog.getShownDialogs().stream().map(d -> d.getWindow().getDecorView())
                .anyMatch(d -> find(d, "企业移动办税下载") != null && find(d, "100%") != null));
        File apk = new File(Environment.getExternalStorageDirectory(), "ZSYFWPT/DOWNLOAD/taxmobile-qy-release.apk");
        ByteArrayOutputStream served = new ByteArrayOutputStream();
        try (InputStream in = new URL("http://banshui.sd-n-tax.gov.cn/ydsw_webservice/GSJ/GSJ_YDSW_XT_ERWEIMASM?method=androidw").openStream()) {
            // The served file is read byte by byte so the saved file can be compared whole.
            for (int b; (b = in.read()) >= 0; ) served.write(b);
        }
        assertArrayEquals(served.toByteArray(), Files.readAllBytes(apk.toPath()));
    }

    // H8
    @Test
    public void installedTaxAppIsLaunchedWithItsExtras() throws Exception {
        PackageInfo taxApp = new PackageInfo();
        taxApp.packageName = "com.taxapp.heshuitong";
        taxApp.applicationInfo = new ApplicationInfo();
        taxApp.applicationInfo.packageName = taxApp.packageName;
        // Registering a package under this name makes the tax app count as installed.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(taxApp);
        MainActivity main = start();
        tap(main.findViewById(R.id.sy_vp_menu_two), "个税申报");
        Intent launch = next();
        assertEquals(new ComponentName("com.taxapp.heshuitong", "com.taxapp.Splash"), launch.getComponent());
        assertEquals("tfkz", launch.getStringExtra("tfkz"));
        assertEquals("nssb", launch.getStringExtra("qyd_mkjc"));
        assertNull(dialog("办税软件未安装，是否现在安装？"));
    }
}
