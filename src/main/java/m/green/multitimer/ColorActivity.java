/*
 * Lets the user pick a timer color with three RGB seek bars or a 10 by 11 grid of palette cells,
 * and returns the chosen color to the caller. onCreate reads the starting color and time text from
 * the launching intent and builds the palette grid, sized from the window height. A bar move or a
 * cell tap goes through applyColor, which refreshes the preview, the hex field, the time outline
 * and the progress bar colors. The bars share one int array that holds the current red, green and
 * blue values. The OK menu action checks the hex text, with or without a leading '#', and finishes
 * with the parsed color as an int extra named "color".
 */
package m.green.multitimer;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Insets;
import android.graphics.Paint;
import android.media.AudioManager;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowInsets;
import android.view.WindowManager;
import android.view.WindowMetrics;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.core.graphics.drawable.DrawableCompat;

import com.google.android.material.snackbar.Snackbar;

public class ColorActivity extends AppCompatActivity {

    public Context context;
    public SeekBar redBar;
    public SeekBar greenBar;
    public SeekBar blueBar;
    public EditText hexInput;
    public View colorPreview;
    public TextView timeText;
    public MyProgressBar progressBar;

    /**
     * Resolves a theme attribute to a color. If the attribute points at a color resource, that
     * resource is looked up; otherwise the raw data is returned, which for a literal color
     * attribute is the ARGB int itself.
     */
    public int resolveThemeColor(int attribute) {
        TypedValue typedValue = new TypedValue();
        getTheme().resolveAttribute(attribute, typedValue, true);
        if (typedValue.resourceId != 0) {
            return getResources().getColor(typedValue.resourceId);
        }
        return typedValue.data;
    }

    /**
     * Pushes one color to every dependent view. It is called at startup, on each bar change and on
     * each palette tap.
     */
    public void applyColor(int newColor) {

        colorPreview.setBackgroundColor(newColor);

        int bg = resolveThemeColor(R.attr.colorItemBackground);
        int sel = resolveThemeColor(R.attr.colorItemSelect);

        int bgR = Color.red(bg);
        int bgG = Color.green(bg);
        int bgB = Color.blue(bg);
        int selR = Color.red(sel);
        int selG = Color.green(sel);
        int selB = Color.blue(sel);
        // The shadow is the per-channel average of the item background and selection theme colors.
        // For example, (255,255,255) and (200,200,200) give (227,227,227), because integer
        // division truncates 455/2.
        int shadow = Color.rgb((bgR + selR) / 2, (bgG + selG) / 2, (bgB + selB) / 2);

        int primary = newColor;

        int red = Color.red(primary);
        int green = Color.green(primary);
        int blue = Color.blue(primary);
        // Masking with 0xFFFFFF drops the alpha byte, so the field always shows six hex digits
        // without '#'. For example, opaque red 0xFFFF0000 becomes "FF0000".
        hexInput.setText(String.format("%06X", (0xFFFFFF & primary)));

        float[] hsbArray = new float[3];
        Color.RGBToHSV(red, green, blue, hsbArray);
        // reset brightness to proper value and reduce saturation
        if (hsbArray[2] < 0.5)
            hsbArray[2] = 0.80f;
        else
            hsbArray[2] = 0.20f;
        // Saturation is cut to a fifth, and the brightness flip above makes a dark primary give a
        // light secondary and a bright one a dark secondary. For example, pure red (0, 1, 1) in
        // HSV becomes (0, 0.2, 0.2).
        hsbArray[1] = hsbArray[1] * 0.20f;
        int secondary = Color.HSVToColor(hsbArray);

        // 2 dp is converted to pixels for the outline stroke, so the outline keeps its visual
        // thickness on every screen density.
        int size = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 2, context.getResources().getDisplayMetrics());
        // The time is drawn as a stroked outline in the background color. The view's own paint is
        // changed in place, so these settings stay in effect for later draws.
        timeText.setTextColor(bg);
        Paint textPaint = timeText.getPaint();
        textPaint.setStrokeWidth(size);
        textPaint.setStrokeJoin(Paint.Join.ROUND);
        textPaint.setStyle(Paint.Style.STROKE);

