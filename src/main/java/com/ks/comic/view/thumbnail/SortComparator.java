/*
 * Orders FileItems for AutoFragment.sortItems by the FileSort preference: 0 newest first, 1 oldest
 * first, 2 by displayName ascending, 3 descending, and any other value newest first.
 */
package com.ks.comic.view.thumbnail;

import java.util.Comparator;

class SortComparator implements Comparator {
	final AutoFragment fragment;

	private final int sortType;

	SortComparator(AutoFragment fragment, int sortType) {
		this.sortType = sortType;
		this.fragment = fragment;
	}

	public int compareItems(FileItem file1, FileItem file2) {
		int result = 1;
		switch (sortType) {
		case 0:
			// Equal times return 0 in both date orders, so Collections.sort keeps their existing
			// order. Name order uses case-sensitive String.compareTo.
			result = file1.getDateTaken() >= file2.getDateTaken() ? (file1.getDateTaken() == file2.getDateTaken() ? 0 : -1) : 1;
			break;
		case 1:
			result = file1.getDateTaken() <= file2.getDateTaken() ? (file1.getDateTaken() == file2.getDateTaken() ? 0 : -1) : 1;
			break;
		case 2:
			result = file1.displayName.compareTo(file2.displayName);
			break;
		case 3:
			result = file2.displayName.compareTo(file1.displayName);
			break;
		default:
			result = file1.getDateTaken() < file2.getDateTaken() ? 1 : file1.getDateTaken() == file2.getDateTaken() ? 0 : -1;
			break;
		}
		return result;
	}	

	@Override
	public int compare(Object object1, Object object2) {
		return compareItems((FileItem) object1, (FileItem) object2);
	}
}
