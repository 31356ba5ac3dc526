package com.ks.comic.view.curl;

/**
 * A landscape view shows wide images whole, a portrait view splits them; the page list is
 * rebuilt when that changes.
 */
class SizeChangedListener {
	final CurlActivity activity;

	SizeChangedListener(CurlActivity activity) {
		this.activity = activity;
	}

	void onSizeChanged(int width, int height) {
		// A square view counts as portrait: 1080×1080 gives false.
		boolean singlePageOnly = width > height;
		// Rebuilt only when the orientation flips, not on every resize.
		if (singlePageOnly != activity.singlePageOnly) {
			activity.singlePageOnly = singlePageOnly;
			activity.syncCurrentIndex();
			activity.rebuildPageList();
			activity.curlView.setCurrentIndex(activity.currentPageIndex);
		}
	}
}
