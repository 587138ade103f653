/*
 * Checks the my-questions and my-replies screens reached from the personal centre, and the
 * full-screen picture viewer that a reply's photo opens. Each list test waits for its rows and
 * checks what is and isn't listed. It then taps a row to confirm the web page url it opens,
 * swipe-deletes a row and confirms the record is gone from the fake server. The replies screen
 * shows its to-me tab first; main_menu_csxy selects the from-me tab.
 */
package com.solteto.tianfengkezhan.qa;

import android.support.v4.view.ViewPager;
import android.widget.GridView;
import android.widget.ListView;

import com.solteto.tianfengkezhan.R;
import com.solteto.tianfengkezhan.activity.DragImageActivity;
import com.solteto.tianfengkezhan.activity.MyPostActivity;
import com.solteto.tianfengkezhan.activity.MyReplyActivity;
import com.solteto.tianfengkezhan.fragment.MyPostListFragment;
import com.solteto.tianfengkezhan.fragment.ReplyFromMeFragment;
import com.solteto.tianfengkezhan.fragment.ReplyToMeFragment;

import org.junit.Test;

import static org.junit.Assert.*;

/** My questions and my replies, from the personal centre. */
public class MyPostsRepliesTest extends QaCase {

    // Q14
    @Test
    public void myQuestionsListOpenAndDelete() throws Exception {
        logIn("test");
        centre("我的提问");
        MyPostActivity act = next(MyPostActivity.class);
        ListView list = fragment(act, MyPostListFragment.class).findViewById(R.id.listview);
        waitFor(() -> rows(list).contains("小规模纳税人如何申报增值税？"));
        assertTrue(rows(list).contains("个税专项附加扣除怎么填？"));
        assertFalse(rows(list).contains("研发费用加计扣除比例是多少？"));
        clickRow(list, "小规模纳税人如何申报增值税？");
        assertTrue(openedUrl().endsWith("/post/details/p1/u1"));
        swipeMenu(list, "个税专项附加扣除怎么填？", "删除");
        waitFor(() -> !rows(list).contains("个税专项附加扣除怎么填？"));
        assertNull(server.store.byId("posts", "p4"));
    }

    // Q15
    @Test
    public void repliesToMeAndMineListOpenAndDelete() throws Exception {
        logIn("test");
        centre("我的回复");
        MyReplyActivity act = next(MyReplyActivity.class);
        ListView toMe = fragment(act, ReplyToMeFragment.class).findViewById(R.id.listview);
        waitFor(() -> rows(toMe).contains("季度30万以下免征，但仍需申报。"));
        assertTrue(rows(toMe).contains("需要按期申报，免税销售额填在对应栏次。"));
        assertFalse(rows(toMe).contains("谢谢，零申报就可以吗？"));
        clickRow(toMe, "需要按期申报，免税销售额填在对应栏次。");
        assertTrue(openedUrl().endsWith("/post/details/p1/u1"));
        swipeMenu(toMe, "季度30万以下免征，但仍需申报。", "删除");
        waitFor(() -> !rows(toMe).contains("季度30万以下免征，但仍需申报。"));
        assertNull(server.store.byId("replies", "r3"));

        act.findViewById(R.id.main_menu_csxy).performClick();
        settle();
        ListView mine = fragment(act, ReplyFromMeFragment.class).findViewById(R.id.listview);
        waitFor(() -> rows(mine).contains("谢谢，零申报就可以吗？"));
        assertTrue(rows(mine).contains("制造业企业是100%。"));
        swipeMenu(mine, "制造业企业是100%。", "删除");
        waitFor(() -> !rows(mine).contains("制造业企业是100%。"));
        assertNull(server.store.byId("replies", "r4"));
    }

    // Q6
    @Test
    public void pictureOpensFullScreenAtTheChosenOne() throws Exception {
        // Gives reply r4 two comma-separated image urls before login, so its row binds a grid of
        // two pictures.
        server.store.byId("replies", "r4").put("imgs", "http://media.app.example:8080/img/x1.png,http://media.app.example:8080/img/x2.png");
        logIn("test");
        centre("我的回复");
        MyReplyActivity act = next(MyReplyActivity.class);
        act.findViewById(R.id.main_menu_csxy).performClick();
        settle();
        ListView mine = fragment(act, ReplyFromMeFragment.class).findViewById(R.id.listview);
        waitFor(() -> rows(mine).contains("制造业企业是100%。"));
        GridView pics = row(mine, "制造业企业是100%。").findViewById(R.id.post_grid);
        // Clicking position 1, the second picture, must open the viewer on page 1 of 2; getView
        // supplies a bound cell because performItemClick takes a view.
        pics.performItemClick(pics.getAdapter().getView(1, null, pics), 1, 1);
        DragImageActivity drag = next(DragImageActivity.class);
        ViewPager pager = drag.findViewById(R.id.viewPager);
        assertEquals(2, pager.getAdapter().getCount());
        assertEquals(1, pager.getCurrentItem());
        // A tap on the pager must close the viewer.
        pager.performClick();
        assertTrue(drag.isFinishing());
    }
}
