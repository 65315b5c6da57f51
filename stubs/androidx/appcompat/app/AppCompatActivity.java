// Stand-in for androidx.appcompat.app.AppCompatActivity: toolbar as action bar, action modes, fragments, back default, night mode.
package androidx.appcompat.app;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.FragmentManager;

public class AppCompatActivity extends Activity {

    // onBackPressed() runs the Activity's default back handling, not the subclass override.
    public class OnBackPressedDispatcher {
        public void onBackPressed() {
            AppCompatActivity.super.onBackPressed();
        }
    }

    private final OnBackPressedDispatcher onBackPressedDispatcher = new OnBackPressedDispatcher();
    private final AppCompatDelegate delegate = new AppCompatDelegate(this);
    private Resources nightResources;
    private Resources.Theme nightTheme;

    public OnBackPressedDispatcher getOnBackPressedDispatcher() {
        return onBackPressedDispatcher;
    }

    // The framework's ToolbarActionBar shows the title and the options menu.
    public void setSupportActionBar(Toolbar toolbar) {
        setActionBar(toolbar);
    }

    public ActionBar getSupportActionBar() {
        return new ActionBar(getActionBar());
    }

    public AppCompatDelegate getDelegate() {
        return delegate;
    }

    public FragmentManager getSupportFragmentManager() {
        return new FragmentManager(getFragmentManager());
    }

    // The night bits the default night mode asks for, or 0 when it follows the system.
    private static int nightBits() {
        if (AppCompatDelegate.getDefaultNightMode() == AppCompatDelegate.MODE_NIGHT_NO) return Configuration.UI_MODE_NIGHT_NO;
        if (AppCompatDelegate.getDefaultNightMode() == AppCompatDelegate.MODE_NIGHT_YES) return Configuration.UI_MODE_NIGHT_YES;
        return 0;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The launcher sets the mode first thing in onCreate: then this activity gets its own night
        // resources and theme before any view is made.
        int night = nightBits();
        if (night == 0) {
            night = getApplicationContext().getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK;
        }
        int current = super.getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK;
        if (night != 0 && current != night) {
            Configuration override = new Configuration();
            override.uiMode = night;
            nightResources = createConfigurationContext(override).getResources();
            nightTheme = nightResources.newTheme();
            try {
                nightTheme.applyStyle(getPackageManager().getActivityInfo(getComponentName(), 0).getThemeResource(), true);
            } catch (PackageManager.NameNotFoundException ex) {
                nightTheme = null;
                nightResources = null;
            }
        }
        super.onCreate(savedInstanceState);
    }

    @Override
    public Resources getResources() {
        return nightResources != null ? nightResources : super.getResources();
    }

    @Override
    public Resources.Theme getTheme() {
        return nightTheme != null ? nightTheme : super.getTheme();
    }
}
