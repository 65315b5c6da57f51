// Stand-in for androidx.appcompat.view.ActionMode: the real-name face of b.b.h.a_2, with its own Callback.
package androidx.appcompat.view;

import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;

public class ActionMode extends b.b.h.a_2 {

    public interface Callback {
        boolean c(ActionMode mode, Menu menu);

        boolean a(ActionMode mode, Menu menu);

        boolean b(ActionMode mode, MenuItem item);

        void d(ActionMode mode);
    }

    public ActionMode(final Callback callback) {
        super(new a_3() {
            @Override
            public boolean c(b.b.h.a_2 mode, Menu menu) {
                return callback.c((ActionMode) mode, menu);
            }

            @Override
            public boolean a(b.b.h.a_2 mode, Menu menu) {
                return callback.a((ActionMode) mode, menu);
            }

            @Override
            public boolean b(b.b.h.a_2 mode, MenuItem item) {
                return callback.b((ActionMode) mode, item);
            }

            @Override
            public void d(b.b.h.a_2 mode) {
                callback.d((ActionMode) mode);
            }
        });
    }

    public MenuInflater getMenuInflater() {
        return f();
    }
}
