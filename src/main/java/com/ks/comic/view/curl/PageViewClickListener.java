package com.ks.comic.view.curl;

import android.view.View;

/**
 * Flips the panel's full-page (fit whole or fill) choice between 0 and 1 and shows it.
 */
class PageViewClickListener implements View.OnClickListener {
	final CurlActivity activity;

	PageViewClickListener(CurlActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		// Only the panel's value changes here; OK stores it under ImageFull.
		activity.fullPageView = activity.fullPageView == 0 ? 1 : 0;
		activity.updateCheckIcons();
	}
}
