package com.ks.comic.view;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ImageDecoder;
import android.os.AsyncTask;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;
import android.widget.GridView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.concurrent.ThreadPoolExecutor;

import com.ks.comic.view.curl.CurlActivity;

import mediastore.FolderMediaProvider;

/**
 * The start command's host: launches MainActivity the way Android would, over the media-store
 * stand-in listing the folder named by -Dimages, and writes the main screen to target/main.png.
 * With -Dopen=N it then taps folder tile N and writes the reader to target/reader.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {
	@Test
	public void start() throws Exception {
		// The path is made canonical because the provider stores canonical paths, so the app's
		// paths and the table's agree. Without -Dimages, getProperty gives null and new File
		// throws.
		startHost(new File(System.getProperty("images")).getCanonicalFile());
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		settle();
		capture(main, "main.png");
		String open = System.getProperty("open");
		if (open != null && !open.isEmpty()) {
			GridView grid = (GridView) main.findViewById(R.id.grid);
			// N counts the grid's laid-out children only. A tile that is not on screen gives null
			// here, and a non-number makes parseInt throw.
			grid.getChildAt(Integer.parseInt(open)).findViewById(R.id.base_layout).performClick();
			settle();
			// Robolectric only records the start, so the reader is built from the recorded intent
			// to keep its extras.
			Activity reader = Robolectric.buildActivity(CurlActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
			settle();
			capture(reader, "reader.png");
		}
	}

	/**
	 * Registers the media store over the pictures. The app decodes thumbnails on several threads
	 * at once, so the host's native decoder is readied on this thread first: readying it on two
	 * threads together crashes the host.
	 */
	static void startHost(File pictures) throws IOException {
		FolderMediaProvider.root = pictures;
		Robolectric.setupContentProvider(FolderMediaProvider.class, "media");
		File png = File.createTempFile("ready", ".png");
		FileOutputStream out = new FileOutputStream(png);
		// A 1x1 picture is enough, since only the decoder's first use matters.
		Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		ImageDecoder.decodeBitmap(ImageDecoder.createSource(png));
		png.delete();
	}

	/** Runs the background loads and what they post to the main thread. */
	static void settle() {
		ThreadPoolExecutor pool = (ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR;
		// This waits at most 200 rounds of 20 ms, about 4 s, and then returns whether or not the
		// work is done. The first five rounds (100 ms) always run, because a just-submitted task
		// may not count as active yet.
		for (int i = 0; i < 200; i++) {
			SystemClock.sleep(20);
			shadowOf(Looper.getMainLooper()).idle();
			if (i >= 5 && pool.getActiveCount() == 0 && pool.getQueue().isEmpty() && shadowOf(Looper.getMainLooper()).isIdle()) {
				return;
			}
		}
	}

	private static void capture(Activity activity, String name) throws Exception {
		View root = activity.getWindow().getDecorView();
		// The window must already be laid out, since a zero size makes createBitmap throw. The
		// target folder must exist.
		Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		File file = new File("target", name);
		FileOutputStream out = new FileOutputStream(file);
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		System.out.println("The screen is in " + file.getAbsolutePath());
	}
}
