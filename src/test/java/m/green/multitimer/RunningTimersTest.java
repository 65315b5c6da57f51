/*
 * Robolectric tests that drive the app through the AppDriver helpers, then run TimerService by
 * hand on the intents the app queued. The `svc` field holds the one live service. `run` destroys
 * the previous service before building the next, and `reset` destroys the last one. Each test
 * follows the same order: `started()` drains old starts, a click queues a new one, `run`/`runLast`
 * runs it, and `tick` advances it. The static `TimerService.wakeupScreen` and
 * `MainActivity.player` outlive a test, so they are put back after each one.
 */
package m.green.multitimer;

import static m.green.multitimer.AppDriver.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.os.Vibrator;
import android.view.Menu;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toolbar;

import app.backup.LabelData;
import app.backup.TimerData;
import app.backup.TimerDatabase;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowPowerManager;
import org.robolectric.shadows.util.DataSource;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * Running timers: the service's ticks, its notifications and the timer screen. The service runs on
 * the intents the app starts it with. Its java.util.Timer waits in real time on its own thread, so it
 * is cancelled at creation; each second is one TickTask run as the Timer runs it, then the main
 * looper idled by a second.
 */
@RunWith(RobolectricTestRunner.class)
public class RunningTimersTest {

    /**
     * Stored as a timer's ringtone, and registered with ShadowMediaPlayer in the completion test
     * so the player can load it.
     */
    private static final String RING = "content://media/internal/audio/media/7";
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Null until the first run; each later run replaces it after destroying the previous service.
     */
    private ServiceController<TimerService> svc;

    @After
    public void reset() {
        // Destroying the service here keeps one test's service from still being live when the next
        // test runs.
        if (svc != null) svc.destroy();
        // Statics keep their values across tests in the same JVM, so they go back to the values
        // the other tests expect: wake-up on and no player.
        TimerService.wakeupScreen = true;
        MainActivity.player = null;
    }

    /**
     * Each call opens a new handle, so reads see whatever the app has saved up to that moment.
     */
    private TimerDatabase db() {
        return new TimerDatabase(app);
    }

    private NotificationManager nm() {
        return app.getSystemService(NotificationManager.class);
    }

    /** The services the app started since the last call. */
    private List<Intent> started() {
        List<Intent> all = new ArrayList<>();
        // getNextStartedService removes each intent it returns, so a second call sees only starts
        // made after the first; the loop ends at the first null.
        for (Intent i; (i = shadowOf(app).getNextStartedService()) != null; ) all.add(i);
        return all;
    }

    /** Runs the service on the intent, as after a stop and a start. */
    private TimerService run(Intent intent) {
        // Fails fast if the app started some other component instead of the timer service.
        assertEquals(TimerService.class.getName(), intent.getComponent().getClassName());
        if (svc != null) svc.destroy();
        svc = Robolectric.buildService(TimerService.class, intent).create();
        // onCreate schedules real-time work on the service's Timer; cancelling it leaves `tick` as
        // the only source of ticks.
        svc.get().timer.cancel();
        // A null token removes every pending callback and message, so nothing posted during
        // creation runs on a later idle.
        svc.get().uiHandler.removeCallbacksAndMessages(null);
        // Delivers the build intent to onStartCommand with flags 0 and start id 1.
        svc.startCommand(0, 1);
        idle();
        return svc.get();
    }

    private TimerService runLast() {
        List<Intent> all = started();
        // Throws if nothing was started since the last drain; when several starts were queued,
        // only the newest intent is run.
        return run(all.get(all.size() - 1));
    }

