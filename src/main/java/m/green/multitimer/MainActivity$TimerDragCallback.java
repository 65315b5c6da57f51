package m.green.multitimer;

import android.view.View;

import app.backup.TimerAdapter;

/**
 * Long press callback of the main list. DragStartListener reaches the activity through activity.
 */
public abstract class MainActivity$TimerDragCallback implements TimerAdapter.TimerLongClickCallback
{
    public final MainActivity activity;

    public MainActivity$TimerDragCallback(MainActivity activity)
    {
        this.activity = activity;
    }

    public abstract void onLongClick(View view, int position);
}
