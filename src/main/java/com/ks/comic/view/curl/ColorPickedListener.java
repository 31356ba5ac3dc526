package com.ks.comic.view.curl;

import yuku.ambilwarna.a;

/**
 * The picked colour becomes the panel's background colour; OK applies it to the pages.
 */
class ColorPickedListener implements a.Listener {
	final CurlActivity activity;

	ColorPickedListener(CurlActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onOk(a dialog, int color) {
		activity.backgroundColor = color;
		activity.applyBackgroundColor();
	}

	@Override
	public void onCancel(a dialog) {
	}
}
