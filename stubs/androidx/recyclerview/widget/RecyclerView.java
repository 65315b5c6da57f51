// Stand-in for androidx.recyclerview.widget.RecyclerView: a framework GridView whose rows come from a RecyclerView.e adapter.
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

    /** Touch listeners, offered each touch event before the list handles it (mOnItemTouchListeners). */
    public final List<OnItemTouchListener> x = new ArrayList<>();
    /** The listener that took over the current gesture, or null. */
    public OnItemTouchListener y;
    /** Row detach listeners; null until someone adds one. */
    public List<OnChildAttachStateChangeListener> K;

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

    public void setAdapter(e adapter) {
        Bridge bridge = new Bridge(adapter);
        adapter.a.observers.add(bridge.observer);
        super.setAdapter(bridge);
    }

    public void setLayoutManager(LayoutManager manager) {
        manager.list = this;
        setNumColumns(manager.spanCount);
    }

    /** Real: getItemAnimator(). The framework list has no item animations, so there is none. */
    public ItemAnimator getItemAnimator() {
        return null;
    }

    /** Real: addItemDecoration. */
    public void g(ItemDecoration decoration) {
        decorations.add(decoration);
        invalidate();
    }

    /** Real: removeItemDecoration. */
    public void g0(ItemDecoration decoration) {
        decorations.remove(decoration);
        invalidate();
    }

    /** Real: findContainingViewHolder. The holder of the row that contains the given view. */
    public ViewHolder J(View view) {
        View row = view;
        while (row.getParent() != this) row = (View) row.getParent();
        return (ViewHolder) row.getTag();
    }

    /** A RecyclerView keeps no selected row: as on a touch screen, setSelection only scrolls. */
    @Override
    public boolean isInTouchMode() {
        return true;
    }

    /** Real: scrollToPosition. It takes effect at the next layout, after any data or size change. */
    public void l0(int position) {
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

    /** Real: smoothScrollToPosition. Before the first layout it jumps. */
    public void o0(int position) {
        if (getChildCount() == 0) setSelection(position);
        else smoothScrollToPosition(position);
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
        if (K != null) for (OnChildAttachStateChangeListener l : K) l.onChildViewDetachedFromWindow(child);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) y = null;
        if (findInterceptingListener(ev)) return true;
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (y != null) {
            y.onTouchEvent(this, ev);
            int action = ev.getActionMasked();
            if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) y = null;
            return true;
        }
        if (ev.getActionMasked() != MotionEvent.ACTION_DOWN && findInterceptingListener(ev)) return true;
        return super.onTouchEvent(ev);
    }

    private boolean findInterceptingListener(MotionEvent ev) {
        for (OnItemTouchListener l : x) {
            if (l.onInterceptTouchEvent(this, ev) && ev.getActionMasked() != MotionEvent.ACTION_CANCEL) {
                y = l;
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

    /** Feeds the framework list from a RecyclerView.e: one holder per row view, kept as its tag. */
    private static final class Bridge extends BaseAdapter {
        final e adapter;
        final Runnable observer = this::notifyDataSetChanged;

        Bridge(e adapter) {
            this.adapter = adapter;
        }

        @Override
        public int getCount() {
            return adapter.a();
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return adapter.b(position);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            b0 holder;
            if (convertView == null) {
                holder = adapter.f(parent, 0);
                holder.b_4.setTag(holder);
            } else {
                holder = (b0) convertView.getTag();
            }
            holder.pos = position;
            adapter.e(holder, position);
            return holder.b_4;
        }
    }

    /** Real: RecyclerView.Adapter. */
    public abstract static class e {
        public final AdapterDataObservable a = new AdapterDataObservable();

        /** Real: getItemCount. */
        public abstract int a();

        /** Real: getItemId. */
        public long b(int position) {
            return -1;
        }

        /** Real: onBindViewHolder. */
        public abstract void e(b0 holder, int position);

        /** Real: onCreateViewHolder. */
        public abstract b0 f(ViewGroup parent, int viewType);

        /** Real: notifyItemChanged. */
        public void d(int position) {
            a.d(position, 1, null);
        }

        public void notifyDataSetChanged() {
            a.b();
        }

        public void notifyItemRangeChanged(int positionStart, int itemCount, Object payload) {
            a.d(positionStart, itemCount, payload);
        }
    }

    /** Real: AdapterDataObservable. Every change redraws the lists that show the adapter. */
    public static class AdapterDataObservable {
        final List<Runnable> observers = new ArrayList<>();

        /** Real: notifyChanged. */
        public void b() {
            for (Runnable observer : observers) observer.run();
        }

        /** Real: notifyItemRangeChanged. */
        public void d(int positionStart, int itemCount, Object payload) {
            b();
        }

        /** Real: notifyItemRangeInserted. */
        public void e(int positionStart, int itemCount) {
            b();
        }

        /** Real: notifyItemRangeRemoved. */
        public void f(int positionStart, int itemCount) {
            b();
        }
    }

    public static class ViewHolder {
        /** Real: itemView. */
        public final View b_4;
        int pos = NO_POSITION;

        public ViewHolder(View itemView) {
            b_4 = itemView;
        }

        /** Real: getAdapterPosition. */
        public int e() {
            return pos;
        }
    }

    /** Real: RecyclerView.ViewHolder as the adapters extend it. */
    public static class b0 extends ViewHolder {
        public b0(View itemView) {
            super(itemView);
        }

        /** Real: getLayoutPosition. */
        public int f() {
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

        public void L0() {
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
