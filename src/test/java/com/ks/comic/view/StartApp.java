package com.ks.comic.view;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.widget.GridView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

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
		FolderMediaProvider.root = new File(System.getProperty("images")).getCanonicalFile();
		Robolectric.setupContentProvider(FolderMediaProvider.class, "media");
		// Loads the native graphics runtime on this thread before the app's background loads.
		Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888);
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		settle();
		capture(main, "main.png");
		String open = System.getProperty("open");
		if (open != null && !open.isEmpty()) {
			GridView grid = (GridView) main.findViewById(R.id.grid);
			grid.getChildAt(Integer.parseInt(open)).findViewById(R.id.base_layout).performClick();
			settle();
			Activity reader = Robolectric.buildActivity(CurlActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
			settle();
			capture(reader, "reader.png");
		}
	}

	private static void settle() throws InterruptedException {
		for (int i = 0; i < 10; i++) {
			Thread.sleep(100);
			shadowOf(Looper.getMainLooper()).idle();
		}
	}

	private static void capture(Activity activity, String name) throws Exception {
		View root = activity.getWindow().getDecorView();
		Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		File file = new File("target", name);
		FileOutputStream out = new FileOutputStream(file);
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		System.out.println("The screen is in " + file.getAbsolutePath());
	}
}
