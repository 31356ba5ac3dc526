package com.ks.comic.view.thumbnail;

import android.database.Cursor;
import android.database.sqlite.SQLiteException;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.provider.MediaStore;

import com.ks.comic.view.AppGlobals;
import com.ks.comic.view.MainActivity;
import com.ks.comic.view.util.MediaUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Looks up MediaStore thumbnails for the first MAX_COUNT folder entries in one query, then asks
 * the main handler to refresh. It returns "" whether the lookup ran or failed; an error is printed.
 * It works on the entries as they were when it was made, since the UI thread may change the list.
 */
class FolderThumbnailTask extends AsyncTask<Integer, Integer, String> {

	// at most this many folders are looked up in one query
	private static final int MAX_COUNT = 20;

	final LogFragment host;
	private final List<FileItem> items;

	public FolderThumbnailTask(LogFragment host) {
		this.host = host;
		this.items = new ArrayList<FileItem>(host.adapter.items);
	}

	@Override
	protected String doInBackground(Integer... args) {
		try {
			// max becomes min(items.size(), MAX_COUNT). With 7 items it is 7, and with 35 items it
			// is 20. The paths array and the number of "?" placeholders both depend on it.
			int max = 0;
			for (int i = 0; i < items.size(); i++) {
				max++;
				if (max >= MAX_COUNT) {
					break;
				}
			}

			final String paths[] = new String[max];

			String selection = "";
			Cursor cursor = null;
			String[] projection;

			int t = 0;
			// Adds one "DATA = ?" clause per path, so the placeholder count always equals
			// paths.length. With 3 items the selection reads "_data = ? OR _data = ? OR _data =
			// ?".
			for (int k = 0; k < items.size(); k++) {
				if (k == 0) {
					selection = selection + MediaStore.Images.Media.DATA + " = ? ";
				} else {
					selection = selection + " OR " + MediaStore.Images.Media.DATA + " = ? ";
				}
				paths[t] = items.get(k).path + "/" + items.get(k).name;
				t++;

				if (t >= max) {
					break;
				}
			}
			try {
				projection = new String[] {MediaStore.Images.Media.DATA, MediaStore.Images.Media._ID};

				cursor =
						AppGlobals.appContext.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, projection, selection, paths,
								MediaStore.Images.Media.DATE_MODIFIED + " " + "DESC" + " ");

				// getColumnIndex is looked up once here because the cursor layout is fixed by the
				// projection.
				int idColumn = cursor.getColumnIndex(MediaStore.Images.Media._ID);
				int pathColumn = cursor.getColumnIndex(MediaStore.Images.Media.DATA);

				if (cursor.getCount() > 0 && cursor.moveToFirst()) {
					do {
						int thisId = cursor.getInt(idColumn);
						String thisData = cursor.getString(pathColumn);
						Bitmap bitmap =
								MediaUtils.toCircleBitmap(MediaStore.Images.Thumbnails.getThumbnail(AppGlobals.appContext.getApplicationContext()
										.getContentResolver(), thisId, MediaStore.Images.Thumbnails.MICRO_KIND, null));
						// A single MediaStore row can match several list entries that share the
						// same path and name. Each match gets its own rotated copy of the
						// bitmap.
						for (int k = 0; k < items.size(); k++) {
							final String p = items.get(k).path + "/" + items.get(k).name;
							if (p.equals(thisData)) {
								FileItem item = items.get(k);
								if (bitmap != null) {
									item.thumbnail = MediaUtils.rotateBitmap(bitmap, MediaUtils.getExifRotation(thisData));
								}
							}
						}
					} while (cursor.moveToNext());
				}
			} catch (SQLiteException e) {
				e.printStackTrace();
				return "";
			} finally {
				if (cursor != null) {
					cursor.close();
				}
			}
			// "" means the lookup finished, even if nothing matched.
			return "";
		} catch (Exception e) {
			// Thumbnails found before the error are still shown.
			e.printStackTrace();
		}
		return "";
	}

	@Override
	protected void onPostExecute(String result) {
		// Message 2 is posted for any non-null result, including the SQLite-error case.
		if (result != null) {
			MainActivity.handler.sendEmptyMessage(2);
		}
	}
}
