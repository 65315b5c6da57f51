// Stand-in for androidx.appcompat.app.AppCompatDelegate (minified): holds the default night mode and starts action modes.
package b.b.c;

import android.app.Activity;

import b.b.h.a_2;

public class n {

    // The default night mode: 1 = no, 2 = yes, -1 = follow the system. Not final: read at class init.
    public static int b_4 = -1;

    protected final Activity activity;

    public n(Activity activity) {
        this.activity = activity;
    }

    // setDefaultNightMode: activities created afterwards use this mode.
    public static void z(int mode) {
        b_4 = mode;
    }

    // startSupportActionMode
    public a_2 D(a_2.a_3 callback) {
        a_2 mode = new a_2(callback);
        mode.start(activity);
        return mode;
    }
}
