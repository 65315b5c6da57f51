package m.green.multitimer;

import android.view.View;

import app.backup.TimerAdapter;

/**
 * Row tap callback of the main list. TimerClickListener reaches the activity through this$0.
 */
public abstract class MainActivity$TimerClickCallback implements TimerAdapter.TimerClickCallback
{
    public final MainActivity this$0;

    public MainActivity$TimerClickCallback(MainActivity activity)
    {
        this.this$0 = activity;
    }

    public abstract void onClick(View view, int position);
}
