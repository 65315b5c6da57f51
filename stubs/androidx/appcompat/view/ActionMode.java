// Stand-in for androidx.appcompat.view.ActionMode: wraps the framework action mode started on the activity.
package androidx.appcompat.view;

import android.app.Activity;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;

/**
 * This class can be constructed and is started with start(activity). In the library, ActionMode is
 * abstract and the activity's delegate starts it.
 */
public class ActionMode {

    public interface Callback {
        boolean onCreateActionMode(ActionMode mode, Menu menu);

        boolean onPrepareActionMode(ActionMode mode, Menu menu);

        boolean onActionItemClicked(ActionMode mode, MenuItem item);

        void onDestroyActionMode(ActionMode mode);
    }

    private final Callback callback;
    private android.view.ActionMode frameworkMode;

    public ActionMode(Callback callback) {
        this.callback = callback;
    }

    // Starts the framework action mode, whose callback forwards to ours with this wrapper.
    public void start(Activity activity) {
        activity.startActionMode(new android.view.ActionMode.Callback() {
            @Override
            public boolean onCreateActionMode(android.view.ActionMode mode, Menu menu) {
                frameworkMode = mode;
                return callback.onCreateActionMode(ActionMode.this, menu);
            }

            @Override
            public boolean onPrepareActionMode(android.view.ActionMode mode, Menu menu) {
                return callback.onPrepareActionMode(ActionMode.this, menu);
            }

            @Override
            public boolean onActionItemClicked(android.view.ActionMode mode, MenuItem item) {
                return callback.onActionItemClicked(ActionMode.this, item);
            }

            @Override
            public void onDestroyActionMode(android.view.ActionMode mode) {
                callback.onDestroyActionMode(ActionMode.this);
            }
        });
    }

    public MenuInflater getMenuInflater() {
        return frameworkMode.getMenuInflater();
    }

    public void setTitle(CharSequence title) {
        frameworkMode.setTitle(title);
    }

    public void invalidate() {
        frameworkMode.invalidate();
    }

    public void finish() {
        frameworkMode.finish();
    }
}
