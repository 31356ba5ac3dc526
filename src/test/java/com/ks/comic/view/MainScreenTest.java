/*
 * Tests the main screen as a user meets it: the two pager fragments, and the folder grid with its
 * order, thumbnails and rescans. They also cover the sort dialogs behind the menu, opening a
 * folder into the reader with the loading indicator, the reading log that reopens or drops
 * entries, and the volume-key paging switch. Each starts from the sample pictures that AppTestBase
 * prepares.
 */
package com.ks.comic.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.AsyncTask;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.ks.comic.view.activity.SettingActivity;
import com.ks.comic.view.curl.CurlActivity;
import com.ks.comic.view.sort.SortDialog;
import com.ks.comic.view.thumbnail.AutoFragment;
import com.ks.comic.view.thumbnail.FileItem;
import com.ks.comic.view.thumbnail.FolderInfo;
import com.ks.comic.view.util.MediaUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowProgressDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;
import java.util.concurrent.ThreadPoolExecutor;

public class MainScreenTest extends AppTestBase {

	/**
	 * Joins each grid item's display name with single spaces, for example "Camera One Two", so one
	 * assertion checks a whole order.
	 */
	private String gridNames() {
		StringBuilder names = new StringBuilder();
		for (Object item : MainActivity.listHolder.first.adapter.items) {
			names.append(((FileItem) item).displayName).append(' ');
		}
		return names.toString().trim();
	}

	@Test
	public void mainScreenShowsFolderGridAndReadingLog() {
		startMain();
		assertSame(main, AppGlobals.appContext);
		assertTrue(MainActivity.listHolder.first.getView().findViewById(R.id.grid) instanceof GridView);
		assertTrue(MainActivity.listHolder.second.getView().findViewById(R.id.list_view) instanceof ListView);
	}

