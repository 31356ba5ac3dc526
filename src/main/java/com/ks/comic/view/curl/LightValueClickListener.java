package com.ks.comic.view.curl;

import android.view.View;

/**
 * Flips the panel's brightness (system or bar) choice between 0 and 1 and shows it.
 */
class LightValueClickListener implements View.OnClickListener {
	final CurlActivity activity;

	LightValueClickListener(CurlActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		// Only the panel's value changes here; OK stores it under IsLight.
		activity.lightMode = activity.lightMode == 0 ? 1 : 0;
		activity.updateCheckIcons();
	}
}
