/*
 * Drives the help-centre screens against the local server's store: opening from the home menu,
 * category tabs and their colours, sub-category lists, paged question lists, a paged video grid,
 * keyword search, post search, and what the screens show when an answer is not JSON or the call
 * fails. Each test seeds or changes server.store before the first screen is built. A screen
 * reached by a click is rebuilt from the intent its caller started, through next, so a test walks
 * the screens in the order a user would. Results that come after setup returns are awaited with
 * waitFor instead of being asserted at once.
 */
package com.solteto.tianfengkezhan.help;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.solteto.tianfengkezhan.MainActivity;
import com.solteto.tianfengkezhan.R;
import com.solteto.tianfengkezhan.activity.HelpActivity;
import com.solteto.tianfengkezhan.activity.HelpDetailActivity;
import com.solteto.tianfengkezhan.activity.HelpListActivity;
import com.solteto.tianfengkezhan.activity.SearchActivity;
import com.solteto.tianfengkezhan.activity.WebViewActivity;
import com.solteto.tianfengkezhan.widget.XListView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

public class HelpCentreTest extends HelpCase {

    /**
     * Opens the help centre the way a user does, through the home menu. It waits until the tab bar
     * has at least one tab, because the tabs are built only after the category answer arrives, so
     * callers can read the tab children at once.
     */
    private HelpActivity openHelp() throws Exception {
        MainActivity main = home();
        click(root(main), "帮助中心");
        HelpActivity help = next(main, HelpActivity.class);
        waitFor(() -> ((RadioGroup) help.findViewById(R.id.tab_bar)).getChildCount() > 0);
        return help;
    }

    // T1
    @Test
    public void homeMenuOpensCategoryTabsInTheServersColoursAndATabsItem() throws Exception {
        HelpActivity help = openHelp();
        RadioGroup tabs = help.findViewById(R.id.tab_bar);
        // The stored top-level categories give exactly two tabs, and the first one is checked when
        // the screen opens.
        assertEquals(2, tabs.getChildCount());
        RadioButton checked = (RadioButton) tabs.getChildAt(0);
        assertEquals("纳税服务", checked.getText().toString());
        assertTrue(checked.isChecked());
        // getCurrent picks the background drawable for the checked state. The checked tab's text
        // colour must differ from that fill colour.
        assertNotEquals(((GradientDrawable) checked.getBackground().getCurrent()).getColor().getDefaultColor(), checked.getCurrentTextColor());
        // The colour list the server serves under helpColors; the screen must copy it into the
        // static HelpActivity.mColorList before the row colours are compared.
        List<Object> colours = server.store.settings.getJSONArray("helpColors");
        // Waits for both the first tab's group list and the colour list, because they come from
        // separate calls and either one may arrive first.
        waitFor(() -> text(root(help), "登记问答") != null && HelpActivity.mColorList.equals(colours));
        ListView groups = listOf(text(root(help), "税务登记"));
        for (int i = 0; i < 2; i++) {
            // Rows are built through the adapter at i plus the header count, so i = 0 asks for the
            // first data row; with one header that is position 1.
            View row = groups.getAdapter().getView(i + groups.getHeaderViewsCount(), null, groups);
            // The title background of row i must be colour i of the served list, parsed from its
            // string form, for the first two rows.
            assertEquals(Color.parseColor((String) colours.get(i)),
                    ((GradientDrawable) row.findViewById(R.id.tv_title).getBackground()).getColor().getDefaultColor());
        }
        // Clicking the second tab loads that tab's categories; its leaf "发票领购" can only appear
        // after that answer.
        tabs.getChildAt(1).performClick();
        waitFor(() -> text(root(help), "发票领购") != null);
        click(root(help), "发票领购");
        // A leaf category opens the question-list screen, which is titled with the category's
        // name.
        HelpDetailActivity list = next(help, HelpDetailActivity.class);
        waitFor(() -> shows(root(list), "如何领购发票？"));
        assertEquals("发票领购", ((TextView) list.findViewById(R.id.titlename_txt)).getText().toString());
    }

    // T2
    @Test
    public void subCategoryListsItsItemsAndOpensOne() throws Exception {
        HelpActivity help = openHelp();
        waitFor(() -> text(root(help), "变更登记") != null);
        click(root(help), "变更登记");
        // A category that has children opens the sub-list screen, which is titled with the
        // category's name.
        HelpListActivity sub = next(help, HelpListActivity.class);
        waitFor(() -> shows(root(sub), "变更事项"));
        assertEquals("变更登记", ((TextView) sub.findViewById(R.id.titlename_txt)).getText().toString());
        // clickRow skips the list's headers, so row 0 is the first item; it opens the question
        // list for that item.
        clickRow(sub.findViewById(R.id.listview), 0);
        HelpDetailActivity list = next(sub, HelpDetailActivity.class);
        waitFor(() -> shows(root(list), "如何办理变更登记？"));
    }

