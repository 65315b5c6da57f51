/*
 * On any broadcast it receives, marks each stored timer that has state 0 and is running as no
 * longer running and saves it, then starts TimerService and sends the
 * "m.green.multitimer.receiver" broadcast.
 */
package m.green.multitimer;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import app.backup.TimerData;
import app.backup.TimerDatabase;

public class NotificationReceiver extends BroadcastReceiver {

    @Override
    public void onReceive (Context context, Intent intent) {
        // update timer's state in database
        TimerDatabase dbHelper = new TimerDatabase(context);
        for (TimerData timer: dbHelper.getTimers()) {
            if (timer.state == 0 && timer.running) {
                timer.running = false;
                dbHelper.saveTimer(timer);
            }
        }

        // start the timer service and send broadcast
        Intent outgoing = new Intent(context, TimerService.class);
        context.startService(outgoing);
        outgoing = new Intent("m.green.multitimer.receiver");
        context.sendBroadcast(outgoing);
    }
}
