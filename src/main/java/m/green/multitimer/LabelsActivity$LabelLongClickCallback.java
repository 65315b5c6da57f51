package m.green.multitimer;

import android.view.View;

import app.backup.LabelAdapter;

/**
 * Long press callback of the labels list. LabelLongClickListener reaches the activity through
 * this$0.
 */
public abstract class LabelsActivity$LabelLongClickCallback implements LabelAdapter.LabelItemLongClickListener
{
    public final LabelsActivity this$0;

    public LabelsActivity$LabelLongClickCallback(LabelsActivity activity)
    {
        this.this$0 = activity;
    }

    public abstract void onItemLongClick(View view, int position);
}
