/*
 * Creates the tracker on its first request, and getTracker is synchronized, so threads that call
 * it together all receive the same instance.
 */
package com.ks.comic.view;

import android.app.Application;

import com.google.android.gms.analytics.Tracker;

/**
 * The application; holds the analytics tracker.
 */
public class KSComicView extends Application {
	private Tracker tracker;

	public synchronized Tracker getTracker() {
		if (tracker == null) {
			tracker = new Tracker();
		}
		return tracker;
	}
}
