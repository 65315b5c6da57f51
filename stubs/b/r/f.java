// Stand-in for androidx.preference.PreferenceFragmentCompat: a fragment that lists a preference screen's rows.
package b.r;

import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.preference.Preference;
import androidx.preference.PreferenceCategory;
import androidx.preference.PreferenceGroup;
import androidx.preference.PreferenceScreen;
import androidx.preference.SwitchPreferenceCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

public abstract class f extends Fragment {

    // OnPreferenceStartScreenCallback: the host activity opens a nested screen (pref.xml has none).
    public interface f_2 {
        boolean m(f caller, PreferenceScreen pref);
    }

    // mPreferenceManager
    public j U;
    // mHavePrefs, mInitDone, mHandler: the app's inlined setPreferenceScreen sets W, and posts to Z
    // when X is set. Here the list shows the screen when it is made, after w0, so X stays false.
    public boolean W;
    public boolean X;
    public final Handler Z = new Handler(Looper.getMainLooper());

    private RecyclerView list;
    private final Rows rows = new Rows();

    // onCreatePreferences(savedInstanceState, rootKey)
    public abstract void w0(Bundle savedInstanceState, String rootKey);

    // onPause body
    public abstract void V();

    // onResume body
    public abstract void Z();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        U = new j(j());
        U.fragment = this;
        w0(savedInstanceState, null);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        list = x0(inflater, container, savedInstanceState);
        list.setAdapter(rows);
        refresh();
        return list;
    }

    // onCreateRecyclerView
    public RecyclerView x0(LayoutInflater inflater, ViewGroup parent, Bundle savedInstanceState) {
        Context context = inflater.getContext();
        RecyclerView view = new RecyclerView(context, null);
        view.setLayoutManager(new LinearLayoutManager(context, 1, false));
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        Z();
    }

    @Override
    public void onPause() {
        V();
        super.onPause();
    }

    // getActivity
    public b.m.b.e g() {
        return (b.m.b.e) getActivity();
    }

    // requireContext
    public Context j() {
        return getContext();
    }

    public Resources t() {
        return j().getResources();
    }

    public String y(int resId) {
        return j().getString(resId);
    }

    public void v0(Intent intent) {
        startActivity(intent);
    }

    // findPreference
    public Preference b(CharSequence key) {
        return U.g.K(key);
    }

    // Shows the screen's rows again after the screen or one of its preferences changed.
    void refresh() {
        if (list != null) {
            rows.show(U.g);
        }
    }

    // The list's rows: each visible preference, a category as a header followed by its children.
    private static final class Rows extends RecyclerView.e {
        private final List<Preference> items = new ArrayList<>();

        void show(PreferenceGroup screen) {
            items.clear();
            collect(screen);
            notifyDataSetChanged();
        }

        private void collect(PreferenceGroup group) {
            for (int n = 0; n < group.getPreferenceCount(); n++) {
                Preference pref = group.getPreference(n);
                if (!pref.isVisible()) {
                    continue;
                }
                items.add(pref);
                if (pref instanceof PreferenceCategory) {
                    collect((PreferenceGroup) pref);
                }
            }
        }

        @Override
        public int a() {
            return items.size();
        }

        @Override
        public RecyclerView.b0 f(ViewGroup parent, int viewType) {
            return new Row(parent.getContext());
        }

        @Override
        public void e(RecyclerView.b0 holder, int position) {
            ((Row) holder).bind(items.get(position));
        }
    }

    // One row: title and summary, and a switch for a switch preference; a category shows its title as a header.
    private static final class Row extends RecyclerView.b0 {
        final LinearLayout row;
        final TextView title;
        final TextView summary;
        final Switch toggle;

        Row(Context context) {
            this(new LinearLayout(context));
        }

        private Row(LinearLayout row) {
            super(row);
            Context context = row.getContext();
            this.row = row;
            row.setOrientation(LinearLayout.HORIZONTAL);
            row.setGravity(Gravity.CENTER_VERTICAL);
            LinearLayout texts = new LinearLayout(context);
            texts.setOrientation(LinearLayout.VERTICAL);
            row.addView(texts, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
            title = new TextView(context);
            texts.addView(title);
            summary = new TextView(context);
            summary.setTextAppearance(android.R.style.TextAppearance_Material_Body1);
            summary.setTextColor(themeColor(context, android.R.attr.textColorSecondary));
            texts.addView(summary);
            toggle = new Switch(context);
            // The row takes the click; the switch only shows the value.
            toggle.setClickable(false);
            toggle.setFocusable(false);
            row.addView(toggle);
        }

        void bind(Preference pref) {
            Context context = row.getContext();
            boolean header = pref instanceof PreferenceCategory;
            int pad = dp(context, 16);
            title.setText(pref.getTitle());
            CharSequence text = pref.getSummary();
            summary.setText(text);
            summary.setVisibility(!header && text != null && text.length() > 0 ? View.VISIBLE : View.GONE);
            toggle.setVisibility(pref instanceof SwitchPreferenceCompat ? View.VISIBLE : View.GONE);
            if (pref instanceof SwitchPreferenceCompat) {
                toggle.setChecked(((SwitchPreferenceCompat) pref).isChecked());
            }
            if (header) {
                title.setTextAppearance(android.R.style.TextAppearance_Material_Body2);
                title.setTextColor(themeColor(context, android.R.attr.colorAccent));
                row.setPadding(pad, pad, pad, dp(context, 4));
                row.setMinimumHeight(0);
                row.setBackground(null);
                row.setOnClickListener(null);
                row.setClickable(false);
            } else {
                title.setTextAppearance(android.R.style.TextAppearance_Material_Subhead);
                row.setPadding(pad, dp(context, 12), pad, dp(context, 12));
                row.setMinimumHeight(dp(context, 56));
                row.setBackground(themeDrawable(context, android.R.attr.selectableItemBackground));
                row.setOnClickListener(v -> pref.performClick());
            }
        }

        private static int dp(Context context, int value) {
            return Math.round(value * context.getResources().getDisplayMetrics().density);
        }

        private static ColorStateList themeColor(Context context, int attr) {
            TypedArray a = context.obtainStyledAttributes(new int[]{attr});
            ColorStateList color = a.getColorStateList(0);
            a.recycle();
            return color;
        }

        private static Drawable themeDrawable(Context context, int attr) {
            TypedArray a = context.obtainStyledAttributes(new int[]{attr});
            Drawable drawable = a.getDrawable(0);
            a.recycle();
            return drawable;
        }
    }
}
