/*
 * Copies the app's live SQLite database file to a backup when the confirmation dialog's Yes button
 * is pressed. It then reports success or failure in a snackbar and schedules the settings
 * fragment's refreshTask. Below Android Q the bytes go to the file path from TimerDatabase. From Q
 * on, it looks up a MediaStore Downloads row named multitimer.db in the app folder and overwrites
 * it, or inserts a new row when none exists. Any exception during the copy turns the message into
 * the error text.
 */
package app.backup;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;

import com.google.android.material.snackbar.Snackbar;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

import m.green.multitimer.R;

/**
 * The fragment supplies the snackbar's view and the refresh runnable; the database helper supplies
 * the context and the paths.
 */
public class BackupTask implements DialogInterface.OnClickListener {
    public final SettingsFragment fragment;
    public final TimerDatabase storage;
    public BackupTask(SettingsFragment fragment, TimerDatabase storage) { this.fragment = fragment; this.storage = storage; }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        String inFileName = storage.context.getDatabasePath("timers_db").toString();
        // The source is the database file in the app's database directory; the output path is only
        // opened below Q.
        String outFileName = storage.getDatabaseFilePath();

        String msg;
        // Declared outside the try so the finally block can close it when the copy fails partway.
        OutputStream streamOut = null;
        try (FileInputStream inputStream = new FileInputStream(inFileName)) {
            // Below Q the file is written by path. From Q on, it goes through MediaStore Downloads
            // under Download/m.green/multitimer.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
                streamOut = new FileOutputStream(outFileName);
                // Copies in 1024-byte chunks until read signals the end; a 2500-byte file is
                // written as 1024, 1024 and 452 bytes.
                byte[] buffer = new byte[1024];
                int length;
                while ((length = inputStream.read(buffer)) > 0) {
                    streamOut.write(buffer, 0, length);
                }
            } else {
                ContentResolver contentResolver = storage.context.getContentResolver();
                ContentValues contentValues = new ContentValues();
                contentValues.put(MediaStore.Downloads.DISPLAY_NAME, "multitimer.db");
                contentValues.put(MediaStore.Downloads.MIME_TYPE, "application/vnd.sqlite3");
                String relativePath = Environment.DIRECTORY_DOWNLOADS + File.separator + TimerDatabase.APP_FOLDER_MAIN + File.separator + TimerDatabase.APP_FOLDER_SUB;
                contentValues.put(MediaStore.Downloads.RELATIVE_PATH, relativePath);
                Uri downloadUri = storage.getDownloadsUri();
                // The query compares against the path with a trailing separator, the same form
                // updateBackupInfo uses, while the insert values keep it without one.
                relativePath += File.separator;
                Uri dbUri = null;
                String[] args = {relativePath};
                // Fetches every Downloads row in that folder; the loop keeps the first row whose
                // display name is multitimer.db.
                Cursor cursor = contentResolver.query(MediaStore.Downloads.getContentUri(MediaStore.VOLUME_EXTERNAL_PRIMARY), null, MediaStore.Downloads.RELATIVE_PATH + "=?", args, null);
                boolean found = false;
                long id = 0;
                try {
                    if (cursor.getCount() != 0) {
                        while (cursor.moveToNext()) {
                            String fileName = cursor.getString(cursor.getColumnIndex(MediaStore.MediaColumns.DISPLAY_NAME));
                            if (fileName.equals("multitimer.db")) {
                                id = cursor.getLong(cursor.getColumnIndex(MediaStore.MediaColumns._ID));
                                dbUri = ContentUris.withAppendedId(downloadUri, id);
                                found = true;
                                break;
                            }
                        }
                    }

                    // Overwrite an existing backup, otherwise create a new entry
                    if (found && (dbUri != null)) {
                        // Mode rwt truncates before writing, so a new 6 KB backup written over an
                        // old 8 KB one leaves no stale 2 KB tail.
                        streamOut = contentResolver.openOutputStream(dbUri, "rwt");
                    } else {
                        // insert creates the entry with the name, MIME type and relative path set
                        // above, and the URI it returns is opened for writing.
                        streamOut = contentResolver.openOutputStream(contentResolver.insert(downloadUri, contentValues));
                    }
                } finally {
                    if (cursor != null) {
                        cursor.close();
                    }
                }

                byte[] buffer = new byte[1024];
                int length;
                while ((length = inputStream.read(buffer)) > 0) {
                    streamOut.write(buffer, 0, length);
                }
            }
            streamOut.flush();
            streamOut.close();

            msg = storage.context.getResources().getString(R.string.msg_backup_completed);
        } catch (Exception e) {
            msg = storage.context.getResources().getString(R.string.msg_backup_error);
        } finally {
            // A failed copy closes the output here; the input is closed by the try.
            try { if (streamOut != null) streamOut.close(); } catch (IOException ignored) { }
        }

        View view = fragment.getView();
        if (view != null) {
            Snackbar.make(view, msg, Snackbar.LENGTH_LONG).show();
        }
        // Runs updateBackupInfo on the main thread after 3000 ms so the date and path rows reflect
        // the new backup; it is posted after a failure too.
        new Handler(Looper.getMainLooper()).postDelayed(fragment.refreshTask, 3000);
    }
}
