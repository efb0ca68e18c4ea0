// Stand-in for the support library's MenuItemCompat under its shrunk name android.support.v4.view.ah:
// the action view of a menu item.
package android.support.v4.view;

import android.view.MenuItem;
import android.view.View;

public class ah {

    public static View a(MenuItem item) {
        return item.getActionView();
    }
}
