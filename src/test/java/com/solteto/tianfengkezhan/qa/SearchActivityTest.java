/*
 * Drives the search screen opened from the home fragment's title button. One test taps a hot-word
 * chip and checks which questions the result screen lists; the other submits an empty keyword and
 * expects a toast and no new screen. Both tests use open(), which waits for the chip grid to fill
 * before returning.
 */
package com.solteto.tianfengkezhan.qa;

import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;

import com.solteto.tianfengkezhan.R;
import com.solteto.tianfengkezhan.activity.HelpDetailActivity;
import com.solteto.tianfengkezhan.activity.SearchActivity;
import com.solteto.tianfengkezhan.syv4.HomePageFragmentV4;

import org.junit.Test;

import static org.junit.Assert.*;

public class SearchActivityTest extends QaCase {

    private SearchActivity open() throws Exception {
        fragment(home(), HomePageFragmentV4.class).findViewById(R.id.title_right_text).performClick();
        SearchActivity search = next(SearchActivity.class);
        // Waiting for a chip with this text means the hot words have loaded, so later checks do
        // not see an empty grid.
        waitFor(() -> withText(search.findViewById(R.id.search_grid), "税务登记") != null);
        return search;
    }

    // Q8
    @Test
    public void hotWordSearchShowsMatchingQuestions() throws Exception {
        SearchActivity search = open();
        View chips = search.findViewById(R.id.search_grid);
        assertTrue(shows(chips, "个税"));
        assertFalse(shows(chips, "开票软件"));
        click(chips, "发票");
        HelpDetailActivity result = next(HelpDetailActivity.class);
        ListView list = result.findViewById(R.id.listview);
        waitFor(() -> rows(list).contains("如何领购发票？"));
        assertTrue(rows(list).contains("营改增后如何开具发票？"));
        assertFalse(rows(list).contains("如何办理税务登记？"));
    }

    @Test
    public void emptyKeywordIsRefused() throws Exception {
        EditText edit = open().findViewById(R.id.edit_search);
        // The field is left empty, so the search action is submitted with no text at all.
        edit.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        assertEquals("请输入搜索内容", toast());
        assertNull(started());
    }
}
