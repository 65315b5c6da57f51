/*
 * Runs when the user accepts the delete prompt. The label is deleted by id through the activity's
 * database helper, and the row at the stored position is dropped from the activity's adapter. The
 * activity then updates its empty state and action mode.
 */
package app.backup;

import android.content.DialogInterface;

import m.green.multitimer.LabelsDeleteCallback;

public class DeleteConfirmListener implements DialogInterface.OnClickListener
{
    public final LabelsDeleteCallback activity;
    public final LabelData label;
    public final int position;

    public DeleteConfirmListener(LabelsDeleteCallback activity, LabelData label, int position) {
        this.activity = activity;
        this.label = label;
        this.position = position;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        activity.activity.dbHelper.deleteLabel(label.id);
        activity.activity.adapter.notifyItemRangeRemoved(position, 1);
        activity.activity.adapter.labels.remove(position);
        activity.activity.updateEmptyState();
        activity.activity.updateActionMode();
    }
}
