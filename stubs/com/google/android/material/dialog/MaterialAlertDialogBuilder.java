// Stand-in for com.google.android.material.dialog.MaterialAlertDialogBuilder: the dialog builder with a custom view.
package com.google.android.material.dialog;

import android.content.Context;
import android.view.View;
import androidx.appcompat.app.AlertDialog;

public class MaterialAlertDialogBuilder extends c.b.b.b.n.b_2 {

    public MaterialAlertDialogBuilder(Context context) {
        super(context);
    }

    public void m(View dialogView) {
        view = dialogView;
    }

    @Override
    public AlertDialog a() {
        return (AlertDialog) super.a();
    }
}
