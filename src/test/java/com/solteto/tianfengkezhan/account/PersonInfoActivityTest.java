/*
 * Exercises the profile screen against the test server. It covers showing the server's profile,
 * replacing the avatar through album pick, crop and upload, editing the nickname under its length
 * rule, and unbinding the bound company after a confirmation dialog. Most tests start from
 * openInfo, which logs in and waits for the company row so that server data is on screen before
 * anything is clicked.
 */
package com.solteto.tianfengkezhan.account;

import android.Manifest;
import android.content.Intent;
import android.graphics.Bitmap;
import android.widget.GridView;
import android.widget.ListView;

import com.solteto.tianfengkezhan.MainActivity;
import com.solteto.tianfengkezhan.R;
import com.solteto.tianfengkezhan.activity.PersonInfoActivity;
import com.solteto.tianfengkezhan.picture.AlbumActivity;
import com.solteto.tianfengkezhan.picture.CropImageUIActivity;
import com.solteto.tianfengkezhan.picture.SelectPicPopupWindowActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class PersonInfoActivityTest extends AccountTestCase {

    /**
     * Clearing started intents last means the caller's next() returns only intents started by its
     * own clicks.
     */
    private PersonInfoActivity openInfo() throws Exception {
        logIn("test");
        PersonInfoActivity p = open(PersonInfoActivity.class, null);
        until(() -> shows(p.findViewById(R.id.ly_bdqy), "济南泉城财税咨询有限公司"));
        clearStarted();
        return p;
    }

    // A2
    @Test
    public void grzxHeaderOpensTheServersProfile() throws Exception {
        MainActivity main = grzx();
        // The score is changed on the server user before the profile opens, so 99 on screen shows
        // the profile was fetched from the server.
        user().put("score", 99);
        click(main, R.id.item_mycenter_btn_edit);
        PersonInfoActivity p = open(PersonInfoActivity.class, next());
        until(() -> "99".equals(text(p, R.id.tv_score)));
        assertEquals("测试用户", text(p, R.id.tv_nick));
        assertEquals("test", text(p, R.id.tv_acount));
        assertEquals("初级掌柜", text(p, R.id.tv_grade));
        until(() -> shows(p.findViewById(R.id.ly_bdqy), "济南泉城财税咨询有限公司"));
    }

    // A3
    @Test
    public void albumPhotoIsCroppedUploadedAndBecomesTheServersAvatar() throws Exception {
        // A 480x360 JPEG written to the cache directory serves as the album's only photo.
        File photo = new File(RuntimeEnvironment.getApplication().getCacheDir(), "photo.jpg");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            Bitmap.createBitmap(480, 360, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        // The "media" provider gets one row pointing at that file, which the album grid then shows
        // as its first cell.
        Robolectric.setupContentProvider(Phone.class, "media");
        Phone.db.execSQL("insert into media (_data, date_modified) values (?, 1)", new Object[]{photo.getPath()});
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        PersonInfoActivity p = openInfo();
        click(p, R.id.center_img);
        SelectPicPopupWindowActivity select = open(SelectPicPopupWindowActivity.class, next());
        click(select, R.id.btn_pick_photo_more);
        AlbumActivity album = open(AlbumActivity.class, next());
        GridView grid = album.findViewById(R.id.picture_album_grid);
        grid.performItemClick(grid.getChildAt(0), 0, 0);
        click(album, R.id.picture_album_done);
        // The crop intent is kept because receiveResult needs it to match the profile screen's
        // pending request.
        Intent cropIntent = next();
        CropImageUIActivity crop = open(CropImageUIActivity.class, cropIntent);
        click(crop, R.id.picture_crop_ok);
        // Robolectric does not pass a result from one built activity to another by itself, so the
        // crop result is handed to the profile screen by hand.
        shadowOf(p).receiveResult(cropIntent, shadowOf(crop).getResultCode(), shadowOf(crop).getResultIntent());
        until(p::isFinishing);
        String url = user().getString("headerImg");
        assertTrue(url, url.startsWith("http://oss.example/"));
        assertTrue(server.store.files.containsKey("/" + url.substring(19)));
        assertEquals(url, pref("headerImg"));
    }

    // A4
    @Test
    public void validNicknameIsSavedOnTheServer() throws Exception {
        PersonInfoActivity p = openInfo();
        click(p, R.id.tv_edit_nick);
        type(p, R.id.edit_nick, "报税达人");
        click(p, R.id.tv_confirm_nick);
        until(() -> "报税达人".equals(user().getString("nick")) && "报税达人".equals(pref("nick")));
        assertEquals("报税达人", text(p, R.id.tv_nick));
    }

    @Test
    public void nicknameOverTenCharactersOrEmptyIsRefused() throws Exception {
        PersonInfoActivity p = openInfo();
        click(p, R.id.tv_edit_nick);
        // Eleven characters, one more than the limit of 10 named in the toast.
        type(p, R.id.edit_nick, "一二三四五六七八九十一");
        click(p, R.id.tv_confirm_nick);
        assertEquals(p.getString(R.string.nick_length, 10), toast());
        type(p, R.id.edit_nick, "");
        click(p, R.id.tv_confirm_nick);
        assertEquals(p.getString(R.string.nick_hint), toast());
        settle();
        // After both refusals the server nickname must still be the original one.
        assertEquals("测试用户", user().getString("nick"));
    }

    // A5 (unbind)
    @Test
    public void confirmedUnbindingRemovesTheCompanyOnTheServer() throws Exception {
        PersonInfoActivity p = openInfo();
        click(p, p.getString(R.string.remove_bangding));
        // Confirms the unbinding through the dialog's au_login button.
        ShadowDialog.getLatestDialog().findViewById(R.id.au_login).performClick();
        // Waits first for the server to drop the member's companies, then for the screen's list to
        // empty.
        until(() -> server.store.where("companies", c -> "u1".equals(c.get("memberId"))).isEmpty());
        until(() -> ((ListView) p.findViewById(R.id.listview_bdqy)).getAdapter().getCount() == 0);
    }
}
