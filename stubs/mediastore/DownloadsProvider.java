// Stand-in for the MediaStore provider (authority "media"): serves the Downloads collection, with its files kept under external storage.
package mediastore;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Environment;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * content://media/external/downloads and content://media/external_primary/downloads are one
 * collection; "/<id>" names one row. Rows live in memory; a row's file is
 * <external storage>/<relative_path><_display_name>, and files found there at creation are listed.
 * Tests (and the app's start) register it with
 * {@code Robolectric.buildContentProvider(DownloadsProvider.class).create("media")}.
 */
public class DownloadsProvider extends ContentProvider {
    private static final String[] COLUMNS = {MediaStore.MediaColumns._ID, MediaStore.MediaColumns.DISPLAY_NAME,
            MediaStore.MediaColumns.RELATIVE_PATH, MediaStore.MediaColumns.DATE_MODIFIED, MediaStore.MediaColumns.DATA,
            MediaStore.MediaColumns.MIME_TYPE};
    private static final int COLLECTION = 1;
    private static final int ITEM = 2;
    private static final UriMatcher MATCHER = new UriMatcher(UriMatcher.NO_MATCH);

    static {
        for (String volume : new String[]{MediaStore.VOLUME_EXTERNAL, MediaStore.VOLUME_EXTERNAL_PRIMARY}) {
            MATCHER.addURI(MediaStore.AUTHORITY, volume + "/downloads", COLLECTION);
            MATCHER.addURI(MediaStore.AUTHORITY, volume + "/downloads/#", ITEM);
        }
    }

    private final List<ContentValues> rows = new ArrayList<>();
    private long nextId = 1;
    private File root;

    @Override
    public boolean onCreate() {
        root = Environment.getExternalStorageDirectory();
        // Files already in the Download folder are listed, as the media scanner would have them.
        index(new File(root, Environment.DIRECTORY_DOWNLOADS));
        return true;
    }

    private void index(File dir) {
        File[] files = dir.listFiles();
        if (files == null) return;
        for (File file : files) {
            if (file.isDirectory()) {
                index(file);
                continue;
            }
            String parent = file.getParentFile().getAbsolutePath();
            ContentValues row = new ContentValues();
            row.put(MediaStore.MediaColumns._ID, nextId++);
            row.put(MediaStore.MediaColumns.DISPLAY_NAME, file.getName());
            row.put(MediaStore.MediaColumns.RELATIVE_PATH, parent.substring(root.getAbsolutePath().length() + 1) + "/");
            row.put(MediaStore.MediaColumns.DATE_MODIFIED, file.lastModified() / 1000);
            row.put(MediaStore.MediaColumns.DATA, file.getAbsolutePath());
            // Indexed files get a null MIME type, where MediaStore would derive one from the file
            // extension.
            row.putNull(MediaStore.MediaColumns.MIME_TYPE);
            rows.add(row);
        }
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        // sortOrder is ignored, so rows come in insertion order, where MediaStore would sort by
        // it.
        String[] columns = projection != null ? projection : COLUMNS;
        MatrixCursor cursor = new MatrixCursor(columns);
        for (ContentValues row : select(uri, selection, selectionArgs)) {
            Object[] values = new Object[columns.length];
            for (int k = 0; k < columns.length; k++) values[k] = row.get(columns[k]);
            cursor.addRow(values);
        }
        return cursor;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        String name = values.getAsString(MediaStore.MediaColumns.DISPLAY_NAME);
        String relativePath = values.getAsString(MediaStore.MediaColumns.RELATIVE_PATH);
        if (!relativePath.endsWith("/")) relativePath += "/";
        // If a file of that name already exists, it is reused and gets a second row, where
        // MediaStore would give the new item a unique name such as "name (1)".
        File file = new File(root, relativePath + name);
        file.getParentFile().mkdirs();
        try {
            file.createNewFile();
        } catch (IOException e) {
            return null;
        }
        ContentValues row = new ContentValues();
        long id = nextId++;
        row.put(MediaStore.MediaColumns._ID, id);
        row.put(MediaStore.MediaColumns.DISPLAY_NAME, name);
        row.put(MediaStore.MediaColumns.RELATIVE_PATH, relativePath);
        row.put(MediaStore.MediaColumns.DATE_MODIFIED, System.currentTimeMillis() / 1000);
        row.put(MediaStore.MediaColumns.DATA, file.getAbsolutePath());
        row.put(MediaStore.MediaColumns.MIME_TYPE, values.getAsString(MediaStore.MediaColumns.MIME_TYPE));
        rows.add(row);
        return ContentUris.withAppendedId(uri, id);
    }

    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
        List<ContentValues> found = select(uri, null, null);
        if (found.isEmpty()) throw new FileNotFoundException("No such item: " + uri);
        ContentValues row = found.get(0);
        File file = new File(row.getAsString(MediaStore.MediaColumns.DATA));
        if (mode.contains("w")) row.put(MediaStore.MediaColumns.DATE_MODIFIED, System.currentTimeMillis() / 1000);
        return ParcelFileDescriptor.open(file, ParcelFileDescriptor.parseMode(mode));
    }

    // The app neither updates nor deletes downloads, nor asks for their type.
    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        throw new UnsupportedOperationException();
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        throw new UnsupportedOperationException();
    }

    @Override
    public String getType(Uri uri) {
        throw new UnsupportedOperationException();
    }

    // Selection: null, or "column=?" with its argument.
    private List<ContentValues> select(Uri uri, String selection, String[] selectionArgs) {
        // A URI that matches neither pattern is read here as the whole collection, where
        // MediaStore rejects unknown URIs.
        int match = MATCHER.match(uri);
        String column = selection != null ? selection.substring(0, selection.length() - 2) : null;
        List<ContentValues> found = new ArrayList<>();
        for (ContentValues row : rows) {
            if (match == ITEM && row.getAsLong(MediaStore.MediaColumns._ID) != ContentUris.parseId(uri)) continue;
            if (column != null && !selectionArgs[0].equals(row.getAsString(column))) continue;
            found.add(row);
        }
        return found;
    }
}
