// Stand-in for androidx.recyclerview.widget.DividerItemDecoration: draws the theme's list divider between the list's rows (or columns).
package androidx.recyclerview.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.view.View;

public class DividerItemDecoration extends RecyclerView.ItemDecoration {
    public static final int VERTICAL = 1;

    private final int orientation;
    private final Drawable divider;

    /** VERTICAL draws a line under each row, HORIZONTAL (0) one right of each column. */
    public DividerItemDecoration(Context context, int orientation) {
        this.orientation = orientation;
        TypedArray a = context.obtainStyledAttributes(new int[]{android.R.attr.listDivider});
        divider = a.getDrawable(0);
        a.recycle();
    }

    @Override
    public void onDrawOver(Canvas canvas, RecyclerView parent) {
        int count = parent.getChildCount();
        int columns = parent.getNumColumns();
        int total = parent.getCount();
        for (int k = 0; k < count; k++) {
            View child = parent.getChildAt(k);
            int position = parent.getFirstVisiblePosition() + k;
            int left = child.getLeft() + Math.round(child.getTranslationX());
            int top = child.getTop() + Math.round(child.getTranslationY());
            if (orientation == VERTICAL) {
                // Not under the last row
                if (position / columns == (total - 1) / columns) continue;
                int size = Math.max(1, divider.getIntrinsicHeight());
                // The divider is drawn over the row's own bottom edge and skips the last row. The
                // library instead reserves space below each row through getItemOffsets and draws a
                // divider under every row, the last one included.
                divider.setBounds(left, top + child.getHeight() - size, left + child.getWidth(), top + child.getHeight());
            } else {
                // Not right of the last column
                if (position % columns == columns - 1 || position == total - 1) continue;
                int size = Math.max(1, divider.getIntrinsicWidth());
                divider.setBounds(left + child.getWidth() - size, top, left + child.getWidth(), top + child.getHeight());
            }
            divider.draw(canvas);
        }
    }
}
