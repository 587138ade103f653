/*
 * Checks the two rows of MyCenterActivity that lead elsewhere. Sharing opens a screen titled with
 * the share string, and consultation opens a chat page whose address identifies the member.
 */
package com.solteto.tianfengkezhan.account;

import com.solteto.tianfengkezhan.R;
import com.solteto.tianfengkezhan.activity.MyCenterActivity;
import com.solteto.tianfengkezhan.activity.OnlineConsultationActivity;
import com.solteto.tianfengkezhan.activity.ShareActivity;
import com.solteto.tianfengkezhan.util.Tools;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** ShareActivity and OnlineConsultationActivity, reached from the old centre. */
public class ShareAndChatTest extends AccountTestCase {

    // A11
    @Test
    public void shareRowOpensTheSharePage() {
        logIn("test");
        MyCenterActivity m = open(MyCenterActivity.class, null);
        // Drops intents started while the centre opened, so next() gives the row's own intent.
        clearStarted();
        click(m, R.id.ry_share);
        ShareActivity s = open(ShareActivity.class, next());
        assertEquals(s.getString(R.string.share), text(s, R.id.titlename_txt));
    }

    // A12
    @Test
    public void chatRowOpensTheChatPageForTheMember() {
        logIn("test");
        MyCenterActivity m = open(MyCenterActivity.class, null);
        clearStarted();
        click(m, R.id.ry_onlineConsultation);
        OnlineConsultationActivity c = open(OnlineConsultationActivity.class, next());
        // The last URL loaded into the screen's web view is the chat address under test.
        String url = shadowOf(webView(c)).getLastLoadedUrl();
        assertTrue(url, url.startsWith("http://kefu.qycn.com/vclient/chat/?"));
        // The "&" on both sides makes sure visitorid is a whole parameter whose value is
        // Tools.getTelNum of the account.
        assertTrue(url, url.contains("&visitorid=" + Tools.getTelNum("test") + "&"));
        assertEquals("咨询", text(c, R.id.titlename_txt));
    }
}
