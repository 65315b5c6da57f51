/*
 * Robolectric tests that drive the timer editor the way a user does, from the main screen's add
 * button or a row's edit action, and the colour screen the editor opens. Static helpers wrap
 * single gestures: tapping a row, filling the duration dialog, answering the ringtone picker,
 * pressing OK or the toolbar's navigation button. Each helper ends with idle, so posted work has
 * run before the next assertion. Screens opened for a result are built from the intent their
 * caller started, and returnResult hands their result back to the caller before it resumes. The
 * helpers are static because LabelsTest imports them too.
 */
package m.green.multitimer;

import static m.green.multitimer.AppDriver.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.media.RingtoneManager;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.NumberPicker;
import android.widget.PopupMenu;
import android.widget.SeekBar;
import android.widget.TextView;

import app.backup.LabelData;
import app.backup.TimerDatabase;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.util.DataSource;

/** The edit screen and the colour screen it opens. */
@RunWith(RobolectricTestRunner.class)
public class EditScreensTest {

    /**
     * The tap starts EditActivity, and open builds the editor from the intent that tap started.
     */
    static EditActivity add(MainActivity main) {
        main.addButton.performClick();
        return open(main, EditActivity.class);
    }

    /**
     * idle runs what the click posted to the main looper, so the screen shows the click's effect
     * before the caller asserts.
     */
    static void click(Activity a, int id) {
        a.findViewById(id).performClick();
        idle();
    }

    static String text(Activity a, int id) {
        return AppDriver.text(a.getWindow().getDecorView(), id);
    }

    /**
     * The cast needs a ColorDrawable background; getColor returns ARGB, so #00FF00 reads back as
     * 0xFF00FF00.
     */
    static int swatch(Activity a, int id) {
        return ((ColorDrawable) a.findViewById(id).getBackground()).getColor();
    }

    /** The text of the last snackbar shown, or null. */
    static String snack(Activity a) {
        // Only the content frame's last child and its descendants are searched, where the newest
        // snackbar's text is expected; null when that subtree has no snackbar_text view.
        ViewGroup content = a.findViewById(android.R.id.content);
        TextView t = content.getChildAt(content.getChildCount() - 1).findViewById(R.id.snackbar_text);
        return t == null ? null : t.getText().toString();
    }

    /**
     * Opens the duration dialog by tapping its row, sets hours, minutes and seconds on its
     * pickers, then presses the given button (btOK or btCancel); either button must close the
     * dialog.
     */
    static void duration(EditActivity edit, int h, int m, int s, int button) {
        click(edit, R.id.trDuration);
        // The latest dialog is the one the row tap just showed, because click has already idled.
        Dialog d = ShadowDialog.getLatestDialog();
        ((NumberPicker) d.findViewById(R.id.npHours)).setValue(h);
        ((NumberPicker) d.findViewById(R.id.npMinutes)).setValue(m);
        ((NumberPicker) d.findViewById(R.id.npSeconds)).setValue(s);
        // The button is clicked only after all three pickers hold their values, so OK reads the
        // complete duration.
        d.findViewById(button).performClick();
        idle();
        assertFalse(d.isShowing());
    }

    /**
     * Plays the system picker's part: checks that the row tap started the ringtone picker action,
     * then delivers RESULT_OK with the chosen URI.
     */
    static void pickRingtone(EditActivity edit, Uri uri) {
        click(edit, R.id.trRingtone);
        Intent picker = shadowOf(edit).getNextStartedActivity();
        assertEquals(RingtoneManager.ACTION_RINGTONE_PICKER, picker.getAction());
        // Registers media info for the URI, so a MediaPlayer the editor points at it can load
        // under Robolectric.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(edit, uri), new ShadowMediaPlayer.MediaInfo());
        // The result is delivered against the picker's own started intent, so its request code
        // matches the one the editor used.
        shadowOf(edit).receiveResult(picker, Activity.RESULT_OK, new Intent().putExtra(RingtoneManager.EXTRA_RINGTONE_PICKED_URI, uri));
        idle();
    }

    /**
     * Taps the colour row and builds ColorActivity from the intent that tap started.
     */
    static ColorActivity color(EditActivity edit) {
        click(edit, R.id.trColor);
        return open(edit, ColorActivity.class);
    }

    /** The toolbar's navigation button (close, or the drawer). */
    static void navigationButton(Activity a) {
        // Only direct children of the toolbar are looked at, so buttons inside its menu view are
        // not clicked.
        ViewGroup toolbar = a.findViewById(R.id.toolbar);
        for (int i = 0; i < toolbar.getChildCount(); i++) {
            if (toolbar.getChildAt(i) instanceof android.widget.ImageButton) toolbar.getChildAt(i).performClick();
        }
        idle();
    }

    static void ok(Activity a) {
        // clickMenuItem runs the activity's options-menu handling for menu_ok without a visible
        // menu.
        shadowOf(a).clickMenuItem(R.id.menu_ok);
        idle();
    }

