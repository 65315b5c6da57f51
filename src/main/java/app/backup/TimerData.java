/*
 * Serializable record of one timer as TimerAdapter shows and saves it: timing values, display
 * settings, sort order, state, start time and the ids of its labels. The position field and the
 * labelIds list reference are final; every other field is public and can be changed in place, as
 * onItemMove does with order.
 */
package app.backup;

import java.io.Serializable;
import java.util.ArrayList;

public class TimerData implements Serializable
{
    public final int position;
    public int id;
    public boolean running, selected;
    public int state, duration, elapsed, color, order;
    public long startTime;
    public String title, ringtone;
    public boolean vibration;
    public final ArrayList<Integer> labelIds = new ArrayList<>();

    public TimerData(int id, int position, boolean running, String title, int duration, int elapsed, String ringtone, boolean vibration, int color, int order, int state, long startTime)
    {
        this.id = id;
        this.position = position;
        this.running = running;
        this.title = title;
        this.duration = duration;
        this.elapsed = elapsed;
        this.ringtone = ringtone;
        this.vibration = vibration;
        this.color = color;
        this.order = order;
        this.selected = false;
        this.state = state;
        this.startTime = startTime;
    }

    /**
     * The same list object is kept and its contents are replaced; passing labelIds itself would
     * clear it and leave it empty.
     */
    public void setLabels(ArrayList<Integer> labels)
    {
        labelIds.clear();
        labelIds.addAll(labels);
    }
}
