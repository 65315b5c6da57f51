/*
 * Edits the name, duration, ringtone, vibration, color and labels of one timer, or of several
 * timers at once, and returns them as intent extras. onCreate fills the fields from the launching
 * intent. Taps on the form rows go to onClick, which opens a duration dialog, the system ringtone
 * picker, ColorActivity or LabelsActivity. onActivityResult writes their answers back by request
 * code 1, 2 or 3. The OK menu action checks that the required fields are set and finishes with the
 * result. A timer_id of -1 means a new timer, and -1000 means several timers, in which case the
 * name is neither shown nor required.
 */
package m.green.multitimer;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.media.AudioManager;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.NumberPicker;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.appcompat.widget.Toolbar;

import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import com.google.android.material.snackbar.Snackbar;

import app.backup.DismissListener;
import app.backup.TimePickerConfirmListener;
import app.backup.TimerDatabase;

import java.util.ArrayList;
import java.util.Locale;

/**
 * The activity is the single click handler for the form rows; onClick dispatches on the view id.
 */
public class EditActivity extends AppCompatActivity implements View.OnClickListener {

    public Context context;
    /**
     * Used only to reload labels after LabelsActivity returns.
     */
    public TimerDatabase labelStore;

    /**
     * -1 is add mode and -1000 is group edit; any other value is sent back unchanged as the edited
     * timer's id.
     */
    public int timerId = -1;

    public EditText nameInput;
    public TextView durationView;
    public TextView ringtoneView;
    public CheckBox vibrationCheck;
    public TextView colorText;
    public View colorSwatch;
    public TextView labelView;
    public ImageView clearRingtoneButton;
    
    /**
     * Sent to LabelsActivity and returned in the OK result; the reply to request 3 replaces its
     * contents.
     */
    public ArrayList<Integer> labelIds = new ArrayList<>();

    /**
     * Total seconds; 0 means unset and blocks the OK action.
     */
    public int durationSeconds = 0;
    /**
     * An empty string means no ringtone; onCreate turns a missing extra into "" so this is not
     * null afterwards.
     */
    public String ringtoneUri = "";
    public String ringtoneTitle = "";
    public boolean vibrationEnabled = false;

    static {
        // Runs once at class load, before any instance inflates vector drawables through
        // AppCompat.
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
    }

