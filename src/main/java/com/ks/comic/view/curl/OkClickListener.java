/*
 * Commits the settings panel. It writes each of its six values to the ConfigSetting preferences,
 * rebuilds the page list, and shows the current page on the new background colour before hiding
 * the panel.
 */
package com.ks.comic.view.curl;

import android.view.View;

import com.ks.comic.view.util.MediaUtils;

/**
 * Stores the panel's choices, applies them to the pages and hides the panel.
 */
class OkClickListener implements View.OnClickListener {
	final CurlActivity activity;

	OkClickListener(CurlActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		MediaUtils.putPrefInt(activity.backgroundColor, activity, "ConfigSetting", "ImageBackColor");
		MediaUtils.putPrefInt(activity.fullPageView, activity, "ConfigSetting", "ImageFull");
		MediaUtils.putPrefInt(activity.doublePageMode, activity, "ConfigSetting", "ImageMode");
		MediaUtils.putPrefInt(activity.pageReadOrder, activity, "ConfigSetting", "ImageRead");
		MediaUtils.putPrefInt(activity.lightMode, activity, "ConfigSetting", "IsLight");
		MediaUtils.putPrefInt(activity.lightValue, activity, "ConfigSetting", "LightValue");
		// syncCurrentIndex runs before rebuildPageList, in the same order CancelClickListener and
		// SizeChangedListener use, and setCurrentIndex then shows currentPageIndex in the rebuilt
		// list.
		activity.syncCurrentIndex();
		activity.rebuildPageList();
		activity.curlView.setBackgroundColor(activity.backgroundColor);
		activity.curlView.setCurrentIndex(activity.currentPageIndex);
		activity.hideSettings();
	}
}
