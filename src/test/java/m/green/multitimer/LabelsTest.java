/*
 * Robolectric tests of the labels list in its two modes. In check mode, opened from the editor's
 * label row, rows carry checkboxes and OK returns the checked ids; in management mode, opened from
 * the drawer, rows rename and delete in place and a long press starts a multi-select delete.
 * Helpers read the rows on screen and the names stored through TimerDatabase, so each test
 * compares screen and database. A last test opens the main screen's label filter dialog, whose
 * rows show radio buttons.
 */
package m.green.multitimer;

import static m.green.multitimer.AppDriver.*;
import static m.green.multitimer.EditScreensTest.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import app.backup.LabelData;
import app.backup.TimerData;
import app.backup.TimerDatabase;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

/** The labels screen: check mode from the editor, management from the drawer. */
@RunWith(RobolectricTestRunner.class)
public class LabelsTest {

    /**
     * Each call makes a new TimerDatabase on the application context, so labels can be stored
     * before any activity starts.
     */
    static TimerDatabase db() {
        return new TimerDatabase(RuntimeEnvironment.getApplication());
    }

    /**
     * Returns insertLabel's result, which tests compare with the ids in the labels extra.
     */
    static int label(String name) {
        return db().insertLabel(new LabelData(0, name));
    }

    static List<String> stored() {
        List<String> names = new ArrayList<>();
        for (LabelData l : db().getLabels()) names.add(l.name);
        return names;
    }

    /**
     * idle first, so rows rebound by the last action are laid out; index i is the i-th attached
     * child, which matches the list position while no row has scrolled off.
     */
    static View row(LabelsActivity a, int i) {
        idle();
        return a.recyclerView.getChildAt(i);
    }

    static List<String> shown(LabelsActivity a) {
        List<String> names = new ArrayList<>();
        // Empty when the list view itself is hidden, as it is when nothing matches.
        for (int i = 0; a.recyclerView.isShown() && i < a.recyclerView.getChildCount(); i++) names.add(text(row(a, i), R.id.tvTitle));
        return names;
    }

    static boolean checked(LabelsActivity a, int i) {
        return ((CheckBox) row(a, i).findViewById(R.id.checkBox)).isChecked();
    }

    static int shows(View row, int id) {
        return row.findViewById(id).getVisibility();
    }

    static LabelsActivity checkMode(EditActivity edit) {
        click(edit, R.id.trLabel);
        return open(edit, LabelsActivity.class);
    }

    /** The drawer's "Labels" item. */
    static LabelsActivity manage(MainActivity main) {
        // The navigation button opens the drawer, and the item is found by its shown text Labels.
        navigationButton(main);
        find(main.getWindow().getDecorView(), "Labels").performClick();
        return open(main, LabelsActivity.class);
    }

