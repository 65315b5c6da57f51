package app.backup;

import android.view.View;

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
		// -1 is RecyclerView.NO_POSITION; taps on a row without a position are dropped.
		if (adapterPosition != -1) {
			adapter.itemClickListener.onItemClick(view, adapterPosition);
		}
	}
}
