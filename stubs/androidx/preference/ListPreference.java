// Stand-in for androidx.preference.ListPreference: a string setting picked from a single-choice dialog.
package androidx.preference;

import android.app.AlertDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.TypedArray;
import android.util.AttributeSet;

public class ListPreference extends Preference {
    // The current value, the same as the stored one.
    private String mValue;

    // Set while the constructor reads the attributes, so they have no initializers.
    private CharSequence[] entries;
    private CharSequence[] entryValues;

    public ListPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    void readAttributes(TypedArray a) {
        entries = a.getTextArray(index(android.R.attr.entries));
        entryValues = a.getTextArray(index(android.R.attr.entryValues));
    }

    @Override
    Object readDefault(TypedArray a, int index) {
        return a.getString(index);
    }

    @Override
    void store(SharedPreferences.Editor editor, Object value) {
        editor.putString(getKey(), (String) value);
    }

    @Override
    void load(SharedPreferences prefs, Object fallback) {
        mValue = prefs.getString(getKey(), (String) fallback);
    }

    private int valueIndex() {
        for (int n = 0; n < entryValues.length; n++) {
            if (entryValues[n].toString().equals(mValue)) {
                return n;
            }
        }
        return -1;
    }

    public String getValue() {
        return mValue;
    }

    // The label of the current value
    public CharSequence getEntry() {
        int n = valueIndex();
        return n >= 0 ? entries[n] : null;
    }

    @Override
    void onClick() {
        new AlertDialog.Builder(context)
                .setTitle(getTitle())
                .setSingleChoiceItems(entries, valueIndex(), (dialog, which) -> {
                    dialog.dismiss();
                    choose(entryValues[which].toString());
                })
                .setNegativeButton(android.R.string.cancel, null)
                .show();
    }

    // setValue: the field first, so change listeners of the shared preferences read the new value.
    private void choose(String value) {
        mValue = value;
        SharedPreferences.Editor editor = manager.editor();
        store(editor, value);
        manager.done(editor);
        changed();
    }
}
