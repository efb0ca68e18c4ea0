// Stand-in for the support library's android.support.v4.app.ActivityCompat (shrunk to "m"):
// a(activity) refreshes the options menu.
package android.support.v4.app;

import android.app.Activity;

public class m {

    /** invalidateOptionsMenu */
    public static void a(Activity activity) {
        activity.invalidateOptionsMenu();
    }
}
