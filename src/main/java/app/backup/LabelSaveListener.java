/*
 * Handles the OK icon of a row in edit form. With a non-empty name on a row still editing, the
 * name is stored. The add row (id -1) is inserted as a new label and a fresh add row goes to index
 * 0. An existing label instead has lb_name updated in the labels table, matched by lb_id.
 * Otherwise the row is only rebound. In every case the keyboard is hidden and the labels activity,
 * reached through selectCallback, updates its empty state.
 */
package app.backup;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import androidx.appcompat.app.AppCompatActivity;

import m.green.multitimer.LabelsActivity;
import m.green.multitimer.LabelsSaveCallback;
import m.green.multitimer.R;

public class LabelSaveListener implements View.OnClickListener
{
    public final LabelAdapter labelAdapter;
    public final LabelAdapter.LabelViewHolder holder;

    public LabelSaveListener(LabelAdapter labelAdapter, LabelAdapter.LabelViewHolder holder) {
        this.labelAdapter = labelAdapter;
        this.holder = holder;
    }

    @Override
    public void onClick(View v)
    {
        int position = holder.getLayoutPosition();
        LabelData label = labelAdapter.labels.get(position);
        String newName = holder.titleEdit.getText().toString();
        // Both operands are evaluated; the branch runs only for a non-empty name on a row that is
        // still in edit mode.
        if (!newName.isEmpty() & label.editing)
        {
            label.name = newName;
            label.editing = false;
            // a new label is inserted and a fresh "add" row is put on top
            if (label.id == -1)
            {
                label.id = labelAdapter.database.insertLabel(label);
                labelAdapter.notifyItemChanged(position);
                labelAdapter.labels.add(0, new LabelData(-1, labelAdapter.context.getString(R.string.txt_label_add)));
                labelAdapter.notifyDataSetChanged();
            }
            else
            {
                SQLiteDatabase db = labelAdapter.database.getWritableDatabase();
                ContentValues cv = new ContentValues();
                cv.put("lb_name", label.name);
                // The id goes in as a bound argument for the where clause, and the database is
                // closed after the update.
                db.update("labels", cv, "lb_id" + " = ?", new String[] { String.valueOf(label.id) });
                db.close();
                labelAdapter.notifyItemChanged(position);
            }
        }
        else
        {
            // Rebinding with editing still true keeps the row in edit form, for example when the
            // name was left empty.
            labelAdapter.notifyItemChanged(position);
        }
        InputMethodManager imm = (InputMethodManager) labelAdapter.context.getSystemService(Context.INPUT_METHOD_SERVICE);
        // The context is cast to AppCompatActivity to reach its window; any other context type throws here.
        if (imm != null) imm.hideSoftInputFromWindow(((AppCompatActivity)labelAdapter.context).getWindow().getDecorView().getWindowToken(), 0);
        // selectCallback must be a LabelsSaveCallback here or the cast throws.
        LabelsActivity activity = ((LabelsSaveCallback) labelAdapter.selectCallback).activity;
        activity.updateEmptyState();
    }
}
