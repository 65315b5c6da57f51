// Stand-in for androidx.preference.SwitchPreferenceCompat: a boolean setting whose row shows a switch; a click toggles and stores it.
package androidx.preference;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.TypedArray;
import android.util.AttributeSet;

public class SwitchPreferenceCompat extends Preference {
    private boolean checked;

    public SwitchPreferenceCompat(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    Object readDefault(TypedArray a, int index) {
        return a.getBoolean(index, false);
    }

    @Override
    void store(SharedPreferences.Editor editor, Object value) {
        editor.putBoolean(getKey(), (Boolean) value);
    }

    @Override
    void load(SharedPreferences prefs, Object fallback) {
        checked = prefs.getBoolean(getKey(), (Boolean) fallback);
    }

    public boolean isChecked() {
        return checked;
    }

    @Override
    void onClick() {
        // Toggles and stores without consulting a change listener, whereas the library stores only
        // when callChangeListener agrees.
        checked = !checked;
        SharedPreferences.Editor editor = manager.editor();
        store(editor, checked);
        manager.done(editor);
        changed();
    }
}
