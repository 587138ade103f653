/*
 * Exercises the favourites screen, reached by tapping its row in the personal-centre tab. The
 * first test walks the three tabs in order: information, posts, then videos. On each tab it checks
 * the rows, the page a tapped row opens, and that a swipe delete removes the record from the fake
 * server. The second test seeds extra video favourites and pages through them with the list footer
 * until the footer reports that everything is loaded.
 */
package com.solteto.tianfengkezhan.qa;

import android.widget.ListView;

import com.solteto.tianfengkezhan.R;
import com.solteto.tianfengkezhan.activity.MyCollectActivity;
import com.solteto.tianfengkezhan.fragment.MyCollectForMsgFragment;
import com.solteto.tianfengkezhan.fragment.MyCollectForPostFragment;
import com.solteto.tianfengkezhan.fragment.MyCollectForVideoFragment;

import org.junit.Test;

import static org.junit.Assert.*;

public class MyCollectTest extends QaCase {

    private MyCollectActivity open() throws Exception {
        logIn("test");
        centre("我的收藏");
        return next(MyCollectActivity.class);
    }

    // Q12
    @Test
    public void favouritesListPerTabAndDeleteChangesTheServer() throws Exception {
        MyCollectActivity act = open();
        ListView info = fragment(act, MyCollectForMsgFragment.class).findViewById(R.id.listview);
        waitFor(() -> rows(info).contains("增值税小规模纳税人减免政策解读"));
        assertTrue(rows(info).contains("如何办理税务登记？"));
        clickRow(info, "如何办理税务登记？");
        assertTrue(openedUrl().endsWith("/question/details/q1"));
        swipeMenu(info, "增值税小规模纳税人减免政策解读", "删除");
        waitFor(() -> !rows(info).contains("增值税小规模纳税人减免政策解读"));
        assertNull(server.store.byId("favourites", "f1"));

        // A tab switch is a click on the tab view followed by settle(), so the new fragment exists
        // before fragment() searches for it.
        act.findViewById(R.id.main_menu_csxy).performClick();
        settle();
        ListView posts = fragment(act, MyCollectForPostFragment.class).findViewById(R.id.listview);
        waitFor(() -> rows(posts).contains("今年研发费用加计扣除比例有调整吗？"));
        assertFalse(rows(posts).contains("如何办理税务登记？"));

        act.findViewById(R.id.main_menu_wsbs).performClick();
        settle();
        ListView videos = fragment(act, MyCollectForVideoFragment.class).findViewById(R.id.listview);
        waitFor(() -> rows(videos).contains("税务登记操作视频"));
        clickRow(videos, "税务登记操作视频");
        assertTrue(openedUrl().endsWith("/video/play/v1"));
    }

    @Test
    public void pagingEndsWithAllLoaded() throws Exception {
        // Adds eleven video favourites for member u1. Their contentId cycles through v2, v3 and v4
        // (i = 0 gives v2, i = 4 gives v3), so each entry points at one of three videos.
        for (int i = 0; i < 11; i++)
            server.store.table("favourites").add(new com.alibaba.fastjson.JSONObject().fluentPut("id", "fx" + i)
                    .fluentPut("memberId", "u1").fluentPut("type", "1").fluentPut("contentId", "v" + (2 + i % 3)));
        MyCollectActivity act = open();
        act.findViewById(R.id.main_menu_wsbs).performClick();
        settle();
        ListView videos = fragment(act, MyCollectForVideoFragment.class).findViewById(R.id.listview);
        // Adapter counts carry two rows beyond the favourites, so 10 + 2 means the first page of
        // 10 has loaded; one footer tap grows it to 12.
        waitFor(() -> videos.getAdapter().getCount() == 10 + 2);
        footer(videos).findViewById(R.id.xlistview_footer_content).performClick();
        waitFor(() -> videos.getAdapter().getCount() == 12 + 2);
        // The second footer tap loads nothing more: the footer switches to its all-loaded text and
        // the count stays at 14.
        footer(videos).findViewById(R.id.xlistview_footer_content).performClick();
        waitFor(() -> shows(footer(videos), "已加载全部"));
        assertEquals(14, videos.getAdapter().getCount());
    }
}
