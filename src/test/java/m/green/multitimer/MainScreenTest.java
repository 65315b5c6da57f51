/*
 * Robolectric tests of the main timers screen from the app's start: the list and its rows,
 * selection mode and its bottom bar, the row's more menu, the drawer's screens, search and label
 * filters, trash clean-up, drag reordering and settings. Timers are added through the editor or
 * changed straight in TimerDatabase, and resume makes the list reload as a return from another
 * screen does. Settings are written into the default shared preferences before a start or resume
 * reads them. serve and tick play Android's and the clock's part for TimerService, so tests can
 * check what the service writes on a tick.
 */
package m.green.multitimer;

import static java.util.Arrays.asList;
import static m.green.multitimer.AppDriver.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.os.SystemClock;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ActionMenuView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.PopupMenu;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatDelegate;

import app.backup.LabelData;
import app.backup.TimerData;
import app.backup.TimerDatabase;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPopupMenu;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

/** What the main screen does, from the app's start. */
@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {
    /**
     * Replaced whenever a test restarts or recreates the activity; helpers read rows and the
     * database through it.
     */
    MainActivity main;

    @After
    public void reset() {
        // The default night mode is static, so the theme set in
        // drawerSwitchesScreensAndOpensOthers would carry into later tests; -1 puts it back to
        // following the system.
        AppCompatDelegate.setDefaultNightMode(-1);
    }

    /**
     * Each name is added through the editor with 60 seconds; the resume afterwards reloads the
     * list.
     */
    void start(String... names) throws Exception {
        main = AppDriver.start();
        for (String n : names) addTimer(main, n, 60);
        resume();
    }

    /** Back from another screen: onActivityResult has run, then the main screen resumes. */
    void resume() {
        AppDriver.main.pause().resume();
        idle();
    }

    /**
     * The editor's result reaches main before main resumes, the order Android uses.
     */
    void ok(EditActivity edit) {
        shadowOf(edit).clickMenuItem(R.id.menu_ok);
        returnResult(main, edit);
        resume();
    }

    static void pref(String key, Object value) {
        // Writes into the package's default preferences file, the one named with _preferences;
        // commit writes at once, so the next start or resume reads the value.
        android.content.SharedPreferences.Editor e = RuntimeEnvironment.getApplication()
                .getSharedPreferences(RuntimeEnvironment.getApplication().getPackageName() + "_preferences", 0).edit();
        // Only String and Boolean values are handled; anything else fails the Boolean cast.
        if (value instanceof String) e.putString(key, (String) value); else e.putBoolean(key, (Boolean) value);
        e.commit();
    }

    /**
     * The activity's own helper, so reads see what the screen wrote.
     */
    TimerDatabase db() { return main.dbHelper; }

    View row(int i) { return rows(main.recyclerView).get(i); }

    List<String> titles() {
        List<String> t = new ArrayList<>();
        // rows has already dropped the spacer; rows that are not shown are skipped too.
        for (View r : rows(main.recyclerView)) if (r.isShown()) t.add(text(r, R.id.tvTitle));
        return t;
    }

    TimerData stored(String title) {
        // Linear search by title: the first match wins, null when none does.
        for (TimerData t : db().getTimers()) if (title.equals(t.title)) return t;
        return null;
    }

    /** Changes a stored timer through TimerDatabase; the screen reloads it on resume. */
    void change(String title, Consumer<TimerData> c) {
        // An unknown title gives null here, and the consumer then throws.
        TimerData t = stored(title);
        c.accept(t);
        db().saveTimer(t);
        resume();
    }

    View sys(String name) {
        // Looks up framework view ids by name through the system resources, since these ids have
        // no constants in the app's R.
        return main.getWindow().getDecorView().findViewById(Resources.getSystem().getIdentifier(name, "id", "android"));
    }

    /**
     * The activity's actionMode field and the bar on screen must agree.
     */
    boolean inMode() { return main.actionMode != null && sys("action_mode_bar").isShown(); }

    String modeTitle() { return ((TextView) sys("action_bar_title")).getText().toString(); }

    Menu modeMenu() {
        ViewGroup bar = (ViewGroup) sys("action_mode_bar");
        // Returns the menu of the first ActionMenuView among the action-mode bar's children.
        for (int i = 0; ; i++) if (bar.getChildAt(i) instanceof ActionMenuView) return ((ActionMenuView) bar.getChildAt(i)).getMenu();
    }

    void pick(Menu menu, int id) {
        // The item must be visible first, so a test cannot use an action the screen hides.
        assertTrue(menu.findItem(id).isVisible());
        menu.performIdentifierAction(id, 0);
        idle();
    }

    Menu more(int i) {
        // Taps the row's more button and returns the menu of the popup that tap showed.
        row(i).findViewById(R.id.ivMore).performClick();
        return ShadowPopupMenu.getLatestPopupMenu().getMenu();
    }

    void answer(int button) {
        ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick();
        idle();
    }

    void drawer() {
        // Clicks each direct ImageButton child of the toolbar, which opens the drawer.
        for (int i = 0; i < main.toolbar.getChildCount(); i++)
            if (main.toolbar.getChildAt(i) instanceof ImageButton) main.toolbar.getChildAt(i).performClick();
    }

    void nav(String title) {
        drawer();
        ViewGroup drawer = main.findViewById(R.id.nav_view);
        // Every direct child of nav_view is read as a TextView; only the shown one with this title
        // is clicked.
        for (int i = 0; i < drawer.getChildCount(); i++) {
            View v = drawer.getChildAt(i);
            if (v.isShown() && title.equals(((TextView) v).getText().toString())) v.performClick();
        }
        idle();
    }

    int icon(View row) {
        // The drawable resource the start button was created from: ic_play, ic_pause or ic_done in
        // these tests.
        return shadowOf(((ImageView) row.findViewById(R.id.ivStart)).getDrawable()).getCreatedFromResId();
    }

    boolean shown(int id) { return main.findViewById(id).isShown(); }

    /**
     * The one service instance serve keeps between calls; null while none is running.
     */
    TimerService service;

    /** Android's part: a stop the app asked for ends the service, a start creates it if need be and hands it the intent. */
    void serve() {
        org.robolectric.shadows.ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
        // A pending stop destroys the current service before new starts are handled, so a stop
        // then a start gives a fresh instance.
        if (app.getNextStoppedService() != null && service != null) {
            service.onDestroy();
            service = null;
        }
        for (Intent i; (i = app.getNextStartedService()) != null; ) {
            if (service == null) {
                service = Robolectric.buildService(TimerService.class, i).create().get();
                // The service's own timer is cancelled right after create, so ticks happen only
                // when a test calls tick.
                service.timer.cancel();
            }
            // Every pending start intent goes to onStartCommand, in the order the app sent them.
            service.onStartCommand(i, 0, 1);
        }
    }

    /** One second of the running service. */
    void tick() {
        // Runs one TickTask on the current service; serve must have created it first, or service
        // is null.
        service.new TickTask().run();
        idle();
    }

    /**
     * Consumes the next started activity and checks its class.
     */
    Intent started(Class<?> type) {
        Intent i = shadowOf(main).getNextStartedActivity();
        assertEquals(type.getName(), i.getComponent().getClassName());
        return i;
    }

    @Test
    public void listShowsStoredTimersInPosOrder() throws Exception {
        start();
        // With no timers the empty view and the extended add button show; the list and the small
        // add button do not.
        assertTrue(shown(R.id.llEmpty));
        assertFalse(shown(R.id.recyclerView));
        assertTrue(main.extendedAddButton.isShown());
        assertFalse(main.addButton.isShown());
        addTimer(main, "Alpha", 7200);
        addTimer(main, "Beta", 60);
        addTimer(main, "Gamma", 60);
        // order 9 puts Alpha after Beta and Gamma; elapsed 3725 against a 7200 duration reads
        // 1:02:05 of 2:00:00, sets the progress weight to 3725/7200 and, while running, shows the
        // pause icon.
        change("Alpha", t -> { t.order = 9; t.elapsed = 3725; t.running = true; t.color = 0xFF112233; });
        // Gamma at elapsed 0 shows the done icon; Beta, untouched, shows play at 01:00.
        change("Gamma", t -> t.elapsed = 0);
        assertEquals(asList("Beta", "Gamma", "Alpha"), titles());
        View a = row(2);
        assertEquals("1:02:05", text(a, R.id.tvTime));
        assertEquals("2:00:00", text(a, R.id.tvDuration));
        assertEquals("01:00", text(row(0), R.id.tvTime));
        assertEquals(0xFF112233, ((android.graphics.drawable.ColorDrawable) a.findViewById(R.id.viewProgress2).getBackground()).getColor());
        assertEquals(3725f / 7200f, ((android.widget.LinearLayout.LayoutParams) a.findViewById(R.id.viewProgress2).getLayoutParams()).weight, 1e-6);
        assertEquals(R.drawable.ic_pause, icon(a));
        assertEquals(R.drawable.ic_play, icon(row(0)));
        assertEquals(R.drawable.ic_done, icon(row(1)));
        // Position 3 is the spacer after the three timers; scrolled into view it shows viewSpace,
        // and the small add button replaces the extended one.
        main.recyclerView.scrollToPosition(3);
        idle();
        assertTrue(main.recyclerView.getChildAt(main.recyclerView.getChildCount() - 1).findViewById(R.id.viewSpace).isShown());
        assertTrue(main.addButton.isShown());
        assertFalse(shown(R.id.llEmpty));
    }

    @Test
    public void addInsertsAfterTheLastPosition() throws Exception {
        start("One", "Two", "Three", "Four", "Five");
        // One moves to the archive with order 7, and the new timer still gets order 6 and the
        // default name Timer 6.
        change("One", t -> { t.order = 7; t.state = 1; });
        // Scrolled to the top, Five is off screen, yet the added timer still lands last.
        main.recyclerView.scrollToPosition(0);
        assertFalse(titles().contains("Five"));
        main.addButton.performClick();
        EditActivity edit = open(main, EditActivity.class);
        assertEquals("Timer 6", edit.nameInput.getText().toString());
        assertEquals(60, edit.durationSeconds);
        ok(edit);
        assertEquals(6, db().getTimer(stored("Timer 6").id).order);
        assertEquals("Timer 6", titles().get(titles().size() - 1));
        main.addButton.performClick();
        edit = open(main, EditActivity.class);
        // Backing out of the editor adds nothing: still six timers.
        edit.onBackPressed();
        returnResult(main, edit);
        resume();
        assertEquals(6, db().getTimers().size());
    }

    @Test
    public void longPressSelectsAndTapsToggle() throws Exception {
        start("A", "B");
        // A long press enters selection mode with one row marked; from then on taps toggle rows
        // and open nothing.
        row(0).performLongClick();
        idle();
        assertTrue(inMode());
        assertEquals("1", modeTitle());
        assertTrue(row(0).findViewById(R.id.viewSelect).isShown());
        assertTrue(shown(R.id.flBottomBar));
        row(1).performClick();
        assertEquals("2", modeTitle());
        row(0).performClick();
        assertEquals("1", modeTitle());
        assertFalse(row(0).findViewById(R.id.viewSelect).isShown());
        assertNull(shadowOf(main).getNextStartedActivity());
        // Back ends selection and clears every mark; the action-mode close button does the same
        // and leaves editorMode false.
        main.onBackPressed();
        assertFalse(inMode());
        assertFalse(shown(R.id.flBottomBar));
        assertFalse(row(1).findViewById(R.id.viewSelect).isShown());
        row(1).performLongClick();
        sys("action_mode_close_button").performClick();
        idle();
        assertFalse(inMode());
        assertFalse(main.editorMode);
    }

    // Edit
    @Test
    public void editSelectedSavesAndResetsProgress() throws Exception {
        start("A");
        // Saving an edit resets the timer: elapsed becomes the new duration 90 and running stops,
        // so the row shows 01:30.
        change("A", t -> { t.elapsed = 30; t.running = true; });
        row(0).performLongClick();
        pick(modeMenu(), R.id.menu_edit);
        EditActivity edit = open(main, EditActivity.class);
        assertEquals("A", edit.nameInput.getText().toString());
        assertEquals(60, edit.durationSeconds);
        edit.nameInput.setText("A2");
        edit.durationSeconds = 90;
        ok(edit);
        TimerData t = stored("A2");
        assertEquals(90, t.elapsed);
        assertFalse(t.running);
        assertEquals("01:30", text(row(0), R.id.tvTime));
        assertFalse(inMode());
    }

    // Copy, and the label links an added timer keeps
    @Test
    public void copySelectedKeepsSettingsAndLabels() throws Exception {
        start("A");
        int work = db().insertLabel(new LabelData(-1, "Work"));
        // The copy keeps A's duration, colour and label link, goes after A, and its row lists
        // Work.
        change("A", t -> { t.labelIds.add(work); t.duration = 90; t.color = 0xFF112233; });
        row(0).performLongClick();
        pick(modeMenu(), R.id.menu_copy);
        EditActivity edit = open(main, EditActivity.class);
        ok(edit);
        List<TimerData> all = db().getTimers();
        assertEquals(2, all.size());
        TimerData copy = all.get(1);
        assertEquals("A", copy.title);
        assertEquals(90, copy.duration);
        assertEquals(0xFF112233, copy.color);
        assertEquals(asList(work), copy.labelIds);
        assertEquals("Work", text(row(1), R.id.tvLabels));
    }

    // Archive, delete, restore; delete for good in the trash
    @Test
    public void selectionMovesBetweenScreens() throws Exception {
        start("A", "B", "C");
        // B runs: the service's next tick keeps the archive's date
        row(1).findViewById(R.id.ivStart).performClick();
        // serve hands the service the start request from B's start button.
        serve();
        // Taken before the archive, so the start time written afterwards can be compared with it.
        long archived = System.currentTimeMillis();
        row(0).performLongClick();
        row(1).performClick();
        Menu menu = modeMenu();
        // With two rows selected, edit and restore are hidden.
        assertFalse(menu.findItem(R.id.menu_edit).isVisible());
        assertFalse(menu.findItem(R.id.menu_restore).isVisible());
        pick(menu, R.id.menu_archive);
        // serve passes on what the archive sent, then one tick writes B back; B must keep state 1
        // and a start time no earlier than the archive.
        serve();
        tick();
        assertEquals(1, stored("B").state);
        assertTrue(stored("B").startTime >= archived);
        assertEquals(asList("C"), titles());
        nav("Archive");
        assertEquals(asList("A", "B"), titles());
        // In the archive, archive is hidden; restore puts A back to state 0, and delete moves B to
        // state 2, the trash.
        row(0).performLongClick();
        assertFalse(modeMenu().findItem(R.id.menu_archive).isVisible());
        pick(modeMenu(), R.id.menu_restore);
        assertEquals(0, stored("A").state);
        row(0).performLongClick();
        pick(modeMenu(), R.id.menu_delete);
        assertEquals(2, stored("B").state);
        nav("Trash");
        row(0).performLongClick();
        // In the trash, delete asks for confirmation, then removes B from the database and empties
        // the screen.
        pick(modeMenu(), R.id.menu_delete);
        assertEquals("Delete permanently?", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
        answer(DialogInterface.BUTTON_POSITIVE);
        assertNull(stored("B"));
        assertEquals(2, db().getTimers().size());
        assertTrue(shown(R.id.llEmpty));
    }

    @Test
    public void bottomBarActsOnTheSelection() throws Exception {
        start("A", "B");
        row(0).performLongClick();
        row(1).performClick();
        // Two stopped timers at full time allow play only; later a running one disables play, and
        // one at elapsed 10 of 60 enables reset.
        assertTrue(main.playButton.isEnabled());
        assertFalse(main.pauseButton.isEnabled());
        assertFalse(main.resetButton.isEnabled());
        main.playButton.performClick();
        idle();
        assertTrue(stored("A").running && stored("B").running);
        // Each bar action ends selection mode.
        assertFalse(inMode());
        row(0).performLongClick();
        assertFalse(main.playButton.isEnabled());
        main.pauseButton.performClick();
        idle();
        assertFalse(stored("A").running);
        assertTrue(stored("B").running);
        change("A", t -> t.elapsed = 10);
        row(0).performLongClick();
        assertTrue(main.resetButton.isEnabled());
        main.resetButton.performClick();
        idle();
        // Reset puts elapsed back to the 60-second duration.
        assertEquals(60, stored("A").elapsed);
        assertEquals("01:00", text(row(0), R.id.tvTime));
    }

    @Test
    public void startButtonPausesResumesAndRestarts() throws Exception {
        start("X", "Y", "A", "B");
        // Timers deleted for good leave gaps in the stored positions; play and pause keep the order
        db().deleteTimer(stored("X").id);
        db().deleteTimer(stored("Y").id);
        resume();
        // Play then pause on B, with X and Y gone, must still leave A before B.
        row(1).findViewById(R.id.ivStart).performClick();
        row(1).findViewById(R.id.ivStart).performClick();
        resume();
        assertEquals(asList("A", "B"), titles());
        // A at elapsed 0 is done: its button resets it to 60 and stopped, then the next taps start
        // and pause it.
        change("A", t -> t.elapsed = 0);
        row(0).findViewById(R.id.ivStart).performClick();
        idle();
        assertEquals(60, stored("A").elapsed);
        assertFalse(stored("A").running);
        assertEquals("01:00", text(row(0), R.id.tvTime));
        assertEquals(R.drawable.ic_play, icon(row(0)));
        row(0).findViewById(R.id.ivStart).performClick();
        idle();
        assertTrue(stored("A").running);
        assertEquals(R.drawable.ic_pause, icon(row(0)));
        row(0).findViewById(R.id.ivStart).performClick();
        idle();
        assertFalse(stored("A").running);
        assertEquals(R.drawable.ic_play, icon(row(0)));
    }

    // On the timers screen
    @Test
    public void moreMenuActsOnItsRow() throws Exception {
        start("A", "B");
        change("B", t -> t.elapsed = 30);
        Menu menu = more(0);
        // A is untouched at 60, so reset is hidden; restore is hidden on the timers screen.
        assertFalse(menu.findItem(R.id.menu_reset).isVisible());
        assertFalse(menu.findItem(R.id.menu_restore).isVisible());
        pick(more(1), R.id.menu_reset);
        assertEquals(60, stored("B").elapsed);
        pick(more(1), R.id.menu_copy);
        Intent copy = started(EditActivity.class);
        // Copy opens the editor with timer_id -1 and the source's name; edit passes the timer's
        // stored id.
        assertEquals(-1, copy.getIntExtra("timer_id", 0));
        assertEquals("B", copy.getStringExtra("name"));
        // resume brings main back before the next popup is opened.
        resume();
        pick(more(1), R.id.menu_edit);
        assertEquals(stored("B").id, started(EditActivity.class).getIntExtra("timer_id", 0));
        resume();
        // Archive and delete act on the row the menu came from; afterwards neither timer is on the
        // timers screen.
        pick(more(0), R.id.menu_archive);
        assertEquals(1, stored("A").state);
        pick(more(0), R.id.menu_delete);
        assertEquals(2, stored("B").state);
        assertTrue(titles().isEmpty());
    }

    // In the archive and the trash
    @Test
    public void moreMenuRestoresAndDeletesForGood() throws Exception {
        start("A", "B");
        change("A", t -> t.state = 1);
        change("B", t -> t.state = 2);
        nav("Archive");
        Menu menu = more(0);
        // In the archive only restore and delete are offered.
        for (int id : new int[] {R.id.menu_reset, R.id.menu_edit, R.id.menu_copy, R.id.menu_archive})
            assertFalse(menu.findItem(id).isVisible());
        pick(menu, R.id.menu_restore);
        assertEquals(0, stored("A").state);
        nav("Trash");
        pick(more(0), R.id.menu_delete);
        // Negative in the confirmation keeps B in the trash; positive deletes it.
        answer(DialogInterface.BUTTON_NEGATIVE);
        assertEquals(2, stored("B").state);
        pick(more(0), R.id.menu_delete);
        answer(DialogInterface.BUTTON_POSITIVE);
        assertNull(stored("B"));
        assertTrue(titles().isEmpty());
    }

    @Test
    public void tapOpensTheTimer() throws Exception {
        start("A", "B");
        row(1).performClick();
        // A tap outside selection mode opens TimerActivity with that row's id.
        assertEquals(stored("B").id, started(TimerActivity.class).getIntExtra("timer_id", -1));
    }

    int emptyIcon() {
        return shadowOf(((ImageView) main.findViewById(R.id.ivEmpty)).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void drawerSwitchesScreensAndOpensOthers() throws Exception {
        start("A", "B", "C");
        change("B", t -> t.state = 1);
        change("C", t -> t.state = 2);
        nav("Archive");
        assertEquals(asList("B"), titles());
        // Each drawer screen sets its toolbar title and its empty-state icon.
        assertEquals("Archive", main.toolbar.getTitle().toString());
        assertEquals(R.drawable.ic_archive, emptyIcon());
        nav("Trash");
        assertEquals(asList("C"), titles());
        assertEquals("Trash", main.toolbar.getTitle().toString());
        assertEquals(R.drawable.ic_delete, emptyIcon());
        nav("Timers");
        assertEquals(asList("A"), titles());
        assertEquals("Multi Timer", main.toolbar.getTitle().toString());
        assertEquals(R.drawable.ic_timers, emptyIcon());
        nav("Help");
        started(AboutActivity.class);
        nav("Labels");
        // From the drawer the labels screen opens without check_mode, which gives management mode.
        assertFalse(started(LabelsActivity.class).hasExtra("check_mode"));
        nav("Settings");
        SettingsActivity settings = open(main, SettingsActivity.class);
        // Theme 1 is written while settings is open; returning from settings recreates main, so
        // AppDriver.main now holds a new activity whose configuration is in night mode.
        pref("prefTheme", "1");
        returnResult(main, settings);
        MainActivity now = (MainActivity) AppDriver.main.get();
        assertTrue(main.isDestroyed());
        // The mask keeps only uiMode's night bits.
        assertEquals(android.content.res.Configuration.UI_MODE_NIGHT_YES, now.getResources().getConfiguration().uiMode & 0x30);
    }

    @Test
    public void searchFiltersTitles() throws Exception {
        start("Alpha", "beta", "ALPS");
        main.toolbar.getMenu().findItem(R.id.menu_search).expandActionView();
        // Search ignores case: alp matches Alpha and ALPS, and an empty query shows all three
        // again.
        main.searchView.setQuery("alp", false);
        assertEquals(asList("Alpha", "ALPS"), titles());
        main.searchView.setQuery("", false);
        assertEquals(asList("Alpha", "beta", "ALPS"), titles());
    }

    View labelDialog() {
        // clickMenuItem on menu_filter shows the label dialog; its decor view is returned for
        // lookups.
        shadowOf(main).clickMenuItem(R.id.menu_filter);
        idle();
        return ShadowAlertDialog.getLatestAlertDialog().getWindow().getDecorView();
    }

    boolean checked(View v) { return ((android.widget.RadioButton) v.findViewById(R.id.radioButton)).isChecked(); }

    @Test
    public void labelFilterShowsOneLabel() throws Exception {
        start("A", "B");
        int work = db().insertLabel(new LabelData(-1, "Work"));
        db().insertLabel(new LabelData(-1, "Gym"));
        change("A", t -> t.labelIds.add(work));
        // The filter item is visible once a label exists.
        assertTrue(main.optionsMenu.findItem(R.id.menu_filter).isVisible());
        View dialog = labelDialog();
        androidx.recyclerview.widget.RecyclerView list = dialog.findViewById(R.id.recyclerView);
        assertEquals(asList("Work", "Gym"), asList(text(rows0(list, 0), R.id.tvTitle), text(rows0(list, 1), R.id.tvTitle)));
        // All counters starts checked; picking Work leaves only A and puts Work in the subtitle;
        // reopened, the dialog shows Work checked. Cancel changes nothing, and All counters clears
        // the filter and the subtitle.
        assertTrue(checked(dialog.findViewById(R.id.llAllCounters)));
        rows0(list, 0).performClick();
        idle();
        assertEquals(asList("A"), titles());
        assertEquals("Work", main.toolbar.getSubtitle().toString());
        dialog = labelDialog();
        assertTrue(checked(rows0(dialog.findViewById(R.id.recyclerView), 0)));
        assertFalse(checked(dialog.findViewById(R.id.llAllCounters)));
        dialog.findViewById(R.id.btCancel).performClick();
        idle();
        assertFalse(ShadowAlertDialog.getLatestAlertDialog().isShowing());
        assertEquals(asList("A"), titles());
        labelDialog().findViewById(R.id.llAllCounters).performClick();
        idle();
        assertEquals(asList("A", "B"), titles());
        assertEquals("", main.toolbar.getSubtitle().toString());
    }

    /**
     * Child i of any list, spacer included; idle first so the rows are laid out.
     */
    static View rows0(androidx.recyclerview.widget.RecyclerView list, int i) {
        idle();
        return list.getChildAt(i);
    }

    @Test
    public void clearTrashDeletesEveryTrashedTimer() throws Exception {
        start("A", "B", "C");
        change("B", t -> t.state = 2);
        change("C", t -> t.state = 2);
        // Clear trash is offered only on the trash screen.
        assertFalse(main.optionsMenu.findItem(R.id.menu_clear_trash).isVisible());
        nav("Trash");
        assertTrue(main.optionsMenu.findItem(R.id.menu_clear_trash).isVisible());
        main.toolbar.getMenu().findItem(R.id.menu_search).expandActionView();
        // A search for B is active, yet clearing also deletes C: every trashed timer goes, not
        // only the shown ones.
        main.searchView.setQuery("B", false);
        shadowOf(main).clickMenuItem(R.id.menu_clear_trash);
        assertEquals("Delete all timers in the trash permanently?", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
        answer(DialogInterface.BUTTON_POSITIVE);
        assertEquals(1, db().getTimers().size());
        assertNotNull(stored("A"));
    }

    // The 30-day boundary included
    @Test
    public void launchDeletesTrashOlderThan30Days() throws Exception {
        start("Old", "Young", "Archived");
        // 30 days is 30 × 86400000 ms = 2592000000 ms; Old lies one minute past that age, Young
        // one minute short of it, and Archived is twice as old but not in the trash.
        long now = System.currentTimeMillis(), days30 = 2592000000L;
        change("Old", t -> { t.state = 2; t.startTime = now - days30 - 60000; });
        change("Young", t -> { t.state = 2; t.startTime = now - days30 + 60000; });
        change("Archived", t -> { t.state = 1; t.startTime = now - 2 * days30; });
        // With auto-delete off a new start keeps all three; with it on, only Old is removed.
        pref("prefTrashAutoDelete", false);
        main = AppDriver.start();
        assertEquals(3, db().getTimers().size());
        pref("prefTrashAutoDelete", true);
        main = AppDriver.start();
        assertNull(stored("Old"));
        assertNotNull(stored("Young"));
        assertNotNull(stored("Archived"));
    }

    void touch(int action, float x, float y) {
        // Down time and event time are both now; the event goes straight to the list.
        long t = SystemClock.uptimeMillis();
        main.recyclerView.dispatchTouchEvent(MotionEvent.obtain(t, t, action, x, y, 0));
        idle();
    }

    void drag(int from, int halfRows) {
        View row = row(from);
        // Starts at the row's centre; h is half a row height, the step of each move.
        float x = row.getWidth() / 2f, y = row.getTop() + row.getHeight() / 2f, h = row.getHeight() / 2f;
        touch(MotionEvent.ACTION_DOWN, x, y);
        row.performLongClick();
        for (int k = 1; k <= halfRows; k++) touch(MotionEvent.ACTION_MOVE, x, y + k * h);
        // The up is sent where the last move ended; drag(0, 5) ends two and a half rows below A's
        // centre, past B and C.
        touch(MotionEvent.ACTION_UP, x, y + halfRows * h);
    }

    @Test
    public void dragMovesARowAndTheOrderIsKept() throws Exception {
        start("A", "B", "C");
        // A runs: the service's next tick keeps the new order
        row(0).findViewById(R.id.ivStart).performClick();
        // serve after the start tap, then again after the drop, so the tick runs on the service
        // that has A.
        serve();
        drag(0, 5);
        assertEquals(asList("B", "C", "A"), titles());
        assertFalse(inMode());
        serve();
        tick();
        // A fresh start reads the order back from the database.
        main = AppDriver.start();
        assertEquals(asList("B", "C", "A"), titles());
    }

    @Test
    public void timerIdIntentOpensTheTimer() throws Exception {
        start("A");
        int id = stored("A").id;
        Intent intent = new Intent(main, MainActivity.class).putExtra("timer_id", id);
        // A timer_id extra opens TimerActivity both when main is already running, through
        // newIntent, and when main is created with it.
        AppDriver.main.newIntent(new Intent(intent));
        assertEquals(id, started(TimerActivity.class).getIntExtra("timer_id", -1));
        main = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        assertEquals(id, started(TimerActivity.class).getIntExtra("timer_id", -1));
    }

    @Test
    public void keepScreenOnWhileResumed() throws Exception {
        start();
        int flag = WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON;
        // The keep-screen-on flag is set on resume only while the setting is true, and cleared on
        // pause.
        assertEquals(0, main.getWindow().getAttributes().flags & flag);
        pref("prefKeepScreenON", true);
        resume();
        assertEquals(flag, main.getWindow().getAttributes().flags & flag);
        AppDriver.main.pause();
        assertEquals(0, main.getWindow().getAttributes().flags & flag);
    }

    // Rules: labelNames, start time, show-duration and show-labels settings
    @Test
    public void rowLabelsAndStartTimeFollowSettings() throws Exception {
        start("A", "B");
        int work = db().insertLabel(new LabelData(-1, "Work"));
        int gym = db().insertLabel(new LabelData(-1, "Gym"));
        long when = 1700000000000L;
        change("A", t -> { t.labelIds.add(work); t.labelIds.add(gym); });
        change("B", t -> { t.state = 1; t.startTime = when; t.labelIds.add(gym); });
        // Shown as Gym, Work although Work was linked first.
        assertEquals("Gym, Work", text(row(0), R.id.tvLabels));
        // Archive rows put the start time, as dd.MM.yyyy HH:mm:ss, two spaces before the labels.
        String date = new java.text.SimpleDateFormat("dd.MM.yyyy HH:mm:ss", java.util.Locale.US).format(new java.util.Date(when));
        nav("Archive");
        assertEquals(date + "  Gym", text(row(0), R.id.tvLabels));
        pref("prefShowLabels", false);
        pref("prefShowDuration", false);
        // With both settings off, a restart hides labels and duration on timer rows, while archive
        // rows still show the date alone.
        main = AppDriver.start();
        assertFalse(row(0).findViewById(R.id.tvLabels).isShown());
        assertFalse(row(0).findViewById(R.id.tvDuration).isShown());
        nav("Archive");
        assertEquals(date, text(row(0), R.id.tvLabels));
    }

    // Rules: updateEmptyState without the floating button and off the timers screen
    @Test
    public void emptyStateAndAddItemFollowScreenAndSetting() throws Exception {
        pref("prefShowFloatingButton", false);
        // Written before start, so main reads the setting from creation: neither add button shows,
        // the empty text stays hidden on the timers screen, and Add moves into the options menu.
        start();
        assertFalse(main.addButton.isShown() || main.extendedAddButton.isShown());
        assertFalse(shown(R.id.tvEmpty));
        assertTrue(main.optionsMenu.findItem(R.id.menu_add).isVisible());
        shadowOf(main).clickMenuItem(R.id.menu_add);
        EditActivity edit = open(main, EditActivity.class);
        assertEquals("Timer 1", edit.nameInput.getText().toString());
        ok(edit);
        assertEquals(asList("Timer 1"), titles());
        // One timer gives one list child: no spacer row without the floating button.
        assertEquals(1, main.recyclerView.getChildCount());
        nav("Archive");
        // In the archive the empty text shows and Add leaves the menu.
        assertTrue(shown(R.id.llEmpty) && shown(R.id.tvEmpty));
        assertFalse(main.optionsMenu.findItem(R.id.menu_add).isVisible());
    }

    // Rules: filterTimers joins label and search; adding clears the label; filtering off ignores it
    @Test
    public void labelAndSearchFiltersCombine() throws Exception {
        start("Alpha", "Beta");
        assertFalse(main.optionsMenu.findItem(R.id.menu_filter).isVisible());
        int work = db().insertLabel(new LabelData(-1, "Work"));
        change("Alpha", t -> t.labelIds.add(work));
        rows0(labelDialog().findViewById(R.id.recyclerView), 0).performClick();
        main.toolbar.getMenu().findItem(R.id.menu_search).expandActionView();
        // The Work filter plus the query b: Alpha has the label but no b, Beta has b but not the
        // label, so nothing shows.
        main.searchView.setQuery("b", false);
        assertTrue(titles().isEmpty());
        // After adding, all three show and the subtitle is empty: neither the label nor the query
        // filters any more.
        addTimer(main, "New", 60);
        resume();
        assertEquals(asList("Alpha", "Beta", "New"), titles());
        assertEquals("", main.toolbar.getSubtitle().toString());
        rows0(labelDialog().findViewById(R.id.recyclerView), 0).performClick();
        assertEquals(asList("Alpha"), titles());
        // Turning label filtering off and coming back from settings drops the active filter and
        // hides the filter item.
        pref("prefLabelsFilter", false);
        nav("Settings");
        returnResult(main, open(main, SettingsActivity.class));
        main = (MainActivity) AppDriver.main.get();
        assertEquals(asList("Alpha", "Beta", "New"), titles());
        assertEquals("", main.toolbar.getSubtitle().toString());
        assertFalse(main.optionsMenu.findItem(R.id.menu_filter).isVisible());
    }

    // Rules: in selection mode the row buttons toggle; a drop without a move keeps the selection
    @Test
    public void rowButtonsToggleWhileSelecting() throws Exception {
        start("A", "B");
        // drag(0, 0) is a press and long press with no move: A is selected and selection mode
        // stays after the drop.
        drag(0, 0);
        assertEquals("1", modeTitle());
        // In selection mode the start button selects B instead of starting it, and the more button
        // deselects it without a popup.
        row(1).findViewById(R.id.ivStart).performClick();
        assertEquals("2", modeTitle());
        assertFalse(stored("B").running);
        row(1).findViewById(R.id.ivMore).performClick();
        assertEquals("1", modeTitle());
        assertNull(ShadowPopupMenu.getLatestPopupMenu());
        // A long press on a selected row keeps it selected; the count stays 1.
        row(0).performLongClick();
        assertEquals("1", modeTitle());
        main.onBackPressed();
        // Child 2 is the spacer; a tap on it opens nothing.
        rows0(main.recyclerView, 2).performClick();
        assertNull(shadowOf(main).getNextStartedActivity());
    }

    // Rules: the bottom bar's buttons outside selection mode
    @Test
    public void barButtonsWithoutSelection() throws Exception {
        start("A", "B", "C");
        change("A", t -> t.running = true);
        change("B", t -> { t.running = true; t.elapsed = 10; });
        change("C", t -> { t.state = 1; t.running = true; t.elapsed = 5; });
        // With nothing selected, after pause and then play no stored timer runs, archived C
        // included.
        main.pauseButton.performClick();
        main.playButton.performClick();
        for (TimerData t : db().getTimers()) assertFalse(t.running);
        // Reset puts B back to 60 but leaves archived C at 5.
        main.resetButton.performClick();
        assertEquals(60, stored("B").elapsed);
        assertEquals(5, stored("C").elapsed);
    }

    // Rules: onItemMove leaves the spacer row where it is
    @Test
    public void dragOntoTheSpacerMovesNothing() throws Exception {
        start("A", "B");
        // Dragging B two half rows down lands on the spacer; the order stays A, B on screen and
        // after a restart, and the spacer stays last.
        drag(1, 2);
        assertEquals(asList("A", "B"), titles());
        assertTrue(rows0(main.recyclerView, 2).findViewById(R.id.viewSpace).isShown());
        main = AppDriver.start();
        assertEquals(asList("A", "B"), titles());
    }

    // Rules: back closes the drawer, then the search, then selection mode, then the screen
    @Test
    public void backClosesOneThingAtATime() throws Exception {
        start("A", "B");
        drawer();
        assertTrue(shown(R.id.nav_view));
        // Back closes the drawer; the next back after a search leaves every title showing, so the
        // search closed; then selection ends, and only the fourth back finishes main.
        main.onBackPressed();
        assertFalse(shown(R.id.nav_view));
        main.toolbar.getMenu().findItem(R.id.menu_search).expandActionView();
        main.searchView.setQuery("A", false);
        main.onBackPressed();
        assertEquals(asList("A", "B"), titles());
        row(0).performLongClick();
        main.onBackPressed();
        assertFalse(inMode());
        assertFalse(main.isFinishing());
        main.onBackPressed();
        assertTrue(main.isFinishing());
    }
}
