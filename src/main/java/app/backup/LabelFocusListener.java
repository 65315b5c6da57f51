/*
 * Reacts when a row's title field loses focus; gaining focus is ignored. If the row was editing,
 * it leaves edit mode. For the add row (id -1) with non-empty text, the new label is stored and a
 * fresh add row goes to index 0. The row's views are then put back in display form by the same
 * rules as onBindViewHolder.
 */
package app.backup;

import android.view.View;

import m.green.multitimer.R;

public class LabelFocusListener implements View.OnFocusChangeListener
{
    public final LabelAdapter.LabelViewHolder holder;
    public final LabelAdapter labelAdapter;

    public LabelFocusListener(LabelAdapter labelAdapter, LabelAdapter.LabelViewHolder holder) {
        this.labelAdapter = labelAdapter;
        this.holder = holder;
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus)
    {
        if (!hasFocus)
        {
            // The layout position can be -1 (no position) or stale after list changes, so it is
            // range-checked before the list is indexed.
            int position = holder.getLayoutPosition();
            if (position >= 0 && position < labelAdapter.labels.size())
            {
                LabelData label = labelAdapter.labels.get(position);
                if (label.editing)
                {
                    label.editing = false;
                    // a new label is stored and a fresh "add" row is put on top
                    if (label.id == -1)
                    {
                        // An empty title saves nothing; the add row just stays in the list, now
                        // out of edit mode.
                        String title = holder.titleEdit.getText().toString();
                        if (!title.isEmpty())
                        {
                            label.name = title;
                            // The id returned by insertLabel replaces -1, so this row stops being
                            // the add row; for a list [add], typing "Work" yields [add, Work].
                            label.id = labelAdapter.database.insertLabel(label);
                            labelAdapter.labels.add(0, new LabelData(-1, labelAdapter.context.getString(R.string.txt_label_add)));
                            // A full refresh is used because inserting at index 0 shifts every
                            // existing row down by one.
                            labelAdapter.notifyDataSetChanged();
                        }
                    }
                }
                // The reset to display form also runs for rows that were not editing.
                holder.titleText.setVisibility(View.VISIBLE);
                holder.titleEdit.setVisibility(View.GONE);
                holder.labelIcon.setVisibility(View.VISIBLE);
                holder.deleteButton.setVisibility(View.GONE);
                holder.okButton.setVisibility(View.GONE);
                // This must match the non-editing branch of onBindViewHolder. Any mode other than 0,
                // 1 or 2 leaves the edit button, checkbox and radio button as they were.
                switch (labelAdapter.mode)
                {
                    case 0:
                        holder.editButton.setVisibility(View.VISIBLE);
                        holder.checkBox.setVisibility(View.GONE);
                        holder.radioButton.setVisibility(View.GONE);
                        break;
                    case 1:
                        holder.editButton.setVisibility(View.GONE);
                        holder.checkBox.setVisibility(View.VISIBLE);
                        holder.checkBox.setChecked(label.selected);
                        holder.radioButton.setVisibility(View.GONE);
                        break;
                    case 2:
                        holder.editButton.setVisibility(View.GONE);
                        holder.checkBox.setVisibility(View.GONE);
                        holder.radioButton.setVisibility(View.VISIBLE);
                        holder.radioButton.setChecked(label.selected);
                        break;
                }
            }
        }
    }
}
