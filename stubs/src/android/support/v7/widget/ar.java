// Stand-in for the support library's SearchView.OnQueryTextListener under its shrunk name
// android.support.v7.widget.ar: b(text) = onQueryTextChange, b_(query) = onQueryTextSubmit.
package android.support.v7.widget;

public interface ar {
    boolean b(String newText);

    boolean b_(String query);
}
