/*
 * Tests the settings screen and the feedback form. With a newer server version, the update button
 * offers the download link. The sound and vibrate switches keep their state across screen
 * instances, and the score-rule and company rows open web pages. Feedback is stored on the server
 * with the member id, unless the text is empty or nobody is logged in.
 */
package com.solteto.tianfengkezhan.account;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.Button;
import android.widget.CheckBox;

import com.solteto.tianfengkezhan.MainActivity;
import com.solteto.tianfengkezhan.R;
import com.solteto.tianfengkezhan.activity.FeedbackActivity;
import com.solteto.tianfengkezhan.activity.SettingActivity;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** SettingActivity and FeedbackActivity. */
public class SettingActivityTest extends AccountTestCase {

    // A9
    @Test
    public void settingsOfferTheNewerVersionKeepTheSwitchesAndOpenThePages() throws Exception {
        // Raising the first version row's code to 2 is what the test relies on to make an upgrade
        // available.
        server.store.table("versions").get(0).put("code", 2);
        MainActivity main = grzx();
        // The grandparent of the "我的会员" text is taken as the centre's RecyclerView. Scrolling to
        // its last item lays out the "设置" row so it can be clicked.
        RecyclerView items = (RecyclerView) find(main.getWindow().getDecorView(), "我的会员").getParent().getParent();
        items.scrollToPosition(items.getAdapter().getItemCount() - 1);
        click(main, "设置");
        // The intent is kept so that a second instance can be opened with it later.
        Intent open = next();
        SettingActivity s = open(SettingActivity.class, open);
        Button update = s.findViewById(R.id.tv_update);
        until(update::isEnabled);
        assertEquals(s.getString(R.string.upgrade_now), update.getText().toString());
        click(s, R.id.tv_update);
        Intent view = next();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("http://api.app.example:8080/download/tfkz.apk", view.getDataString());

        click(s, R.id.toggle_sound);
        // A fresh instance must show the sound switch checked and vibrate unchecked, which proves
        // the state outlives the first instance.
        SettingActivity again = open(SettingActivity.class, open);
        assertTrue(((CheckBox) again.findViewById(R.id.toggle_sound)).isChecked());
        assertFalse(((CheckBox) again.findViewById(R.id.toggle_vibrate)).isChecked());

        // Both rows pass the page address to the started screen in the "tourl" extra.
        click(s, R.id.ry_score);
        assertEquals("http://api.app-backend.example:8080/tfkz/static/modules/app/score_rule.html", next().getStringExtra("tourl"));
        click(s, R.id.ry_company);
        assertEquals("http://api.app-backend.example:8080/tfkz/static/modules/app/company.html", next().getStringExtra("tourl"));
    }

    // A10
    @Test
    public void feedbackReachesTheServer() throws Exception {
        logIn("test");
        SettingActivity s = open(SettingActivity.class, null);
        clearStarted();
        click(s, R.id.ry_feedback);
        FeedbackActivity f = open(FeedbackActivity.class, next());
        type(f, R.id.feedback_et, "希望增加发票查询");
        // The counter text is formatted with 8, the character count of "希望增加发票查询".
        assertEquals(String.format(f.getString(R.string.feedback_ed_length), 8), text(f, R.id.feedback_txt_length));
        click(f, R.id.feedback_btn_submit);
        until(() -> "感谢您的反馈".equals(toast()));
        assertEquals("希望增加发票查询", server.store.table("advices").get(0).getString("content"));
        assertEquals("u1", server.store.table("advices").get(0).getString("memberId"));
    }

    @Test
    public void emptyFeedbackOrNoAccountIsRefused() throws Exception {
        // Nobody is logged in yet, so the account check fires before the text is looked at.
        FeedbackActivity f = open(FeedbackActivity.class, null);
        type(f, R.id.feedback_et, "有建议");
        click(f, R.id.feedback_btn_submit);
        assertEquals("未检测到账户ID请重新登录", toast());
        logIn("test");
        type(f, R.id.feedback_et, "");
        click(f, R.id.feedback_btn_submit);
        assertEquals(f.getString(R.string.feedback) + "不能为空", toast());
        settle();
        // Neither refused attempt may have stored an advice row.
        assertTrue(server.store.table("advices").isEmpty());
    }
}
