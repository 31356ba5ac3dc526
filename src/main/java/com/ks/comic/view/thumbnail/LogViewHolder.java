/*
 * Caches one row's child views, including the ring view added in code, so FolderListAdapter looks
 * them up only once per inflated row.
 */
package com.ks.comic.view.thumbnail;

import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

class LogViewHolder {

	LinearLayout arcLayout;
	RelativeLayout baseLayout;

	TextView nameView;
	TextView countView;
	TextView messageView;
	TextView sizeView;
	ImageView imageView;
	ImageView colorView;
	ImageView typeView;
	ImageView sdcardView;
	ProgressRingView arcView;

	final FolderListAdapter adapter;

	LogViewHolder(FolderListAdapter adapter) {
		this.adapter = adapter;
	}
}
