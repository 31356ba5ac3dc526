/*
 * Keeps one inflated row's child views as its tag, so FileListAdapter.getView can rebind a
 * recycled row without findViewById; arcView is added in code.
 */
package com.ks.comic.view.thumbnail;

import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

class ViewHolder {
	final FileListAdapter adapter;
	
	ViewHolder(FileListAdapter adapter) {
		this.adapter = adapter;
	}
	
	LinearLayout baseLayout;
	ImageView imageView;
	ImageView sdcardImageView;
	ImageView colorImageView;
	ImageView typeImageView;
	ImageView moreImageView;
	LinearLayout arcLayout;
	ProgressRingView arcView;
	TextView messageText;
}
