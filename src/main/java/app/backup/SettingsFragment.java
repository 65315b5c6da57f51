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

import androidx.appcompat.app.AlertController;
import androidx.appcompat.widget.Toolbar;
import androidx.preference.ListPreference;
import androidx.preference.Preference;
import androidx.preference.PreferenceCategory;
import androidx.preference.PreferenceGroup;
import androidx.preference.PreferenceScreen;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.snackbar.Snackbar;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import m.green.multitimer.MainActivity;
import m.green.multitimer.R;

/**
 * Settings screen: backup, restore, theme, notification channels and feedback. It listens for
 * shared preference changes between Z and V.
 */
public class SettingsFragment extends b.r.f implements SharedPreferences.OnSharedPreferenceChangeListener {

    public b.m.b.e hostActivity;

    @Override
    public RecyclerView x0(LayoutInflater inflater, ViewGroup parent, Bundle savedInstanceState) {
        RecyclerView recyclerView = super.x0(inflater, parent, savedInstanceState);
        Activity activity = g();
        // The activity can be null when the fragment is not attached. In that case the decoration
        // is skipped.
        if (activity != null) {
            recyclerView.g(new b.s.b.i(activity, 1));
        }
        return recyclerView;
    }

    @Override
    public void w0(Bundle bundle, String s) {
        // Inflate the preference hierarchy from XML and attach it to the preference manager
        b.r.j manager = U;
        // The manager must already exist, so this may only run after the fragment's own creation.
        if (manager == null) {
            throw new RuntimeException("This should be called after super.onCreate.");
        }
        Context context = j();
        // Set true only while the XML is inflated. It is cleared once pending edits are applied.
        manager.e = true;
        b.r.i inflater = new b.r.i(context, manager);
        XmlResourceParser parser = context.getResources().getXml(R.xml.pref);
        Preference inflated;
        try {
            inflated = inflater.c(parser, null);
        } finally {
            // The parser is closed even when inflation throws.
            parser.close();
        }
        PreferenceScreen rootScreen = (PreferenceScreen) inflated;
        Preference root = rootScreen;
        root.q(manager);
        SharedPreferences.Editor editor = manager.d;
        if (editor != null) {
            editor.apply();
        }
        manager.e = false;
        // With a key, only the nested screen under that key is shown. A missing key returns null,
        // fails the instanceof test and throws too.
        if (s != null) {
            root = rootScreen.K(s);
            if (!(root instanceof PreferenceScreen)) {
                throw new IllegalArgumentException("Preference object with key " + s + " is not a PreferenceScreen");
            }
        }
        PreferenceScreen screen = (PreferenceScreen) root;
        b.r.j currentManager = U;
        PreferenceGroup previousScreen = currentManager.g;
        boolean screenChanged;
        // The previous screen is released only when it is replaced. Passing the same screen again
        // posts nothing.
        if (screen != previousScreen) {
            if (previousScreen != null) {
                previousScreen.u();
            }
            currentManager.g = screen;
            screenChanged = true;
        } else {
            screenChanged = false;
        }
        if (screenChanged && screen != null) {
            W = true;
            // Message 1 is sent only if none is pending, so repeated calls do not queue
            // duplicates.
            if (X && !Z.hasMessages(1)) {
                Z.obtainMessage(1).sendToTarget();
            }
        }

        // The click handlers and updateBackupInfo read this field, so it must be set before either
        // runs.
        hostActivity = g();

        ListPreference prefTheme = (ListPreference) b("prefTheme");
        Preference prefBackup = b("prefBackup");
        Preference prefRestore = b("prefRestore");

        if (prefTheme != null) {
            prefTheme.G(prefTheme.L());
        }

        if (prefBackup != null) {
            prefBackup.f = new Preference.d_2() {
                @Override
                public boolean a(Preference preference) {
                    // The permission request does not block. The checks below run before the user
                    // answers.
                    PermissionHelper.requestStoragePermissions(hostActivity);
                    TimerDatabase storage = new TimerDatabase(hostActivity);
                    String path = storage.getDownloadDirectory();
                    boolean fExists = true;
                    // Below Q the backup folder must exist or be creatable, and an empty path
                    // counts as failure. From Q on, no folder check is made.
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
                        c.b.b.b.n.b_2 builder = new c.b.b.b.n.b_2(hostActivity);
                        builder.l(R.string.msg_backup);
                        AlertController.b_2 params = builder.a;
                        params.f = params.a.getText(R.string.msg_backup2);
                        builder.k(R.string.yes, new BackupTask(SettingsFragment.this, storage));
                        builder.j(R.string.no, new RestoreCancelListener(SettingsFragment.this));
                        builder.a().show();
                    } else {
                        View view = F;
                        if (view != null) {
                            // The message ends with the directory path so the failing location is
                            // shown. Up to five lines are allowed so a long path fits.
                            String msg = t().getString(R.string.msg_dir_error) + "\n" + path;
                            Snackbar snackbar = Snackbar.j(view, msg, 0);
                            ((TextView)snackbar.g.findViewById(R.id.snackbar_text)).setMaxLines(5);
                            snackbar.k();
                        }
                    }
                    return false;
                }
            };
        }

