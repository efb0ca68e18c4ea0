// Stand-in for the support library's drawer toggle (android.support.v4.app.ActionBarDrawerToggle, shrunk
// to "a"): the action bar home item opens and closes the drawer; as the drawer's listener it is told
// when the drawer opened (a(View)) or closed (b(View)), which subclasses override.
package android.support.v4.app;

import android.app.Activity;
import android.content.res.Configuration;
import android.support.v4.widget.DrawerLayout;
import android.view.MenuItem;
import android.view.View;

public class a implements DrawerLayout.DrawerListener {

    private final DrawerLayout drawerLayout;

    public a(Activity activity, DrawerLayout drawerLayout, int drawerImageRes, int openDrawerContentDescRes,
            int closeDrawerContentDescRes) {
        this.drawerLayout = drawerLayout;
    }

    /** onOptionsItemSelected: the home item toggles the drawer and is consumed. */
    public boolean a(MenuItem item) {
        if (item == null || item.getItemId() != android.R.id.home) return false;
        View drawer = drawerLayout.getDrawerView();
        if (drawerLayout.j(drawer)) drawerLayout.i(drawer);
        else drawerLayout.h(drawer);
        return true;
    }

    /** syncState: no indicator is drawn here, so there is nothing to sync. */
    public void a() {
    }

    /** onConfigurationChanged: nothing kept depends on the configuration. */
    public void a(Configuration newConfig) {
    }

    /** onDrawerOpened */
    @Override
    public void a(View drawerView) {
    }

    /** onDrawerClosed */
    @Override
    public void b(View drawerView) {
    }
}
