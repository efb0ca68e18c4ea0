// Stand-in for the support library's android.support.v4.widget.SwipeRefreshLayout: a FrameLayout that,
// when enabled and pulled down while its content is at the top, shows it is refreshing and calls its listener.
package android.support.v4.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;

public class SwipeRefreshLayout extends FrameLayout {

    public interface OnRefreshListener {
        void onRefresh();
    }

    private OnRefreshListener listener;
    private boolean refreshing;
    private float downY;

    public SwipeRefreshLayout(Context context) {
        super(context);
    }

    public SwipeRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnRefreshListener(OnRefreshListener refreshListener) {
        listener = refreshListener;
    }

    public void setRefreshing(boolean isRefreshing) {
        refreshing = isRefreshing;
    }

    /** The spinner colours; no spinner is drawn here. */
    public void setColorScheme(int... colorResIds) {
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downY = event.getY();
        } else if (event.getActionMasked() == MotionEvent.ACTION_UP && isEnabled() && !refreshing
                && event.getY() - downY > 64 * getResources().getDisplayMetrics().density
                && (getChildCount() == 0 || !getChildAt(0).canScrollVertically(-1))) {
            refreshing = true;
            if (listener != null) listener.onRefresh();
        }
        return super.dispatchTouchEvent(event);
    }
}
