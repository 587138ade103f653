/*
 * Checks the special-columns screens that the main screen's scan button leads to. openMenu() opens
 * the three-entry menu, openHsqj() opens its first entry, and openList() follows one of that
 * overview's section headers to a full list screen. Tests compare the intents started at each step
 * and page through lists grown with addRows. Two tests follow a courseware download through its
 * confirm dialog and storage permission, then compare the saved file with the bytes the server
 * serves.
 */
package com.solteto.tianfengkezhan.college;

import android.Manifest;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.alibaba.fastjson.JSONObject;
import com.solteto.tianfengkezhan.MainActivity;
import com.solteto.tianfengkezhan.R;
import com.solteto.tianfengkezhan.activity.LoginActivity;
import com.solteto.tianfengkezhan.activity.YGZActivity;
import com.solteto.tianfengkezhan.kotlin.tszl.HsqjActivity;
import com.solteto.tianfengkezhan.kotlin.tszl.KjxzActivity;
import com.solteto.tianfengkezhan.kotlin.tszl.SpjcActivity;
import com.solteto.tianfengkezhan.kotlin.tszl.TszlMainActivity;
import com.solteto.tianfengkezhan.kotlin.tszl.ZdhzActivity;
import com.solteto.tianfengkezhan.kotlin.tszl.bean.KjxzBean;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class TszlTest extends CollegeCase {

    /**
     * Set by openMenu() and read by tests for the intents the menu starts.
     */
    private TszlMainActivity tszl;
    /**
     * Set by openHsqj(), both for its started intents and for its data lists.
     */
    private HsqjActivity hsqj;

    private RecyclerView openMenu() throws Exception {
        // main is replaced by a new MainActivity so that the scan tap starts from a fresh screen.
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Camera permission is granted first, so the scan tap opens the menu instead of asking for
        // the permission.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        while (next(main) != null) ;
        main.whenClicked(main.findViewById(R.id.ly_scan));
        tszl = Robolectric.buildActivity(TszlMainActivity.class, next(main)).setup().get();
        RecyclerView menu = tszl.findViewById(R.id.act_recy_recy);
        // The menu is ready once it shows its three entries.
        until(() -> menu.getChildCount() == 3);
        return menu;
    }

    private RecyclerView openHsqj() throws Exception {
        // The first menu entry leads to HsqjActivity.
        openMenu().getChildAt(0).performClick();
        hsqj = Robolectric.buildActivity(HsqjActivity.class, next(tszl)).setup().get();
        RecyclerView list = hsqj.findViewById(R.id.act_recy_recy);
        until(() -> row(list, "汇算清缴课件合集") != null);
        return list;
    }

    /** Opens the list behind the overview's header and returns it once the row is shown. */
    private <T extends android.app.Activity> RecyclerView openList(Class<T> type, String header, String rowText) throws Exception {
        RecyclerView overview = openHsqj();
        row(overview, header).findViewById(R.id.item_csxy_header_tv_right).performClick();
        Intent intent = next(hsqj);
        assertEquals(type.getName(), intent.getComponent().getClassName());
        // The activity is built from the header's intent, and only its list is kept. of() can get
        // the activity back from the list.
        RecyclerView list = Robolectric.buildActivity(type, intent).setup().get().findViewById(R.id.act_recy_recy);
        until(() -> row(list, rowText) != null);
        return list;
    }

    private static android.app.Activity of(View view) {
        // Works only for views whose context is the activity itself, as with lists found in an
        // activity's content.
        return (android.app.Activity) view.getContext();
    }

    // C7
    @Test
    public void specialColumnsMenuOpensEachScreen() throws Exception {
        RecyclerView menu = openMenu();
        menu.getChildAt(0).performClick();
        assertEquals(HsqjActivity.class.getName(), next(tszl).getComponent().getClassName());
        menu.getChildAt(1).performClick();
        Intent ygz = next(tszl);
        assertEquals(YGZActivity.class.getName(), ygz.getComponent().getClassName());
        // The second entry passes id 1001 to YGZActivity.
        assertEquals("1001", ygz.getStringExtra("id"));
        menu.getChildAt(2).performClick();
        // The third entry starts no activity.
        assertNull(next(tszl));
    }

    // C8
    @Test
    public void overviewShowsKeyPointsVideosCoursewareAndOpensThem() throws Exception {
        RecyclerView list = openHsqj();
        for (String s : new String[]{"重点汇总", "汇算清缴需要调整哪些项目？", "视频教程", "纳税调整项目讲解", "课件下载", "纳税调整明细表"})
            assertTrue(s, shows(list, s));
        row(list, "汇算清缴的截止时间是什么？").performClick();
        // A key-point row opens the question page for q10, and a video row plays v3.
        assertEquals("http://api.service.example:8080/tfkz/appApi/question/details/q10", url(next(hsqj)));
        row(list, "汇算清缴申报演示").performClick();
        assertEquals("http://api.service.example:8080/tfkz/appApi/video/play/v3", url(next(hsqj)));
    }

    @Test
    public void coursewarePagesOnUnderOneHeaderAndDownloadsTheTappedFile() throws Exception {
        for (int i = 1; i <= 25; i++)
            server.store.table("downloads").add(JSONObject.parseObject("{\"title\":\"课件第" + i
                    + "讲\",\"downloadUrl\":\"http://api.app.example:8080/upload/kjxz/f" + i + ".txt\"}"));
        RecyclerView list = openHsqj();
        pageUntil(list, () -> row(list, "课件第25讲") != null);
        // The overview keeps paging only its courseware block, which reaches 28 entries.
        assertEquals(3 + 3 + 1 + 28, list.getAdapter().getItemCount());
        // Twenty-eight distinct titles, which are the 25 added plus the seeded ones, show that no
        // page was loaded twice.
        assertEquals(28, hsqj.getKjxzList().stream().map(KjxzBean::getTitle).distinct().count());
        // Only one 课件下载 header exists after paging, so later pages were added under the existing
        // header.
        assertEquals(1, hsqj.getDataList().stream().filter(bean -> "课件下载".equals(bean.getAny())).count());
        row(list, "课件第25讲").findViewById(R.id.item_kjxz_tv_down).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // The confirm dialog names the tapped file, f25.txt.
        assertTrue(shadowOf(dialog).getMessage().toString().contains("f25.txt"));
    }

    // C9
    @Test
    public void keyPointsPageTheServersQuestionsAndOpenThemAfterLogin() throws Exception {
        // Nine more questions with subject 1004 make the key-point list need another page.
        addRows("questions", 9, JSONObject.parseObject("{\"subjectId\":\"1004\",\"title\":\"要点\"}"));
        RecyclerView list = openList(ZdhzActivity.class, "重点汇总", "汇算清缴的截止时间是什么？");
        pageUntil(list, () -> row(list, "要点9") != null);
        row(list, "要点9").performClick();
        // A question row asks for login first.
        assertEquals(LoginActivity.class.getName(), next(of(list)).getComponent().getClassName());
        logIn("test");
        row(list, "要点9").performClick();
        assertEquals("http://api.app.example:8080/tfkz/appApi/question/details/x9", url(next(of(list))));
    }

    // C10
    @Test
    public void videoTutorialsPageTheServersVideosAndPlayThem() throws Exception {
        addRows("videos", 9, JSONObject.parseObject("{\"subjectId\":\"1004\",\"title\":\"教程\",\"videoCount\":7}"));
        RecyclerView list = openList(SpjcActivity.class, "视频教程", "汇算清缴申报演示");
        // A video row shows its view count as 浏览30.
        assertTrue(shows(row(list, "汇算清缴申报演示"), "浏览30"));
        pageUntil(list, () -> row(list, "教程9") != null);
        row(list, "教程9").performClick();
        assertEquals("http://api.appserver.example:8080/tfkz/appApi/video/play/x9", url(next(of(list))));
    }

    // C11
    @Test
    public void coursewareDownloadsTheServedFileAfterStoragePermission() throws Exception {
        RecyclerView list = openList(KjxzActivity.class, "课件下载", "汇算清缴申报指南");
        KjxzActivity kjxz = (KjxzActivity) of(list);
        row(list, "汇算清缴申报指南").findViewById(R.id.item_kjxz_tv_down).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(shadowOf(dialog).getMessage().toString().contains("汇算清缴指南.doc"));
        // Confirming the dialog triggers the permission request that the download waits for.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settle();

        ShadowActivity.PermissionsRequest request = shadowOf(kjxz).getLastRequestedPermission();
        assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE, request.requestedPermissions[0]);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // The request is answered by hand with the same code, because Robolectric does not answer
        // it itself.
        kjxz.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[]{PackageManager.PERMISSION_GRANTED});
        // The download ends by starting an activity, and the test waits for that.
        until(() -> shadowOf(kjxz).peekNextStartedActivity() != null);
        // That activity is a VIEW intent for the saved file.
        assertEquals(Intent.ACTION_VIEW, next(kjxz).getAction());
        File file = new File(Environment.getExternalStorageDirectory(), "ZSYFWPT/DOWNLOAD/汇算清缴指南.doc");
        // The file on storage must match, byte for byte, what the server serves at d1's
        // downloadUrl.
        try (InputStream served = new URL(server.store.first("downloads", o -> "d1".equals(o.get("id"))).getString("downloadUrl")).openStream()) {
            byte[] expected = served.readAllBytes();
            assertArrayEquals(expected, Files.readAllBytes(file.toPath()));
        }
    }

    @Test
    public void refusedStoragePermissionDownloadsNothing() throws Exception {
        RecyclerView list = openList(KjxzActivity.class, "课件下载", "纳税调整明细表");
        KjxzActivity kjxz = (KjxzActivity) of(list);
        row(list, "纳税调整明细表").findViewById(R.id.item_kjxz_tv_down).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settle();
        ShadowActivity.PermissionsRequest request = shadowOf(kjxz).getLastRequestedPermission();
        // A denied result is fed back under the request code the activity used.
        kjxz.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[]{PackageManager.PERMISSION_DENIED});
        assertEquals(kjxz.getString(R.string.permissions_storage), toast());
        settle();
        assertNotNull(kjxz);
        // After the refusal, no file is written for this courseware entry.
        assertTrue(!new File(Environment.getExternalStorageDirectory(), "ZSYFWPT/DOWNLOAD/tzmxb.xls").exists());
    }
}
