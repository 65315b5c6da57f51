package app.backup;

import android.view.View;

import m.green.multitimer.EditActivity;

/**
 * Cancel button: closes the dialog without applying anything.
 */
public class DismissListener implements View.OnClickListener {

	public final b.b.c.k dialog;

	public DismissListener(EditActivity activity, b.b.c.k dialog) {
		this.dialog = dialog;
	}

	@Override
	public void onClick(View view) {
		dialog.dismiss();
	}
}
