/*
 * Hosts a SettingsFragment in R.id.settings_container and opens each nested preference screen as a
 * new SettingsFragment on the back stack, so back returns to the parent screen. Transactions are
 * built directly as BackStackRecord objects and committed.
 */
package m.green.multitimer;

import android.media.AudioManager;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.BackStackRecord;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.preference.PreferenceFragmentCompat;
import androidx.preference.PreferenceScreen;

import app.backup.SettingsFragment;

public class SettingsActivity extends AppCompatActivity implements PreferenceFragmentCompat.OnPreferenceStartScreenCallback {

    @Override
    public boolean onPreferenceStartScreen(PreferenceFragmentCompat caller, PreferenceScreen pref) {
        FragmentManager manager = this.getSupportFragmentManager();
        BackStackRecord transaction = new BackStackRecord(manager);
        Fragment fragment = new SettingsFragment();
        Bundle args = new Bundle();
        // The screen's key goes under the argument PreferenceFragmentCompat reads as its root, so
        // the new fragment shows only that screen; the same key tags the fragment and names the
        // back-stack entry.
        args.putString("androidx.preference.PreferenceFragmentCompat.PREFERENCE_ROOT", pref.getKey());
        fragment.setArguments(args);

        transaction.replace(R.id.settings_container, fragment, pref.getKey());
        // put the transaction on the back stack under the screen's key
        String name = pref.getKey();
        // These field writes do what addToBackStack(name) does, including its refusal when the
        // transaction may not join the back stack.
        if (!transaction.mAllowAddToBackStack)
            throw new IllegalStateException("This FragmentTransaction is not allowed to be added to the back stack.");
        transaction.mAddToBackStack = true;
        transaction.mName = name;
        transaction.commit();
        return true;
    }

    @Override
    public void onCreate (Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_settings);
        this.setVolumeControlStream(AudioManager.STREAM_NOTIFICATION);

        // Only on first creation: after recreation the fragment manager restores the fragment
        // itself, so adding it again would add a second copy.
        if (savedInstanceState == null) {
            Fragment fragment = this.getSupportFragmentManager().findFragmentByTag("my_settings_fragment");
            if (fragment == null)
                fragment = new SettingsFragment();

            FragmentManager manager = this.getSupportFragmentManager();
            BackStackRecord transaction = new BackStackRecord(manager);

            transaction.replace(R.id.settings_container, fragment, "my_settings_fragment");
            transaction.commit();
        }

        Toolbar toolbar = findViewById(R.id.toolbar);
        this.setSupportActionBar(toolbar);
        toolbar.setTitle(R.string.act_settings);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }
}
