/*
 * Counts down every timer in the background as a foreground service. A start without a "timer_id"
 * extra reloads the list from TimerDatabase and then either stops the service when none are
 * running or posts an ongoing notification with the running count and a stop-all action; a start
 * with an id only cancels that timer's completion notification. A java.util.Timer fires each
 * second and posts a pass to the main thread. Each pass checks every running timer against the
 * database, counts it down by one second and saves it, and on reaching zero raises a notification,
 * ringtone and vibration. After each pass it broadcasts a tick and stops itself once nothing is
 * running.
 */
package m.green.multitimer;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.PowerManager;
import android.os.VibrationEffect;
import android.os.Vibrator;

import androidx.core.app.NotificationCompat;

import app.backup.PlayerReleaseListener;
import app.backup.TimerData;
import app.backup.TimerDatabase;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

public class TimerService extends Service {

    /**
     * TimerActivity registers for this action to redraw after each pass.
     */
    public static final String BROADCAST_INTENT_NAME = "m.green.multitimer.receiver";
    /**
     * The action of the stop-all button in the ongoing notification; stopReceiver listens for it.
     */
    private static final String STOP_ACTION = "m.green.multitimer.stop_action";
    public static final int ONGOING_NOTIFICATION_ID = 1;
    /**
     * Completion notifications use this base plus the timer id, so each timer has its own; timer 5
     * gets 8, and non-negative ids never reach the ongoing id 1.
     */
    public static final int NOTIFICATION_ID_BASE = 3;

    public Timer timer;
    public Intent tickIntent;
    public NotificationManager notificationManager;
    public PendingIntent contentIntent;
    /**
     * Every start command sets this flag: from its "prefWakeupScreen" extra, or from the main
     * screen's setting when the intent has none.
     */
    public static boolean wakeupScreen = true;
    /**
     * Tick passes are posted here, so they run on the main thread, the same thread as
     * onStartCommand, which replaces the timers list.
     */
    public final Handler uiHandler = new Handler(Looper.getMainLooper());

    /**
     * A snapshot loaded by each plain start command and updated in place by tick passes; it stays
     * empty until the first such command.
     */
    public ArrayList<TimerData> timers = new ArrayList<TimerData>();
    public TimerDatabase timerDb;

