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

    /** A drop settles at once here, so it stays empty. */
    public final List<RecoverAnimation> mRecoverAnimations = new ArrayList<>();
    public final SimpleCallback mCallback;
    /** Whoever attaches the helper adds it to the list's touch listeners. */
    public final RecyclerView.OnItemTouchListener mOnItemTouchListener = new DragTouchListener();
    public RecyclerView mRecyclerView;
    /** Detach state and swipe settings, written by whoever attaches the helper; nothing here reads them. */
    public View mOverdrawChild;
    public int mOverdrawChildPosition = -1;
    public VelocityTracker mVelocityTracker;
    public ItemTouchHelperGestureListener mItemTouchHelperGestureListener;
    public GestureDetectorCompat mGestureDetector;
    public float mSwipeEscapeVelocity;
    public float mMaxSwipeVelocity;
    public int mSlop;

    private int dragPosition = RecyclerView.NO_POSITION;
    private int startLeft, startTop;
    private boolean hasOrigin;
    private float originX, originY;
    private boolean pointerDown;
    private float lastX, lastY;
    private View raisedView;

    public ItemTouchHelper(SimpleCallback callback) {
        mCallback = callback;
    }

    /** Starts dragging the row of the holder; the drag follows the current (or next) touch gesture. */
    public void startDrag(RecyclerView.ViewHolder holder) {
        View view = holder.itemView;
        dragPosition = holder.getAdapterPosition();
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
        View view = mRecyclerView.rowAt(dragPosition);
        if (view == null) return;
        if (view != raisedView) raise(view);
        int dirs = mCallback.dragDirections;
        float dx = limit(ev.getX() - originX, dirs & LEFT, dirs & RIGHT);
        float dy = limit(ev.getY() - originY, dirs & UP, dirs & DOWN);
        view.setTranslationX(startLeft + dx - view.getLeft());
        view.setTranslationY(startTop + dy - view.getTop());
        // The row under the dragged row's centre is the drop target.
        float cx = startLeft + dx + view.getWidth() / 2f;
        float cy = startTop + dy + view.getHeight() / 2f;
        for (int i = 0; i < mRecyclerView.getChildCount(); i++) {
            View other = mRecyclerView.getChildAt(i);
            if (other == view) continue;
            if (cx < other.getLeft() || cx >= other.getRight() || cy < other.getTop() || cy >= other.getBottom()) continue;
            RecyclerView.ViewHolder target = (RecyclerView.ViewHolder) other.getTag();
            if (mCallback.onMove(mRecyclerView, (RecyclerView.ViewHolder) view.getTag(), target)) {
                // The adapter moved the item: from now on it is the row at the target position.
                dragPosition = target.getAdapterPosition();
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
        View view = mRecyclerView.rowAt(dragPosition);
        RecyclerView.ViewHolder holder = view != null ? (RecyclerView.ViewHolder) view.getTag() : null;
        if (raisedView != null && raisedView != view) lower();
        dragPosition = RecyclerView.NO_POSITION;
        hasOrigin = false;
        raisedView = null;
        mCallback.clearView(mRecyclerView, holder);
    }

    /** Lifts the row above the others; its old elevation is kept in a tag, as the callback's clearView expects. */
    private void raise(View view) {
        if (raisedView != null && raisedView != view) lower();
        if (raisedView != view) {
            view.setTag(elevationKey(), view.getElevation());
            float top = 0f;
            for (int i = 0; i < mRecyclerView.getChildCount(); i++) top = Math.max(top, mRecyclerView.getChildAt(i).getElevation());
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
        return mRecyclerView.getResources().getIdentifier("item_touch_helper_previous_elevation", "id", mRecyclerView.getContext().getPackageName());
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

    public abstract static class SimpleCallback {
        /** The directions (UP, DOWN, LEFT, RIGHT) a row may be dragged in. */
        private final int dragDirections;

        public SimpleCallback(int dragDirs, int swipeDirs) {
            dragDirections = dragDirs;
        }

        /** Returns true when the adapter moved the item to the target's position. */
        public abstract boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder source, RecyclerView.ViewHolder target);

        /** Swipes are off (no swipe directions), so nothing calls it here. */
        public abstract void onSwiped(RecyclerView.ViewHolder viewHolder, int direction);

        /** Called when the dragged row is dropped. */
        public abstract void clearView(RecyclerView recyclerView, RecyclerView.ViewHolder holder);
    }

    public static class RecoverAnimation {
        public RecyclerView.ViewHolder mViewHolder;
    }

    /** The long-press gesture listener; drags here start from startDrag. */
    public class ItemTouchHelperGestureListener extends GestureDetector.SimpleOnGestureListener {
        public boolean mShouldReactToLongPress = true;
    }
}
