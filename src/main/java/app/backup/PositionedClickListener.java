package app.backup;

import android.view.MenuItem;

import b.b.i.p0;

import com.google.android.material.dialog.MaterialAlertDialogBuilder;

import m.green.multitimer.MainActivity;
import m.green.multitimer.MainActivityTimerCallback;
import m.green.multitimer.R;

/**
 * Carries the owner and a position fixed when the listener is built. TimerDeleteListener reads
 * both.
 */
public class PositionedClickListener implements p0.a_2 {
    public final MainActivityTimerCallback owner;
    public final int position;

    public PositionedClickListener(MainActivityTimerCallback owner, int position) {
        this.owner = owner;
        this.position = position;
    }

    /**
     * A popup item acts on the row's timer alone, the way the action mode acts on a selection. In
     * the trash, delete asks first.
     */
    @Override
    public boolean onMenuItemClick(MenuItem item) {
        MainActivity activity = owner.activity;
        if (item.getItemId() == R.id.menu_delete && activity.navId == 2) {
            MaterialAlertDialogBuilder builder = new MaterialAlertDialogBuilder(activity.context);
            builder.l(R.string.msg_timer_delete);
            builder.k(R.string.yes, new TimerDeleteListener(this));
            builder.j(R.string.no, new DeleteCancelListener(this));
            builder.a().show();
            return true;
        }
        for (TimerData timer : activity.adapter.timers) timer.selected = false;
        activity.adapter.timers.get(position).selected = true;
        activity.editorMode = true;
        return activity.actionModeCallback.b(activity.actionMode, item);
    }
}
