package com.ks.comic.view.curl;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import com.ks.comic.view.ImageEntry;
import com.ks.comic.view.activity.ViewActivity;

/**
 * Shows the current page of its PageProvider at the view's size. A swipe or a tap at either side
 * turns the page, a tap in the middle opens the settings panel and a long press opens the page
 * in ViewActivity. The curl animation is not drawn: pages change at once.
 */
public class CurlView extends View {
	public CurlActivity activity;
	private PageProvider pageProvider;
	private SizeChangedListener sizeChangedObserver;
	/**
	 * After setCurrentIndex always within 0 to page count minus 1, and 0 with no pages.
	 */
	private int currentIndex = 0;
	/**
	 * Cached rendering of the current page; null means onDraw renders it again.
	 */
	private Bitmap page;
	private final GestureDetector gestures;

	public CurlView(Context context, AttributeSet attrs) {
		super(context, attrs);
		gestures = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onDown(MotionEvent e) {
				// Returning true claims the gesture; otherwise the later taps, flings and long
				// presses never arrive.
				return true;
			}

			@Override
			public boolean onSingleTapUp(MotionEvent e) {
				// Thirds of the width: with width 900, x below 300 goes back and x above 600
				// forward.
				if (e.getX() < getWidth() / 3) {
					setCurrentIndex(currentIndex - 1);
				} else if (e.getX() > getWidth() * 2 / 3) {
					setCurrentIndex(currentIndex + 1);
				} else {
					new PlusClickListener(activity).onClick(CurlView.this);
				}
				return true;
			}

			@Override
			public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
				// A leftward swipe (negative velocityX) moves forward; any other fling moves back.
				setCurrentIndex(currentIndex + (velocityX < 0 ? 1 : -1));
				return true;
			}

			@Override
			public void onLongPress(MotionEvent e) {
				// With no pages there is no current entry to open.
				if (getPageCount() == 0) {
					return;
				}
				// ViewActivity gets every image file of the folder, not the split pages, starting
				// at the current page's file.
				ViewActivity.imagePaths.clear();
				for (int i = 0; i < CurlActivity.fileList.size(); i++) {
					ViewActivity.imagePaths.add(((ImageEntry) CurlActivity.fileList.get(i)).path);
				}
				ViewActivity.selectedPath = ((ImageEntry) activity.pageList.get(currentIndex)).path;
				activity.startActivity(new Intent(activity, ViewActivity.class));
			}
		});
		// Quick taps each turn a page: none is taken as the second half of a double tap.
		gestures.setOnDoubleTapListener(null);
	}

	private int getPageCount() {
		return pageProvider == null ? 0 : pageProvider.getPageCount();
	}

	public int getCurrentIndex() {
		return currentIndex;
	}

	/**
	 * Shows page index, kept within the pages, and keeps the activity's index, pager text and
	 * page bar in step. Also redraws the page when the index is unchanged.
	 */
	public void setCurrentIndex(int index) {
		// E.g. with 5 pages, index 7 gives 4 and index -1 gives 0; with no pages it gives 0.
		currentIndex = Math.max(0, Math.min(index, getPageCount() - 1));
		if (page != null) {
			// The old bitmap is freed here; onDraw renders the new page when needed.
			page.recycle();
			page = null;
		}
		if (activity != null) {
			activity.currentPageIndex = currentIndex;
			// The text is 1-based: index 2 of 4 pages shows 3/4.
			activity.pagerText.setText((currentIndex + 1) + "/" + activity.pageList.size());
			activity.pageSeekBar.setProgress(currentIndex);
		}
		invalidate();
	}

	public void setPageProvider(PageProvider pageProvider) {
		this.pageProvider = pageProvider;
		invalidate();
	}

	public void setSizeChangedObserver(SizeChangedListener observer) {
		sizeChangedObserver = observer;
		if (getWidth() > 0) {
			// A view already laid out reports its size at once, since onSizeChanged fires only on
			// a change.
			observer.onSizeChanged(getWidth(), getHeight());
		}
	}

	public void onPause() {
		// Setting the same index frees the cached page bitmap while paused.
		setCurrentIndex(currentIndex);
	}

	public void onResume() {
		invalidate();
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		if (sizeChangedObserver != null) {
			sizeChangedObserver.onSizeChanged(w, h);
		}
		// The cached page was drawn at the old size, so it is dropped and rendered again.
		setCurrentIndex(currentIndex);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		return gestures.onTouchEvent(event);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// Skips drawing before layout or with no pages; a zero-sized bitmap cannot be created.
		if (getPageCount() == 0 || getWidth() == 0 || getHeight() == 0) {
			return;
		}
		if (page == null) {
			// Built once per index and size, then reused for later redraws.
			page = pageProvider.getPage(getWidth(), getHeight(), currentIndex);
		}
		canvas.drawBitmap(page, 0, 0, null);
	}
}
