// Stand-in for androidx.appcompat.app.AppCompatDelegate: holds the default night mode and starts action modes.
package androidx.appcompat.app;

import android.app.Activity;

import androidx.appcompat.view.ActionMode;

public class AppCompatDelegate {

    public static final int MODE_NIGHT_FOLLOW_SYSTEM = -1;
    public static final int MODE_NIGHT_NO = 1;
    public static final int MODE_NIGHT_YES = 2;

    private static int sDefaultNightMode = MODE_NIGHT_FOLLOW_SYSTEM;

    private final Activity activity;

    public AppCompatDelegate(Activity activity) {
        this.activity = activity;
    }

    // Activities created afterwards use this mode.
    public static void setDefaultNightMode(int mode) {
        sDefaultNightMode = mode;
    }

    public static int getDefaultNightMode() {
        return sDefaultNightMode;
    }

    // The framework loads vector drawables itself.
    public static void setCompatVectorFromResourcesEnabled(boolean enabled) {
    }

    public ActionMode startSupportActionMode(ActionMode.Callback callback) {
        ActionMode mode = new ActionMode(callback);
        mode.start(activity);
        return mode;
    }
}
