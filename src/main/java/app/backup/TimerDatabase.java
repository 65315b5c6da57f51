/*
 * SQLite helper that stores timers, labels and the links between them in three tables, and locates
 * the backup file in the Downloads folder. Each read or write method opens the database, does its
 * work and closes it again, so callers hold no connection between calls. Loading a timer also
 * loads its label ids sorted by label title, and saveTimer rewrites a timer's row and replaces all
 * of its link rows. The backup helpers take a plain file path before Android 10 and a MediaStore
 * Downloads query from Android 10 on.
 */
package app.backup;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import java.io.File;
import java.util.ArrayList;

public class TimerDatabase extends SQLiteOpenHelper {

	/**
	 * Gives the content resolver for the backup lookups and is read by RestoreListener.
	 */
	public final Context context;

	public TimerDatabase(Context context) {
		// Opening is lazy: the file and its tables are created by onCreate the first time a
		// getReadableDatabase or getWritableDatabase call runs.
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
		this.context = context;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// SQLite applies auto_vacuum only if it is set before any table exists, so it runs before
		// the CREATE statements.
		db.execSQL("PRAGMA auto_vacuum = FULL");
		// Timer ids auto-increment; boolean flags are stored as 0 or 1 integers and the start time
		// as an INTEGER read back as a long.
		db.execSQL("CREATE TABLE " + TABLE_TIMER + " (" +
				   TIMER_ID + " INTEGER PRIMARY KEY AUTOINCREMENT," + TIMER_TYPE + " INTEGER, " + TIMER_RUNNING + " INTEGER, " + TIMER_TITLE + " TEXT, " + TIMER_DURATION_SECONDS + " INTEGER, " + TIMER_ELAPSED_SECONDS + " INTEGER, " + TIMER_RINGTONE + " TEXT, " + TIMER_VIBRATION + " INTEGER, " + TIMER_COLOR + " INTEGER, " + TIMER_ORDER + " INTEGER, " +
				   TIMER_STATE + " INTEGER, " + TIMER_START_TIME + " INTEGER" +
				   ");");
		db.execSQL("CREATE TABLE " + TABLE_LABEL + " (" +
				   LABEL_ID + " INTEGER PRIMARY KEY AUTOINCREMENT," + LABEL_TITLE + " TEXT" +
				   ");");
		// One row per timer-label pair, with no primary key or unique constraint, so a label id
		// repeated in a timer's labelIds is stored as repeated rows.
		db.execSQL("CREATE TABLE " + TABLE_TIMER_LABEL + " (" +
				   TIMER_LABEL_TIMER + " INTEGER, " + TIMER_LABEL_LABEL + " INTEGER," +
				   "FOREIGN KEY(" + TIMER_LABEL_TIMER + ") REFERENCES " + TABLE_TIMER + "(" + TIMER_ID + ")," +
				   "FOREIGN KEY(" + TIMER_LABEL_LABEL + ") REFERENCES " + TABLE_LABEL + "(" + LABEL_ID + ")" +
				   ");");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

	}

