package com.ks.comic.view.curl;

import com.ks.comic.view.ImageEntry;

import java.util.Comparator;

/**
 * Page orders: 0 newest first, 1 oldest first, 2 name A–Z, 3 name Z–A. The halves of one image
 * compare equal, so the stable sort keeps them in reading order.
 */
class PageComparator implements Comparator {
	final CurlActivity activity;
	private final int sortOption;

	PageComparator(CurlActivity activity, int sortOption) {
		this.activity = activity;
		this.sortOption = sortOption;
	}

	@Override
	public int compare(Object object1, Object object2) {
		ImageEntry page1 = (ImageEntry) object1;
		ImageEntry page2 = (ImageEntry) object2;
		switch (sortOption) {
		case 0:
			// Compared, not subtracted, so long dates cannot overflow the int result.
			return page1.date == page2.date ? 0 : (page1.date > page2.date ? -1 : 1);
		case 1:
			return page1.date == page2.date ? 0 : (page1.date < page2.date ? -1 : 1);
		// Option 2 and any unknown value fall through to name A–Z.
		case 3:
			return page2.name.compareTo(page1.name);
		default:
			return page1.name.compareTo(page2.name);
		}
	}
}
