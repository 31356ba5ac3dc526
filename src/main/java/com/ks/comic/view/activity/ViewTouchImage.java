package com.ks.comic.view.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.FloatMath;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

/**
 * ImageView that pans and pinch-zooms its image through a matrix and keeps it clamped and centred
 * within the view.
 */
@SuppressLint("ClickableViewAccessibility")
public class ViewTouchImage extends ImageView implements android.view.View.OnTouchListener {
	// タッチなし
	private final int TOUCH_MODE_NONE = 0;
	// ドラッグ中
	private final int TOUCH_MODE_DRAG = 1;
	// ズーム中
	private final int TOUCH_MODE_ZOOM = 2;

	// Matrix currently applied to the image
	private Matrix imageMatrix = new Matrix();
	// Matrix saved object
	private Matrix savedMatrix = new Matrix();
	// Matrix object used to save last change
	private Matrix lastMatrix = new Matrix();

	// Touch mode, initially its none
	private int touchMode = TOUCH_MODE_NONE;
	// The JAVA object used to capture X and Y coordinates
	private PointF startPoint = new PointF();
	// Midpoint of the two fingers
	private PointF midPoint = new PointF();

	// Used to calculate the distance between two points the first touch
	private float pinchDistance = 1f;
	// whether the image has been fitted to the view since it was set
	private boolean fitted = false;

	// constructor
	public ViewTouchImage(Context context) {
		this(context, null);
	}

