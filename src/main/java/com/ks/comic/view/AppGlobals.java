package com.ks.comic.view;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;

/**
 * Values shared across the app. MainActivity sets them before its fragments are made.
 */
public class AppGlobals {
	/** The main activity: adapters inflate with it and activities are started from it. */
	public static Context appContext;
	/** Context of the reading-log database. */
	public static Context dbContext;
	public static Activity mainActivity;
	public static int screenWidth;

	/**
	 * At most one indicator is tracked; hideLoading clears it, so a second dismiss never reaches
	 * an old dialog.
	 */
	private static ProgressDialog loading;

	/**
	 * Called before a folder opens: shows the loading indicator until the reader is ready.
	 */
	public static void resetState() {
		// Closing any earlier indicator first keeps two from stacking with only the newer one
		// reachable.
		hideLoading();
		// appContext must already be set; the spinner has no title and shows indefinite progress.
		loading = ProgressDialog.show(appContext, null, appContext.getString(R.string.loading), true);
	}

	/**
	 * Dismisses the loading indicator, if one is showing.
	 */
	public static void hideLoading() {
		if (loading != null) {
			loading.dismiss();
			loading = null;
		}
	}
}
