// Stand-in for androidx.recyclerview.widget.RecyclerView: a framework GridView whose rows come from a RecyclerView.Adapter.
package androidx.recyclerview.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.GridView;

import java.util.ArrayList;
import java.util.List;

public class RecyclerView extends GridView {
    public static final int NO_POSITION = -1;
    public static final int VERTICAL = 1;

    /** Touch listeners, offered each touch event before the list handles it. */
    public final List<OnItemTouchListener> mOnItemTouchListeners = new ArrayList<>();
    /** The listener that took over the current gesture, or null. */
    public OnItemTouchListener mInterceptingOnItemTouchListener;
    /** Row detach listeners; null until someone adds one. */
    public List<OnChildAttachStateChangeListener> mOnChildAttachStateListeners;

    private final List<ItemDecoration> decorations = new ArrayList<>();
    /** The row scrollToPosition asked for, until the next layout. */
    private int pendingScroll = NO_POSITION;

    public RecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setSelector(new ColorDrawable(Color.TRANSPARENT));
        // A row that leaves the screen has no adapter position until it is bound again.
        setRecyclerListener(new AbsListView.RecyclerListener() {
            @Override
            public void onMovedToScrapHeap(View view) {
                ((ViewHolder) view.getTag()).pos = NO_POSITION;
            }
        });
    }

    public void setAdapter(Adapter adapter) {
        Bridge bridge = new Bridge(adapter);
        adapter.observers.add(bridge.observer);
        super.setAdapter(bridge);
    }

    public void setLayoutManager(LayoutManager manager) {
        manager.list = this;
        setNumColumns(manager.spanCount);
    }

    /** The framework list has no item animations, so there is none. */
    public ItemAnimator getItemAnimator() {
        return null;
    }

    public void addItemDecoration(ItemDecoration decoration) {
        decorations.add(decoration);
        invalidate();
    }

    public void removeItemDecoration(ItemDecoration decoration) {
        decorations.remove(decoration);
        invalidate();
    }

    /** The holder of the row that contains the given view. */
    public ViewHolder findContainingViewHolder(View view) {
        View row = view;
        while (row.getParent() != this) row = (View) row.getParent();
        return (ViewHolder) row.getTag();
    }

    /** A RecyclerView keeps no selected row: as on a touch screen, setSelection only scrolls. */
    @Override
    public boolean isInTouchMode() {
        return true;
    }

    /** It takes effect at the next layout, after any data or size change. */
    public void scrollToPosition(int position) {
        pendingScroll = position;
        requestLayout();
    }

    /** A data or size change lays out from the old first row, so the asked-for row is selected after it. */
    @Override
    protected void layoutChildren() {
        super.layoutChildren();
        if (pendingScroll == NO_POSITION) return;
        setSelection(pendingScroll);
        pendingScroll = NO_POSITION;
        super.layoutChildren();
    }

    /** Before the first layout it jumps. */
    @Override
    public void smoothScrollToPosition(int position) {
        if (getChildCount() == 0) setSelection(position);
        else super.smoothScrollToPosition(position);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Wrap-content height in an unbounded parent shows every row, as the real list does.
        if (MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.UNSPECIFIED)
            heightMeasureSpec = MeasureSpec.makeMeasureSpec((1 << 30) - 1, MeasureSpec.AT_MOST);
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        for (ItemDecoration decoration : decorations) decoration.onDrawOver(canvas, this);
    }

    @Override
    public void onViewRemoved(View child) {
        super.onViewRemoved(child);
        if (mOnChildAttachStateListeners != null) {
            for (OnChildAttachStateChangeListener l : mOnChildAttachStateListeners) l.onChildViewDetachedFromWindow(child);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) mInterceptingOnItemTouchListener = null;
        if (findInterceptingListener(ev)) return true;
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (mInterceptingOnItemTouchListener != null) {
            mInterceptingOnItemTouchListener.onTouchEvent(this, ev);
            int action = ev.getActionMasked();
            if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) mInterceptingOnItemTouchListener = null;
            return true;
        }
        if (ev.getActionMasked() != MotionEvent.ACTION_DOWN && findInterceptingListener(ev)) return true;
        return super.onTouchEvent(ev);
    }

    private boolean findInterceptingListener(MotionEvent ev) {
        for (OnItemTouchListener l : mOnItemTouchListeners) {
            if (l.onInterceptTouchEvent(this, ev) && ev.getActionMasked() != MotionEvent.ACTION_CANCEL) {
                mInterceptingOnItemTouchListener = l;
                return true;
            }
        }
        return false;
    }

    /** The row view showing the given adapter position, or null when it is off screen. */
    View rowAt(int position) {
        int index = position - getFirstVisiblePosition();
        return index >= 0 && index < getChildCount() ? getChildAt(index) : null;
    }

    /** Feeds the framework list from a RecyclerView.Adapter: one holder per row view, kept as its tag. */
    private static final class Bridge extends BaseAdapter {
        final Adapter adapter;
        final Runnable observer = this::notifyDataSetChanged;

        Bridge(Adapter adapter) {
            this.adapter = adapter;
        }

        @Override
        public int getCount() {
            return adapter.getItemCount();
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return adapter.getItemId(position);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            if (convertView == null) {
                holder = adapter.onCreateViewHolder(parent, 0);
                holder.itemView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            holder.pos = position;
            adapter.onBindViewHolder(holder, position);
            return holder.itemView;
        }
    }

    /** Every change redraws the lists that show the adapter. */
    public abstract static class Adapter {
        final List<Runnable> observers = new ArrayList<>();

        public abstract int getItemCount();

        public long getItemId(int position) {
            return -1;
        }

        public abstract void onBindViewHolder(ViewHolder holder, int position);

        public abstract ViewHolder onCreateViewHolder(ViewGroup parent, int viewType);

        public void notifyDataSetChanged() {
            for (Runnable observer : observers) observer.run();
        }

        public void notifyItemChanged(int position) {
            notifyDataSetChanged();
        }

        public void notifyItemRangeChanged(int positionStart, int itemCount, Object payload) {
            notifyDataSetChanged();
        }

        public void notifyItemRangeInserted(int positionStart, int itemCount) {
            notifyDataSetChanged();
        }

        public void notifyItemRangeRemoved(int positionStart, int itemCount) {
            notifyDataSetChanged();
        }
    }

    public static class ViewHolder {
        public final View itemView;
        int pos = NO_POSITION;

        public ViewHolder(View itemView) {
            this.itemView = itemView;
        }

        public int getAdapterPosition() {
            return pos;
        }

        public int getLayoutPosition() {
            return pos;
        }
    }

    public abstract static class ItemAnimator {
    }

    /** Sets the number of columns of the list it is given to. */
    public abstract static class LayoutManager {
        int spanCount = 1;
        RecyclerView list;

        void setSpans(int count) {
            spanCount = count;
            if (list != null) list.setNumColumns(count);
        }

        public void requestLayout() {
            list.requestLayout();
        }
    }

    /** Draws over the list after its rows. */
    public abstract static class ItemDecoration {
        public void onDrawOver(Canvas canvas, RecyclerView parent) {
        }
    }

    public interface OnItemTouchListener {
        boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e);

        void onTouchEvent(RecyclerView rv, MotionEvent e);
    }

    public interface OnChildAttachStateChangeListener {
        void onChildViewDetachedFromWindow(View view);
    }
}
