/*
 * Binds FileItems to rows. Each row shows a circular thumbnail, a colored half-disc, a
 * ProgressRingView with the currentCount to totalCount ratio, an sdcard marker and the name, and
 * opens the folder on tap. Missing thumbnails are loaded by ThumbnailLoadTask, which calls back
 * loadThumbnail and then signals MainActivity.handler. items is the same list passed in, so
 * AutoFragment and LogFragment edit adapter.items directly and then notify.
 */
package com.ks.comic.view.thumbnail;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ks.comic.view.AppGlobals;
import com.ks.comic.view.R;
import com.ks.comic.view.util.MediaUtils;

import java.util.ArrayList;
import java.util.List;

public class FileListAdapter extends ArrayAdapter {
	final Context context;
	public List items = new ArrayList();
	private int layoutResId;
	private LayoutInflater inflater;
	/**
	 * Pixel sizes for the colored arc bitmap; the constructor resets both from dp using the
	 * display density.
	 */
	private int thumbSize = 60;
	private int arcOffset = 20;
	public static int selectedIndex = 0;

	public FileListAdapter(Context context, int layoutResourceId, List data) {
		super(context, layoutResourceId, data);
		this.context = context;
		this.items = data;
		this.layoutResId = layoutResourceId;
		Resources resources = AppGlobals.appContext.getResources();
		DisplayMetrics metrics = resources.getDisplayMetrics();
		float density = metrics.density;
		// At density 2.0 these give 120 px and 39 px.
		thumbSize = (int)(60 * density);
		arcOffset = (int)(19.5 * density);
		
		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	
	
	/**
	 * Draws the lower half of an oval in the given color. The default fill style with useCenter
	 * false closes the 0 to 180 degree arc along its chord. At density 2 the oval spans y 39 to
	 * 120 in a 120x120 bitmap, so the flat edge lies at y 79.5.
	 */
	private Bitmap createArcBitmap(int color) {
		Paint circlePaint = new Paint();
		circlePaint.setAntiAlias(true);
		circlePaint.setColor(color);

		Bitmap arcBitmap = Bitmap.createBitmap(thumbSize, thumbSize, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(arcBitmap);

		RectF oval = new RectF(0, arcOffset, thumbSize, thumbSize);

		canvas.drawArc(oval, 0, 180, false, circlePaint);
		return arcBitmap;
	}

	/**
	 * Fetches the MediaStore micro thumbnail for mediaId and crops it to a circle;
	 * ThumbnailLoadTask calls this off the UI thread.
	 */
	Bitmap loadThumbnail(long mediaId) {
		Bitmap thumbnail = MediaStore.Images.Thumbnails.getThumbnail(AppGlobals.appContext.getApplicationContext()
				.getContentResolver(), mediaId, MediaStore.Images.Thumbnails.MICRO_KIND, null);
		return MediaUtils.toCircleBitmap(thumbnail);
	}

	@Override
	public int getCount() {
		return items.size();
	}
	
	
	 @SuppressLint("DefaultLocale")
	@Override
	public View getView(final int pos, View convertView, ViewGroup parent) {
		FileItem item = (FileItem) items.get(pos);
		ViewHolder holder = null;
		// A new row is inflated once and its child views are kept in a ViewHolder tag, including a
		// ProgressRingView added to the arc layout. A recycled row reuses them, so every view
		// below must be set again for each position.
		if (convertView == null) {
			convertView = inflater.inflate(layoutResId, parent, false);
			holder = new ViewHolder(this);
			holder.arcLayout = (LinearLayout) convertView.findViewById(R.id.layout_arc);
			holder.baseLayout = (LinearLayout) convertView.findViewById(R.id.base_layout);
			holder.imageView = (ImageView) convertView.findViewById(R.id.iv_image);
			holder.colorImageView = (ImageView) convertView.findViewById(R.id.iv_image_color);
			holder.typeImageView = (ImageView) convertView.findViewById(R.id.iv_image_type);
			holder.sdcardImageView = (ImageView) convertView.findViewById(R.id.iv_sdcard);
			holder.moreImageView = (ImageView) convertView.findViewById(R.id.iv_more);
			holder.messageText = (TextView) convertView.findViewById(R.id.tv_message);
			holder.arcView = new ProgressRingView(AppGlobals.appContext);
			holder.arcLayout.addView(holder.arcView);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		
		if (item.isSdcard) {
			holder.sdcardImageView.setVisibility(View.VISIBLE);
		} else {
			holder.sdcardImageView.setVisibility(View.GONE);
		}

		
		// A currentCount of 1 or less draws a 1-degree stub. Otherwise the sweep is the share of
		// totalCount: 3 of 12 gives 0.25 * 360 = 90 degrees.
		if(item.currentCount <= 1)  {
			holder.arcView.sweepAngle = 1;		
			holder.arcView.invalidate();
		} else {
			holder.arcView.sweepAngle = (int) (((float)item.currentCount / item.totalCount) * 360);
			holder.arcView.invalidate();
		}

		// The arc bitmap is drawn once per item and cached, so a later color change on the same
		// item does not show.
		if (item.colorThumbnail == null) {
			item.colorThumbnail = createArcBitmap(item.color);
			holder.colorImageView.setImageBitmap(item.colorThumbnail);
		} else {
			holder.colorImageView.setImageBitmap(item.colorThumbnail);
		}
		
		holder.typeImageView.setImageResource(R.drawable.auto_circle_type_image);
		
		
		if (item.thumbnail != null) {
			holder.imageView.setImageBitmap(item.thumbnail);
		} else {
			holder.imageView.setImageResource(R.drawable.icon_picture);
			if (item.thumbnail == null) {
				holder.imageView.setImageResource(R.drawable.icon_picture);
				// loadingThumb stops a second task from starting while a load for this item is
				// still running; the task clears it when it got a thumbnail.
				if (!item.loadingThumb) {
					item.loadingThumb = true;
					new ThumbnailLoadTask(this, item).execute(new String[0]);
				}
			}
		}

		
		holder.moreImageView.setVisibility(View.GONE);
			
		// Shows the last path segment, which for AutoFragment's items is the folder name.
		holder.messageText.setText(item.path.substring(item.path.lastIndexOf("/") + 1));
		
		// A new listener is made on each bind because the reused row must open its current item.
		holder.baseLayout.setOnClickListener(new FolderClickListener(this, item));

		return convertView;
	}

	
}
