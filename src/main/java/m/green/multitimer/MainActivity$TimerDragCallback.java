package m.green.multitimer;

import android.view.View;

import app.backup.TimerAdapter;

/**
 * Long press callback of the main list. DragStartListener reaches the activity through this$0.
 */
public abstract class MainActivity$TimerDragCallback implements TimerAdapter.TimerLongClickCallback
{
    public final MainActivity this$0;

    public MainActivity$TimerDragCallback(MainActivity activity)
    {
        this.this$0 = activity;
    }

    public abstract void onLongClick(View view, int position);
}
