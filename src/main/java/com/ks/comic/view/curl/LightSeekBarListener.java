/*
 * Copies each progress change into lightValue and applies it at once, whether the user or code
 * moved the bar; touch start and stop need no work.
 */
package com.ks.comic.view.curl;

import android.widget.SeekBar;

/**
 * The brightness bar: the window brightness follows it.
 */
class LightSeekBarListener implements SeekBar.OnSeekBarChangeListener {
	final CurlActivity activity;

	LightSeekBarListener(CurlActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
		activity.lightValue = progress;
		activity.applyBrightness();
	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {
	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {
	}
}