    public TimerService() {
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        timerDb = new TimerDatabase(this);
        timer = new Timer();
        // The first pass comes one second after creation, then one every second at a fixed rate.
        timer.scheduleAtFixedRate(new TickTask(), 1000, 1000);
        tickIntent = new Intent(BROADCAST_INTENT_NAME);
        notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

        //stop button
        registerReceiver(stopReceiver, new IntentFilter(STOP_ACTION));

        Intent pauseIntent = new Intent(this, MainActivity.class);
        contentIntent = PendingIntent.getActivity(this, 0, pauseIntent, 0);

        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(
                getApplicationContext(), "multitimer_channel_01");
        notificationBuilder.setContentTitle(getBaseContext().getResources().getString(R.string.app_name));
        notificationBuilder.setSmallIcon(R.drawable.ic_notification);
        notificationBuilder.setContentIntent(contentIntent);
        notificationBuilder.setCategory(Notification.CATEGORY_SERVICE);
        Notification notification = notificationBuilder.build();
        // Starts in the foreground at once with a bare notification; onStartCommand later replaces
        // it under the same id.
        startForeground(ONGOING_NOTIFICATION_ID, notification);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        int singleTimerId = -1;
        if (intent != null) {
            // A null intent, as on a sticky restart, keeps the previous wakeupScreen value and
            // leads to a full reload.
            wakeupScreen = intent.getBooleanExtra("prefWakeupScreen", MainActivity.wakeupScreen);
            singleTimerId = intent.getIntExtra("timer_id", -1);
        }
        // The id case returns early without reloading timers or touching the ongoing notification.
        if (singleTimerId > -1) {
            notificationManager.cancel(NOTIFICATION_ID_BASE + singleTimerId);
            return super.onStartCommand(intent, flags, startId);
        } else {
            timers = timerDb.getTimers();
            // Counts on the list that was just reloaded; with none running, the tick timer is
            // cancelled and the service stops.
            if (countRunningTimers() == 0) {
                if (timer != null) timer.cancel();
                this.stopSelf();
            } else {
                Intent stopIntent = new Intent(this, NotificationReceiver.class);
                stopIntent.setAction(STOP_ACTION);
                PendingIntent stopPendingIntent = PendingIntent.getBroadcast(this, 0, stopIntent, PendingIntent.FLAG_UPDATE_CURRENT);
                NotificationCompat.Builder notificationBuilder = null;
                // Below API 21 the button uses a platform close icon; the two later branches build
                // the same action with the app's own icon.
                if (Build.VERSION.SDK_INT < 21) {
                    notificationBuilder = new NotificationCompat.Builder(getApplicationContext(), "multitimer_channel_01");
                    notificationBuilder.addAction(new NotificationCompat.Action(
                            android.R.drawable.ic_menu_close_clear_cancel,
                            getBaseContext().getResources().getString(R.string.txt_stop_all),
                            stopPendingIntent)
                    );
                } else if (Build.VERSION.SDK_INT < 23) {
                    notificationBuilder = new NotificationCompat.Builder(getApplicationContext(), "multitimer_channel_01");
                    notificationBuilder.addAction(new NotificationCompat.Action(
                            R.drawable.ic_close,
                            getBaseContext().getResources().getString(R.string.txt_stop_all),
                            stopPendingIntent)
                    );
                } else {
                    NotificationCompat.Action stopAction = new NotificationCompat.Action(
                            R.drawable.ic_close,
                            getBaseContext().getResources().getString(R.string.txt_stop_all),
                            stopPendingIntent);
                    notificationBuilder = new NotificationCompat.Builder(getApplicationContext(), "multitimer_channel_01");
                    notificationBuilder.addAction(stopAction);
                }
                notificationBuilder.setContentTitle(getBaseContext().getResources().getString(R.string.app_name));
                // Shows the running count, for example ": 2" after the label when two timers are
                // active.
                notificationBuilder.setContentText(getBaseContext().getResources().getString(R.string.txt_running_number) + ": " + countRunningTimers());
                notificationBuilder.setSmallIcon(R.drawable.ic_notification);
                notificationBuilder.setContentIntent(contentIntent);
                notificationBuilder.setOngoing(true);
                notificationBuilder.setPriority(Notification.PRIORITY_DEFAULT);
                notificationManager.notify(ONGOING_NOTIFICATION_ID, notificationBuilder.build());
            }
        }

        // Sticky, so the system may restart the service with a null intent, which reloads every
        // timer.
        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        // Cancelling the tick timer stops further passes from being scheduled; an exception from
        // unregistering stopReceiver is ignored.
        stopForeground(true);
        if (timer != null) timer.cancel();
        timer = null;
        notificationManager.cancel(ONGOING_NOTIFICATION_ID);
        try {
            unregisterReceiver(stopReceiver);
        } catch (Exception ignored) {}
        super.onDestroy();
    }

    /**
     * Registered in onCreate for STOP_ACTION and unregistered in onDestroy.
     */
    public final BroadcastReceiver stopReceiver = new NotificationReceiver();

    /**
     * Counts timers that are in state 0 and marked running, from the in-memory list.
     */
    public final int countRunningTimers() {
        int active = 0;
        for (TimerData ctData : timers) {
            if (ctData.state == 0 && ctData.running) active++;
        }
        return active;
    }

