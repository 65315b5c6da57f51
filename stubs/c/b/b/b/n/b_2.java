// Stand-in for MaterialAlertDialogBuilder (minified): the AlertDialog builder under its Material letters.
package c.b.b.b.n;

import android.content.Context;
import android.content.DialogInterface;

public class b_2 extends b.b.c.k.a_2 {

    public b_2(Context context) {
        super(context);
    }

    public b_2 l(int titleId) {
        a.d = a.a.getText(titleId);
        return this;
    }

    public b_2 k(int textId, DialogInterface.OnClickListener listener) {
        f(textId, listener);
        return this;
    }

    public b_2 j(int textId, DialogInterface.OnClickListener listener) {
        d(textId, listener);
        return this;
    }
}
