// Stand-in for androidx.recyclerview.widget.StaggeredGridLayoutManager: shows the list in the given number of columns.
package androidx.recyclerview.widget;

public class StaggeredGridLayoutManager extends RecyclerView.LayoutManager {
    public static final int VERTICAL = 1;

    public StaggeredGridLayoutManager(int spanCount, int orientation) {
        setSpans(spanCount);
    }

    public void setSpanCount(int spanCount) {
        setSpans(spanCount);
    }
}
