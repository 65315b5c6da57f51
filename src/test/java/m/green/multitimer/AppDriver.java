package m.green.multitimer;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.Parcel;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * What the tests share: the app's start and the user's hands (taps, screens opened for a result,
 * what shows).
 */
final class AppDriver {

    /** The launcher activity's controller since the last start. */
    static ActivityController<? extends Activity> main;
    private static final Map<Activity, ActivityController<? extends Activity>> screens = new HashMap<>();

    private AppDriver() { }

    static MainActivity start() throws Exception {
        main = StartApp.launch();
        screens.clear();
        screens.put(main.get(), main);
        return (MainActivity) main.get();
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Opens the screen the caller started last, as Android would: with a copy of the intent. */
    static <T extends Activity> T open(Activity caller, Class<T> type) {
        Intent intent = shadowOf(caller).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        Parcel parcel = Parcel.obtain();
        intent.writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        ActivityController<T> screen = Robolectric.buildActivity(type, Intent.CREATOR.createFromParcel(parcel)).setup();
        parcel.recycle();
        screens.put(screen.get(), screen);
        idle();
        return screen.get();
    }

    /** The opened screen has finished: its result reaches the caller before the caller resumes. */
    static void returnResult(Activity caller, Activity opened) {
        ActivityController<? extends Activity> below = screens.get(caller);
        if (below != null) below.pause();
        shadowOf(caller).receiveResult(opened.getIntent(), shadowOf(opened).getResultCode(), shadowOf(opened).getResultIntent());
        if (below != null) below.resume();
        idle();
    }

    /** Adds a timer the way the user does: the add button, the editor's fields, its OK. */
    static void addTimer(MainActivity main, String name, int seconds) {
        (main.addButton.isShown() ? main.addButton : main.extendedAddButton).performClick();
        EditActivity edit = open(main, EditActivity.class);
        edit.nameInput.setText(name);
        edit.durationSeconds = seconds;
        shadowOf(edit).clickMenuItem(R.id.menu_ok);
        returnResult(main, edit);
    }

    /** The list rows on screen, in order, without the trailing spacer. */
    static List<View> rows(RecyclerView list) {
        idle();
        List<View> rows = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            if (row.findViewById(R.id.viewBack).getVisibility() == View.VISIBLE) rows.add(row);
        }
        return rows;
    }

    /** Every text that shows under the view, in layout order. */
    static List<String> texts(View view) {
        List<String> out = new ArrayList<>();
        collect(view, out);
        return out;
    }

    private static void collect(View view, List<String> out) {
        if (!view.isShown()) return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) collect(((ViewGroup) view).getChildAt(i), out);
        }
    }

    static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }
}
