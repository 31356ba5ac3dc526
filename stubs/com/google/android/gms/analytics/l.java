package com.google.android.gms.analytics;

import android.app.Activity;
import android.content.Context;

/**
 * Stand-in for the analytics service's entry point (not rebuilt here): activity starts and
 * stops are reported to nothing.
 */
public class l {
	private static l instance;

	public static synchronized l a(Context context) {
		if (instance == null) {
			instance = new l();
		}
		return instance;
	}

	/** An activity started. */
	public void a(Activity activity) {
	}

	/** An activity stopped. */
	public void c(Activity activity) {
	}
}
