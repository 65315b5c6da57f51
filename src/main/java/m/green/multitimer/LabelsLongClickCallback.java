package m.green.multitimer;

import android.view.View;

import app.backup.LabelAdapter;

/**
 * Long press callback of the labels list. LabelLongClickListener reaches the activity through
 * activity.
 */
public abstract class LabelsLongClickCallback implements LabelAdapter.LabelItemLongClickListener
{
    public final LabelsActivity activity;

    public LabelsLongClickCallback(LabelsActivity activity)
    {
        this.activity = activity;
    }

    public abstract void onItemLongClick(View view, int position);
}
