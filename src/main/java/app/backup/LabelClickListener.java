/*
 * Tap handler for a label row: it reads the holder's adapter position at the moment of the tap and
 * forwards the view and that position to the adapter's itemClickListener.
 */
package app.backup;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class LabelClickListener implements View.OnClickListener {
	public final LabelAdapter adapter;
	public final LabelAdapter.LabelViewHolder holder;

	public LabelClickListener(LabelAdapter adapter, LabelAdapter.LabelViewHolder holder) {
		this.adapter = adapter;
		this.holder = holder;
	}

	@Override
	public void onClick(View view) {
		int adapterPosition = holder.getAdapterPosition();
		// Taps on a row without a position are dropped.
		if (adapterPosition != RecyclerView.NO_POSITION) {
			adapter.itemClickListener.onItemClick(view, adapterPosition);
		}
	}
}
