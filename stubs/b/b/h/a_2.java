// Stand-in for androidx.appcompat.view.ActionMode (minified): wraps the framework action mode started on the activity.
package b.b.h;

import android.app.Activity;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;

public class a_2 {

    // ActionMode.Callback (minified): create, prepare, item clicked, destroy.
    public interface a_3 {
        boolean c(a_2 mode, Menu menu);

        boolean a(a_2 mode, Menu menu);

        boolean b(a_2 mode, MenuItem item);

        void d(a_2 mode);
    }

    private final a_3 callback;
    private android.view.ActionMode frameworkMode;

    public a_2(a_3 callback) {
        this.callback = callback;
    }

    // Starts the framework action mode, whose callback forwards to ours with this wrapper.
    public void start(Activity activity) {
        activity.startActionMode(new android.view.ActionMode.Callback() {
            @Override
            public boolean onCreateActionMode(android.view.ActionMode mode, Menu menu) {
                frameworkMode = mode;
                return callback.c(a_2.this, menu);
            }

            @Override
            public boolean onPrepareActionMode(android.view.ActionMode mode, Menu menu) {
                return callback.a(a_2.this, menu);
            }

            @Override
            public boolean onActionItemClicked(android.view.ActionMode mode, MenuItem item) {
                return callback.b(a_2.this, item);
            }

            @Override
            public void onDestroyActionMode(android.view.ActionMode mode) {
                callback.d(a_2.this);
            }
        });
    }

    public MenuInflater f() {
        return frameworkMode.getMenuInflater();
    }

    public void o(CharSequence title) {
        frameworkMode.setTitle(title);
    }

    public void i() {
        frameworkMode.invalidate();
    }

    public void c() {
        frameworkMode.finish();
    }
}
