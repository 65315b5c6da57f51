/*
 * Shows the list of countdown timers and lets the user create, edit, copy, run, pause, reset,
 * archive, trash, restore and purge them. It loads every timer and label from TimerDatabase into
 * the static timers and labels lists. filterTimers copies into adapter.timers the timers that
 * belong to the current folder (navId 0, 1 or 2) and pass the label and search filters;
 * refreshTimers then sorts that list and shows it in a staggered grid. A long press starts a
 * selection mode run by a support ActionMode; its menu, the bottom bar and the options menu change
 * the selected timers through dbHelper.saveTimer, most often between stopTimerService and
 * startTimerService so that the service reloads from the database. The service's
 * "m.green.multitimer.receiver" broadcast lets timerReceiver update the running and elapsed values
 * of the rows on screen, and EditActivity results come back through onActivityResult.
 */
package m.green.multitimer;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.SearchManager;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.HapticFeedbackConstants;
import android.view.Menu;
import android.view.MenuItem;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.appcompat.graphics.drawable.DrawerArrowDrawable;
import androidx.appcompat.view.ActionMode;
import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.core.view.GestureDetectorCompat;
import androidx.core.view.GravityCompat;
import androidx.core.view.ViewCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import com.google.android.material.floatingactionbutton.ExtendedFloatingActionButton;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.navigation.NavigationView;

import app.backup.ClearSelectionListener;
import app.backup.LabelAdapter;
import app.backup.LabelData;
import app.backup.LabelFilterDismissListener;
import app.backup.LabelSelectListener;
import app.backup.TimerAdapter;
import app.backup.TimerComparator;
import app.backup.TimerData;
import app.backup.TimerDatabase;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;

/**
 * Main screen with the list of timers
 */

public class MainActivity extends AppCompatActivity implements NavigationView.OnNavigationItemSelectedListener {

    /**
     * Night-mode choice read from "prefTheme": "0" turns night mode off, "1" turns it on, "2"
     * follows the system. onCreate and the return from settings replace this initial value with
     * the stored one, which defaults to "2".
     */
    public static String theme = "1";
    /**
     * The flags below copy SharedPreferences keys. onCreate reads them and onResume reads them
     * again; they are public static, so they can be read without an activity instance.
     */
    public static boolean keepScreenOn;
    public static boolean wakeupScreen = true;
    public static boolean showSearch = true;
    public static boolean trashAutoDelete;
    public static boolean showDuration = true;
    public static boolean showLabels = true;
    public static boolean labelsFilter = true;
    public static boolean showFloatingButton = true;
    /**
     * Every timer in every state, as last loaded from dbHelper. It is replaced, not merged, on
     * each load. filterTimers puts these same objects into adapter.timers, so a field changed
     * through either list changes both.
     */
    public static ArrayList<TimerData> timers = new ArrayList<>();
    /**
     * Labels loaded from the database; labelNames, the toolbar subtitle, the filter dialog and the
     * visibility of the filter menu item all read it.
     */
    public static ArrayList<LabelData> labels = new ArrayList<>();
    /**
     * Shared sound player; stopMedia stops it, releases it and sets it back to null.
     */
    public static MediaPlayer player = null;

    public Toolbar toolbar;
    public SearchView searchView;
    public RecyclerView recyclerView;
    public StaggeredGridLayoutManager layoutManager;
    public FloatingActionButton addButton;
    public ExtendedFloatingActionButton extendedAddButton;
    public View bottomBar;
    public ImageView playButton;
    public ImageView pauseButton;
    public ImageView resetButton;
    /**
     * Null whenever no selection mode is shown. updateActionMode creates it on demand and
     * onDestroyActionMode clears it.
     */
    public ActionMode actionMode = null;
    public DrawerLayout drawerLayout;
    /**
     * True while the user is selecting timers; refreshTimers copies it into adapter.selectMode.
     */
    public boolean editorMode = false;
    public TimerAdapter adapter = null;
    /**
     * Current folder: 0 timers, 1 archive, 2 trash. filterTimers compares it directly with each
     * timer's state.
     */
    public int navId = 0;
    /**
     * Id of the label used to filter; -1 means no label filter.
     */
    public int labelId = -1;
    /**
     * Title filter, updated on every keystroke in the search view; an empty string matches every
     * timer.
     */
    public String searchQuery = "";
    public TimerDatabase dbHelper;
    public ItemTouchHelper itemTouchHelper;
    public SharedPreferences prefs;
    public Context context;
    /**
     * Set by onMove during a drag and read and cleared by clearView when the row is dropped.
     */
    public boolean reloadPending = false;
    /**
     * Null until onCreateOptionsMenu runs, so updateActionMode checks it before touching menu
     * items.
     */
    public Menu optionsMenu;

    /**
     * Timer Data Broadcast Receivers
     */
    public final BroadcastReceiver timerReceiver = new BroadcastReceiver() {
        // Each database timer is compared with each row by id, so the work grows with rows times
        // timers. Only running and elapsed are copied; other fields changed in the database are
        // not shown until the next refreshTimers.
        @Override
        public void onReceive(Context context, Intent intent) {
            String intentAction = intent.getAction();
            // Timer Data Receiver
            if (intentAction.equals("m.green.multitimer.receiver")) {
                // Cycle through the list of timers (from the database) and compare the information
                // with what is displayed in the Activity
                // Only the changed items are refreshed, not the entire list
                for (TimerData timer : dbHelper.getTimers()) {
                    for (int i = 0; i < adapter.getItemCount(); i++) {
                        TimerData item = i >= 0 ? adapter.timers.get(i) : null;
                        if (item != null && item.id == timer.id) {
                            // Only rows whose values really differ are notified. Because change
                            // animations are turned off in onCreate, the row redraws in place
                            // without flashing on each update.
                            if (item.running != timer.running || item.elapsed != timer.elapsed) {
                                item.running = timer.running;
                                item.elapsed = timer.elapsed;
                                adapter.notifyItemRangeChanged(i, 1, null);
                            }
                        }
                    }
                }
                // A timer started or stopped by the service changes which of play, pause and reset
                // are enabled, so the action mode is prepared again.
                updateActionMode();  // timers state may have changed, so we need to change the appearance
            }
        }
    };

    /**
     * Builds a comma-separated list of names in the order of ids, not of labels. Ids with no
     * matching label are skipped, repeated ids repeat the name, and an empty list gives "".
     * Example: ids [3, 1] with label 1 "Work" and label 3 "Home" gives "Home, Work".
     */
    public static String labelNames(ArrayList<Integer> ids) {
        String names = "";
        for (int id : ids) {
            for (LabelData label : labels) {
                if (id == label.id) {
                    if (!names.isEmpty()) names = names.concat(", ");
                    names = names.concat(label.name);
                }
            }
        }
        return names;
    }

    /**
     * Wall-clock milliseconds since the epoch. It stamps startTime when a timer is archived or
     * trashed, and onCreate compares that stamp against it for the trash purge.
     */
    public static long currentTimeMillis() {
        return Calendar.getInstance().getTimeInMillis();
    }

    /**
     * Removing sound
     */
    public static void stopMedia() {
        // stop is called only while the player is playing, but release always runs and the field
        // is set to null, so a second call does nothing.
        if (player != null) {
            if (player.isPlaying()) {
                player.stop();
            }
            player.release();
            player = null;
        }
    }

    /**
     * Starting a timer
     */
    public void startTimer(int id) {
        // Silences any ringing sound first, then sends only the timer id to TimerService. Unlike
        // startTimerService, it does not add the prefWakeupScreen extra.
        MainActivity.stopMedia();
        Intent intent = new Intent(getApplicationContext(), TimerService.class);
        intent.putExtra("timer_id", id);
        startService(intent);
    }

    public final void filterTimers() {
        // onCreate calls this after creating the adapter; the null check covers any earlier call.
        if (adapter == null) return;
        adapter.timers.clear();
        for (TimerData timer : timers) {
            // The three blocks differ only in the state they match, so a timer is kept when its
            // state equals navId. The label test passes when no label is chosen, when the timer
            // carries that label, or when labelsFilter is off. The title test is a
            // case-insensitive substring match. Example: with navId 1, labelId 4 and query "tea",
            // an archived timer titled "Green Tea" with labels [4] is kept; the same timer in
            // state 0 is dropped. The order follows timers, and callers sort afterwards.
            if ((timer.state == 0) && (navId == 0)) {
                if (((labelId == -1) || (timer.labelIds.contains(labelId)) || (!labelsFilter))
                        && ((searchQuery.isEmpty()) || (timer.title.toLowerCase().contains(searchQuery.toLowerCase())))) {
                    adapter.timers.add(timer);
                }
            }
            if ((timer.state == 1) && (navId == 1)) {
                if (((labelId == -1) || (timer.labelIds.contains(labelId)) || (!labelsFilter))
                        && ((searchQuery.isEmpty()) || (timer.title.toLowerCase().contains(searchQuery.toLowerCase())))) {
                    adapter.timers.add(timer);
                }
            }
            if ((timer.state == 2) && (navId == 2)) {
                if (((labelId == -1) || (timer.labelIds.contains(labelId)) || (!labelsFilter))
                        && ((searchQuery.isEmpty()) || (timer.title.toLowerCase().contains(searchQuery.toLowerCase())))) {
                    adapter.timers.add(timer);
                }
            }
        }
    }

