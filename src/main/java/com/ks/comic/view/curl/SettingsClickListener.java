package com.ks.comic.view.curl;

import android.view.View;

/**
 * Keeps taps on the open settings panel from reaching the page below it.
 */
class SettingsClickListener implements View.OnClickListener {
	final CurlActivity activity;

	SettingsClickListener(CurlActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
	}
}
