// Stand-in for MaterialAlertDialogBuilder (minified): the AlertDialog builder under its Material letters.
package c.b.b.b.n;

import android.content.Context;
import android.content.DialogInterface;

public class b_2 extends b.b.c.k.a_2 {

    public b_2(Context context) {
        super(context);
    }

    public void l(int titleId) {
        a.d = a.a.getText(titleId);
    }

    public void k(int textId, DialogInterface.OnClickListener listener) {
        f(textId, listener);
    }

    public void j(int textId, DialogInterface.OnClickListener listener) {
        d(textId, listener);
    }
}
