package com.ks.comic.view.thumbnail;

import android.database.Cursor;
import android.database.sqlite.SQLiteException;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.provider.MediaStore;

import com.ks.comic.view.MainActivity;
import com.ks.comic.view.util.MediaUtils;

/**
 * Loads the thumbnail for a single row. The row's item is taken at creation, so the list may
 * change while the background work runs.
 */
class ItemThumbnailTask extends AsyncTask<Integer, Integer, String> {

	final FolderListAdapter adapter;
	private final FileItem item;

	public ItemThumbnailTask(FolderListAdapter adapter, int position) {
		this.adapter = adapter;
		this.item = adapter.items.get(position);
		// Set here as well as by the caller, so the flag is raised before execute even if a caller
		// forgets to set it.
		item.loadingThumb = true;
	}

	@Override
	protected String doInBackground(Integer... args) {
		try {
			final String paths[] = new String[1];

			String selection = MediaStore.Images.Media.DATA + " = ? ";
			Cursor cursor = null;
			String[] projection;

			paths[0] = item.path + "/" + item.name;

			try {
				projection = new String[] {MediaStore.Images.Media.DATA, MediaStore.Images.Media._ID};

				cursor =
						adapter.context.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, projection, selection, paths,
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
						// Cleared only when a thumbnail was made; otherwise the row does not retry,
						// as when nothing matched.
						if (bitmap != null) {
							item.thumbnail = MediaUtils.rotateBitmap(bitmap, MediaUtils.getExifRotation(paths[0]));
							item.loadingThumb = false;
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
			return "";
		} catch (Exception e) {
			e.printStackTrace();
			// The row tries again at its next bind.
			item.loadingThumb = false;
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
