// Stand-in for the support library's action bar wrapper (shrunk to android.support.v7.app.a), the type
// e.h() returns; see ActionBar for the calls.
package android.support.v7.app;

import android.app.Activity;

public class a extends ActionBar {

    a(Activity activity) {
        super(activity);
    }
}
