// Stand-in for the support library's refresh listener under its shrunk name android.support.v4.widget.bp
// (SwipeRefreshLayout's OnRefreshListener; u_() = onRefresh).
package android.support.v4.widget;

public interface bp {
    void u_();
}
