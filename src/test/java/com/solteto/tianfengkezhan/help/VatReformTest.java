/*
 * Tests the VAT reform topic screen and its news list: the banner, the four header buttons, the
 * notices, paging to the end, and search within the topic's notices. Frames are paused for each
 * test so the banner moves only as the clock does, and waitFrames advances the clock 20 ms at each
 * check. A news screen is reached from the topic screen's first button and rebuilt from the intent
 * that button started.
 */
package com.solteto.tianfengkezhan.help;

import android.app.Activity;
import android.content.Intent;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.solteto.tianfengkezhan.MainActivity;
import com.solteto.tianfengkezhan.R;
import com.solteto.tianfengkezhan.activity.HelpDetailActivity;
import com.solteto.tianfengkezhan.activity.SearchActivity;
import com.solteto.tianfengkezhan.activity.YGZActivity;
import com.solteto.tianfengkezhan.activity.WebViewActivity;
import com.solteto.tianfengkezhan.activity.YGZDTActivity;
import com.solteto.tianfengkezhan.activity.ZhuanTiQuestionActivity;
import com.solteto.tianfengkezhan.widget.XListView;
import com.solteto.tianfengkezhan.widget.ZqGallery;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowChoreographer;

import static org.junit.Assert.assertEquals;

public class VatReformTest extends HelpCase {

    /**
     * The banner's selection listener asks for the next selection at once; with frames run at once (the host's default)
     * that never ends, so here frames run on the clock, as on a device.
     */
    @Before
    public void framesOnTheClock() {
        ShadowChoreographer.setPaused(true);
    }

    /**
     * The paused state is static, so it is undone after each test; otherwise the following tests
     * would run with frames on the clock.
     */
    @After
    public void framesAtOnce() {
        ShadowChoreographer.setPaused(false);
    }

    /**
     * Base address expected in notice pages opened from the topic screen.
     */
    private static final String API = "http://api.backend.example:8080/tfkz/appApi";

    /**
     * Opens topic 1001 directly, waits for its four buttons, taps the first, and returns the news
     * screen built from the intent that tap started.
     */
    private YGZDTActivity news() throws Exception {
        YGZActivity ygz = Robolectric.buildActivity(YGZActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), YGZActivity.class).putExtra("id", "1001")).setup().get();
        GridView buttons = ygz.findViewById(R.id.ly_header_grid);
        waitFrames(() -> buttons.getCount() == 4);
        buttons.performItemClick(null, 0, 0);
        return next(ygz, YGZDTActivity.class);
    }

    // T6
    @Test
    public void homeMenuOpensTheTopicWithBannersButtonsAndNews() throws Exception {
        MainActivity main = home();
        click(root(main), "营改增");
        YGZActivity ygz = next(main, YGZActivity.class);
        XListView list = ygz.findViewById(R.id.listview);
        ZqGallery banners = ygz.findViewById(R.id.promote_gallery);
        GridView buttons = ygz.findViewById(R.id.ly_header_grid);
        // The topic shows two notices, one banner and four buttons.
        waitFrames(() -> rows(list) == 2 && banners.getCount() == 1 && buttons.getCount() == 4);
        assertEquals("营改增动态", ((TextView) buttons.getAdapter().getView(0, null, buttons).findViewById(R.id.tv_title)).getText().toString());
        // The last header view sits just above the first data row.
        int header = list.getHeaderViewsCount() - 1;
        list.performItemClick(null, header, list.getItemIdAtPosition(header));
        banners.performItemClick(null, 0, 0);
        // The first web page started after the header and banner taps must be notice n9.
        assertEquals(API + "/notice/details/n9", viewedPage(ygz));
        clickRow(list, 1);
        // Data row 1 opens notice n10.
        assertEquals(API + "/notice/details/n10", viewedPage(ygz));
        // The second button opens the topic's question screen with the topic id and type "1".
        buttons.performItemClick(null, 1, 1);
        Intent questions = started(ygz, ZhuanTiQuestionActivity.class.getName());
        assertEquals("1001", questions.getStringExtra("id"));
        assertEquals("1", questions.getStringExtra("type"));
    }

    private static String viewedPage(Activity a) {
        return started(a, WebViewActivity.class.getName()).getStringExtra("tourl");
    }

    // T7
    @Test
    public void newsListPagesToItsEndAndSearchesTheTopicsNotices() throws Exception {
        // The eleven added notices plus the two already stored for topic 1001 make 13, shown in
        // pages of 10.
        for (int i = 0; i < 11; i++)
            server.store.add("notices", new JSONObject().fluentPut("title", "营改增快讯" + i).fluentPut("summary", "快讯")
                    .fluentPut("status", "0").fluentPut("subjectId", "1001"));
        YGZDTActivity dt = news();
        assertEquals("营改增动态", ((TextView) dt.findViewById(R.id.titlename_txt)).getText().toString());
        XListView list = dt.findViewById(R.id.listview);
        waitFrames(() -> rows(list) == 10);
        loadMore(list);
        waitFrames(() -> rows(list) == 13);
        loadMore(list);
        TextView footer = dt.findViewById(R.id.xlistview_footer_hint_textview);
        waitFrames(() -> footer.getText().toString().equals(dt.getString(R.string.logining_over)));
        clickRow(list, 11);
        // This notice page uses a different base address from the topic screen's.
        assertEquals("http://api.sample-host.example:8080/tfkz/appApi/notice/details/n9", viewedPage(dt));

        dt.findViewById(R.id.title_right_text).performClick();
        SearchActivity search = next(dt, SearchActivity.class);
        EditText word = search.findViewById(R.id.edit_search);
        word.setText("建筑");
        word.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        // Search from the news screen lists its results on the question-list screen, with one hit
        // for the word.
        HelpDetailActivity found = next(search, HelpDetailActivity.class);
        XListView hits = found.findViewById(R.id.listview);
        waitFrames(() -> rows(hits) == 1 && shows(hits, "营改增后建筑业计税方法"));
        clickRow(hits, 0);
        // The found notice's page uses yet another base address.
        assertEquals("http://api.backend.example:8080/api/appApi/notice/details/n9", viewedPage(found));
    }
}
