/*
 * Long-press handler for a timer row on the main screen. For a row whose timer id is above -1, it
 * passes the press to the main activity's drag callback, then starts an ItemTouchHelper drag on
 * the holder that contains the pressed view. It returns false, so the long click is not reported
 * as consumed.
 */
package app.backup;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import m.green.multitimer.MainActivityTimerDragCallback;

public class DragStartListener implements View.OnLongClickListener {
	public final TimerAdapter adapter;
	public final TimerAdapter.TimerViewHolder holder;

	public DragStartListener(TimerAdapter adapter, TimerAdapter.TimerViewHolder holder) {
		this.adapter = adapter;
		this.holder = holder;
	}

	@Override
	public boolean onLongClick(View view) {
		int adapterPosition = holder.getAdapterPosition();
		MainActivityTimerDragCallback callback = (MainActivityTimerDragCallback) adapter.longClickCallback;
		if (callback.activity.adapter.timers.get(adapterPosition).id > -1) {
			// The long press enters selection mode, then the same press may drag the row.
			callback.onLongClick(view, adapterPosition);
			RecyclerView.ViewHolder viewHolder = callback.activity.recyclerView.findContainingViewHolder(view);
			if (viewHolder != null) {
				callback.activity.itemTouchHelper.startDrag(viewHolder);
			}
		}
		return false;
	}
}
