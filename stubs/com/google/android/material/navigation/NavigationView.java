// Stand-in for com.google.android.material.navigation.NavigationView: a vertical list of the app:menu items; a tap reports the item.
package com.google.android.material.navigation;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.LinearLayout;
import android.widget.PopupMenu;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

public class NavigationView extends LinearLayout {

    public interface OnNavigationItemSelectedListener {
        boolean onNavigationItemSelected(MenuItem item);
    }

    private final Menu menu;
    private final List<TextView> rows = new ArrayList<>();
    private final int checkedColor;
    private OnNavigationItemSelectedListener listener;

    public NavigationView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        TypedArray a = context.obtainStyledAttributes(new int[]{android.R.attr.colorBackground, android.R.attr.colorControlHighlight});
        if (getBackground() == null) setBackgroundColor(a.getColor(0, 0xFFFFFFFF));
        checkedColor = a.getColor(1, 0x33000000);
        a.recycle();
        setClickable(true);

        // A framework menu (MenuBuilder), filled from the menu named by the app's "menu" attribute.
        menu = new PopupMenu(context, this).getMenu();
        int menuRes = 0;
        for (int i = 0; attrs != null && i < attrs.getAttributeCount(); i++) {
            if ("menu".equals(attrs.getAttributeName(i))) menuRes = attrs.getAttributeResourceValue(i, 0);
        }
        if (menuRes != 0) new MenuInflater(context).inflate(menuRes, menu);

        float density = getResources().getDisplayMetrics().density;
        for (int i = 0; i < menu.size(); i++) {
            final MenuItem item = menu.getItem(i);
            TextView row = new TextView(context);
            row.setMinHeight(Math.round(48 * density));
            row.setGravity(Gravity.CENTER_VERTICAL);
            row.setPadding(Math.round(16 * density), 0, Math.round(16 * density), 0);
            row.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
            row.setCompoundDrawablePadding(Math.round(24 * density));
            row.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null && listener.onNavigationItemSelected(item) && item.isCheckable()) {
                        item.setChecked(true);
                    }
                    refresh();
                }
            });
            rows.add(row);
            addView(row, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        }
        refresh();
        // Items change without telling the view; each layout pass brings the rows up to date.
        getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                refresh();
                return true;
            }
        });
    }

    // Shows each item's title, icon, visibility and checked state in its row.
    private void refresh() {
        for (int i = 0; i < rows.size(); i++) {
            MenuItem item = menu.getItem(i);
            TextView row = rows.get(i);
            if (!TextUtils.equals(item.getTitle(), row.getText())) row.setText(item.getTitle());
            if (item.getIcon() != row.getCompoundDrawablesRelative()[0]) {
                row.setCompoundDrawablesRelativeWithIntrinsicBounds(item.getIcon(), null, null, null);
            }
            int visibility = item.isVisible() ? View.VISIBLE : View.GONE;
            if (row.getVisibility() != visibility) row.setVisibility(visibility);
            if (row.isActivated() != item.isChecked()) {
                row.setActivated(item.isChecked());
                row.setBackgroundColor(item.isChecked() ? checkedColor : 0);
            }
        }
    }

    // The caller may change items (checked, visible); the rows follow once its turn is over.
    public Menu getMenu() {
        post(new Runnable() {
            @Override
            public void run() {
                refresh();
            }
        });
        return menu;
    }

    public void setNavigationItemSelectedListener(OnNavigationItemSelectedListener listener) {
        this.listener = listener;
    }
}
