package com.ks.comic.view.curl;

import android.view.View;

/**
 * Opens the colour picker for the page background.
 */
class BackgroundClickListener implements View.OnClickListener {
	final CurlActivity activity;

	/**
	 * Only the activity is used; the clicked view is ignored.
	 */
	BackgroundClickListener(CurlActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.showColorPicker();
	}
}
