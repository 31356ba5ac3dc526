/*
 * Holds one row shown by FileListAdapter: a path with its display name, counts for the progress
 * ring, a color, thumbnails, and cached date and size texts. The constructor derives folderPath
 * and formats date and size once, so the label getters only add a prefix to the cached text.
 */
package com.ks.comic.view.thumbnail;

import android.graphics.Bitmap;

import com.ks.comic.view.AppGlobals;
import com.ks.comic.view.util.MediaUtils;

import java.io.File;

public class FileItem {
	public String name = "";
	public String path = "";
	public String folderPath = "";
	public boolean fromFolder = false;
	public int mediaType = 0;
	public boolean hidden = false;
	public Bitmap thumbnail = null;
	public boolean loadingThumb = false;
	public boolean selected = false;
	public String caption = "";
	public boolean isSdcard = false;
	
	public int currentCount = 1;
	public int totalCount = 0;
	public int color = 0;
	
	public Bitmap colorThumbnail = null;
	
	public String displayName = "";
	public String subtitle = "";
	public long mediaId = 0;

	public long dateTaken = 0;
	private String dateText = "";
	public long sizeBytes = 0;
	private String sizeText = "";

	public FileItem(String name, String path, boolean fromFolder, long dateTaken, long sizeBytes, int mediaType, boolean hidden) {
		this.name = name;
		this.path = path;
		this.fromFolder = fromFolder;
		this.hidden = hidden;
		this.mediaType = mediaType;

		// With fromFolder true, folderPath is the parent directory, so "/a/b/c.jpg" gives "/a/b",
		// and a path with no "/" makes substring throw. Otherwise the path itself, made absolute,
		// is the folder.
		if (this.fromFolder) {
			this.folderPath = path.substring(0, path.lastIndexOf("/"));
		} else {
			File file = new File(path);
			this.folderPath = file.getAbsolutePath();
		}
		setDateTaken(dateTaken);
		setSizeBytes(sizeBytes);
	}

	public void computeDisplayName() {
		if (this.path.lastIndexOf("/") > -1) {
			this.displayName = this.path.substring(this.path.lastIndexOf("/") + 1);
		} else {
			this.displayName = this.path;
		}
	}

	public void setDateTaken(long dateTaken) {
		
		// A zero time is ignored, leaving the field at 0 and getDateLabel empty.
		if (dateTaken != 0) {
			this.dateTaken = dateTaken;
			dateText = MediaUtils.formatDateTime(AppGlobals.appContext, this.dateTaken).date;
		}
	}

	public String getDateLabel() {
		return dateTaken == 0 ? "" : "Date: " + this.dateText;
	}

	public void setSizeBytes(long sizeBytes) {
		// A zero size is ignored, so getSizeLabel returns an empty string.
		if (sizeBytes != 0) {
			this.sizeBytes = sizeBytes;
			this.sizeText = MediaUtils.formatFileSize(this.sizeBytes);
		}
	}

	public long getDateTaken() {
		return dateTaken;
	}

	public String getSizeLabel() {
		return sizeBytes == 0 ? "" : "Size: " + this.sizeText;
	}
}
