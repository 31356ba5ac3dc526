/*
 * Exercises the page-curl reader on sample folders under Robolectric: turning pages by tap, swipe,
 * seek bar and volume keys, the settings panel and the preferences it stores, splitting of wide
 * pages, page sorting, and saving the reading position on exit. Each test opens a folder through
 * inherited helpers and keeps the activity controller so it can later pause, stop and destroy the
 * reader. Results are read from the pager text, the page list and pixels drawn from the curl view.
 */
package com.ks.comic.view.curl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.SeekBar;

import com.ks.comic.view.AppTestBase;
import com.ks.comic.view.ImageEntry;
import com.ks.comic.view.MainActivity;
import com.ks.comic.view.R;
import com.ks.comic.view.database.FileViewDao;
import com.ks.comic.view.thumbnail.AutoFragment;
import com.ks.comic.view.thumbnail.FileItem;
import com.ks.comic.view.thumbnail.FolderInfo;
import com.ks.comic.view.util.MediaUtils;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;

public class ReaderTest extends AppTestBase {
	/**
	 * Colours at the page centres as the assertions trace them: RED on p01, GREEN and BLUE on
	 * parts 1 and 2 of the wide p02, and YELLOW on p03.
	 */
	private static final int RED = 0xFFDC0000, GREEN = 0xFF00A000, BLUE = 0xFF0000DC, YELLOW = 0xFFE6C800;
	private ActivityController<CurlActivity> controller;
	private CurlActivity reader;

	/**
	 * The controller is kept in a field so tests can end the reader's lifecycle and start it
	 * again.
	 */
	private void open(String folder) {
		controller = openFolder(folder);
		reader = controller.get();
		settle();
	}

	private String pager() {
		return reader.pagerText.getText().toString();
	}

	/**
	 * Renders the whole curl view into a fresh bitmap on every call, so the pixel reflects what
	 * draw produces at that moment.
	 */
	private int pixel(int x, int y) {
		Bitmap bitmap = Bitmap.createBitmap(reader.curlView.getWidth(), reader.curlView.getHeight(), Bitmap.Config.ARGB_8888);
		reader.curlView.draw(new Canvas(bitmap));
		return bitmap.getPixel(x, y);
	}

	private int centre() {
		return pixel(reader.curlView.getWidth() / 2, reader.curlView.getHeight() / 2);
	}

	/**
	 * Every event is a single pointer at y = 200. Passing the same downTime to each event of a
	 * gesture makes the view treat them as one gesture.
	 */
	private void touch(long downTime, int action, float x) {
		reader.curlView.dispatchTouchEvent(MotionEvent.obtain(downTime, SystemClock.uptimeMillis(), action, x, 200, 0));
	}

	private void tap(float x) {
		long now = SystemClock.uptimeMillis();
		touch(now, MotionEvent.ACTION_DOWN, x);
		touch(now, MotionEvent.ACTION_UP, x);
		settle();
	}

	/**
	 * Builds one token per page: the third character of the file name, then the part number. For
	 * example, p02.png part 1 gives 21, and part 0 marks an unsplit page.
	 */
	private String parts() {
		StringBuilder parts = new StringBuilder();
		for (Object page : reader.pageList) {
			parts.append(((ImageEntry) page).name.charAt(2)).append(((ImageEntry) page).part).append(' ');
		}
		return parts.toString().trim();
	}

	/**
	 * Calls onKeyDown directly, bypassing the window's key dispatch.
	 */
	private void key(int keyCode) {
		reader.onKeyDown(keyCode, new KeyEvent(KeyEvent.ACTION_DOWN, keyCode));
	}

	@Test
	public void readerShowsTheFirstPageFittedOnTheBackground() {
		open("One");
		assertEquals("1/4", pager());
		assertEquals(RED, centre());
		// Near the left edge the page does not cover the view, so the default black background
		// shows.
		assertEquals(0xFF000000, pixel(1, reader.curlView.getHeight() / 2));
	}

	@Test
	public void pagesTurnByTapSwipeAndPageBarWithinTheBounds() {
		open("One");
		int width = reader.curlView.getWidth();
		// A tap near the left edge on the first page does not turn back past page 1.
		tap(10);
		assertEquals("1/4", pager());
		tap(width - 10);
		assertEquals("2/4", pager());
		// The seek bar is zero-based, so page 2 of 4 is progress 1.
		assertEquals(1, reader.pageSeekBar.getProgress());
		assertEquals(GREEN, centre());

		long down = SystemClock.uptimeMillis();
		touch(down, MotionEvent.ACTION_DOWN, width - 20);
		// The short sleeps make the event times advance between down, move and up, so the
		// right-to-left drag turns one page forward.
		SystemClock.sleep(10);
		touch(down, MotionEvent.ACTION_MOVE, width / 2);
		SystemClock.sleep(10);
		touch(down, MotionEvent.ACTION_UP, 20);
		assertEquals("3/4", pager());
		assertEquals(BLUE, centre());

		tap(width - 10);
		tap(width - 10);
		assertEquals("4/4", pager());
		assertEquals(YELLOW, centre());

		// setProgress updates the pager text at once; the curl view's index is checked only after
		// onStopTrackingTouch, which the test calls through the shadow because no real drag
		// happens.
		reader.pageSeekBar.setProgress(0);
		assertEquals("1/4", pager());
		shadowOf(reader.pageSeekBar).getOnSeekBarChangeListener().onStopTrackingTouch(reader.pageSeekBar);
		assertEquals(0, reader.curlView.getCurrentIndex());
		assertEquals(RED, centre());
	}