	/**
	 * Reports whether a backup exists. Before Android 10 it checks the file at
	 * getDatabaseFilePath; from Android 10 it scans MediaStore Downloads rows in the app's
	 * sub-folder for one whose display name is the backup file name.
	 */
	public boolean hasBackup() {
		String filePath = this.getDatabaseFilePath();
		boolean result = true;
		if (android.os.Build.VERSION.SDK_INT < 29) {
			result = new File(filePath).exists();
		} else {
			// Android 10 and later: look the backup up in MediaStore
			ContentResolver resolver = context.getContentResolver();
			Cursor cursor = resolver.query(
				this.getDownloadsUri(),
				null,
				MediaStore.Downloads.RELATIVE_PATH + "=?",
				new String[]{Environment.DIRECTORY_DOWNLOADS + File.separator + APP_FOLDER_MAIN + File.separator + APP_FOLDER_SUB + File.separator},
				null);
			// Stays false when the query finds no rows or no name matches.
			result = false;
			try {
				int columnIndex = -1;
				if (cursor.getCount() != 0) {
					while (cursor.moveToNext()) {
						columnIndex = cursor.getColumnIndex(MediaStore.Downloads.DISPLAY_NAME);
						if (cursor.getString(columnIndex).equals(BACKUP_NAME + "." + BACKUP_EXT)) {
							result = true;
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

		return result;
	}

	/**
	 * Joins getDownloadDirectory, a separator and the backup name and extension; for a directory D
	 * the result is D/multitimer.db, and an empty directory gives a path that starts with the
	 * separator.
	 */
	public String getDatabaseFilePath() {
		StringBuilder sb = new StringBuilder();
		sb.append(this.getDownloadDirectory());
		sb.append(File.separator);
		sb.append(BACKUP_NAME);
		sb.append('.');
		sb.append(BACKUP_EXT);
		return sb.toString();
	}

	/**
	 * The MediaStore Downloads collection exists only from Android 10, so earlier versions get
	 * null; every caller shown uses this URI only on its SDK 29 and later branch.
	 */
	public Uri getDownloadsUri() {
		if (android.os.Build.VERSION.SDK_INT < 29) {
			return null;
		}
		return MediaStore.Downloads.EXTERNAL_CONTENT_URI;
	}

	/**
	 * Loads every timer in stored position order, each with its label ids, then renumbers the
	 * positions. It opens a writable database because the renumbering writes.
	 */
	public ArrayList<TimerData> getTimers() {
		ArrayList<TimerData> list = new ArrayList<TimerData>();
		String select = "SELECT  * FROM " + TABLE_TIMER + " ORDER BY " + TIMER_ORDER;
		SQLiteDatabase db = this.getWritableDatabase();
		Cursor cursor = db.rawQuery(select, null);

		if (cursor.moveToFirst()) {
			do {
				TimerData timer = new TimerData(
					cursor.getInt(cursor.getColumnIndex(TIMER_ID)),
					cursor.getInt(cursor.getColumnIndex(TIMER_TYPE)),
					cursor.getInt(cursor.getColumnIndex(TIMER_RUNNING)) == 1,
					cursor.getString(cursor.getColumnIndex(TIMER_TITLE)),
					cursor.getInt(cursor.getColumnIndex(TIMER_DURATION_SECONDS)),
					cursor.getInt(cursor.getColumnIndex(TIMER_ELAPSED_SECONDS)),
					cursor.getString(cursor.getColumnIndex(TIMER_RINGTONE)),
					cursor.getInt(cursor.getColumnIndex(TIMER_VIBRATION)) == 1,
					cursor.getInt(cursor.getColumnIndex(TIMER_COLOR)),
					cursor.getInt(cursor.getColumnIndex(TIMER_ORDER)),
					cursor.getInt(cursor.getColumnIndex(TIMER_STATE)),
					cursor.getLong(cursor.getColumnIndex(TIMER_START_TIME))
				);
				ArrayList<Integer> labelIds = new ArrayList<Integer>();
				// The WHERE on the link table's timer column drops rows where the LEFT JOIN found
				// no link, so only labels linked to this timer come back, sorted by title rather
				// than id.
				String queryLabels = "SELECT  * FROM " + TABLE_LABEL +
					" LEFT JOIN " + TABLE_TIMER_LABEL +
					" ON " + LABEL_ID + "=" + TIMER_LABEL_LABEL +
					" WHERE " + TIMER_LABEL_TIMER + "=" + String.valueOf(timer.id) +
					" ORDER BY " + LABEL_TITLE;
				Cursor cursorLabels = db.rawQuery(queryLabels, null);
				if (cursorLabels.moveToFirst()) {
					do {
						labelIds.add(cursorLabels.getInt(cursorLabels.getColumnIndex(LABEL_ID)));
					} while (cursorLabels.moveToNext());
				}
				cursorLabels.close();
				timer.labelIds.clear();
				timer.labelIds.addAll(labelIds);

				list.add(timer);
			} while (cursor.moveToNext());
		}

		cursor.close();

		// Renumber the positions from 1 in list order
		int order = 1;
		// The table is renumbered with the loaded objects, so a later saveTimer keeps them in
		// step. For example, stored positions 3, 7, 9 become 1, 2, 3.
		for (TimerData item : list) {
			// Only rows whose stored position differs from the new one are written.
			if (item.order != order)
				db.execSQL("UPDATE " + TABLE_TIMER + " SET " + TIMER_ORDER + " = ? WHERE " + TIMER_ID + " = ?", new Object[]{order, item.id});
			item.order = order;
			order += 1;
		}
		db.close();

		return list;
	}

	/**
	 * Loads one timer by id with its label ids, or returns null when no row has that id. Columns
	 * are read by name, so the order of the projection does not matter.
	 */
	public TimerData getTimer(long id) {
		SQLiteDatabase db = this.getReadableDatabase();
		Cursor cursor = db.query(TABLE_TIMER,
								 new String[]{TIMER_ID, TIMER_TYPE, TIMER_RUNNING, TIMER_TITLE, TIMER_DURATION_SECONDS, TIMER_ELAPSED_SECONDS, TIMER_RINGTONE, TIMER_VIBRATION, TIMER_COLOR, TIMER_ORDER, TIMER_STATE, TIMER_START_TIME},
								 TIMER_ID + "=?",
								 new String[]{String.valueOf(id)}, null, null, TIMER_ID, null);

		TimerData timer = null;
		if (cursor != null) {
			// An id with no row leaves timer null.
			if (cursor.moveToFirst()) {
				timer = new TimerData(
					cursor.getInt(cursor.getColumnIndex(TIMER_ID)),
					cursor.getInt(cursor.getColumnIndex(TIMER_TYPE)),
					cursor.getInt(cursor.getColumnIndex(TIMER_RUNNING)) == 1,
					cursor.getString(cursor.getColumnIndex(TIMER_TITLE)),
					cursor.getInt(cursor.getColumnIndex(TIMER_DURATION_SECONDS)),
					cursor.getInt(cursor.getColumnIndex(TIMER_ELAPSED_SECONDS)),
					cursor.getString(cursor.getColumnIndex(TIMER_RINGTONE)),
					cursor.getInt(cursor.getColumnIndex(TIMER_VIBRATION)) == 1,
					cursor.getInt(cursor.getColumnIndex(TIMER_COLOR)),
					cursor.getInt(cursor.getColumnIndex(TIMER_ORDER)),
					cursor.getInt(cursor.getColumnIndex(TIMER_STATE)),
					cursor.getLong(cursor.getColumnIndex(TIMER_START_TIME))
				);
			}
			cursor.close();
		}
		// Same label join as in getTimers, run only when a timer row was found.
		if (timer != null) {
			ArrayList<Integer> labelIds = new ArrayList<Integer>();
			String queryLabels = "SELECT  * FROM " + TABLE_LABEL +
				" LEFT JOIN " + TABLE_TIMER_LABEL +
				" ON " + LABEL_ID + "=" + TIMER_LABEL_LABEL +
				" WHERE " + TIMER_LABEL_TIMER + "=" + String.valueOf(timer.id) +
				" ORDER BY " + LABEL_TITLE;
			Cursor cursorLabels = db.rawQuery(queryLabels, null);
			if (cursorLabels.moveToFirst()) {
				do {
					labelIds.add(cursorLabels.getInt(cursorLabels.getColumnIndex(LABEL_ID)));
				} while (cursorLabels.moveToNext());
			}
			cursorLabels.close();
			timer.labelIds.clear();
			timer.labelIds.addAll(labelIds);
		}
		db.close();
		return timer;
	}

	/**
	 * Inserts a label and returns its new row id cast to int; SQLiteDatabase.insert returns -1 on
	 * failure, which stays -1 after the cast.
	 */
	public int insertLabel(LabelData label) {
		SQLiteDatabase db = this.getWritableDatabase();
		ContentValues values = new ContentValues();
		values.put(LABEL_TITLE, label.name);
		long id = db.insert(TABLE_LABEL, null, values);
		db.close();
		return (int) id;
	}

	/**
	 * Renames a label by id; an id with no row changes nothing.
	 */
	public void updateLabel(int id, String name) {
		SQLiteDatabase db = this.getWritableDatabase();
		ContentValues values = new ContentValues();
		values.put(LABEL_TITLE, name);
		db.update(TABLE_LABEL, values, LABEL_ID + " = ?", new String[]{String.valueOf(id)});
		db.close();
	}

	/**
	 * Updates the existing row for timer.id and never inserts, so a timer with no row is not
	 * stored. Its link rows are then deleted and rewritten from labelIds, so the stored labels
	 * match that list exactly and an empty list clears them all.
	 */
	public void saveTimer(TimerData timer) {
		SQLiteDatabase db = this.getWritableDatabase();
		ContentValues values = new ContentValues();
		values.put(TIMER_TYPE, timer.position);
		values.put(TIMER_RUNNING, timer.running ? 1 : 0);
		values.put(TIMER_TITLE, timer.title);
		values.put(TIMER_DURATION_SECONDS, timer.duration);
		values.put(TIMER_ELAPSED_SECONDS, timer.elapsed);
		values.put(TIMER_RINGTONE, timer.ringtone);
		values.put(TIMER_VIBRATION, timer.vibration ? 1 : 0);
		values.put(TIMER_COLOR, timer.color);
		values.put(TIMER_ORDER, timer.order);
		values.put(TIMER_STATE, timer.state);
		values.put(TIMER_START_TIME, timer.startTime);

		db.update(TABLE_TIMER, values, TIMER_ID + " = ?",
				  new String[] {String.valueOf(timer.id)});

		db.delete(TABLE_TIMER_LABEL, TIMER_LABEL_TIMER + " = ?", new String[]{String.valueOf(timer.id)});
		for (int labelId : timer.labelIds) {
			ContentValues labelValues = new ContentValues();
			labelValues.put(TIMER_LABEL_TIMER, timer.id);
			labelValues.put(TIMER_LABEL_LABEL, labelId);
			db.insert(TABLE_TIMER_LABEL, null, labelValues);
		}

		db.close();
	}

	/**
	 * Link rows are removed before the timer row, so no link is left pointing at a deleted timer.
	 */
	public void deleteTimer(long id) {
		SQLiteDatabase db = this.getWritableDatabase();
		db.delete(TABLE_TIMER_LABEL, TIMER_LABEL_TIMER + " = ?", new String[]{ String.valueOf(id)});
		db.delete(TABLE_TIMER, TIMER_ID + " = ?", new String[]{ String.valueOf(id)});
		db.close();
	}

	/**
	 * Same order as deleteTimer: links to the label first, then the label itself.
	 */
	public void deleteLabel(long id) {
		SQLiteDatabase db = this.getWritableDatabase();
		db.delete(TABLE_TIMER_LABEL, TIMER_LABEL_LABEL + " = ?", new String[]{ String.valueOf(id)});
		db.delete(TABLE_LABEL, LABEL_ID + " = ?", new String[]{ String.valueOf(id)});
		db.close();
	}

	/**
	 * Returns all labels in id order, which is creation order because AUTOINCREMENT ids only
	 * increase.
	 */
	public ArrayList<LabelData> getLabels() {
		ArrayList<LabelData> list = new ArrayList<LabelData>();
		String select = "SELECT  * FROM " + TABLE_LABEL + " ORDER BY " + LABEL_ID;
		SQLiteDatabase db = this.getReadableDatabase();
		Cursor cursor = db.rawQuery(select, null);

		if (cursor.moveToFirst()) {
			do {
				LabelData item = new LabelData();
				item.id = cursor.getInt(cursor.getColumnIndex(LABEL_ID));
				item.name = cursor.getString(cursor.getColumnIndex(LABEL_TITLE));
				list.add(item);
			} while (cursor.moveToNext());
		}

		cursor.close();
		db.close();

		return list;
	}

	/**
	 * Returns the folder that holds the backup, or an empty string. Before Android 10 it builds
	 * the public Downloads path plus the two app folder names, whether or not they exist yet. From
	 * Android 10 it finds the backup row in MediaStore and takes the parent of its DATA file path,
	 * so the result stays empty while no backup exists.
	 */
	public String getDownloadDirectory() {
		String path = "";

		if (android.os.Build.VERSION.SDK_INT < 29) {
			// Before Android 10: public Downloads folder
			File downloadDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
			if (downloadDir != null) {
				StringBuilder sb = new StringBuilder();
				sb.append(downloadDir.getAbsolutePath());
				sb.append(File.separator);
				sb.append(TimerDatabase.APP_FOLDER_MAIN);
				sb.append(File.separator);
				sb.append(TimerDatabase.APP_FOLDER_SUB);
				path = sb.toString();
			}
		} else {
			// Android 10 and later: look the backup up in MediaStore
			ContentResolver resolver = context.getContentResolver();
			Cursor cursor = resolver.query(
				this.getDownloadsUri(),
				null,
				MediaStore.Downloads.RELATIVE_PATH + "=?",
				new String[]{Environment.DIRECTORY_DOWNLOADS + File.separator + APP_FOLDER_MAIN + File.separator + APP_FOLDER_SUB + File.separator},
				null);
			try {
				int columnIndex = -1;
				if (cursor.getCount() != 0) {
					while (cursor.moveToNext()) {
						columnIndex = cursor.getColumnIndex(MediaStore.Downloads.DISPLAY_NAME);
						if (cursor.getString(columnIndex).equals(TimerDatabase.BACKUP_NAME + "." + TimerDatabase.BACKUP_EXT)) {
							columnIndex = cursor.getColumnIndex(MediaStore.Downloads._ID);
							long fileId = cursor.getLong(columnIndex);
							Uri contentUri = ContentUris.withAppendedId(getDownloadsUri(), fileId);
							String fullpath = "";
							Cursor cursorPath = null;
							try {
								cursorPath = context.getContentResolver().query(contentUri, new String[]{MediaStore.Downloads.DATA}, null, null, null);
								if (cursorPath != null && cursorPath.moveToFirst()) {
									// MediaStore.Downloads.DATA is the "_data" column; a failed
									// query is printed and leaves the path empty.
									fullpath = cursorPath.getString(cursorPath.getColumnIndexOrThrow("_data"));
								}
							} catch (Exception e) {
								e.printStackTrace();
							} finally {
								if (cursorPath != null) {
									cursorPath.close();
								}
							}
							// getString returns null for a null column value, which is mapped to
							// empty so the equals check below cannot fail.
							if (fullpath == null) {
								fullpath = "";
							}
							if (!fullpath.equals("")) {
								path = new File(fullpath).getParent();
							}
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

		return path;
	}

	/**
	 * Schema version passed to SQLiteOpenHelper; onCreate builds the tables for version 1.
	 */
	private static final int DATABASE_VERSION = 1;
	public static final String DATABASE_NAME = "timers_db";

	/**
	 * Backup file name and extension, joined with a dot wherever the file name is built or
	 * matched.
	 */
	public static final String BACKUP_NAME = "multitimer";
	public static final String BACKUP_EXT = "db";
	/**
	 * Folder names under Downloads that hold the backup; from Android 10 they form the
	 * RELATIVE_PATH value matched in MediaStore, ending with a separator.
	 */
	public static final String APP_FOLDER_MAIN = "m.green";
	public static final String APP_FOLDER_SUB = "multitimer";

	public static final String TABLE_TIMER = "timers";
	public static final String TABLE_LABEL = "labels";
	public static final String TABLE_TIMER_LABEL = "timers_labels";

	/**
	 * These are the column names stored in existing database files, so changing a value breaks
	 * reading tables already created.
	 */
	public static final String TIMER_ID = "id";
	public static final String TIMER_TYPE = "type";
	public static final String TIMER_RUNNING = "active";
	public static final String TIMER_TITLE = "name";
	public static final String TIMER_DURATION_SECONDS = "duration";
	public static final String TIMER_ELAPSED_SECONDS = "time_left";
	public static final String TIMER_RINGTONE = "ringtone";
	public static final String TIMER_VIBRATION = "vibration";
	public static final String TIMER_COLOR = "color";
	public static final String TIMER_ORDER = "pos";
	public static final String TIMER_STATE = "state";
	public static final String TIMER_START_TIME = "satte_date";

	public static final String LABEL_ID = "lb_id";
	public static final String LABEL_TITLE = "lb_name";

	public static final String TIMER_LABEL_TIMER = "tl_timer";
	public static final String TIMER_LABEL_LABEL = "tl_label";

}
