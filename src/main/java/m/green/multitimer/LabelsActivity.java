/*
 * Shows the labels from MainActivity.labels in a list that the user can search, add to, rename,
 * delete and check. Each database change goes through dbHelper and is followed by reloadLabels,
 * which re-reads MainActivity.labels, narrows it by the query into adapter.labels, redraws and
 * toggles the empty view. Which labels are checked is kept in the selected flag of each LabelData.
 * With checkMode, taken from the "check_mode" extra, clicks toggle that flag and the OK item
 * returns the chosen ids; without it, checking a box enters selectMode and a contextual bar offers
 * deletion. searchView and menu exist only after onCreateOptionsMenu, and context only after
 * onCreate.
 */
package m.green.multitimer;

import android.app.SearchManager;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.database.sqlite.SQLiteDatabase;
import android.media.AudioManager;
import android.os.Build;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.view.ActionMode;
import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.dialog.MaterialAlertDialogBuilder;

import app.backup.LabelAdapter;
import app.backup.LabelData;
import app.backup.TimerDatabase;

import java.util.ArrayList;

public class LabelsActivity extends AppCompatActivity implements View.OnClickListener {
    public static final int MODE_NONE = 0;

    /**
     * List shown on screen; its labels list is refilled or replaced by filterLabels, and its mode
     * is 1 while checkMode or selectMode is on, else 0.
     */
    public LabelAdapter adapter;
    public TimerDatabase dbHelper;
    /**
     * Contextual bar for selectMode; null while none is shown, created by updateActionMode and
     * cleared in onDestroyActionMode.
     */
    public ActionMode actionMode = null;
    public SearchView searchView;
    /**
     * Options menu kept from onCreateOptionsMenu so updateActionMode can toggle the search and OK
     * items; null before that.
     */
    public Menu menu;

    /**
     * Header widgets: plus and title are shown normally, while close, the edit field and OK are
     * shown while a new label is typed. Every path that leaves the editor restores the same five
     * visibilities.
     */
    public ImageView plusButton, closeButton, okButton;
    public TextView titleView;
    public EditText titleEdit;
    public FrameLayout emptyView;
    public RecyclerView recyclerView;

    /**
     * checkMode is fixed per launch by the "check_mode" extra or saved state; selectMode holds
     * outside checkMode while at least one shown label is checked.
     */
    public boolean checkMode = false, selectMode = false;
    /**
     * Current search text; empty means no filtering.
     */
    public String query = "";

    /**
     * Set to this near the end of onCreate; the callbacks cast it back to AppCompatActivity.
     */
    public Context context;

