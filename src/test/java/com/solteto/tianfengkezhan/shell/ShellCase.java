package com.solteto.tianfengkezhan.shell;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.solteto.tianfengkezhan.AppTestCase;
import com.solteto.tianfengkezhan.MainActivity;
import com.solteto.tianfengkezhan.R;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/** Helpers of the shell and home tests: start the app, tap a text as a user does, read what it started. */
abstract class ShellCase extends AppTestCase {

    protected static final int[] GRANTED = {PackageManager.PERMISSION_GRANTED};
    /** The intent Android starts to ask the user for a permission. */
    protected static final String PERMISSION_PROMPT = "android.content.pm.action.REQUEST_PERMISSIONS";

    /** Starts the launcher activity with these extras (pairs of name, value) and waits for the home page's answers. */
    protected MainActivity start(String... extras) throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class);
        for (int i = 0; i < extras.length; i += 2) intent.putExtra(extras[i], extras[i + 1]);
        MainActivity main = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        waitFor(() -> ((ViewGroup) main.findViewById(R.id.sy_ll_menu_one)).getChildCount() > 0
                && ((TextView) main.findViewById(R.id.sy_zzsc_hymf2)).length() > 0);
        settle();
        return main;
    }

    /** The first view of the tree whose text is exactly this one. */
    protected static TextView find(View root, String text) {
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) return (TextView) root;
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                TextView found = find(((ViewGroup) root).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** Taps the text: the click goes to the nearest clickable view holding it. */
    protected static void tap(View root, String text) {
        View v = find(root, text);
        assertNotNull("no view shows " + text, v);
        while (!v.isClickable() && v.getParent() instanceof View) v = (View) v.getParent();
        v.performClick();
    }

    protected static void tap(Activity activity, String text) {
        tap(activity.getWindow().getDecorView(), text);
    }

    /** The next activity the app asked to start (oldest first), or null; each is read once. */
    protected static Intent next() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /** Waits for the app to start an activity and returns its intent. */
    protected Intent waitNext() throws Exception {
        Intent[] started = new Intent[1];
        waitFor(() -> (started[0] = next()) != null);
        return started[0];
    }

    protected static String started(Intent intent) {
        return intent == null ? null : intent.getComponent().getClassName();
    }

    /** The content of a showing dialog that shows this text, or null. */
    protected static View dialog(String text) {
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (d.isShowing() && shows(d.getWindow().getDecorView(), text)) return d.getWindow().getDecorView();
        }
        return null;
    }

    /** Scrolls the list to its end until it shows that nothing more is to load. */
    protected void scrollToEnd(RecyclerView list) throws Exception {
        waitFor(() -> {
            list.scrollToPosition(list.getAdapter().getItemCount() - 1);
            return shows(list, "没有更多数据了");
        });
    }

    /** Adds n rows to the server's table, each with this field set and a title, price, author and text. */
    protected void addRows(String table, int n, String field, String value) {
        for (int i = 0; i < n; i++) {
            server.store.add(table, new JSONObject().fluentPut("title", value + i).fluentPut(field, value).fluentPut("price", "10")
                    .fluentPut("memberId", "u2").fluentPut("content", "内容" + i));
        }
    }
}