	@Test
	public void volumeKeysTurnPagesOnlyWhenSwitchedOn() {
		open("One");
		key(KeyEvent.KEYCODE_VOLUME_UP);
		// Volume up on the first page shows the first-page toast instead of turning.
		assertEquals(RuntimeEnvironment.getApplication().getString(R.string.alert_msg_page_frist), ShadowToast.getTextOfLatestToast());
		// From page 1, three presses reach page 4 (index 3), and the fourth only shows the
		// last-page toast.
		for (int i = 0; i < 4; i++) {
			key(KeyEvent.KEYCODE_VOLUME_DOWN);
		}
		assertEquals("4/4", pager());
		assertEquals(3, reader.curlView.getCurrentIndex());
		assertEquals(RuntimeEnvironment.getApplication().getString(R.string.alert_msg_page_last), ShadowToast.getTextOfLatestToast());

		// With ViewPageMove set to 0 and the reader restarted on its saved page, volume up leaves
		// the index at 3.
		MediaUtils.putPrefInt(0, reader, "ConfigSetting", "ViewPageMove");
		startReaderAgain();
		key(KeyEvent.KEYCODE_VOLUME_UP);
		assertEquals(3, reader.curlView.getCurrentIndex());
	}

	private void startReaderAgain() {
		// The old reader is taken through pause, stop and destroy before the folder tile is
		// clicked to open a new one.
		controller.pause().stop().destroy();
		folderTile("One").performClick();
		controller = startReader();
		reader = controller.get();
	}

	@Test
	public void middleTapOpensThePanelAndBackOrCancelClosesIt() {
		open("One");
		tap(reader.curlView.getWidth() / 2);
		assertEquals(View.VISIBLE, reader.settingLayout.getVisibility());
		assertEquals(View.VISIBLE, reader.settingSeekBarLayout.getVisibility());
		assertEquals(View.VISIBLE, reader.plusIcon.getVisibility());
		assertEquals("1/4", pager());
		// Back closes the panel without finishing the activity.
		key(KeyEvent.KEYCODE_BACK);
		assertEquals(View.GONE, reader.settingLayout.getVisibility());
		assertFalse(reader.isFinishing());

		tap(reader.curlView.getWidth() / 2);
		// The checkbox flips fullPageView from 1 to 0, and cancel restores 1 as well as hiding
		// both panels.
		reader.findViewById(R.id.ck_page_view).performClick();
		assertEquals(0, reader.fullPageView);
		reader.findViewById(R.id.btn_cancel).performClick();
		assertEquals(1, reader.fullPageView);
		assertEquals(View.GONE, reader.settingLayout.getVisibility());
		assertEquals(View.GONE, reader.settingDescLayout.getVisibility());
	}

	@Test
	public void panelSetsBrightnessBackgroundAndPageModeThenOkStoresThem() {
		open("One");
		tap(reader.curlView.getWidth() / 2);

		reader.findViewById(R.id.tv_color_backgorund).performClick();
		AlertDialog picker = ShadowAlertDialog.getLatestAlertDialog();
		// Item 1 in the picker's list is the white colour, so OK sets backgroundColor to
		// 0xFFFFFFFF.
		picker.getListView().performItemClick(null, 1, 1);
		picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		settle();
		assertEquals(0xFFFFFFFF, reader.backgroundColor);

		reader.findViewById(R.id.ck_page_mode).performClick();
		View lightBar = reader.findViewById(R.id.sbar_light_value);
		// The brightness bar stays disabled until ck_light_value is checked.
		assertFalse(lightBar.isEnabled());
		reader.findViewById(R.id.ck_light_value).performClick();
		assertTrue(lightBar.isEnabled());
		((SeekBar) lightBar).setProgress(40);
		// Progress 40 becomes a screen brightness of 0.4, so progress is read as a percentage.
		assertEquals(0.4f, reader.getWindow().getAttributes().screenBrightness, 0.001f);
		reader.findViewById(R.id.btn_ok).performClick();
		assertEquals(View.GONE, reader.settingLayout.getVisibility());
		assertEquals(0xFFFFFFFF, MediaUtils.getPrefInt(reader, "ConfigSetting", "ImageBackColor", 0));
		assertEquals(0, MediaUtils.getPrefInt(reader, "ConfigSetting", "ImageMode", 1));
		assertEquals(1, MediaUtils.getPrefInt(reader, "ConfigSetting", "IsLight", 0));
		assertEquals(40, MediaUtils.getPrefInt(reader, "ConfigSetting", "LightValue", 0));
		// After ImageMode is stored as 0, the reader counts 3 pages, one per file, instead of 4.
		assertEquals("1/3", pager());
		assertEquals(0xFFFFFFFF, pixel(1, reader.curlView.getHeight() / 2));
	}

