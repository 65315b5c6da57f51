package m.green.multitimer;

import android.view.View;

import app.backup.TimerAdapter;

/**
 * Long press callback of the main list. DragStartListener reaches the activity through activity.
 */
public abstract class MainActivityTimerDragCallback implements TimerAdapter.TimerLongClickCallback
{
    public final MainActivity activity;

    public MainActivityTimerDragCallback(MainActivity activity)
    {
        this.activity = activity;
    }

    public abstract void onLongClick(View view, int position);
}