    // T3
    @Test
    public void questionListPagesToItsEndAndOpensAQuestion() throws Exception {
        // The eleven added questions plus the two already stored under h111 make 13. Pages hold
        // 10, so the first load shows 10 rows, one loadMore adds the last 3, and a second loadMore
        // finds nothing more.
        for (int i = 0; i < 11; i++)
            server.store.add("questions", new JSONObject().fluentPut("title", "登记问题" + i).fluentPut("categoryId", "h111"));
        HelpActivity help = openHelp();
        waitFor(() -> text(root(help), "登记问答") != null);
        click(root(help), "登记问答");
        HelpDetailActivity list = next(help, HelpDetailActivity.class);
        ListView lv = list.findViewById(R.id.listview);
        waitFor(() -> rows(lv) == 10);
        loadMore((XListView) lv);
        waitFor(() -> rows(lv) == 13);
        loadMore((XListView) lv);
        TextView footer = list.findViewById(R.id.xlistview_footer_hint_textview);
        // The footer shows R.string.logining_over once no further page is left.
        waitFor(() -> footer.getText().toString().equals(list.getString(R.string.logining_over)));
        // The extra loadMore must not add any rows.
        assertEquals(13, rows(lv));
        // Row 12 is the last of the 13; its tourl must end with the id of question q2.
        clickRow(lv, 12);
        assertEquals("http://api.backend.example:8080/api/appApi/question/details/q2",
                started(list, WebViewActivity.class.getName()).getStringExtra("tourl"));
    }

    // T4
    @Test
    public void keywordFindsTheMatchingHelpQuestions() throws Exception {
        HelpActivity help = openHelp();
        // The right-hand text of the title bar opens the search screen.
        help.findViewById(R.id.title_right_text).performClick();
        SearchActivity search = next(help, SearchActivity.class);
        EditText word = search.findViewById(R.id.edit_search);
        word.setText("变更");
        // The search key action submits the word, and the results open on the question-list
        // screen.
        word.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        HelpDetailActivity found = next(search, HelpDetailActivity.class);
        waitFor(() -> shows(root(found), "如何办理变更登记？"));
        // Only one stored question matches the word.
        assertEquals(1, rows(found.findViewById(R.id.listview)));
    }

    /** Drags the view up by 300 px in two moves, as a finger pulling a list's end up. */
    private static void pullUp(View v) {
        // All four events share the same down time and event time, at x = 100. Sent through
        // dispatchTouchEvent, they give the pull view a whole gesture from down to up, and the up
        // event repeats the last y of 100.
        long t = SystemClock.uptimeMillis();
        // Each row holds the action as a float, cast back to int when the event is built, and then
        // the y position.
        for (float[] e : new float[][]{{MotionEvent.ACTION_DOWN, 400}, {MotionEvent.ACTION_MOVE, 250}, {MotionEvent.ACTION_MOVE, 100}, {MotionEvent.ACTION_UP, 100}})
            v.dispatchTouchEvent(MotionEvent.obtain(t, t, (int) e[0], 100, e[1], 0));
    }

    @Test
    public void videoItemOfASubListOpensTheVideoGridThatPullsUpItsNextPage() throws Exception {
        // Adds a leaf child of h113 with type "1"; the test expects tapping it to open a video
        // grid instead of a question list.
        server.store.add("helpCats", new JSONObject().fluentPut("id", "h1132").fluentPut("parentId", "h113")
                .fluentPut("name", "变更视频").fluentPut("isLeaf", "1").fluentPut("type", "1"));
        // Adds eleven videos titled 12 down to 2, then the demo video last, for 12 in all. The
        // test expects the grid in reverse order of adding: the demo, added last, comes first, and
        // 变更视频12, added first, is item 11.
        for (int i = 12; i > 1; i--)
            server.store.add("videos", new JSONObject().fluentPut("title", "变更视频" + i).fluentPut("categoryId", "h1132"));
        server.store.add("videos", new JSONObject().fluentPut("title", "变更登记演示").fluentPut("categoryId", "h1132"));
        // Built straight from an intent carrying the title and id, without going through the home
        // and help screens.
        HelpListActivity sub = Robolectric.buildActivity(HelpListActivity.class, new Intent(RuntimeEnvironment.getApplication(),
                HelpListActivity.class).putExtra("title", "变更登记").putExtra("id", "h113")).setup().get();
        ListView lv = sub.findViewById(R.id.listview);
        // h113 now has two children: the one already stored and the new video category.
        waitFor(() -> rows(lv) == 2);
        clickRow(lv, 0);
        HelpDetailActivity videos = next(sub, HelpDetailActivity.class);
        GridView grid = videos.findViewById(R.id.gridview);
        // The first page shows 10 of the 12 videos.
        waitFor(() -> grid.getCount() == 10);
        assertTrue(shows(grid.getAdapter().getView(0, null, grid), "变更登记演示"));
        // Moves the selection to item 9, the last one loaded, and lets queued work run, so the
        // grid sits at its end before the pull.
        grid.setSelection(9);
        settle();
        pullUp(videos.findViewById(R.id.help_pull_refresh_view));
        // The pull brings in the remaining 2 videos.
        waitFor(() -> grid.getCount() == 12);
        assertTrue(shows(grid.getAdapter().getView(11, null, grid), "变更视频12"));
        grid.performItemClick(null, 0, 0);
        // The played address must end with the id of the first row of the store's videos table.
        assertEquals("http://api.backend.example:8080/api/appApi/video/play/" + server.store.table("videos").get(0).getString("id"),
                started(videos, WebViewActivity.class.getName()).getStringExtra("tourl"));
    }

