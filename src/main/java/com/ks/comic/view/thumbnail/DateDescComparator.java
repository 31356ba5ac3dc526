/*
 * Orders FileItems newest first by getDateTaken, returning 1 when the first is older, 0 when equal
 * and -1 when newer; LogFragment.sortEntries uses it.
 */
package com.ks.comic.view.thumbnail;

import java.util.Comparator;

class DateDescComparator implements Comparator {
	final LogFragment fragment;

	DateDescComparator(LogFragment fragment) {
		this.fragment = fragment;
	}

	public int compareDates(FileItem entry1, FileItem entry2) {
		return entry1.getDateTaken() < entry2.getDateTaken() ? 1 : entry1.getDateTaken() == entry2.getDateTaken() ? 0 : -1;
	}
	
	@Override
	public int compare(Object object1, Object object2) {
		return compareDates((FileItem) object1, (FileItem) object2);
	}
}
