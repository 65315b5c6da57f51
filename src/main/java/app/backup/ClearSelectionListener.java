/*
 * Clears the label filter: the main activity's label id is set to -1, every label in the adapter
 * is unmarked, the activity refreshes its timers and action mode, and the dialog closes.
 */
package app.backup;

import android.view.View;

import androidx.appcompat.app.AlertDialog;

import m.green.multitimer.MainActivity;

public class ClearSelectionListener implements View.OnClickListener
{
    public final MainActivity activity;
    public final LabelAdapter labelAdapter;
    public final AlertDialog dialog;

    public ClearSelectionListener(MainActivity activity, LabelAdapter labelAdapter, AlertDialog dialog) {
        this.activity = activity;
        this.labelAdapter = labelAdapter;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        activity.labelId = -1;
        for (LabelData ld : labelAdapter.labels)
        {
            ld.selected = false;
        }
        activity.refreshTimers();
        activity.updateActionMode();
        dialog.dismiss();
    }
}
