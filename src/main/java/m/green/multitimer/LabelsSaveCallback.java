package m.green.multitimer;

import android.view.View;

import app.backup.LabelAdapter;

/**
 * Select callback of the labels list. LabelSaveListener reaches the activity through it.
 */
public abstract class LabelsSaveCallback implements LabelAdapter.LabelSelectCallback
{
    public final LabelsActivity activity;

    public LabelsSaveCallback(LabelsActivity activity)
    {
        this.activity = activity;
    }

    public abstract void onSelect(int position, View view, boolean checked);
}
