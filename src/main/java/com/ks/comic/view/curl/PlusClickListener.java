/*
 * Opens the settings panel over the page. It makes the panel, its seek-bar row, its description
 * and the plus icon visible, starts their fade and open animations, then fills the controls
 * through initSettings.
 */
package com.ks.comic.view.curl;

import android.view.View;

/**
 * Opens the settings panel: shows what hideSettings() hides and loads the settings into it.
 */
class PlusClickListener implements View.OnClickListener {
	final CurlActivity activity;

	PlusClickListener(CurlActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		// A tap while the panel is open does nothing, so the animations don't restart and the
		// choices not yet saved aren't reloaded.
		if (activity.settingLayout.getVisibility() == View.VISIBLE) {
			return;
		}
		activity.pageColorView.setBackgroundColor(0x66000000);
		activity.settingSeekBarLayout.setVisibility(View.VISIBLE);
		activity.settingLayout.setVisibility(View.VISIBLE);
		activity.settingDescLayout.setVisibility(View.VISIBLE);
		activity.plusIcon.setVisibility(View.VISIBLE);
		activity.plusIcon.startAnimation(activity.fadeInAnimation);
		activity.settingLayout.startAnimation(activity.openAnimation);
		activity.settingDescLayout.startAnimation(activity.openAnimation);
		activity.initSettings();
	}
}
