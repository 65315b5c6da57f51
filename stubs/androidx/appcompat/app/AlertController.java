// Stand-in for androidx.appcompat.app.AlertController: only holds the dialog parameters class b_2.
package androidx.appcompat.app;

import android.content.Context;

public class AlertController {

    // Stand-in for AlertController.AlertParams: what a builder has collected so far.
    public static class b_2 {
        public final Context a;
        public CharSequence d;
        public CharSequence f;

        public b_2(Context context) {
            a = context;
        }
    }
}
