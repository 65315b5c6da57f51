package app.backup;

import b.b.i.p0;

import m.green.multitimer.MainActivity;

/**
 * Carries the owner and a position fixed when the listener is built. TimerDeleteListener reads
 * both.
 */
public class PositionedClickListener implements p0.a_2 {
    public final MainActivity.MainActivityTimerCallback owner;
    public final int position;

    public PositionedClickListener(MainActivity.MainActivityTimerCallback owner, int position) {
        this.owner = owner;
        this.position = position;
    }
}
