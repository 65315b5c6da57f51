package m.green.multitimer;

import android.view.View;

import app.backup.TimerAdapter;

/**
 * Start button callback of the main list. TimerToggleListener reaches the activity through activity.
 */
public abstract class MainActivityTimerToggleCallback implements TimerAdapter.TimerMenuCallback
{
    public final MainActivity activity;

    public MainActivityTimerToggleCallback(MainActivity activity)
    {
        this.activity = activity;
    }

    public abstract void onClick(View view, int position);
}