	public ViewTouchImage(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public ViewTouchImage(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		// set on touch listener for this view
		this.setOnTouchListener(this);
		// set the image scale type
		this.setScaleType(ImageView.ScaleType.MATRIX);
	}

	// check the distance between two point
	@SuppressLint("FloatMath")
	private float spacing(MotionEvent event) {
		float x = event.getX(0) - event.getX(1);
		float y = event.getY(0) - event.getY(1);
		// Distance between the first two pointers; the caller must ensure at least two are down.
		return FloatMath.sqrt(x * x + y * y);
	}

	// set fit when image is loaded
	private void fitToView(Matrix m, ImageView v) {
		// get existing dimension
		float[] values = new float[9];
		m.getValues(values);

		float[] lastValues = new float[9];
		// lastMatrix holds the last accepted state, so a zoom past 5x is rolled back to it.
		lastMatrix.getValues(lastValues);

		// get view dimension
		int viewWidth = v.getWidth();
		int viewHeight = v.getHeight();

		// get image dimenssion
		Drawable d = v.getDrawable();
		if (d != null) {
			int drwImgWidth = d.getIntrinsicWidth();
			int drwImgHeight = d.getIntrinsicHeight();

			int curImgWidth = (int) (drwImgWidth * values[Matrix.MSCALE_X]);
			int curImgHeight = (int) (drwImgHeight * values[Matrix.MSCALE_Y]);

			// if the image in view is over scrolled to left or right
			if (values[Matrix.MTRANS_X] < viewWidth - curImgWidth) {
				// Clamps in two steps: first so the right and bottom edges do not pass the view,
				// then so the left and top do not pass 0.
				values[Matrix.MTRANS_X] = viewWidth - curImgWidth;
			}
			// if the image in view is over scrolled to top or bottom
			if (values[Matrix.MTRANS_Y] < viewHeight - curImgHeight) {
				values[Matrix.MTRANS_Y] = viewHeight - curImgHeight;
			}

			// if the image in view is over scrolled to left or right
			if (values[Matrix.MTRANS_X] > 0)
				values[Matrix.MTRANS_X] = 0;
			// if the image in view is over scrolled to top or bottom
			if (values[Matrix.MTRANS_Y] > 0)
				values[Matrix.MTRANS_Y] = 0;

			// prevent image from zoom indefinitely
			if ((values[Matrix.MSCALE_X] > 5 || values[Matrix.MSCALE_Y] > 5)) {
				// Above 5x, scale and translation go back to the last accepted values together, so
				// the image does not jump.
				values[Matrix.MSCALE_X] = lastValues[Matrix.MSCALE_X];
				values[Matrix.MSCALE_Y] = lastValues[Matrix.MSCALE_Y];
				values[Matrix.MTRANS_X] = lastValues[Matrix.MTRANS_X];
				values[Matrix.MTRANS_Y] = lastValues[Matrix.MTRANS_Y];
			}

			// if image is smaller than view dims
			if (drwImgWidth <= viewWidth && drwImgHeight <= viewHeight) {
				// Images that fit the view are never shown below 1x.
				if (values[Matrix.MSCALE_X] < 1)
					values[Matrix.MSCALE_X] = 1f;
				if (values[Matrix.MSCALE_Y] < 1)
					values[Matrix.MSCALE_Y] = 1f;
			}
			// if image is larger than the view but currently shown smaller in both width and height
			else if (curImgWidth < viewWidth && curImgHeight < viewHeight) {
				// set fit for long side
				boolean scaleToWidth = false;
				// A fit based on the long side can still leave the other side too large; the
				// checks below shrink to that side.
				if (drwImgWidth < drwImgHeight) {
					scaleToWidth = true;
				}
				// landscape image: fit width to screen
				if (scaleToWidth == false) {
					values[Matrix.MSCALE_X] = values[Matrix.MSCALE_Y] = viewWidth / (float) drwImgWidth;
				}
				// portrait image: fit height to screen
				if (scaleToWidth == true) {
					values[Matrix.MSCALE_X] = values[Matrix.MSCALE_Y] = viewHeight / (float) drwImgHeight;
				}

				// get the current width and height for image
				int curW = (int) (drwImgWidth * values[Matrix.MSCALE_X]);
				int curH = (int) (drwImgHeight * values[Matrix.MSCALE_Y]);

				// if one side still exceeds the view, fit that side
				if (curW > viewWidth) {
					values[Matrix.MSCALE_X] = values[Matrix.MSCALE_Y] = viewWidth / (float) drwImgWidth;
				}
				if (curH > viewHeight) {
					values[Matrix.MSCALE_X] = values[Matrix.MSCALE_Y] = viewHeight / (float) drwImgHeight;
				}
			}

			// get the new scale image width and height
			int finalW = (int) (drwImgWidth * values[Matrix.MSCALE_X]);
			int finalH = (int) (drwImgHeight * values[Matrix.MSCALE_Y]);

			// reset final x and y translate to center image
			if (finalW < viewWidth)
				values[Matrix.MTRANS_X] = viewWidth / 2.0F - finalW / 2.0F;
			if (finalH < viewHeight)
				values[Matrix.MTRANS_Y] = viewHeight / 2.0F - finalH / 2.0F;

			// set matrix values
			m.setValues(values);
			// Saves the accepted state for the next zoom limit check.
			lastMatrix.set(m);
		}
	}

	// used to calculate mid point of zooming for two fingers
	private void setMidPoint(PointF midPoint, MotionEvent event) {
		float x = event.getX(0) + event.getX(1);
		float y = event.getY(0) + event.getY(1);
		midPoint.set(x / 2, y / 2);
	}

	protected void applyMatrix() {
		// A new image starts from no zoom or pan.
		imageMatrix.reset();
		fitToView(imageMatrix, this);
		this.setImageMatrix(imageMatrix);
		// centerImage runs after fitToView and resets translation, so a new image always starts
		// fitted and centred.
		centerImage();
	}

	public void centerImage() {

		// get the current matrix matrix values
		float[] values = new float[9];
		imageMatrix.getValues(values);

		// get the view size and image size
		int viewW = this.getWidth();
		int viewH = this.getHeight();

		Drawable d = this.getDrawable();
		if (d != null) {
			int drwImgWidth = d.getIntrinsicWidth();
			int drwImgHeight = d.getIntrinsicHeight();

			// get the current width and height for the image
			int curW = (int) (drwImgWidth * values[Matrix.MSCALE_X]);
			int curH = (int) (drwImgHeight * values[Matrix.MSCALE_Y]);

			// reset translation to image left and top
			values[Matrix.MTRANS_X] = 0;
			values[Matrix.MTRANS_Y] = 0;

			// if image is larger than view size
			if (drwImgWidth > viewW || drwImgHeight > viewH) {
				// set fit for long side
				boolean scaleToWidth = false;
				if (drwImgWidth < drwImgHeight) {
					scaleToWidth = true;
				}
				// landscape image: fit width to screen
				if (scaleToWidth == false) {
					values[Matrix.MSCALE_X] = values[Matrix.MSCALE_Y] = viewW / (float) drwImgWidth;
				}
				// portrait image: fit height to screen
				if (scaleToWidth == true) {
					values[Matrix.MSCALE_X] = values[Matrix.MSCALE_Y] = viewH / (float) drwImgHeight;
				}

				// get the current width and height for image
				curW = (int) (drwImgWidth * values[Matrix.MSCALE_X]);
				curH = (int) (drwImgHeight * values[Matrix.MSCALE_Y]);

				// if one side still exceeds the view, fit that side
				if (curW > viewW) {
					values[Matrix.MSCALE_X] = values[Matrix.MSCALE_Y] = viewW / (float) drwImgWidth;
				}
				if (curH > viewH) {
					values[Matrix.MSCALE_X] = values[Matrix.MSCALE_Y] = viewH / (float) drwImgHeight;
				}
			}

			// get the new scale image width and height
			int finalW = (int) (drwImgWidth * values[Matrix.MSCALE_X]);
			int finalH = (int) (drwImgHeight * values[Matrix.MSCALE_Y]);

			// reset final x and y translate to center image
			if (finalW < viewW) {
				values[Matrix.MTRANS_X] = viewW / 2f - finalW / 2f;
			}
			if (finalH < viewH) {
				values[Matrix.MTRANS_Y] = viewH / 2f - finalH / 2f;
			}

			// set matrix values
			imageMatrix.setValues(values);
			this.setImageMatrix(imageMatrix);
		}
	}

	// layout view for image loading and fitting
	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
		// for first load fit image to view size
		if (fitted == false) {
			applyMatrix();
			fitted = true;
		}
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {

		ImageView view = (ImageView) v;
		// pointer action is used to track the on view action
		switch (event.getAction() & MotionEvent.ACTION_MASK) {
		case MotionEvent.ACTION_DOWN:
			// Every gesture starts from savedMatrix, so moves apply the total offset, not a step
			// delta.
			savedMatrix.set(imageMatrix);
			startPoint.set(event.getX(), event.getY());
			touchMode = TOUCH_MODE_DRAG;
			break;
		case MotionEvent.ACTION_POINTER_DOWN:
			// set the pinch distance
			pinchDistance = spacing(event);
			// Pointers closer than 10 px are ignored so the scale ratio does not blow up from a
			// tiny base.
			if (pinchDistance > 10f) {
				savedMatrix.set(imageMatrix);
				setMidPoint(midPoint, event);
				touchMode = TOUCH_MODE_ZOOM;
			}
			break;
		case MotionEvent.ACTION_UP:
			// This listener takes every touch, so a one-finger touch that did not move is passed
			// on as a click.
			if (touchMode == TOUCH_MODE_DRAG && Math.abs(event.getX() - startPoint.x) < 10f && Math.abs(event.getY() - startPoint.y) < 10f) {
				v.performClick();
			}
		case MotionEvent.ACTION_POINTER_UP:
			// Lifting any finger ends the gesture; the remaining finger does not go on dragging
			// until a new ACTION_DOWN.
			touchMode = TOUCH_MODE_NONE;
			break;
		case MotionEvent.ACTION_MOVE:
			// if the touch mode is one finger
			if (touchMode == TOUCH_MODE_DRAG) {
				imageMatrix.set(savedMatrix);
				// calculate the distance x and y from the start point
				float xTrans = event.getX() - startPoint.x;
				float yTrans = event.getY() - startPoint.y;
				// move matrix to x and y coordinates
				imageMatrix.postTranslate(xTrans, yTrans);
			} else if (touchMode == TOUCH_MODE_ZOOM) {
				float targetDistance = spacing(event);
				// check to ensure the distance is big enough
				if (targetDistance > 10f) {
					imageMatrix.set(savedMatrix);
					float scale = targetDistance / pinchDistance;
					// scale around the midpoint
					imageMatrix.postScale(scale, scale, midPoint.x, midPoint.y);
				}
			}
			break;
		default:
			break;
		}
		// image and scaling
		fitToView(imageMatrix, view);
		view.setImageMatrix(imageMatrix);
		return true;
	}

	@Override
	public void setImageBitmap(Bitmap bm) {
		super.setImageBitmap(bm);
		// A new image clears the fit flag so the next layout fits it again.
		fitted = false;
		applyMatrix();
	}

	@Override
	public void setImageDrawable(Drawable drawable) {
		super.setImageDrawable(drawable);
		fitted = false;
		// ImageView's constructor sets an android:src image before this class's fields exist; the
		// first layout fits it.
		if (imageMatrix != null) {
			applyMatrix();
		}
	}

	@Override
	public void setImageResource(int resId) {
		super.setImageResource(resId);
		fitted = false;
		applyMatrix();
	}
}
