/*
 * Dialog button handler whose click only cancels the dialog it belongs to, such as the No button
 * of the label delete prompt.
 */
package app.backup;

import android.content.DialogInterface;

import m.green.multitimer.LabelsDeleteCallback;

public class DialogCancelListener implements DialogInterface.OnClickListener
{

    public DialogCancelListener(LabelsDeleteCallback activity) {
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.cancel();
    }
}
