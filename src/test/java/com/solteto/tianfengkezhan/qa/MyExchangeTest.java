/*
 * Covers the my-exchange screen, which is built directly, and the reply thread reached from its
 * replies tab. exchange() builds and settles the screen. thread() then switches to the replies
 * tab, taps one reply and builds the thread screen the app asked for, so callers must log in
 * first. The tests check which posts and replies each tab lists, that deleting a post removes it
 * on the server, that a reply to a sub-reply records its parent and target, and that an empty
 * reply is refused.
 */
package com.solteto.tianfengkezhan.qa;

import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.solteto.tianfengkezhan.R;
import com.solteto.tianfengkezhan.activity.HuiTieDetailActivity;
import com.solteto.tianfengkezhan.activity.MyExchangeActivity;
import com.solteto.tianfengkezhan.fragment.HuiTieForPostFragment;
import com.solteto.tianfengkezhan.fragment.MyPostFragment;

import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.*;

/** My exchange and the reply thread it opens. */
public class MyExchangeTest extends QaCase {

    private MyExchangeActivity exchange() throws Exception {
        MyExchangeActivity act = Robolectric.buildActivity(MyExchangeActivity.class).setup().get();
        settle();
        return act;
    }

    private HuiTieDetailActivity thread() throws Exception {
        MyExchangeActivity act = exchange();
        // Here main_menu_csxy selects the replies tab; its fragment exists only after settle().
        act.findViewById(R.id.main_menu_csxy).performClick();
        settle();
        ListView replies = fragment(act, HuiTieForPostFragment.class).findViewById(R.id.listview);
        waitFor(() -> rows(replies).contains("需要按期申报，免税销售额填在对应栏次。"));
        clickRow(replies, "需要按期申报，免税销售额填在对应栏次。");
        return next(HuiTieDetailActivity.class);
    }

    // Q16
    @Test
    public void myPostsAndTheRepliesToThem() throws Exception {
        logIn("test");
        MyExchangeActivity act = exchange();
        ListView posts = fragment(act, MyPostFragment.class).findViewById(R.id.listview);
        waitFor(() -> rows(posts).contains("季度销售额未超过30万元，需要申报吗？"));
        assertTrue(rows(posts).contains("赡养老人扣除如何分摊？"));
        assertFalse(rows(posts).contains("今年研发费用加计扣除比例有调整吗？"));
        swipeMenu(posts, "赡养老人扣除如何分摊？", "删除");
        waitFor(() -> !rows(posts).contains("赡养老人扣除如何分摊？"));
        // The swipe delete has to reach the fake server, not just the list: the post record p4
        // must be gone.
        assertNull(server.store.byId("posts", "p4"));
        act.findViewById(R.id.main_menu_csxy).performClick();
        settle();
        ListView replies = fragment(act, HuiTieForPostFragment.class).findViewById(R.id.listview);
        waitFor(() -> rows(replies).contains("季度30万以下免征，但仍需申报。"));
        assertFalse(rows(replies).contains("谢谢，零申报就可以吗？"));
    }

    // Q7
    @Test
    public void threadShowsFloorAndSubRepliesAndTakesAReply() throws Exception {
        logIn("test");
        HuiTieDetailActivity act = thread();
        ListView list = act.findViewById(R.id.listview);
        waitFor(() -> rows(list).contains("谢谢，零申报就可以吗？"));
        assertEquals("1楼", ((TextView) act.findViewById(R.id.titlename_txt)).getText().toString());
        assertTrue(rows(list).contains("需要按期申报，免税销售额填在对应栏次。"));
        // Tapping the sub-reply first makes it the reply's target; the stored reply below must
        // then carry parentId r1, targetId u1 and isTarget 1.
        clickRow(list, "谢谢，零申报就可以吗？");
        ((EditText) act.findViewById(R.id.edit_content)).setText("明白了，谢谢");
        act.findViewById(R.id.btn_send).performClick();
        waitFor(() -> rows(list).contains("明白了，谢谢"));
        JSONObject r = server.store.first("replies", o -> "明白了，谢谢".equals(o.getString("content")));
        assertEquals("r1", r.getString("parentId"));
        assertEquals("u1", r.getString("targetId"));
        assertEquals("1", r.getString("isTarget"));
        assertTrue(rows(list).contains("谢谢，零申报就可以吗？"));
    }

    @Test
    public void emptyReplyIsRefused() throws Exception {
        logIn("test");
        HuiTieDetailActivity act = thread();
        act.findViewById(R.id.btn_send).performClick();
        assertEquals("评论内容不能为空", toast());
        settle();
        // The refusal happens before any request, so after settle() the replies table still holds
        // four rows.
        assertEquals(4, server.store.table("replies").size());
    }
}
