/*
 * Handles the delete icon of a row in edit form. The row's current position picks a label from the
 * activity's adapter, reached through editCallback. A yes/no prompt is then shown, and its Yes
 * handler deletes that label. The soft keyboard is hidden right after the prompt appears.
 */
package app.backup;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.google.android.material.dialog.MaterialAlertDialogBuilder;

import m.green.multitimer.LabelsDeleteCallback;
import m.green.multitimer.R;

public class LabelDeleteListener implements View.OnClickListener
{
    public final LabelAdapter labelAdapter;
    public final LabelAdapter.LabelViewHolder holder;

    public LabelDeleteListener(LabelAdapter labelAdapter, LabelAdapter.LabelViewHolder holder) {
        this.labelAdapter = labelAdapter;
        this.holder = holder;
    }

    @Override
    public void onClick(View v) {
        int position = holder.getLayoutPosition();
        // editCallback must be a LabelsDeleteCallback here; any other type makes this cast throw
        // ClassCastException.
        LabelsDeleteCallback callback = (LabelsDeleteCallback) labelAdapter.editCallback;
        LabelData label = callback.activity.adapter.labels.get(position);
        // ask for confirmation before the label is deleted
        MaterialAlertDialogBuilder builder = new MaterialAlertDialogBuilder(callback.activity.context);
        builder.setTitle(R.string.msg_labels_delete);
        builder.setPositiveButton(R.string.yes, new DeleteConfirmListener(callback, label, position));
        builder.setNegativeButton(R.string.no, new DialogCancelListener(callback));
        builder.create().show();
        // The keyboard opened for editing is closed using the activity window's token;
        // getSystemService may return null, hence the check.
        InputMethodManager imm = (InputMethodManager) callback.activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) imm.hideSoftInputFromWindow(callback.activity.getWindow().getDecorView().getWindowToken(), 0);
    }
}
