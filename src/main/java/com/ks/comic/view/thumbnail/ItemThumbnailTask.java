package com.ks.comic.view.thumbnail;

import android.database.Cursor;
import android.database.sqlite.SQLiteException;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.provider.MediaStore;

import com.ks.comic.view.MainActivity;
import com.ks.comic.view.util.MediaUtils;

/**
 * Loads the thumbnail for a single row. The position is captured at creation, so the row must
 * still be at that index when the background work runs.
 */
class ItemThumbnailTask extends AsyncTask<Integer, Integer, String> {

	final FolderListAdapter adapter;
	private final int position;

	public ItemThumbnailTask(FolderListAdapter adapter, int position) {
		this.adapter = adapter;
		this.position = position;
		// Set here as well as by the caller, so the flag is raised before execute even if a caller
		// forgets to set it.
		adapter.items.get(position).loadingThumb = true;
	}

	@Override
	protected String doInBackground(Integer... args) {
		try {
			final String paths[] = new String[1];

			String selection = MediaStore.Images.Media.DATA + " = ? ";
			Cursor cursor = null;
			String[] ids;

			paths[0] = adapter.items.get(position).path + "/" + adapter.items.get(position).name;

			try {
				ids = new String[] {MediaStore.Images.Media.DATA, MediaStore.Images.Media._ID};

				cursor =
						adapter.context.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, ids, selection, paths,
								MediaStore.Images.Media.DATE_MODIFIED + " " + "DESC" + " ");

				int idColumn = cursor.getColumnIndex(MediaStore.Images.Media._ID);
				// The loop only runs when a row matched. If nothing matches, loadingThumb stays
				// true, so this row never retries.
				if (cursor.getCount() > 0 && cursor.moveToFirst()) {
					do {
						int thisId = cursor.getInt(idColumn);
						Bitmap bitmap =
								MediaUtils.toCircleBitmap(MediaStore.Images.Thumbnails.getThumbnail(adapter.context.getApplicationContext()
										.getContentResolver(), thisId, MediaStore.Images.Thumbnails.MICRO_KIND, null));
						FileItem item = adapter.items.get(position);
						if (bitmap != null) {
							item.thumbnail = MediaUtils.rotateBitmap(bitmap, MediaUtils.getExifRotation(item.path));
						}
						// Cleared only after a row was processed. Exceptions skip this line too.
						item.loadingThumb = false;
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
			return "";
		} catch (Exception e) {
		}
		return null;
	}

	@Override
	protected void onPostExecute(String result) {
		if (result != null) {
			MainActivity.handler.sendEmptyMessage(2);
		}
	}
}
