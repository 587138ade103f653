/*
 * Checks the launch-time version check: start() brings up the main activity, which queues an
 * UpdateService start, and checkAtStart takes that intent and creates the service by hand, since
 * Robolectric only records service starts. When the server's type-"0" version record carries a
 * higher code, the service starts UpdateActivity with that code and the download URL; ticking the
 * checkbox and choosing later stores the code in preferences, and a second service run then starts
 * nothing. With the record untouched nothing is started.
 */
package com.solteto.tianfengkezhan.shell;

import android.content.Intent;
import android.widget.CheckBox;

import com.alibaba.fastjson.JSONObject;
import com.solteto.tianfengkezhan.R;
import com.solteto.tianfengkezhan.activity.UpdateActivity;
import com.solteto.tianfengkezhan.server.UpdateService;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class UpdateTest extends ShellCase {

    /** Starts the app and runs the update service it starts; returns the service's intent. */
    private Intent checkAtStart() throws Exception {
        start();
        // getNextStartedService consumes the queued intent; a null would fail on the next line
        // with a NullPointerException, not the assertion's message.
        Intent service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(UpdateService.class.getName(), service.getComponent().getClassName());
        // Only create() is driven, so the check must start from the service's creation for the
        // tests to see its effect.
        Robolectric.buildService(UpdateService.class, service).create();
        return service;
    }

    // H5
    @Test
    public void newerVersionOpensUpdateUntilTheUserWaitsOnIt() throws Exception {
        JSONObject version = server.store.first("versions", v -> "0".equals(v.getString("type")));
        // The record is changed in place on the store's object, so the server's next answer
        // carries code 2.
        version.put("code", 2);
        Intent service = checkAtStart();
        Intent update = waitNext();
        assertEquals(UpdateActivity.class.getName(), started(update));
        assertEquals(2, update.getIntExtra("ver", 0));
        assertEquals(version.getString("downloadUrl"), update.getStringExtra("url"));
        // The update screen is built from the captured intent, because a recorded start does not
        // launch anything.
        UpdateActivity screen = Robolectric.buildActivity(UpdateActivity.class, update).setup().get();
        ((CheckBox) screen.findViewById(R.id.checkbox)).performClick();
        tap(screen, "以后再说");
        assertTrue(screen.isFinishing());
        assertEquals(2, screen.getSharedPreferences("user_Share", 0).getInt("noupdatever", 0));
        // Creating the service again with the same intent must now start no activity, since
        // noupdatever holds 2.
        Robolectric.buildService(UpdateService.class, service).create();
        settle();
        assertNull(next());
    }

    @Test
    public void sameVersionOpensNothing() throws Exception {
        // With the seeded version record untouched, the check must start no activity.
        checkAtStart();
        settle();
        assertNull(next());
    }
}
