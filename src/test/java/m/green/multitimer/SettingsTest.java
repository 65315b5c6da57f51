/*
 * Robolectric tests that open the settings screen from the main screen and check its switches,
 * theme, backup, restore and link rows. Each test drives the app only through views found by their
 * exact text: tap() clicks the nearest clickable ancestor of that text and then idles the main
 * looper. The tests then check the stored SharedPreferences, dialogs, snackbars, started intents
 * and the backup file. back() presses the up button and then takes the main activity from
 * AppDriver.main, so later checks see how the main screen reacts. The static flags on MainActivity
 * and TimerService outlive each test in the JVM, so reset() restores them after every test.
 */
package m.green.multitimer;

import static m.green.multitimer.AppDriver.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.database.Cursor;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.provider.Settings;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatDelegate;

import app.backup.LabelData;
import app.backup.TimerData;
import mediastore.DownloadsProvider;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

/**
 * The 2000dp-tall screen leaves room for the whole preference list, which the full text lists
 * below expect, down to the last row.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h2000dp")
public class SettingsTest {

    /**
     * Keys of the eight switch preferences; stored() gives every one the same value and then
     * overrides prefKeepScreenON.
     */
    private static final String[] SWITCHES = {"prefShowSearch", "prefShowDuration", "prefShowLabels", "prefLabelsFilter",
            "prefShowFloatingButton", "prefWakeupScreen", "prefTrashAutoDelete", "prefKeepScreenON"};

    @After
    public void reset() {
        // -1 is AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM; the theme test leaves the process-wide
        // mode at dark, so it must be reset here.
        AppCompatDelegate.setDefaultNightMode(-1);
        MainActivity.theme = "1";
        MainActivity.keepScreenOn = MainActivity.trashAutoDelete = false;
        MainActivity.wakeupScreen = MainActivity.showSearch = MainActivity.showDuration = MainActivity.showLabels = true;
        MainActivity.labelsFilter = MainActivity.showFloatingButton = TimerService.wakeupScreen = true;
    }

    /**
     * Before the taps the main row shows title, duration and label texts, each more than once.
     * After all eight switches flip, the label texts are gone and the menu, button and screen
     * flags invert.
     */
    @Test
    public void screenShowsEveryPreferenceAndMainFollowsTheSwitches() throws Exception {
        MainActivity main = start();
        // The returned id is attached to the timer so that the row has a label to show or hide.
        int label = main.dbHelper.insertLabel(new LabelData(0, "Work"));
        addTimer(main, "Tea", 90);
        TimerData tea = main.dbHelper.getTimers().get(0);
        tea.labelIds.add(label);
        main.dbHelper.saveTimer(tea);
        // The main controller goes through pause and resume so the row reflects the label saved
        // after it was drawn.
        AppDriver.main.pause().resume();
        // Fields are search item, toolbar add item, filter item, floating button, keep-screen-on,
        // then the first row's texts.
        assertEquals("true false true true false [Tea, Tea, 01:30, 01:30, 01:30, 01:30, Work, Work]", state(main));
        SettingsActivity s = settings(main);
        // Categories, titles and summaries appear in screen order; Theme's summary "System" is the
        // current choice.
        assertEquals(Arrays.asList("Settings", "Appearance", "Theme", "System", "Show search", "Search button in the toolbar",
                "Show duration", "Show the full duration of each timer", "Show labels", "Show the labels of each timer in the list",
                "Filter by label", "Offer a label filter in the toolbar", "Floating add button",
                "Add timers with a floating button instead of a toolbar button", "Timers", "Keep the screen on",
                "While the app is open", "Wake up the screen", "When a timer finishes", "Empty the trash automatically",
                "Delete timers that have been in the trash for 30 days", "Backup", "Back up",
                "Save timers and labels to the Download folder", "Restore", "Load timers and labels from the backup",
                "Notifications", "Running timers", "Notification while timers run", "Finished timers",
                "Notification when a timer finishes", "About", "Send feedback", "More apps"), texts(root(s)));
        // The defaults stored on first show are those MainActivity reads.
        assertEquals(stored(true, false), prefs(s).getAll());
        // Each title is tapped once, so every switch flips exactly once and stored(false, true) is
        // the expected result.
        for (String title : new String[]{"Show search", "Show duration", "Show labels", "Filter by label", "Floating add button",
                "Wake up the screen", "Empty the trash automatically", "Keep the screen on"}) {
            tap(root(s), title);
        }
        assertEquals(stored(false, true), prefs(s).getAll());
        main = back(main, s);
        // The search item, filter item and floating button are hidden, the toolbar add item is
        // shown and the screen is kept on. The row now shows two titles and two durations but no
        // label.
        assertEquals("false true false false true [Tea, Tea, 01:30, 01:30]", state(main));
    }

    @Test
    public void themeIsStoredShownAndAppliedAndMainIsRecreatedInIt() throws Exception {
        MainActivity main = start();
        SettingsActivity s = settings(main);
        // The night mode expected for each dialog item: 0 (Light) gives 1, 1 (Dark) gives 2, 2
        // (System) gives -1.
        int[] modes = {1, 2, -1};
        // The order 0, 2, 1 ends on Dark, so the main screen checked after the loop must be in
        // night mode.
        for (int item : new int[]{0, 2, 1}) {
            tap(root(s), "Theme");
            AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
            assertArrayEquals(new CharSequence[]{"Light", "Dark", "System"}, shadowOf(dialog).getItems());
            shadowOf(dialog).clickOnItem(item);
            idle();
            assertEquals("" + item, prefs(s).getString("prefTheme", null));
            // The Theme summary must read the label of the item just chosen.
            assertEquals(shadowOf(dialog).getItems()[item], next(s, "Theme"));
            assertEquals(modes[item], AppCompatDelegate.getDefaultNightMode());
        }
        main = back(main, s);
        assertEquals(Configuration.UI_MODE_NIGHT_YES, main.getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK);
    }

    @Test
    public void backupAsksThenCopiesTheDatabaseAndShowsItsDateAndFolder() throws Exception {
        MainActivity main = start();
        addTimer(main, "Tea", 90);
        SettingsActivity s = settings(main);
        tap(root(s), "Back up");
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Backup", shadowOf(dialog).getTitle().toString());
        // Cancelling must close the dialog without writing anything.
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle();
        assertFalse(dialog.isShowing());
        assertFalse(backup().exists());
        backUp(s);
        assertEquals("Backup completed", snack(s));
        // The backup is a byte-for-byte copy of the timers_db database file.
        assertArrayEquals(Files.readAllBytes(s.getDatabasePath("timers_db").toPath()), Files.readAllBytes(backup().toPath()));
        assertFalse(texts(root(s)).contains("Last backup"));
        // The Last backup row is absent right after the snackbar and only shows once the main
        // looper has run 3 seconds further.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3000));
        assertTrue(next(s, "Last backup").matches("\\d\\d\\.\\d\\d\\.\\d{4} \\d\\d:\\d\\d:\\d\\d"));
        assertEquals(backup().getParent(), next(s, "Backup folder"));
    }

    @Test
    public void restoreBringsBackTheBackupsTimersAndWithoutOneSaysNotFound() throws Exception {
        MainActivity main = start();
        addTimer(main, "Tea", 90);
        SettingsActivity s = settings(main);
        tap(root(s), "Restore");
        // Without a backup no dialog opens; the snackbar says so at once.
        assertEquals("No backup found", snack(s));
        backUp(s);
        main = back(main, s);
        addTimer(main, "Coffee", 60);
        s = settings(main);
        tap(root(s), "Restore");
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Restore", shadowOf(dialog).getTitle().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals("Restore completed", snack(s));
        main = back(main, s);
        // Coffee was added after the backup, so a single Tea row proves the restore replaced the
        // data rather than merged it.
        assertEquals(1, rows(main.recyclerView).size());
        assertEquals("Tea", texts(rows(main.recyclerView).get(0)).get(0));
    }

    @Test
    public void linksOpenChannelSettingsMailAndStore() throws Exception {
        SettingsActivity s = settings(start());
        String[] channels = {"multitimer_channel_01", "multitimer_channel_02"};
        String[] titles = {"Running timers", "Finished timers"};
        for (int i = 0; i < 2; i++) {
            tap(root(s), titles[i]);
            Intent intent = shadowOf(s).getNextStartedActivity();
            assertEquals(Settings.ACTION_CHANNEL_NOTIFICATION_SETTINGS, intent.getAction());
            assertEquals(s.getPackageName(), intent.getStringExtra(Settings.EXTRA_APP_PACKAGE));
            assertEquals(channels[i], intent.getStringExtra(Settings.EXTRA_CHANNEL_ID));
        }
        tap(root(s), "Send feedback");
        Intent chooser = shadowOf(s).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals("Send e-mail", chooser.getStringExtra(Intent.EXTRA_TITLE));
        Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT, Intent.class);
        assertEquals(Intent.ACTION_SEND, mail.getAction());
        assertEquals("text/plain", mail.getType());
        assertArrayEquals(new String[]{"feedback@app.example"}, mail.getStringArrayExtra(Intent.EXTRA_EMAIL));
        assertEquals("Multi Timer", mail.getStringExtra(Intent.EXTRA_SUBJECT));
        tap(root(s), "More apps");
        Intent store = shadowOf(s).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertTrue(store.hasCategory(Intent.CATEGORY_BROWSABLE));
        assertEquals("https://play.google.com/store/apps/dev?id=DEVELOPER_ID", store.getDataString());
    }

    @Test
    public void aSecondBackupOverwritesTheFirstInPlace() throws Exception {
        MainActivity main = start();
        // A 20000-character name inflates the database, so the first backup is larger than the
        // database after the timer is deleted.
        addTimer(main, new String(new char[20000]).replace('\0', 'x'), 60);
        SettingsActivity s = settings(main);
        backUp(s);
        long first = backup().length();
        main.dbHelper.deleteTimer(main.dbHelper.getTimers().get(0).id);
        backUp(s);
        byte[] db = Files.readAllBytes(s.getDatabasePath("timers_db").toPath());
        // The second backup equals the smaller database, so the old, longer content was not left
        // in the file's tail.
        assertTrue(db.length < first);
        assertArrayEquals(db, Files.readAllBytes(backup().toPath()));
        try (Cursor rows = s.getContentResolver().query(MediaStore.Downloads.EXTERNAL_CONTENT_URI, null, null, null, null)) {
            // One Downloads row means the second backup reused the first entry instead of adding
            // another.
            assertEquals(1, rows.getCount());
        }
    }

    @Test
    public void restoreOfAListedBackupWhoseFileIsGoneSaysFailedAndKeepsTheTimers() throws Exception {
        MainActivity main = start();
        addTimer(main, "Tea", 90);
        SettingsActivity s = settings(main);
        backUp(s);
        // The Downloads entry stays while its file is gone.
        assertTrue(backup().delete());
        tap(root(s), "Restore");
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals("Restore failed", snack(s));
        // The backup leaves the listing while the dialog is open.
        tap(root(s), "Restore");
        // A new DownloadsProvider is registered for the media authority after the dialog opened
        // and before it is confirmed.
        Robolectric.buildContentProvider(DownloadsProvider.class).create("media");
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals("Restore failed", snack(s));
        main = back(main, s);
        // Both failed restores left the existing timers in place.
        assertEquals("Tea", texts(rows(main.recyclerView).get(0)).get(0));
    }

    /** Search item, toolbar add item, filter item, add button, keep-screen-on, first row's texts. */
    private static String state(MainActivity main) {
        Menu menu = main.toolbar.getMenu();
        // Keep-screen-on is read from the window's flags, not from the stored preference.
        boolean keepOn = (main.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0;
        // Either add button being shown counts as the floating button being on.
        return menu.findItem(R.id.menu_search).isVisible() + " " + menu.findItem(R.id.menu_add).isVisible() + " "
                + menu.findItem(R.id.menu_filter).isVisible() + " " + (main.addButton.isShown() || main.extendedAddButton.isShown())
                + " " + keepOn + " " + texts(rows(main.recyclerView).get(0));
    }

    /**
     * For example, stored(true, false) maps seven switches to true, prefKeepScreenON to false and
     * prefTheme to "2".
     */
    private static Map<String, Object> stored(boolean on, boolean keepOn) {
        Map<String, Object> map = new HashMap<>();
        for (String key : SWITCHES) map.put(key, on);
        map.put("prefKeepScreenON", keepOn);
        map.put("prefTheme", "2");
        return map;
    }

    private static SharedPreferences prefs(SettingsActivity s) {
        // This is the default preferences file name; mode 0 is MODE_PRIVATE.
        return s.getSharedPreferences(s.getPackageName() + "_preferences", 0);
    }

    private static File backup() {
        // The file a backup writes and a restore reads, under the external Download folder.
        return new File(Environment.getExternalStorageDirectory(), "Download/m.green/multitimer/multitimer.db");
    }

    private static SettingsActivity settings(MainActivity main) {
        tap(root(main), "Settings");
        // The settings row on the main screen starts SettingsActivity; open() hands back that
        // started activity.
        return open(main, SettingsActivity.class);
    }

    private static MainActivity back(MainActivity main, SettingsActivity s) {
        // The toolbar's up button must finish the settings screen before its result goes back to
        // main.
        EditScreensTest.navigationButton(s);
        assertTrue(s.isFinishing());
        returnResult(main, s);
        // The main activity is taken from AppDriver.main rather than the argument, because it can
        // differ after the return.
        return (MainActivity) AppDriver.main.get();
    }

    private static void backUp(SettingsActivity s) {
        tap(root(s), "Back up");
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }

    private static String snack(android.app.Activity a) {
        ViewGroup content = a.findViewById(android.R.id.content);
        // The snackbar is taken to be the last child added to the content view.
        return text(content.getChildAt(content.getChildCount() - 1), R.id.snackbar_text);
    }

    /** The text shown after the given one: a preference's summary. */
    private static String next(android.app.Activity a, String title) {
        java.util.List<String> shown = texts(root(a));
        // If the title is missing, indexOf gives -1 and this returns the first text on screen
        // ("Settings") instead of failing.
        return shown.get(shown.indexOf(title) + 1);
    }

    private static View root(android.app.Activity a) {
        return a.getWindow().getDecorView();
    }

    private static void tap(View root, String text) {
        View v = find(root, text);
        // The message names the text that was not found.
        assertNotNull(text, v);
        while (!v.isClickable()) v = (View) v.getParent();
        v.performClick();
        // Idling runs the work the click posted, such as dialogs, snackbars and preference writes,
        // before the caller checks.
        idle();
    }

    private static View find(View v, String text) {
        // Depth-first and in order, the first TextView whose whole text equals the string wins;
        // null if none matches.
        if (v instanceof TextView && text.contentEquals(((TextView) v).getText())) return v;
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            View found = find(((ViewGroup) v).getChildAt(i), text);
            if (found != null) return found;
        }
        return null;
    }
}
