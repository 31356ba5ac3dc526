package com.ks.comic.view;

import java.io.File;

/**
 * One image file of a folder, or one page of the reader. part 0 is the whole image, 1 its left
 * half and 2 its right half.
 */
public class ImageEntry {
	public String path;
	public String name;
	/** The directory holding the file. */
	public String folderId;
	public long size;
	public long date;
	public int part = 0;

	public ImageEntry(String path, String name, long size, long date) {
		this.path = path;
		this.name = name;
		// The parent path of the file, or null when the path has no parent part.
		this.folderId = new File(path).getParent();
		this.size = size;
		this.date = date;
	}

	public ImageEntry(String path, String name, int part) {
		// Size and date come from disk; a missing file gives 0 for both.
		this(path, name, new File(path).length(), new File(path).lastModified());
		this.part = part;
	}
}
