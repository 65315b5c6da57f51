// Stand-in for com.google.android.material.snackbar.Snackbar: a text bar shown at the bottom of the screen for a while.
package com.google.android.material.snackbar;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;
import android.widget.TextView;

public class Snackbar {

    public static final int LENGTH_LONG = 0;

    // The snackbar's own view; it holds the TextView with the app's id snackbar_text.
    public final View g;
    private final ViewGroup parent;
    private final int duration;

    private Snackbar(ViewGroup parent, CharSequence text, int duration) {
        this.parent = parent;
        this.duration = duration;
        Context context = parent.getContext();
        float density = context.getResources().getDisplayMetrics().density;
        int pad = (int) (16 * density);

        TextView textView = new TextView(context);
        int textId = context.getResources().getIdentifier("snackbar_text", "id", context.getPackageName());
        if (textId != 0) textView.setId(textId);
        textView.setText(text);
        textView.setMaxLines(2);
        textView.setTextColor(Color.WHITE);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);

        FrameLayout bar = new FrameLayout(context);
        bar.setBackgroundColor(0xFF323232);
        bar.setPadding(pad, pad * 3 / 4, pad, pad * 3 / 4);
        bar.setElevation(6 * density);
        bar.addView(textView);
        g = bar;
    }

    public static Snackbar j(View view, CharSequence text, int duration) {
        return new Snackbar(findParent(view), text, duration);
    }

    public static Snackbar make(View view, CharSequence text, int duration) {
        return j(view, text, duration);
    }

    public void k() {
        if (g.getParent() != null) return;
        ViewGroup.LayoutParams params;
        if (parent instanceof FrameLayout) {
            params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM);
        } else {
            params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        parent.addView(g, params);
        int millis = duration == -1 ? 1500 : duration > 0 ? duration : 2750;
        new Handler(Looper.getMainLooper()).postDelayed(() -> parent.removeView(g), millis);
    }

    public void show() {
        k();
    }

    // The activity's content frame above the view, else the top-most FrameLayout, else the view itself.
    private static ViewGroup findParent(View view) {
        ViewGroup fallback = null;
        View current = view;
        while (current != null) {
            if (current instanceof FrameLayout) {
                if (current.getId() == android.R.id.content) return (ViewGroup) current;
                fallback = (ViewGroup) current;
            }
            ViewParent up = current.getParent();
            current = up instanceof View ? (View) up : null;
        }
        if (fallback == null && view instanceof ViewGroup) fallback = (ViewGroup) view;
        if (fallback == null) throw new IllegalArgumentException("No suitable parent found for the snackbar");
        return fallback;
    }
}
