/*
 * Tests the message list reached from the personal-centre row. open() logs in, starts the screen,
 * keeps its list in the field and waits for the first message to show. unread() counts member u1's
 * messages whose openFlag is 0, reading the fake server store directly. One test marks one message
 * read and deletes another; the other marks everything read through the title-bar menu.
 */
package com.solteto.tianfengkezhan.qa;

import android.widget.ListView;
import android.widget.PopupWindow;

import com.solteto.tianfengkezhan.R;
import com.solteto.tianfengkezhan.activity.MyMessageActivity;

import org.junit.Test;

import static org.junit.Assert.*;

public class MyMessageTest extends QaCase {

    private ListView list;

    private MyMessageActivity open() throws Exception {
        logIn("test");
        centre("我的消息");
        MyMessageActivity act = next(MyMessageActivity.class);
        list = act.findViewById(R.id.listview);
        waitFor(() -> rows(list).contains("您的提问已有新的回复。"));
        return act;
    }

    private long unread() {
        return server.store.where("messages", o -> "u1".equals(o.getString("memberId")) && "0".equals(o.getString("openFlag"))).size();
    }

    // Q13
    @Test
    public void messagesListMarkReadAndDelete() throws Exception {
        open();
        assertTrue(rows(list).contains("申报提醒"));
        assertFalse(rows(list).contains("欢迎使用。"));
        row(list, "您的提问已有新的回复。").findViewById(R.id.btn_wd).performClick();
        // Reading a message swaps the row's buttons so that the read marker btn_yd becomes
        // visible; the server record m1 must also get openFlag 1.
        waitFor(() -> row(list, "您的提问已有新的回复。").findViewById(R.id.btn_yd).getVisibility() == android.view.View.VISIBLE);
        assertEquals("1", server.store.byId("messages", "m1").getString("openFlag"));
        swipeMenu(list, "会员年卡限时优惠。", "删除");
        waitFor(() -> !rows(list).contains("会员年卡限时优惠。"));
        assertNull(server.store.byId("messages", "m2"));
        assertTrue(rows(list).contains("本月申报期即将截止。"));
    }

    @Test
    public void readAllClearsEveryUnreadMark() throws Exception {
        MyMessageActivity act = open();
        assertEquals(2, unread());
        act.findViewById(R.id.title_right_menu).performClick();
        // The menu is a PopupWindow, found as the latest one shown through the application shadow;
        // its content view is the ListView of actions.
        PopupWindow menu = org.robolectric.Shadows.shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        clickRow((ListView) menu.getContentView(), "全部标记为已读");
        waitFor(() -> unread() == 0);
        waitFor(() -> row(list, "本月申报期即将截止。").findViewById(R.id.btn_yd).getVisibility() == android.view.View.VISIBLE);
    }
}
