// Stand-in for androidx.recyclerview.widget.ItemTouchHelper: drags a row with the finger and reports moves and the drop to its callback.
package androidx.recyclerview.widget;

import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;

import androidx.core.view.GestureDetectorCompat;

import java.util.ArrayList;
import java.util.List;

public class ItemTouchHelper extends RecyclerView.ItemDecoration implements RecyclerView.OnChildAttachStateChangeListener {
    public static final int UP = 1;
    public static final int DOWN = 2;
    public static final int LEFT = 4;
    public static final int RIGHT = 8;

    /** Real: mRecoverAnimations. A drop settles at once here, so it stays empty. */
    public final List<RecoverAnimation> p = new ArrayList<>();
    /** Real: mCallback. */
    public final SimpleCallback m_3;
    /** Real: mOnItemTouchListener; whoever attaches the helper adds it to the list's touch listeners. */
    public final RecyclerView.OnItemTouchListener B = new DragTouchListener();
    /** Real: mRecyclerView. */
    public RecyclerView r;
    /** Detach state and swipe settings, written by whoever attaches the helper; nothing here reads them. */
    public View x;
    public int y = -1;
    public VelocityTracker t;
    public ItemTouchHelperGestureListener A;
    public GestureDetectorCompat z;
    public float f;
    public float g;
    public int q;

    private int dragPosition = RecyclerView.NO_POSITION;
    private int startLeft, startTop;
    private boolean hasOrigin;
    private float originX, originY;
    private boolean pointerDown;
    private float lastX, lastY;
    private View raisedView;

    public ItemTouchHelper(SimpleCallback callback) {
        m_3 = callback;
    }

    /** Starts dragging the row of the holder; the drag follows the current (or next) touch gesture. */
    public void startDrag(RecyclerView.ViewHolder holder) {
        View view = holder.b_4;
        dragPosition = holder.e();
        startLeft = view.getLeft();
        startTop = view.getTop();
        hasOrigin = pointerDown;
        originX = lastX;
        originY = lastY;
        raise(view);
    }

    @Override
    public void onChildViewDetachedFromWindow(View view) {
        // A row view that leaves the list while raised is put back down.
        if (view == raisedView) lower();
    }

    private void dragTo(MotionEvent ev) {
        if (!hasOrigin) {
            hasOrigin = true;
            originX = ev.getX();
            originY = ev.getY();
        }
        View view = r.rowAt(dragPosition);
        if (view == null) return;
        if (view != raisedView) raise(view);
        int dirs = m_3.dragDirections;
        float dx = limit(ev.getX() - originX, dirs & LEFT, dirs & RIGHT);
        float dy = limit(ev.getY() - originY, dirs & UP, dirs & DOWN);
        view.setTranslationX(startLeft + dx - view.getLeft());
        view.setTranslationY(startTop + dy - view.getTop());
        // The row under the dragged row's centre is the drop target.
        float cx = startLeft + dx + view.getWidth() / 2f;
        float cy = startTop + dy + view.getHeight() / 2f;
        for (int i = 0; i < r.getChildCount(); i++) {
            View other = r.getChildAt(i);
            if (other == view) continue;
            if (cx < other.getLeft() || cx >= other.getRight() || cy < other.getTop() || cy >= other.getBottom()) continue;
            RecyclerView.ViewHolder target = (RecyclerView.ViewHolder) other.getTag();
            if (m_3.a(r, (RecyclerView.ViewHolder) view.getTag(), target)) {
                // The adapter moved the item: from now on it is the row at the target position.
                dragPosition = target.e();
                raise(other);
                other.setTranslationX(startLeft + dx - other.getLeft());
                other.setTranslationY(startTop + dy - other.getTop());
            }
            return;
        }
    }

    private static float limit(float delta, int negativeAllowed, int positiveAllowed) {
        if (delta < 0 && negativeAllowed == 0) return 0f;
        if (delta > 0 && positiveAllowed == 0) return 0f;
        return delta;
    }

    private void drop() {
        View view = r.rowAt(dragPosition);
        RecyclerView.ViewHolder holder = view != null ? (RecyclerView.ViewHolder) view.getTag() : null;
        if (raisedView != null && raisedView != view) lower();
        dragPosition = RecyclerView.NO_POSITION;
        hasOrigin = false;
        raisedView = null;
        m_3.a(r, holder);
    }

    /** Lifts the row above the others; its old elevation is kept in a tag, as the callback's clearView expects. */
    private void raise(View view) {
        if (raisedView != null && raisedView != view) lower();
        if (raisedView != view) {
            view.setTag(elevationKey(), view.getElevation());
            float top = 0f;
            for (int i = 0; i < r.getChildCount(); i++) top = Math.max(top, r.getChildAt(i).getElevation());
            view.setElevation(top + 1f);
        }
        raisedView = view;
    }

    private void lower() {
        View view = raisedView;
        raisedView = null;
        int key = elevationKey();
        view.setElevation((Float) view.getTag(key));
        view.setTag(key, null);
        view.setTranslationX(0f);
        view.setTranslationY(0f);
    }

    private int elevationKey() {
        return r.getResources().getIdentifier("item_touch_helper_previous_elevation", "id", r.getContext().getPackageName());
    }

    /** Watches every gesture on the list; takes it over while a row is being dragged. */
    private final class DragTouchListener implements RecyclerView.OnItemTouchListener {
        @Override
        public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent ev) {
            if (dragPosition == RecyclerView.NO_POSITION) {
                track(ev);
                return false;
            }
            onTouchEvent(rv, ev);
            return true;
        }

        @Override
        public void onTouchEvent(RecyclerView rv, MotionEvent ev) {
            track(ev);
            if (dragPosition == RecyclerView.NO_POSITION) return;
            int action = ev.getActionMasked();
            if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) drop();
            else if (action == MotionEvent.ACTION_DOWN || action == MotionEvent.ACTION_MOVE) dragTo(ev);
        }

        private void track(MotionEvent ev) {
            int action = ev.getActionMasked();
            if (action == MotionEvent.ACTION_DOWN) pointerDown = true;
            else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) pointerDown = false;
            lastX = ev.getX();
            lastY = ev.getY();
        }
    }

    /** Real: ItemTouchHelper.SimpleCallback, with Callback's onMove and clearView. */
    public abstract static class SimpleCallback {
        /** The directions (UP, DOWN, LEFT, RIGHT) a row may be dragged in. */
        private final int dragDirections;

        public SimpleCallback(int dragDirs, int swipeDirs) {
            dragDirections = dragDirs;
        }

        /** Real: onMove. Returns true when the adapter moved the item to the target's position. */
        public abstract boolean a(RecyclerView recyclerView, RecyclerView.ViewHolder source, RecyclerView.ViewHolder target);

        /** Real: clearView, called when the dragged row is dropped. */
        public abstract void a(RecyclerView recyclerView, RecyclerView.ViewHolder holder);
    }

    public static class RecoverAnimation {
        /** Real: mViewHolder. */
        public RecyclerView.ViewHolder e;
    }

    /** Real: the long-press gesture listener; `a` tells whether it reacts (drags here start from startDrag). */
    public class ItemTouchHelperGestureListener extends GestureDetector.SimpleOnGestureListener {
        public boolean a = true;
    }
}
