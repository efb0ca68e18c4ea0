// Stand-in for the support library's activity base (android.support.v7.app.AppCompatActivity, shrunk to "e"):
// a plain framework Activity with its action bar (h) and its fragment manager (g).
package android.support.v7.app;

import android.app.Activity;
import android.support.v4.app.FragmentManager;

public class e extends Activity {

    private a actionBar;

    /** The action bar of this activity (wraps the framework one). */
    public a h() {
        if (actionBar == null) actionBar = new a(this);
        return actionBar;
    }

    /** The fragment lookup (wraps the framework fragment manager). */
    public FragmentManager g() {
        return new FragmentManager(getFragmentManager());
    }
}
