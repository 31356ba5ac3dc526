/*
 * Drives the image viewer under Robolectric through its static inputs and synthetic touch events,
 * then checks what it shows. startViewer fills ViewActivity's static path list and selection
 * before the activity is built. touch turns coordinate pairs into one multi-pointer MotionEvent
 * and sends it straight to a view. The tests cover opening the viewer by a long press in the
 * reader, GIFs going to the web view, taps toggling the strip, pinch and drag changing the image
 * matrix, and a large picture being decoded smaller.
 */
package com.ks.comic.view.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.webkit.WebView;

import com.ks.comic.view.AppTestBase;
import com.ks.comic.view.R;
import com.ks.comic.view.curl.CurlActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;

public class ViewerTest extends AppTestBase {
	/**
	 * Colours the tests expect from the sample pages: GREEN from p02.png and YELLOW from p03.png,
	 * the same colours the reader test sees for those files.
	 */
	private static final int GREEN = 0xFF00A000, YELLOW = 0xFFE6C800;

	private String path(String name) {
		return new File(pictures, "Comics/One/" + name).getPath();
	}

	private ViewActivity startViewer(String selected, String... paths) {
		// Clearing first keeps paths left by an earlier test out of the strip. The activity reads
		// these static fields when it is built, so they are filled before buildActivity.
		ViewActivity.imagePaths.clear();
		for (String name : paths) {
			ViewActivity.imagePaths.add(path(name));
		}
		ViewActivity.selectedPath = path(selected);
		startMain();
		ViewActivity viewer = Robolectric.buildActivity(ViewActivity.class).setup().get();
		settle();
		return viewer;
	}

	/**
	 * Reads the middle pixel of the displayed bitmap, and throws if the image view holds no
	 * BitmapDrawable.
	 */
	private static int centre(ViewActivity viewer) {
		Bitmap shown = ((BitmapDrawable) viewer.selectView.getDrawable()).getBitmap();
		return shown.getPixel(shown.getWidth() / 2, shown.getHeight() / 2);
	}

