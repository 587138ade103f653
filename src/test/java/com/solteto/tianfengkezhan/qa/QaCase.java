/*
 * Base of the Q&A screen tests, on top of AppTestCase, which supplies logIn, settle, waitFor,
 * shows and the fake server the subclasses use. Screens are reached the way a user reaches them:
 * home() builds the main screen, centre() taps a personal-centre row, and next() builds whichever
 * activity the app last started. Views are found by their shown text, searching only visible
 * views. Lists are read by asking their adapters for freshly bound rows, so rows off screen count
 * too. Started intents are consumed as they are read, so each start can be checked only once.
 */
package com.solteto.tianfengkezhan.qa;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;

import com.solteto.tianfengkezhan.AppTestCase;
import com.solteto.tianfengkezhan.MainActivity;
import com.solteto.tianfengkezhan.R;
import com.solteto.tianfengkezhan.kotlin.main.MyCenterFragmentV2;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** Helpers of the Q&A tests: clicks by shown text, list rows through the screens' own adapters, toasts, photos. */
abstract class QaCase extends AppTestCase {

    protected MainActivity home() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        settle();
        while (started() != null) ;
        return main;
    }

    /** Taps the row of the personal-centre tab. */
    protected MainActivity centre(String row) throws Exception {
        MainActivity main = home();
        main.findViewById(R.id.main_menu_tv_grzx).performClick();
        settle();
        View recy = fragment(main, MyCenterFragmentV2.class).findViewById(R.id.fragment_recy_recy);
        // Measures and lays out the centre list at 1080 by 8000 pixels so that its rows exist as
        // children for click() to search.
        recy.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(8000, View.MeasureSpec.EXACTLY));
        recy.layout(0, 0, 1080, 8000);
        click(recy, row);
        return main;
    }

    /** Starts the activity the app asked for last, asserting its class. */
    protected <T extends Activity> T next(Class<T> cls) throws Exception {
        // getNextStartedActivity removes the intent from the queue, so each start is taken only
        // once.
        Intent i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertNotNull("nothing started", i);
        assertEquals(cls.getName(), i.getComponent().getClassName());
        T a = Robolectric.buildActivity(cls, i).setup().get();
        settle();
        return a;
    }

    /** The url of the web page the app opened last. */
    protected static String openedUrl() {
        Intent i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertNotNull("nothing started", i);
        return i.getStringExtra("tourl");
    }

    /** The view of the screen's fragment (support or framework) of this class. */
    protected static View fragment(Activity a, Class<?> cls) {
        // Framework fragments are checked first; the cast below assumes the screen is a
        // FragmentActivity.
        for (android.app.Fragment f : a.getFragmentManager().getFragments()) if (cls.isInstance(f)) return f.getView();
        for (Fragment f : ((FragmentActivity) a).getSupportFragmentManager().getFragments()) if (cls.isInstance(f)) return f.getView();
        fail("no " + cls.getSimpleName());
        return null;
    }

    protected static String started() {
        Intent i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // Gives the component's class name, or the action for an intent without a component such
        // as the camera's, or null when nothing was started.
        return i == null ? null : i.getComponent() != null ? i.getComponent().getClassName() : i.getAction();
    }

    protected static View withText(View v, String text) {
        // Gone or invisible views, and everything under them, never match; text is compared after
        // trimming.
        if (v == null || v.getVisibility() != View.VISIBLE) return null;
        if (v instanceof TextView && ((TextView) v).getText().toString().trim().equals(text)) return v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View f = withText(((ViewGroup) v).getChildAt(i), text);
                if (f != null) return f;
            }
        }
        return null;
    }

    /** Clicks the shown text, or the nearest clickable view around it. */
    protected static void click(View root, String text) {
        View v = withText(root, text);
        assertNotNull("no view shows " + text, v);
        while (!v.hasOnClickListeners() && v.getParent() instanceof View) v = (View) v.getParent();
        v.performClick();
    }

    /** Every text of the list's rows, as its adapter binds them. */
    protected static String rows(AdapterView<?> list) {
        StringBuilder b = new StringBuilder();
        Adapter a = list.getAdapter();
        // Each position is bound from scratch with no recycled view, so header and footer rows the
        // adapter reports are read too.
        for (int i = 0; a != null && i < a.getCount(); i++) texts(a.getView(i, null, (ViewGroup) list), b);
        return b.toString();
    }

    private static void texts(View v, StringBuilder b) {
        if (v.getVisibility() != View.VISIBLE) return;
        // A bar after each text keeps neighbouring texts from running together in a contains()
        // check.
        if (v instanceof TextView) b.append(((TextView) v).getText()).append('|');
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) texts(((ViewGroup) v).getChildAt(i), b);
    }

    /** The row that shows the text: its position and bound view. */
    protected static View row(AdapterView<?> list, String text) {
        Adapter a = list.getAdapter();
        for (int i = 0; i < a.getCount(); i++) {
            View v = a.getView(i, null, (ViewGroup) list);
            if (shows(v, text)) {
                // The position is kept in a tag under R.id.listview so that clickRow can pass it
                // on.
                v.setTag(R.id.listview, i);
                return v;
            }
        }
        fail("no row shows " + text);
        return null;
    }

    protected static void clickRow(AdapterView<?> list, String text) {
        View v = row(list, text);
        int i = (Integer) v.getTag(R.id.listview);
        // Goes through the list's item-click listener with the row's position and adapter id, as a
        // tap would.
        list.performItemClick(v, i, list.getAdapter().getItemId(i));
    }

    /** Taps the row's swipe-menu button. */
    protected static void swipeMenu(AdapterView<?> list, String rowText, String button) {
        click(row(list, rowText), button);
    }

    /** The XListView's load-more footer (its last row). */
    protected static View footer(ListView list) {
        // Uses the last adapter position; each call builds a fresh view of it.
        return list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list);
    }

    protected static String toast() {
        Toast t = ShadowToast.getLatestToast();
        // A toast with a custom view has no plain text, so the texts of its visible views are
        // collected instead; with no toast the result is empty.
        StringBuilder b = new StringBuilder(t == null || t.getView() != null ? "" : ShadowToast.getTextOfLatestToast());
        if (t != null && t.getView() != null) texts(t.getView(), b);
        return b.toString();
    }

    protected static boolean dialogShows(String text) {
        Dialog d = ShadowDialog.getLatestDialog();
        return d != null && d.isShowing() && shows(d.getWindow().getDecorView(), text);
    }

    /** A small JPEG where a camera or the album would leave it. */
    protected static String photo(File dir, String name) throws Exception {
        dir.mkdirs();
        File f = new File(dir, name);
        // A 40 by 30 red bitmap saved as JPEG at quality 90, after the directory has been created.
        Bitmap b = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        b.eraseColor(Color.RED);
        try (FileOutputStream out = new FileOutputStream(f)) {
            b.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        return f.getAbsolutePath();
    }

    protected static String photo(String name) throws Exception {
        return photo(RuntimeEnvironment.getApplication().getCacheDir(), name);
    }
}