	@Test
	public void folderGridListsImageFoldersInFolderSortOrder() throws IOException, InterruptedException {
		// Stored before startMain, so the first listing already uses folder sort 2, which lists
		// names A to Z.
		MediaUtils.putPrefInt(2, RuntimeEnvironment.getApplication(), "ConfigSetting", "FileSort");
		startMain();
		assertEquals("Camera One Two", gridNames());
		GridView grid = (GridView) main.findViewById(R.id.grid);
		assertEquals(3, grid.getChildCount());
		View tile = grid.getChildAt(1);
		assertEquals("One", ((TextView) tile.findViewById(R.id.tv_message)).getText().toString());
		FileItem one = (FileItem) MainActivity.listHolder.first.adapter.items.get(1);
		// Folder One's item must carry both a round thumbnail and a colour arc, and the arc adds
		// one view to the tile.
		assertNotNull("circular thumbnail", one.thumbnail);
		assertNotNull("colour arc", one.colorThumbnail);
		assertEquals(1, ((ViewGroup) tile.findViewById(R.id.layout_arc)).getChildCount());

		// Two loses its image and Torn gets a file that is not an image; the rescan drops Two but
		// still lists Torn.
		new File(pictures, "Comics/Two/a.png").delete();
		new File(pictures, "Comics/Torn").mkdir();
		FileOutputStream torn = new FileOutputStream(new File(pictures, "Comics/Torn/x.png"));
		torn.write("no image".getBytes());
		torn.close();
		startMain();
		assertEquals("Camera One Torn", gridNames());
		// One still has its three images in the static folder cache.
		assertEquals(3, ((FolderInfo) AutoFragment.foldersByPath.get(new File(pictures, "Comics/One").getPath())).count);
		// Records the pool's finished tasks, then runs the main looper for about half a second in
		// 50 ms steps. The count must stay the same, so Torn's failed thumbnail does not keep
		// starting new loads.
		ThreadPoolExecutor pool = (ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR;
		long loads = pool.getCompletedTaskCount();
		for (int i = 0; i < 10; i++) {
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
		}
		assertEquals("an image with no thumbnail is not loaded again and again", loads, pool.getCompletedTaskCount());
	}

	/**
	 * Sends one raw touch event at (x, y) straight to the view, with equal down and event times.
	 */
	private static void touch(View view, int action, float x, float y) {
		long now = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, y, 0));
	}

	@Test
	public void menuSortsFoldersAndPagesAndOpensSettings() {
		startMain();
		// Menu item 0 is the folder sort. Its rl_sort_name_2 option stores FileSort 3, names Z to
		// A, reorders the grid and closes the dialog.
		shadowOf(main).clickMenuItem(0);
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog instanceof SortDialog);
		View nameDesc = dialog.findViewById(R.id.rl_sort_name_2);
		touch(nameDesc, MotionEvent.ACTION_DOWN, 5, 5);
		touch(nameDesc, MotionEvent.ACTION_UP, 5, 5);
		assertEquals(3, MediaUtils.getPrefInt(main, "ConfigSetting", "FileSort", 0));
		assertEquals("Two One Camera", gridNames());
		assertFalse(dialog.isShowing());

		// Menu item 1 is the page sort. rl_sort_date_2 stores FileViewSort 1 and leaves FileSort
		// at 3, so the two dialogs write separate keys.
		shadowOf(main).clickMenuItem(1);
		dialog = ShadowDialog.getLatestDialog();
		View dateOld = dialog.findViewById(R.id.rl_sort_date_2);
		touch(dateOld, MotionEvent.ACTION_DOWN, 5, 5);
		touch(dateOld, MotionEvent.ACTION_UP, 5, 5);
		assertEquals(1, MediaUtils.getPrefInt(main, "ConfigSetting", "FileViewSort", 2));
		assertEquals(3, MediaUtils.getPrefInt(main, "ConfigSetting", "FileSort", 0));

		shadowOf(main).clickMenuItem(2);
		assertEquals(SettingActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void pressingASortOptionAndDraggingOffChoosesNothing() {
		startMain();
		shadowOf(main).clickMenuItem(0);
		Dialog dialog = ShadowDialog.getLatestDialog();
		View nameAsc = dialog.findViewById(R.id.rl_sort_name_1);
		// The press goes down inside the option, then moves and lifts far below it. No FileSort is
		// stored, since the -1 default comes back, and the dialog stays open.
		touch(nameAsc, MotionEvent.ACTION_DOWN, 5, 5);
		touch(nameAsc, MotionEvent.ACTION_MOVE, 5, 5000);
		touch(nameAsc, MotionEvent.ACTION_UP, 5, 5000);
		assertEquals(-1, MediaUtils.getPrefInt(main, "ConfigSetting", "FileSort", -1));
		assertTrue(dialog.isShowing());
	}

	@Test
	public void tappingAFolderOpensTheReaderOnItsImagesWithLoadingShown() {
		startMain();
		// The click shows the loading dialog and fills CurlActivity.fileList with One's three
		// images before the reader starts; starting the reader hides the dialog.
		folderTile("One").performClick();
		assertTrue(ShadowProgressDialog.getLatestDialog().isShowing());
		assertEquals(3, CurlActivity.fileList.size());
		CurlActivity reader = startReader().get();
		assertFalse(ShadowProgressDialog.getLatestDialog().isShowing());
		// Three images make four pages, because in this portrait view the wide p02 is split into
		// two halves.
		assertEquals("1/4", ((TextView) reader.findViewById(R.id.tv_pager)).getText().toString());
	}

	@Test
	public void readingLogListsReadFoldersAndReopensOrDropsThem() {
		ActivityController<CurlActivity> reader = openFolder("One");
		// Two volume-down presses move from page 1 to page 3, the page the log reopens at below.
		for (int i = 0; i < 2; i++) {
			reader.get().onKeyDown(KeyEvent.KEYCODE_VOLUME_DOWN, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_DOWN));
		}
		// Once the reader has closed and the main thread has settled, the log holds One.
		reader.pause().stop().destroy();
		settle();

		ListView log = (ListView) main.findViewById(R.id.list_view);
		assertEquals(1, log.getAdapter().getCount());
		View row = log.getAdapter().getView(0, null, log);
		assertEquals("One", ((TextView) row.findViewById(R.id.tv_base_name)).getText().toString());
		// The row shows the size of p02, the image behind page 3, which is one of its halves.
		assertEquals("Size: " + new File(pictures, "Comics/One/p02.png").length() + " bytes",
				((TextView) row.findViewById(R.id.tv_base_size)).getText().toString());
		FileItem item = (FileItem) log.getAdapter().getItem(0);
		assertNotNull("thumbnail of the page last read", item.thumbnail);

		row.findViewById(R.id.base_layout).performClick();
		assertEquals("3/4", ((TextView) startReader().get().findViewById(R.id.tv_pager)).getText().toString());

		// With One deleted, tapping its row removes the entry instead of opening a reader, and a
		// fresh refreshList does not bring it back.
		for (File file : new File(pictures, "Comics/One").listFiles()) {
			file.delete();
		}
		new File(pictures, "Comics/One").delete();
		row = log.getAdapter().getView(0, null, log);
		row.findViewById(R.id.base_layout).performClick();
		assertEquals(0, log.getAdapter().getCount());
		MainActivity.listHolder.second.refreshList();
		assertEquals(0, log.getAdapter().getCount());
	}

	@Test
	public void settingsToggleVolumeKeyPagingAndShowTheStoredState() {
		startMain();
		// startMain runs first so AppGlobals is set. With ViewPageMove unset the row shows set_on,
		// a click stores 0, and a new activity reads that back as set_off.
		SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
		ImageView value = (ImageView) settings.findViewById(R.id.setting_page_move_value);
		assertEquals(R.drawable.set_on, shadowOf(value.getDrawable()).getCreatedFromResId());
		settings.findViewById(R.id.setting_page_move).performClick();
		assertEquals(0, MediaUtils.getPrefInt(settings, "ConfigSetting", "ViewPageMove", 1));
		settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
		value = (ImageView) settings.findViewById(R.id.setting_page_move_value);
		assertEquals(R.drawable.set_off, shadowOf(value.getDrawable()).getCreatedFromResId());
	}
}