	@Test
	public void widePagesSplitInReadingOrderOnlyInPortraitAndNeverForCameraFolders() {
		open("One");
		assertEquals("10 21 22 30", parts());
		tap(reader.curlView.getWidth() / 2);
		reader.findViewById(R.id.ck_page_read).performClick();
		reader.findViewById(R.id.btn_ok).performClick();
		// ck_page_read swaps the order of p02's halves, so the second page becomes part 2, which
		// is BLUE.
		assertEquals("10 22 21 30", parts());
		tap(reader.curlView.getWidth() - 10);
		assertEquals(BLUE, centre());

		// A layout wider than tall sets singlePageOnly. p02 then stays whole, and the reader
		// remains on it as page 2 of 3.
		reader.curlView.layout(0, 0, 800, 400);
		assertTrue(reader.singlePageOnly);
		assertEquals("10 20 30", parts());
		assertEquals("2/3", pager());

		controller.pause().stop().destroy();
		folderTile("Camera").performClick();
		reader = startReader().get();
		assertEquals(1, reader.pageList.size());
	}

	@Test
	public void pagesFollowThePageSortAndTheSavedPageIsFoundByPath() {
		// The sort preference is stored before the folder opens. Sort 0 reverses the files but
		// keeps p02's halves in part order.
		MediaUtils.putPrefInt(0, RuntimeEnvironment.getApplication(), "ConfigSetting", "FileViewSort");
		open("One");
		assertEquals("30 21 22 10", parts());
		tap(reader.curlView.getWidth() - 10);
		tap(reader.curlView.getWidth() - 10);
		assertEquals(BLUE, centre());
		// Rotating from part 2 of p02 (index 2 of 4) to landscape gives 2/3, and rotating back
		// gives 2/4. The same file is found again rather than the same index.
		reader.curlView.layout(0, 0, 800, 400);
		assertEquals("2/3", pager());
		reader.curlView.layout(0, 0, 400, 800);
		assertEquals("2/4", pager());
	}

	@Test
	public void leavingSavesTheReadingStateShownByTheGridAndTheLog() {
		open("One");
		tap(reader.curlView.getWidth() - 10);
		tap(reader.curlView.getWidth() - 10);
		String folder = new File(pictures, "Comics/One").getPath();
		controller.pause().stop().destroy();
		// settle runs queued work before the database and the list caches are read.
		settle();

		FileViewDao dao = new FileViewDao(RuntimeEnvironment.getApplication());
		dao.openReadable();
		// Column 8 holds the saved page index 2 after two forward taps, and column 15 holds the
		// page count 4.
		Cursor row = dao.queryByPath(folder, 1);
		assertTrue(row.moveToFirst());
		assertEquals(2, row.getInt(8));
		assertEquals(4, row.getInt(15));
		row.close();
		dao.close();

		assertEquals(2, ((FolderInfo) AutoFragment.foldersByPath.get(folder)).currentCount);
		for (Object item : MainActivity.listHolder.first.adapter.items) {
			if (((FileItem) item).path.equals(folder)) {
				assertEquals(2, ((FileItem) item).currentCount);
				assertEquals(4, ((FileItem) item).totalCount);
			}
		}
		// Besides the folder grid, the second list gets exactly one entry after one reading
		// session.
		assertEquals(1, MainActivity.listHolder.second.adapter.items.size());
	}

	@Test
	public void pageComparatorOrdersByDateOrNameKeepingHalvesTogether() {
		ArrayList<ImageEntry> pages = new ArrayList<ImageEntry>();
		pages.add(page("b.png", 300, 1));
		pages.add(page("b.png", 300, 2));
		pages.add(page("a.png", 100, 0));
		pages.add(page("c.png", 200, 0));
		// Option 0 orders newest first, 1 oldest first, 2 by name ascending and 3 by name
		// descending. In every case b.png's two halves stay adjacent and in part order.
		String[] expected = { "b1 b2 c0 a0", "a0 c0 b1 b2", "a0 b1 b2 c0", "c0 b1 b2 a0" };
		for (int option = 0; option < 4; option++) {
			ArrayList<ImageEntry> sorted = new ArrayList<ImageEntry>(pages);
			Collections.sort(sorted, new PageComparator(null, option));
			StringBuilder order = new StringBuilder();
			for (ImageEntry entry : sorted) {
				order.append(entry.name.charAt(0)).append(entry.part).append(' ');
			}
			assertEquals("option " + option, expected[option], order.toString().trim());
		}
	}

	private static ImageEntry page(String name, long date, int part) {
		// Every entry shares the same size, 10, so only date, name and part decide the order.
		ImageEntry entry = new ImageEntry("/pictures/" + name, name, 10, date);
		entry.part = part;
		return entry;
	}
}
