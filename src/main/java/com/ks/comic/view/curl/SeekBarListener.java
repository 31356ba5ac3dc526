package com.ks.comic.view.curl;

import android.widget.SeekBar;

/**
 * The page bar: moving it updates the pager text, letting go turns to that page.
 */
class SeekBarListener implements SeekBar.OnSeekBarChangeListener {
	final CurlActivity activity;

	SeekBarListener(CurlActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
		// Only the text follows the drag; the page turns once on release rather than at every
		// step.
		activity.pagerText.setText((progress + 1) + "/" + activity.pageList.size());
	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {
	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {
		activity.curlView.setCurrentIndex(seekBar.getProgress());
	}
}
