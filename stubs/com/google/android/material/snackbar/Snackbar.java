// Stand-in for com.google.android.material.snackbar.Snackbar: a text bar shown at the bottom of the screen for a while.
package com.google.android.material.snackbar;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

public class Snackbar {

    public static final int LENGTH_LONG = 0;

    // The snackbar's own view; it holds the TextView with the app's id snackbar_text.
    private final View view;
    // The activity's content frame.
    private final ViewGroup parent;

    private Snackbar(View anchor, CharSequence text) {
        parent = anchor.getRootView().findViewById(android.R.id.content);
        Context context = anchor.getContext();
        float density = context.getResources().getDisplayMetrics().density;
        int pad = (int) (16 * density);

        TextView textView = new TextView(context);
        textView.setId(context.getResources().getIdentifier("snackbar_text", "id", context.getPackageName()));
        textView.setText(text);
        textView.setMaxLines(2);
        textView.setTextColor(Color.WHITE);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);

        FrameLayout bar = new FrameLayout(context);
        bar.setBackgroundColor(0xFF323232);
        bar.setPadding(pad, pad * 3 / 4, pad, pad * 3 / 4);
        bar.setElevation(6 * density);
        bar.addView(textView);
        view = bar;
    }

    // The app only asks for LENGTH_LONG.
    public static Snackbar make(View view, CharSequence text, int duration) {
        return new Snackbar(view, text);
    }

    public View getView() {
        return view;
    }

    public void show() {
        parent.addView(view, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
        view.postDelayed(() -> parent.removeView(view), 2750);
    }
}