    @Test
    public void addScreenRowsReturnEveryValue() throws Exception {
        // The label is stored before start, so it is the first row on the labels screen opened
        // later.
        int work = new TimerDatabase(RuntimeEnvironment.getApplication()).insertLabel(new LabelData(0, "Work"));
        MainActivity main = start();
        EditActivity edit = add(main);
        assertEquals("Add timer", edit.getTitle().toString());
        edit.nameInput.setText("Tea");
        // 1 h 2 min 5 s shows as 1:02:05 and comes back as 3725 seconds in the result below.
        duration(edit, 1, 2, 5, R.id.btOK);
        assertEquals("1:02:05", text(edit, R.id.tvDuration));
        // Cancel leaves the earlier value: 0:09:00 never replaces 1:02:05.
        duration(edit, 0, 9, 0, R.id.btCancel);
        assertEquals("1:02:05", text(edit, R.id.tvDuration));

        Uri chime = Uri.parse("file:///sounds/Chime.ogg");
        pickRingtone(edit, chime);
        // The row shows the file name of the picked URI, Chime.ogg, not the whole URI.
        assertEquals("Chime.ogg", text(edit, R.id.tvRingtone));
        // Clearing empties the text and hides the clear icon; a second pick brings the icon back.
        click(edit, R.id.ivClearRingtone);
        assertEquals("", text(edit, R.id.tvRingtone));
        assertEquals(View.GONE, edit.findViewById(R.id.ivClearRingtone).getVisibility());
        pickRingtone(edit, chime);
        assertEquals(View.VISIBLE, edit.findViewById(R.id.ivClearRingtone).getVisibility());

        // A tap anywhere on the vibration row leaves its checkbox checked.
        click(edit, R.id.trVibration);
        assertTrue(((CheckBox) edit.findViewById(R.id.chVibration)).isChecked());

        ColorActivity col = color(edit);
        // The colour screen takes the hex with a leading #; the editor shows it back as #00FF00
        // and the swatch as opaque ARGB 0xFF00FF00.
        col.hexInput.setText("#00FF00");
        ok(col);
        returnResult(edit, col);
        assertEquals("#00FF00", text(edit, R.id.tvColor));
        assertEquals(0xFF00FF00, swatch(edit, R.id.viewColor));

        click(edit, R.id.trLabel);
        LabelsActivity labels = open(edit, LabelsActivity.class);
        // Opened from the editor, the labels screen gets check_mode true; a tap on the first row
        // checks Work.
        assertTrue(labels.getIntent().getBooleanExtra("check_mode", false));
        labels.recyclerView.getChildAt(0).performClick();
        ok(labels);
        returnResult(edit, labels);
        assertEquals("Work", text(edit, R.id.tvLabel));

        // OK finishes the editor with every field in the result: 3725 = 1 × 3600 + 2 × 60 + 5.
        ok(edit);
        assertTrue(edit.isFinishing());
        Intent result = shadowOf(edit).getResultIntent();
        assertEquals("Tea", result.getStringExtra("name"));
        assertEquals(3725, result.getIntExtra("duration", 0));
        assertEquals(chime.toString(), result.getStringExtra("ringtone"));
        assertTrue(result.getBooleanExtra("vibration", false));
        assertEquals(0xFF00FF00, result.getIntExtra("color", 0));
        // labels holds the id that insertLabel returned for Work.
        assertEquals(Arrays.asList(work), result.getIntegerArrayListExtra("labels"));
    }

    @Test
    public void editActionTitlesEditAndCloseReturnsNothing() throws Exception {
        MainActivity main = start();
        // 90000 seconds is 25 hours.
        addTimer(main, "Day", 90000);
        AppDriver.main.pause().resume(); // back from the editor, as Android resumes the list
        rows(main.recyclerView).get(0).findViewById(R.id.ivMore).performClick();
        PopupMenu popup = ShadowPopupMenu.getLatestPopupMenu();
        // The popup's item listener is called directly with the Edit item, as a tap on that item
        // would.
        shadowOf(popup).getOnMenuItemClickListener().onMenuItemClick(popup.getMenu().findItem(R.id.menu_edit));
        EditActivity edit = open(main, EditActivity.class);
        assertEquals("Edit timer", edit.getTitle().toString());
        assertEquals("Day", edit.nameInput.getText().toString());
        // hours wrap at 24: 25 h show as 1:00:00
        assertEquals("1:00:00", text(edit, R.id.tvDuration));
        duration(edit, 0, 1, 5, R.id.btOK);
        // Below one hour the hours field is dropped: 0 h 1 min 5 s shows as 01:05.
        assertEquals("01:05", text(edit, R.id.tvDuration));
        // Closing with the navigation button finishes with RESULT_CANCELED and no intent, so the
        // main screen gets nothing to save.
        navigationButton(edit);
        assertTrue(edit.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(edit).getResultCode());
        assertNull(shadowOf(edit).getResultIntent());
    }

