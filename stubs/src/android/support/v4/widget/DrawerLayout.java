// Stand-in for the support library's android.support.v4.widget.DrawerLayout: a FrameLayout whose drawer
// is the child with a horizontal layout_gravity (start); the drawer stays hidden until opened, and
// opening or closing it is reported to the drawer listener.
package android.support.v4.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

public class DrawerLayout extends FrameLayout {

    /** Told when a drawer has opened (a) or closed (b). */
    public interface DrawerListener {
        void a(View drawerView);

        void b(View drawerView);
    }

    private DrawerListener listener;

    public DrawerLayout(Context context) {
        super(context);
    }

    public DrawerLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DrawerLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setDrawerListener(DrawerListener drawerListener) {
        listener = drawerListener;
    }

    @Override
    public void onViewAdded(View child) {
        super.onViewAdded(child);
        if (isDrawer(child)) child.setVisibility(View.GONE);
    }

    private boolean isDrawer(View child) {
        int gravity = ((FrameLayout.LayoutParams) child.getLayoutParams()).gravity;
        return gravity != -1 && (gravity & Gravity.HORIZONTAL_GRAVITY_MASK) != 0;
    }

    /** The drawer child holding the given view (or the view itself). */
    private View drawerOf(View view) {
        while (view.getParent() != this) view = (View) view.getParent();
        return view;
    }

    /** The first drawer child. */
    public View getDrawerView() {
        for (int i = 0; i < getChildCount(); i++) {
            if (isDrawer(getChildAt(i))) return getChildAt(i);
        }
        return null;
    }

    /** openDrawer */
    public void h(View drawerView) {
        View drawer = drawerOf(drawerView);
        if (drawer.getVisibility() == View.VISIBLE) return;
        drawer.setVisibility(View.VISIBLE);
        if (listener != null) listener.a(drawer);
    }

    /** closeDrawer */
    public void i(View drawerView) {
        View drawer = drawerOf(drawerView);
        if (drawer.getVisibility() != View.VISIBLE) return;
        drawer.setVisibility(View.GONE);
        if (listener != null) listener.b(drawer);
    }

    /** isDrawerOpen */
    public boolean j(View drawerView) {
        return drawerOf(drawerView).getVisibility() == View.VISIBLE;
    }

    /** closeDrawers */
    public void b() {
        for (int i = 0; i < getChildCount(); i++) {
            if (isDrawer(getChildAt(i))) i(getChildAt(i));
        }
    }
}