        if (prefRestore != null) {
            prefRestore.f = new Preference.d_2() {
                @Override
                public boolean a(Preference preference) {
                    PermissionHelper.requestStoragePermissions(hostActivity);
                    TimerDatabase storage = new TimerDatabase(hostActivity);
                    // An empty backup path shows neither the dialog nor a message.
                    if (!storage.getDatabaseFilePath().isEmpty()) {
                        if (storage.hasBackup()) {
                            c.b.b.b.n.b_2 builder = new c.b.b.b.n.b_2(hostActivity);
                            builder.l(R.string.msg_restore);
                            AlertController.b_2 params = builder.a;
                            params.f = params.a.getText(R.string.msg_restore2);
                            builder.k(R.string.yes, new RestoreListener(SettingsFragment.this, storage));
                            builder.j(R.string.no, new RestoreCancelListener(SettingsFragment.this));
                            builder.a().show();
                        } else {
                            View view = F;
                            if (view != null) {
                                Snackbar snackbar = Snackbar.j(view, view.getResources().getText(R.string.msg_backup_not_found), 0);
                                ((TextView)snackbar.g.findViewById(R.id.snackbar_text)).setMaxLines(5);
                                snackbar.k();
                            }
                        }
                    }
                    return false;
                }
            };
        }

        PreferenceCategory prefNotifications = (PreferenceCategory) b("prefNotifications");
        Preference prefNotificationsStart = b("prefNotificationStart");

