package m.green.multitimer;

import android.media.AudioManager;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.preference.PreferenceScreen;

import app.backup.SettingsFragment;

import b.b.c.l;
import b.m.b.r;
import b.r.f;

public class SettingsActivity extends l implements f.f_2 {

    @Override
    public boolean m (f caller, PreferenceScreen pref) {
        r manager = this.v();
        b.m.b.a_2 transaction = new b.m.b.a_2(manager);
        Fragment fragment = new SettingsFragment();
        Bundle args = new Bundle();
        args.putString("androidx.preference.PreferenceFragmentCompat.PREFERENCE_ROOT", pref.l);
        fragment.p0(args);

        transaction.d(R.id.settings_container, fragment, pref.l);
        // put the transaction on the back stack under the screen's key
        String name = pref.l;
        if (!transaction.h)
            throw new IllegalStateException("This FragmentTransaction is not allowed to be added to the back stack.");
        transaction.g = true;
        transaction.i = name;
        transaction.f();
        return true;
    }

    @Override
    public void onCreate (Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_settings);
        this.setVolumeControlStream(AudioManager.STREAM_NOTIFICATION);

        // The fragment is added only on first creation. After recreation the fragment manager
        // restores the existing one, and adding it again would stack a duplicate.
        if (savedInstanceState == null) {
            Fragment fragment = this.v().H("my_settings_fragment");
            if (fragment == null)
                fragment = new SettingsFragment();

            r manager = this.v();
            b.m.b.a_2 transaction = new b.m.b.a_2(manager);

            transaction.d(R.id.settings_container, fragment, "my_settings_fragment");
            transaction.f();
        }

        Toolbar toolbar = findViewById(R.id.toolbar);
        this.E(toolbar);
        toolbar.setTitle(R.string.act_settings);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }
}
