/*
 * Base of the college tests. It opens the college tab of the main screen, finds list rows and
 * header links by their visible text, pages lists and fills server tables. until() polls while
 * letting the main looper run, so layout and posted loads happen between checks. openCollegeTab
 * sets main, which college() reads, so it must run first.
 */
package com.solteto.tianfengkezhan.college;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.alibaba.fastjson.JSONObject;
import com.solteto.tianfengkezhan.AppTestCase;
import com.solteto.tianfengkezhan.MainActivity;
import com.solteto.tianfengkezhan.R;
import com.solteto.tianfengkezhan.kotlin.csxy.fragment.CsxyMainFragment;

import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.concurrent.Callable;

import static org.robolectric.Shadows.shadowOf;

/** Helpers of the college tests; a tall screen so that lists lay out whole. */
@Config(qualifiers = "w400dp-h2000dp")
abstract class CollegeCase extends AppTestCase {

    /** Waits for the condition, letting frames (layout, posted load-more) run meanwhile. */
    void until(Callable<Boolean> condition) throws Exception {
        // Each poll advances the main looper by 20 ms before checking the condition.
        waitFor(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            return condition.call();
        });
    }

    /**
     * Only laid-out children are searched, so a row that is off screen gives null.
     */
    static View row(RecyclerView list, String text) {
        for (int i = 0; i < list.getChildCount(); i++) if (shows(list.getChildAt(i), text)) return list.getChildAt(i);
        return null;
    }

    void clickRow(RecyclerView list, String text) throws Exception {
        until(() -> row(list, text) != null);
        // The row is looked up again after the wait because the condition's result is not kept.
        row(list, text).performClick();
    }

    /** Keeps scrolling to the list's end, as a user paging on, until the condition holds. */
    void pageUntil(RecyclerView list, Callable<Boolean> condition) throws Exception {
        try {
            until(() -> {
                // Each poll scrolls to the current last item, so a list that grows while paging
                // keeps being followed to its end.
                list.scrollToPosition(list.getAdapter().getItemCount() - 1);
                return condition.call();
            });
        } catch (AssertionError e) {
            // On timeout, the failure lists the item count, the list height and each laid-out
            // child's texts, for example "items 20 h1800: | 标题1/0,".
            StringBuilder b = new StringBuilder("items " + list.getAdapter().getItemCount() + " h" + list.getHeight() + ":");
            for (int i = 0; i < list.getChildCount(); i++) b.append(" | ").append(dump(list.getChildAt(i)));
            throw new AssertionError(b.toString());
        }
    }

    /**
     * A TextView gives "text/visibility", with visibility as its int (0 for VISIBLE). A group
     * joins its children, each followed by a comma, and any other view gives "".
     */
    static String dump(View v) {
        if (v instanceof android.widget.TextView) return ((android.widget.TextView) v).getText() + "/" + v.getVisibility();
        StringBuilder b = new StringBuilder();
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) b.append(dump(((ViewGroup) v).getChildAt(i))).append(",");
        return b.toString();
    }

    /**
     * Only leaf views are tested with shows; a group is never counted itself, only through its
     * descendants.
     */
    static int count(View view, String text) {
        if (view instanceof ViewGroup) {
            int n = 0;
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) n += count(((ViewGroup) view).getChildAt(i), text);
            return n;
        }
        return shows(view, text) ? 1 : 0;
    }

    /**
     * Searches depth-first, so the first match in child order wins; it gives null when nothing
     * matches.
     */
    static <T extends View> T find(View view, Class<T> type) {
        if (type.isInstance(view)) return type.cast(view);
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T t = find(((ViewGroup) view).getChildAt(i), type);
                if (t != null) return t;
            }
        return null;
    }

    static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    /**
     * Takes the next started intent off the activity's queue, or null when none is left.
     */
    static Intent next(Activity activity) {
        return shadowOf(activity).getNextStartedActivity();
    }

    static String url(Intent intent) {
        return intent.getStringExtra("tourl");
    }

    /** Adds n rows to the server's table, each a copy of the template with id and title numbered. */
    void addRows(String table, int n, JSONObject template) {
        // Example: a template titled "课程" with n = 2 adds rows x1 "课程1" and x2 "课程2"; all other
        // fields come from the template.
        for (int i = 1; i <= n; i++) {
            JSONObject o = (JSONObject) template.clone();
            o.put("id", "x" + i);
            o.put("title", template.getString("title") + i);
            server.store.table(table).add(o);
        }
    }

    MainActivity main;

    /** Starts the app and opens the college tab; returns the tab's list once the articles are shown. */
    RecyclerView openCollegeTab() throws Exception {
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.main_menu_tv_csxy).performClick();
        until(() -> college() != null && college().getView() != null);
        RecyclerView list = college().getView().findViewById(R.id.fragment_recy_recy);
        until(() -> row(list, "月末结账的十个要点") != null);
        while (next(main) != null) ;
        return list;
    }

    CsxyMainFragment college() {
        // Looks up the fragment by the main screen's college tag; the result is null before the
        // fragment is attached.
        return (CsxyMainFragment) main.getSupportFragmentManager().findFragmentByTag(MainActivity.fragmentTagCsxy);
    }

    /** Clicks the "more" text beside the header titled so (its sibling), and returns the started intent. */
    static Intent more(Activity activity, View root, String title) {
        View left = header(root, title);
        ((View) left.getParent()).findViewById(R.id.item_csxy_header_tv_right).performClick();
        return next(activity);
    }

    private static View header(View view, String title) {
        // Searches depth-first for the left header text showing the title, and gives null when
        // none is found.
        if (view.getId() == R.id.item_csxy_header_tv_left && shows(view, title)) return view;
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View v = header(((ViewGroup) view).getChildAt(i), title);
                if (v != null) return v;
            }
        return null;
    }
}
