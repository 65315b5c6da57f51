/*
 * Dialog button handler that restores the timer database from a backup file in the Downloads
 * folder. Before Android 10 it opens the backup at the path from
 * TimerDatabase.getDatabaseFilePath. From Android 10 on it queries MediaStore Downloads for a row
 * in the app's sub-folder with the backup file name and opens that content URI. The backup bytes
 * then overwrite the live database file, and a Snackbar reports success or failure.
 */
package app.backup;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Context;
import android.content.DialogInterface;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import com.google.android.material.snackbar.Snackbar;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.InputStream;

import m.green.multitimer.R;

public class RestoreListener implements DialogInterface.OnClickListener {

	public final SettingsFragment host;
	public final TimerDatabase database;

	public RestoreListener(SettingsFragment host, TimerDatabase database) {
		this.host = host;
		this.database = database;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		Context context = this.database.context;
		String ret;
		// The target is the file the SQLite helper opens for DATABASE_NAME, so the copy replaces
		// the whole database file.
		String currentDBPath = context.getDatabasePath(TimerDatabase.DATABASE_NAME).toString();
		String backupDBPath = this.database.getDatabaseFilePath();
		try {
			File backupDB = new File(backupDBPath);
			InputStream oldDB = null;
			if (android.os.Build.VERSION.SDK_INT < 29) {
				oldDB = new FileInputStream(backupDB);
			} else {
				// Android 10 and later: look the backup up in MediaStore
				ContentResolver resolver = context.getContentResolver();
				Cursor cursor = resolver.query(
					this.database.getDownloadsUri(),
					null,
					MediaStore.Downloads.RELATIVE_PATH + "=?",
					new String[]{Environment.DIRECTORY_DOWNLOADS + File.separator + TimerDatabase.APP_FOLDER_MAIN + File.separator + TimerDatabase.APP_FOLDER_SUB + File.separator},
					null);
				try {
					int columnIndex = -1;
					// Only the first row whose display name equals the backup file name is opened;
					// other files in the folder are skipped, and with no match oldDB stays null.
					if (cursor.getCount() != 0) {
						while (cursor.moveToNext()) {
							columnIndex = cursor.getColumnIndex(MediaStore.Downloads.DISPLAY_NAME);
							if (cursor.getString(columnIndex).equals(TimerDatabase.BACKUP_NAME + "." + TimerDatabase.BACKUP_EXT)) {
								columnIndex = cursor.getColumnIndex(MediaStore.Downloads._ID);
								long fileId = cursor.getLong(columnIndex);
								Uri uri = ContentUris.withAppendedId(this.database.getDownloadsUri(), fileId);
								oldDB = resolver.openInputStream(uri);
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

			if (oldDB == null) {
				// No backup by that name: the catch shows the restore error message.
				throw new FileNotFoundException(backupDBPath);
			}
			// The live database is opened, and so truncated, only once the backup is open. Both
			// streams are closed however the copy ends.
			try (InputStream backup = oldDB; FileOutputStream newDB = new FileOutputStream(currentDBPath)) {
				// Copies in 1 KB chunks; read returns -1 at the end of the stream, which ends the
				// loop.
				byte[] buffer = new byte[1024];
				int length;
				while ((length = backup.read(buffer)) > 0) {
					newDB.write(buffer, 0, length);
				}
				newDB.flush();
			}
			ret = context.getResources().getString(R.string.msg_restore_completed);

		} catch (Exception e) {
			ret = context.getResources().getString(R.string.msg_restore_error);
		}
		// The fragment may have no view by the time the dialog button is pressed; then no message
		// is shown.
		if (this.host.getView() != null) {
			Snackbar.make(this.host.getView(), ret, Snackbar.LENGTH_LONG).show();
		}
	}

}
