/*
 * Holds a date string and a time string, both starting empty.
 */
package com.ks.comic.view.util;

public class FormattedDateTime {
	public String date;
	public String time;
	
	public FormattedDateTime() {
		date = "";
		time = "";
	}
}
