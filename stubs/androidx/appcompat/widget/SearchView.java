// Stand-in for androidx.appcompat.widget.SearchView: the framework SearchView, with the iconified flag S and the app's listener shape.
package androidx.appcompat.widget;

import android.content.Context;

public class SearchView extends android.widget.SearchView {

    // Query listener: a(text) on every change, b(text) on submit.
    public interface OnQueryTextListener {
        boolean a(String newText);

        boolean b(String query);
    }

    // The same listener under its minified name.
    public interface l extends OnQueryTextListener {
    }

    // mIconified: true while the search is collapsed to its icon.
    public boolean S = true;

    public SearchView(Context context) {
        super(context);
    }

    @Override
    public void setIconified(boolean iconify) {
        super.setIconified(iconify);
        S = isIconified();
    }

    @Override
    public void onActionViewExpanded() {
        super.onActionViewExpanded();
        S = false;
    }

    @Override
    public void onActionViewCollapsed() {
        super.onActionViewCollapsed();
        S = true;
    }

    // onActionViewCollapsed: collapses the toolbar item holding the open field, which clears the query.
    public void e() {
        ((android.widget.Toolbar) getParent()).collapseActionView();
    }

    public void B(CharSequence query, boolean submit) {
        setQuery(query, submit);
    }

    public void setOnQueryTextListener(final OnQueryTextListener listener) {
        super.setOnQueryTextListener(new android.widget.SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                return listener.b(query);
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                return listener.a(newText);
            }
        });
    }
}
