/*
 * Opens CurlActivity through the adapter's context. FolderClickListener posts it to
 * MainActivity.handler after filling CurlActivity's static file list and path.
 */
package com.ks.comic.view.thumbnail;

import android.content.Intent;

import com.ks.comic.view.AppGlobals;
import com.ks.comic.view.curl.CurlActivity;

class CurlLaunchRunnable implements Runnable {
	final FolderClickListener listener;
	CurlLaunchRunnable(FolderClickListener listener) {
		this.listener = listener; 
	}
	
	@Override
	public void run() {
		listener.adapter.context.startActivity(new Intent(AppGlobals.appContext, CurlActivity.class));
	}
}