    /**
     * Only rows in adapter.timers are counted, so a selected timer hidden by the folder, label or
     * search filter is not included.
     */
    public final int countSelected() {
        int result = 0;
        for (TimerData timer : adapter.timers)
            if (timer.selected) result++;
        return result;
    }

    /**
     * Timers List Refresh
     */
    public final void refreshTimers() {
        // Reloads both lists from the database, so any in-memory change not yet saved is lost
        // here.
        timers = dbHelper.getTimers();
        labels = dbHelper.getLabels();
        filterTimers();
        // The list is sorted before the ADD placeholder is appended, which keeps the placeholder
        // last whatever the comparator does.
        Collections.sort(adapter.timers, new TimerComparator(this));
        // Trailing ADD item
        if (showFloatingButton) {
            // Placeholder row with id -1 for the trailing ADD item. updateEmptyState subtracts it
            // from the count whenever showFloatingButton is on.
            TimerData timer = new TimerData(-1, 0, false, "", 0, 0, "", false, 0, 0, 0, 0L);
            adapter.timers.add(timer);
        }
        // Updating the state
        adapter.selectMode = editorMode;
        // Two columns in landscape, one in portrait
        int spanCount = 1;
        // The orientation is checked on every refresh, so a rotation that reaches refreshTimers
        // switches between one and two columns.
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE)
            spanCount = 2;
        layoutManager.setSpanCount(spanCount);
        // A new span count takes effect only after a layout pass, which is requested here before
        // the data change is signalled.
        layoutManager.requestLayout();
        adapter.notifyDataSetChanged();
        updateEmptyState();
    }

    /**
     * "No Elements" Message Display
     */
    public final void updateEmptyState() {
        // Capture Widgets
        RecyclerView rcvTimers = (RecyclerView) findViewById(R.id.recyclerView);
        LinearLayout llEmpty = (LinearLayout) findViewById(R.id.llEmpty);
        ImageView ivEmpty = (ImageView) findViewById(R.id.ivEmpty);
        // Real timer count. Example: with the placeholder on and no timers matching, size is 1 and
        // count becomes 0, so the empty message replaces the list.
        int count = adapter.timers.size();
        if (showFloatingButton) count = count - 1;
        if (count == 0) {
            rcvTimers.setVisibility(View.GONE);
            llEmpty.setVisibility(View.VISIBLE);
        } else {
            rcvTimers.setVisibility(View.VISIBLE);
            llEmpty.setVisibility(View.GONE);
        }
        // The message and buttons
        View tvEmpty = findViewById(R.id.tvEmpty);
        // On the main screen, have ADD buttons
        if (navId == 0) {
            if (showFloatingButton) {
                // A size below 2 means the list holds at most the placeholder and no real timer,
                // so the labelled extended button is shown; once a timer exists, the compact
                // button takes its place.
                if (adapter.timers.size() < 2) {
                    addButton.setVisibility(View.GONE);
                    extendedAddButton.setVisibility(View.VISIBLE);
                } else {
                    addButton.setVisibility(View.VISIBLE);
                    extendedAddButton.setVisibility(View.GONE);
                }
            } else {
                // With the placeholder off, both floating buttons stay hidden; updateActionMode
                // then shows the menu_add item in the options menu for the main folder.
                addButton.setVisibility(View.GONE);
                extendedAddButton.setVisibility(View.GONE);
            }
            tvEmpty.setVisibility(View.GONE);
        } else {
            // In the archive and trash, no ADD buttons, help text instead
            addButton.setVisibility(View.GONE);
            extendedAddButton.setVisibility(View.GONE);
            tvEmpty.setVisibility(View.VISIBLE);
        }
        // Title at the top panel, plus the empty-state icon
        String msg = getString(R.string.app_name);
        // navId 0 keeps the app name as the title; the archive and trash get their own title and
        // empty-state icon.
        switch (navId) {
            case 0:
                ivEmpty.setImageResource(R.drawable.ic_timers);
                break;
            case 1:
                msg = getString(R.string.menu_archive);
                ivEmpty.setImageResource(R.drawable.ic_archive);
                break;
            case 2:
                msg = getString(R.string.menu_trash);
                ivEmpty.setImageResource(R.drawable.ic_delete);
                break;
        }
        setTitle(msg);
        // Subtitle: the name of the filtered label
        msg = "";
        // The subtitle appears only while label filtering is on. If labelId no longer matches any
        // loaded label, the subtitle stays empty.
        if ((labelId != -1) && (labelsFilter)) {
            for (LabelData label : labels)
                if (label.id == labelId) {
                    msg = label.name;
                    break;
                }
        }
        toolbar.setSubtitle(msg);
    }

    /*
     * Handling Long Click
     */
    public final ActionMode.Callback actionModeCallback = new ActionMode.Callback() {

        /**
         * Called when the action mode is created
         * @param mode mode
         * @param menu Menu for customization
         * @return true to create the action mode
         */
        @Override
        public boolean onCreateActionMode(ActionMode mode, Menu menu) {
            // Builds the selection menu; onPrepareActionMode then decides which of its items are
            // visible.
            mode.getMenuInflater().inflate(R.menu.menu_main_popup, menu);
            // Colors the status bar in the background color
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                // context is set to this activity in onCreate, so the cast holds. The status-bar
                // colour changed here is put back in onDestroyActionMode.
                Window window = ((AppCompatActivity) context).getWindow();
                window.setStatusBarColor(context.getResources().getColor(R.color.colorBackground));
            }
            // Close the search
            if (!searchView.isIconified()) {
                searchView.setIconified(true);
                searchView.onActionViewCollapsed();
            }
            // Closing the keyboard
            InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            // getSystemService may return null, so the keyboard is hidden only when the manager
            // exists.
            if (null != inputMethodManager)
                inputMethodManager.hideSoftInputFromWindow(MainActivity.this.getWindow().getDecorView().getWindowToken(), 0);
            return true;
        }

        /**
         * Called each time the action mode is shown. Always called after onCreateActionMode, but
         * may be called multiple times if the mode is invalidated.
         * @param mode Current action mode
         * @param menu Menu used to invalidate
         * @return Return false, if nothing was done, Otherwise true
         */
        @Override
        public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
            // A single pass over the rows gathers every count the menu and bottom bar need.
            int selectedCount = 0;
            int runningCount = 0;
            int stoppedCount = 0;
            int elapsedCount = 0;
            // Calculate the number of selected, running, stopped and started timers
            for (TimerData timer : adapter.timers) {
                if (timer.selected) selectedCount++;
                if (timer.selected && (timer.running)) runningCount++;
                if (timer.selected && (!timer.running)) stoppedCount++;
                // elapsed is written to the time_left column, and reset sets it back to duration,
                // so a difference means the timer has moved from its start. Example: duration 60,
                // elapsed 45 counts; elapsed 60 does not.
                if (timer.selected && (timer.elapsed != timer.duration)) elapsedCount++;
            }
            MenuItem menuReset = menu.findItem(R.id.menu_reset);
            MenuItem menuEdit = menu.findItem(R.id.menu_edit);
            MenuItem menuDuplicate = menu.findItem(R.id.menu_copy);
            MenuItem menuArchive = menu.findItem(R.id.menu_archive);
            MenuItem menuDelete = menu.findItem(R.id.menu_delete);
            MenuItem menuRestore = menu.findItem(R.id.menu_restore);
            // Menu icons
            menuReset.setVisible(false);
            // Edit and duplicate need exactly one selected timer in the main folder. Archive needs
            // the main folder. Delete shows in every folder, and restore shows only in the archive
            // and the trash.
            menuEdit.setVisible(selectedCount == 1 && navId == 0);
            menuDuplicate.setVisible(selectedCount == 1 && navId == 0);
            menuArchive.setVisible(selectedCount > 0 && navId == 0);
            menuDelete.setVisible(selectedCount > 0);
            menuRestore.setVisible(selectedCount > 0 && navId != 0);
            // Number of selected timers as the title
            mode.setTitle(String.valueOf(countSelected()));
            // Action Mode Bottom Bar (Drawing Lower Panel, Making Buttons Clickable)
            if (navId == 0) {
                // Play needs at least one stopped timer among the selected, and pause at least one
                // running one. Example: one running and one stopped timer selected enables both.
                playButton.setEnabled((selectedCount > 0) && (stoppedCount > 0));
                pauseButton.setEnabled((selectedCount > 0) && (runningCount > 0));
                resetButton.setEnabled((elapsedCount > 0)); // Reset timers (running or stopped) that are not at the start
                // Disabled buttons are drawn at half opacity.
                playButton.setAlpha(playButton.isEnabled() ? 1.0f : 0.5f);
                pauseButton.setAlpha(pauseButton.isEnabled() ? 1.0f : 0.5f);
                resetButton.setAlpha(resetButton.isEnabled() ? 1.0f : 0.5f);
                // Hide or show the bottom panel if there is an active button in it
                int visible = (editorMode || playButton.isEnabled() || pauseButton.isEnabled() || resetButton.isEnabled())
                        ? View.VISIBLE : View.GONE;
                bottomBar.setVisibility(visible);
                bottomBar.setVisibility(View.VISIBLE);
            }
            return false;
        }

        /**
         * Called when the user selects a menu item in the action mode action panel
         * @param mode Current action mode
         * @param item The item selected by the user
         * @return Return false if nothing was done, Otherwise true
         */
        @Override
        public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
            // Every branch returns false after doing its work, as does the end of the method.
            int id = item.getItemId();
            String timerTitle;
            String timerDesc;
            int timerDuration;
            boolean timerVibro;
            int timerColor;
            ArrayList<Integer> labelIds = new ArrayList<>();
            // Reset selected timers
            if (id == R.id.menu_reset) {
                // The service is stopped before timers are saved and started again afterwards, so
                // that it reads the new values back from the database.
                stopTimerService();
                // In selection mode only the selected timers are reset, unselected and redrawn at
                // their adapter position. Otherwise every listed timer away from its start is
                // reset. Example: duration 300, elapsed 120, running becomes running false,
                // elapsed 300, and its id is sent to the service.
                if (editorMode) {
                    int position = 0;
                    for (TimerData timer : adapter.timers) {
                        if (timer.selected) {
                            timer.running = false;
                            timer.elapsed = timer.duration;
                            timer.selected = false;
                            dbHelper.saveTimer(timer);
                            adapter.notifyItemChanged(position);
                            startTimer(timer.id);
                        }
                        position++;
                    }
                    editorMode = false;
                } else {
                    for (TimerData timer : adapter.timers) {
                        if (timer.elapsed != timer.duration) {
                            timer.running = false;
                            timer.elapsed = timer.duration;
                            dbHelper.saveTimer(timer);
                            startTimer(timer.id);
                        }
                    }
                }
                startTimerService();
                refreshTimers();
                updateActionMode();
                return false;
            }
            // Edit data for a timer
            if (id == R.id.menu_edit) {
                Intent intent = new Intent(context, EditActivity.class);
                // -1000 is sent when the selection is not exactly one timer; onActivityResult
                // updates a timer only for ids of 0 or more, so such a result changes nothing.
                int timerId = -1000;
                timerTitle = "";
                timerDesc = "";
                timerDuration = 0;
                // Default colour sent when no single timer supplies one; onActivityResult uses the
                // same default.
                timerColor = -11501719;
                timerVibro = false;
                if (countSelected() == 1) {
                    timerId = -1;
                    stopTimerService();
                    for (TimerData timer : adapter.timers) {
                        if (timer.selected) {
                            // A running timer is paused and saved before the editor opens; saving
                            // the edit then resets it to its new duration.
                            if (timer.running) {
                                timer.running = false;
                                dbHelper.saveTimer(timer);
                            }
                            timerId = timer.id;
                            timerTitle = timer.title;
                            timerDuration = timer.duration;
                            timerDesc = timer.ringtone;
                            timerVibro = timer.vibration;
                            timerColor = timer.color;
                            labelIds = timer.labelIds;
                            break;
                        }
                    }
                    startTimerService();
                }
                intent.putExtra("timer_id", timerId);
                intent.putExtra("name", timerTitle);
                intent.putExtra("duration", timerDuration);
                intent.putExtra("ringtone", timerDesc);
                intent.putExtra("vibration", timerVibro);
                intent.putExtra("color", timerColor);
                intent.putIntegerArrayListExtra("labels", labelIds);
                // Request code 3 sends the result to the edit branch of onActivityResult.
                startActivityForResult(intent, 3);
                return false;
            }
            // Open the editor with a copy of the selected timer
            if (id == R.id.menu_copy) {
                Intent intent = new Intent(context, EditActivity.class);
                timerTitle = "";
                timerDesc = "";
                timerDuration = 0;
                timerColor = -11501719;
                timerVibro = false;
                // Since we capture the values, let's immediately check the number of selected ones
                if (countSelected() != 1) return false;
                // Copies the fields of the single selected timer but not its id.
                for (TimerData timer : adapter.timers) {
                    if (timer.selected) {
                        timerTitle = timer.title;
                        timerDuration = timer.duration;
                        timerDesc = timer.ringtone;
                        timerVibro = timer.vibration;
                        timerColor = timer.color;
                        labelIds = timer.labelIds;
                        break;
                    }
                }
                // An id of -1 with request code 2 makes onActivityResult insert the result as a
                // new timer.
                intent.putExtra("timer_id", -1);
                intent.putExtra("name", timerTitle);
                intent.putExtra("duration", timerDuration);
                intent.putExtra("ringtone", timerDesc);
                intent.putExtra("vibration", timerVibro);
                intent.putExtra("color", timerColor);
                intent.putIntegerArrayListExtra("labels", labelIds);
                startActivityForResult(intent, 2);
                return false;
            }
            if (id == R.id.menu_archive) {
                // Archived timers get the current time as startTime and state 1.
                for (TimerData timer : adapter.timers) {
                    if (timer.selected) {
                        long millis = currentTimeMillis();
                        timer.startTime = millis;
                        timer.state = 1;
                        dbHelper.saveTimer(timer);
                    }
                }
                // The service must reload the archived timers, or its tick saves its old copies over them
                startTimerService();
                editorMode = false;
                refreshTimers();
                updateActionMode();
                return false;
            }
            if (id == R.id.menu_delete) {
                // In the trash, deletion is permanent and asks first. This method returns before
                // the user answers, and the yes handler reads the selection only when pressed.
                if (navId == 2) {
                    // From the trash completely remove the selected
                    MaterialAlertDialogBuilder builder = new MaterialAlertDialogBuilder(context);
                    builder.setTitle(R.string.msg_timer_delete);
                    builder.setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Rows are removed from the database only; the refreshTimers call that
                            // follows reloads the lists.
                            for (TimerData timer : adapter.timers) {
                                if (timer.selected)
                                    dbHelper.deleteTimer(timer.id);
                            }
                            editorMode = false;
                            refreshTimers();
                            updateActionMode();
                        }
                    });
                    builder.setNegativeButton(R.string.no, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.cancel();
                        }
                    });
                    AlertDialog dialog = builder.create();
                    dialog.show();
                    return false;
                }
                // Move the selected ones to the trash, stopping them
                for (TimerData timer : adapter.timers) {
                    // Trashed timers are stopped and stamped with the current time; onCreate
                    // measures the thirty-day purge from this stamp.
                    if (timer.selected) {
                        long millis = currentTimeMillis();
                        timer.running = false;
                        timer.startTime = millis;
                        timer.state = 2;
                        dbHelper.saveTimer(timer);
                    }
                }
                // Since the timer was stopped we must inform the service
                startTimerService();
                editorMode = false;
                refreshTimers();
                updateActionMode();
                return false;
            }
            // Restore the selected ones in the state "Timers"
            if (id == R.id.menu_restore) {
                // Restoring returns the selected timers to state 0 and leaves running and
                // startTime as they are.
                for (TimerData timer : adapter.timers) {
                    if (timer.selected) {
                        timer.state = 0;
                        dbHelper.saveTimer(timer);
                    }
                }
                editorMode = false;
                refreshTimers();
                updateActionMode();
                return false;
            }
            return false;
        }

        /**
         * Called when the action mode is closed
         * @param mode Current action mode
         */
        @Override
        public void onDestroyActionMode(ActionMode mode) {
            // Cleared before refreshTimers so that the adapter leaves its select mode in the same
            // refresh.
            editorMode = false;
            // The status bar gets its original color
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                Window window = ((AppCompatActivity) context).getWindow();
                window.setStatusBarColor(context.getResources().getColor(R.color.colorPrimaryDark));
            }
            // The reload drops every unsaved selected flag, because fresh objects come from the
            // database.
            refreshTimers();
            // With editorMode now false, updateActionMode updates the options-menu items for the
            // current folder.
            invalidateActionMode(MainActivity.this);
            // Clearing the reference makes the next long press create a new action mode instead of
            // invalidating this one.
            actionMode = null;
            bottomBar.setVisibility(View.GONE);
        }

    };

    /**
     * Getting the results of the settings / addition / edit operation
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request codes: 1 comes back from settings, 2 from adding or copying in EditActivity, 3
        // from editing in EditActivity.
        int newTimeId;
        // Returning from the settings
        if (requestCode == 1) {
            // restart to apply the theme
            theme = prefs.getString("prefTheme", "2");
            // recreate runs onCreate again, which reads every preference and applies the night
            // mode before the layout is built.
            recreate();
        } else if (requestCode == 2) {
            // Timer added
            if (resultCode == RESULT_OK && data != null) {
                // Closing the search
                if (!searchView.isIconified()) {
                    searchView.setIconified(true);
                    searchView.onActionViewCollapsed();
                }
                // Missing extras come back as null strings or as the given defaults.
                String timerTitle = data.getStringExtra("name");
                String timerDesc;
                int timerDuration = data.getIntExtra("duration", 0);
                timerDesc = data.getStringExtra("ringtone");
                boolean timerVibro = data.getBooleanExtra("vibration", false);
                int timerColor = data.getIntExtra("color", -11501719);
                newTimeId = 0;
                // Store the timer in the database
                int max = 0;
                // to get the position, read the timer table from the database
                SQLiteDatabase db = dbHelper.getReadableDatabase();
                // The first query only counts rows; max(pos) is read only when the table has rows,
                // and max stays 0 when it is empty or null. Example: pos values 1, 2 and 5 give 6
                // for the new timer; an empty table gives 1.
                String selectQuery = "SELECT  * FROM timers";
                Cursor cursor = db.rawQuery(selectQuery, null);
                int timersCount = cursor.getCount();
                cursor.close();
                db.close();
                if (timersCount > 0) {
                    db = dbHelper.getReadableDatabase();
                    selectQuery = "SELECT  max(pos) as position FROM timers";
                    cursor = db.rawQuery(selectQuery, null);
                    cursor.moveToFirst();
                    if (!cursor.isNull(cursor.getColumnIndex("position")))
                        max = cursor.getInt(cursor.getColumnIndex("position"));
                    cursor.close();
                    db.close();
                }
                // The new timer's order is max + 1, so it comes after every stored pos.
                TimerData item = new TimerData(-1, 1, false, timerTitle, timerDuration, timerDuration, timerDesc, timerVibro, timerColor, max + 1, 0, 0L);
                if (data.hasExtra("labels")) item.setLabels(data.getIntegerArrayListExtra("labels"));
                // Database insertion
                db = dbHelper.getWritableDatabase();
                // Fields map to columns: position to type, running to active, elapsed to
                // time_left, order to pos and startTime to satte_date; booleans are stored as 1 or
                // 0.
                ContentValues contentValues = new ContentValues();
                contentValues.put("type", item.position);
                contentValues.put("active", item.running ? 1 : 0);
                contentValues.put("name", item.title);
                contentValues.put("duration", item.duration);
                contentValues.put("time_left", item.elapsed);
                contentValues.put("ringtone", item.ringtone);
                contentValues.put("vibration", item.vibration ? 1 : 0);
                contentValues.put("color", item.color);
                contentValues.put("pos", item.order);
                contentValues.put("state", item.state);
                contentValues.put("satte_date", item.startTime);
                // SQLiteDatabase.insert returns the new row id, or -1 on error; the result is
                // narrowed to int.
                newTimeId = (int) db.insert("timers", null, contentValues);
                // One timers_labels row links the new timer to each of its labels.
                for (int labelId : item.labelIds) {
                    ContentValues linkStore = new ContentValues();
                    linkStore.put("tl_timer", newTimeId);
                    linkStore.put("tl_label", labelId);
                    db.insert("timers_labels", null, linkStore);
                }
                db.close();
                item.id = newTimeId;
                // The timer is added to the in-memory list without reloading from the database.
                timers.add(item);
                // Clearing the label filter lets the new timer pass the label test whatever labels
                // it has.
                labelId = -1;
                filterTimers();
                // filterTimers rebuilds adapter.timers without the trailing placeholder, and the
                // list is then sorted before the new timer's index is searched.
                Collections.sort(adapter.timers, new TimerComparator(this));
                // Scrolling the RecycleView to the desired line (the position that the timer is now occupying)
                int position = 0;
                // The new timer's index is found by id. If the loop finds no match, position ends
                // at the list size.
                for (TimerData timer : adapter.timers) {
                    if (timer.id == item.id) break;
                    position++;
                }
                // Only the inserted row is signalled and scrolled to, not the whole list.
                adapter.notifyItemRangeInserted(position, 1);
                recyclerView.smoothScrollToPosition(position);
                // When adding the first timer, we switch the empty icon to the RecycleView
                updateEmptyState();
                updateActionMode();
            }
        } else if (requestCode == 3) {
            // Getting the timer change results
            if (resultCode == RESULT_OK && data != null) {
                // Stop timer service
                stopTimerService();
                // A missing id gives -1. Only ids of 0 or more are applied, so the -1000 sent for
                // an edit with no single selection changes nothing.
                int timerID = data.getIntExtra("timer_id", -1);
                ArrayList<Integer> labelIds = new ArrayList<>();
                // Without a labels extra, the timer's labels are set to an empty list.
                if (data.hasExtra("labels")) labelIds = data.getIntegerArrayListExtra("labels");
                // We fill out the data into the structure, also update the duration and the elapsed field
                if (timerID >= 0) {
                    TimerData timer = null;
                    // The timer is looked up in the full list, so it is found even when filters
                    // hide it.
                    for (TimerData s : timers) {
                        if (s.id == timerID) {
                            timer = s;
                            break;
                        }
                    }
                    if (timer != null) {
                        timer.title = data.getStringExtra("name");
                        // Saving an edit stops the timer and refills it to the new duration.
                        // Example: a duration changed from 60 to 90 also sets elapsed to 90.
                        timer.running = false;
                        timer.duration = data.getIntExtra("duration", 0);
                        timer.elapsed = timer.duration;
                        timer.ringtone = data.getStringExtra("ringtone");
                        timer.vibration = data.getBooleanExtra("vibration", false);
                        timer.color = data.getIntExtra("color", -11501719);
                        timer.setLabels(labelIds);
                        dbHelper.saveTimer(timer);
                        // Sends the edited timer's id to the service after the save.
                        startTimer(timer.id);
                    }
                }
                startTimerService();
                // Clear the selection in the main screen
                for (TimerData timer : adapter.timers) {
                    // Clears the flags on the rows shown; refreshTimers then replaces these
                    // objects anyway.
                    if (timer.selected) timer.selected = false;
                }
                editorMode = false;
                refreshTimers();
                updateActionMode();
            }
        }

        super.onActivityResult(requestCode, resultCode, data);

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The preferences file is the package name plus "_preferences", the same name the
        // platform's default shared preferences use.
        String packageName = getPackageName() + "_preferences";
        prefs = getSharedPreferences(packageName, MODE_PRIVATE);
        theme = prefs.getString("prefTheme", "2");
        keepScreenOn = prefs.getBoolean("prefKeepScreenON", false);
        wakeupScreen = prefs.getBoolean("prefWakeupScreen", true);
        showSearch = prefs.getBoolean("prefShowSearch", true);
        trashAutoDelete = prefs.getBoolean("prefTrashAutoDelete", true);
        showDuration = prefs.getBoolean("prefShowDuration", true);
        showLabels = prefs.getBoolean("prefShowLabels", true);
        labelsFilter = prefs.getBoolean("prefLabelsFilter", true);
        // Every setting has a default, so a fresh install needs no stored values.
        showFloatingButton = prefs.getBoolean("prefShowFloatingButton", true);
        // Night mode from the theme preference
        switch (theme) {
            case "0":
                AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO);
                break;
            case "1":
                AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_YES);
                break;
            case "2":
                AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM);
                break;
        }
        // setDefaultNightMode is called before super.onCreate, so the activity is created with the
        // chosen mode; theme values other than "0", "1" and "2" leave the mode unchanged.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("m.green.multitimer.receiver");
        // Registered in onCreate and unregistered in onDestroy, so updates are received even while
        // the activity is paused.
        registerReceiver(timerReceiver, intentFilter);
        // The top toolbar
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // Catch DrawerLayout and NavigationView
        drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        NavigationView navigationView = (NavigationView) findViewById(R.id.nav_view);
        // Hamburger Button
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(
                this, drawerLayout, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        // Register the toggle as a drawer listener
        if (drawerLayout.mListeners == null) {
            drawerLayout.mListeners = new ArrayList<>();
        }
        // The toggle is added straight to the drawer's listener list, which is created when it is
        // null, so it follows drawer slides.
        drawerLayout.mListeners.add(toggle);
        // Synchronize the toggle indicator with the drawer state
        toggle.setPosition(toggle.mDrawerLayout.isDrawerOpen(GravityCompat.START) ? 1.0F : 0.0F);
        // The arrow position and the content description follow the drawer: fully open gives
        // position 1 and the close description, closed gives 0 and the open description.
        DrawerArrowDrawable slider = toggle.mSlider;
        int contentDescription = toggle.mDrawerLayout.isDrawerOpen(GravityCompat.START) ? toggle.mCloseDrawerContentDescRes : toggle.mOpenDrawerContentDescRes;
        // The warning is logged at most once per toggle, because the flag is set after logging.
        if (!toggle.mWarnedForDisplayHomeAsUp && !toggle.mActivityImpl.isNavigationVisible()) {
            Log.w("ActionBarDrawerToggle",
                    "DrawerToggle may not show up because NavigationIcon is not visible. You may need to call actionbar.setDisplayHomeAsUpEnabled(true);");
            toggle.mWarnedForDisplayHomeAsUp = true;
        }
        // Puts the arrow drawable into the toolbar as the navigation icon.
        toggle.mActivityImpl.setActionBarUpIndicator(slider, contentDescription);
        navigationView.setNavigationItemSelectedListener(this);
        // Load Timers
        dbHelper = new TimerDatabase(this);
        // Loaded before the adapter exists; filterTimers below fills the adapter from these lists.
        timers = dbHelper.getTimers();
        labels = dbHelper.getLabels();
        // Every launch of the application clears the trash of timers older than 30 days
        if (trashAutoDelete) {
            // Thirty days in milliseconds: 30 × 24 × 60 × 60 × 1000 = 2,592,000,000.
            long thirtyDays = 2592000000L;
            long millis = currentTimeMillis();
            for (TimerData timer : timers) {
                // Only trashed timers can expire. Example: a timer trashed 31 days ago has a diff
                // of about 2,678,400,000, which is above the limit, so it is deleted; one trashed
                // 29 days ago stays.
                boolean expired = (timer.state == 2);
                long diff = millis - timer.startTime;
                expired = expired & (diff > thirtyDays);
                // Rows are deleted from the database while the in-memory list is only read, so the
                // loop is not disturbed.
                if (expired) dbHelper.deleteTimer(timer.id);
            }
            // Reloaded so that purged timers drop out; labels are left as loaded.
            timers = dbHelper.getTimers();
        }
        // The volume keys control the notification volume
        setVolumeControlStream(AudioManager.STREAM_NOTIFICATION);
        // Setting up a RecycleView (timers and layout method)
        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        adapter = new TimerAdapter(this);
        // Same span rule as refreshTimers: two columns in landscape.
        int spanCount = 1;
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE)
            spanCount = 2;
        layoutManager = new StaggeredGridLayoutManager(spanCount, StaggeredGridLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        // The RecycleView flashes with change animations
        RecyclerView.ItemAnimator animator = recyclerView.getItemAnimator();
        // Without change animations, the per-row notifications sent on each service update redraw
        // in place.
        if (animator != null) ((SimpleItemAnimator) animator).setSupportsChangeAnimations(false);
        // The adapter is filled here but not sorted and has no placeholder; onResume, which always
        // follows onCreate, calls refreshTimers to do both.
        filterTimers();
        // Listeners for the list items
        context = this;
        // context must be set before any callback or the action mode runs, because both use it.
        adapter.clickCallback = new MainActivityTimerClickCallback(this) {
            @Override
            public void onClick(View view, int position) {
                // In selection mode a tap toggles the row's selection; a negative position yields
                // no item, and the handler returns early.
                if (editorMode) {
                    TimerData item = position >= 0 ? adapter.timers.get(position) : null;
                    if (item == null) return;
                    item.selected = !item.selected;
                    adapter.notifyItemRangeChanged(position, 1, null);
                } else if (position > -1) {
                    // Any ringing sound stops before the single-timer screen opens for the tapped
                    // timer's id.
                    stopMedia();
                    Intent intent = new Intent(context, TimerActivity.class);
                    intent.putExtra("timer_id", adapter.timers.get(position).id);
                    startActivity(intent);
                } else if (navId == 0) {
                    // A negative position in the main folder opens the editor for a new timer.
                    Intent intent = new Intent(context, EditActivity.class);
                    // The suggested number counts timers in every folder. Example: three active
                    // and one archived timer suggest the name ending in " 5".
                    intent.putExtra("name", getResources().getString(R.string.txt_timer) + " " + (timers.size() + 1));
                    intent.putExtra("duration", 60);
                    startActivityForResult(intent, 2);
                }
                // Every path that does not return early ends by updating the empty state and the
                // action mode.
                updateEmptyState();
                updateActionMode();
            }
        };
        // Press and hold starts the selection mode
        adapter.longClickCallback = new MainActivityTimerDragCallback(this) {
            @Override
            public void onLongClick(View view, int position) {
                // Only the first long press starts selection mode; during selection mode the row
                // is only redrawn.
                if (!editorMode) {
                    view.performHapticFeedback(HapticFeedbackConstants.LONG_PRESS);
                    // A negative position returns before editorMode changes, so no empty selection
                    // mode is started.
                    TimerData item = position >= 0 ? adapter.timers.get(position) : null;
                    if (item == null) return;
                    item.selected = !item.selected;
                    editorMode = true;
                    // The adapter marks selected rows only in its select mode
                    adapter.selectMode = true;
                }
                // updateActionMode then creates the action mode because editorMode is now true.
                adapter.notifyItemRangeChanged(position, 1, null);
                updateActionMode();
            }
        };
        adapter.menuCallback = new MainActivityTimerToggleCallback(this) {
            @Override
            public void onClick(View view, final int position) {
            }
        };
        adapter.activityCallback = new MainActivityTimerCallback(this) {
            @Override
            public void startTimer(int taskId) {
            }

            @Override
            public void stopTimer(int taskId) {
            }

            @Override
            public void resetTimer(int taskId) {
            }
        };
        // The adapter is attached after its callbacks are set.
        recyclerView.setAdapter(adapter);
        // Drag up / down, in landscape also left / right
        int orientation = getResources().getConfiguration().orientation;
        // Portrait allows vertical drags only; landscape, with two columns, also allows sideways
        // drags. Swipe directions are 0.
        int dragDirs = ItemTouchHelper.UP | ItemTouchHelper.DOWN;
        if (orientation == Configuration.ORIENTATION_LANDSCAPE)
            dragDirs = ItemTouchHelper.UP | ItemTouchHelper.DOWN | ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT;
        itemTouchHelper = new ItemTouchHelper(
                new ItemTouchHelper.SimpleCallback(dragDirs, 0) {

                    // Move the dragged item to its new position
                    @Override
                    public boolean onMove(RecyclerView rv, RecyclerView.ViewHolder source, RecyclerView.ViewHolder target) {
                        // The moved rows are saved while the service is stopped, like every change to a timer
                        stopTimerService();
                        // The service is stopped around the move and started again afterwards, so
                        // that it reads the new order from the database.
                        adapter.onItemMove(source.getAdapterPosition(), target.getAdapterPosition());
                        startTimerService();
                        // A drop after a real move reloads the list instead of selecting the row
                        reloadPending = true;
                        // Returning true tells ItemTouchHelper that the move was applied.
                        return true;
                    }

                    // Swipe right / left
                    public void onSwiped(RecyclerView.ViewHolder v, int i) { adapter.onItemRemove(v.getAdapterPosition()); }

                    // Drop
                    @Override
                    public void clearView(RecyclerView r, RecyclerView.ViewHolder v) {
                        // After a drop, a real move leaves selection mode and reloads the list. A
                        // drop with no move marks the held row as selected instead.
                        if (v != null) {
                            if (reloadPending) {
                                reloadPending = false;
                                editorMode = false;
                                refreshTimers();
                            } else {
                                // The dropped item becomes selected
                                int index = v.getAdapterPosition();
                                // Marking the row selected through the long press also keeps
                                // selection mode on its path.
                                adapter.timers.get(index).selected = true;
                                adapter.notifyDataSetChanged();
                            }
                            updateEmptyState();
                            updateActionMode();
                        }
                        // This override replaces the default clearView, so the lines below redo
                        // its reset of the dragged view.
                        boolean hasHolder = (r != null);
                        hasHolder = hasHolder & (v != null);
                        if (hasHolder) {
                            // Restore the elevation and translation of the dragged view
                            View itemView = v.itemView;
                            // On Lollipop and later the elevation saved under the helper's tag is
                            // restored, and the tag is cleared so it is not reused.
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                                Object originalElevation = itemView.getTag(R.id.item_touch_helper_previous_elevation);
                                if (originalElevation instanceof Float)
                                    ViewCompat.setElevation(itemView, (Float) originalElevation);
                                itemView.setTag(R.id.item_touch_helper_previous_elevation, null);
                            }
                            // Translations are reset so the view sits at its laid-out place.
                            itemView.setTranslationX(0f);
                            itemView.setTranslationY(0f);
                        }
                    }

                }
        );
        // Attach the touch helper to the list
        if (itemTouchHelper.mRecyclerView != recyclerView) {
            // Attaching by hand: the detach block runs only when the helper was already attached
            // to another list.
            if (itemTouchHelper.mRecyclerView != null) {
                // Detach from the previous list
                itemTouchHelper.mRecyclerView.removeItemDecoration(itemTouchHelper);
                // Removes the helper's decoration, touch listener and child-attach listener from
                // the old list.
                itemTouchHelper.mRecyclerView.mOnItemTouchListeners.remove(itemTouchHelper.mOnItemTouchListener);
                if (itemTouchHelper.mRecyclerView.mInterceptingOnItemTouchListener == itemTouchHelper.mOnItemTouchListener) {
                    itemTouchHelper.mRecyclerView.mInterceptingOnItemTouchListener = null;
                }
                if (itemTouchHelper.mRecyclerView.mOnChildAttachStateListeners != null) {
                    itemTouchHelper.mRecyclerView.mOnChildAttachStateListeners.remove(itemTouchHelper);
                }
                // Each pending recover animation is handed to clearView before the list of them is
                // emptied.
                for (int i = itemTouchHelper.mRecoverAnimations.size() - 1; i >= 0; i--) {
                    ItemTouchHelper.RecoverAnimation animation = itemTouchHelper.mRecoverAnimations.get(0);
                    itemTouchHelper.mCallback.clearView(itemTouchHelper.mRecyclerView, animation.mViewHolder);
                }
                itemTouchHelper.mRecoverAnimations.clear();
                itemTouchHelper.mOverdrawChild = null;
                itemTouchHelper.mOverdrawChildPosition = -1;
                // The velocity tracker is recycled and the gesture listener is disabled so that
                // the old list no longer drives drags.
                VelocityTracker tracker = itemTouchHelper.mVelocityTracker;
                if (tracker != null) {
                    tracker.recycle();
                    itemTouchHelper.mVelocityTracker = null;
                }
                ItemTouchHelper.ItemTouchHelperGestureListener gestureListener = itemTouchHelper.mItemTouchHelperGestureListener;
                if (gestureListener != null) {
                    gestureListener.mShouldReactToLongPress = false;
                    itemTouchHelper.mItemTouchHelperGestureListener = null;
                }
                if (itemTouchHelper.mGestureDetector != null) {
                    itemTouchHelper.mGestureDetector = null;
                }
            }
            // Attaches to this list: velocities and touch slop come from resources, then the
            // decoration, the touch listener, the child-attach listener and a new gesture detector
            // are registered.
            itemTouchHelper.mRecyclerView = recyclerView;
            if (recyclerView != null) {
                Resources resources = recyclerView.getResources();
                // The swipe escape velocity and the maximum swipe velocity both come from the
                // recyclerview dimension resources.
                itemTouchHelper.mSwipeEscapeVelocity = resources.getDimension(R.dimen.item_touch_helper_swipe_escape_velocity);
                itemTouchHelper.mMaxSwipeVelocity = resources.getDimension(R.dimen.item_touch_helper_swipe_escape_max_velocity);
                itemTouchHelper.mSlop = ViewConfiguration.get(itemTouchHelper.mRecyclerView.getContext()).getScaledTouchSlop();
                // The helper is registered as an item decoration, which lets it draw the dragged
                // row.
                itemTouchHelper.mRecyclerView.addItemDecoration(itemTouchHelper);
                itemTouchHelper.mRecyclerView.mOnItemTouchListeners.add(itemTouchHelper.mOnItemTouchListener);
                if (itemTouchHelper.mRecyclerView.mOnChildAttachStateListeners == null) {
                    itemTouchHelper.mRecyclerView.mOnChildAttachStateListeners = new ArrayList<>();
                }
                itemTouchHelper.mRecyclerView.mOnChildAttachStateListeners.add(itemTouchHelper);
                // The gesture detector uses this listener for the long presses that start a drag.
                itemTouchHelper.mItemTouchHelperGestureListener = itemTouchHelper.new ItemTouchHelperGestureListener();
                itemTouchHelper.mGestureDetector = new GestureDetectorCompat(itemTouchHelper.mRecyclerView.getContext(), itemTouchHelper.mItemTouchHelperGestureListener);
            }
        }
        // Bottom panel and buttons
        bottomBar = findViewById(R.id.flBottomBar);
        // The bottom bar starts hidden and is shown by onPrepareActionMode in the main folder.
        playButton = (ImageView) findViewById(R.id.ivPlay);
        pauseButton = (ImageView) findViewById(R.id.ivPause);
        resetButton = (ImageView) findViewById(R.id.ivReset);
        // Changing the color of the icons in the bottom panel
        int iconColor = getResources().getColor(android.R.color.white);
        // The three icons are tinted white.
        playButton.setColorFilter(iconColor);
        pauseButton.setColorFilter(iconColor);
        resetButton.setColorFilter(iconColor);
        // Button Click Handlers
        playButton.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Play acts only in selection mode: the selected timers are set running,
                        // unselected and saved, and the service is then restarted so it picks them
                        // up.
                        if (editorMode) {
                            stopTimerService();
                            int position = 0;
                            for (TimerData timer : adapter.timers) {
                                if (timer.selected) {
                                    timer.running = true;
                                    timer.selected = false;
                                    dbHelper.saveTimer(timer);
                                    adapter.notifyItemChanged(position);
                                }
                                position++;
                            }
                            editorMode = false;
                            startTimerService();
                            refreshTimers();
                            updateActionMode();
                        }
                    }
                }
        );
        pauseButton.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Pause stops the service in both modes before saving.
                        stopTimerService();
                        // In selection mode only the selected timers pause. Otherwise every
                        // running timer in the full list pauses, including those hidden by the
                        // folder or filters.
                        if (editorMode) {
                            int position = 0;
                            for (TimerData timer : adapter.timers) {
                                if (timer.selected) {
                                    timer.running = false;
                                    timer.selected = false;
                                    dbHelper.saveTimer(timer);
                                    adapter.notifyItemChanged(position);
                                }
                                position++;
                            }
                            editorMode = false;
                        } else {
                            // Iterates the full timers list rather than adapter.timers.
                            for (TimerData timer : timers) {
                                if (timer.running) {
                                    timer.running = false;
                                    dbHelper.saveTimer(timer);
                                }
                            }
                        }
                        startTimerService();
                        refreshTimers();
                        updateActionMode();
                    }
                }
        );
        resetButton.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Same reset as the action-mode menu item: selected timers in selection
                        // mode, otherwise every listed timer away from its start.
                        stopTimerService();
                        if (editorMode) {
                            int position = 0;
                            for (TimerData timer : adapter.timers) {
                                if (timer.selected) {
                                    timer.running = false;
                                    timer.elapsed = timer.duration;
                                    timer.selected = false;
                                    dbHelper.saveTimer(timer);
                                    adapter.notifyItemChanged(position);
                                    startTimer(timer.id);
                                }
                                position++;
                            }
                            editorMode = false;
                        } else {
                            for (TimerData timer : adapter.timers) {
                                if (timer.elapsed != timer.duration) {
                                    timer.running = false;
                                    timer.elapsed = timer.duration;
                                    dbHelper.saveTimer(timer);
                                    startTimer(timer.id);
                                }
                            }
                        }
                        startTimerService();
                        refreshTimers();
                        updateActionMode();
                    }
                });
        // Find the ADD buttons
        addButton = findViewById(R.id.fabAdd1);
        // The compact and extended buttons open the same editor; updateEmptyState decides which
        // one is visible.
        extendedAddButton = findViewById(R.id.fabAdd2);
        // Opening the editor for a new timer
        addButton.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent intent = new Intent(context, EditActivity.class);
                        // New timers are offered the name "Timer" plus (total count + 1) and a
                        // duration of 60, returned under request code 2.
                        intent.putExtra("name", getResources().getString(R.string.txt_timer) + " " + (timers.size() + 1));
                        intent.putExtra("duration", 60);
                        startActivityForResult(intent, 2);
                    }
                });
        extendedAddButton.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent intent = new Intent(context, EditActivity.class);
                        intent.putExtra("name", getResources().getString(R.string.txt_timer) + " " + (timers.size() + 1));
                        intent.putExtra("duration", 60);
                        startActivityForResult(intent, 2);
                    }
                });
        // notification channel (for Android 8 and above)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Notification channels exist from API 26. Creating a channel with an existing id
            // updates its name and description.
            NotificationManager notificationManager = (NotificationManager) this.getSystemService(Context.NOTIFICATION_SERVICE);
            // timer startup notifications
            NotificationChannel notificationChannel1 = new NotificationChannel("multitimer_channel_01", getBaseContext().getResources().getString(R.string.app_name), NotificationManager.IMPORTANCE_DEFAULT);
            // The name passed to the constructor is replaced right away by the start-notification
            // name.
            notificationChannel1.setName(getResources().getString(R.string.pref_notification_timer_start));
            notificationChannel1.setDescription(getResources().getString(R.string.pref_notification_timer_start_summary));
            notificationChannel1.setLockscreenVisibility(Notification.VISIBILITY_PUBLIC);
            // Sound and vibration are off at channel level for both channels.
            notificationChannel1.setSound(null, null);
            notificationChannel1.enableVibration(false);
            notificationChannel1.setShowBadge(false);
            notificationManager.createNotificationChannel(notificationChannel1);
            // notifications about the timer stop
            NotificationChannel notificationChannel2 = new NotificationChannel("multitimer_channel_02", getBaseContext().getResources().getString(R.string.app_name), NotificationManager.IMPORTANCE_DEFAULT);
            notificationChannel2.setName(getResources().getString(R.string.pref_notification_timer_stop));
            notificationChannel2.setDescription(getResources().getString(R.string.pref_notification_timer_stop_summary));
            notificationChannel2.setLockscreenVisibility(Notification.VISIBILITY_PUBLIC);
            notificationChannel2.setSound(null, null);
            notificationChannel2.enableVibration(false);
            notificationChannel2.setShowBadge(false);
            notificationManager.createNotificationChannel(notificationChannel2);
        }
        // Loads a banner ad into the adView in the layout.
        AdView adView = (AdView) findViewById(R.id.adView);
        AdRequest.Builder adRequestBuilder = new AdRequest.Builder();
        adView.loadAd(new AdRequest(adRequestBuilder));
        // Notification from timers
        Intent intent = getIntent();
        // A launch intent that carries a timer id opens that timer's screen.
        if (intent != null) {
            int timer_id = intent.getIntExtra("timer_id", -1);
            // The extra is overwritten with -1, so later reads of getIntent do not open the timer
            // again.
            intent.putExtra("timer_id", -1);
            // Ids of -1 or below, including the missing-extra default, open nothing.
            if (timer_id > -1) {
                stopMedia();
                Intent timerIntent = new Intent(context, TimerActivity.class);
                timerIntent.putExtra("timer_id", timer_id);
                startActivity(timerIntent);
            }
        }
        // Launching the service if any of the timers are active
        int counter = 0;
        // Counts only the rows in adapter.timers, which at this point is the main folder
        // unfiltered apart from any label or search filter.
        for (TimerData timer : adapter.timers) {
            if (timer.running) counter++;
        }
        // The service is started only if at least one listed timer is running.
        if (counter > 0) startTimerService();
    }

    /**
     * Static route to updateActionMode, called from onDestroyActionMode.
     */
    public static void invalidateActionMode(MainActivity activity) {
        activity.updateActionMode();
    }

    /**
     * Each call sends a start intent carrying the wake-screen setting; after stopTimerService this
     * creates a new service that reads the database again.
     */
    public void startTimerService() {
        Intent intent = new Intent(getApplicationContext(), TimerService.class);
        intent.putExtra("prefWakeupScreen", wakeupScreen);
        startService(intent);
    }

    /**
     * Stopping destroys the service, which is why writes are placed between this call and
     * startTimerService.
     */
    public void stopTimerService() {
        stopService(new Intent(getApplicationContext(), TimerService.class));
    }

    /**
     * Checks the drawer item that matches navId. Settings, labels and help are never checked here.
     */
    public final void updateNavigationMenu() {
        NavigationView navigationView = (NavigationView) findViewById(R.id.nav_view);
        Menu menu = navigationView.getMenu();
        // The three checks are combined with a non-short-circuit OR; at most one can be true for a
        // given item.
        for (int i = 0; i < menu.size(); i++) {
            boolean isCurrent = (navId == 0) && (menu.getItem(i).getItemId() == R.id.nav_timers);
            isCurrent = isCurrent | ((navId == 1) && (menu.getItem(i).getItemId() == R.id.nav_archive));
            isCurrent = isCurrent | ((navId == 2) && (menu.getItem(i).getItemId() == R.id.nav_trash));
            if (isCurrent) menu.getItem(i).setChecked(true);
        }
        // When switching between all entries - archive - trash, you need to check the emptyState
        updateEmptyState();
    }

    public final void updateActionMode() {
        // In selection mode the action mode is created or prepared again; invalidate runs
        // onPrepareActionMode, which recounts the selection.
        if (editorMode) {
            // We create a new action-mode
            if (actionMode == null) {
                actionMode = getDelegate().startSupportActionMode(actionModeCallback);
            } else {
                actionMode.invalidate();
            }
        } else {
            // clear actionmode
            if (actionMode != null) {
                // Finishing ends in onDestroyActionMode, which sets actionMode back to null.
                actionMode.finish();
            }
            // Options menu items depending on the current screen and settings
            if (optionsMenu != null) {
                MenuItem itemSearch = optionsMenu.findItem(R.id.menu_search);
                MenuItem itemAdd = optionsMenu.findItem(R.id.menu_add);
                MenuItem itemLabels = optionsMenu.findItem(R.id.menu_filter);
                MenuItem itemClear = optionsMenu.findItem(R.id.menu_clear_trash);
                // The options-menu items are updated only outside selection mode.
                itemSearch.setVisible(showSearch);
                // The add item appears only in the main folder and only when the placeholder and
                // floating buttons are off.
                itemAdd.setVisible((navId == 0) && (!showFloatingButton));
                // The label filter needs at least one label and the labelsFilter setting.
                itemLabels.setVisible((labels.size() > 0) && (labelsFilter));
                itemClear.setVisible((navId == 2));
            }
        }
    }

    // When pressing the back button, the drawer menu is closed first,
    @Override
    public void onBackPressed() {
        if (drawerLayout.isDrawerOpen(GravityCompat.START)) {
            drawerLayout.closeDrawer(GravityCompat.START);
        } else {
            // then close the search
            if (!searchView.isIconified()) {
                searchView.setIconified(true);
                searchView.onActionViewCollapsed();
            } else {
                // then we exit from the mode of choosing the timers,
                if (editorMode) {
                    editorMode = false;
                    refreshTimers();
                    updateActionMode();
                } else {
                    // if it wasn't before, then the normal behavior of the button
                    getOnBackPressedDispatcher().onBackPressed();
                }
            }
        }
    }

    @Override
    public void onSaveInstanceState(Bundle state) {
        super.onSaveInstanceState(state);
        // Only the selection mode, the folder and the label filter are saved; the search text is
        // not.
        state.putBoolean("isEditorMode", editorMode);
        state.putInt("nav_id", navId);
        state.putInt("label_id", labelId);
    }

    @Override
    public void onRestoreInstanceState(Bundle state) {
        // Restored before the refresh so the list shows the saved folder and label. onResume,
        // which runs after this, sets editorMode back to false.
        editorMode = state.getBoolean("isEditorMode");
        navId = state.getInt("nav_id", 0);
        labelId = state.getInt("label_id", -1);
        // Rebuilds the options menu with the restored folder.
        invalidateOptionsMenu();
        refreshTimers();
        updateNavigationMenu();
        super.onRestoreInstanceState(state);
    }

    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        // Settings, labels and help leave navId unchanged but still clear the label filter and
        // refresh the list.
        int id = item.getItemId();
        // navId takes the values that filterTimers compares with timer.state.
        if (id == R.id.nav_timers) {
            navId = 0;
        }
        if (id == R.id.nav_archive) {
            navId = 1;
        }
        if (id == R.id.nav_trash) {
            navId = 2;
        }
        if (id == R.id.nav_setup) {
            Intent intent = new Intent(this, SettingsActivity.class);
            startActivityForResult(intent, 1);
        }
        if (id == R.id.nav_help) {
            Intent intent = new Intent(this, AboutActivity.class);
            startActivity(intent);
        }
        if (id == R.id.nav_labels) {
            Intent intent = new Intent(this, LabelsActivity.class);
            startActivity(intent);
        }
        // Every selection clears the label filter, even one that only opens another screen.
        labelId = -1;
        refreshTimers();
        // Updating the selection of menu items based on the current folder
        updateNavigationMenu();
        // The options menu items (add, clear trash) depend on the folder as well
        updateActionMode();
        // Looks up the drawer again instead of using the drawerLayout field; both name the same
        // view.
        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        drawer.closeDrawer(GravityCompat.START);
        return true;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregistering is wrapped so that any exception, such as a receiver that is not
        // registered, is ignored.
        try {
            if (timerReceiver != null) {
                unregisterReceiver(timerReceiver);
            }
        } catch (Exception ignored) { }
    }

    @Override
    public void onNewIntent(Intent intent) {
        // Handles a timer id arriving at an existing instance in the same way onCreate does.
        super.onNewIntent(intent);
        Bundle extras = intent.getExtras();
        // Intents without extras are ignored.
        if (extras == null) return;
        if (extras.containsKey("timer_id")) {
            int timer_id = intent.getIntExtra("timer_id", -1);
            // The id is cleared in the delivered intent; getIntent is not changed here.
            intent.putExtra("timer_id", -1);
            if (timer_id > -1) {
                stopMedia();
                Intent timerIntent = new Intent(context, TimerActivity.class);
                timerIntent.putExtra("timer_id", timer_id);
                startActivity(timerIntent);
            }
        }
    }

    /**
     * Reloads the timers and settings and sets the "Keep screen on" flag if it is enabled
     */
    @Override
    public void onResume() {
        super.onResume();
        // Every return to this screen leaves selection mode and drops the selection.
        editorMode = false;
        adapter.selectMode = false;
        // refreshTimers below loads both lists again from the database.
        timers = dbHelper.getTimers();
        labels = dbHelper.getLabels();
        refreshTimers();
        updateActionMode();
        updateNavigationMenu();
        // Re-read the settings
        keepScreenOn = prefs.getBoolean("prefKeepScreenON", false);
        // The settings are read after refreshTimers, so this refresh still uses the values read
        // before; a return from settings goes through recreate and reads them first in onCreate.
        wakeupScreen = prefs.getBoolean("prefWakeupScreen", true);
        showSearch = prefs.getBoolean("prefShowSearch", true);
        trashAutoDelete = prefs.getBoolean("prefTrashAutoDelete", true);
        showDuration = prefs.getBoolean("prefShowDuration", true);
        showLabels = prefs.getBoolean("prefShowLabels", true);
        labelsFilter = prefs.getBoolean("prefLabelsFilter", true);
        showFloatingButton = prefs.getBoolean("prefShowFloatingButton", true);
        // The flag is added only when enabled; onPause always clears it.
        if (keepScreenOn) getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Removing Keep Screen-On Flag
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // searchView is set only here, so code that uses it relies on the options menu having been
        // created first.
        super.onCreateOptionsMenu(menu);
        getMenuInflater().inflate(R.menu.menu_main, menu);
        SearchManager searchManager = (SearchManager) getSystemService(Context.SEARCH_SERVICE);
        // The search action view is linked to this activity's searchable configuration when a
        // SearchManager exists.
        searchView = (SearchView) menu.findItem(R.id.menu_search).getActionView();
        if (searchManager != null) {
            searchView.setSearchableInfo(searchManager.getSearchableInfo(getComponentName()));
        }
        // Integer.MAX_VALUE removes the width cap, so the expanded field can fill the toolbar.
        searchView.setMaxWidth(Integer.MAX_VALUE);
        // Listening for changes in the search string
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextChange(String query) {
                // The list is filtered again on every character typed or deleted.
                searchQuery = query;
                refreshTimers();
                return false;
            }

            @Override
            public boolean onQueryTextSubmit(String query) {
                // Returning false leaves submission to SearchView's default handling.
                return false;
            }

        });
        // Stored so updateActionMode can set the visibility of these items later.
        optionsMenu = menu;
        updateActionMode();
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Options-menu copies of the action-mode actions, plus add, label filter and trash
        // clearing. No branch returns early except copy with the wrong count; each ends in
        // super.onOptionsItemSelected.
        String timerTitle;
        String timerDesc;
        int timerDuration;
        boolean timerVibro;
        int timerColor;
        ArrayList<Integer> labelIds = new ArrayList<>();
        int id = item.getItemId();
        // Same reset rules as the action-mode item and the bottom-bar button.
        if (id == R.id.menu_reset) {
            stopTimerService();
            if (editorMode) {
                int position = 0;
                for (TimerData timer : adapter.timers) {
                    if (timer.selected) {
                        timer.running = false;
                        timer.elapsed = timer.duration;
                        timer.selected = false;
                        dbHelper.saveTimer(timer);
                        adapter.notifyItemChanged(position);
                        startTimer(timer.id);
                    }
                    position++;
                }
                editorMode = false;
            } else {
                for (TimerData timer : adapter.timers) {
                    if (timer.elapsed != timer.duration) {
                        timer.running = false;
                        timer.elapsed = timer.duration;
                        dbHelper.saveTimer(timer);
                        startTimer(timer.id);
                    }
                }
            }
            startTimerService();
            refreshTimers();
            updateActionMode();
        }
        // Opens the editor for a new timer, as the floating buttons do.
        if (id == R.id.menu_add) {
            Intent intent = new Intent(this, EditActivity.class);
            intent.putExtra("name", getResources().getString(R.string.txt_timer) + " " + (timers.size() + 1));
            intent.putExtra("duration", 60);
            startActivityForResult(intent, 2);
        }
        // Same edit flow as in the action mode, with -1000 sent when the selection is not exactly
        // one timer.
        if (id == R.id.menu_edit) {
            Intent intent = new Intent(this, EditActivity.class);
            int timerId = -1000;
            timerTitle = "";
            timerDesc = "";
            timerDuration = 0;
            timerColor = -11501719;
            timerVibro = false;
            if (countSelected() == 1) {
                timerId = -1;
                stopTimerService();
                for (TimerData timer : adapter.timers) {
                    if (timer.selected) {
                        if (timer.running) {
                            timer.running = false;
                            dbHelper.saveTimer(timer);
                        }
                        timerId = timer.id;
                        timerTitle = timer.title;
                        timerDuration = timer.duration;
                        timerDesc = timer.ringtone;
                        timerVibro = timer.vibration;
                        timerColor = timer.color;
                        labelIds = timer.labelIds;
                        break;
                    }
                }
                startTimerService();
            }
            intent.putExtra("timer_id", timerId);
            intent.putExtra("name", timerTitle);
            intent.putExtra("duration", timerDuration);
            intent.putExtra("ringtone", timerDesc);
            intent.putExtra("vibration", timerVibro);
            intent.putExtra("color", timerColor);
            intent.putIntegerArrayListExtra("labels", labelIds);
            startActivityForResult(intent, 3);
        }
        if (id == R.id.menu_copy) {
            Intent intent = new Intent(this, EditActivity.class);
            timerTitle = "";
            timerDesc = "";
            timerDuration = 0;
            timerColor = -11501719;
            timerVibro = false;
            // Since we capture the values, let's immediately check the number of selected ones
            if (countSelected() != 1) return super.onOptionsItemSelected(item);
            // Copies the single selected timer's fields; request code 2 with id -1 saves the
            // result as a new timer.
            for (TimerData timer : adapter.timers) {
                if (timer.selected) {
                    timerTitle = timer.title;
                    timerDuration = timer.duration;
                    timerDesc = timer.ringtone;
                    timerVibro = timer.vibration;
                    timerColor = timer.color;
                    labelIds = timer.labelIds;
                    break;
                }
            }
            intent.putExtra("timer_id", -1);
            intent.putExtra("name", timerTitle);
            intent.putExtra("duration", timerDuration);
            intent.putExtra("ringtone", timerDesc);
            intent.putExtra("vibration", timerVibro);
            intent.putExtra("color", timerColor);
            intent.putIntegerArrayListExtra("labels", labelIds);
            startActivityForResult(intent, 2);
        }
        // Restore the selected ones in the state "Timers"
        if (id == R.id.menu_restore) {
            // Returns the selected timers to the main folder, as in the action mode.
            for (TimerData timer : adapter.timers) {
                if (timer.selected) {
                    timer.state = 0;
                    dbHelper.saveTimer(timer);
                }
            }
            editorMode = false;
            refreshTimers();
            updateActionMode();
        }
        // Archives the selected timers with the current time as startTime; this branch does not
        // restart the service.
        if (id == R.id.menu_archive) {
            for (TimerData timer : adapter.timers) {
                if (timer.selected) {
                    long millis = currentTimeMillis();
                    timer.startTime = millis;
                    timer.state = 1;
                    dbHelper.saveTimer(timer);
                }
            }
            editorMode = false;
            refreshTimers();
            updateActionMode();
        }
        if (id == R.id.menu_delete) {
            // In the trash, selected timers are deleted only after the user confirms.
            if (navId == 2) {
                // From the trash completely remove the selected
                MaterialAlertDialogBuilder builder = new MaterialAlertDialogBuilder(this);
                builder.setTitle(R.string.msg_timer_delete);
                builder.setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        for (TimerData timer : adapter.timers) {
                            if (timer.selected)
                                dbHelper.deleteTimer(timer.id);
                        }
                        editorMode = false;
                        refreshTimers();
                        updateActionMode();
                    }
                });
                builder.setNegativeButton(R.string.no, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                    }
                });
                AlertDialog dialog = builder.create();
                dialog.show();
            } else {
                // Move the selected ones to the trash
                for (TimerData timer : adapter.timers) {
                    // Elsewhere the selected timers are stopped, stamped and moved to the trash,
                    // then the service is restarted to reload them.
                    if (timer.selected) {
                        long millis = currentTimeMillis();
                        timer.running = false;
                        timer.startTime = millis;
                        timer.state = 2;
                        dbHelper.saveTimer(timer);
                    }
                }
                startTimerService();
                editorMode = false;
                refreshTimers();
                updateActionMode();
            }
        }
        // Choosing the label to filter by
        if (id == R.id.menu_filter) {
            // Reassigns context to this activity before the dialog's helpers receive it.
            context = this;
            MaterialAlertDialogBuilder builder = new MaterialAlertDialogBuilder(this);
            ViewGroup container = (ViewGroup) findViewById(R.id.container);
            View dialogView = getLayoutInflater().inflate(R.layout.dialog_labels, container, false);
            builder.setView(dialogView);
            RecyclerView recyclerView = (RecyclerView) dialogView.findViewById(R.id.recyclerView);
            // A separate label adapter in mode 2 fills the dialog's list; its name hides the timer
            // adapter field inside this block.
            LabelAdapter adapter = new LabelAdapter(this, 2);
            // The dialog list holds the same LabelData objects as labels, so setting selected
            // below also changes them in the shared list.
            adapter.labels.clear();
            adapter.labels.addAll(labels);
            int position = 0;
            int index = -1;
            // Marks the label that matches labelId and records its index for scrolling. Example:
            // with labelId 7 at the third place, index becomes 2; with -1 no label is marked and
            // index stays -1.
            for (LabelData label : adapter.labels) {
                label.selected = (label.id == labelId);
                if (label.id == labelId) index = position;
                position++;
            }
            recyclerView.setLayoutManager(new LinearLayoutManager(context, RecyclerView.VERTICAL, false));
            recyclerView.setAdapter(adapter);
            // Scrolling the RecycleView to the selected label
            if (index > -1) recyclerView.smoothScrollToPosition(index);
            View clearSelection = dialogView.findViewById(R.id.llAllCounters);
            RadioButton selectionView = (RadioButton) dialogView.findViewById(R.id.radioButton);
            // The "all" radio button is checked when no label filter is active.
            selectionView.setChecked(labelId == -1);
            View dialogIgnore = dialogView.findViewById(R.id.btCancel);
            AlertDialog dialog = builder.create();
            // The clear, select and cancel helpers get the activity, the label adapter and the
            // dialog.
            clearSelection.setOnClickListener(new ClearSelectionListener(this, adapter, dialog));
            adapter.itemClickListener = new LabelSelectListener(this, adapter, dialog);
            dialogIgnore.setOnClickListener(new LabelFilterDismissListener(this, dialog));
            dialog.show();
        }
        // Clear trash
        if (id == R.id.menu_clear_trash) {
            // Clearing works only in the trash, the one folder where updateActionMode shows this
            // item.
            if (navId == 2) {
                MaterialAlertDialogBuilder builder = new MaterialAlertDialogBuilder(this);
                builder.setTitle(R.string.msg_clear_trash);
                builder.setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Deletes every trashed timer in the full list, including those hidden by
                        // the label or search filter.
                        for (TimerData timer : timers) {
                            if (timer.state == 2)
                                dbHelper.deleteTimer(timer.id);
                        }
                        editorMode = false;
                        // The label filter is cleared as well, so the now-empty trash is shown
                        // without a subtitle.
                        labelId = -1;
                        refreshTimers();
                        updateActionMode();
                    }
                });
                builder.setNegativeButton(R.string.no, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                    }
                });
                AlertDialog dialog = builder.create();
                dialog.show();
            }
        }
        // Every handled item still reaches the superclass, which handles items this method
        // ignores.
        return super.onOptionsItemSelected(item);
    }

}
