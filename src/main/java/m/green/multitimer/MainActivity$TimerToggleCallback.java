package m.green.multitimer;

import android.view.View;

import app.backup.TimerAdapter;

/**
 * Start button callback of the main list. TimerToggleListener reaches the activity through this$0.
 */
public abstract class MainActivity$TimerToggleCallback implements TimerAdapter.TimerMenuCallback
{
    public final MainActivity this$0;

    public MainActivity$TimerToggleCallback(MainActivity activity)
    {
        this.this$0 = activity;
    }

    public abstract void onClick(View view, int position);
}
