package com.ks.comic.view.curl;

import android.view.View;

/**
 * Goes back to the stored settings and hides the panel.
 */
class CancelClickListener implements View.OnClickListener {
	final CurlActivity activity;

	CancelClickListener(CurlActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		// The page is saved first, then shown again once stored settings replace the panel's
		// choices.
		activity.syncCurrentIndex();
		activity.loadSettings();
		activity.curlView.setCurrentIndex(activity.currentPageIndex);
		activity.hideSettings();
	}
}
