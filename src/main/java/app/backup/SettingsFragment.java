/*
 * Builds the settings screen from the pref XML resource and wires each preference to an action.
 * Backup and restore open confirmation dialogs whose Yes listeners are BackupTask and
 * RestoreListener. The notification rows open the system channel settings, and the feedback rows
 * start send or view intents. updateBackupInfo reads the backup's modification time, from the file
 * below Q or from MediaStore from Q on, and shows or hides the date and path rows. It runs on
 * every resume and again through refreshTask after a backup. A theme change sets the AppCompat
 * night mode and stores the value in MainActivity.theme.
 */
package app.backup;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.XmlResourceParser;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatDelegate;
import androidx.appcompat.widget.Toolbar;
import androidx.preference.ListPreference;
import androidx.preference.Preference;
import androidx.preference.PreferenceCategory;
import androidx.preference.PreferenceFragmentCompat;
import androidx.preference.PreferenceGroup;
import androidx.preference.PreferenceInflater;
import androidx.preference.PreferenceManager;
import androidx.preference.PreferenceScreen;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import com.google.android.material.snackbar.Snackbar;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import m.green.multitimer.MainActivity;
import m.green.multitimer.R;

/**
 * Settings screen: backup, restore, theme, notification channels and feedback. It listens for
 * shared preference changes between onResume and onPause.
 */
public class SettingsFragment extends PreferenceFragmentCompat implements SharedPreferences.OnSharedPreferenceChangeListener {

    /**
     * Set in onCreatePreferences, which runs during onCreate. The click listeners and
     * updateBackupInfo depend on it, and onResume only comes later, so the field is filled by
     * then.
     */
    public Activity hostActivity;

    @Override
    public RecyclerView onCreateRecyclerView(LayoutInflater inflater, ViewGroup parent, Bundle savedInstanceState) {
        RecyclerView recyclerView = super.onCreateRecyclerView(inflater, parent, savedInstanceState);
        Activity activity = getActivity();
        if (activity != null) {
            // Draws a vertical divider between rows; when the fragment has no activity the list is
            // returned without dividers.
            recyclerView.addItemDecoration(new DividerItemDecoration(activity, DividerItemDecoration.VERTICAL));
        }
        return recyclerView;
    }

