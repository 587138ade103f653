/*
 * Tests the general post screen, opened from the home screen's post button. open() logs in first.
 * pick() and addCell() are shared with the photo-picker and special-post tests. addCell() finds
 * the grid's trailing add cell. pick() taps a button, checks that the photo picker was started,
 * and answers with a chosen path under result code 7 without running the picker itself. The tests
 * cover a full publish with a public and a hidden photo, local refusals that leave the four stored
 * posts untouched, a server refusal, the four-photo limit and the logged-out prompt.
 */
package com.solteto.tianfengkezhan.qa;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;

import com.alibaba.fastjson.JSONObject;
import com.solteto.tianfengkezhan.MainActivity;
import com.solteto.tianfengkezhan.R;
import com.solteto.tianfengkezhan.activity.LoginActivity;
import com.solteto.tianfengkezhan.activity.PostActivity;
import com.solteto.tianfengkezhan.picture.SelectPicPopupWindowActivity;

import org.junit.Test;

import java.time.Duration;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

public class PostActivityTest extends QaCase {

    private PostActivity open() throws Exception {
        logIn("test");
        MainActivity main = home();
        main.findViewById(R.id.ly_post).performClick();
        return next(PostActivity.class);
    }

    /** Picks a photo through the popup the screen opens, as the crop hands it back. */
    static void pick(android.app.Activity post, View button, String path) {
        button.performClick();
        Intent popup = shadowOf(post).getNextStartedActivityForResult().intent;
        assertEquals(SelectPicPopupWindowActivity.class.getName(), popup.getComponent().getClassName());
        // Code 7 with a path extra is what the picker returns after a crop, so the screen treats
        // it as a chosen photo.
        shadowOf(post).receiveResult(popup, 7, new Intent().putExtra("path", path));
    }

    static View addCell(android.app.Activity post) {
        GridView grid = post.findViewById(R.id.post_grid);
        // The add cell is the last grid position; getView binds a fresh copy of it, and the view
        // to click is that copy's post_image.
        return grid.getAdapter().getView(grid.getAdapter().getCount() - 1, null, grid).findViewById(R.id.post_image);
    }

    JSONObject posted(String title) {
        return server.store.first("posts", o -> title.equals(o.getString("title")));
    }

    // Q1
    @Test
    public void publishesTitleTextPublicAndHiddenPhotos() throws Exception {
        PostActivity post = open();
        ((EditText) post.findViewById(R.id.post_title)).setText("发票丢失怎么办");
        ((EditText) post.findViewById(R.id.post_content)).setText("专票丢失如何处理");
        pick(post, addCell(post), photo("a.jpg"));
        // Tapping re_yincang before sc_btn makes the second photo private; the ll2 check below
        // confirms that section is showing.
        post.findViewById(R.id.re_yincang).performClick();
        pick(post, post.findViewById(R.id.sc_btn), photo("b.jpg"));
        post.findViewById(R.id.partake_btn).performClick();
        waitFor(() -> posted("发票丢失怎么办") != null);
        JSONObject p = posted("发票丢失怎么办");
        assertEquals("专票丢失如何处理", p.getString("content"));
        assertEquals("u1", p.getString("memberId"));
        String img = p.getString("imgs"), hidden = p.getString("privateImgs");
        assertTrue(img, img.startsWith("http://img-bucket.example/"));
        // File keys in the store are paths, so the host is cut off: the bucket host followed by
        // /a.jpg becomes /a.jpg.
        assertTrue(server.store.files.containsKey(img.substring("http://img-bucket.example".length())));
        assertTrue(server.store.files.containsKey(hidden.substring("http://img-bucket.example".length())));
        assertEquals(View.VISIBLE, post.findViewById(R.id.ll2).getVisibility());
        waitFor(() -> toast().contains("发布成功"));
        // Advancing the main looper by one second runs the screen's delayed close, after which it
        // must finish with result code 8.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(post.isFinishing());
        assertEquals(8, shadowOf(post).getResultCode());
    }

    @Test
    public void blankTitleIsRefused() throws Exception {
        PostActivity post = open();
        ((EditText) post.findViewById(R.id.post_title)).setText("   ");
        ((EditText) post.findViewById(R.id.post_content)).setText("正文");
        post.findViewById(R.id.partake_btn).performClick();
        settle();
        assertEquals("请输入内容", toast());
        // A title of only spaces counts as blank; nothing is sent, so the table still holds four
        // posts.
        assertEquals(4, server.store.table("posts").size());
    }

    @Test
    public void textOver800IsRefused() throws Exception {
        PostActivity post = open();
        ((EditText) post.findViewById(R.id.post_title)).setText("标题");
        ((EditText) post.findViewById(R.id.post_content)).setText(new String(new char[801]).replace('\0', '字'));
        post.findViewById(R.id.partake_btn).performClick();
        settle();
        assertEquals("内容不能超过800个字", toast());
        assertEquals(4, server.store.table("posts").size());
    }

    @Test
    public void serverRefusalShowsItsMessage() throws Exception {
        PostActivity post = open();
        ((EditText) post.findViewById(R.id.post_title)).setText("代开发票");
        // Only a title is given. The fake server rejects it, and its message must reach the toast
        // while the screen stays open.
        post.findViewById(R.id.partake_btn).performClick();
        waitFor(() -> toast().contains("敏感词"));
        assertTrue(!post.isFinishing());
    }

    @Test
    public void fifthPhotoIsRefused() throws Exception {
        PostActivity post = open();
        // Four picks fill every slot; the fifth tap must warn and must not start the picker.
        for (int i = 0; i < 4; i++) pick(post, addCell(post), photo(i + ".jpg"));
        addCell(post).performClick();
        assertEquals("一次最多可以上传4张图片", toast());
        assertNotEquals(SelectPicPopupWindowActivity.class.getName(), shadowOf(post).getNextStartedActivityForResult().intent.getComponent().getClassName());
    }

    @Test
    public void loggedOutLeadsToLogin() throws Exception {
        // No logIn here, so the post button shows a login prompt; confirming it must start
        // LoginActivity.
        MainActivity main = home();
        main.findViewById(R.id.ly_post).performClick();
        assertTrue(dialogShows("您还没有登录，请先登录"));
        click(org.robolectric.shadows.ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确定");
        assertEquals(LoginActivity.class.getName(), started());
    }
}
