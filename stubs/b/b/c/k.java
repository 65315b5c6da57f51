// Stand-in for androidx.appcompat.app.AlertDialog (minified) and its Builder a_2: a framework AlertDialog.
package b.b.c;

import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import androidx.appcompat.app.AlertController;
import androidx.appcompat.app.AlertDialog;

public class k extends android.app.AlertDialog {

    protected k(Context context) {
        super(context);
    }

    // Builder: collects title, message, view and buttons; a() creates the dialog.
    public static class a_2 {
        public final AlertController.b_2 a;
        protected View view;
        private CharSequence positiveText;
        private DialogInterface.OnClickListener positiveListener;
        private CharSequence negativeText;
        private DialogInterface.OnClickListener negativeListener;

        public a_2(Context context) {
            a = new AlertController.b_2(context);
        }

        public void f(int textId, DialogInterface.OnClickListener listener) {
            positiveText = a.a.getText(textId);
            positiveListener = listener;
        }

        public void d(int textId, DialogInterface.OnClickListener listener) {
            negativeText = a.a.getText(textId);
            negativeListener = listener;
        }

        public k a() {
            AlertDialog dialog = new AlertDialog(a.a);
            if (a.d != null) dialog.setTitle(a.d);
            if (a.f != null) dialog.setMessage(a.f);
            if (view != null) dialog.setView(view);
            if (positiveText != null) dialog.setButton(DialogInterface.BUTTON_POSITIVE, positiveText, positiveListener);
            if (negativeText != null) dialog.setButton(DialogInterface.BUTTON_NEGATIVE, negativeText, negativeListener);
            return dialog;
        }
    }
}