    private void tick(int seconds) {
        for (int i = 0; i < seconds; i++) {
            // TickTask is an inner class, so it is created on the live service and runs on the
            // test thread rather than on the Timer's thread.
            svc.get().new TickTask().run();
            // Advancing the main looper clock by one second runs whatever the tick posted, plus
            // delayed messages that fall due within that second; tick(3) repeats this three times.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        }
    }

    /** The user leaves the list and comes back: it reloads (a first timer added stays hidden until then). */
    private static void reload() {
        // Pausing and then resuming the activity controller makes the list go through onResume
        // again, which is where it reloads.
        AppDriver.main.pause().resume();
        idle();
    }

    private static void startRow(MainActivity main, int i) {
        // The row's start button; the app then starts the service, which the tests pick up with
        // runLast.
        rows(main.recyclerView).get(i).findViewById(R.id.ivStart).performClick();
    }

    private static int icon(View view) {
        // Works on any view that contains an ivStart, such as a list row or the timer screen's
        // decor view, and returns the drawable's resource id for comparison with R.drawable.
        return shadowOf(((ImageView) view.findViewById(R.id.ivStart)).getDrawable()).getCreatedFromResId();
    }

    private TimerActivity openTimer(MainActivity main, int i) {
        // Clicking a row opens its timer screen; open returns the activity that was started from
        // main.
        rows(main.recyclerView).get(i).performClick();
        return open(main, TimerActivity.class);
    }

    private static void tap(TimerActivity t) {
        // The tap area starts, pauses or resets the timer depending on its state, as the tests
        // below show.
        t.findViewById(R.id.viewClick).performClick();
    }

    /** Visibility of reset, edit, delete, restore in the timer screen's menu. */
    private static String menu(Activity a) {
        Menu m = ((Toolbar) a.findViewById(R.id.toolbar)).getMenu();
        String s = "";
        // One digit per item, in this order, so "0110" means reset hidden, edit and delete shown,
        // and restore hidden.
        for (int id : new int[] {R.id.menu_reset, R.id.menu_edit, R.id.menu_delete, R.id.menu_restore}) {
            s += m.findItem(id).isVisible() ? 1 : 0;
        }
        return s;
    }

    private static String text(Notification n, String key) {
        // Throws a NullPointerException if the notification lacks the key.
        return n.extras.getCharSequence(key).toString();
    }

    @Test
    public void startedTimerCountsDownOnListAndTimerScreen() throws Exception {
        MainActivity main = start();
        addTimer(main, "Tea", 3);
        reload();
        // Drains the starts queued by setup, so runLast runs the start from this click.
        started();
        startRow(main, 0);
        runLast();
        TimerActivity t = openTimer(main, 0);
        // One tick on a 3-second timer leaves 2 seconds, shown as 00:02 on both screens; `elapsed`
        // holds that remaining count.
        tick(1);
        assertEquals("00:02", AppDriver.text(rows(main.recyclerView).get(0), R.id.tvTime));
        assertEquals("00:02", t.timeView.getText().toString());
        assertEquals(2, db().getTimers().get(0).elapsed);
    }

    @Test
    public void ongoingNotificationCountsRunningTimers() throws Exception {
        MainActivity main = start();
        addTimer(main, "Tea", 60);
        addTimer(main, "Egg", 60);
        reload();
        startRow(main, 0);
        // Both rows are started before any service runs; the service reports both, as "Running
        // timers: 2".
        startRow(main, 1);
        runLast();
        Notification n = shadowOf(nm()).getNotification(TimerService.ONGOING_NOTIFICATION_ID);
        assertEquals("multitimer_channel_01", n.getChannelId());
        assertEquals("Multi Timer", text(n, Notification.EXTRA_TITLE));
        assertEquals("Running timers: 2", text(n, Notification.EXTRA_TEXT));
        assertEquals("Stop all", n.actions[0].title.toString());
    }

    @Test
    public void stopAllPausesEveryTimer() throws Exception {
        MainActivity main = start();
        addTimer(main, "Tea", 60);
        reload();
        startRow(main, 0);
        runLast();
        // Sending the first action's PendingIntent is the same as tapping "Stop all".
        shadowOf(nm()).getNotification(TimerService.ONGOING_NOTIFICATION_ID).actions[0].actionIntent.send();
        idle();
        assertFalse(db().getTimers().get(0).running);
        assertEquals(R.drawable.ic_play, icon(rows(main.recyclerView).get(0)));
        // Runs the start that the stop action queued; with nothing running, that service stops
        // itself.
        assertTrue(shadowOf(runLast()).isStoppedBySelf());
    }

    @Test
    public void completedTimerNotifiesRingsVibratesAndWakes() throws Exception {
        MainActivity main = start();
        addTimer(main, "Tea", 1);
        TimerData d = db().getTimers().get(0);
        d.ringtone = RING;
        d.vibration = true;
        db().saveTimer(d);
        // Duration 60000 ms and no preparation delay, so the shadow player can prepare this URI
        // and report that it is playing.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(app, Uri.parse(RING)), new ShadowMediaPlayer.MediaInfo(60000, 0));
        reload();
        tap(openTimer(main, 0)); // the timer screen's start has no wake-up extra: the default stays
        TimerService s = runLast();
        // A 1-second timer finishes on its first tick, which triggers the notification, sound,
        // vibration and wake lock checked below.
        tick(1);
        assertTrue(shadowOf(s).isStoppedBySelf());
        assertFalse(db().getTimer(d.id).running);
        // Each finished timer has its own notification id, equal to the base plus the timer id.
        int id = TimerService.NOTIFICATION_ID_BASE + d.id;
        Notification n = shadowOf(nm()).getNotification(id);
        assertEquals("multitimer_channel_02", n.getChannelId());
        assertEquals("Tea", text(n, Notification.EXTRA_TITLE));
        assertEquals("Time is up", text(n, Notification.EXTRA_TEXT));
        assertEquals(Uri.parse(RING), shadowOf(MainActivity.player).getSourceUri());
        assertTrue(MainActivity.player.isPlaying());
        assertArrayEquals(new long[] {0, 100, 50, 100, 50, 100}, shadowOf(app.getSystemService(Vibrator.class)).getPattern());
        assertEquals("m.green.multitimer::MyWakelockTag", shadowOf(ShadowPowerManager.getLatestWakeLock()).getTag());
        // Delivers the notification's content intent to the list as a new intent, which opens that
        // timer's screen.
        AppDriver.main.newIntent(shadowOf(n.contentIntent).getSavedIntent());
        TimerActivity t = open(main, TimerActivity.class);
        assertEquals("Tea", t.titleView.getText().toString());
        started();
        tap(t);
        // A tap on the finished timer queues a start; running it cancels that timer's finished
        // notification.
        run(started().get(0));
        assertNull(shadowOf(nm()).getNotification(id));
    }

    @Test
    public void firstStartCreatesBothChannels() throws Exception {
        start();
        NotificationChannel c1 = nm().getNotificationChannel("multitimer_channel_01");
        NotificationChannel c2 = nm().getNotificationChannel("multitimer_channel_02");
        assertEquals("Running timers", c1.getName());
        assertEquals("Notification while timers run", c1.getDescription());
        assertEquals("Finished timers", c2.getName());
        assertEquals("Notification when a timer finishes", c2.getDescription());
    }

    @Test
    public void timerScreenShowsTheTimer() throws Exception {
        int label = db().insertLabel(new LabelData(0, "Work"));
        MainActivity main = start();
        // 3725 s is 1:02:05; with 125 s left the screen shows 02:05, and the progress is 3725 −
        // 125 = 3600.
        addTimer(main, "Tea", 3725);
        TimerData d = db().getTimers().get(0);
        d.elapsed = 125;
        d.ringtone = RING;
        d.vibration = true;
        d.labelIds.add(label);
        db().saveTimer(d);
        reload();
        TimerActivity t = openTimer(main, 0);
        assertEquals("Tea", t.titleView.getText().toString());
        assertEquals("02:05", t.timeView.getText().toString());
        assertEquals("1:02:05", t.durationView.getText().toString());
        assertTrue(t.durationView.isShown());
        assertEquals(3725, t.progressBar.max);
        assertEquals(3600, t.progressBar.progress);
        // Drawing into a 1×1 bitmap runs onDraw, which sets up the shadow paint checked next.
        t.progressBar.draw(new android.graphics.Canvas(android.graphics.Bitmap.createBitmap(1, 1, android.graphics.Bitmap.Config.ARGB_8888)));
        assertNotEquals(android.graphics.Color.WHITE, t.progressBar.colorShadow);
        assertEquals(t.progressBar.colorShadow, t.progressBar.shadowPaint.getColor());
        assertEquals(t.progressBar.colorShadow, shadowOf(t.progressBar.shadowPaint).getShadowColor());
        assertTrue(t.ringtoneIcon.isShown());
        assertTrue(t.vibrationIcon.isShown());
        assertEquals(List.of("Work"), texts(t.findViewById(R.id.llLabels)));
    }

    @Test
    public void timerScreenTapStartsPausesRestartsAndResets() throws Exception {
        MainActivity main = start();
        addTimer(main, "Tea", 2);
        reload();
        TimerActivity t = openTimer(main, 0);
        tap(t);
        // The icon turns to pause as soon as the screen is tapped, before the service runs.
        assertEquals(R.drawable.ic_pause, icon(t.getWindow().getDecorView()));
        runLast();
        tick(1);
        tap(t);
        assertEquals(R.drawable.ic_play, icon(t.getWindow().getDecorView()));
        assertEquals("00:01", t.timeView.getText().toString());
        // While paused at 00:01, reset appears next to edit and delete.
        assertEquals("1110", menu(t));
        shadowOf(t).clickMenuItem(R.id.menu_reset);
        assertEquals("00:02", t.timeView.getText().toString());
        // Reset restores the full 00:02 and hides itself again.
        assertEquals("0110", menu(t));
        tap(t);
        runLast();
        tick(2);
        // Two ticks use up the remaining 2 seconds, and the icon shows done.
        assertEquals(R.drawable.ic_done, icon(t.getWindow().getDecorView()));
        // Tapping a finished timer resets it to its full time and shows play again.
        tap(t);
        assertEquals("00:02", t.timeView.getText().toString());
        assertEquals(R.drawable.ic_play, icon(t.getWindow().getDecorView()));
    }

    @Test
    public void timerScreenEditSavesAndShows() throws Exception {
        db().insertLabel(new LabelData(0, "Work"));
        MainActivity main = start();
        addTimer(main, "Tea", 60);
        reload();
        TimerActivity t = openTimer(main, 0);
        shadowOf(t).clickMenuItem(R.id.menu_edit);
        EditActivity e = open(t, EditActivity.class);
        assertEquals("Tea", e.nameInput.getText().toString());
        assertEquals("01:00", e.durationView.getText().toString());
        e.nameInput.setText("Green tea");
        e.findViewById(R.id.trLabel).performClick();
        LabelsActivity l = open(e, LabelsActivity.class);
        // Picks the only label, "Work"; returnResult carries each screen's result back to the
        // screen that opened it.
        l.recyclerView.getChildAt(0).performClick();
        shadowOf(l).clickMenuItem(R.id.menu_ok);
        returnResult(e, l);
        shadowOf(e).clickMenuItem(R.id.menu_ok);
        returnResult(t, e);
        assertEquals("Green tea", t.titleView.getText().toString());
        assertEquals("Green tea", db().getTimers().get(0).title);
        assertEquals(List.of("Work"), texts(t.findViewById(R.id.llLabels)));
    }

    @Test
    public void timerScreenDeletesRestoresAndRemoves() throws Exception {
        MainActivity main = start();
        addTimer(main, "Tea", 60);
        reload();
        TimerActivity t = openTimer(main, 0);
        assertEquals("0110", menu(t));
        shadowOf(t).clickMenuItem(R.id.menu_delete);
        // Delete first moves the timer to state 2 instead of removing it.
        assertEquals(2, db().getTimers().get(0).state);
        assertTrue(t.isFinishing());
        // A fresh screen on the same intent shows the trashed timer's menu: only delete and
        // restore.
        TimerActivity trashed = Robolectric.buildActivity(TimerActivity.class, t.getIntent()).setup().get();
        assertEquals("0011", menu(trashed));
        shadowOf(trashed).clickMenuItem(R.id.menu_restore);
        assertEquals(0, db().getTimers().get(0).state);
        assertTrue(trashed.isFinishing());
        TimerData d = db().getTimers().get(0);
        // Puts the timer back in state 2, so the next delete is the permanent one behind a
        // confirmation dialog.
        d.state = 2;
        db().saveTimer(d);
        trashed = Robolectric.buildActivity(TimerActivity.class, t.getIntent()).setup().get();
        shadowOf(trashed).clickMenuItem(R.id.menu_delete);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Delete permanently?", shadowOf(dialog).getTitle().toString());
        // The screen stays open until the dialog is confirmed.
        assertFalse(trashed.isFinishing());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertTrue(db().getTimers().isEmpty());
        assertNull(db().getTimer(d.id));
        assertTrue(trashed.isFinishing());
    }

    @Test
    public void tickTakesPausesAndStatesFromTheDatabase() throws Exception {
        MainActivity main = start();
        addTimer(main, "Tea", 60);
        addTimer(main, "Egg", 60);
        addTimer(main, "Old", 60);
        List<TimerData> all = db().getTimers();
        TimerData old = all.get(2);
        old.running = true;
        old.state = 1;
        // Running but in state 1, so the service leaves it out of the count of 1 and does not
        // count it down.
        db().saveTimer(old);
        startRow(main, 0);
        TimerService s = runLast();
        assertEquals("Running timers: 1", text(shadowOf(nm()).getNotification(1), Notification.EXTRA_TEXT));
        tick(1);
        all = db().getTimers();
        // After one tick, Tea goes from 60 to 59, while Egg (not started) and Old (state 1) stay
        // at 60.
        assertEquals(59, all.get(0).elapsed);
        assertEquals(60, all.get(1).elapsed);
        assertEquals(60, all.get(2).elapsed);
        TimerData tea = all.get(0);
        tea.running = false;
        tea.elapsed = 50;
        // The pause is written to the database behind the service's back; the next tick keeps 50
        // and stops the service, since nothing is left running.
        db().saveTimer(tea);
        tick(1);
        assertEquals(50, db().getTimers().get(0).elapsed);
        assertTrue(shadowOf(s).isStoppedBySelf());
    }

    @Test
    public void startWithTimerIdClearsOnlyThatNotification() throws Exception {
        MainActivity main = start();
        addTimer(main, "Tea", 1);
        addTimer(main, "Egg", 1);
        reload();
        rows(main.recyclerView).get(0).performLongClick();
        idle();
        rows(main.recyclerView).get(1).performClick();
        // Both rows are selected and started together, so one tick finishes both 1-second timers
        // and leaves one notification per timer.
        main.playButton.performClick();
        TimerService s = runLast();
        tick(1);
        List<TimerData> all = db().getTimers();
        startRow(main, 0);
        // Starting Tea again clears only Tea's finished notification; Egg's remains, and the
        // service keeps running.
        s = run(started().get(0));
        assertNull(shadowOf(nm()).getNotification(TimerService.NOTIFICATION_ID_BASE + all.get(0).id));
        assertNotNull(shadowOf(nm()).getNotification(TimerService.NOTIFICATION_ID_BASE + all.get(1).id));
        assertFalse(shadowOf(s).isStoppedBySelf());
    }

    @Test
    public void settingsOffKeepNoWakeupAndHideDuration() throws Exception {
        // Writes to the app's default preference file name with mode 0 (private), before start()
        // reads it.
        app.getSharedPreferences(app.getPackageName() + "_preferences", 0).edit()
                .putBoolean("prefWakeupScreen", false).putBoolean("prefShowDuration", false).commit();
        MainActivity main = start();
        addTimer(main, "Tea", 1);
        reload();
        started();
        startRow(main, 0);
        runLast();
        TimerActivity t = openTimer(main, 0);
        assertFalse(t.durationView.isShown());
        // A plain intent without extras; the wake-up setting from the earlier start still holds.
        run(new Intent(app, TimerService.class)); // a start without the setting keeps it
        tick(1);
        assertEquals(R.drawable.ic_done, icon(t.getWindow().getDecorView()));
        // With both settings off, finishing takes no wake lock, and this timer has no ringtone or
        // vibration set.
        assertNull(ShadowPowerManager.getLatestWakeLock());
        assertNull(MainActivity.player);
        assertNull(shadowOf(app.getSystemService(Vibrator.class)).getPattern());
    }
}
