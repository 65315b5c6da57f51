package m.green.multitimer;

import android.view.View;

import app.backup.LabelAdapter;
import app.backup.LabelData;

/**
 * Edit callback of the labels list. LabelDeleteListener and DeleteConfirmListener reach the
 * activity through it.
 */
public abstract class LabelsDeleteCallback implements LabelAdapter.LabelEditCallback
{
    public final LabelsActivity activity;

    public LabelsDeleteCallback(LabelsActivity activity)
    {
        this.activity = activity;
    }

    public abstract void onEdit(int position, View view, String name);

    public abstract void onDelete(int position, View view, LabelData label);
}
