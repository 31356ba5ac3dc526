/*
 * Shows the tapped gallery page: when its path differs from ViewActivity.selectedPath, it becomes
 * the new selected path and is drawn into the activity's main view, so tapping the current page
 * does nothing.
 */
package com.ks.comic.view.activity;

import android.view.View;
import android.widget.AdapterView;

class GalleryItemClickListener implements AdapterView.OnItemClickListener {
	final ViewActivity activity;
	GalleryItemClickListener(ViewActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onItemClick(AdapterView parent, View view, int position, long id) {
		// 選択画像を表示する
		if (!ViewActivity.selectedPath.equals(ViewActivity.imagePaths.get(position))) {
			ViewActivity.selectedPath = (String) ViewActivity.imagePaths.get(position);
			this.activity.showImage(this.activity.selectView, (String) ViewActivity.imagePaths.get(position));
		}
	}
}
