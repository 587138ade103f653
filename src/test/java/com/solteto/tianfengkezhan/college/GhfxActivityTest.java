/*
 * Checks the screen behind the header's 干货分享 more-link, which has two pages: column articles in
 * MjzlFragment and dry-goods articles in CsghFragment. open() opens the college tab, builds
 * GhfxActivity from the intent that the more-link produced, and waits for the first fragment's
 * tabs and a known article. Tests then switch categories through tab(), which waits for pending
 * requests first. They also switch pages through the activity's view pager and compare the URLs
 * that row taps start. One test adds category types to server.store and reopens the screen to
 * reach the overflow popup.
 */
package com.solteto.tianfengkezhan.college;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;

import com.alibaba.fastjson.JSONObject;
import com.solteto.tianfengkezhan.R;
import com.solteto.tianfengkezhan.kotlin.csxy.activity.GhfxActivity;
import com.solteto.tianfengkezhan.kotlin.csxy.fragment.CsghFragment;
import com.solteto.tianfengkezhan.kotlin.csxy.fragment.MjzlFragment;

import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

public class GhfxActivityTest extends CollegeCase {

    /**
     * Set by open() and used by tests to read the intents this screen starts.
     */
    private GhfxActivity ghfx;

    /**
     * Returns the first page's fragment only when its category tabs exist and the article 谈增值税留抵退税
     * is listed.
     */
    private MjzlFragment open() throws Exception {
        View header = openCollegeTab().getChildAt(0);
        Intent intent = more(main, header, "干货分享");
        ghfx = Robolectric.buildActivity(GhfxActivity.class, intent).setup().get();
        MjzlFragment mjzl = (MjzlFragment) ghfx.getFragments().get(0);
        until(() -> mjzl.getLlTab().getChildCount() > 0 && row(mjzl.getRecyList(), "谈增值税留抵退税") != null);
        return mjzl;
    }

    /** Taps a category once the answers asked for so far have come: a late page would join the new category's list. */
    private void tab(LinearLayout tabs, String label) throws Exception {
        quiet();
        // Every child whose text matches is clicked, not only the first one.
        for (int i = 0; i < tabs.getChildCount(); i++) if (shows(tabs.getChildAt(i), label)) tabs.getChildAt(i).performClick();
    }

    // C4
    @Test
    public void columnTabsSwitchTheServersArticlesAndOpenThem() throws Exception {
        MjzlFragment mjzl = open();
        RecyclerView list = mjzl.getRecyList();
        // The server's types give this column three category tabs.
        assertEquals(3, mjzl.getLlTab().getChildCount());
        assertTrue(shows(list, "新个税法下的筹划思路"));
        tab(mjzl.getLlTab(), "名家观点");
        // Both conditions are needed: the old category's article has to be gone and the new one
        // listed, or a half-switched list would pass.
        until(() -> row(list, "新个税法下的筹划思路") == null && row(list, "谈增值税留抵退税") != null);
        clickRow(list, "谈增值税留抵退税");
        // The article row opens the teacher detail page for id a1.
        assertEquals("http://api.service.example:8080/tfkz/appApi/onlinetax/teacher/detail/a1", url(next(ghfx)));

        ghfx.getViewPager().setCurrentItem(1);
        // Switching to the second page also changes the title bar text.
        assertTrue(shows(ghfx.findViewById(R.id.titlename_txt), "财税干货"));
        CsghFragment csgh = (CsghFragment) ghfx.getFragments().get(1);
        // The second page's view may not exist until the pager has moved to it, so getView is
        // checked before the list is read.
        until(() -> csgh.getView() != null && row(csgh.getRecyList(), "发票认证实务技巧") != null);
        tab(csgh.getLlTab(), "实务技巧");
        until(() -> row(csgh.getRecyList(), "月末结账的十个要点") == null && row(csgh.getRecyList(), "发票认证实务技巧") != null);
        clickRow(csgh.getRecyList(), "发票认证实务技巧");
        assertEquals("http://api.service-host.example:8080/tfkz/appApi/notice/details/a5", url(next(ghfx)));
    }

    @Test
    public void aCategoryPagesAgainAfterAnotherCategoryEnded() throws Exception {
        // Twelve more articles go into category 70, so 政策解读 needs a second page.
        addRows("articles", 12, JSONObject.parseObject("{\"type\":\"1\",\"category\":\"70\",\"title\":\"政策\"}"));
        MjzlFragment mjzl = open();
        RecyclerView list = mjzl.getRecyList();
        tab(mjzl.getLlTab(), "名家观点");
        // The first category is taken to its end-of-list row before the switch, so it is the ended
        // state that carries over.
        until(() -> row(list, "政策1") == null && row(list, "没有更多数据了") != null);
        tab(mjzl.getLlTab(), "政策解读");
        until(() -> row(list, "谈增值税留抵退税") == null && row(list, "政策1") != null);
        pageUntil(list, () -> row(list, "政策12") != null);
        // Thirteen article rows plus one end row show that paging started again for the new
        // category.
        assertEquals(13 + 1, list.getAdapter().getItemCount());
    }

    @Test
    public void overflowPopupSwitchesCategoryOrSaysThereIsNoMore() throws Exception {
        MjzlFragment mjzl = open();
        mjzl.getImgBenMenu().performClick();
        // With only the three seeded categories there is nothing for the overflow menu, so only a
        // toast shows and no popup is made.
        assertEquals("没有更多分类", toast());
        assertNull(mjzl.getPopMenu());

        // Three new types, 81 to 83, give six categories in all. Four become tabs and the other
        // two go to the popup.
        for (int i = 1; i <= 3; i++)
            server.store.table("types").add(JSONObject.parseObject("{\"kind\":\"drySaw\",\"type\":\"1\",\"value\":\"8" + i + "\",\"label\":\"专栏" + i + "\"}"));
        // Article a2 is moved into category 83 so that picking 专栏3 has something to show.
        server.store.byId("articles", "a2").put("category", "83");
        mjzl = open();
        assertEquals(4, mjzl.getLlTab().getChildCount());
        mjzl.getImgBenMenu().performClick();
        View popup = mjzl.getPopMenu().getContentView();
        RecyclerView menu = popup.findViewById(R.id.pop_recy);
        until(() -> menu.getChildCount() == 2);
        clickRow(menu, "专栏3");
        RecyclerView list = mjzl.getRecyList();
        until(() -> row(list, "谈增值税留抵退税") == null && row(list, "新个税法下的筹划思路") != null);
        // Choosing a popup entry also closes the popup.
        assertTrue(!mjzl.getPopMenu().isShowing());
    }
}
