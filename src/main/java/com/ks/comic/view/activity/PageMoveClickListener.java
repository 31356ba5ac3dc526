/*
 * Saves the setting screen's page-move flag whenever its row is clicked.
 */
package com.ks.comic.view.activity;

import android.view.View;

import com.ks.comic.view.util.MediaUtils;

class PageMoveClickListener implements View.OnClickListener {
	final SettingActivity activity;
	PageMoveClickListener(SettingActivity activity) {
		this.activity = activity;
	}
    @Override
    public void onClick(View v) {
    	this.activity.togglePageMove();
        // Runs after togglePageMove so the value stored under ConfigSetting/ViewPageMove is the
        // new 1 or 0 state.
        MediaUtils.putPrefInt(
            this.activity.pageMoveState,
            this.activity.comicView,
            "ConfigSetting",
            "ViewPageMove");
    }
}