        progressBar.setColorShadow(shadow);
        progressBar.setColorPrimary(primary);
        progressBar.setColorSecondary(secondary);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_color);
        setVolumeControlStream(AudioManager.STREAM_NOTIFICATION);

        final Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // The navigation icon acts as back and finishes without setResult, so the caller receives
        // RESULT_CANCELED and keeps its old color.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        // Must be assigned before applyColor first runs below, because applyColor reads the
        // display metrics through it.
        context = this;

        String colorStr = "#FFFFFF";
        String timeStr = "01:00";

        // When an intent is present, its extras replace the defaults above; EditActivity sends the
        // color as "#RRGGBB" text and the time as the formatted duration string.
        Intent data = getIntent();
        if (data != null) {
            colorStr = data.getStringExtra("color");
            timeStr = data.getStringExtra("time");
        }

        // parseColor accepts "#RRGGBB" or "#AARRGGBB" and throws IllegalArgumentException for
        // other text.
        final int initialColor = Color.parseColor(colorStr);

        hexInput = findViewById(R.id.textColor);
        redBar = findViewById(R.id.sbRed);
        greenBar = findViewById(R.id.sbGreen);
        blueBar = findViewById(R.id.sbBlue);
        colorPreview = findViewById(R.id.flColor);
        TextView tvTime1 = findViewById(R.id.tvTime1);
        timeText = findViewById(R.id.tvTime2);
        progressBar = findViewById(R.id.progressBar);

        // Both time views show the same text, but only timeText gets the outline stroke from
        // applyColor.
        tvTime1.setText(timeStr);
        timeText.setText(timeStr);
        // Must follow the view lookups above, since applyColor writes to those views.
        applyColor(initialColor);

        // tint the seek bar tracks and thumbs
        int colSB1 = ContextCompat.getColor(this, R.color.colorSeekBar1);
        int colSB2 = ContextCompat.getColor(this, R.color.colorSeekBar2);
        int colSB3 = ContextCompat.getColor(this, R.color.colorSeekBar3);
        DrawableCompat.setTint(redBar.getProgressDrawable(), colSB1);
        DrawableCompat.setTint(greenBar.getProgressDrawable(), colSB2);
        DrawableCompat.setTint(blueBar.getProgressDrawable(), colSB3);
        DrawableCompat.setTint(redBar.getThumb(), colSB1);
        DrawableCompat.setTint(greenBar.getThumb(), colSB2);
        DrawableCompat.setTint(blueBar.getThumb(), colSB3);

        // A final array lets the anonymous listener update the current channels. Each bar writes
        // only its own slot, so the other two channels are kept.
        final int[] rgbValues = {0, 0, 0};
        rgbValues[0] = Color.red(initialColor);
        rgbValues[1] = Color.green(initialColor);
        rgbValues[2] = Color.blue(initialColor);

        // Setting progress before the listener is attached means these initial values trigger no
        // applyColor call.
        redBar.setProgress(rgbValues[0]);
        greenBar.setProgress(rgbValues[1]);
        blueBar.setProgress(rgbValues[2]);

        SeekBar.OnSeekBarChangeListener listener = new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // The shared listener tells the bars apart by reference.
                if (seekBar == redBar) {
                    rgbValues[0] = progress;
                }
                if (seekBar == greenBar) {
                    rgbValues[1] = progress;
                }
                if (seekBar == blueBar) {
                    rgbValues[2] = progress;
                }

                // fromUser is ignored, so setProgress calls from a palette tap land here too.
                // There this runs once per bar whose value changes, applying intermediate mixes
                // until the last bar settles on the tapped color.
                int newColor = Color.rgb(rgbValues[0], rgbValues[1], rgbValues[2]);
                applyColor(newColor);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        };

        redBar.setOnSeekBarChangeListener(listener);
        greenBar.setOnSeekBarChangeListener(listener);
        blueBar.setOnSeekBarChangeListener(listener);

        int windowHeight = 0;
        // On API 30 and above, height is the current window bounds minus the navigation bar
        // insets. Older versions use the default display's height in pixels.
        if (Build.VERSION.SDK_INT >= 30) {
            WindowMetrics metrics = getWindowManager().getCurrentWindowMetrics();
            Insets insets = metrics.getWindowInsets().getInsetsIgnoringVisibility(WindowInsets.Type.navigationBars());
            windowHeight = metrics.getBounds().height() - insets.top - insets.bottom;
        } else {
            DisplayMetrics metrics = new DisplayMetrics();
            getWindowManager().getDefaultDisplay().getMetrics (metrics);
            windowHeight = metrics.heightPixels;
        }

        int actionBarHeight = 0;
        TypedValue tv = new TypedValue();
        // resolveAttribute returns false if the theme lacks actionBarSize, which leaves the height
        // at 0.
        if (getTheme().resolveAttribute(android.R.attr.actionBarSize, tv, true)) {
            actionBarHeight = TypedValue.complexToDimensionPixelSize(tv.data, getResources().getDisplayMetrics());
        }

        int colorCellHeight;
        // Landscape divides the remaining height by 12 and portrait by 20. For example, a 2000 px
        // window with a 168 px action bar in portrait gives (2000-168)/20 = 91 px per cell.
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE)
            colorCellHeight = (windowHeight - actionBarHeight) / 12;
        else
            colorCellHeight = (windowHeight - actionBarHeight) / 20;

        LinearLayout colorsContainer = findViewById(R.id.llColors);
        // Removes any children declared in the layout, so only the generated rows remain.
        colorsContainer.removeAllViews();

        float[] hsv = new float[3];
        // Builds 10 rows of 11 cells. Columns 0 to 9 are fully saturated hues 36 degrees apart,
        // column 10 is gray, and each lower row is darker.
        for (int rowIndex = 0; rowIndex < 10; rowIndex ++) {
            LinearLayout rowLayout = new LinearLayout(this);
            rowLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
            for (int colIndex = 0; colIndex < 11; colIndex ++) {
                if (colIndex == 10) { // last (gray) column
                    hsv[0] = 0; // hue
                    hsv[1] = 0; // saturation
                    // The gray column steps by 1/9, so row 9 reaches black. The hue columns step
                    // by 1/10 and stop at brightness 0.1.
                    hsv[2] = 1.0f - rowIndex * (1.0f/9); // value/brightness
                } else {
                    // For example, column 3 gets hue 3 * 36 = 108 degrees.
                    hsv[0] = colIndex * (360.0f/10); // hue
                    hsv[1] = 1; // saturation
                    hsv[2] = 1.0f - rowIndex * (1.0f/10); // value/brightness
                }
                int color = Color.HSVToColor(hsv);
                TextView colorCell = new TextView(this);
                // Zero width with weight 1 splits the row width equally among the 11 cells.
                colorCell.setLayoutParams(new LinearLayout.LayoutParams(0, colorCellHeight, 1.0f));
                colorCell.setBackgroundColor(color);
                // The tag stores the cell's color int so the click handler can read it back from
                // the tapped view.
                colorCell.setTag(color);
                colorCell.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        int color = (Integer) view.getTag();
                        applyColor(color);
                        int[] cellRgb = {0, 0, 0};
                        cellRgb[0] = Color.red(color);
                        cellRgb[1] = Color.green(color);
                        cellRgb[2] = Color.blue(color);
                        // Moving the bars also fires their listener, which applies the color again
                        // channel by channel.
                        redBar.setProgress(cellRgb[0]);
                        greenBar.setProgress(cellRgb[1]);
                        blueBar.setProgress(cellRgb[2]);
                    }
                });
                rowLayout.addView(colorCell);
            }
            colorsContainer.addView(rowLayout);
        }

        // Keeps the soft keyboard from opening for the hex field when the screen appears.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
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

            String color = "";
            Editable text = hexInput.getText();
            // The text is read only if getText returned non-null, so an empty string stays for the
            // empty check.
            if (text != null)
                color = hexInput.getText().toString();

            String errMsg = "";
            boolean inputValid = true;

            if (color.isEmpty()) {
                errMsg = getResources().getString(R.string.msg_required) + ": " + getResources().getString(R.string.txt_color);
                inputValid = false;
            } else {
                boolean ok = true;
                try {
                    // The text is first tried as typed, e.g. "#FF0000", and then with '#'
                    // prepended, e.g. "FF0000". Only a failure of both sets an error.
                    Color.parseColor(color);
                } catch(Exception ex) {
                    ok = false;
                }
                // the value may also be given without the leading '#'
                if (!ok) {
                    try {
                        Color.parseColor("#" + color);
                    } catch(Exception ex) {
                        // Concatenating with "" turns a null exception message into the text
                        // "null", so errMsg is never empty here and the Snackbar shows.
                        errMsg = "" + ex.getMessage();
                        inputValid = false;
                    }
                }
            }

            if (!errMsg.isEmpty()) {
                Snackbar snackbar = Snackbar.make(findViewById(android.R.id.content), errMsg, Snackbar.LENGTH_LONG);
                snackbar.show();
            }

            if (inputValid) {
                // Parses the same text in the same two ways to get the int. The validation above
                // ensures one parse succeeds, so the preset value is not what gets returned.
                String sColor = hexInput.getText().toString();
                int newColor = -11501719;
                boolean ok = true;
                try {
                    newColor = Color.parseColor(sColor);
                } catch(Exception ex) {
                    ok = false;
                }
                if (!ok) {
                    try {
                        newColor = Color.parseColor("#" + sColor);
                    } catch(Exception ex) {
                    }
                }

                Intent data = new Intent();
                // The color goes back as an int, while it arrived as a string; EditActivity reads
                // it with getIntExtra.
                data.putExtra("color", newColor);
                setResult(RESULT_OK, data);
                finish();
            }
        }
        return super.onOptionsItemSelected(item);
    }
}
