/*
 * Deletes the timer at the holder's list position from the database once the delete dialog is
 * confirmed, then reloads the timer list and updates the action mode.
 */
package app.backup;

import android.content.DialogInterface;

public class TimerDeleteListener implements DialogInterface.OnClickListener {

    public final PositionedClickListener holder;

    public TimerDeleteListener(PositionedClickListener holder) { this.holder = holder; }

    @Override
    public void onClick(DialogInterface dialog, int id) {
        // A position past the end of the list skips the delete, but the list and action mode are
        // still refreshed.
        if (holder.position < holder.owner.activity.adapter.timers.size()) {
            TimerData timer = holder.owner.activity.adapter.timers.get(holder.position);
            holder.owner.activity.dbHelper.deleteTimer(timer.id);
        }
        holder.owner.activity.refreshTimers();
        holder.owner.activity.updateActionMode();
    }
}
