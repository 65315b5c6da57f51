/*
 * Handles the more icon on a timer row. In the main activity's editor mode, the tap toggles that
 * timer's selection and refreshes the row, empty state and action mode. Otherwise a themed popup
 * menu is anchored on the icon, and each item is shown or hidden by the activity's navId and the
 * timer's values. Item clicks then go to PositionedClickListener along with the row position.
 */
package app.backup;

import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;

import androidx.appcompat.view.ContextThemeWrapper;
import androidx.appcompat.widget.PopupMenu;

import m.green.multitimer.MainActivity;
import m.green.multitimer.MainActivityTimerCallback;
import m.green.multitimer.R;

public class TimerMenuListener implements View.OnClickListener
{
    public final TimerAdapter.TimerViewHolder holder;
    public final TimerAdapter timerAdapter;

    public TimerMenuListener(TimerAdapter timerAdapter, TimerAdapter.TimerViewHolder holder) {
        this.timerAdapter = timerAdapter;
        this.holder = holder;
    }

    @Override
    public void onClick(View v) {
        ImageView ivMore = holder.moreButton;
        // The position is read at click time, so it reflects any moves since the row was bound.
        int position = holder.getLayoutPosition();
        // activityCallback must be a MainActivityTimerCallback here or the cast throws.
        MainActivityTimerCallback callback = (MainActivityTimerCallback) timerAdapter.activityCallback;
        MainActivity activity = callback.activity;
        if (activity.editorMode)
        {
            // in select mode a tap toggles the selection of the timer
            activity.adapter.timers.get(position).selected ^= true;
            // The flag above is flipped by XOR with true; only this one row is then rebound, and
            // the null payload makes it a full rebind.
            callback.activity.adapter.notifyItemRangeChanged(position, 1, null);
            callback.activity.updateEmptyState();
            callback.activity.updateActionMode();
        }
        else
        {
            // The wrapper applies the PopupOverlay style to the popup menu.
            ContextThemeWrapper themedContext = new ContextThemeWrapper(callback.activity.context, R.style.PopupOverlay);
            PopupMenu popup = new PopupMenu(themedContext, ivMore);
            popup.getMenuInflater().inflate(R.menu.menu_main_popup, popup.getMenu());
            Menu menu = popup.getMenu();
            MenuItem itemReset = menu.findItem(R.id.menu_reset);
            MenuItem itemEdit = menu.findItem(R.id.menu_edit);
            MenuItem itemCopy = menu.findItem(R.id.menu_copy);
            MenuItem itemRestore = menu.findItem(R.id.menu_restore);
            MenuItem itemArchive = menu.findItem(R.id.menu_archive);
            MenuItem itemDelete = menu.findItem(R.id.menu_delete);
            // The timer comes from the activity's adapter list at the position read above.
            TimerData timer = callback.activity.adapter.timers.get(position);
            // Reset is offered only on the timers screen (navId 0), and only while elapsed differs
            // from duration.
            itemReset.setVisible(callback.activity.navId == 0 && timer.elapsed != timer.duration);
            itemEdit.setVisible(callback.activity.navId == 0);
            itemCopy.setVisible(callback.activity.navId == 0);
            // Restore is the only item limited to the archive and trash (navId 1 and 2). Delete is
            // shown on every screen.
            itemRestore.setVisible(callback.activity.navId != 0);
            itemArchive.setVisible(callback.activity.navId == 0);
            itemDelete.setVisible(true);
            // The click listener receives the callback and the position as they were at this tap.
            popup.setOnMenuItemClickListener(new PositionedClickListener(callback, position));
            // show the popup; it cannot be shown without an anchor view
            if (!popup.mPopup.tryShow())
            {
                throw new IllegalStateException("MenuPopupHelper cannot be used without an anchor");
            }
        }
    }
}
