/*
 * Checks the screen that downloads an installer package, shows its progress and opens the system
 * installer. Before each test, external storage is set up as mounted with free blocks, and the
 * shared update flag is reset. start() launches the screen through its static starter from a plain
 * activity, and the tests poll with waitFor until the screen starts a view intent. The saved file
 * is then compared with the bytes read straight from the server at the same address.
 */
package com.solteto.tianfengkezhan.help;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.solteto.tianfengkezhan.R;
import com.solteto.tianfengkezhan.download_tax.ApkDownloadActivity;
import com.solteto.tianfengkezhan.util.Constants;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

public class ApkDownloadTest extends HelpCase {

    /** The file base of the callers (HomePageFragmentV2): a documentation address, reached only through the proxy. */
    private static final String FILES = "http://203.0.113.10:8080/ydsw_webservice/download_android/";

    /**
     * Runs before each test: mounted storage with 50000 free blocks gives the download somewhere
     * to write, and Constants.isUpdateDownload is reset because it is static and would carry over
     * from an earlier test.
     */
    @Before
    public void roomOnTheCard() {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 100000, 50000, 50000);
        Constants.isUpdateDownload = false;
    }

    /** The callers' metadata address: no port, served by the stand-in on port 80 as well. */
    private static final String INFO = Constants.TAX_GET_INFO;

    /**
     * The title comes from the download_tax string, and the files base plus infoUrl decide what is
     * fetched.
     */
    private ApkDownloadActivity start(String infoUrl) {
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        ApkDownloadActivity.START_ACTIVITY(caller, caller.getString(R.string.download_tax), FILES, infoUrl);
        return next(caller, ApkDownloadActivity.class);
    }

    // T8
    @Test
    public void downloadShowsItsProgressWritesTheServedFileAndOpensTheInstaller() throws Exception {
        ApkDownloadActivity dl = start(INFO);
        Intent[] installer = new Intent[1];
        // The one-slot array keeps the intent that waitFor's lambda found, because a lambda cannot
        // assign a local variable.
        waitFor(() -> (installer[0] = viewed(dl)) != null);
        // Progress is at 100 in both the text and the bar by the time the installer opens.
        assertEquals("100%", ((TextView) dl.findViewById(R.id.tax_tv_progress)).getText().toString());
        assertEquals(100, ((ProgressBar) dl.findViewById(R.id.tax_progress)).getProgress());
        // The installer intent carries the package-archive MIME type and points at the file under
        // SWYX/DOWNLOAD.
        assertEquals("application/vnd.android.package-archive", installer[0].getType());
        assertTrue(installer[0].getData().getPath().endsWith("SWYX/DOWNLOAD/taxmobile-qy-release.apk"));
        byte[] served;
        try (InputStream in = new URL(FILES + "taxmobile-qy-release.apk").openStream()) {
            served = readAll(in);
        }
        // The saved file has to equal the served bytes.
        assertArrayEquals(served, Files.readAllBytes(new File(Environment.getExternalStorageDirectory(), "SWYX/DOWNLOAD/taxmobile-qy-release.apk").toPath()));
    }

    @Test
    public void installIsRefusedUntilTheDownloadEnds() throws Exception {
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        ApkDownloadActivity.START_ACTIVITY(caller, "", FILES, INFO);
        // The activity is only created, not set up, so an install tap can come before the download
        // has finished.
        ApkDownloadActivity dl = Robolectric.buildActivity(ApkDownloadActivity.class,
                started(caller, ApkDownloadActivity.class.getName())).create().get();
        dl.findViewById(R.id.tax_install).performClick();
        // An early install tap only shows a toast and opens nothing.
        assertEquals("请先下载完成再安装", toast());
        assertNull(viewed(dl));
        // The download still goes on, and it opens the installer afterwards.
        waitFor(() -> viewed(dl) != null);
    }

    /**
     * Reads the stream to its end in 8192-byte chunks. For example, 20000 bytes take reads of
     * 8192, 8192 and 3616, and then -1 ends the loop.
     */
    static byte[] readAll(InputStream in) throws Exception {
        java.io.ByteArrayOutputStream b = new java.io.ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) b.write(buf, 0, n);
        return b.toByteArray();
    }
}
