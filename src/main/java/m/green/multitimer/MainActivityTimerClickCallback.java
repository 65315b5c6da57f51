package m.green.multitimer;

import android.view.View;

import app.backup.TimerAdapter;

/**
 * Row tap callback of the main list. TimerClickListener reaches the activity through activity.
 */
public abstract class MainActivityTimerClickCallback implements TimerAdapter.TimerClickCallback
{
    public final MainActivity activity;

    public MainActivityTimerClickCallback(MainActivity activity)
    {
        this.activity = activity;
    }

    public abstract void onClick(View view, int position);
}
