/*
 * Click handler that only dismisses the given label filter dialog, leaving the chosen label and
 * the timer list unchanged.
 */
package app.backup;

import android.view.View;

import androidx.appcompat.app.AlertDialog;

import m.green.multitimer.MainActivity;

public class LabelFilterDismissListener implements View.OnClickListener
{
    public final AlertDialog dialog;

    public LabelFilterDismissListener(MainActivity activity, AlertDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
    }
}
