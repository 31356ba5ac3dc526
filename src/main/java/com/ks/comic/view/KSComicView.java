package com.ks.comic.view;

import android.app.Application;

import com.google.android.gms.analytics.v;

/**
 * The application; holds the analytics tracker.
 */
public class KSComicView extends Application {
	private v tracker;

	public synchronized v getTracker() {
		if (tracker == null) {
			tracker = new v();
		}
		return tracker;
	}
}