    @Test
    public void okNamesTheMissingFieldsAndSeveralTimersNeedNoName() throws Exception {
        MainActivity main = start();
        EditActivity edit = add(main);
        // An empty name and a zero duration are named together in one snackbar; each later OK
        // names only what is still missing.
        edit.nameInput.setText("");
        duration(edit, 0, 0, 0, R.id.btOK);
        ok(edit);
        assertEquals("Required: Name, Duration", snack(edit));
        edit.nameInput.setText("A");
        ok(edit);
        assertEquals("Required: Duration", snack(edit));
        edit.nameInput.setText("");
        duration(edit, 0, 0, 1, R.id.btOK);
        ok(edit);
        assertEquals("Required: Name", snack(edit));
        // Failed OKs keep the editor open and set no result.
        assertFalse(edit.isFinishing());
        assertNull(shadowOf(edit).getResultIntent());

        // Several timers at once: MainActivity sends -1000 when not exactly one is selected (no
        // menu offers edit then, so the intent is built here).
        Intent many = new Intent(main, EditActivity.class).putExtra("timer_id", -1000).putExtra("duration", 60);
        // setup takes the editor through create, start and resume with the hand-built intent.
        edit = Robolectric.buildActivity(EditActivity.class, many).setup().get();
        assertEquals("Edit timer", edit.getTitle().toString());
        // With id -1000 the name field shows Multiple timers and is disabled, yet OK passes
        // without a name and returns an empty name rather than that text.
        assertEquals("Multiple timers", edit.nameInput.getText().toString());
        assertFalse(edit.nameInput.isEnabled());
        ok(edit);
        assertEquals("", shadowOf(edit).getResultIntent().getStringExtra("name"));
    }

    @Test
    public void defaultColourFollowsTheTimerCount() throws Exception {
        MainActivity main = start();
        // Rows go straight into the timers table, so only the timer count changes between checks.
        android.database.sqlite.SQLiteDatabase db = new TimerDatabase(main).getWritableDatabase();
        for (int n = 1; n <= 100; n++) {
            ContentValues row = new ContentValues();
            row.put("name", "T" + n);
            row.put("duration", 60);
            db.insert("timers", null, row);
            // Checks after 1, 10 and 100 timers; pause and resume make the main screen reload
            // before the editor is opened.
            if (n == 1 || n == 10 || n == 100) {
                AppDriver.main.pause().resume();
                // one timer: the next hue (36°); ten timers: hue 0 again, one step darker; a
                // hundred: past the palette's ten rows, back to the first
                assertEquals(n == 1 ? "#FF9900" : n == 10 ? "#E60000" : "#FF0000", defaultColour(main));
            }
        }
        db.close();
    }

    private static String defaultColour(MainActivity main) {
        // The editor is opened only to read its colour row, then finished without a result.
        EditActivity edit = add(main);
        edit.finish();
        return text(edit, R.id.tvColor);
    }

    @Test
    public void colourScreenShowsAndReturnsTheColour() throws Exception {
        MainActivity main = start();
        EditActivity edit = add(main);
        ColorActivity col = color(edit);
        // The colour screen shows the editor's colour FF0000 without the #, and its preview time
        // reads 01:00.
        assertEquals("FF0000", col.hexInput.getText().toString());
        assertEquals("01:00", text(col, R.id.tvTime1));
        assertEquals(0xFFFF0000, swatch(col, R.id.flColor));

        ((SeekBar) col.findViewById(R.id.sbBlue)).setProgress(0x66);
        // Blue at 0x66 changes only the last hex pair, FF0000 to FF0066, and the swatch and
        // progress bar take the same colour.
        assertEquals("FF0066", col.hexInput.getText().toString());
        assertEquals(0xFFFF0066, swatch(col, R.id.flColor));
        assertEquals(0xFFFF0066, col.progressBar.getColorPrimary());

        ViewGroup palette = col.findViewById(R.id.llColors);
        // The palette has 10 rows; its last row has 11 swatches.
        assertEquals(10, palette.getChildCount());
        assertEquals(11, ((ViewGroup) palette.getChildAt(9)).getChildCount());
        ((ViewGroup) palette.getChildAt(0)).getChildAt(2).performClick();
        // Swatch 2 of row 0 is CCFF00; a palette tap updates hex, swatch and progress bar as the
        // seek bar does.
        assertEquals("CCFF00", col.hexInput.getText().toString());
        assertEquals(0xFFCCFF00, swatch(col, R.id.flColor));
        assertEquals(0xFFCCFF00, col.progressBar.getColorPrimary());

        ok(col);
        // The result carries the colour as opaque ARGB; the editor shows it back as #CCFF00.
        assertEquals(0xFFCCFF00, shadowOf(col).getResultIntent().getIntExtra("color", 0));
        returnResult(edit, col);
        assertEquals("#CCFF00", text(edit, R.id.tvColor));
    }

    @Test
    public void colourOkRejectsEmptyAndInvalidHex() throws Exception {
        MainActivity main = start();
        ColorActivity col = color(add(main));
        // An empty field and an unreadable four-digit hex give different snackbars; neither
        // finishes the screen or sets a result, while the navigation button still closes it.
        col.hexInput.setText("");
        ok(col);
        assertEquals("Required: Color", snack(col));
        col.hexInput.setText("1234");
        ok(col);
        assertEquals("Unknown color", snack(col));
        assertFalse(col.isFinishing());
        assertNull(shadowOf(col).getResultIntent());
        navigationButton(col);
        assertTrue(col.isFinishing());
    }
}