    /**
     * Depth-first search for the first shown TextView whose text equals the string; contentEquals
     * compares the CharSequence directly. Returns null when none matches.
     */
    static View find(View v, String text) {
        if (v instanceof TextView && v.isShown() && text.contentEquals(((TextView) v).getText())) return v;
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            View found = find(((ViewGroup) v).getChildAt(i), text);
            if (found != null) return found;
        }
        return null;
    }

    static void yes() {
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        // Checks that the latest alert is the delete confirmation before pressing its positive
        // button.
        assertNotNull(find(d.getWindow().getDecorView(), "Delete the label(s)?"));
        d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }

    /**
     * Opens the header editor, types, confirms; the editor must hide after OK, and an empty name
     * is allowed to add nothing.
     */
    static void addInHeader(LabelsActivity a, String name) {
        click(a, R.id.llAdd);
        assertEquals(View.VISIBLE, a.titleEdit.getVisibility());
        a.titleEdit.setText(name);
        click(a, R.id.ivOK);
        assertEquals(View.GONE, a.titleEdit.getVisibility());
        assertTrue(name.isEmpty() || shown(a).contains(name));
    }

    @Test
    public void checkModeShowsPassedLabelsTogglesAddsAndReturnsChecked() throws Exception {
        // Work is stored first and Home second, and the rows follow that order.
        label("Work");
        int home = label("Home");
        MainActivity main = start();
        EditActivity edit = add(main);
        LabelsActivity lab = checkMode(edit);
        // First visit: check Work and return it, so the second visit starts with Work already
        // checked.
        row(lab, 0).performClick();
        ok(lab);
        returnResult(edit, lab);

        lab = checkMode(edit);
        // In check mode rows show a checkbox, not the edit icon.
        assertEquals(View.VISIBLE, shows(row(lab, 0), R.id.checkBox));
        assertEquals(View.GONE, shows(row(lab, 0), R.id.ivEdit));
        assertTrue(checked(lab, 0));
        assertFalse(checked(lab, 1));
        // Taps toggle: Work unchecks and Home checks.
        row(lab, 0).performClick();
        row(lab, 1).performClick();
        assertFalse(checked(lab, 0));
        assertTrue(checked(lab, 1));

        addInHeader(lab, "Gym");
        // The empty name adds nothing, so screen and database both hold just the three names.
        addInHeader(lab, "");
        assertEquals(Arrays.asList("Work", "Home", "Gym"), shown(lab));
        assertEquals(Arrays.asList("Work", "Home", "Gym"), stored());
        // Adding Gym in the header keeps Home's check.
        assertTrue(checked(lab, 1));
        // Twelve more unchecked labels; the result must still hold only Home's id.
        for (int i = 1; i <= 12; i++) addInHeader(lab, "Label " + i);

        ok(lab);
        assertEquals(Arrays.asList(home), shadowOf(lab).getResultIntent().getIntegerArrayListExtra("labels"));
        returnResult(edit, lab);
        assertEquals("Home", EditScreensTest.text(edit, R.id.tvLabel));
    }

    @Test
    public void searchFiltersByCaseInsensitiveSubstringAndKeepsTheChecks() throws Exception {
        int work = label("Work");
        label("Gym");
        int homework = label("Homework");
        LabelsActivity lab = checkMode(add(start()));
        // Checks Work (row 0) and Homework (row 2).
        row(lab, 0).performClick();
        row(lab, 2).performClick();
        lab.menu.findItem(R.id.menu_search).expandActionView();
        lab.searchView.setQuery("WO", false);
        // WO matches Work and Homework but not Gym: case is ignored and the text may sit anywhere
        // in the name.
        assertEquals(Arrays.asList("Work", "Homework"), shown(lab));
        // The checks survive the filter.
        assertTrue(checked(lab, 0) && checked(lab, 1));
        lab.searchView.setQuery("xyz", false);
        // A query with no match shows the empty view.
        assertEquals(View.VISIBLE, lab.emptyView.getVisibility());
        lab.searchView.setQuery("", false);
        assertEquals(Arrays.asList("Work", "Gym", "Homework"), shown(lab));
        ok(lab);
        // The result lists the checked ids in list order.
        assertEquals(Arrays.asList(work, homework), shadowOf(lab).getResultIntent().getIntegerArrayListExtra("labels"));
    }

    @Test
    public void manageRenamesDeletesAndSelects() throws Exception {
        int work = label("Work");
        label("Home");
        label("Gym");
        MainActivity main = start();
        addTimer(main, "Tea", 60);
        // Links Tea to Work in the database, so the delete below can be checked against it.
        TimerData tea = db().getTimers().get(0);
        tea.labelIds.add(work);
        db().saveTimer(tea);

        LabelsActivity lab = manage(main);
        assertEquals(View.VISIBLE, shows(row(lab, 0), R.id.ivEdit));
        assertEquals(View.GONE, shows(row(lab, 0), R.id.checkBox));
        // A tap in management mode opens the row's inline editor; its OK stores the new name at
        // once and closes the editor.
        row(lab, 0).performClick();
        assertEquals(View.VISIBLE, shows(row(lab, 0), R.id.edTitle));
        ((EditText) row(lab, 0).findViewById(R.id.edTitle)).setText("Job");
        row(lab, 0).findViewById(R.id.ivOK).performClick();
        assertEquals(Arrays.asList("Job", "Home", "Gym"), stored());
        assertEquals(View.GONE, shows(row(lab, 0), R.id.edTitle));
        assertEquals("Job", text(row(lab, 0), R.id.tvTitle));

        row(lab, 0).performClick();
        ((EditText) row(lab, 0).findViewById(R.id.edTitle)).setText("");
        // An empty name is not stored, so Job stays.
        row(lab, 0).findViewById(R.id.ivOK).performClick();
        assertEquals(Arrays.asList("Job", "Home", "Gym"), stored());

        row(lab, 0).performClick();
        row(lab, 0).findViewById(R.id.ivDelete).performClick();
        // Deleting a label also unlinks it from the timer that had it.
        yes();
        assertEquals(Arrays.asList("Home", "Gym"), stored());
        assertEquals(Arrays.asList("Home", "Gym"), shown(lab));
        assertTrue(db().getTimers().get(0).labelIds.isEmpty());

        // A long press selects Home and shows the count 1; taps on Gym add and remove it, 2 then
        // 1. Delete then removes only Home and ends the action mode.
        row(lab, 0).performLongClick();
        View decor = lab.getWindow().getDecorView();
        assertNotNull(find(decor, "1"));
        row(lab, 1).performClick();
        assertNotNull(find(decor, "2"));
        row(lab, 1).performClick();
        assertNotNull(find(decor, "1"));
        find(decor, "Delete").performClick();
        yes();
        assertEquals(Arrays.asList("Gym"), stored());
        assertNull(lab.actionMode);
        row(lab, 0).performClick();
        row(lab, 0).findViewById(R.id.ivDelete).performClick();
        yes();
        // Deleting the last label shows the empty view with its No labels text.
        assertEquals(Arrays.asList(), stored());
        assertEquals(View.VISIBLE, lab.emptyView.getVisibility());
        assertNotNull(find(decor, "No labels"));
    }

    @Test
    public void backClosesEditorThenSearchThenSelection() throws Exception {
        label("Work");
        label("Home");
        LabelsActivity lab = manage(start());
        // Each back closes one thing, innermost first: the header editor, the row editor, the
        // search, the selection; only the navigation button then finishes the screen.
        click(lab, R.id.llAdd);
        lab.onBackPressed();
        assertEquals(View.GONE, lab.titleEdit.getVisibility());
        lab.menu.findItem(R.id.menu_search).expandActionView();
        lab.searchView.setQuery("o", false);
        row(lab, 0).performClick();
        lab.onBackPressed();
        assertEquals(View.GONE, shows(row(lab, 0), R.id.edTitle));
        // The row editor has closed, but the search stays open until the next back.
        assertFalse(lab.searchView.isIconified());
        lab.onBackPressed();
        assertTrue(lab.searchView.isIconified());
        row(lab, 0).performLongClick();
        assertNotNull(lab.actionMode);
        lab.onBackPressed();
        assertNull(lab.actionMode);
        assertEquals(View.GONE, shows(row(lab, 0), R.id.checkBox));
        assertFalse(lab.isFinishing());
        navigationButton(lab);
        assertTrue(lab.isFinishing());
    }

    @Test
    public void rowEditorClosesUnsavedWhenAnotherRowTakesFocus() throws Exception {
        label("Work");
        label("Home");
        LabelsActivity lab = manage(start());
        row(lab, 0).performClick();
        ((EditText) row(lab, 0).findViewById(R.id.edTitle)).setText("Job");
        // A tap on another row closes the first editor without saving Job and opens the second
        // row's editor.
        row(lab, 1).performClick();
        assertEquals(View.GONE, shows(row(lab, 0), R.id.edTitle));
        assertEquals(View.VISIBLE, shows(row(lab, 0), R.id.ivEdit));
        assertEquals(View.VISIBLE, shows(row(lab, 1), R.id.edTitle));
        assertEquals(Arrays.asList("Work", "Home"), stored());
    }

    @Test
    public void labelFilterDialogShowsRadioButtons() throws Exception {
        int work = label("Work");
        MainActivity main = start();
        // The filter dialog's rows show only radio buttons; a long press there leaves labelId at
        // -1, and a tap sets it to the label's id.
        shadowOf(main).clickMenuItem(R.id.menu_filter);
        idle();
        View row = ((ViewGroup) ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.recyclerView)).getChildAt(0);
        assertEquals(View.VISIBLE, shows(row, R.id.radioButton));
        assertEquals(View.GONE, shows(row, R.id.checkBox));
        assertEquals(View.GONE, shows(row, R.id.ivEdit));
        row.performLongClick();
        assertEquals(-1, main.labelId);
        row.performClick();
        idle();
        assertEquals(work, main.labelId);
    }
}
