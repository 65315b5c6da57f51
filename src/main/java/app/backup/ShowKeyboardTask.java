/*
 * Runnable that asks the input method service, taken from the adapter's context, to show the soft
 * keyboard for the holder's title field; it does nothing if the service is unavailable.
 */
package app.backup;

import android.content.Context;
import android.view.inputmethod.InputMethodManager;

public class ShowKeyboardTask implements Runnable {
	public final LabelAdapter adapter;
	public final LabelAdapter.LabelViewHolder holder;

	public ShowKeyboardTask(LabelAdapter adapter, LabelAdapter.LabelViewHolder holder) {
		this.adapter = adapter;
		this.holder = holder;
	}

	@Override
	public void run() {
		InputMethodManager imm = (InputMethodManager)adapter.context.getSystemService(Context.INPUT_METHOD_SERVICE);
		if (imm != null) {
			imm.showSoftInput(holder.titleEdit, InputMethodManager.SHOW_FORCED);
		}
	}
}
