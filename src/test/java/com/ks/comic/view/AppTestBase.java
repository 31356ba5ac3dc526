package com.ks.comic.view;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.ImageDecoder;
import android.os.AsyncTask;
import android.os.Looper;
import android.os.SystemClock;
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
import java.util.concurrent.ThreadPoolExecutor;

import mediastore.FolderMediaProvider;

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
		long time = 1500000000000L;
		for (String name : new String[] { "p01.png", "p02.png", "p03.png" }) {
			new File(pictures, "Comics/One/" + name).setLastModified(time += 60000);
		}
		FolderMediaProvider.root = pictures;
		Robolectric.setupContentProvider(FolderMediaProvider.class, "media");
		AutoFragment.foldersByPath.clear();
		// Thumbnails are decoded on several threads at once; the native decoder is readied on
		// this thread first, since readying it on two threads together crashes the host.
		ImageDecoder.decodeBitmap(ImageDecoder.createSource(new File(pictures, "Comics/One/p01.png")));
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

	/** Runs the background loads and what they post to the main thread. */
	protected static void settle() {
		ThreadPoolExecutor pool = (ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR;
		for (int i = 0; i < 200; i++) {
			SystemClock.sleep(20);
			shadowOf(Looper.getMainLooper()).idle();
			if (i >= 5 && pool.getActiveCount() == 0 && pool.getQueue().isEmpty() && shadowOf(Looper.getMainLooper()).isIdle()) {
				return;
			}
		}
	}

	protected MainActivity startMain() {
		main = Robolectric.buildActivity(MainActivity.class).setup().get();
		settle();
		return main;
	}

	protected View folderTile(String name) {
		GridView grid = (GridView) main.findViewById(R.id.grid);
		for (int i = 0; i < grid.getChildCount(); i++) {
			if (((TextView) grid.getChildAt(i).findViewById(R.id.tv_message)).getText().toString().equals(name)) {
				return grid.getChildAt(i).findViewById(R.id.base_layout);
			}
		}
		throw new AssertionError("no tile " + name);
	}

	/** Starts the reader that the main screen asked for. */
	protected ActivityController<CurlActivity> startReader() {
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
