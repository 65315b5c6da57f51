// Stand-in for androidx.appcompat.widget.SearchView: the framework SearchView, with the iconified flag S and the app's listener shape.
package androidx.appcompat.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewParent;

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
        this(context, null);
    }

    public SearchView(Context context, AttributeSet attrs) {
        super(context, attrs);
        S = isIconified();
        // The search icon and the close button change the state without going through setIconified.
        setOnSearchClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                S = false;
            }
        });
        setOnCloseListener(new android.widget.SearchView.OnCloseListener() {
            @Override
            public boolean onClose() {
                S = true;
                return false;
            }
        });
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

    // onActionViewCollapsed: clears the query and collapses the field (and the toolbar item holding it).
    public void e() {
        ViewParent parent = getParent();
        while (parent != null && !(parent instanceof android.widget.Toolbar)) parent = parent.getParent();
        android.widget.Toolbar toolbar = (android.widget.Toolbar) parent;
        if (toolbar != null && toolbar.hasExpandedActionView()) {
            toolbar.collapseActionView();
        } else {
            onActionViewCollapsed();
        }
    }

    // setQuery
    public void B(CharSequence query, boolean submit) {
        setQuery(query, submit);
    }

    public void setOnQueryTextListener(final OnQueryTextListener listener) {
        if (listener == null) {
            super.setOnQueryTextListener(null);
            return;
        }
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
