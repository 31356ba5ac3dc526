/*
 * Draws a circular progress ring: a full light-grey track plus a darker arc of sweepAngle degrees
 * that starts at the top and runs clockwise. FileListAdapter sets sweepAngle for each row and
 * calls invalidate; the view keeps no other progress state.
 */
package com.ks.comic.view.thumbnail;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.DisplayMetrics;
import android.view.View;

import com.ks.comic.view.AppGlobals;

public class ProgressRingView extends View {
	private Paint trackPaint;
	private Paint progressPaint;
	public int sweepAngle = 1;
	private RectF bounds;
	/**
	 * Never written, so checked[2] stays false and both arcs are drawn as open strokes without
	 * center wedges.
	 */
	private boolean[] checked = new boolean[4];
	
	public ProgressRingView(Context context) {
		super(context);
		Resources resources = AppGlobals.appContext.getResources();
		DisplayMetrics metrics = resources.getDisplayMetrics();
		float density = metrics.density;
		int size = (int)(70 * density);
		
		trackPaint = new Paint();
		trackPaint.setStyle(Paint.Style.STROKE);
		trackPaint.setStrokeWidth(10);
		trackPaint.setColor(0xffe7e8e8);
		trackPaint.setAntiAlias(true);
		trackPaint.setStrokeCap(Paint.Cap.BUTT);
		
		progressPaint = new Paint();
		progressPaint.setStyle(Paint.Style.STROKE);
		progressPaint.setStrokeWidth(10);
		progressPaint.setColor(0xffaaaaaa);
		progressPaint.setAntiAlias(true);
		progressPaint.setStrokeCap(Paint.Cap.ROUND);
		progressPaint.setStrokeJoin(Paint.Join.ROUND);
		
		// The oval spans from 10 px to 70dp in pixels, 140 px at density 2. The 10 px inset keeps
		// the outer half of each 10 px stroke inside the top and left edges.
		bounds = new RectF(10, 10, size, size);	
		invalidate();
	}
	
	private void drawRing(Canvas canvas, RectF bounds, boolean useCenter, Paint paint)
    {
        canvas.drawArc(bounds, -90, 360, useCenter, paint);
    }
	
	private void drawProgress(Canvas canvas, RectF bounds, boolean useCenter, Paint paint)
    {
        // Starting at -90 degrees puts the arc's start at twelve o'clock; a sweep of 90 ends at
        // three o'clock.
        canvas.drawArc(bounds, -90, sweepAngle, useCenter, paint);
    }
	
	@Override
	protected void onDraw(Canvas canvas) {
		// Color.alpha of an opaque color gives 255, which drawColor reads as 0x000000ff: a fully
		// transparent blue, so nothing is filled.
		int color = Color.alpha(0xff00ffff);
		canvas.drawColor(color);
		drawRing(canvas, bounds, checked[2], trackPaint);
        drawProgress(canvas, bounds, checked[2], progressPaint);
	}

}