	/**
	 * xy holds x,y pairs, one per pointer, and pointer i gets id i. For example, 110,200,210,200
	 * makes a two-pointer event; an odd trailing value is dropped by the halving.
	 */
	private static void touch(View view, int action, float... xy) {
		int count = xy.length / 2;
		MotionEvent.PointerProperties[] properties = new MotionEvent.PointerProperties[count];
		MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[count];
		for (int i = 0; i < count; i++) {
			properties[i] = new MotionEvent.PointerProperties();
			properties[i].id = i;
			coords[i] = new MotionEvent.PointerCoords();
			coords[i].x = xy[2 * i];
			coords[i].y = xy[2 * i + 1];
		}
		long now = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, count, properties, coords, 0, 0, 1, 1, 0, 0, 0, 0));
	}

	@Test
	public void longPressOnAPageOpensTheViewerOnItWithTheFolderInTheStrip() {
		CurlActivity reader = openFolder("One").get();
		settle();
		View page = reader.findViewById(R.id.curl);
		// A tap near the right edge first turns the reader to p02's page, so the long press below
		// lands on it.
		touch(page, MotionEvent.ACTION_DOWN, page.getWidth() - 10, 200);
		touch(page, MotionEvent.ACTION_UP, page.getWidth() - 10, 200);
		touch(page, MotionEvent.ACTION_DOWN, 150, 200);
		// Advancing the main looper past the long-press timeout lets the pending long press run;
		// without it no activity is started.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ViewConfiguration.getLongPressTimeout() + 100));
		Intent intent = shadowOf(reader).getNextStartedActivity();
		assertEquals(ViewActivity.class.getName(), intent.getComponent().getClassName());
		// The strip holds the folder's three files, while the reader shows four pages because p02
		// is split into two halves.
		assertEquals(3, ViewActivity.imagePaths.size());
		assertEquals(path("p02.png"), ViewActivity.selectedPath);

		ViewActivity viewer = Robolectric.buildActivity(ViewActivity.class, intent).setup().get();
		assertEquals(View.VISIBLE, viewer.selectView.getVisibility());
		assertEquals(GREEN, ((BitmapDrawable) viewer.selectView.getDrawable()).getBitmap().getPixel(2, 30));
		assertEquals(3, viewer.gallery.getAdapter().getCount());
	}

	@Test
	public void aGifIsShownInTheWebView() throws IOException {
		FileOutputStream gif = new FileOutputStream(path("anim.gif"));
		// Writes a tiny GIF beside the sample pages so the viewer finds it by path.
		gif.write(new byte[] { 'G', 'I', 'F', '8', '9', 'a', 1, 0, 1, 0, 0, 0, 0, ',', 0, 0, 0, 0, 1, 0, 1, 0, 0, 2, 2, 'D', 1, 0, ';' });
		gif.close();
		ViewActivity viewer = startViewer("anim.gif", "p01.png", "anim.gif");
		assertEquals(View.GONE, viewer.selectView.getVisibility());
		View web = viewer.findViewById(R.id.web_select);
		assertEquals(View.VISIBLE, web.getVisibility());
		assertTrue(shadowOf((WebView) web).getLastLoadDataWithBaseURL().data.contains("anim.gif"));
	}

	@Test
	public void tappingTheImageShowsOrHidesTheStripAndTheStripChangesTheImage() {
		ViewActivity viewer = startViewer("p01.png", "p01.png", "p02.png", "p03.png");
		touch(viewer.selectView, MotionEvent.ACTION_DOWN, 100, 100);
		touch(viewer.selectView, MotionEvent.ACTION_UP, 100, 100);
		// The strip starts visible, so the first tap hides it and the second shows it again.
		assertEquals(View.GONE, viewer.gallery.getVisibility());
		touch(viewer.selectView, MotionEvent.ACTION_DOWN, 100, 100);
		touch(viewer.selectView, MotionEvent.ACTION_UP, 100, 100);
		assertEquals(View.VISIBLE, viewer.gallery.getVisibility());

		// Position 2 selects the third path, p03.png, whose centre is YELLOW.
		viewer.gallery.performItemClick(null, 2, 2);
		assertEquals(path("p03.png"), ViewActivity.selectedPath);
		assertEquals(YELLOW, centre(viewer));
	}

	@Test
	public void pinchZoomsAndDragMovesTheImage() {
		ViewActivity viewer = startViewer("p02.png", "p02.png");
		ViewTouchImage image = (ViewTouchImage) viewer.selectView;
		float[] before = new float[9];
		image.getImageMatrix().getValues(before);

		touch(image, MotionEvent.ACTION_DOWN, 110, 200);
		// The pointer index is shifted into the action's high bits, so this event reports the
		// second pointer going down.
		touch(image, MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 110, 200, 210, 200);
		// The pointers move from 100 px apart (110 and 210) to 400 px apart (10 and 410), a factor
		// of 4, which the scale assertion expects.
		touch(image, MotionEvent.ACTION_MOVE, 10, 200, 410, 200);
		touch(image, MotionEvent.ACTION_POINTER_UP | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 10, 200, 410, 200);
		touch(image, MotionEvent.ACTION_UP, 10, 200);
		float[] zoomed = new float[9];
		image.getImageMatrix().getValues(zoomed);
		assertEquals(4 * before[Matrix.MSCALE_X], zoomed[Matrix.MSCALE_X], 0.01f);

		// A one-finger drag of 50 px to the left must lower the x translation by exactly 50 and,
		// unlike a tap, leave the strip visible.
		touch(image, MotionEvent.ACTION_DOWN, 200, 200);
		touch(image, MotionEvent.ACTION_MOVE, 150, 200);
		touch(image, MotionEvent.ACTION_UP, 150, 200);
		float[] moved = new float[9];
		image.getImageMatrix().getValues(moved);
		assertEquals(zoomed[Matrix.MTRANS_X] - 50, moved[Matrix.MTRANS_X], 0.01f);
		assertEquals(View.VISIBLE, viewer.gallery.getVisibility());
	}

	@Test
	public void anImageALittleLargerThanTheScreenIsHalvedAndAnImageSetInTheLayoutIsTaken() throws IOException {
		FileOutputStream big = new FileOutputStream(path("big.png"));
		// The 400 by 600 PNG must come out half size, so the shown bitmap is 200 wide.
		Bitmap.createBitmap(400, 600, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, big);
		big.close();
		ViewActivity viewer = startViewer("big.png", "big.png");
		assertEquals(200, ((BitmapDrawable) viewer.selectView.getDrawable()).getBitmap().getWidth());

		// android:src names a drawable resource; the two-argument constructor has to load it, or
		// getDrawable would be null.
		AttributeSet attrs = Robolectric.buildAttributeSet().addAttribute(android.R.attr.src, "@drawable/icon_picture").build();
		assertNotNull(new ViewTouchImage(viewer, attrs).getDrawable());
	}
}
