/*
 * Renders one reader page into a new bitmap of the given size. It paints the background colour
 * first, then draws the entry's image, or the half that part selects, scaled about the centre, and
 * then recycles the decoded image. The page count is pageList's size, so getPage needs an index
 * inside that list.
 */
package com.ks.comic.view.curl;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;

import com.ks.comic.view.ImageEntry;

/**
 * Draws the reader's pages: the entry's image, or its left (part 1) or right (part 2) half,
 * fitted whole (fullPageView 1) or filling the page (0), on the background colour.
 */
class PageProvider {
	final CurlActivity activity;

	PageProvider(CurlActivity activity) {
		this.activity = activity;
	}

	int getPageCount() {
		return activity.pageList.size();
	}

	Bitmap getPage(int width, int height, int index) {
		Bitmap page = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(page);
		canvas.drawColor(activity.backgroundColor);
		ImageEntry entry = (ImageEntry) activity.pageList.get(index);
		Bitmap image = activity.decodeScaledBitmap(entry.path, 1);
		// A failed decode leaves a page of plain background.
		if (image == null) {
			return page;
		}
		Rect source = new Rect(0, 0, image.getWidth(), image.getHeight());
		if (entry.part == 1) {
			source.right = image.getWidth() / 2;
		} else if (entry.part == 2) {
			source.left = image.getWidth() / 2;
		}
		float scaleX = (float) width / source.width();
		float scaleY = (float) height / source.height();
		// Example: a 400×600 half in a 400×800 view gives scaleX 1 and scaleY 1.33. Fit uses 1,
		// leaving 100 px bands above and below; fill uses 1.33, so left is about -67 and that much
		// is cropped off each side.
		float scale = activity.fullPageView == 1 ? Math.min(scaleX, scaleY) : Math.max(scaleX, scaleY);
		float left = (width - source.width() * scale) / 2;
		float top = (height - source.height() * scale) / 2;
		canvas.drawBitmap(image, source, new RectF(left, top, width - left, height - top), new Paint(Paint.FILTER_BITMAP_FLAG));
		image.recycle();
		return page;
	}
}
