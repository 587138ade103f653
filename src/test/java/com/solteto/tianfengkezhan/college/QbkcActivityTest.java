/*
 * Checks the all-courses screen that the header's 财税视频 link opens. Its first page is ZykcFragment,
 * with categorised paid courses, and its second page is MfkcFragment, with free courses. open()
 * goes through the college tab, builds QbkcActivity from the more-link intent, and waits for the
 * category tabs and a known course. Category taps go through tab(), which waits for pending
 * requests first. Row taps are checked through the URL of the intent that QbkcActivity starts
 * next.
 */
package com.solteto.tianfengkezhan.college;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;

import com.alibaba.fastjson.JSONObject;
import com.solteto.tianfengkezhan.kotlin.csxy.activity.QbkcActivity;
import com.solteto.tianfengkezhan.kotlin.csxy.fragment.MfkcFragment;
import com.solteto.tianfengkezhan.kotlin.csxy.fragment.ZykcFragment;

import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

public class QbkcActivityTest extends CollegeCase {

    /**
     * Set by open() and read by tests for the intents this screen starts.
     */
    private QbkcActivity qbkc;

    /**
     * The returned fragment is ready only when its tabs exist and 财务报表分析 is listed.
     */
    private ZykcFragment open() throws Exception {
        View header = openCollegeTab().getChildAt(0);
        Intent intent = more(main, header, "财税视频");
        assertEquals(QbkcActivity.class.getName(), intent.getComponent().getClassName());
        qbkc = Robolectric.buildActivity(QbkcActivity.class, intent).setup().get();
        ZykcFragment zykc = (ZykcFragment) qbkc.getFragments().get(0);
        until(() -> zykc.getLlTab().getChildCount() > 0 && row(zykc.getRecyList(), "财务报表分析") != null);
        return zykc;
    }

    /** Taps a category once the answers asked for so far have come: a late page would join the new category's list. */
    private void tab(LinearLayout tabs, String label) throws Exception {
        quiet();
        // Every matching tab is clicked, not only the first one.
        for (int i = 0; i < tabs.getChildCount(); i++) if (shows(tabs.getChildAt(i), label)) tabs.getChildAt(i).performClick();
    }

    // C5
    @Test
    public void courseCategoriesSwitchTheServersVideosAndOpenThem() throws Exception {
        logIn("test");
        ZykcFragment zykc = open();
        RecyclerView list = zykc.getRecyList();
        // The course row shows the stored learner count as 120人已学.
        assertTrue(shows(row(list, "增值税实务精讲"), "120人已学"));
        tab(zykc.getLlTab(), "税务实操");
        // The previous category's course has to be gone and the new one listed before the test
        // goes on.
        until(() -> row(list, "会计基础入门") == null && row(list, "纳税申报实操") != null);
        clickRow(list, "增值税实务精讲");
        // A paid course row opens the course info page for c1.
        assertEquals("http://api.courses.example:8080/tfkz/appApi/onlinetax/drwCou/info/c1", url(next(qbkc)));

        qbkc.getViewPager().setCurrentItem(1);
        MfkcFragment mfkc = (MfkcFragment) qbkc.getFragments().get(1);
        // The free-course page's view only exists once the pager has shown it, so getView is
        // checked first.
        until(() -> mfkc.getView() != null && row(mfkc.getRecyList(), "发票管理免费课") != null);
        // The free-course page has two category tabs.
        assertEquals(2, mfkc.getLlTab().getChildCount());
        clickRow(mfkc.getRecyList(), "个税改革免费课");
        // A free course row plays the video directly, for c5.
        assertEquals("http://api.courses.example:8080/tfkz/appApi/video/play/c5", url(next(qbkc)));
    }

    @Test
    public void aCategoryPagesAgainAfterTheListEnded() throws Exception {
        // Eleven more courses go into k2, so 会计基础 needs a second page.
        addRows("courses", 11, JSONObject.parseObject("{\"type\":\"1\",\"category\":\"k2\",\"title\":\"会计课\"}"));
        ZykcFragment zykc = open();
        RecyclerView list = zykc.getRecyList();
        tab(zykc.getLlTab(), "税务实操");
        // 税务实操 is taken to its end-of-list row before switching, so the ended state is what has to
        // be undone.
        until(() -> row(list, "会计基础入门") == null && row(list, "没有更多数据了") != null);
        tab(zykc.getLlTab(), "会计基础");
        until(() -> row(list, "纳税申报实操") == null && row(list, "会计课1") != null);
        pageUntil(list, () -> row(list, "会计课11") != null);
        // Thirteen course rows plus one end row show that paging started again after the other
        // category had ended.
        assertEquals(13 + 1, list.getAdapter().getItemCount());
    }
}
