package com.ks.comic.view.thumbnail;

import android.graphics.Bitmap;
import android.os.AsyncTask;

import com.ks.comic.view.MainActivity;

import java.util.Iterator;

/**
 * Loads one item's circular micro thumbnail off the UI thread, then gives the result to the item
 * and to any folder with the same media id.
 */
class ThumbnailLoadTask extends AsyncTask {
	final FileListAdapter adapter ;
	private final FileItem item;
	private Bitmap thumbnail;
	public ThumbnailLoadTask(FileListAdapter adapter, FileItem item) {
		this.adapter = adapter;
		this.item = item;
	}
	
	protected String loadThumbnailInBackground(String... params) {
		this.thumbnail = adapter.loadThumbnail(item.mediaId);
		// A non-null marker, since applyThumbnail skips null results.
		return "";
	}
	
	/**
	 * Assign the resulting thumbnail to the item and to matching folders,
	 * then notify the main handler.
	 */
	protected void applyThumbnail(String result) {
		if (result != null) {
			Iterator iter = AutoFragment.foldersByPath.keySet().iterator();
			while (iter.hasNext()) {
				String key = (String) iter.next();
				FolderInfo folder = (FolderInfo) AutoFragment.foldersByPath.get(key);
				// The thumbnail is copied to the folder records too, so the next rebuild of the
				// items from foldersByPath keeps it.
				if (folder.mediaId == item.mediaId) {
					folder.thumbnail = this.thumbnail;
				}
			}
			
			item.thumbnail = this.thumbnail;
			// An image that gives no thumbnail keeps the flag, so each redraw does not load it again.
			item.loadingThumb = this.thumbnail == null;
			// Message 0 asks the main handler to redraw; the loaded bitmap is never set on a view
			// directly.
			MainActivity.handler.sendEmptyMessage(0);
		}
	}

	@Override
	protected Object doInBackground(Object... params) {		
		return loadThumbnailInBackground((String[])params);
	}

	@Override
	protected void onPostExecute(Object result) {
		
		applyThumbnail((String)(result));
	}
}
