package m.green.multitimer;

import android.view.View;

import app.backup.LabelAdapter;

/**
 * Long press callback of the labels list. LabelLongClickListener reaches the activity through
 * activity.
 */
public abstract class LabelsActivity$LabelLongClickCallback implements LabelAdapter.LabelItemLongClickListener
{
    public final LabelsActivity activity;

    public LabelsActivity$LabelLongClickCallback(LabelsActivity activity)
    {
        this.activity = activity;
    }

    public abstract void onItemLongClick(View view, int position);
}
