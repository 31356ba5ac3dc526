package com.ks.comic.view.curl;

import yuku.ambilwarna.AmbilWarnaDialog;

/**
 * The picked colour becomes the panel's background colour; OK applies it to the pages.
 */
class ColorPickedListener implements AmbilWarnaDialog.OnAmbilWarnaListener {
	final CurlActivity activity;

	ColorPickedListener(CurlActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onOk(AmbilWarnaDialog dialog, int color) {
		// Only the panel's copy changes here; OkClickListener is what stores it.
		activity.backgroundColor = color;
		activity.applyBackgroundColor();
	}

	/**
	 * Cancel leaves the previous colour in place.
	 */
	@Override
	public void onCancel(AmbilWarnaDialog dialog) {
	}
}
