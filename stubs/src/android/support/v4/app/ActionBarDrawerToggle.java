// Stand-in for the support library's android.support.v4.app.ActionBarDrawerToggle under its full name
// (the shrunk "a" holds the behaviour); adds the unshrunk names the app calls on it.
package android.support.v4.app;

import android.app.Activity;
import android.content.res.Configuration;
import android.support.v4.widget.DrawerLayout;
import android.view.MenuItem;

public class ActionBarDrawerToggle extends a {

    public ActionBarDrawerToggle(Activity activity, DrawerLayout drawerLayout, int drawerImageRes,
            int openDrawerContentDescRes, int closeDrawerContentDescRes) {
        super(activity, drawerLayout, drawerImageRes, openDrawerContentDescRes, closeDrawerContentDescRes);
    }

    public boolean onOptionsItemSelected(MenuItem item) {
        return a(item);
    }

    public void onConfigurationChanged(Configuration newConfig) {
        a(newConfig);
    }
}
