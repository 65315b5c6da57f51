/*
 * Long-press handler for a label row on the labels screen. Outside check mode it marks the pressed
 * label selected, turns on select mode, switches the adapter to mode 1, redraws the list and
 * refreshes the empty state and action mode. It returns false, leaving the press unconsumed.
 */
package app.backup;

import android.view.HapticFeedbackConstants;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import m.green.multitimer.LabelsActivity;
import m.green.multitimer.LabelsLongClickCallback;

public class LabelLongClickListener implements View.OnLongClickListener {
	public final LabelAdapter adapter;
	public final LabelAdapter.LabelViewHolder holder;

	public LabelLongClickListener(LabelAdapter adapter, LabelAdapter.LabelViewHolder holder) {
		this.adapter = adapter;
		this.holder = holder;
	}

	@Override
	public boolean onLongClick(View view) {
		LabelsLongClickCallback callback = (LabelsLongClickCallback) adapter.itemLongClickListener;
		// The main screen's label filter sets no long-click callback: there a long press does nothing.
		if (callback == null)
			return false;
		LabelsActivity activity = callback.activity;
		if (!activity.checkMode) {
			activity.selectMode = true;
			RecyclerView.ViewHolder viewHolder = activity.recyclerView.findContainingViewHolder(view);
			if (viewHolder != null) {
				int position = viewHolder.getAdapterPosition();
				callback.activity.adapter.labels.get(position).selected = true;
				LabelAdapter labelAdapter = callback.activity.adapter;
				labelAdapter.mode = 1;
				// The mode is set on the whole adapter, so every row is rebound, not just the
				// pressed one.
				labelAdapter.notifyDataSetChanged();
				callback.activity.updateEmptyState();
				callback.activity.updateActionMode();
			}
		}
		// Feedback is given even in edit mode, where nothing else happens.
		view.performHapticFeedback(HapticFeedbackConstants.LONG_PRESS);
		return false;
	}
}
