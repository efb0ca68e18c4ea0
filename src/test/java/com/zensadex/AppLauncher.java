/*
 * Runs the app from its launcher entry inside a single Robolectric test and dumps the final screen
 * to standard output. Each hop builds the activity named by the previous intent and lets queued
 * main-thread work run. It then takes the next started activity as the following intent. When the
 * chain ends, it prints the last activity's title and walks its view tree, printing visible text
 * views with their hints and each spinner's selected item.
 */
package com.zensadex;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;


import com.zensadex.server.StubServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.RobolectricTestRunner;

/**
 * The start command (see README): Robolectric stands in for the device. This does the host's part
 * only: it starts the backend stand-in, launches the manifest's launcher activity as Android does,
 * follows each activity it opens, and prints what the screen shows.
 */
@RunWith(RobolectricTestRunner.class)
public class AppLauncher {

    @Test
    public void start() throws Exception {
        StubServer server = TestSupport.startServer();
        try {
            // This resolves to the manifest's launcher activity, the same entry point a
            // home-screen tap uses.
            Intent intent = RuntimeEnvironment.getApplication().getPackageManager()
                    .getLaunchIntentForPackage("com.zensadex");
            Activity activity = null;
            // Stops when an activity starts nothing else, or after five hops so a redirect loop
            // cannot run forever.
            for (int hop = 0; intent != null && hop < 5; hop++) {
                // Only create() runs here, so an activity that finishes in onCreate can be
                // detected before it is started.
                ActivityController<? extends Activity> controller = Robolectric.buildActivity(
                        Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).create();
                // As on a device, an activity that finishes in onCreate is never started or resumed.
                if (!controller.get().isFinishing()) controller.start().postCreate(null).resume().visible();
                activity = controller.get();
                // Idling runs posted callbacks, which may start the next activity before it is
                // read below.
                shadowOf(Looper.getMainLooper()).idle();
                System.out.println("== " + activity.getClass().getSimpleName());
                // getNextStartedActivity removes the intent it returns; null ends the loop.
                intent = shadowOf(activity).getNextStartedActivity();
            }
            System.out.println("Title: " + activity.getTitle());
            print(activity.getWindow().getDecorView());
        } finally {
            server.stop();
        }
    }

    private static void print(View view) {
        // Invisible or gone views are skipped together with their whole subtree.
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            // A hint is shown in parentheses after the text, for example "EditText:  (Search)".
            String hint = ((TextView) view).getHint() == null ? "" : " (" + ((TextView) view).getHint() + ")";
            System.out.println(view.getClass().getSimpleName() + ": " + text + hint);
        } else if (view instanceof android.widget.Spinner) {
            System.out.println("Spinner: " + ((android.widget.Spinner) view).getSelectedItem());
        }
        // AdapterView children are adapter-built rows, so they are not walked; spinners were
        // already printed by their selected item.
        if (view instanceof ViewGroup && !(view instanceof android.widget.AdapterView)) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) print(((ViewGroup) view).getChildAt(i));
        }
    }
}
