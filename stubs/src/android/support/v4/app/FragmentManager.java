// Stand-in for the support library's fragment manager (what e.g() returns): finds a fragment by id
// through the framework fragment manager.
package android.support.v4.app;

import android.app.Fragment;

public class FragmentManager {

    private final android.app.FragmentManager manager;

    public FragmentManager(android.app.FragmentManager manager) {
        this.manager = manager;
    }

    /** findFragmentById */
    public Fragment a(int id) {
        return manager.findFragmentById(id);
    }
}
