/*
 * Follows a city and topic choice from the spinner dialog through to a stored question. The dialog
 * is started for result from the home activity and built from the captured intent. Spinner entries
 * are picked and the dialog's result is handed back to the home activity. The question form that
 * opens is then filled and submitted, and the stored post is read back from server.store.
 */
package com.solteto.tianfengkezhan.qa;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.Spinner;

import com.alibaba.fastjson.JSONObject;
import com.solteto.tianfengkezhan.MainActivity;
import com.solteto.tianfengkezhan.R;
import com.solteto.tianfengkezhan.activity.PostActivity;
import com.solteto.tianfengkezhan.activity.SpinnerDialogActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

public class SpinnerDialogTest extends QaCase {

    // Q9
    @Test
    public void chosenCityAndTopicReachTheQuestion() throws Exception {
        logIn("test");
        MainActivity main = home();
        SpinnerDialogActivity.START(main, MainActivity.topicList, 100);
        Intent asked = shadowOf(main).getNextStartedActivityForResult().intent;
        // The dialog is built from the captured intent rather than launched by the system, so it
        // gets exactly the extras START put on it.
        SpinnerDialogActivity dialog = Robolectric.buildActivity(SpinnerDialogActivity.class, asked).setup().get();
        ((Spinner) dialog.findViewById(R.id.spinner_city)).setSelection(1);
        ((Spinner) dialog.findViewById(R.id.spinner_type)).setSelection(2);
        // Pending work runs before OK is pressed, so both spinner selections are in place when the
        // dialog builds its result.
        settle();
        dialog.findViewById(R.id.spinner_btn_ok).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(dialog).getResultCode());
        shadowOf(main).receiveResult(asked, Activity.RESULT_OK, shadowOf(dialog).getResultIntent());
        PostActivity post = next(PostActivity.class);
        ((EditText) post.findViewById(R.id.post_title)).setText("选了城市的问题");
        post.findViewById(R.id.partake_btn).performClick();
        waitFor(() -> "选了城市的问题".equals(server.store.table("posts").get(0).getString("title")));
        JSONObject p = server.store.table("posts").get(0);
        // Index 1 of the city spinner and index 2 of the topic spinner must map to these codes, so
        // reordering either list breaks these checks.
        assertEquals("370200", p.getString("cityDm"));
        assertEquals("02", p.getString("flDm"));
    }
}
