/*
 * Confirm button handler for a three-picker time dialog: it turns the hours, minutes and seconds
 * into one total of seconds, stores it on the edit activity, shows its formatted text and closes
 * the dialog.
 */
package app.backup;

import android.view.View;
import android.widget.NumberPicker;

import androidx.appcompat.app.AlertDialog;

import m.green.multitimer.EditActivity;

public class TimePickerConfirmListener implements View.OnClickListener {
	public final EditActivity activity;
	public final NumberPicker hourPicker;
	public final NumberPicker minutePicker;
	public final NumberPicker secondPicker;
	public final AlertDialog dialog;

	public TimePickerConfirmListener(EditActivity activity,
									 NumberPicker hourPicker,
									 NumberPicker minutePicker,
									 NumberPicker secondPicker,
									 AlertDialog dialog) {
		this.activity = activity;
		this.hourPicker = hourPicker;
		this.minutePicker = minutePicker;
		this.secondPicker = secondPicker;
		this.dialog = dialog;
	}

	@Override
	public void onClick(View view) {
		hourPicker.clearFocus();
		minutePicker.clearFocus();
		secondPicker.clearFocus();
		int hour = hourPicker.getValue();
		int minute = minutePicker.getValue();
		int second = secondPicker.getValue();
		// For example, 1 h 30 min 15 s gives 3600 + 1800 + 15 = 5415 seconds.
		activity.durationSeconds = hour * 3600 + minute * 60 + second;
		activity.durationView.setText(activity.formatDuration(activity.durationSeconds));
		dialog.dismiss();
	}
}
