/*
 * Shows one timer in detail and lets the user start, pause, reset, edit, soft-delete, restore or
 * permanently delete it. The timer is first found by its "timer_id" extra in the shared list on
 * MainActivity, then reloaded from TimerDatabase on every refresh, so the saved copy is what the
 * screen shows and edits. Each change follows one order: stop TimerService, change and save the
 * timer, restart the service, then redraw the views and the menu. While in front, the screen
 * listens for the service's tick broadcast and redraws on each one.
 */
package m.green.multitimer;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.graphics.Color;
import android.media.AudioManager;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import app.backup.LabelData;
import app.backup.TimerData;
import app.backup.TimerDatabase;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.util.ArrayList;
import java.util.Locale;

public class TimerActivity extends AppCompatActivity {

    public ImageView startButton;
    public ImageView ringtoneIcon;
    public ImageView vibrationIcon;
    public View spaceView;
    public TextView timeView;
    public TextView durationView;
    public TextView titleView;
    public MyProgressBar progressBar;

    public TimerDatabase timerDb;
    /**
     * -1 stands for no id passed in; refreshViews loads the timer by this id, not through
     * currentTimer.
     */
    public int timerId = -1;
    /**
     * Replaced by a fresh database copy on every refreshViews call, so click and menu handlers act
     * on the latest saved state.
     */
    public TimerData currentTimer;
    /**
     * Stays null until onCreateOptionsMenu runs; updateMenuItems skips a null menu, so calls made
     * before then change nothing.
     */
    public Menu optionsMenu;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_timer);
        // Volume keys on this screen adjust the notification stream, the same stream TimerService
        // plays ringtones on.
        setVolumeControlStream(AudioManager.STREAM_NOTIFICATION);

        //Toolbar
        final Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setDisplayShowHomeEnabled(true);
        }

        timerDb = new TimerDatabase(this);
        titleView = (TextView)findViewById(R.id.tvTitle);
        timeView = (TextView)findViewById(R.id.tvTime);
        durationView = (TextView)findViewById(R.id.tvDuration);
        startButton = (ImageView)findViewById(R.id.ivStart);
        ringtoneIcon = (ImageView)findViewById(R.id.ivRingtone);
        vibrationIcon = (ImageView)findViewById(R.id.ivVibration);
        spaceView = findViewById(R.id.viewSpace);
        progressBar = (MyProgressBar)findViewById(R.id.progressBar);
        View viewClick = findViewById(R.id.viewClick);
        Intent intent = getIntent();
        if (intent != null) timerId = intent.getIntExtra("timer_id", -1);
        // If several timers share the id, the last one wins; if none match, currentTimer stays
        // null until refreshViews loads the timer from the database.
        for (TimerData data: MainActivity.timers) {
            if (data.id == timerId) currentTimer = data;
        }
        // refreshViews has to run first because it swaps in the database copy whose labelIds
        // populateLabels reads.
        refreshViews();
        populateLabels();

        viewClick.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only timers in state 0 react to taps; other states, such as 2 for a timer being
                // deleted, show no start button.
                if (currentTimer.state != 0) return;
                // The service is stopped before the change and restarted after the save, so its
                // next start reloads the list from the database and sees the new running flag.
                stopTimerService();
                // elapsed counts remaining seconds down to 0. A running timer pauses, a finished
                // one (elapsed 0) is refilled and left paused, and a paused one resumes; for
                // example, duration 300 with elapsed 0 becomes elapsed 300, not running.
                if (currentTimer.running) {
                    currentTimer.running = false;
                } else if (currentTimer.elapsed == 0) {
                    currentTimer.elapsed = currentTimer.duration;
                    // Sending only the id makes the service cancel this timer's completion
                    // notification.
                    startTimerWithId(currentTimer.id);
                } else {
                    currentTimer.running = true;
                }
                timerDb.saveTimer(currentTimer);
                startTimerService();
                refreshViews();
                updateMenuItems(optionsMenu);
            }
        });

        //Ads
        AdView adView = (AdView)findViewById(R.id.adView);
        AdRequest.Builder adRequestBuilder = new AdRequest.Builder();
        adView.loadAd(new AdRequest(adRequestBuilder));
    }

    @Override
    public void onPause() {
        super.onPause();
        try {
            // Any exception from unregistering, such as for a receiver that was never registered,
            // is ignored.
            unregisterReceiver(timerReceiver);
        } catch (Exception ignored) {}
        // Keep-screen-on applies only while the screen is visible; onResume adds it back when the
        // setting is on.
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    @Override
    public void onResume() {
        super.onResume();
        if (MainActivity.keepScreenOn) getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // Ticks redraw the screen only between here and onPause; the refresh that follows catches
        // up on ticks missed while paused.
        registerReceiver(timerReceiver, new IntentFilter(TimerService.BROADCAST_INTENT_NAME));
        refreshViews();
        updateMenuItems(optionsMenu);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.menu_timer, menu);
        optionsMenu = menu;
        // Menu items are matched to the timer's state as soon as the menu exists.
        updateMenuItems(menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        int id = item.getItemId();
        // Reset pauses the timer and refills it to its full duration; for example, duration 90 and
        // elapsed 12 while running becomes elapsed 90, paused.
        if (id == R.id.menu_reset) {
            stopTimerService();
            currentTimer.running = false;
            currentTimer.elapsed = currentTimer.duration;
            timerDb.saveTimer(currentTimer);
            startTimerWithId(currentTimer.id);
            startTimerService();
            refreshViews();
            updateMenuItems(optionsMenu);
        } else if (id == R.id.menu_edit) {
            stopTimerService();
            Intent intent = new Intent(getApplicationContext(), EditActivity.class);
            if (currentTimer.running) {
                currentTimer.running = false;
                timerDb.saveTimer(currentTimer);
            }
            int timerId = currentTimer.id;
            String timerName = currentTimer.title;
            int timerDur= currentTimer.duration;
            String timerRingtone= currentTimer.ringtone;
            boolean timerVibration= currentTimer.vibration;
            int timerColor= currentTimer.color;
            ArrayList<Integer> timerLabels = currentTimer.labelIds;
            startTimerService();
            intent.putExtra("timer_id", timerId);
            intent.putExtra("name", timerName);
            intent.putExtra("duration", timerDur);
            intent.putExtra("ringtone", timerRingtone);
            intent.putExtra("vibration", timerVibration);
            intent.putExtra("color", timerColor);
            intent.putIntegerArrayListExtra("labels", timerLabels);
            startActivityForResult(intent,3);
        } else if (id == R.id.menu_restore) { //restore
            // Restoring puts the timer back into state 0 and saves it. The running flag stays as
            // it was saved, which is false after a soft delete.
            currentTimer.state = 0;
            timerDb.saveTimer(currentTimer);
            finish();
        } else if (id == R.id.menu_delete) {
            // Delete works in two steps. A timer not yet in state 2 is paused, stamped with the
            // deletion time in startTime, marked state 2 and saved. Deleting a timer already in
            // state 2 asks for confirmation, then removes it from the database.
            if (currentTimer.state == 2) {
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setTitle(R.string.msg_timer_delete);
                builder.setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        timerDb.deleteTimer(currentTimer.id);
                        finish();
                    }
                });
                builder.setNegativeButton(R.string.no, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                    }
                });
                builder.create().show();
            } else {
                stopTimerService();
                long deletionTime = MainActivity.currentTimeMillis();
                currentTimer.running = false;
                currentTimer.startTime = deletionTime;
                currentTimer.state = 2; //deleting
                timerDb.saveTimer(currentTimer);
                startTimerService();
                finish();
            }
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // Handles only an OK reply to request 3 whose timer_id matches the shown timer; every
        // other result goes straight to the superclass.
        if (requestCode == 3
                && resultCode == RESULT_OK
                && intent != null
                && intent.getIntExtra("timer_id", -1) == currentTimer.id) {
            stopTimerService();
            ArrayList<Integer> newLabels = new ArrayList<Integer>();
            // Without a "labels" extra, the timer ends up with an empty label list.
            if (intent.hasExtra("labels")) newLabels = intent.getIntegerArrayListExtra("labels");
            currentTimer.title = intent.getStringExtra("name");
            currentTimer.running = false;
            // Missing extras fall back to duration 0, no vibration and the color value 0xff0088ff.
            // The edit always pauses the timer and refills it to the new duration.
            currentTimer.duration = intent.getIntExtra("duration", 0);
            currentTimer.elapsed = currentTimer.duration;
            currentTimer.ringtone = intent.getStringExtra("ringtone");
            currentTimer.vibration = intent.getBooleanExtra("vibration", false);
            currentTimer.color = intent.getIntExtra("color", 0xff0088ff);
            currentTimer.setLabels(newLabels);
            timerDb.saveTimer(currentTimer);
            startTimerWithId(currentTimer.id);
            startTimerService();
            refreshViews();
            updateMenuItems(optionsMenu);
            populateLabels();
        }
        super.onActivityResult(requestCode, resultCode, intent);
    }

    /**
     * Fires on the broadcast TimerService sends after each one-second pass.
     */
    public final BroadcastReceiver timerReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            refreshViews();
            updateMenuItems(optionsMenu);
        }
    };

    public void refreshViews() {

        // Reloads by timerId; every view set below reads this fresh copy.
        currentTimer = timerDb.getTimer(timerId);

        //set colors
        final int colorBackground = resolveThemeColor(R.attr.colorItemBackground);
        final int colorSelect = resolveThemeColor(R.attr.colorItemSelect);
        final int red1 = Color.red(colorBackground);
        final int green1 = Color.green(colorBackground);
        final int blue1 = Color.blue(colorBackground);
        final int red2 = Color.red(colorSelect);
        final int green2 = Color.green(colorSelect);
        final int blue2 = Color.blue(colorSelect);
        final int red3 = (red1 + red2) / 2;
        final int green3 = (green1 + green2) / 2;
        final int blue3 = (blue1 + blue2) / 2;
        int selectColor = Color.rgb(red3, green3, blue3);
        // The secondary color keeps the timer color's hue but flips its brightness: a value under
        // 0.5 becomes 0.8, otherwise 0.2. Saturation drops to a fifth, so HSV (210, 1.0, 1.0)
        // becomes (210, 0.2, 0.2).
        int acColor = currentTimer.color;
        int sRed = Color.red(acColor);
        int sGreen = Color.green(acColor);
        int sBlue = Color.blue(acColor);
        float[] sHSV = new float[3];
        Color.RGBToHSV(sRed, sGreen, sBlue, sHSV);
        if (sHSV[2] < 0.50) sHSV[2] = 0.8f;
        else sHSV[2] = 0.2f;
        sHSV[1] = 0.2f * sHSV[1];
        int bgColor = Color.HSVToColor(sHSV);

        //Set title
        titleView.setText(currentTimer.title);
        // Hours are taken modulo 24, and the hour field is shown only when it is non-zero. For
        // example, 3725 s shows as 1:02:05 and 125 s as 02:05.
        int seconds = currentTimer.elapsed % 60;
        int minutes = currentTimer.elapsed / 60 % 60;
        int hours = (currentTimer.elapsed / 3600) % 24;
        if (hours == 0)
            timeView.setText(String.format(Locale.US, "%02d:%02d", minutes, seconds));
        else
            timeView.setText(String.format(Locale.US, "%d:%02d:%02d", hours, minutes, seconds));

        //duration view
        if (MainActivity.showDuration) {
            int durSeconds = currentTimer.duration % 60;
            int durMinutes = currentTimer.duration / 60 % 60;
            int durHours = (currentTimer.duration / 3600) % 24;
            if (durHours == 0)
                durationView.setText(String.format(Locale.US, "%02d:%02d", durMinutes, durSeconds));
            else
                durationView.setText(String.format(Locale.US, "%d:%02d:%02d", durHours, durMinutes, durSeconds));
            durationView.setVisibility(View.VISIBLE);
        } else {
            durationView.setVisibility(View.GONE);
        }

        //start button
        if (currentTimer.state == 0) {
            if (currentTimer.running) startButton.setImageResource(R.drawable.ic_pause);
            else if (currentTimer.elapsed == 0) startButton.setImageResource(R.drawable.ic_done);
            else startButton.setImageResource(R.drawable.ic_play);

            ColorStateList textColor = timeView.getTextColors();
            startButton.setColorFilter(textColor.getDefaultColor());

            startButton.setVisibility(View.VISIBLE);
            spaceView.setVisibility(View.GONE);
        } else {
            // Timers in other states get a spacer in place of the button.
            startButton.setVisibility(View.GONE);
            spaceView.setVisibility(View.VISIBLE);
        }

        //show/hide icons
        ringtoneIcon.setVisibility(currentTimer.ringtone.isEmpty() ? View.GONE : View.VISIBLE);
        vibrationIcon.setVisibility(!currentTimer.vibration ? View.GONE : View.VISIBLE);

        //set progress bar
        progressBar.setColorShadow(selectColor);
        progressBar.setColorPrimary(acColor);
        progressBar.setColorSecondary(bgColor);
        // The bar shows used time: max is the duration, and progress is the duration minus the
        // remaining seconds. For example, duration 60 with elapsed 15 gives 45 of 60.
        progressBar.setMax(currentTimer.duration);
        progressBar.setProgress(currentTimer.duration - currentTimer.elapsed);
    }

    /**
     * If the attribute points at a color resource, that resource is loaded; a resourceId of 0
     * means data already holds the color itself.
     */
    public int resolveThemeColor(int colorAttr) {
        TypedValue typedValue = new TypedValue();
        Resources.Theme theme = this.getTheme();
        theme.resolveAttribute(colorAttr, typedValue, true);
        int colorRes = typedValue.resourceId;
        if (colorRes == 0) return typedValue.data;
        return getResources().getColor(colorRes);
    }

    /**
     * For state 0, Reset is shown only once the timer has moved away from its full duration. Every
     * other state offers only Delete and Restore.
     */
    public final void updateMenuItems(Menu menu) {
        if (menu != null) {
            MenuItem itemReset = menu.findItem(R.id.menu_reset);
            MenuItem itemEdit = menu.findItem(R.id.menu_edit);
            MenuItem itemDelete = menu.findItem(R.id.menu_delete);
            MenuItem itemRestore = menu.findItem(R.id.menu_restore);
            if (currentTimer.state == 0) {
                itemReset.setVisible(currentTimer.elapsed != currentTimer.duration);
                itemEdit.setVisible(true);
                itemDelete.setVisible(true);
                itemRestore.setVisible(false);
            } else {
                itemReset.setVisible(false);
                itemEdit.setVisible(false);
                itemDelete.setVisible(true);
                itemRestore.setVisible(true);
            }
        }
    }

    /**
     * Clears the row and rebuilds it, walking MainActivity.labels in its own order. A label is
     * added only when its id is in the timer's labelIds, so ids with no matching label show
     * nothing.
     */
    public void populateLabels() {
        LinearLayout labelsView = (LinearLayout) findViewById(R.id.llLabels);
        labelsView.removeAllViews();
        // 4 dp converted to pixels for the text margins; the layout padding below is given in raw
        // pixels.
        int px4 = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                4, getResources().getDisplayMetrics());
        for (LabelData labelData : MainActivity.labels) {
            TextView text;
            ImageView icon;
            if (currentTimer.labelIds.contains(labelData.id)) {
                LinearLayout labelLayout = new LinearLayout(this);
                labelLayout.setOrientation(LinearLayout.HORIZONTAL);
                labelLayout.setLayoutParams(new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
                labelLayout.setPadding(4,0,4,0);
                icon = new ImageView(this);
                icon.setLayoutParams(new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
                icon.setImageResource(R.drawable.ic_label);
                labelLayout.addView(icon);
                text = new TextView(this);
                text.setLayoutParams(new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
                LinearLayout.LayoutParams labelTextParams = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.WRAP_CONTENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT);
                labelTextParams.gravity = Gravity.CENTER_VERTICAL;
                labelTextParams.leftMargin = px4;
                labelTextParams.rightMargin = px4;
                text.setLayoutParams(labelTextParams);
                text.setText(labelData.name);
                labelLayout.addView(text);
                labelsView.addView(labelLayout);
            }
        }
    }

    //Timer service
    public void stopTimerService() {
        // Stopping runs the service's onDestroy, which cancels its tick timer and ongoing
        // notification; the next plain start reloads every timer from the database.
        stopService(new Intent(getApplicationContext(), TimerService.class));
    }
    public void startTimerService() {
        // A start without an id reloads all timers. The service then shows the ongoing
        // notification, or stops itself if nothing is running.
        startService(new Intent(getApplicationContext(), TimerService.class));
    }
    public void startTimerWithId(int id) {
        // Calls MainActivity.stopMedia before asking the service to cancel this timer's completion
        // notification.
        MainActivity.stopMedia();
        Intent serviceIntent = new Intent(getApplicationContext(), TimerService.class);
        serviceIntent.putExtra("timer_id", id);
        startService(serviceIntent);
    }
}
