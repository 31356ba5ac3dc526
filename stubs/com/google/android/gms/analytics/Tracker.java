package com.google.android.gms.analytics;

import java.util.Map;

/**
 * Stand-in for the analytics tracker (not rebuilt here): it keeps the screen name and drops
 * every hit; nothing is sent anywhere.
 */
public class Tracker {
	private String screenName;

	/** Sets the screen that later hits belong to. */
	public void setScreenName(String screenName) {
		this.screenName = screenName;
	}

	/** Sends a hit: dropped. */
	public void send(Map<String, String> hit) {
	}
}
