/*
 * Opens CurlActivity through the adapter's context when LogFolderClickListener posts it, after
 * that listener has filled the file list and path.
 */
package com.ks.comic.view.thumbnail;

import android.content.Intent;

import com.ks.comic.view.AppGlobals;
import com.ks.comic.view.curl.CurlActivity;

class StartCurlRunnable implements Runnable {

	final LogFolderClickListener listener;

	StartCurlRunnable(LogFolderClickListener listener) {
		this.listener = listener;
	}

	@Override
	public void run() {
		listener.adapter.context.startActivity(new Intent(AppGlobals.appContext, CurlActivity.class));
	}
}
