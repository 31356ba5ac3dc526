/*
 * Serves image rows from an in-memory SQLite table that each query first syncs with the image
 * files under root, and opens those files by row id. Unlike the platform media store, insert,
 * delete and update always throw, and openFile ignores its mode and always opens read-only.
 */
package mediastore;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.webkit.MimeTypeMap;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the device's media store: lists the image files under {@link #root} (each
 * sub-folder is a picture folder) in an in-memory SQLite table and answers image queries and
 * thumbnail requests from it. The start command and the tests register it for the authority
 * "media"; the app's manifest does not.
 */
public class FolderMediaProvider extends ContentProvider {
	public static File root;
	private SQLiteDatabase db;

	@Override
	public boolean onCreate() {
		db = SQLiteDatabase.create(null);
		db.execSQL("CREATE TABLE images (_id INTEGER PRIMARY KEY AUTOINCREMENT, _data TEXT UNIQUE, _display_name TEXT,"
				+ " _size INTEGER, date_added INTEGER, date_modified INTEGER, mime_type TEXT)");
		return true;
	}

	private static String imageType(File file) {
		String name = file.getName();
		String type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(name.substring(name.lastIndexOf('.') + 1).toLowerCase());
		return type != null && type.startsWith("image/") ? type : null;
	}

	/** Brings the table in line with the files: new images are added, removed ones dropped. */
	private void scan() throws IOException {
		db.beginTransaction();
		try {
			List<String> gone = new ArrayList<String>();
			Cursor rows = db.query("images", new String[] { "_data" }, null, null, null, null, null);
			while (rows.moveToNext()) {
				if (!new File(rows.getString(0)).isFile()) {
					gone.add(rows.getString(0));
				}
			}
			rows.close();
			for (String path : gone) {
				db.delete("images", "_data = ?", new String[] { path });
			}
			add(root);
			db.setTransactionSuccessful();
		} finally {
			db.endTransaction();
		}
	}

	private void add(File dir) throws IOException {
		File[] files = dir.listFiles();
		if (files == null) {
			return;
		}
		for (File file : files) {
			if (file.isDirectory()) {
				add(file);
				continue;
			}
			String type = imageType(file);
			if (type != null) {
				ContentValues values = new ContentValues();
				values.put("_data", file.getCanonicalPath());
				values.put("_display_name", file.getName());
				values.put("_size", file.length());
				values.put("date_added", file.lastModified() / 1000);
				values.put("date_modified", file.lastModified() / 1000);
				values.put("mime_type", type);
				db.insertWithOnConflict("images", null, values, SQLiteDatabase.CONFLICT_IGNORE);
			}
		}
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
		try {
			// Rescanning the folder tree on every query differs from the platform media store,
			// which does not rescan when queried.
			scan();
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
		return db.query("images", projection, selection, selectionArgs, null, null, sortOrder);
	}

	private String column(Uri uri, String column) {
		Cursor row = db.query("images", new String[] { column }, "_id = ?",
				new String[] { String.valueOf(ContentUris.parseId(uri)) }, null, null, null);
		try {
			return row.moveToFirst() ? row.getString(0) : null;
		} finally {
			row.close();
		}
	}

	@Override
	public String getType(Uri uri) {
		return column(uri, "mime_type");
	}

	@Override
	public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
		String path = column(uri, "_data");
		if (path == null) {
			throw new FileNotFoundException(uri.toString());
		}
		return ParcelFileDescriptor.open(new File(path), ParcelFileDescriptor.MODE_READ_ONLY);
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		throw new UnsupportedOperationException("read-only");
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		throw new UnsupportedOperationException("read-only");
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		throw new UnsupportedOperationException("read-only");
	}
}
