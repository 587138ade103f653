/*
 * Launches the app's launcher activity under Robolectric with native graphics against a StubServer
 * on port 8080. It runs the main looper for about five seconds so server answers arrive, prints
 * every visible text, and saves the drawn screen as a PNG. The server is stopped in finally even
 * if launching or drawing fails.
 */
package com.solteto.tianfengkezhan;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

import stubserver.StubServer;

import static org.robolectric.Shadows.shadowOf;

/** The start: runs the app as Android would, inside Robolectric, against the server stand-in (README, "Start the app"). */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        StubServer server = StubServer.start(8080);
        try {
            Context context = RuntimeEnvironment.getApplication();
            // The launcher activity is looked up from the manifest, as a home screen would find
            // it, not named in code.
            Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
            ResolveInfo info = context.getPackageManager().resolveActivity(launch, 0);
            @SuppressWarnings("unchecked")
            Class<? extends Activity> main = (Class<? extends Activity>) Class.forName(info.activityInfo.name);
            // setup() runs the activity through create, start and resume to visible, so the
            // window's decor view is laid out.
            Activity activity = Robolectric.buildActivity(main, launch).setup().get();
            // Fifty rounds of idling with 100ms sleeps give loopj's background threads time to
            // answer and their callbacks time to run on the main looper.
            for (int i = 0; i < 50; i++) {
                shadowOf(activity.getMainLooper()).idle();
                Thread.sleep(100);
            }
            View screen = activity.getWindow().getDecorView();
            printTexts(screen);
            // The bitmap takes the decor view's laid-out size; drawing real pixels needs the
            // native graphics mode set on the class.
            Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
            screen.draw(new Canvas(bitmap));
            // The relative path resolves against the working directory, which the printed message
            // takes to be the app module.
            try (FileOutputStream out = new FileOutputStream("target/start.png")) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("Screen written to app/target/start.png");
        } finally {
            server.stop();
        }
    }

    /**
     * Walks the tree depth-first, skipping invisible or gone views together with their subtrees,
     * and prints non-empty texts.
     */
    private static void printTexts(View view) {
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println(((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) printTexts(group.getChildAt(i));
        }
    }
}
