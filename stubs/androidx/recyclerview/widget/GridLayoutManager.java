// Stand-in for androidx.recyclerview.widget.GridLayoutManager: shows the list in the given number of columns.
package androidx.recyclerview.widget;

import android.content.Context;

public class GridLayoutManager extends LinearLayoutManager {
    public GridLayoutManager(Context context, int spanCount) {
        super(context, VERTICAL, false);
        setSpans(spanCount);
    }
}
