// Stand-in for androidx.preference.PreferenceManager: the default shared preferences file and the screen on show.
package androidx.preference;

import android.content.Context;
import android.content.SharedPreferences;

public class PreferenceManager {
    // Collects the writes made while mNoCommit is set
    public SharedPreferences.Editor mEditor;
    // While set, writes wait in mEditor for the caller to apply them
    public boolean mNoCommit;
    // The screen the fragment shows
    public PreferenceScreen mPreferenceScreen;

    private final Context context;
    // The fragment showing this manager's screen
    PreferenceFragmentCompat fragment;

    public PreferenceManager(Context context) {
        this.context = context;
    }

    // The file PreferenceManager.getDefaultSharedPreferences would use.
    public SharedPreferences getSharedPreferences() {
        return context.getSharedPreferences(context.getPackageName() + "_preferences", Context.MODE_PRIVATE);
    }

    SharedPreferences.Editor editor() {
        if (!mNoCommit) {
            return getSharedPreferences().edit();
        }
        if (mEditor == null) {
            mEditor = getSharedPreferences().edit();
        }
        return mEditor;
    }

    // Applies a write at once unless writes are being collected.
    void done(SharedPreferences.Editor editor) {
        if (!mNoCommit) {
            editor.apply();
        }
    }

    // A preference's title, summary, value or visibility changed.
    void changed() {
        fragment.refresh();
    }
}
