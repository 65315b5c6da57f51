/*
 * Click handler that dismisses the AlertDialog given to its constructor each time the view it is
 * set on is clicked.
 */
package app.backup;

import android.view.View;

import androidx.appcompat.app.AlertDialog;

import m.green.multitimer.EditActivity;

public class DismissListener implements View.OnClickListener {

	public final AlertDialog dialog;

	public DismissListener(EditActivity activity, AlertDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public void onClick(View view) {
		dialog.dismiss();
	}
}
