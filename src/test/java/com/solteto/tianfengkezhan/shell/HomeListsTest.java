/*
 * Exercises the full-list screens reached from the home page: news with its category popup,
 * courses, and all posts. Each test seeds extra rows so paging must run to the end, checks the
 * adapter count, then opens the first item. The address in the started intent is then compared
 * with the stored row's id. Two more tests cover a news screen with no categories, which must
 * finish, and the posts list with no network.
 */
package com.solteto.tianfengkezhan.shell;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.alibaba.fastjson.JSONObject;
import com.solteto.tianfengkezhan.MainActivity;
import com.solteto.tianfengkezhan.R;
import com.solteto.tianfengkezhan.activity.SywdAllActivity;
import com.solteto.tianfengkezhan.activity.WebViewActivity;
import com.solteto.tianfengkezhan.data.PostDetailData;
import com.solteto.tianfengkezhan.syv4.activity.NzwActivity;
import com.solteto.tianfengkezhan.syv4.activity.QbzxActivity;
import com.solteto.tianfengkezhan.widget.XListView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class HomeListsTest extends ShellCase {

    // H14
    @Test
    public void categoryPopupChangesTheListWhichPagesToTheEnd() throws Exception {
        // Twelve extra rows in category "4" make that category larger than the 10 + 1 items the
        // first load is expected to reach.
        addRows("notices", 12, "categoryOne", "4");
        MainActivity main = start();
        main.findViewById(R.id.home_tv_news_all).performClick();
        QbzxActivity screen = Robolectric.buildActivity(QbzxActivity.class, next()).setup().get();
        RecyclerView list = screen.findViewById(R.id.qbzx_recy);
        waitFor(() -> list.getAdapter().getItemCount() == 10 + 1);
        screen.findViewById(R.id.qbzx_tv_show).performClick();
        settle();
        // The category is chosen in the latest popup window the app showed, found through the
        // application shadow rather than the activity's views.
        tap(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView(), "稽查案例");
        List<JSONObject> cases = server.store.where("notices", o -> "4".equals(o.getString("categoryOne")));
        scrollToEnd(list);
        // Example: if the store holds 14 category-"4" rows, the list must end at 15 items, the
        // same one extra as in the 10 + 1 wait.
        assertEquals(cases.size() + 1, list.getAdapter().getItemCount());
        list.scrollToPosition(0);
        settle();
        assertTrue(shows(screen.findViewById(R.id.titlename_txt), "稽查案例"));
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        // After scrolling back to the top, position 0 must be the first stored category-"4" row,
        // so the list keeps the store's order.
        assertEquals("http://api.courses.example:8080/app/appApi/notice/details/" + cases.get(0).getString("id"), next().getStringExtra("tourl"));
    }

    @Test
    public void newsScreenClosesWithoutCategories() throws Exception {
        server.store.table("newsCategories").clear();
        // An empty categoryOne is passed, and with the category table emptied the screen is
        // expected to finish itself.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), QbzxActivity.class).putExtra("categoryOne", "");
        QbzxActivity screen = Robolectric.buildActivity(QbzxActivity.class, intent).setup().get();
        waitFor(screen::isFinishing);
    }

    // H16
    @Test
    public void courseListPagesAndACardOpensItsCourse() throws Exception {
        addRows("courses", 11, "type", "套餐");
        logIn("test");
        start().findViewById(R.id.tv_zcks_more).performClick();
        NzwActivity screen = Robolectric.buildActivity(NzwActivity.class, next()).setup().get();
        RecyclerView list = screen.findViewById(R.id.qbzx_recy);
        scrollToEnd(list);
        // Eleven rows are added yet 13 + 1 items are expected, so this count also depends on the
        // course rows the store starts with.
        assertEquals(13 + 1, list.getAdapter().getItemCount());
        list.scrollToPosition(0);
        settle();
        assertTrue(shows(list, "¥10元"));
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        Intent course = next();
        assertEquals("http://api.courses.example:8080/app/appApi/onlinetax/drwCou/nzw_info", course.getStringExtra("tourl"));
        assertEquals(server.store.first("courses", o -> "套餐".equals(o.getString("type"))).getString("id"), course.getStringExtra("nzwVideoId"));
    }

    // H19
    @Test
    public void allPostsPageAndOpenAPost() throws Exception {
        addRows("posts", 8, "type", "0");
        logIn("test");
        SywdAllActivity screen = Robolectric.buildActivity(SywdAllActivity.class).setup().get();
        XListView list = screen.findViewById(R.id.listview);
        View more = screen.findViewById(R.id.xlistview_footer_content);
        // The expected sums keep two more items than posts: 10 + 2 after the first load, 12 + 2
        // after one click on the footer.
        waitFor(() -> list.getAdapter().getCount() == 10 + 2);
        more.performClick();
        waitFor(() -> list.getAdapter().getCount() == 12 + 2);
        more.performClick();
        waitFor(() -> shows(screen.findViewById(R.id.xlistview_footer_hint_textview), screen.getString(R.string.logining_over)));
        // The second footer click must add nothing; only the end hint appears and the count stays
        // at 12 + 2.
        assertEquals(12 + 2, list.getAdapter().getCount());
        PostDetailData first = (PostDetailData) list.getAdapter().getItem(1);
        tap(list, first.getTitle());
        Intent post = next();
        assertEquals(WebViewActivity.class.getName(), started(post));
        assertEquals("http://api.app.example:8080/tfkz/appApi/post/details/" + first.getPostId() + "/u1", post.getStringExtra("tourl"));
    }

    @Test
    public void allPostsWithoutNetworkShowTheEmptyImage() throws Exception {
        ConnectivityManager net = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // Clearing the active network info makes the connectivity check see no network before the
        // screen is built.
        shadowOf(net).setActiveNetworkInfo(null);
        SywdAllActivity screen = Robolectric.buildActivity(SywdAllActivity.class).setup().get();
        assertEquals(View.VISIBLE, screen.findViewById(R.id.nulldata_img).getVisibility());
        assertEquals(screen.getString(R.string.net_fault_text), ShadowToast.getTextOfLatestToast());
    }
}
