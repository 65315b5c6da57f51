/*
 * Item-click handler for the label filter dialog. The tapped label's id becomes the main
 * activity's label id and only labels with that id stay selected. The activity then refreshes its
 * timers and action mode, and the dialog closes.
 */
package app.backup;

import android.view.View;

import androidx.appcompat.app.AlertDialog;

import m.green.multitimer.MainActivity;

public class LabelSelectListener implements LabelAdapter.LabelItemClickListener
{
    public final MainActivity activity;
    public final LabelAdapter labelAdapter;
    public final AlertDialog dialog;

    public LabelSelectListener(MainActivity activity, LabelAdapter labelAdapter, AlertDialog dialog) {
        this.activity = activity;
        this.labelAdapter = labelAdapter;
        this.dialog = dialog;
    }

    @Override
    public void onItemClick(View view, int position) {
        LabelData label = labelAdapter.labels.get(position);
        // The id is stored first because the loop below compares every label against the
        // activity's field.
        activity.labelId = label.id;
        for (LabelData ld : labelAdapter.labels)
        {
            ld.selected = ld.id == activity.labelId;
        }
        activity.refreshTimers();
        activity.updateActionMode();
        dialog.dismiss();
    }
}