    @Test
    public void aMissingColourListKeepsTheDefaultColours() throws Exception {
        // With helpColors removed from the settings, the first group row must keep the first
        // colour of R.array.color_array.
        server.store.settings.remove("helpColors");
        HelpActivity help = Robolectric.buildActivity(HelpActivity.class).setup().get();
        waitFor(() -> text(root(help), "税务登记") != null);
        settle();
        ListView groups = listOf(text(root(help), "税务登记"));
        View row = groups.getAdapter().getView(groups.getHeaderViewsCount(), null, groups);
        assertEquals(Color.parseColor(help.getResources().getStringArray(R.array.color_array)[0]),
                ((GradientDrawable) row.findViewById(R.id.tv_title).getBackground()).getColor().getDefaultColor());
    }

    @Test
    public void anAnswerThatIsNoEnvelopeShowsTheEmptyImageOnlyOnTheScreenItReaches() throws Exception {
        // A help screen opened while the server still answers normally; its tabs are used again
        // after the server has been replaced.
        HelpActivity open = Robolectric.buildActivity(HelpActivity.class).setup().get();
        RadioGroup openTabs = open.findViewById(R.id.tab_bar);
        waitFor(() -> openTabs.getChildCount() == 2);
        // Inside this block every call gets an HTML page instead of an envelope, and closing the
        // block stops that server.
        try (AutoCloseable busy = notJson()) {
            HelpActivity help = Robolectric.buildActivity(HelpActivity.class).setup().get();
            HelpListActivity sub = Robolectric.buildActivity(HelpListActivity.class, new Intent(RuntimeEnvironment.getApplication(),
                    HelpListActivity.class).putExtra("title", "变更登记").putExtra("id", "h113")).setup().get();
            // The new help screen shows its empty image once the page has been handled; settle
            // lets the sub-list's answer land as well.
            waitFor(() -> help.findViewById(R.id.nulldata_img).getVisibility() == View.VISIBLE);
            settle();
            // Neither screen builds tabs or rows from the page.
            assertEquals(0, ((RadioGroup) help.findViewById(R.id.tab_bar)).getChildCount());
            assertEquals(0, rows(sub.findViewById(R.id.listview)));
            // The earlier screen, whose data was already loaded, still moves its pager to the
            // second tab, so only the screens whose calls got the page are affected.
            openTabs.getChildAt(1).performClick();
            assertEquals(1, ((ViewPager) open.findViewById(R.id.viewPager)).getCurrentItem());
        }
    }

    @Test
    public void aFailedCallShowsTheNoDataImageAndSaysSo() throws Exception {
        // With the server stopped the call fails outright; the sub-list must show the no-data
        // image and toast R.string.request_false_msg.
        server.stop();
        HelpListActivity sub = Robolectric.buildActivity(HelpListActivity.class, new Intent(RuntimeEnvironment.getApplication(),
                HelpListActivity.class).putExtra("title", "变更登记").putExtra("id", "h113")).setup().get();
        waitFor(() -> sub.findViewById(R.id.nulldata_img).getVisibility() == View.VISIBLE);
        assertEquals(sub.getString(R.string.request_false_msg), toast());
    }

    @Test
    public void postSearchListsPostsAndOpensOneForTheMember() throws Exception {
        logIn("test");
        // With the type "search", a word and model 263, the screen is expected to list matching
        // posts; the member must be logged in first.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), HelpDetailActivity.class)
                .putExtra("title", "搜索结果").putExtra("word", "申报").putExtra("model", 263).setType("search");
        HelpDetailActivity posts = Robolectric.buildActivity(HelpDetailActivity.class, intent).setup().get();
        ListView lv = posts.findViewById(R.id.listview);
        waitFor(() -> rows(lv) == 1);
        View card = lv.getAdapter().getView(lv.getHeaderViewsCount(), null, lv);
        assertTrue(shows(card, "季度销售额未超过30万元，需要申报吗？"));
        // The post button inside the card opens the post page, and its address ends with the post
        // id p1 and the member id u1.
        card.findViewById(R.id.tv_post).performClick();
        assertEquals("http://api.backend.example:8080/api/appApi/post/details/p1/u1",
                started(posts, WebViewActivity.class.getName()).getStringExtra("tourl"));
    }
}
