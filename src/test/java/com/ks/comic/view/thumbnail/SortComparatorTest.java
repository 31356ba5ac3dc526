/*
 * Sorts folder tiles with SortComparator for each sort type and compares the resulting display
 * names. computeDisplayName must run first because the expected strings are built from
 * displayName.
 */
package com.ks.comic.view.thumbnail;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SortComparatorTest {

	private static FileItem folder(String name, long date) {
		FileItem item = new FileItem(name, "/pictures/" + name, false, date, 0, 0, false);
		item.computeDisplayName();
		return item;
	}

	@Test
	public void folderGridSortsByDateOrNameAndFallsBackToNewestFirst() {
		List<FileItem> items = new ArrayList<FileItem>();
		items.add(folder("Bravo", 300));
		items.add(folder("alpha", 100));
		items.add(folder("Charlie", 200));
		// Date order is 300, 200, 100 for Bravo, Charlie, alpha. Type 9 is expected to fall back
		// to newest first, the same result as type 0.
		String[] expected = { "Bravo Charlie alpha", "alpha Charlie Bravo", "Bravo Charlie alpha", "alpha Charlie Bravo", "Bravo Charlie alpha" };
		int[] types = { 0, 1, 2, 3, 9 };
		for (int i = 0; i < types.length; i++) {
			List<FileItem> sorted = new ArrayList<FileItem>(items);
			Collections.sort(sorted, new SortComparator(null, types[i]));
			StringBuilder names = new StringBuilder();
			for (FileItem item : sorted) {
				names.append(item.displayName).append(' ');
			}
			assertEquals("sort type " + types[i], expected[i], names.toString().trim());
		}
	}
}