    @Override
    public void onCreatePreferences(Bundle bundle, String s) {
        // Inflate the preference hierarchy from XML and attach it to the preference manager
        PreferenceManager manager = mPreferenceManager;
        // The base class creates mPreferenceManager in its onCreate, so this method cannot inflate
        // anything before that point.
        if (manager == null) {
            throw new RuntimeException("This should be called after super.onCreate.");
        }
        Context context = requireContext();
        // While mNoCommit is set, default values written as preferences attach are gathered in the
        // manager's shared editor. That editor is applied once after attaching, and the flag is
        // then cleared.
        manager.mNoCommit = true;
        PreferenceInflater inflater = new PreferenceInflater(context, manager);
        XmlResourceParser parser = context.getResources().getXml(R.xml.pref);
        Preference inflated;
        try {
            inflated = inflater.inflate(parser, null);
        } finally {
            parser.close();
        }
        PreferenceScreen rootScreen = (PreferenceScreen) inflated;
        Preference root = rootScreen;
        // Attaching the whole inflated tree to the manager is the step where each preference reads
        // its stored value or writes its default.
        root.onAttachedToHierarchy(manager);
        SharedPreferences.Editor editor = manager.mEditor;
        if (editor != null) {
            editor.apply();
        }
        manager.mNoCommit = false;
        // A non-null key selects a nested screen as the root. A key naming any other kind of
        // preference throws; for example, prefNotifications is a PreferenceCategory, not a
        // PreferenceScreen.
        if (s != null) {
            root = rootScreen.findPreference(s);
            if (!(root instanceof PreferenceScreen)) {
                throw new IllegalArgumentException("Preference object with key " + s + " is not a PreferenceScreen");
            }
        }
        PreferenceScreen screen = (PreferenceScreen) root;
        PreferenceManager currentManager = mPreferenceManager;
        PreferenceGroup previousScreen = currentManager.mPreferenceScreen;
        boolean screenChanged;
        // Setting the screen that is already current detaches nothing and triggers no rebind.
        if (screen != previousScreen) {
            if (previousScreen != null) {
                previousScreen.onDetached();
            }
            currentManager.mPreferenceScreen = screen;
            screenChanged = true;
        } else {
            screenChanged = false;
        }
        if (screenChanged && screen != null) {
            mHavePrefs = true;
            // Message 1 on the fragment's handler binds the screen to the list. It is posted only
            // after initial setup is done and when none is queued, so repeated calls lead to a
            // single bind.
            if (mInitDone && !mHandler.hasMessages(1)) {
                mHandler.obtainMessage(1).sendToTarget();
            }
        }

        hostActivity = getActivity();

        ListPreference prefTheme = (ListPreference) findPreference("prefTheme");
        Preference prefBackup = findPreference("prefBackup");
        Preference prefRestore = findPreference("prefRestore");

        if (prefTheme != null) {
            // The summary shows the label of the current entry rather than its stored value.
            prefTheme.setSummary(prefTheme.getEntry());
        }

        if (prefBackup != null) {
            prefBackup.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
                @Override
                public boolean onPreferenceClick(Preference preference) {
                    // The permission request returns immediately, so the checks and the dialog
                    // below run without waiting for the user's answer.
                    PermissionHelper.requestStoragePermissions(hostActivity);
                    TimerDatabase storage = new TimerDatabase(hostActivity);
                    // The path is only used in the error message when the folder check fails.
                    String path = storage.getDownloadDirectory();
                    boolean fExists = true;
                    // Only below Q must the backup folder exist on disk. An empty path or a failed
                    // mkdirs counts as missing, while from Q on MediaStore places the file and the
                    // dialog always opens.
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
                        String dirPath = storage.getDownloadDirectory();
                        if (dirPath.isEmpty()) {
                            fExists = false;
                        } else {
                            File folder = new File(dirPath);
                            boolean success = true;
                            if (!folder.exists()) {
                                success = folder.mkdirs();
                            }
                            if (!success) {
                                fExists = false;
                            }
                        }
                    }
                    if (fExists) {
                        MaterialAlertDialogBuilder builder = new MaterialAlertDialogBuilder(hostActivity);
                        builder.setTitle(R.string.msg_backup);
                        builder.setMessage(R.string.msg_backup2);
                        // Yes runs BackupTask, which copies the database and later triggers
                        // refreshTask to update this screen.
                        builder.setPositiveButton(R.string.yes, new BackupTask(SettingsFragment.this, storage));
                        builder.setNegativeButton(R.string.no, new RestoreCancelListener(SettingsFragment.this));
                        builder.create().show();
                    } else {
                        View view = getView();
                        if (view != null) {
                            String msg = getResources().getString(R.string.msg_dir_error) + "\n" + path;
                            Snackbar snackbar = Snackbar.make(view, msg, Snackbar.LENGTH_LONG);
                            ((TextView)snackbar.getView().findViewById(R.id.snackbar_text)).setMaxLines(5);
                            snackbar.show();
                        }
                    }
                    // Returning false leaves the preference's default click handling in place
                    // after this listener runs.
                    return false;
                }
            });
        }

        if (prefRestore != null) {
            prefRestore.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
                @Override
                public boolean onPreferenceClick(Preference preference) {
                    PermissionHelper.requestStoragePermissions(hostActivity);
                    TimerDatabase storage = new TimerDatabase(hostActivity);
                    // With an empty backup path nothing happens at all; a backup not found shows a
                    // snackbar instead of the dialog.
                    if (!storage.getDatabaseFilePath().isEmpty()) {
                        if (storage.hasBackup()) {
                            MaterialAlertDialogBuilder builder = new MaterialAlertDialogBuilder(hostActivity);
                            builder.setTitle(R.string.msg_restore);
                            builder.setMessage(R.string.msg_restore2);
                            builder.setPositiveButton(R.string.yes, new RestoreListener(SettingsFragment.this, storage));
                            builder.setNegativeButton(R.string.no, new RestoreCancelListener(SettingsFragment.this));
                            builder.create().show();
                        } else {
                            View view = getView();
                            if (view != null) {
                                Snackbar snackbar = Snackbar.make(view, view.getResources().getText(R.string.msg_backup_not_found), Snackbar.LENGTH_LONG);
                                ((TextView)snackbar.getView().findViewById(R.id.snackbar_text)).setMaxLines(5);
                                snackbar.show();
                            }
                        }
                    }
                    return false;
                }
            });
        }

        PreferenceCategory prefNotifications = (PreferenceCategory) findPreference("prefNotifications");
        Preference prefNotificationsStart = findPreference("prefNotificationStart");

        if (prefNotificationsStart != null) {
            prefNotificationsStart.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
                @Override
                public boolean onPreferenceClick(Preference preference) {
                    // Per-channel notification settings exist only from Android O; below it the
                    // click does nothing, and these rows are hidden further down anyway.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        Intent intent = new Intent(Settings.ACTION_CHANNEL_NOTIFICATION_SETTINGS)
                                .putExtra(Settings.EXTRA_APP_PACKAGE, hostActivity.getPackageName())
                                .putExtra(Settings.EXTRA_CHANNEL_ID, "multitimer_channel_01");
                        startActivity(intent);
                    }
                    return false;
                }
            });
        }

        Preference prefNotificationsStop = findPreference("prefNotificationStop");
        if (prefNotificationsStop != null) {
            prefNotificationsStop.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
                @Override
                public boolean onPreferenceClick(Preference preference) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        Intent intent = new Intent(Settings.ACTION_CHANNEL_NOTIFICATION_SETTINGS)
                                .putExtra(Settings.EXTRA_APP_PACKAGE, hostActivity.getPackageName())
                                .putExtra(Settings.EXTRA_CHANNEL_ID, "multitimer_channel_02");
                        startActivity(intent);
                    }
                    return false;
                }
            });

        }

        // Below O the category and both channel rows are hidden, because their targets do not
        // exist there.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            if (prefNotifications != null) {
                prefNotifications.setVisible(false);
            }
            if (prefNotificationsStart != null) {
                prefNotificationsStart.setVisible(false);
            }
            if (prefNotificationsStop != null) {
                prefNotificationsStop.setVisible(false);
            }
        }

        Preference prefSend = findPreference("prefSend");
        if (prefSend != null) {
            prefSend.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
                @Override
                public boolean onPreferenceClick(Preference preference) {
                    // Sends a plain-text message addressed to the fixed feedback address, with the
                    // app name as subject, through a chooser so the user picks the app.
                    Intent intent = new Intent(Intent.ACTION_SEND);
                    intent.setType("text/plain");
                    intent.putExtra(android.content.Intent.EXTRA_EMAIL, new String[]{"feedback@app.example"});
                    intent.putExtra(android.content.Intent.EXTRA_SUBJECT, getString(R.string.app_name));
                    startActivity(Intent.createChooser(intent, getResources().getString(R.string.msg_send_mail)));
                    return false;
                }
            });
        }

        Preference prefMore = findPreference("prefMore");
        if (prefMore != null) {
            prefMore.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
                @Override
                public boolean onPreferenceClick(Preference preference) {
                    String url = "https://play.google.com/store/apps/dev?id=DEVELOPER_ID";
                    // The browsable category restricts the view intent to activities that accept
                    // links opened from a browser.
                    Intent websiteIntent = new Intent(Intent.ACTION_VIEW);
                    websiteIntent.addCategory(Intent.CATEGORY_BROWSABLE);
                    websiteIntent.setData(Uri.parse(url));
                    startActivity(websiteIntent);
                    return false;
                }
            });
        }
    }

    /**
     * Must stay paired with the registration in onResume so the listener is never registered twice.
     */
    @Override
    public void onPause() {
        mPreferenceManager.getSharedPreferences().unregisterOnSharedPreferenceChangeListener(this);
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();

        Activity activity = getActivity();
        if (activity != null) {
            Toolbar toolbar = activity.findViewById(R.id.toolbar);
            toolbar.setTitle(R.string.act_settings);
        }
        // Refreshing on every resume keeps the date and path rows in step with a backup made or
        // removed while the screen was away.
        updateBackupInfo();
        // Registered only after the rows are filled, and paired with the unregister in onPause.
        mPreferenceManager.getSharedPreferences().registerOnSharedPreferenceChangeListener(this);
    }

    /**
     * Shows the backup's folder and last-modified time, and hides both rows when hasBackup reports
     * no backup. The date stays empty when the file or its MediaStore row is not found.
     */
    public final void updateBackupInfo() {

        Preference datePref = findPreference("prefBackupDate");
        Preference pathPref = findPreference("prefBackupPath");

        TimerDatabase storage = new TimerDatabase(hostActivity);
        String path = storage.getDownloadDirectory();
        boolean isExists = storage.hasBackup();
        String date = "";

        if (isExists) {
            String filePath = storage.getDatabaseFilePath();

            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
                File f = new File(filePath);
                if (f.exists()) {
                    Date lastModDate = new Date(f.lastModified());
                    // Locale.US keeps the digits and separators fixed whatever the device
                    // language, with a 24-hour clock.
                    SimpleDateFormat sdf = new SimpleDateFormat("dd.MM.yyyy HH:mm:ss", Locale.US);
                    date = sdf.format(lastModDate);
                }
            } else {
                ContentResolver contentResolver = storage.context.getContentResolver();
                Uri downloadUri = storage.getDownloadsUri();
                // The trailing separator matches the relative path form BackupTask queries with.
                String[] args = {Environment.DIRECTORY_DOWNLOADS + File.separator + TimerDatabase.APP_FOLDER_MAIN + File.separator + TimerDatabase.APP_FOLDER_SUB + File.separator};
                Cursor cursor = contentResolver.query(downloadUri, null, MediaStore.Downloads.RELATIVE_PATH + "=?", args, null);
                try {
                    if (cursor.getCount() != 0) {
                        while (cursor.moveToNext()) {
                            String fileName = cursor.getString(cursor.getColumnIndex(MediaStore.MediaColumns.DISPLAY_NAME));
                            if (fileName.equals("multitimer.db")) {
                                // DATE_MODIFIED is in seconds, so it is scaled to milliseconds,
                                // for example 5 becomes 5000; format accepts the long as a Number
                                // of milliseconds.
                                long modDate = (cursor.getLong(cursor.getColumnIndex(MediaStore.Files.FileColumns.DATE_MODIFIED))) * 1000;
                                SimpleDateFormat sdf = new SimpleDateFormat("dd.MM.yyyy HH:mm:ss", Locale.US);
                                date = sdf.format(modDate);
                                break;
                            }
                        }
                    }
                } finally {
                    if (cursor != null) {
                        cursor.close();
                    }
                }
            }
        }

        if (datePref != null) {
            datePref.setSummary(date);
            // The rows are visible only when a backup exists, so an empty date is never shown on
            // its own.
            datePref.setVisible(isExists);
        }
        if (pathPref != null) {
            pathPref.setSummary(path);
            pathPref.setVisible(isExists);
        }
    }

    /**
     * A single shared instance, posted by BackupTask after a backup attempt so updateBackupInfo
     * runs on the main thread.
     */
    public final Runnable refreshTask = new Runnable() {
        @Override
        public void run() {
            updateBackupInfo();
        }
    };

    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
        // Only the theme key is handled; every other preference change is ignored.
        if (key.equals("prefTheme")) {
            Preference pref = findPreference(key);

            if (pref != null) {
                ListPreference listPref = (ListPreference) pref;
                CharSequence summary = listPref.getEntry();
                pref.setSummary(summary);
                // The stored list value, such as "1", is kept in MainActivity.theme.
                MainActivity.theme = listPref.getValue();
            }

            // Only "0", "1" and "2" are mapped, to no, yes and follow the system. Any other value makes no call.
            switch (MainActivity.theme) {
                case "0":
                    // setDefaultNightMode applies app-wide, and AppCompat recreates its running
                    // activities to pick up the new mode.
                    AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO);
                    break;
                case "1":
                    AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_YES);
                    break;
                case "2":
                    AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM);
                    break;
            }
        }
    }
}
