/*
 * Handles a tap on a folder row. It first clears CurlActivity's static file list and path. If the
 * folder is missing or cannot be listed, its database record is deleted and the row is removed.
 * Otherwise the folder's image files are collected into CurlActivity.fileList and
 * StartCurlRunnable is posted to the main handler to open the reader.
 */
package com.ks.comic.view.thumbnail;

import android.net.Uri;
import android.view.View;
import android.webkit.MimeTypeMap;

import com.ks.comic.view.AppGlobals;
import com.ks.comic.view.ImageEntry;
import com.ks.comic.view.MainActivity;
import com.ks.comic.view.curl.CurlActivity;
import com.ks.comic.view.database.FileViewDao;

import java.io.File;
import java.io.IOException;

class LogFolderClickListener implements View.OnClickListener {

	final FolderListAdapter adapter;
	private final FileItem item;
	private final String path;
	private final int position;

	LogFolderClickListener(FolderListAdapter adapter, String path, FileItem item, int position) {
		this.adapter = adapter;
		this.path = path;
		this.item = item;
		this.position = position;
	}

	@Override
	public void onClick(View view) {
		CurlActivity.fileList.clear();
		CurlActivity.currentPath = "";
		String extension = MimeTypeMap.getFileExtensionFromUrl(Uri.fromFile(new File(path)).toString());
		extension = extension.toLowerCase();

		String mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);

		File folder = new File(item.path);
		File[] fileList = folder.listFiles();

		// listFiles returns null both for a missing folder and for one that cannot be read, so
		// both cases count as gone.
		if (!folder.exists() || (fileList == null)) {
			// the folder is gone: drop it from the database and the list
			FileViewDao dao = new FileViewDao(AppGlobals.dbContext);
			if (dao.openWritable()) {
				dao.deleteByPath(item.path);
			}
			dao.close();
			// The position was captured at bind time and must still match the item's index in the
			// list.
			adapter.items.remove(position);
			adapter.notifyDataSetChanged();
		} else {
			if (fileList != null) {
				for (int j = 0; j < fileList.length; j++) {
					// A file is kept only if its lowercased extension maps to an image/ MIME type,
					// so "p01.JPG" becomes "jpg" and "image/jpeg". Files whose canonical path
					// fails are skipped, and the order is whatever listFiles returns.
					if (fileList[j].isFile()) {
						extension = MimeTypeMap.getFileExtensionFromUrl(Uri.fromFile(fileList[j]).toString());
						extension = extension.toLowerCase();

						mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
						if (mimeType != null) {
							if (mimeType.startsWith("image/")) {
								try {
									CurlActivity.fileList.add(new ImageEntry(fileList[j].getCanonicalPath(), fileList[j].getName(), fileList[j].length(),
											fileList[j].lastModified()));
								} catch (IOException e) {
									e.printStackTrace();
								}
							}
						}
					}
				}
			}
			CurlActivity.currentPath = path;
			AppGlobals.resetState();
			// Posting defers the activity start until after this click handler returns.
			MainActivity.handler.post(new StartCurlRunnable(this));
		}
	}
}
