/*
 * Cancels the timer delete confirmation dialog when its No button is pressed, leaving every timer
 * unchanged.
 */
package app.backup;

import android.content.DialogInterface;

public class DeleteCancelListener implements DialogInterface.OnClickListener {

    public DeleteCancelListener(PositionedClickListener holder) { }

    @Override
    public void onClick(DialogInterface dialog, int id) {
        dialog.cancel();
    }
}
