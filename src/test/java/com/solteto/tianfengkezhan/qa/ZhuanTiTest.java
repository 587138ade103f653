/*
 * Opens the topic screens directly with the intent the menu would build. It checks that each
 * screen lists only its own videos and questions, and that tapping a row opens the matching detail
 * address. The software topic test also switches to its question tab and runs a keyword search
 * from its title button.
 */
package com.solteto.tianfengkezhan.qa;

import android.app.Activity;
import android.content.Intent;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;

import com.solteto.tianfengkezhan.R;
import com.solteto.tianfengkezhan.activity.HelpDetailActivity;
import com.solteto.tianfengkezhan.activity.SearchActivity;
import com.solteto.tianfengkezhan.activity.ZhuanTiCaoZuoJieDaActivity;
import com.solteto.tianfengkezhan.activity.ZhuanTiQuestionActivity;
import com.solteto.tianfengkezhan.fragment.QuestionFragment;
import com.solteto.tianfengkezhan.fragment.VideoFragment;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.*;

/** The topic screens that the home menu 营改增 (YGZActivity) opens. */
public class ZhuanTiTest extends QaCase {

    /** The intent YGZActivity's menu grid builds for the subject 1001. */
    private static Intent topic(Class<?> cls, String title) {
        // Only title and id are set here; callers add the type extra themselves, and the two tests
        // pass it differently, as the int 1 and as the string "2".
        return new Intent(RuntimeEnvironment.getApplication(), cls).putExtra("title", title).putExtra("id", "1001");
    }

    private <T extends Activity> T open(Class<T> cls, Intent i) throws Exception {
        // setup() takes the activity through create, start and resume, and settle() then lets
        // queued work run before the test reads its views.
        T a = Robolectric.buildActivity(cls, i).setup().get();
        settle();
        return a;
    }

    // Q10
    @Test
    public void softwareTopicListsVideosAndQuestions() throws Exception {
        ZhuanTiCaoZuoJieDaActivity act = open(ZhuanTiCaoZuoJieDaActivity.class,
                topic(ZhuanTiCaoZuoJieDaActivity.class, "软件操作解答").putExtra("type", 1));
        ListView videos = fragment(act, VideoFragment.class).findViewById(R.id.listview);
        waitFor(() -> rows(videos).contains("营改增开票软件演示"));
        assertFalse(rows(videos).contains("汇算清缴申报演示"));
        clickRow(videos, "营改增开票软件演示");
        assertTrue(openedUrl().endsWith("/video/play/v2"));
        // The tab is looked up by the literal id 1, not a resource id, so changing how the tab
        // views get their ids breaks this lookup.
        act.findViewById(1).performClick();
        ListView questions = fragment(act, QuestionFragment.class).findViewById(R.id.listview);
        waitFor(() -> rows(questions).contains("开票软件无法登录怎么办？"));
        // This is the title the process-topic list in the next test must show, so its absence here
        // proves the two topic types are kept apart.
        assertFalse(rows(questions).contains("营改增申报操作流程"));
        clickRow(questions, "开票软件无法登录怎么办？");
        assertTrue(openedUrl().endsWith("/question/details/q8"));
        act.findViewById(R.id.title_right_text).performClick();
        EditText word = next(SearchActivity.class).findViewById(R.id.edit_search);
        // The search runs from inside the topic screen, and the hit it expects is the question
        // already seen in this topic's list.
        word.setText("登录");
        word.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        ListView found = next(HelpDetailActivity.class).findViewById(R.id.listview);
        waitFor(() -> rows(found).contains("开票软件无法登录怎么办？"));
    }

    // Q11
    @Test
    public void topicQuestionListOpensItsItems() throws Exception {
        ZhuanTiQuestionActivity act = open(ZhuanTiQuestionActivity.class,
                topic(ZhuanTiQuestionActivity.class, "操作流程").putExtra("type", "2"));
        ListView list = act.findViewById(R.id.listview);
        waitFor(() -> rows(list).contains("营改增申报操作流程"));
        assertFalse(rows(list).contains("营改增后如何开具发票？"));
        clickRow(list, "营改增申报操作流程");
        assertTrue(openedUrl().endsWith("/question/details/q7"));
    }
}
