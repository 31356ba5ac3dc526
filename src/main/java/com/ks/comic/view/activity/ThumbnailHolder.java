/*
 * Per-cell holder stored as a gallery view's tag, keeping the thumbnail ImageView and the owning
 * activity.
 */
package com.ks.comic.view.activity;

import android.widget.ImageView;

class ThumbnailHolder {
	final ViewActivity activity;
	ThumbnailHolder(final ViewActivity activity) {
		this.activity = activity;
	}
	ImageView thumbnail;
}
