package com.google.android.gms.analytics;

import java.util.Map;

/**
 * Stand-in for the analytics tracker (not rebuilt here): it keeps the screen name and drops
 * every hit; nothing is sent anywhere.
 */
public class v {
	private String screenName;

	/** Sets the screen that later hits belong to. */
	public void a(String screenName) {
		this.screenName = screenName;
	}

	/** Sends a hit: dropped. */
	public void a(Map<String, String> hit) {
	}
}
