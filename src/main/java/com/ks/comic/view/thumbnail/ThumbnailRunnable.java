package com.ks.comic.view.thumbnail;

/**
 * Loads a folder's thumbnail on a plain thread and stores it on the FolderInfo; no redraw is
 * requested here.
 */
class ThumbnailRunnable implements Runnable {
	final AutoFragment fragment;
	private final String path;
	private final long mediaId;
	
	ThumbnailRunnable(AutoFragment fragment, String path, long mediaId) {
		this.fragment = fragment;
		this.path = path;
		this.mediaId = mediaId;
	}
	
	@Override
	public void run() {
		FolderInfo folder = (FolderInfo) AutoFragment.foldersByPath.get(this.path);		
		// A scan started since then empties the map and may not have put the folder back yet.
		if (folder != null) {
			folder.thumbnail = fragment.loadThumbnail(this.mediaId);
		}
	}
}