    public class TickTask extends TimerTask {
        @Override
        public void run() {
            uiHandler.post(new Runnable() {
                @Override
                public void run() {
                    for (TimerData ctData : timers) {
                        if (ctData.state == 0 && ctData.running) {
                            // If the saved copy is paused or in another state, such as one changed
                            // from a screen, the timer takes its state and elapsed value and is
                            // not counted down this pass. Otherwise the in-memory elapsed value is
                            // kept.
                            TimerData nextData = timerDb.getTimer(ctData.id);
                            if (!nextData.running || ctData.state != nextData.state) {
                                ctData.running = false;
                                ctData.state = nextData.state;
                                ctData.elapsed = nextData.elapsed;
                            }
                            if (ctData.state == 0 && ctData.running) {
                                // Reaching zero or below completes the timer; for example, elapsed
                                // 1 becomes 0 and triggers the alerts.
                                int newElapsed = ctData.elapsed - 1;
                                if (newElapsed <= 0) {
                                    //wakeup screen
                                    if (wakeupScreen) {
                                        PowerManager pm = (PowerManager) getSystemService(POWER_SERVICE);
                                        // ACQUIRE_CAUSES_WAKEUP turns the screen on; the lock is
                                        // taken with a 1 ms timeout and released straight away.
                                        int levelAndFlags = PowerManager.FULL_WAKE_LOCK
                                                | PowerManager.ACQUIRE_CAUSES_WAKEUP;
                                        PowerManager.WakeLock wakeLock = pm.newWakeLock(
                                                levelAndFlags, "m.green.multitimer::MyWakelockTag");
                                        wakeLock.acquire(1);
                                        wakeLock.release();
                                    }
                                    ctData.elapsed = newElapsed;
                                    ctData.running = false;

                                    //notification
                                    Context notificationContext = getApplicationContext();
                                    Intent completeIntent = new Intent(notificationContext, MainActivity.class);
                                    completeIntent.putExtra("timer_id", ctData.id);
                                    // The current time, cast to int, is used as the request code
                                    // so each completion gets its own PendingIntent carrying its
                                    // own timer_id extra.
                                    PendingIntent pendingCompleteIntent = PendingIntent.getActivity(TimerService.this,
                                            (int) System.currentTimeMillis(), completeIntent, 0);
                                    NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(
                                            getApplicationContext(), "multitimer_channel_02");
                                    notificationBuilder.setContentTitle(ctData.title);
                                    notificationBuilder.setContentText(getBaseContext().getResources().getString(R.string.txt_completed));
                                    notificationBuilder.setSmallIcon(R.drawable.ic_notification2);
                                    notificationBuilder.setContentIntent(pendingCompleteIntent);
                                    notificationBuilder.setAutoCancel(true);
                                    notificationBuilder.setPriority(Notification.PRIORITY_HIGH);
                                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT_WATCH) {
                                        // Groups completion notifications on API 20 and later.
                                        notificationBuilder.setGroup("m.green.multitimer.timers_completed");
                                    }
                                    notificationManager.notify(NOTIFICATION_ID_BASE + ctData.id, notificationBuilder.build());

                                    //Sound
                                    if (!ctData.ringtone.isEmpty()) {
                                        Uri ringtone = Uri.parse(ctData.ringtone);
                                        // The player is a static field on MainActivity; any
                                        // previous one is stopped and released before a new one is
                                        // made.
                                        if (MainActivity.player != null) {
                                            if (MainActivity.player.isPlaying())
                                                MainActivity.player.stop();
                                            MainActivity.player.release();
                                            MainActivity.player = null;
                                        }
                                        if (ringtone != null) {
                                            MainActivity.player = new MediaPlayer();
                                            MainActivity.player.setAudioStreamType(AudioManager.STREAM_NOTIFICATION);
                                            try {
                                                MainActivity.player.setDataSource(getApplicationContext(), ringtone);
                                                MainActivity.player.prepare();
                                                MainActivity.player.setOnCompletionListener(new PlayerReleaseListener());
                                                MainActivity.player.start();
                                            } catch (IOException e) {
                                                // A ringtone that no longer loads plays nothing and
                                                // frees the player.
                                                MainActivity.player.release();
                                                MainActivity.player = null;
                                            }
                                        }
                                    }

                                    //Vibrator
                                    if (ctData.vibration) {
                                        // No initial delay, then three 100 ms buzzes separated by
                                        // 50 ms pauses; -1 means the pattern plays once.
                                        long[] pattern = { 0, 100, 50, 100, 50, 100 };
                                        Vibrator vibrator = (Vibrator) TimerService.this.getSystemService(Context.VIBRATOR_SERVICE);
                                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                                            vibrator.vibrate(VibrationEffect.createWaveform(pattern, -1));
                                        } else {
                                            //Deprecated in API 26
                                            vibrator.vibrate(pattern, -1);
                                        }
                                    }

                                } else {
                                    ctData.elapsed = newElapsed;
                                }
                            }
                            //update the db
                            timerDb.saveTimer(ctData);
                        }
                    }
                    //send update broadcast
                    sendBroadcast(tickIntent);
                    // Stops once no timer remains running, so an idle service does not keep
                    // ticking.
                    if (countRunningTimers() == 0) {
                        if (timer != null) timer.cancel();
                        TimerService.this.stopSelf();
                    }
                }
            });
        }
    }
}
