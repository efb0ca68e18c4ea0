// Stand-in for the support library's android.support.v7.app.ActionBar: the calls the app makes,
// passed on to the framework action bar of the activity.
package android.support.v7.app;

import android.app.Activity;

public class ActionBar {

    final Activity activity;

    ActionBar(Activity activity) {
        this.activity = activity;
    }

    /** setDisplayHomeAsUpEnabled */
    public void a(boolean showHomeAsUp) {
        activity.getActionBar().setDisplayHomeAsUpEnabled(showHomeAsUp);
    }

    /** setHomeButtonEnabled */
    public void b(boolean enabled) {
        activity.getActionBar().setHomeButtonEnabled(enabled);
    }

    /** setElevation */
    public void a(float elevation) {
        activity.getActionBar().setElevation(elevation);
    }

    /** setTitle */
    public void a(CharSequence title) {
        activity.getActionBar().setTitle(title);
    }

    /** hide */
    public void b() {
        activity.getActionBar().hide();
    }
}
