/*
 * Drives the college tab of the main screen against the test server and checks what it shows and
 * where its taps lead. Each test opens the tab through openCollegeTab, then reads the header row
 * at index 0 of the returned list, which holds the banner, the next live class, the video grid and
 * the section titles, and reads the article rows below it. Started intents are taken one at a time
 * with next(main), and their URL or target class is compared. Some tests change server.store
 * before opening the tab so that the screen has to reflect that data.
 */
package com.solteto.tianfengkezhan.college;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import com.alibaba.fastjson.JSONObject;
import com.solteto.tianfengkezhan.R;
import com.solteto.tianfengkezhan.activity.LoginActivity;
import com.solteto.tianfengkezhan.activity.WebViewActivity;
import com.youth.banner.Banner;

import org.junit.Test;

import in.srain.cube.views.ptr.PtrFrameLayout;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

public class CsxyMainFragmentTest extends CollegeCase {

    private static final String API = "http://api.school.example:8080/tfkz/appApi";

    // C1
    @Test
    public void collegeTabShowsServerBannerLiveVideosArticlesAndOpensThem() throws Exception {
        RecyclerView list = openCollegeTab();
        View header = list.getChildAt(0);
        assertTrue(shows(header, "2030-06-01 19:00  开课"));
        assertTrue(shows(header, "个税汇算清缴直播"));
        // The header has to show all four seeded videos, not only the first one.
        for (String video : new String[]{"增值税实务精讲", "会计基础入门", "纳税申报实操", "财务报表分析"}) assertTrue(shows(header, video));
        assertTrue(shows(list, "发票认证实务技巧"));

        Banner banner = find(header, Banner.class);
        // The banner's pager holds exactly one page, so the server returned one banner entry.
        assertEquals(1, find(banner, ViewPager.class).getAdapter().getCount());
        find(banner, ImageView.class).performClick();
        // Tapping the banner image opens course c1's info page, not the article that a list row
        // would open.
        assertEquals(API + "/onlinetax/drwCou/info/c1", url(next(main)));

        clickRow(list, "月末结账的十个要点");
        Intent article = next(main);
        assertEquals(WebViewActivity.class.getName(), article.getComponent().getClassName());
        assertEquals(API + "/notice/details/a3", url(article));
    }

    // C2
    @Test
    public void bookingTheNextLiveClassShowsTheServersAnswer() throws Exception {
        logIn("test");
        RecyclerView list = openCollegeTab();
        // The book button belongs to the live block inside the header row, so it is looked up
        // there and not in a list row.
        View book = list.getChildAt(0).findViewById(R.id.item_csxy_live_btn_yy);
        assertTrue(shows(book, "预约"));
        book.performClick();
        until(() -> "报名成功".equals(toast()));
        // The first tap must store exactly one apply record for live l1 and user u1.
        assertEquals(1, server.store.where("applies", a -> "l1".equals(a.get("liveId")) && "u1".equals(a.get("memberId"))).size());
        book.performClick();
        // A second tap on the same class gets the server's already-booked answer, not a second
        // success.
        until(() -> "已经报过名了".equals(toast()));
    }

    @Test
    public void articlesPageUntilTheServerHasNoMore() throws Exception {
        // Twelve more type 2 articles make the list need more than one page.
        addRows("articles", 12, JSONObject.parseObject("{\"type\":\"2\",\"category\":\"g1\",\"title\":\"干货\"}"));
        RecyclerView list = openCollegeTab();
        pageUntil(list, () -> row(list, "没有更多数据了") != null);
        assertNotNull(row(list, "干货12"));
        // The count is one header row, fifteen article rows and one end-of-list row.
        assertEquals(1 + 15 + 1, list.getAdapter().getItemCount());
    }

    @Test
    public void fewerThanFourVideosStillShowTheTab() throws Exception {
        server.store.remove("courses", "c3");
        server.store.remove("courses", "c4");
        RecyclerView list = openCollegeTab();
        View header = list.getChildAt(0);
        assertTrue(shows(header, "会计基础入门"));
        // With c3 and c4 removed, the second video row must not still show the fourth video.
        assertFalse(shows(header.findViewById(R.id.item_csxy_ll2), "财务报表分析"));
        assertTrue(shows(header, "干货分享"));
    }

    @Test
    public void pullToRefreshReloadsWithoutDoublingTheBlocks() throws Exception {
        RecyclerView list = openCollegeTab();
        // The new article is put first in the table, so only a fresh request can show it.
        server.store.table("articles").add(0, JSONObject.parseObject("{\"id\":\"a9\",\"type\":\"2\",\"title\":\"新到的干货\"}"));
        PtrFrameLayout ptr = college().getPtr();
        // Zero close durations let the refresh state clear without waiting for the header
        // animation.
        ptr.setDurationToClose(0);
        ptr.setDurationToCloseHeader(0);
        // Any refresh still running from opening the tab has to end first, or autoRefresh would
        // not start a new one.
        until(() -> !ptr.isRefreshing());
        // autoRefresh is called again until it really puts the layout into the refreshing state.
        until(() -> {
            ptr.autoRefresh();
            return ptr.isRefreshing();
        });
        until(() -> row(list, "新到的干货") != null && row(list, "月末结账的十个要点") != null);
        // Each section title appears once, so the refresh replaced the header blocks instead of
        // adding a second set.
        assertEquals(1, count(list.getChildAt(0), "近期直播"));
        assertEquals(1, count(list.getChildAt(0), "财税视频"));
    }

    @Test
    public void courseAndLivePagesAskForLoginFirst() throws Exception {
        RecyclerView list = openCollegeTab();
        View header = list.getChildAt(0);
        // Without a login, the video block starts the login screen instead of the course page.
        header.findViewById(R.id.item_csxy_ll0).performClick();
        assertEquals(LoginActivity.class.getName(), next(main).getComponent().getClassName());
        logIn("test");
        ((View) header.findViewById(R.id.item_csxy_live_top).getParent()).performClick();
        assertEquals(API + "/onlinetax/liveDetails/l1", url(next(main)));
        header.findViewById(R.id.item_csxy_ll0).performClick();
        assertEquals(API + "/onlinetax/drwCou/info/c1", url(next(main)));
    }
}
