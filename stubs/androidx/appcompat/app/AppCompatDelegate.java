// Stand-in for androidx.appcompat.app.AppCompatDelegate: the real-name face of b.b.c.n (night mode, action modes).
package androidx.appcompat.app;

import android.app.Activity;

import androidx.appcompat.view.ActionMode;

public class AppCompatDelegate extends b.b.c.n {

    public static final int MODE_NIGHT_FOLLOW_SYSTEM = -1;
    public static final int MODE_NIGHT_NO = 1;
    public static final int MODE_NIGHT_YES = 2;

    public AppCompatDelegate(Activity activity) {
        super(activity);
    }

    public static void setDefaultNightMode(int mode) {
        z(mode);
    }

    public ActionMode startSupportActionMode(ActionMode.Callback callback) {
        ActionMode mode = new ActionMode(callback);
        mode.start(activity);
        return mode;
    }
}
