// Stand-in for androidx.preference.PreferenceManager: the default shared preferences file and the screen on show.
package b.r;

import android.content.Context;
import android.content.SharedPreferences;

import androidx.preference.PreferenceScreen;

public class j {
    // mEditor: collects the writes made while e is set
    public SharedPreferences.Editor d;
    // mNoCommit: while set, writes wait in d for the caller to apply them
    public boolean e;
    // mPreferenceScreen: the screen the fragment shows
    public PreferenceScreen g;

    private final Context context;
    // The fragment showing this manager's screen
    f fragment;

    public j(Context context) {
        this.context = context;
    }

    // getSharedPreferences: the file PreferenceManager.getDefaultSharedPreferences would use.
    public SharedPreferences b() {
        return context.getSharedPreferences(context.getPackageName() + "_preferences", Context.MODE_PRIVATE);
    }

    public SharedPreferences.Editor editor() {
        if (!e) {
            return b().edit();
        }
        if (d == null) {
            d = b().edit();
        }
        return d;
    }

    // Applies a write at once unless writes are being collected.
    public void done(SharedPreferences.Editor editor) {
        if (!e) {
            editor.apply();
        }
    }

    // A preference's title, summary, value or visibility changed.
    public void changed() {
        fragment.refresh();
    }
}
