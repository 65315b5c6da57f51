// Stand-in for androidx.preference.PreferenceFragmentCompat: a fragment that lists a preference screen's rows.
package androidx.preference;

import android.content.Context;
import android.content.res.ColorStateList;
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
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

public abstract class PreferenceFragmentCompat extends Fragment {

    // The host activity opens a nested screen (pref.xml has none).
    public interface OnPreferenceStartScreenCallback {
        boolean onPreferenceStartScreen(PreferenceFragmentCompat caller, PreferenceScreen pref);
    }

    public PreferenceManager mPreferenceManager;
    // The app's own setPreferenceScreen code sets mHavePrefs, and posts to mHandler when mInitDone
    // is set. Here the list shows the screen when it is made, after onCreatePreferences, so
    // mInitDone stays false.
    public boolean mHavePrefs;
    public boolean mInitDone;
    public final Handler mHandler = new Handler(Looper.getMainLooper());

    private RecyclerView list;
    private final Rows rows = new Rows();

    public abstract void onCreatePreferences(Bundle savedInstanceState, String rootKey);

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mPreferenceManager = new PreferenceManager(requireContext());
        mPreferenceManager.fragment = this;
        // Always passes a null rootKey, whereas the library passes the root key from the
        // fragment's arguments when one was given.
        onCreatePreferences(savedInstanceState, null);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        list = onCreateRecyclerView(inflater, container, savedInstanceState);
        list.setAdapter(rows);
        refresh();
        return list;
    }

    public RecyclerView onCreateRecyclerView(LayoutInflater inflater, ViewGroup parent, Bundle savedInstanceState) {
        Context context = inflater.getContext();
        // Builds a plain list and ignores the parent, whereas the library inflates its own
        // RecyclerView layout into the given parent.
        RecyclerView view = new RecyclerView(context, null);
        view.setLayoutManager(new LinearLayoutManager(context, 1, false));
        return view;
    }

    public Context requireContext() {
        // Returns null when the fragment has no context, whereas Fragment.requireContext throws
        // IllegalStateException.
        return getContext();
    }

    public Preference findPreference(CharSequence key) {
        // Throws NullPointerException before a screen is set, whereas the library returns null.
        return mPreferenceManager.mPreferenceScreen.findPreference(key);
    }

    // Shows the screen's rows again after the screen or one of its preferences changed.
    void refresh() {
        if (list != null) {
            rows.show(mPreferenceManager.mPreferenceScreen);
        }
    }

    // The list's rows: each visible preference, a category as a header followed by its children.
    private static final class Rows extends RecyclerView.Adapter {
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
        public int getItemCount() {
            return items.size();
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new Row(parent.getContext());
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            ((Row) holder).bind(items.get(position));
        }
    }

    // One row: title and summary, and a switch for a switch preference; a category shows its title as a header.
    private static final class Row extends RecyclerView.ViewHolder {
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
