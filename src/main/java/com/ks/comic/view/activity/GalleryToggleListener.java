/*
 * Each click flips the activity's gallery between VISIBLE and GONE; the activity attaches it to
 * the main page image, so tapping the page shows or hides the strip.
 */
package com.ks.comic.view.activity;

import android.view.View;

class GalleryToggleListener implements View.OnClickListener {
	final ViewActivity activity;
	GalleryToggleListener(ViewActivity activity) {
		this.activity = activity;
	}
    @Override
    public void onClick(View v) {
        if (this.activity.gallery.getVisibility() == View.VISIBLE){
            // 開いている場合は閉める
        	this.activity.gallery.setVisibility(View.GONE);
        } else {
            // 閉まっている場合は開ける
        	this.activity.gallery.setVisibility(View.VISIBLE);
        }
    }
}