    @Override
    public void onClick(View view) {
        int viewId = view.getId();

        if (viewId == R.id.trName) {
            nameInput.requestFocus();
        }
        if (viewId == R.id.trDuration) {
            MaterialAlertDialogBuilder builder = new MaterialAlertDialogBuilder(this);

            ViewGroup viewGroup = findViewById(R.id.container);
            View dialogView = getLayoutInflater().inflate(R.layout.dialog_duration, viewGroup, false);
            builder.setView(dialogView);

            int hours, minutes, seconds;
            // Splits the total into picker values, with hours wrapped at 24 to fit the 0 to 23
            // picker. For example, 3725 s gives 1 h, 2 min, 5 s.
            seconds = durationSeconds % 60;
            minutes = (durationSeconds / 60) % 60;
            hours = (durationSeconds / 3600) % 24;

            final NumberPicker npHours = dialogView.findViewById(R.id.npHours);
            final NumberPicker npMinutes = dialogView.findViewById(R.id.npMinutes);
            final NumberPicker npSeconds = dialogView.findViewById(R.id.npSeconds);

            npHours.setMinValue(0);
            npHours.setMaxValue(23);
            npHours.setValue(hours);

            npMinutes.setMinValue(0);
            npMinutes.setMaxValue(59);
            npMinutes.setValue(minutes);

            npSeconds.setMinValue(0);
            npSeconds.setMaxValue(59);
            npSeconds.setValue(seconds);
            
            TextView tvMessage = dialogView.findViewById(R.id.tvMessage);
            tvMessage.setText(R.string.msg_select_duration);

            View btOK = dialogView.findViewById(R.id.btOK);
            View btCancel = dialogView.findViewById(R.id.btCancel);

            final AlertDialog dialog = builder.create();

            btOK.setOnClickListener(new TimePickerConfirmListener(this, npHours, npMinutes, npSeconds, dialog));
            btCancel.setOnClickListener(new DismissListener(this, dialog));

            dialog.setCanceledOnTouchOutside(true);
            dialog.show();
        }
        if (viewId == R.id.trRingtone) {
            Intent intent = new Intent(RingtoneManager.ACTION_RINGTONE_PICKER);
            intent.putExtra(RingtoneManager.EXTRA_RINGTONE_TYPE, RingtoneManager.TYPE_NOTIFICATION);
            intent.putExtra(RingtoneManager.EXTRA_RINGTONE_TITLE, "Select Tone");
            // Preselects the current tone; with no ringtone this passes Uri.parse of an empty
            // string.
            intent.putExtra(RingtoneManager.EXTRA_RINGTONE_EXISTING_URI, Uri.parse(ringtoneUri));
            // Request codes 1 ringtone, 2 color and 3 labels are matched in onActivityResult.
            startActivityForResult(intent, 1);
        }
        if (viewId == R.id.ivClearRingtone) {
            // Clears both the URI and the title, so the OK result sends an empty ringtone.
            ringtoneUri = "";
            ringtoneTitle = "";
            ringtoneView.setText("");
            clearRingtoneButton.setVisibility(View.GONE);
        }
        if (viewId == R.id.trVibration) {
            CheckBox vibrationCheckBox = vibrationCheck;
            // Tapping the row toggles the checkbox; vibrationEnabled is read from the checkbox
            // only on OK.
            vibrationCheckBox.setChecked(!vibrationCheckBox.isChecked());
        }
        if (viewId == R.id.trColor) {
            Intent intent = new Intent(context, ColorActivity.class);
            // Sends the hex text shown in colorText, which ColorActivity parses, and the displayed
            // duration text for its preview.
            String color = "#FFFFFF";
            if (colorText.getText() != null)
                color = colorText.getText().toString();
            String time = durationView.getText().toString();
            intent.putExtra("color", color);
            intent.putExtra("time", time);
            startActivityForResult(intent, 2);
        }
        if (viewId == R.id.trLabel) {
            Intent intent = new Intent(context, LabelsActivity.class);
            intent.putExtra("check_mode", true);
            // Sends the current ids; the "labels" list in the reply replaces them in
            // onActivityResult.
            intent.putIntegerArrayListExtra("labels", labelIds);
            startActivityForResult(intent, 3);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);
        getMenuInflater().inflate(R.menu.menu_edit, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        if (item.getItemId() == R.id.menu_ok) {

            // -1000 marks editing of multiple timers, which keep their names
            String newName = "";
            // In group mode the name stays empty and is not checked.
            if (timerId != -1000)
                if (nameInput.getText() != null)
                    newName = nameInput.getText().toString();

            String errMsg = "";
            boolean inputValid = true;

            // errMsg collects the missing field names joined by ", " and then gets the
            // required-message prefix and a colon, so both misses produce one Snackbar.
            if (timerId != -1000 && newName.isEmpty()) {
                errMsg = getResources().getString(R.string.txt_name);
                inputValid = false;
            }

            if (durationSeconds == 0) {
                if (!errMsg.isEmpty())
                    errMsg += ", ";
                errMsg += getResources().getString(R.string.txt_duration);
                inputValid = false;
            }

            if (!errMsg.isEmpty()) {
                errMsg = getResources().getString(R.string.msg_required) + ": " + errMsg;
                Snackbar snackbar = Snackbar.make(findViewById(android.R.id.content), errMsg, Snackbar.LENGTH_LONG);
                snackbar.show();
            }

            if (inputValid) {
                // The try covers parseColor on colorText. That text is always written in "#%06X"
                // form here, so it normally parses.
                try {
                    vibrationEnabled = vibrationCheck.isChecked();
                    // The returned color comes from the hex text, not from the swatch view.
                    int newColor = Color.parseColor(colorText.getText() != null ? colorText.getText().toString() : "#FFFFFF");

                    Intent data = new Intent();
                    // The caller receives the same keys the intent delivered, with the labels list
                    // as an Integer ArrayList extra.
                    data.putExtra("timer_id", timerId);
                    data.putExtra("name", newName);
                    data.putExtra("duration", durationSeconds);
                    data.putExtra("ringtone", ringtoneUri);
                    data.putExtra("vibration", vibrationEnabled);
                    data.putExtra("color", newColor);
                    data.putIntegerArrayListExtra("labels", labelIds);

                    setResult(RESULT_OK, data);
                    finish();

                } catch (Exception ex) {
                    errMsg = "";
                    errMsg += ex.getMessage();

                    Snackbar snackbar = Snackbar.make(findViewById(android.R.id.content), errMsg, Snackbar.LENGTH_LONG);
                    snackbar.show();
                }
            }
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Formats as "mm:ss" under an hour and "h:mm:ss" otherwise. Hours wrap at 24, so 90000 s shows
     * "1:00:00". Locale.US keeps ASCII digits.
     */
    public String formatDuration(int duration) {
        String result = "";
        int hours, minutes, seconds;
        seconds = duration % 60;
        minutes = (duration / 60) % 60;
        hours = (duration / 3600) % 24;
        if (hours == 0)
            result = String.format(Locale.US, "%02d:%02d", minutes, seconds);
        else
            result = String.format(Locale.US, "%d:%02d:%02d", hours, minutes, seconds);
        return result;
    }

    @Override
    public void finish() {
        // Hides the keyboard before closing so it does not stay over the previous screen.
        InputMethodManager imm = (InputMethodManager)getSystemService(INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), 0);
        }
        super.finish();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results other than RESULT_OK leave every field unchanged; super runs in both cases.
        if(resultCode == RESULT_OK) {
            if(requestCode == 1) {
                // A null picked URI, as the picker returns for silence, leaves both the URI and
                // the title empty.
                Uri uri = data.getParcelableExtra(RingtoneManager.EXTRA_RINGTONE_PICKED_URI);
                ringtoneUri = "";
                ringtoneTitle = "";
                if (uri != null) {
                    Ringtone ringtone = RingtoneManager.getRingtone(this, uri);
                    ringtoneUri = uri.toString();
                    ringtoneTitle = ringtone.getTitle(this);
                    clearRingtoneButton.setVisibility(View.VISIBLE);
                }
                ringtoneView.setText(ringtoneTitle);
            } else if(requestCode == 2) {
                if (data != null) {
                    // Reformatted to "#RRGGBB" so the OK action can parse the text again.
                    int color = data.getIntExtra("color", -11501719);
                    String colorString = String.format("#%06X", (0xFFFFFF & color));
                    colorText.setText(colorString);
                    colorSwatch.setBackgroundColor(color);
                }
            } else if(requestCode == 3) {
                if (data != null) {
                    // The list is cleared and refilled in place; a reply without a list leaves no
                    // labels.
                    this.labelIds.clear();
                    ArrayList<Integer> labelIds = data.getIntegerArrayListExtra("labels");
                    if (labelIds != null)
                        this.labelIds.addAll(labelIds);
                }
                // Refreshes the shared MainActivity.labels from the database before labelNames
                // builds the text.
                MainActivity.labels = labelStore.getLabels();
                labelView.setText(MainActivity.labelNames(this.labelIds));
            }

        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit);
        setVolumeControlStream(AudioManager.STREAM_NOTIFICATION);

        context = this;

        final Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        labelStore = new TimerDatabase(this);

        nameInput = findViewById(R.id.etName);
        durationView = findViewById(R.id.tvDuration);
        ringtoneView = findViewById(R.id.tvRingtone);
        vibrationCheck = findViewById(R.id.chVibration);
        colorText = findViewById(R.id.tvColor);
        colorSwatch = findViewById(R.id.viewColor);
        labelView = findViewById(R.id.tvLabel);
        clearRingtoneButton = findViewById(R.id.ivClearRingtone);

        int color;
        String newName = "";

        Intent data = getIntent();
        if (data != null) {
            // Falls back to -1, which is add mode, when the intent has no timer_id.
            timerId = data.getIntExtra("timer_id", -1);
            newName = data.getStringExtra("name");
            durationSeconds = data.getIntExtra("duration", 0);
            ringtoneUri = data.getStringExtra("ringtone");
            vibrationEnabled = data.getBooleanExtra("vibration", false);

            // default color is picked from the palette by the number of timers
            int id = MainActivity.timers.size();
            int lightness = 0;
            while (id > 9) {
                id -= 10;
                lightness += 1;
            }
            while (lightness > 9)
                lightness -= 10;
            float[] hsv = new float[]{id * (360.0f/10), 1, 1.0f - lightness * (1.0f/10)};

            // The palette default is used only when the intent carries no "color" extra.
            color = data.getIntExtra("color", Color.HSVToColor(hsv));

            // Replaces the list only when the intent has a "labels" extra.
            if (data.hasExtra("labels"))
                labelIds = data.getIntegerArrayListExtra("labels");
        } else  {
            color = -11501719;
        }

        int editCaption;
        if (timerId == -1)
            editCaption = R.string.txt_timer_add;
        else
            editCaption = R.string.txt_timer_edit;
        toolbar.setTitle(editCaption);
        setTitle(editCaption);

        // In group mode the name field shows a fixed caption and is disabled, while the name sent
        // back stays empty.
        if (timerId == -1000) {
            nameInput.setText(R.string.txt_multiple_timers);
            nameInput.setEnabled(false);
            durationView.requestFocus();
        } else  {
            nameInput.setText(newName);
        }

        // A zero duration shows as blank so the field reads as unset.
        if (durationSeconds == 0)
            durationView.setText("");
        else
            durationView.setText(formatDuration(durationSeconds));

        // getStringExtra returns null when the extra is missing, so the value is normalized before
        // isEmpty and Uri.parse.
        if (ringtoneUri == null)
            ringtoneUri = "";
        if (!ringtoneUri.isEmpty()) {
            Uri uri = Uri.parse(ringtoneUri);
            if (uri != null) {
                Ringtone ringtone = RingtoneManager.getRingtone(this, uri);
                ringtoneTitle = ringtone.getTitle(this);
                clearRingtoneButton.setVisibility(View.VISIBLE);
            }
        }
        ringtoneView.setText(ringtoneTitle);

        vibrationCheck.setChecked(vibrationEnabled);

        // Uses the same "#RRGGBB" form that onActivityResult writes and the OK action parses.
        String colorString = String.format("#%06X", (0xFFFFFF & color));
        colorText.setText(colorString);
        colorSwatch.setBackgroundColor(color);

        labelView.setText(MainActivity.labelNames(labelIds));

        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setDisplayShowHomeEnabled(true);
            // The up indicator shows a close icon.
            actionBar.setHomeAsUpIndicator(R.drawable.ic_close);
        }

    }

}
