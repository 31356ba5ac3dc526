/*
 * AutoFragment.queryMediaStore makes one of these per image into allFiles and one per directory
 * into foldersByPath, where size, count, dateTaken and mediaId accumulate. loadAlbumDetails later
 * adds currentCount, totalCount and color.
 */
package com.ks.comic.view.thumbnail;

import android.graphics.Bitmap;

/**
 * Holds one image or folder record; folderPath is taken from path.
 */
public class FolderInfo {
	public String name = "";
	public String path = "";
	public String folderPath = "";
	public String bucketName = "";
	public Bitmap thumbnail = null;
	public String extraText = "";
	public long size = 0;
	public int count = 0;
	public long dateTaken = 0;
	public long mediaId = 0;
	public int flag = 0;	
	
	public int currentCount = 1;
	public int totalCount = 0;
	public int color = 0;
	
	public FolderInfo(String name, String path, String bucketName, long size) {
		this.name = name;
		this.path = path;
		this.bucketName = bucketName;
		this.folderPath = path.substring(0, path.lastIndexOf("/"));
		this.size = size;
	}
}