    /**
     * Drives the contextual bar shown during selectMode: on entry it recolors the status bar,
     * collapses search and hides the keyboard; it titles itself with the count of checked labels
     * and, after a confirmed delete, removes each checked label that is shown.
     */
    public final ActionMode.Callback actionModeCallback = new ActionMode.Callback() {
        @Override
        public boolean onCreateActionMode(ActionMode mode, Menu menu) {
            mode.getMenuInflater().inflate(R.menu.menu_labels_popup, menu);
            // Status bar color can be set only from Lollipop on, hence the version check here and
            // in onDestroyActionMode.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
                ((AppCompatActivity)context).getWindow().setStatusBarColor(context.getResources().getColor(R.color.colorBackground));
            if (!searchView.isIconified()) {
                searchView.setIconified(true);
                searchView.onActionViewCollapsed();
            }
            InputMethodManager imm = (InputMethodManager)getSystemService(INPUT_METHOD_SERVICE);
            if (imm != null)
                imm.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), 0);
            return true;
        }

        @Override
        public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
            // Delete is offered only when at least one shown label is checked, and the title is
            // that same count, e.g. three checked labels give the title 3.
            int checked = countChecked(LabelsActivity.this);
            menu.findItem(R.id.menu_delete).setVisible(checked > 0);
            mode.setTitle(String.valueOf(countChecked(LabelsActivity.this)));
            return false;
        }

        @Override
        public void onDestroyActionMode(ActionMode mode) {
            // selectMode is cleared before reloadLabels so the adapter mode is recomputed from
            // checkMode alone. actionMode is nulled last so the next selection builds a new one
            // through startSupportActionMode.
            selectMode = false;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
                ((AppCompatActivity)context).getWindow().setStatusBarColor(context.getResources().getColor(R.color.colorPrimaryDark));
            reloadLabels();
            updateActionMode();
            actionMode = null;
        }

        @Override
        public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
            if (item.getItemId() == R.id.menu_delete) {
                MaterialAlertDialogBuilder builder = new MaterialAlertDialogBuilder(context);
                builder.setTitle(R.string.msg_labels_delete);
                builder.setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        // Only labels passing the current search are deleted, since adapter.labels
                        // holds just those.
                        for (LabelData label: adapter.labels) {
                            if (label.selected)
                                dbHelper.deleteLabel(label.id);
                        }
                        // Leaving selectMode first makes updateActionMode finish the bar, whose
                        // onDestroyActionMode reloads once; the reload here then draws the list
                        // without the deleted labels in the mode checkMode gives.
                        selectMode = false;
                        updateActionMode();
                        adapter.mode = 0;
                        reloadLabels();
                    }
                });
                builder.setNegativeButton(R.string.no, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                    }
                });
                builder.create().show();
            }
            return false;
        }
    };

    /**
     * Counts checked labels among those currently shown, so labels hidden by the search are not
     * counted.
     */
    public static int countChecked(LabelsActivity activity) {
        int checked = 0;
        for (LabelData label: activity.adapter.labels) {
            if (label.selected)
                ++checked;
        }
        return checked;
    }

    /**
     * Swaps the list for the empty view when the filtered list has no entries, including when a
     * search matches nothing.
     */
    public final void updateEmptyState() {
        if (this.adapter.labels.isEmpty()) {
            recyclerView.setVisibility(View.GONE);
            emptyView.setVisibility(View.VISIBLE);
        } else {
            recyclerView.setVisibility(View.VISIBLE);
            emptyView.setVisibility(View.GONE);
        }
    }

    /**
     * With no query the adapter's existing list is refilled; otherwise a new list of labels whose
     * name contains the query, ignoring case, is assigned. Both hold the same LabelData objects as
     * MainActivity.labels, so flags set on one show in the other. Example: query "Wo" keeps "work"
     * and "Homework" but not "Home". Returns at once before the adapter exists.
     */
    public final void filterLabels() {
        if (this.adapter == null)
            return;
        if (this.query.isEmpty()) {
            this.adapter.labels.clear();
            this.adapter.labels.addAll(MainActivity.labels);
        } else {
            ArrayList<LabelData> labels = new ArrayList<>();
            for (LabelData label: MainActivity.labels) {
                if (label.name.toLowerCase().contains(this.query.toLowerCase())) {
                    labels.add(label);
                }
            }
            this.adapter.labels = labels;
        }
    }

    /**
     * Re-reads all labels from the database into MainActivity.labels, re-applies the search, sets
     * the adapter mode and redraws. Callers that must keep checks, such as the OK handler,
     * re-apply them by id afterwards.
     */
    public final void reloadLabels() {
        MainActivity.labels = dbHelper.getLabels();
        filterLabels();
        this.adapter.mode = (checkMode || selectMode) ? 1 : 0;
        this.adapter.notifyDataSetChanged();
        updateEmptyState();
    }

    public final void updateActionMode() {
        // The action mode is created once with startSupportActionMode; later calls invalidate it.
        // Without selectMode, any existing one is finished and the toolbar items are updated.
        // menu is null until onCreateOptionsMenu has run.
        if (selectMode) {
            if (this.actionMode == null)
                this.actionMode = this.getDelegate().startSupportActionMode(actionModeCallback);
            else
                this.actionMode.invalidate();
        } else {
            if (this.actionMode != null)
                this.actionMode.finish();
            if (this.menu != null) {
                MenuItem search = this.menu.findItem(R.id.menu_search);
                MenuItem ok = this.menu.findItem(R.id.menu_ok);
                // The search item follows MainActivity.showSearch; OK appears only in checkMode,
                // since selectMode is false on this branch.
                search.setVisible(MainActivity.showSearch);
                ok.setVisible(checkMode && !selectMode);
            }
        }
    }

    /**
     * Each press undoes only one thing, in this order: the new-label editor, then an inline
     * rename, then an open search, then selection. Only when none applies does the default back run.
     */
    @Override
    public void onBackPressed () {
        if (this.titleEdit.getVisibility() == View.VISIBLE) {
            plusButton.setVisibility(View.VISIBLE);
            closeButton.setVisibility(View.GONE);
            titleView.setVisibility(View.VISIBLE);
            titleEdit.setText("");
            titleEdit.setVisibility(View.GONE);
            okButton.setVisibility(View.GONE);
        } else {
            // Counts shown labels in inline rename; if any, all are taken out of rename.
            int editing = 0;
            for (LabelData label: adapter.labels) {
                if (label.editing)
                    ++editing;
            }
            if (editing > 0) {
                for (LabelData label: adapter.labels) {
                    label.editing = false;
                    adapter.notifyDataSetChanged();
                }
            } else if (!searchView.isIconified()) {
                // Clearing the query before collapsing makes onQueryTextChange restore the full
                // list.
                searchView.setQuery("", false);
                searchView.setIconified(true);
                searchView.onActionViewCollapsed();
            } else if (selectMode) {
                // The list is reloaded in the mode checkMode gives before the bar is finished.
                selectMode = false;
                adapter.mode = 0;
                reloadLabels();
                updateActionMode();
            } else
                // default back handling
                getOnBackPressedDispatcher().onBackPressed();
        }
    }

    @Override
    public void onClick (View v) {
        final int id = v.getId();

        // Opening the new-label editor first collapses the search, clearing the query through
        // onQueryTextChange, and leaves selectMode, so the new label is among the shown labels
        // after the insert.
        if (id == R.id.llAdd) {
            if (!searchView.isIconified()) {
                searchView.setQuery("", false);
                searchView.setIconified(true);
                searchView.onActionViewCollapsed();
            }
            if (selectMode) {
                selectMode = false;
                adapter.mode = 0;
                reloadLabels();
                updateActionMode();
            }
            plusButton.setVisibility(View.GONE);
            closeButton.setVisibility(View.VISIBLE);
            titleView.setVisibility(View.GONE);
            titleEdit.setVisibility(View.VISIBLE);
            okButton.setVisibility(View.VISIBLE);

            titleEdit.requestFocus();
            // The keyboard is requested after 200 ms, giving the edit field time to become visible
            // and focused.
            titleEdit.postDelayed(new Runnable() {
                public void run() {
                    InputMethodManager imm = (InputMethodManager)context.getSystemService(Context.INPUT_METHOD_SERVICE);
                    if (imm != null)
                        imm.showSoftInput(titleEdit, InputMethodManager.SHOW_FORCED);
                }
            }, 200);
        }
        else if (id == R.id.ivClose) {
            plusButton.setVisibility(View.VISIBLE);
            closeButton.setVisibility(View.GONE);
            titleView.setVisibility(View.VISIBLE);
            titleEdit.setText("");
            titleEdit.setVisibility(View.GONE);
            okButton.setVisibility(View.GONE);

            InputMethodManager imm = (InputMethodManager)this.getSystemService(INPUT_METHOD_SERVICE);
            if (imm == null)
                return;
            imm.hideSoftInputFromWindow(((AppCompatActivity)context).getWindow().getDecorView().getWindowToken(), 0);
        }
        else if (id == R.id.ivOK) {
            // The field is cleared either way; an empty name just closes the editor without
            // inserting.
            String name = titleEdit.getText().toString();
            titleEdit.setText("");
            if (!name.isEmpty()) {
                // Checked ids are collected first because reloadLabels replaces the label objects;
                // they are re-applied by id after the reload.
                ArrayList<Integer> checked = new ArrayList<>();
                for (LabelData label: adapter.labels) {
                    if (label.selected)
                        checked.add(label.id);
                }

                // add new label to database
                SQLiteDatabase db = dbHelper.getWritableDatabase();
                ContentValues labelRecord = new ContentValues();
                labelRecord.put("lb_name", name);
                // insert returns the new row id, or -1 on failure; then no label matches and
                // newPos stays 0, scrolling to the top.
                long newId = db.insert("labels", null, labelRecord);
                db.close();
                reloadLabels();
                for (LabelData label: adapter.labels) {
                    label.selected = checked.contains(label.id);
                }
                // newPos is the index of the new label.
                int newPos = 0;
                for (int i = 0; i < adapter.labels.size(); i++) {
                    if (adapter.labels.get(i).id == newId)
                        newPos = i;
                }
                recyclerView.scrollToPosition(newPos);
            }
            plusButton.setVisibility(View.VISIBLE);
            closeButton.setVisibility(View.GONE);
            titleView.setVisibility(View.VISIBLE);
            titleEdit.setVisibility(View.GONE);
            okButton.setVisibility(View.GONE);

            InputMethodManager imm = (InputMethodManager)this.getSystemService(INPUT_METHOD_SERVICE);
            if (imm == null)
                return;
            imm.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), 0);
        }
    }

    @Override
    public void onCreate (Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_labels);
        this.setVolumeControlStream(AudioManager.STREAM_NOTIFICATION);

        Toolbar toolbar = findViewById(R.id.toolbar);
        this.setSupportActionBar(toolbar);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        dbHelper = new TimerDatabase(this);

        titleView = findViewById(R.id.tvTitle);
        titleEdit = findViewById(R.id.edTitle);
        plusButton = findViewById(R.id.ivPlus);
        closeButton = findViewById(R.id.ivClose);
        okButton = findViewById(R.id.ivOK);

        Intent intent = getIntent();
        if (intent != null)
            checkMode = intent.getBooleanExtra("check_mode", false);

        this.recyclerView = findViewById(R.id.recyclerView);
        this.emptyView = findViewById(R.id.llEmpty);

        // Adapter starts in mode 1 for checkMode, else 0.
        adapter = new LabelAdapter(this, checkMode ? 1 : 0);
        // adapter.labels receives the same LabelData objects as MainActivity.labels, so resetting
        // editing and selected below clears them there too.
        this.adapter.labels.clear();
        adapter.labels.addAll(MainActivity.labels);
        // Walking backwards keeps indices valid while the entry with id -1 is removed; the flags
        // are reset on every entry, the removed one included.
        for (int i = adapter.labels.size()-1; i >= 0; --i) {
            LabelData label = adapter.labels.get(i);
            if (label.id == -1)
                adapter.labels.remove(i);
            label.editing = false;
            label.selected = false;
        }
        // Labels whose ids arrive in the "labels" extra start checked, e.g. ids [2, 5] check those
        // two labels if present.
        if (intent != null && intent.hasExtra("labels")) {
            ArrayList<Integer> labels = intent.getIntegerArrayListExtra("labels");
            if (labels != null) {
                for (LabelData label : adapter.labels) {
                    label.selected = labels.contains(label.id);
                }
            }
        }
        // Two columns in landscape, one otherwise.
        this.recyclerView.setLayoutManager(new GridLayoutManager(this, (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE)
                ? 2 : 1
        ));
        // With the query still empty this refills adapter.labels from MainActivity.labels; the
        // flags set above stay because they live on the shared objects.
        filterLabels();

        context = this;

        // Losing focus closes the new-label editor and its keyboard, discarding the typed text.
        titleEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                if (!hasFocus) {
                    plusButton.setVisibility(View.VISIBLE);
                    closeButton.setVisibility(View.GONE);
                    titleView.setVisibility(View.VISIBLE);
                    titleEdit.setText("");
                    titleEdit.setVisibility(View.GONE);
                    okButton.setVisibility(View.GONE);

                    InputMethodManager imm = (InputMethodManager)getSystemService(INPUT_METHOD_SERVICE);
                    if (imm == null)
                        return;
                    imm.hideSoftInputFromWindow(((AppCompatActivity)context).getWindow().getDecorView().getWindowToken(), 0);
                }
            }
        });

        // In checkMode or selectMode a click toggles the label's check, refreshes the bar and
        // closes an open new-label editor; otherwise it puts that label into inline rename.
        this.adapter.itemClickListener = new LabelAdapter.LabelItemClickListener() {
            @Override
            public void onItemClick(View itemView, int position) {
                LabelData label = LabelsActivity.this.adapter.labels.get(position);
                if (selectMode || checkMode) {
                    label.selected = !label.selected;
                    LabelsActivity.this.adapter.notifyItemRangeChanged(position, 1, null);
                    updateActionMode();
                    if (titleEdit.getVisibility() == View.VISIBLE) {
                        plusButton.setVisibility(View.VISIBLE);
                        closeButton.setVisibility(View.GONE);
                        titleView.setVisibility(View.VISIBLE);
                        titleEdit.setText("");
                        titleEdit.setVisibility(View.GONE);
                        okButton.setVisibility(View.GONE);
                    }
                } else {
                    label.editing = true;
                    LabelsActivity.this.adapter.notifyItemRangeChanged(position, 1, null);
                }
            }
        };
        // Long clicks get a handler that does nothing.
        this.adapter.itemLongClickListener = new LabelsLongClickCallback(this) {
            @Override
            public void onItemLongClick(View view, int position) {
            }
        };
        this.adapter.editCallback = new LabelsDeleteCallback(this) {
            @Override
            public void onEdit(int position, View view, String name) {
                LabelData label = LabelsActivity.this.adapter.labels.get(position);
                // The label with id 0 is left unchanged by both rename and delete.
                if (label.id == 0)
                    return;
                view.requestFocus();

                dbHelper.updateLabel(label.id, name);
                MainActivity.labels = dbHelper.getLabels();
                // After a rename the list is refilled from the database, filtered by the search.
                // Editing is re-applied by id because the objects are new.
                filterLabels();
                for (int i = adapter.labels.size()-1; i >= 0; --i) {
                    LabelData _label = adapter.labels.get(i);
                    _label.editing = (_label.id == label.id);
                }
                // Only the row at the edited position is redrawn.
                LabelsActivity.this.adapter.notifyItemRangeChanged(position, 1, null);
            }
            @Override
            public void onDelete(int position, View view, LabelData label) {
                // The label argument is replaced by the one at position in the shown list.
                label = LabelsActivity.this.adapter.labels.get(position);
                if (label.id == 0)
                    return;

                dbHelper.deleteLabel(label.id);
                reloadLabels();

                // After the reload the list scrolls to the label with id 0 if it is shown; with
                // several matches the last call wins.
                for (int i = 0; i < adapter.labels.size(); i++) {
                    if (adapter.labels.get(i).id == 0)
                        recyclerView.scrollToPosition(i);
                }
            }
        };
        this.adapter.selectCallback = new LabelsSaveCallback(this) {
            @Override
            public void onSelect(int position, View view, boolean checked) {
                // Ignored in checkMode, where clicks alone drive selection. Select mode lasts while
                // any box stays checked.
                if (!checkMode) {
                    adapter.labels.get(position).selected = checked;
                    // Example: unchecking the only checked label gives a count of 0, ends
                    // selectMode, and updateActionMode then finishes the bar.
                    selectMode = countChecked(LabelsActivity.this) > 0;
                    LabelsActivity.this.adapter.notifyItemRangeChanged(position, 1, null);
                    updateActionMode();
                    if (titleEdit.getVisibility() == View.VISIBLE) {
                        plusButton.setVisibility(View.VISIBLE);
                        closeButton.setVisibility(View.GONE);
                        titleView.setVisibility(View.VISIBLE);
                        titleEdit.setText("");
                        titleEdit.setVisibility(View.GONE);
                        okButton.setVisibility(View.GONE);
                    }
                }
            }
        };
        this.recyclerView.setAdapter(this.adapter);
        // Rows get a vertical-direction divider; in landscape a horizontal-direction one is added
        // for the two columns.
        this.recyclerView.addItemDecoration(new DividerItemDecoration(this, LinearLayoutManager.VERTICAL));
        if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE)
            this.recyclerView.addItemDecoration(new DividerItemDecoration(this, LinearLayoutManager.HORIZONTAL));

        updateEmptyState();
    }

    @Override
    public void onRestoreInstanceState (Bundle savedInstanceState) {
        // Runs after onCreate on recreation: restores checkMode, rebuilds the menu, reloads from
        // the database and re-checks the saved ids. Saved ids only add checks; labels without a
        // saved id keep the flag the reload gave them.
        checkMode = savedInstanceState.getBoolean("check_mode");
        this.invalidateOptionsMenu();
        reloadLabels();
        ArrayList<Integer> labels = savedInstanceState.getIntegerArrayList("labels");
        if (labels != null) {
            for (LabelData label : adapter.labels) {
                if (labels.contains(label.id))
                    label.selected = true;
            }
        }
        adapter.notifyDataSetChanged();
        super.onRestoreInstanceState(savedInstanceState);
    }

    @Override
    public void onSaveInstanceState (Bundle outState) {
        // Saves checkMode and the ids of checked labels among those shown; onRestoreInstanceState
        // reads both keys.
        super.onSaveInstanceState(outState);
        outState.putBoolean("check_mode", checkMode);

        ArrayList<Integer> labels = new ArrayList<>();
        for (LabelData label: adapter.labels) {
            if (label.selected)
                labels.add(label.id);
        }
        outState.putIntegerArrayList("labels", labels);
    }

    @Override
    public boolean onCreateOptionsMenu (Menu menu) {
        super.onCreateOptionsMenu(menu);
        this.getMenuInflater().inflate(R.menu.menu_labels, menu);

        // searchView is first assigned here, so onBackPressed, the add handler and the contextual
        // bar, which all read it, rely on this having run.
        SearchManager searchManager = (SearchManager)this.getSystemService(Context.SEARCH_SERVICE);
        this.searchView = (SearchView)menu.findItem(R.id.menu_search).getActionView();
        if (searchManager != null)
            this.searchView.setSearchableInfo(searchManager.getSearchableInfo(this.getComponentName()));
        // Maximum width lets the expanded search fill the toolbar.
        this.searchView.setMaxWidth(Integer.MAX_VALUE);
        this.searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextChange(String s) {
                // Every call stores the text and re-filters the loaded labels, so checks and
                // selections stay.
                LabelsActivity.this.query = s;
                filterLabels();
                adapter.notifyDataSetChanged();
                updateEmptyState();
                return false;
            }
            @Override
            public boolean onQueryTextSubmit(String s) {
                return false;
            }
        });

        // menu is stored before updateActionMode so the search and OK items get their visibility.
        this.menu = menu;
        updateActionMode();
        return true;
    }

    @Override
    public boolean onOptionsItemSelected (MenuItem item) {
        // OK closes a focused new-label editor, and in checkMode returns the checked ids in the
        // "labels" extra with RESULT_OK; outside checkMode the activity finishes without setting a
        // result.
        if (item.getItemId() == R.id.menu_ok) {
            if (titleEdit.hasFocus()) {
                plusButton.setVisibility(View.VISIBLE);
                closeButton.setVisibility(View.GONE);
                titleView.setVisibility(View.VISIBLE);
                titleEdit.setText("");
                titleEdit.setVisibility(View.GONE);
                okButton.setVisibility(View.GONE);
            }
            if (this.checkMode) {
                // Only labels shown by the current search are returned, and their checks are
                // cleared on the shared objects.
                ArrayList<Integer> labels = new ArrayList<>();
                for (LabelData label: adapter.labels) {
                    if (label.selected) {
                        labels.add(label.id);
                        label.selected = false;
                    }
                }
                Intent intent = new Intent();
                intent.putIntegerArrayListExtra("labels", labels);
                this.setResult(RESULT_OK, intent);
            }
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void finish () {
        // Hides the keyboard on every finish, whether reached from OK or from back.
        InputMethodManager imm = (InputMethodManager)this.getSystemService(INPUT_METHOD_SERVICE);
        if (imm != null)
            imm.hideSoftInputFromWindow(this.getWindow().getDecorView().getWindowToken(), 0);
        super.finish();
    }
}
