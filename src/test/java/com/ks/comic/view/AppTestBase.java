/*
 * Shared base for the Robolectric tests. Before each test it copies the sample image tree into a
 * fresh temporary folder, sets the modification times of One's pages, clears the folder cache and
 * registers the media provider over the copy. Helpers then start MainActivity and wait for its
 * background loads, find a folder tile by its label, and start the reader from the intent the main
 * screen issued.
 */
package com.ks.comic.view;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.ks.comic.view.curl.CurlActivity;
import com.ks.comic.view.thumbnail.AutoFragment;

import org.junit.Before;
import org.junit.Rule;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

/**
 * Starts the app as the start command does, over a copy of the sample pictures
 * (Comics/One: p01 portrait, p02 wide, p03 portrait, oldest to newest; Comics/Two; DCIM/Camera).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public abstract class AppTestBase {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();
	protected File pictures;
	protected MainActivity main;

	@Before
	public void setUpPictures() throws IOException {
		pictures = tmp.newFolder("pictures").getCanonicalFile();
		copy(new File("src/test/resources/images"), pictures);
		// Each page gets a time 60000 ms after the one before, so p01 is the oldest and p03 the
		// newest, whatever times the copy had.
		long time = 1500000000000L;
		for (String name : new String[] { "p01.png", "p02.png", "p03.png" }) {
			new File(pictures, "Comics/One/" + name).setLastModified(time += 60000);
		}
		// foldersByPath is static and outlives each test, so entries left by an earlier test's
		// folder are dropped first.
		AutoFragment.foldersByPath.clear();
		StartApp.startHost(pictures);
	}

	private static void copy(File from, File to) throws IOException {
		to.mkdirs();
		for (File file : from.listFiles()) {
			if (file.isDirectory()) {
				copy(file, new File(to, file.getName()));
			} else {
				Files.copy(file.toPath(), new File(to, file.getName()).toPath());
			}
		}
	}

	protected static void settle() {
		StartApp.settle();
	}

	protected MainActivity startMain() {
		// setup() takes the activity through create, start and resume, and settle() then lets its
		// background loads finish.
		main = Robolectric.buildActivity(MainActivity.class).setup().get();
		settle();
		return main;
	}

	protected View folderTile(String name) {
		GridView grid = (GridView) main.findViewById(R.id.grid);
		for (int i = 0; i < grid.getChildCount(); i++) {
			// Matches on the tile's label and returns its base_layout, the view the tests click.
			if (((TextView) grid.getChildAt(i).findViewById(R.id.tv_message)).getText().toString().equals(name)) {
				return grid.getChildAt(i).findViewById(R.id.base_layout);
			}
		}
		throw new AssertionError("no tile " + name);
	}

	/** Starts the reader that the main screen asked for. */
	protected ActivityController<CurlActivity> startReader() {
		// Settles first, so work queued by the click has run before the next started intent is
		// taken.
		settle();
		Intent intent = shadowOf(main).getNextStartedActivity();
		return Robolectric.buildActivity(CurlActivity.class, intent).setup();
	}

	protected ActivityController<CurlActivity> openFolder(String name) {
		startMain();
		folderTile(name).performClick();
		return startReader();
	}
}
