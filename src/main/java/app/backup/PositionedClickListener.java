/*
 * Handles the popup menu of a single timer row, identified by its list position in the main
 * activity's adapter. When navId is 2, a delete item opens a yes/no dialog whose listeners carry
 * this object, so the confirmed delete knows the position. Every other item goes to the action
 * mode callback after the selection has been narrowed to this timer.
 */
package app.backup;

import android.view.MenuItem;

import androidx.appcompat.widget.PopupMenu;

import com.google.android.material.dialog.MaterialAlertDialogBuilder;

import m.green.multitimer.MainActivity;
import m.green.multitimer.MainActivityTimerCallback;
import m.green.multitimer.R;

public class PositionedClickListener implements PopupMenu.OnMenuItemClickListener {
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
            builder.setTitle(R.string.msg_timer_delete);
            builder.setPositiveButton(R.string.yes, new TimerDeleteListener(this));
            builder.setNegativeButton(R.string.no, new DeleteCancelListener(this));
            builder.create().show();
            return true;
        }
        // Clearing every flag before setting this one means the action mode handler sees exactly
        // one selected timer; position must be a valid index, or get throws.
        for (TimerData timer : activity.adapter.timers) timer.selected = false;
        activity.adapter.timers.get(position).selected = true;
        activity.editorMode = true;
        return activity.actionModeCallback.onActionItemClicked(activity.actionMode, item);
    }
}
