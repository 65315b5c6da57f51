package m.green.multitimer;

import app.backup.TimerAdapter;

/**
 * "More" button callback of the main list. TimerMenuListener and the popup's item listener reach
 * the activity through it.
 */
public abstract class MainActivityTimerCallback implements TimerAdapter.TimerActivityCallback
{
    public final MainActivity activity;

    public MainActivityTimerCallback(MainActivity activity)
    {
        this.activity = activity;
    }

    public abstract void startTimer(int taskId);

    public abstract void stopTimer(int taskId);

    public abstract void resetTimer(int taskId);
}
