/*
 * Handles a tap on a folder row. It refills CurlActivity's static file list with the image files
 * directly inside the item's path and sets CurlActivity.currentPath. It then posts a
 * CurlLaunchRunnable to MainActivity.handler to start the viewer.
 */
package com.ks.comic.view.thumbnail;

import android.net.Uri;
import android.view.View;
import android.webkit.MimeTypeMap;

import com.ks.comic.view.AppGlobals;
import com.ks.comic.view.ImageEntry;
import com.ks.comic.view.MainActivity;
import com.ks.comic.view.curl.CurlActivity;

import java.io.File;
import java.io.IOException;

class FolderClickListener implements View.OnClickListener {
	final FileListAdapter adapter;
	private final FileItem item;
	
	FolderClickListener(FileListAdapter adapter, FileItem item) {
		this.adapter = adapter;
		this.item = item;
	}
	 
	/**
	 * Open folder
	 */
	@Override
	public void onClick(View view) {
		CurlActivity.fileList.clear();
		CurlActivity.currentPath = "";
		String url = Uri.fromFile(new File(item.path)).toString();
		String ext = MimeTypeMap.getFileExtensionFromUrl(url).toLowerCase();
		String mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(ext);
		
		AppGlobals.resetState();

		File[] files = new File(item.path).listFiles();
		// listFiles gives null when the path cannot be listed as a directory; the list then stays
		// empty and the viewer still opens.
		if (files != null) {
			for (int i = 0; i < files.length; i++) {
				if (files[i].isFile()) {
					url = Uri.fromFile(files[i]).toString();
					ext = MimeTypeMap.getFileExtensionFromUrl(url).toLowerCase();
					mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(ext);
					// Keeps regular files whose extension maps to an image/ MIME type, in
					// listFiles order; sub-folders are not entered, and a file whose canonical
					// path fails is skipped.
					if (mimeType != null && mimeType.startsWith("image/")) {
						try {
							CurlActivity.fileList.add(new ImageEntry(files[i].getCanonicalPath(), files[i].getName(), files[i].length(),
									files[i].lastModified()));
						} catch (IOException ex) {
							ex.printStackTrace();
						}
					}

				}
			}
		}
		CurlActivity.currentPath = item.path;
		
		
		MainActivity.handler.post(new CurlLaunchRunnable(this));
	}
	
}
