/*
 * Tests the online tax tab of the home screen. A logged-in member's bound companies are listed,
 * and a tap either launches an installed tax app with the company's tax number or offers a
 * download that ends in the package installer. A guest is sent to log in, and a session the server
 * no longer knows leads to a sign-in-again dialog. Installed packages and permissions are set on
 * Robolectric's shadows before the tab is opened.
 */
package com.solteto.tianfengkezhan.help;

import android.Manifest;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Environment;
import android.widget.ListView;

import com.solteto.tianfengkezhan.MainActivity;
import com.solteto.tianfengkezhan.R;
import com.solteto.tianfengkezhan.activity.LoginActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class TaxOfficeTest extends HelpCase {

    /**
     * Opens the tax tab through its menu button and returns without waiting; each caller waits for
     * what it needs.
     */
    private MainActivity taxTab() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.main_menu_tv_wsbs).performClick();
        return main;
    }

    /**
     * Waits for the "use another tax number" entry, which sits in the same list as the companies,
     * and returns that list.
     */
    private ListView companies(MainActivity main) throws Exception {
        waitFor(() -> text(root(main), "使用其他纳税号登录") != null);
        return listOf(text(root(main), "使用其他纳税号登录"));
    }

    /**
     * Registers a package with the shadow package manager so the app finds it as installed; only
     * the package names are filled in.
     */
    private static void install(String pkg) {
        PackageInfo p = new PackageInfo();
        p.packageName = pkg;
        p.applicationInfo = new ApplicationInfo();
        p.applicationInfo.packageName = pkg;
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(p);
    }

    // T5
    @Test
    public void boundCompanyLaunchesTheInstalledTaxAppWithItsTaxNumber() throws Exception {
        logIn("test");
        install("com.taxapp.woshuitong");
        MainActivity main = taxTab();
        ListView list = companies(main);
        // The list holds two entries: the one bound company and the entry for another tax number.
        waitFor(() -> list.getCount() == 2 && shows(list, "济南泉城财税咨询有限公司"));
        clickRow(list, 0);
        // started skips any earlier intents until it reaches the one for the splash class.
        Intent launch = started(main, "com.taxapp.Splash");
        assertEquals(new ComponentName("com.taxapp.woshuitong", "com.taxapp.Splash"), launch.getComponent());
        // The launch carries the bound company's tax number and a fixed tfkz value.
        assertEquals("91370100MA3C000001", launch.getStringExtra("nsrsbh"));
        assertEquals("tfkz", launch.getStringExtra("tfkz"));
        clickRow(list, 1);
        // The second row, the other-number entry, starts the same app without a tax number.
        assertNull(started(main, "com.taxapp.Splash").getStringExtra("nsrsbh"));
    }

    @Test
    public void withoutTheTaxAppTheDownloadIsOfferedAndEndsInTheInstaller() throws Exception {
        logIn("test");
        // The write permission lets the download be saved to external storage without asking.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        MainActivity main = taxTab();
        clickRow(companies(main), 0);
        // With no tax app installed, the tap shows a dialog asking whether to install now;
        // au_login is its confirm button.
        Dialog ask = ShadowDialog.getLatestDialog();
        assertTrue(shows(ask.getWindow().getDecorView(), "办税软件未安装，是否现在安装？"));
        ask.findViewById(R.id.au_login).performClick();
        // A one-element array lets the lambda keep the intent it finds.
        Intent[] installer = new Intent[1];
        waitFor(() -> (installer[0] = viewed(main)) != null);
        assertEquals("application/vnd.android.package-archive", installer[0].getType());
        assertTrue(installer[0].getData().getPath().endsWith("taxmobile-qy-release.apk"));
        // The downloaded file must exist with some content in ZSYFWPT/DOWNLOAD.
        File apk = new File(Environment.getExternalStorageDirectory(), "ZSYFWPT/DOWNLOAD/taxmobile-qy-release.apk");
        assertTrue(apk.length() > 0);
    }

    @Test
    public void taxTabAsksAGuestToLogIn() throws Exception {
        MainActivity main = taxTab();
        // A guest gets the login screen, and the tax fragment is never added.
        started(main, LoginActivity.class.getName());
        assertNull(main.getSupportFragmentManager().findFragmentByTag(MainActivity.fragmentTagWsbs));
        assertFalse(shows(root(main), "使用其他纳税号登录"));
    }

    @Test
    public void aSessionTheServerNoLongerKnowsAsksToLogInAgain() throws Exception {
        logIn("test");
        // Removing user u1 makes the server reject the saved session, so the tab must show the
        // sign-in-again dialog.
        server.store.remove("users", "u1");
        MainActivity main = taxTab();
        waitFor(() -> ShadowDialog.getShownDialogs().stream()
                .anyMatch(d -> shows(d.getWindow().getDecorView(), main.getString(R.string.please_signin_angin))));
    }
}
