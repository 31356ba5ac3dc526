/*
 * Feeds the activity's Gallery one cell per entry in the static ViewActivity.imagePaths list, with
 * item and id both equal to the position. Each newly inflated gallery_item cell gets the
 * MediaStore micro thumbnail from the activity's loadThumbnail, rotated by the file's EXIF angle,
 * and keeps a ThumbnailHolder as its tag.
 */
package com.ks.comic.view.activity;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.ks.comic.view.R;
import com.ks.comic.view.util.MediaUtils;

class GalleryAdapter extends BaseAdapter {
	final ViewActivity activity;
	private Context context;
	private LayoutInflater inflater;

	public GalleryAdapter(ViewActivity activity, Context c) {
		super();
		this.activity = activity;
		context = c;
		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	public int getCount() {
		return ViewActivity.imagePaths.size();
	}

	public Object getItem(int position) {
		return position;
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {

		// reuse views
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.gallery_item, parent, false);

			// configure view holder
			ThumbnailHolder viewHolder = new ThumbnailHolder(this.activity);
			viewHolder.thumbnail = (ImageView) convertView.findViewById(R.id.iv_image);
			Bitmap bitmap = this.activity.loadThumbnail((String) ViewActivity.imagePaths.get(position));

			// Rotation applies only to a real bitmap; a null from loadThumbnail, when the path has
			// no MediaStore row, leaves the cell with no image.
			if (bitmap != null) {
				int rotationDegree = MediaUtils.getExifRotation((String) ViewActivity.imagePaths.get(position));
				viewHolder.thumbnail.setImageBitmap(MediaUtils.rotateBitmap(bitmap, rotationDegree));
			} else {
				viewHolder.thumbnail.setImageBitmap(bitmap);
			}
			convertView.setTag(viewHolder);
		}

		return convertView;
	}
}
