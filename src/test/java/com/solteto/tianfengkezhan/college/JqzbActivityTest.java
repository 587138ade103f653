/*
 * Checks the recent-lives list that the header's 近期直播 link opens: how it shows each class, what
 * booking answers it shows, and how it pages. open() goes through the college tab, builds
 * JqzbActivity from the intent that link produced, and waits for a known member-only class. book()
 * taps a row's book button and waits for the toast with the server's answer. The booking test
 * changes the logged-in user and the stored live l1 between taps so that each server outcome comes
 * up.
 */
package com.solteto.tianfengkezhan.college;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.alibaba.fastjson.JSONObject;
import com.solteto.tianfengkezhan.R;
import com.solteto.tianfengkezhan.kotlin.csxy.activity.JqzbActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

public class JqzbActivityTest extends CollegeCase {

    /**
     * Set by open() so that tests can read the intents this screen starts.
     */
    private JqzbActivity jqzb;

    private RecyclerView open() throws Exception {
        View header = openCollegeTab().getChildAt(0);
        Intent intent = more(main, header, "近期直播");
        assertEquals(JqzbActivity.class.getName(), intent.getComponent().getClassName());
        jqzb = Robolectric.buildActivity(JqzbActivity.class, intent).setup().get();
        RecyclerView list = jqzb.findViewById(R.id.act_recy_recy);
        until(() -> row(list, "会员专场：财报分析") != null);
        return list;
    }

    /**
     * The title has to be on a row that is currently shown, because row() is looked up in the
     * visible list.
     */
    private void book(RecyclerView list, String title, String answer) throws Exception {
        row(list, title).findViewById(R.id.item_csxy_live_btn_yy).performClick();
        until(() -> answer.equals(toast()));
    }

    // C3
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void recentLivesShowTheServersClassesAndOpenOne() throws Exception {
        RecyclerView list = open();
        View first = row(list, "个税汇算清缴直播");
        // The row shows the start and end time as one range.
        assertTrue(shows(first, "2030-06-01 19:00-2030-06-01 21:00"));
        assertTrue(shows(first, "预约"));
        // The book button's label must fit inside the button. The test runs in native graphics
        // mode so the text has real measurements.
        assertTrue(textFits(first.findViewById(R.id.item_csxy_live_btn_yy)));
        // A class that is on now shows 正在直播 and a finished one shows 已结束, instead of the book
        // label.
        assertTrue(shows(row(list, "增值税申报实务直播"), "正在直播"));
        assertTrue(shows(row(list, "发票管理直播回看"), "已结束"));
        logIn("test");
        first.performClick();
        assertEquals("http://api.server.example:8080/tfkz/appApi/onlinetax/liveDetails/l1", url(next(jqzb)));
    }

    @Test
    public void bookingShowsTheServersAnswerForEachCode() throws Exception {
        logIn("test");
        RecyclerView list = open();
        book(list, "个税汇算清缴直播", "报名成功");
        book(list, "个税汇算清缴直播", "已经报过名了");
        book(list, "会员专场：财报分析", "没有权限");
        // Switching to another user avoids the already-booked answer for l1, so the later answers
        // come from the class's own state.
        logIn("13800000000");
        // applyNum on l1 is raised to 100 so that the server reports the class as full.
        server.store.byId("lives", "l1").put("applyNum", 100);
        book(list, "个税汇算清缴直播", "名额已经满");
        // isTime 3 on l1 makes the server report that the booking failed.
        server.store.byId("lives", "l1").put("isTime", "3");
        book(list, "个税汇算清缴直播", "报名失败");
        // The apply table ends with two records after the refused and failed attempts.
        assertEquals(2, server.store.table("applies").size());
        // Booking a class that is live, or one that has ended, gets the client's own message for
        // that state.
        book(list, "增值税申报实务直播", "正在直播");
        book(list, "发票管理直播回看", "课程已经结束");
    }

    @Test
    public void aShortPageEndsPaging() throws Exception {
        // Eight past lives are added so that the last page comes back shorter than a full page.
        addRows("lives", 8, JSONObject.parseObject("{\"isTime\":\"3\",\"title\":\"往期直播\"}"));
        RecyclerView list = open();
        pageUntil(list, () -> row(list, "往期直播8") != null);
        // settle() lets any late page arrive before the count, so an extra request would show up
        // in the count.
        settle();
        // Twelve rows and no more, because paging stopped after the short page.
        assertEquals(12, list.getAdapter().getItemCount());
    }
}
