package app.backup;

import android.view.View;

import m.green.multitimer.MainActivity;
import m.green.multitimer.MainActivityTimerToggleCallback;

/**
 * Start/pause button. In selection mode it toggles selection. Otherwise it pauses a running timer,
 * restarts a finished one or resumes a paused one, then saves it.
 */
public class TimerToggleListener implements View.OnClickListener {
	public final TimerAdapter adapter;
	public final TimerAdapter.TimerViewHolder holder;

	public TimerToggleListener(TimerAdapter adapter, TimerAdapter.TimerViewHolder holder) {
		this.adapter = adapter;
		this.holder = holder;
	}

	@Override
	public void onClick(View view) {
		int position = holder.getLayoutPosition();
		MainActivityTimerToggleCallback callback = (MainActivityTimerToggleCallback) adapter.menuCallback;
		MainActivity activity = callback.activity;
		if (activity.editorMode) {
			activity.adapter.timers.get(position).selected ^= true;
			callback.activity.adapter.notifyItemRangeChanged(position, 1, null);
			callback.activity.updateEmptyState();
		} else {
			// The size check drops positions past the end of the list.
			if (position >= activity.adapter.timers.size()) {
				return;
			}
			// The state change and the save happen between stopTimerService and startTimerService.
			callback.activity.stopTimerService();
			TimerData timer = callback.activity.adapter.timers.get(position);
			if (timer.running) {
				timer.running = false;
			} else if (timer.elapsed == 0) {
				// Finished timer: start over from the full duration
				timer.elapsed = timer.duration;
				// elapsed counts down here: 0 means finished and duration means full. A restart
				// leaves running unchanged.
				callback.activity.startTimer(timer.id);
			} else {
				timer.running = true;
			}
			callback.activity.dbHelper.saveTimer(timer);
			callback.activity.startTimerService();
			callback.activity.adapter.notifyItemRangeChanged(position, 1, null);
		}
		callback.activity.updateActionMode();
	}
}
