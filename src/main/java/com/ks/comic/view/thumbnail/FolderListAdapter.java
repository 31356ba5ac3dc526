/*
 * Binds FileItem folder entries to list rows. Each row is inflated once and its child views are
 * kept in a LogViewHolder stored in the row's tag, so recycled rows skip the lookups. A bind sets
 * the storage-card flag, a progress ring, a colored half-oval, the folder name, date and size
 * labels and the thumbnail. Bitmaps are cached on the FileItem itself, so they survive rebinds. A
 * missing thumbnail starts an ItemThumbnailTask, and a click hands the row to
 * LogFolderClickListener.
 */
package com.ks.comic.view.thumbnail;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ks.comic.view.AppGlobals;
import com.ks.comic.view.R;

import java.util.ArrayList;
import java.util.List;

public class FolderListAdapter extends ArrayAdapter<FileItem> {

	final Context context;
	public List<FileItem> items = new ArrayList<FileItem>();
	private int resourceId;
	private LayoutInflater inflater;

	private int arcSize = 60;
	private int arcOffset = 20;

	public static int counter = 0;

	public FolderListAdapter(Context context, int resourceId, List<FileItem> items) {
		super(context, resourceId, items);
		this.context = context;
		this.items = items;
		this.resourceId = resourceId;

		// Sizes are converted from dp to pixels, so at density 2 arcSize is 120 and arcOffset is
		// 39.
		arcSize = (int) (60f * AppGlobals.appContext.getResources().getDisplayMetrics().density);
		arcOffset = (int) (19.5 * AppGlobals.appContext.getResources().getDisplayMetrics().density);

		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	/**
	 * The oval spans from arcOffset to arcSize vertically, and a 180-degree sweep from angle 0
	 * covers its lower half, so only the bottom of the square bitmap is painted and the rest stays
	 * transparent.
	 */
	private Bitmap createArcBitmap(int color) {
		Paint paint = new Paint();
		paint.setAntiAlias(true);
		paint.setColor(color);

		Bitmap bitmap = Bitmap.createBitmap(arcSize, arcSize, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		canvas.drawArc(new RectF(0, arcOffset, arcSize, arcSize), 0, 180, false, paint);

		return bitmap;
	}

	@Override
	public int getCount() {
		// Counts from the items field, which the constructor sets to the same list given to the
		// superclass.
		return items.size();
	}

	@Override
	@SuppressLint("DefaultLocale")
	public View getView(int position, View convertView, ViewGroup parent) {
		LogViewHolder holder = null;
		FileItem rowItem = items.get(position);

		// Only a newly inflated row gets a holder and a ProgressRingView added to arcLayout, so
		// each row holds exactly one ring however often it is recycled.
		if (convertView == null) {
			convertView = inflater.inflate(resourceId, parent, false);
			holder = new LogViewHolder(this);

			holder.arcLayout = (LinearLayout) convertView.findViewById(R.id.layout_arc);
			holder.baseLayout = (RelativeLayout) convertView.findViewById(R.id.base_layout);

			holder.nameView = (TextView) convertView.findViewById(R.id.tv_base_name);
			holder.countView = (TextView) convertView.findViewById(R.id.tv_base_count);
			holder.messageView = (TextView) convertView.findViewById(R.id.tv_base_message);
			holder.sizeView = (TextView) convertView.findViewById(R.id.tv_base_size);
			holder.imageView = (ImageView) convertView.findViewById(R.id.iv_base_image);
			holder.colorView = (ImageView) convertView.findViewById(R.id.iv_image_color);
			holder.typeView = (ImageView) convertView.findViewById(R.id.iv_image_type);
			holder.sdcardView = (ImageView) convertView.findViewById(R.id.iv_sdcard);

			holder.arcView = new ProgressRingView(AppGlobals.appContext);
			holder.arcLayout.addView(holder.arcView);

			convertView.setTag(holder);
		} else {
			holder = (LogViewHolder) convertView.getTag();
		}

		// The full file path, which the click listener uses as the reader's current path.
		final String path = rowItem.path + "/" + rowItem.name;

		if (rowItem.isSdcard) {
			holder.sdcardView.setVisibility(View.VISIBLE);
		} else {
			holder.sdcardView.setVisibility(View.GONE);
		}

		// The sweep is currentCount / totalCount * 360 in float, so 5 of 20 gives 90 degrees;
		// counts of 0 or 1 get a 1-degree sweep.
		if (rowItem.currentCount > 1) {
			holder.arcView.sweepAngle = (int) ((float) rowItem.currentCount / rowItem.totalCount * 360);
			holder.arcView.invalidate();
		} else {
			holder.arcView.sweepAngle = 1;
			holder.arcView.invalidate();
		}

		// The color bitmap is built on the first bind and stored on the item, so later binds reuse
		// it.
		if (rowItem.colorThumbnail == null) {
			rowItem.colorThumbnail = createArcBitmap(rowItem.color);
			holder.colorView.setImageBitmap(rowItem.colorThumbnail);
		} else {
			holder.colorView.setImageBitmap(rowItem.colorThumbnail);
		}

		// The badge shows mediaType padded with spaces and is hidden when it is zero or negative.
		if (rowItem.mediaType > 0) {
			holder.countView.setVisibility(View.VISIBLE);
			holder.countView.setText(" " + rowItem.mediaType + " ");
		} else {
			holder.countView.setVisibility(View.GONE);
		}

		// The name is the text after the last "/" of the folder path, so "/sdcard/Comics/One"
		// shows "One"; a path without a slash is shown whole.
		if (rowItem.path.lastIndexOf("/") > -1) {
			holder.nameView.setText(rowItem.path.substring(rowItem.path.lastIndexOf("/") + 1));
		} else {
			holder.nameView.setText(rowItem.path);
		}

		holder.messageView.setText(rowItem.getDateLabel());
		holder.sizeView.setText(rowItem.getSizeLabel());

		holder.typeView.setImageResource(R.drawable.auto_circle_type_image);

		// A placeholder is shown until a thumbnail exists. loadingThumb keeps each item to one
		// pending task, and the task asks the main handler to refresh once it finishes.
		if (rowItem.thumbnail == null) {
			holder.imageView.setImageResource(R.drawable.icon_picture);
			if (rowItem.thumbnail == null) {
				holder.imageView.setImageResource(R.drawable.icon_picture);
				if (!rowItem.loadingThumb) {
					rowItem.loadingThumb = true;
					ItemThumbnailTask task = new ItemThumbnailTask(this, position);
					task.execute();
				}
			}
		} else {
			holder.imageView.setImageBitmap(rowItem.thumbnail);
		}

		// A new listener is made on every bind so it carries this row's current item and position.
		holder.baseLayout.setTag(position);
		holder.baseLayout.setOnClickListener(new LogFolderClickListener(this, path, rowItem, position));

		return convertView;
	}
}
