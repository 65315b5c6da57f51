/*
 * Cancels the settings backup or restore confirmation dialog when its No button is pressed.
 */
package app.backup;

import android.content.DialogInterface;

public class RestoreCancelListener implements DialogInterface.OnClickListener {

    public RestoreCancelListener(SettingsFragment fragment) { }

    @Override
    public void onClick(DialogInterface dialog, int id) {
        dialog.cancel();
    }
}
