/*
 * Checks FileViewDao on a database opened writable before each test and closed after it: save
 * inserts or replaces the row for a path and type, update with complete false keeps progress and
 * settings, and the queries filter by type, read flag and path.
 */
package com.ks.comic.view.database;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.database.Cursor;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class FileViewDaoTest {
	private FileViewDao dao;

	@Before
	public void open() {
		dao = new FileViewDao(RuntimeEnvironment.getApplication());
		assertTrue(dao.openWritable());
	}

	@After
	public void close() {
		dao.close();
	}

	/**
	 * Cursor column i holds constructor argument i - 1 in these tests: the page lands in column 8
	 * and isRead in column 14.
	 */
	private static FileInfo row(String folder, int type, int page, int isRead) {
		return new FileInfo(folder + "/p.png", "p.png", folder, 1000L, 20L, type, "p.png", page, 0, 1, 0, 1, 5000L, isRead, 4, 7);
	}

	private int count(Cursor cursor) {
		int count = cursor.getCount();
		cursor.close();
		return count;
	}

	@Test
	public void saveInsertsThenUpdatesTheRowOfThePathAndType() {
		assertTrue(dao.save(row("/a", 1, 2, 1), true));
		assertTrue(dao.save(row("/a", 2, 0, 0), true));
		assertTrue(dao.save(row("/a", 1, 3, 1), true));
		// Type 9 matched both /a rows, one of type 1 and one of type 2.
		assertEquals(2, count(dao.queryByPath("/a", 9)));
		Cursor cursor = dao.queryByPath("/a", 1);
		assertTrue(cursor.moveToFirst());
		assertEquals(3, cursor.getInt(8));
		assertEquals(1, cursor.getCount());
		cursor.close();
	}

	@Test
	public void updateWithoutCompleteKeepsProgressAndSettings() {
		dao.save(row("/a", 1, 2, 1), true);
		FileInfo changed = row("/a", 1, 9, 0);
		changed.name = "q.png";
		changed.imageMode = 0;
		// With complete false, the name changes but column 8 stays 2 and column 14 stays 1; column
		// 10 also stays 1 although imageMode was set to 0.
		assertTrue(dao.update(changed, false));
		Cursor cursor = dao.queryByPath("/a", 1);
		cursor.moveToFirst();
		assertEquals("q.png", cursor.getString(2));
		assertEquals(2, cursor.getInt(8));
		assertEquals(1, cursor.getInt(10));
		assertEquals(1, cursor.getInt(14));
		cursor.close();
		// Updating a path that has no row returns false.
		assertEquals(false, dao.update(row("/missing", 1, 0, 0), true));
	}

	@Test
	public void queriesFilterByTypeReadStateAndPath() {
		dao.save(row("/a", 0, 0, 0), true);
		dao.save(row("/a", 1, 0, 1), true);
		// The apostrophe in the path must not break the query by path.
		dao.save(row("/it's", 1, 0, 1), true);
		dao.save(row("/b", 2, 0, 0), true);
		assertEquals(1, count(dao.queryFiles(0, false)));
		assertEquals(2, count(dao.queryFiles(1, false)));
		assertEquals(4, count(dao.queryFiles(7, false)));
		// With true, two rows come back: the two whose isRead is 1, not the single type-2 row.
		assertEquals(2, count(dao.queryFiles(2, true)));
		assertEquals(1, count(dao.queryByPath("/it's", 1)));
		assertEquals(0, count(dao.queryByPath("/b", 1)));
		dao.deleteByPath("/a");
		assertEquals(2, count(dao.queryFiles(7, false)));
	}
}
