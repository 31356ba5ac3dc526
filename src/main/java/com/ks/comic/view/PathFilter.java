package com.ks.comic.view;

/**
 * A path whose images AutoFragment groups under it, when enabled.
 */
public class PathFilter {
	/**
	 * Never null from the start, so reads of path need no null check.
	 */
	public String path = "";
	public boolean enabled = false;
}
