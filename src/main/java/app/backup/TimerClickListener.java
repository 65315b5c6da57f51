/*
 * Tap handler for a timer row on the main screen. Taps with no adapter position, or on a timer
 * whose id is -1 or below, are ignored. In editor mode a tap flips the timer's selected flag and
 * refreshes that row, the empty state and the action mode; otherwise it opens TimerActivity with
 * the timer's id in the "timer_id" extra.
 */
package app.backup;

import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import m.green.multitimer.MainActivity;
import m.green.multitimer.MainActivityTimerClickCallback;
import m.green.multitimer.TimerActivity;

public class TimerClickListener implements View.OnClickListener {
	public final TimerAdapter adapter;
	public final TimerAdapter.TimerViewHolder holder;

	public TimerClickListener(TimerAdapter adapter, TimerAdapter.TimerViewHolder holder) {
		this.adapter = adapter;
		this.holder = holder;
	}

	@Override
	public void onClick(View view) {
		int adapterPosition = holder.getAdapterPosition();
		if (adapterPosition != RecyclerView.NO_POSITION) {
			MainActivityTimerClickCallback callback = (MainActivityTimerClickCallback) adapter.clickCallback;
			TimerData timer = callback.activity.adapter.timers.get(adapterPosition);
			if (timer.id > -1) {
				MainActivity activity = callback.activity;
				if (activity.editorMode) {
					// XOR with true flips the flag, so a selected timer becomes unselected and
					// back.
					timer.selected ^= true;
					activity.adapter.notifyItemRangeChanged(adapterPosition, 1, null);
					callback.activity.updateEmptyState();
					callback.activity.updateActionMode();
				} else {
					Intent intent = new Intent(callback.activity.context, TimerActivity.class);
					intent.putExtra("timer_id", timer.id);
					callback.activity.startActivity(intent);
				}
			}
		}
	}
}
