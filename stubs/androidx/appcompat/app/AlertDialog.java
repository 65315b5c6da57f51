// Stand-in for androidx.appcompat.app.AlertDialog: the framework AlertDialog the builders create.
package androidx.appcompat.app;

import android.content.Context;

public class AlertDialog extends b.b.c.k {

    public AlertDialog(Context context) {
        super(context);
    }
}
