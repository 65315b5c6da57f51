/*
 * Orders TimerData objects by ascending order field; a negative, zero or positive difference
 * places the first before, level with or after the second.
 */
package app.backup;

import java.util.Comparator;

import m.green.multitimer.MainActivity;

public class TimerComparator implements Comparator {

    @Override
    public int compare(Object lhs, Object rhs) {
        final TimerData h1 = (TimerData) lhs;
        final TimerData h2 = (TimerData) rhs;
        return h1.order - h2.order;
    }

    public TimerComparator(MainActivity activity) { }
}
