// Stand-in for the support library's android.support.v7.widget.SearchView: the framework SearchView,
// also taking the shrunk query listener "ar" and passing the query text on to it.
package android.support.v7.widget;

import android.content.Context;
import android.util.AttributeSet;

public class SearchView extends android.widget.SearchView {

    public interface OnQueryTextListener extends android.widget.SearchView.OnQueryTextListener {
    }

    public SearchView(Context context) {
        super(context);
    }

    public SearchView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnQueryTextListener(ar listener) {
        setOnQueryTextListener(new QueryTextForwarder(listener));
    }

    private static class QueryTextForwarder implements android.widget.SearchView.OnQueryTextListener {

        final ar listener;

        QueryTextForwarder(ar theListener) {
            listener = theListener;
        }

        @Override
        public boolean onQueryTextChange(String newText) {
            return listener.b(newText);
        }

        @Override
        public boolean onQueryTextSubmit(String query) {
            return listener.b_(query);
        }
    }
}