        if (prefNotificationsStart != null) {
            prefNotificationsStart.f = new Preference.d_2() {
                @Override
                public boolean a(Preference preference) {
                    // Channel settings exist only from O. Below it the click does nothing.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        Intent intent = new Intent(Settings.ACTION_CHANNEL_NOTIFICATION_SETTINGS)
                                .putExtra(Settings.EXTRA_APP_PACKAGE, hostActivity.getPackageName())
                                .putExtra(Settings.EXTRA_CHANNEL_ID, "multitimer_channel_01");
                        v0(intent);
                    }
                    return false;
                }
            };
        }

        Preference prefNotificationsStop = b("prefNotificationStop");
        if (prefNotificationsStop != null) {
            prefNotificationsStop.f = new Preference.d_2() {
                @Override
                public boolean a(Preference preference) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        Intent intent = new Intent(Settings.ACTION_CHANNEL_NOTIFICATION_SETTINGS)
                                .putExtra(Settings.EXTRA_APP_PACKAGE, hostActivity.getPackageName())
                                .putExtra(Settings.EXTRA_CHANNEL_ID, "multitimer_channel_02");
                        v0(intent);
                    }
                    return false;
                }
            };

        }

        // Channels need O or later. Below O the category and both entries are given false.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            if (prefNotifications != null) {
                prefNotifications.H(false);
            }
            if (prefNotificationsStart != null) {
                prefNotificationsStart.H(false);
            }
            if (prefNotificationsStop != null) {
                prefNotificationsStop.H(false);
            }
        }

        Preference prefSend = b("prefSend");
        if (prefSend != null) {
            prefSend.f = new Preference.d_2() {
                @Override
                public boolean a(Preference preference) {
                    Intent intent = new Intent(Intent.ACTION_SEND);
                    intent.setType("text/plain");
                    // The recipient is fixed. The subject is the app name.
                    intent.putExtra(android.content.Intent.EXTRA_EMAIL, new String[]{"feedback@app.example"});
                    intent.putExtra(android.content.Intent.EXTRA_SUBJECT, y(R.string.app_name));
                    v0(Intent.createChooser(intent, t().getString(R.string.msg_send_mail)));
                    return false;
                }
            };
        }

        Preference prefMore = b("prefMore");
        if (prefMore != null) {
            prefMore.f = new Preference.d_2() {
                @Override
                public boolean a(Preference preference) {
                    String url = "https://play.google.com/store/apps/dev?id=DEVELOPER_ID";
                    Intent websiteIntent = new Intent(Intent.ACTION_VIEW);
                    websiteIntent.addCategory(Intent.CATEGORY_BROWSABLE);
                    websiteIntent.setData(Uri.parse(url));
                    v0(websiteIntent);
                    return false;
                }
            };
        }
    }

    /**
     * Must stay paired with the registration in Z so the listener is never registered twice.
     */
    @Override
    public void V() {
        U.b().unregisterOnSharedPreferenceChangeListener(this);
        D = true;
    }

    @Override
    public void Z() {
        D = true;

        Activity activity = g();
        if (activity != null) {
            Toolbar toolbar = activity.findViewById(R.id.toolbar);
            toolbar.setTitle(R.string.act_settings);
        }
        // The backup info is refreshed before the change listener is registered.
        updateBackupInfo();
        U.b().registerOnSharedPreferenceChangeListener(this);
    }

    /**
     * Shows the backup's modified date and folder. The date stays empty when no backup exists or
     * its time cannot be read. Below Q it comes from the file, and from Q on it comes from a
     * MediaStore Downloads query.
     */
    public final void updateBackupInfo() {

        Preference datePref = b("prefBackupDate");
        Preference pathPref = b("prefBackupPath");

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
                    SimpleDateFormat sdf = new SimpleDateFormat("dd.MM.yyyy HH:mm:ss", Locale.US);
                    date = sdf.format(lastModDate);
                }
            } else {
                ContentResolver contentResolver = storage.context.getContentResolver();
                Uri downloadUri = storage.getDownloadsUri();
                // The value ends in a separator, matching the form stored as a relative path.
                // BackupTask queries the same way.
                String[] args = {Environment.DIRECTORY_DOWNLOADS + File.separator + TimerDatabase.APP_FOLDER_MAIN + File.separator + TimerDatabase.APP_FOLDER_SUB + File.separator};
                Cursor cursor = contentResolver.query(downloadUri, null, MediaStore.Downloads.RELATIVE_PATH + "=?", args, null);
                try {
                    if (cursor.getCount() != 0) {
                        while (cursor.moveToNext()) {
                            String fileName = cursor.getString(cursor.getColumnIndex(MediaStore.MediaColumns.DISPLAY_NAME));
                            if (fileName.equals("multitimer.db")) {
                                // DATE_MODIFIED is in seconds, so it is scaled to milliseconds,
                                // e.g. 90 becomes 90000.
                                long modDate = (cursor.getLong(cursor.getColumnIndex(MediaStore.Files.FileColumns.DATE_MODIFIED))) * 1000;
                                // A fixed US locale keeps the digits and separators the same on
                                // every device.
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

        // Both entries get the same flag, so date and path appear or disappear together.
        if (datePref != null) {
            datePref.G(date);
            datePref.H(isExists);
        }
        if (pathPref != null) {
            pathPref.G(path);
            pathPref.H(isExists);
        }
    }

    /**
     * BackupTask posts this after a delay so the date reflects the new backup.
     */
    public final Runnable refreshTask = new Runnable() {
        @Override
        public void run() {
            updateBackupInfo();
        }
    };

    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
        if (key.equals("prefTheme")) {
            Preference pref = b(key);

            if (pref != null) {
                ListPreference listPref = (ListPreference) pref;
                CharSequence summary = listPref.L();
                pref.G(summary);
                // Stored only when the preference exists. The switch below reads the static value
                // either way.
                MainActivity.theme = listPref.V;
            }

            // Only "0", "1" and "2" are mapped, to 1, 2 and -1. Any other value makes no call.
            switch (MainActivity.theme) {
                case "0":
                    b.b.c.n.z(1);
                    break;
                case "1":
                    b.b.c.n.z(2);
                    break;
                case "2":
                    b.b.c.n.z(-1);
                    break;
            }
        }
    }
}
