// Stand-in for the support library's android.support.v4.view.MenuItemCompat: the action view of a menu item.
package android.support.v4.view;

import android.view.MenuItem;
import android.view.View;

public class MenuItemCompat {

    public static View getActionView(MenuItem item) {
        return item.getActionView();
    }

    public static View a(MenuItem item) {
        return item.getActionView();
    }
}
