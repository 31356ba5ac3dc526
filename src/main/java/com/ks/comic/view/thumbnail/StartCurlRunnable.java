package com.ks.comic.view.thumbnail;

import android.content.Intent;

import com.ks.comic.view.AppGlobals;
import com.ks.comic.view.curl.CurlActivity;

/**
 * Starts CurlActivity from the adapter's context. It is posted to the main handler so the launch
 * runs on the UI thread.
 */
class StartCurlRunnable implements Runnable {

	final FolderClickListener2 parent;

	StartCurlRunnable(FolderClickListener2 folderClickListener2) {
		parent = folderClickListener2;
	}

	@Override
	public void run() {
		parent.adapter.context.startActivity(new Intent(AppGlobals.appContext, CurlActivity.class));
	}
}
