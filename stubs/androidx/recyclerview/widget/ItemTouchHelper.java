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
    public final Callback m_3;
    /** Real: mOnItemTouchListener; whoever attaches the helper adds it to the list's touch listeners. */
    public final RecyclerView.OnItemTouchListener B = new DragTouchListener();
    /** Real: mRecyclerView. */
    public RecyclerView r;
    /** Real: mOverdrawChild / mOverdrawChildPosition: the dragged row view and its child index. */
    public View x;
    public int y = -1;
    public VelocityTracker t;
    public ItemTouchHelperGestureListener A;
    public GestureDetectorCompat z;
    /** Swipe escape velocities and touch slop, set by whoever attaches the helper (swiping is not offered). */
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

    public ItemTouchHelper(Callback callback) {
        m_3 = callback;
    }

    /** Starts dragging the row of the holder; the drag follows the current (or next) touch gesture. */
    public void startDrag(RecyclerView.ViewHolder holder) {
        if (r == null || holder == null || holder.e() == RecyclerView.NO_POSITION) return;
        View view = holder.b_4;
        if (view.getParent() != r) return;
        dragPosition = holder.e();
        startLeft = view.getLeft();
        startTop = view.getTop();
        hasOrigin = pointerDown;
        originX = lastX;
        originY = lastY;
        raise(view);
    }

    @Override
    public void onChildViewAttachedToWindow(View view) {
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
        int dirs = m_3.dragDirs(r, (RecyclerView.ViewHolder) view.getTag());
        float dx = limit(ev.getX() - originX, dirs & LEFT, dirs & RIGHT);
        float dy = limit(ev.getY() - originY, dirs & UP, dirs & DOWN);
        view.setTranslationX(startLeft + dx - view.getLeft());
        view.setTranslationY(startTop + dy - view.getTop());
        // The row under the dragged row's centre is the drop target.
        float cx = startLeft + dx + view.getWidth() / 2f;
        float cy = startTop + dy + view.getHeight() / 2f;
        for (int i = 0; i < r.getChildCount(); i++) {
            View other = r.getChildAt(i);
            if (other == view || !(other.getTag() instanceof RecyclerView.ViewHolder)) continue;
            if (cx < other.getLeft() || cx >= other.getRight() || cy < other.getTop() || cy >= other.getBottom()) continue;
            RecyclerView.ViewHolder target = (RecyclerView.ViewHolder) other.getTag();
            if (target.e() == RecyclerView.NO_POSITION) return;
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
        RecyclerView.ViewHolder holder = view != null && view.getTag() instanceof RecyclerView.ViewHolder
                ? (RecyclerView.ViewHolder) view.getTag() : null;
        if (raisedView != null && raisedView != view) lower();
        dragPosition = RecyclerView.NO_POSITION;
        hasOrigin = false;
        x = null;
        y = -1;
        raisedView = null;
        m_3.a(r, holder);
    }

    /** Lifts the row above the others; its old elevation is kept in a tag, as the callback's clearView expects. */
    private void raise(View view) {
        if (raisedView != null && raisedView != view) lower();
        if (raisedView != view) {
            int key = elevationKey();
            if (key != 0) view.setTag(key, view.getElevation());
            float top = 0f;
            for (int i = 0; i < r.getChildCount(); i++) top = Math.max(top, r.getChildAt(i).getElevation());
            view.setElevation(top + 1f);
        }
        raisedView = view;
        x = view;
        y = r.indexOfChild(view);
    }

    private void lower() {
        View view = raisedView;
        raisedView = null;
        int key = elevationKey();
        Object old = key != 0 ? view.getTag(key) : null;
        if (old instanceof Float) view.setElevation((Float) old);
        if (key != 0) view.setTag(key, null);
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

        @Override
        public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {
        }

        private void track(MotionEvent ev) {
            int action = ev.getActionMasked();
            if (action == MotionEvent.ACTION_DOWN) pointerDown = true;
            else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) pointerDown = false;
            lastX = ev.getX();
            lastY = ev.getY();
        }
    }

    /** Real: ItemTouchHelper.Callback. */
    public abstract static class Callback {
        /** Real: onMove. Returns true when the adapter moved the item to the target's position. */
        public abstract boolean a(RecyclerView recyclerView, RecyclerView.ViewHolder source, RecyclerView.ViewHolder target);

        /** Real: clearView, called when the dragged row is dropped. */
        public void a(RecyclerView recyclerView, RecyclerView.ViewHolder holder) {
            if (holder != null) {
                holder.b_4.setTranslationX(0f);
                holder.b_4.setTranslationY(0f);
            }
        }

        /** The directions (UP, DOWN, LEFT, RIGHT) the row may be dragged in. */
        public int dragDirs(RecyclerView recyclerView, RecyclerView.ViewHolder holder) {
            return UP | DOWN | LEFT | RIGHT;
        }
    }

    /** Real: ItemTouchHelper.SimpleCallback. */
    public abstract static class SimpleCallback extends Callback {
        private final int dragDirections;

        public SimpleCallback(int dragDirs, int swipeDirs) {
            dragDirections = dragDirs;
        }

        @Override
        public int dragDirs(RecyclerView recyclerView, RecyclerView.ViewHolder holder) {
            return dragDirections;
        }
    }

    public static class RecoverAnimation {
        /** Real: mViewHolder. */
        public final RecyclerView.ViewHolder e;

        public RecoverAnimation(RecyclerView.ViewHolder holder) {
            e = holder;
        }
    }

    /** Real: the long-press gesture listener; `a` tells whether it reacts (drags here start from startDrag). */
    public class ItemTouchHelperGestureListener extends GestureDetector.SimpleOnGestureListener {
        public boolean a = true;
    }
}
