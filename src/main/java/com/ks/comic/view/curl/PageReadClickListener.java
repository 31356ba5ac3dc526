package com.ks.comic.view.curl;

import android.view.View;

/**
 * Flips the panel's reading-order choice between 0 and 1 and shows it.
 */
class PageReadClickListener implements View.OnClickListener {
	final CurlActivity activity;

	PageReadClickListener(CurlActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		// Only the panel's value changes here; OK stores it under ImageRead.
		activity.pageReadOrder = activity.pageReadOrder == 0 ? 1 : 0;
		activity.updateCheckIcons();
	}
}
