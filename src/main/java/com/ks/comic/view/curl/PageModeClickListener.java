package com.ks.comic.view.curl;

import android.view.View;

/**
 * Flips the panel's double-page (split wide images) choice between 0 and 1 and shows it.
 */
class PageModeClickListener implements View.OnClickListener {
	final CurlActivity activity;

	PageModeClickListener(CurlActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		// Only the panel's value changes here; OK stores it and rebuilds the page list.
		activity.doublePageMode = activity.doublePageMode == 0 ? 1 : 0;
		activity.updateCheckIcons();
	}
}
