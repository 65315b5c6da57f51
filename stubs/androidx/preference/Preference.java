// Stand-in for androidx.preference.Preference: one settings row (key, title, summary, visibility, click listener).
package androidx.preference;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import java.util.Arrays;

public class Preference {

    public interface OnPreferenceClickListener {
        boolean onPreferenceClick(Preference preference);
    }

    // The framework attributes read from the preference XML, sorted as obtainStyledAttributes wants them.
    private static final int[] ATTRS = {
            android.R.attr.key, android.R.attr.title, android.R.attr.summary,
            android.R.attr.defaultValue, android.R.attr.entries, android.R.attr.entryValues};
    static {
        Arrays.sort(ATTRS);
    }

    static int index(int attr) {
        return Arrays.binarySearch(ATTRS, attr);
    }

    private OnPreferenceClickListener mOnClickListener;
    private String mKey;

    final Context context;
    PreferenceManager manager;
    private CharSequence title;
    private CharSequence summary;
    private boolean visible = true;
    private Object defaultValue;

    public Preference(Context context, AttributeSet attrs) {
        this.context = context;
        TypedArray a = context.obtainStyledAttributes(attrs, ATTRS);
        mKey = a.getString(index(android.R.attr.key));
        title = a.getText(index(android.R.attr.title));
        summary = a.getText(index(android.R.attr.summary));
        if (a.hasValue(index(android.R.attr.defaultValue))) {
            defaultValue = readDefault(a, index(android.R.attr.defaultValue));
        }
        readAttributes(a);
        a.recycle();
    }

    // The type of android:defaultValue this kind of preference stores; a plain row stores nothing.
    Object readDefault(TypedArray a, int index) {
        return null;
    }

    void readAttributes(TypedArray a) {
    }

    // Takes the stored value, or stores the default when there is none yet.
    public void onAttachedToHierarchy(PreferenceManager preferenceManager) {
        manager = preferenceManager;
        if (mKey != null) {
            SharedPreferences prefs = manager.getSharedPreferences();
            if (defaultValue != null && !prefs.contains(mKey)) {
                SharedPreferences.Editor editor = manager.editor();
                store(editor, defaultValue);
                manager.done(editor);
            }
            load(prefs, defaultValue);
        }
    }

    // Writes a value of this preference's type.
    void store(SharedPreferences.Editor editor, Object value) {
    }

    // Reads the stored value, falling back to the default.
    void load(SharedPreferences prefs, Object fallback) {
    }

    public void onDetached() {
        manager = null;
    }

    public String getKey() {
        return mKey;
    }

    public void setOnPreferenceClickListener(OnPreferenceClickListener listener) {
        mOnClickListener = listener;
    }

    public CharSequence getTitle() {
        return title;
    }

    public CharSequence getSummary() {
        return summary;
    }

    public void setSummary(CharSequence text) {
        summary = text;
        changed();
    }

    public boolean isVisible() {
        return visible;
    }

    // A hidden preference (and a hidden group's children) leaves the list.
    public void setVisible(boolean show) {
        visible = show;
        changed();
    }

    // Tells the list showing this preference to refresh.
    void changed() {
        manager.changed();
    }

    // A click on the row: the listener first; unless it handles the click, the preference's own action.
    public void performClick() {
        if (mOnClickListener != null && mOnClickListener.onPreferenceClick(this)) {
            return;
        }
        onClick();
    }

    void onClick() {
    }
}
