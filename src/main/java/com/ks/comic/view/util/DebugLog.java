package com.ks.comic.view.util;

import android.util.Log;

public class DebugLog { 
	private static String tag = "Ks";
	private static boolean enabled = true;
	
	/**
	 * Debug 로그를 출력합니다.
	 * @param tag 로그 태그 문자열
	 * @param message 로그 메시지 문자열
	 */
	public static void debug(String tag, String message) {
		// Every call goes through this flag; the class-level tag field is not used here, the
		// caller's tag is passed straight to Log.d.
		if (enabled) {
			Log.d(tag, message);
		}
	}
}
