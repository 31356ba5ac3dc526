/*
 * Redraws by setting curlView's index to itself, which drops its cached page bitmap; does nothing
 * before curlView exists.
 */
package com.ks.comic.view.curl;

/**
 * Redraws the reader's current page.
 */
class RefreshTask implements Runnable {
	final CurlActivity activity;

	RefreshTask(CurlActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		if (activity.curlView != null) {
			activity.curlView.setCurrentIndex(activity.curlView.getCurrentIndex());
		}
	}
}
