/*
 * RecyclerView adapter for a list of LabelData rows, each shown in edit form (text field, delete
 * and OK icons) or display form. The mode field picks the display control: 0 an edit icon, 1 a
 * checkbox, 2 a radio button. Click and long-click listeners are attached once per holder; the
 * focus, delete and save listeners are set again on every bind. Those listeners change the labels
 * list and the database this adapter owns. A label with id -1 is the "add" row.
 */
package app.backup;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import m.green.multitimer.R;

public class LabelAdapter extends RecyclerView.Adapter
{
    /**
     * Callback for a tap on a row; LabelSelectListener implements it to pick one label as the
     * timer filter.
     */
    public interface LabelItemClickListener
    {
        void onItemClick(View view, int position);
    }

    public interface LabelItemLongClickListener
    {

    }

    public interface LabelEditCallback
    {

    }

    public interface LabelSelectCallback
    {

    }

    /**
     * Caches the views of one item_label row so that binding does not look them up again.
     */
    public static class LabelViewHolder extends RecyclerView.ViewHolder
    {
        public CheckBox checkBox;
        public RadioButton radioButton;
        public TextView titleText;
        public EditText titleEdit;
        public ImageView labelIcon, deleteButton, editButton, okButton;

        public LabelViewHolder(View view)
        {
            super(view);
            titleText = view.findViewById(R.id.tvTitle);
            titleEdit = view.findViewById(R.id.edTitle);
            labelIcon = view.findViewById(R.id.ivLabel);
            deleteButton = view.findViewById(R.id.ivDelete);
            editButton = view.findViewById(R.id.ivEdit);
            okButton = view.findViewById(R.id.ivOK);
            checkBox = view.findViewById(R.id.checkBox);
            radioButton = view.findViewById(R.id.radioButton);
        }
    }

    /**
     * The listeners cast these callbacks to concrete types: LabelDeleteListener casts editCallback
     * to LabelsDeleteCallback, and LabelSaveListener casts selectCallback to LabelsSaveCallback.
     */
    public LabelEditCallback editCallback;
    public LabelSelectCallback selectCallback;
    public LabelItemClickListener itemClickListener;
    public LabelItemLongClickListener itemLongClickListener;
    public ArrayList<LabelData> labels;
    public final Context context;
    public final TimerDatabase database;
    public int mode;

    public LabelAdapter(Context context, int mode)
    {
        labels = new ArrayList<>();
        this.context = context;
        this.mode = mode;
        // The adapter opens its own TimerDatabase on the given context; LabelFocusListener and
        // LabelSaveListener insert new labels through it.
        database = new TimerDatabase(this.context);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position)
    {
        LabelViewHolder labelHolder = (LabelViewHolder) holder;
        // The label is read at the holder's adapter position rather than at the position argument.
        LabelData label = labels.get(labelHolder.getAdapterPosition());
        labelHolder.titleText.setText("" + label.name);
        // The add row (id -1) shows its caption in the text view but starts with a blank edit
        // field; other rows edit their current name.
        labelHolder.titleEdit.setText(label.id == -1 ? "" : "" + label.name);
        if (label.editing)
        {
            labelHolder.titleText.setVisibility(View.GONE);
            labelHolder.titleEdit.setVisibility(View.VISIBLE);
            // Focus moves to the field at once, and ShowKeyboardTask is posted to run 200 ms later
            // to bring up the keyboard.
            labelHolder.titleEdit.requestFocus();
            labelHolder.titleEdit.postDelayed(new ShowKeyboardTask(this, labelHolder), 200);
            labelHolder.labelIcon.setVisibility(View.GONE);
            labelHolder.deleteButton.setVisibility(View.VISIBLE);
            labelHolder.editButton.setVisibility(View.GONE);
            labelHolder.okButton.setVisibility(View.VISIBLE);
            labelHolder.checkBox.setVisibility(View.GONE);
            labelHolder.radioButton.setVisibility(View.GONE);
        }
        else
        {
            labelHolder.titleText.setVisibility(View.VISIBLE);
            labelHolder.titleEdit.setVisibility(View.GONE);
            labelHolder.labelIcon.setVisibility(View.VISIBLE);
            labelHolder.deleteButton.setVisibility(View.GONE);
            labelHolder.okButton.setVisibility(View.GONE);
            // A mode outside 0 to 2 matches no case, so the edit icon, checkbox and radio button
            // keep whatever state the recycled row had.
            switch (mode)
            {
                case 0:
                    labelHolder.editButton.setVisibility(View.VISIBLE);
                    labelHolder.checkBox.setVisibility(View.GONE);
                    labelHolder.radioButton.setVisibility(View.GONE);
                    break;
                case 1:
                    labelHolder.editButton.setVisibility(View.GONE);
                    labelHolder.checkBox.setVisibility(View.VISIBLE);
                    labelHolder.checkBox.setChecked(label.selected);
                    labelHolder.radioButton.setVisibility(View.GONE);
                    break;
                case 2:
                    labelHolder.editButton.setVisibility(View.GONE);
                    labelHolder.checkBox.setVisibility(View.GONE);
                    labelHolder.radioButton.setVisibility(View.VISIBLE);
                    labelHolder.radioButton.setChecked(label.selected);
                    break;
            }
        }
        // These listeners keep the holder and read its layout position only when they fire, so
        // they act on the row where it stands at that moment.
        labelHolder.titleEdit.setOnFocusChangeListener(new LabelFocusListener(this, labelHolder));
        labelHolder.deleteButton.setOnClickListener(new LabelDeleteListener(this, labelHolder));
        labelHolder.okButton.setOnClickListener(new LabelSaveListener(this, labelHolder));
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
    {
        final View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_label, parent, false);
        LabelViewHolder holder = new LabelViewHolder(view);
        // Click and long click are attached to the whole row view once, when the holder is
        // created, not on every bind.
        view.setOnClickListener(new LabelClickListener(this, holder));
        view.setOnLongClickListener(new LabelLongClickListener(this, holder));
        return holder;
    }

    @Override
    public int getItemCount()
    {
        return labels.size();
    }
}
