// Stand-in for androidx.appcompat.widget.SearchView: the framework SearchView; collapsing it also collapses its toolbar item.
package androidx.appcompat.widget;

import android.content.Context;

public class SearchView extends android.widget.SearchView {

    // Set while the toolbar collapses the item, which calls back here.
    private boolean collapsing;

    public SearchView(Context context) {
        super(context);
    }

    // Collapsing the toolbar item holding the open field clears the query.
    @Override
    public void onActionViewCollapsed() {
        if (!collapsing && getParent() instanceof android.widget.Toolbar) {
            collapsing = true;
            ((android.widget.Toolbar) getParent()).collapseActionView();
            collapsing = false;
            return;
        }
        super.onActionViewCollapsed();
    }
}
