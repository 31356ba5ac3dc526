/*
 * Builds the automatic folder grid. queryMediaStore reads every external image from MediaStore,
 * sorted by path, and groups the images by parent directory into foldersByPath. loadAlbumDetails
 * then adds reading progress and a color from the FileViewDao database and starts one thumbnail
 * thread per folder. refreshList turns the map into FileItems sorted by the FileSort preference.
 * onCreateView runs the scan and then refreshList on the calling thread each time the view is
 * created.
 */
package com.ks.comic.view.thumbnail;

import android.annotation.SuppressLint;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

import com.ks.comic.view.AppGlobals;
import com.ks.comic.view.MainActivity;
import com.ks.comic.view.PathFilter;
import com.ks.comic.view.R;
import com.ks.comic.view.database.FileViewDao;
import com.ks.comic.view.util.MediaUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

/**
 * 自动扫描文件夹的fragment
 *
 */
public class AutoFragment extends Fragment {
	public static String pathFilter = "";	
	/**
	 * Its items list is the same list passed to FileListAdapter, and refreshList rebuilds it in
	 * place.
	 */
	public FileListAdapter adapter;	
	private View rootView;
	private String storageRoot = "";
	/**
	 * Static folder map keyed by directory path; the thumbnail tasks and runnables share it and
	 * write into it. Each scan fills it anew.
	 */
	public static HashMap foldersByPath = new HashMap();
	/**
	 * One FolderInfo per image from the last scan, in path order.
	 */
	public static List allFiles = new ArrayList();
	
	public AutoFragment() {		
		super();
		List items = new ArrayList();	
		adapter = new FileListAdapter(AppGlobals.appContext, R.layout.file_list_auto, items);		
		this.storageRoot = Environment.getExternalStorageDirectory().getPath();	
	}

	/**
	 * For each folder, starts a ThumbnailRunnable thread and reads the folder's database rows by
	 * folderPath. Column 8 sets currentCount and column 15 sets totalCount, each raised from 0 to
	 * 1, and column 16 sets color. With several rows the last one wins, and a folder with no row
	 * gets a random color. If the database does not open, folders keep currentCount 1, totalCount
	 * 0 and color 0.
	 */
	private void loadAlbumDetails() {
		FileViewDao dao = new FileViewDao(AppGlobals.dbContext);
		if (dao.openReadable()) {
			Iterator iter = foldersByPath.keySet().iterator();
			while (iter.hasNext()) {
				String key = (String) iter.next();
				FolderInfo folder = (FolderInfo) foldersByPath.get(key);
				
				// The thread writes folder.thumbnail later. If buildFolderItems copies the folder
				// first, the item has no thumbnail and FileListAdapter loads it through
				// ThumbnailLoadTask.
				new Thread(new ThumbnailRunnable(this, key, folder.mediaId)).start();
				
				Cursor cursor = dao.queryByPath(folder.folderPath, 1);
				cursor.moveToFirst();
				if (cursor.getCount() > 0) {
					do {
									
						if(cursor.getInt(8)==0) {
							folder.currentCount  =   1;
						}else {
							folder.currentCount  =  cursor.getInt(8);
						}
																		
						folder.totalCount  =  cursor.getInt(15);	
						if( folder.totalCount ==0) {
							folder.totalCount=1;
						}
						
						
						folder.color =cursor.getInt(16);					
						
					} while (cursor.moveToNext());
				} else {
					folder.color  =MediaUtils.randomColor();
				}
				cursor.close();
			}
		}
		dao.close();
	}

	/**
	 * Makes one FileItem per map entry with the folder path as its path and fromFolder false, so
	 * computeDisplayName shows the directory name. isSdcard is judged from the path of the
	 * folder's first image. HashMap order is arbitrary, which is why refreshList sorts afterwards.
	 */
	private void buildFolderItems() {
		Iterator iter = foldersByPath.keySet().iterator();
		while (iter.hasNext()) {
			String key = (String) iter.next();
			FolderInfo folder = (FolderInfo) foldersByPath.get(key);
			FileItem item = new FileItem(folder.name, folder.folderPath, false, folder.dateTaken, folder.size, folder.count, false);
			item.mediaId = folder.mediaId;
			item.thumbnail = folder.thumbnail;

			item.isSdcard = this.isExternalSdcard(folder.path);
			item.currentCount = folder.currentCount;
			item.totalCount = folder.totalCount;
			item.color = folder.color;
			item.computeDisplayName();
			this.adapter.items.add(item);
		}
	}

	private void sortItems() {
		// The default 0 means newest first in SortComparator; sorting also notifies the adapter.
		int sortType = MediaUtils.getPrefInt(AppGlobals.appContext, "ConfigSetting", "FileSort", 0);
		SortComparator comparator =  new SortComparator(this, sortType);
		Collections.sort(this.adapter.items, comparator);
		this.adapter.notifyDataSetChanged();
	}

	private void scanMedia() {
	    queryMediaStore();
	}

	@SuppressLint("DefaultLocale")
	private void queryMediaStore() {
		String[] projection = { MediaStore.Images.Media._ID, MediaStore.Images.Media.DATA, MediaStore.Images.Media.SIZE, MediaStore.Images.ImageColumns.DATE_ADDED,
				MediaStore.Images.ImageColumns.DATE_MODIFIED };

		// Sorting by path keeps most of each folder's files in one run for the running size sum
		// below.
		String orderBy = MediaStore.Images.Media.DATA + " asc ";
		Cursor cursor = AppGlobals.appContext.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, projection, null, null, orderBy);
		// Both are cleared before the null check, so a failed query leaves them empty.
		allFiles.clear();
		foldersByPath.clear();
		if (cursor != null) {
			long size = 0;
			String bucketName = "";			
			String lastFolderPath = "";
			long dateTaken = 0;
			long newestMediaId = 0;
			cursor.moveToFirst();
			for (int i = 0; i < cursor.getCount(); i++) {
				long mediaId = cursor.getLong(0);
				long fileSize = cursor.getLong(2);
				
				
				// Column 4 is DATE_MODIFIED in seconds, turned into milliseconds. dateTaken holds
				// the newest time since the last new folder, with its image in newestMediaId. For
				// example, files at 100, 300 and 200 s in one folder give the folder 300000 ms.
				if (cursor.getLong(4) * 1000 > dateTaken) {
					dateTaken = cursor.getLong(4) * 1000;
					newestMediaId = mediaId;
				}
				
				
				String dataPath = cursor.getString(1);
				bucketName = pathFilter;
				// When the image path lacks pathFilter, the first enabled entry of
				// MainActivity.pathFilters from index 3 on whose path occurs in the image path
				// becomes the bucket.
				if (dataPath.indexOf(pathFilter) < 0) {
					for (int j = 3; j < MainActivity.pathFilters.size(); j++) {
						if (((PathFilter) MainActivity.pathFilters.get(j)).enabled && dataPath.indexOf(((PathFilter) MainActivity.pathFilters.get(j)).path) >= 0) {
							bucketName = ((PathFilter) MainActivity.pathFilters.get(j)).path;
							break;
						}
					}
				}
				
				

				String name = dataPath.substring(dataPath.lastIndexOf("/") + 1);
				FolderInfo file = new FolderInfo(name, dataPath, bucketName, fileSize);
				file.mediaId = mediaId;
				file.dateTaken = cursor.getLong(4) * 1000;
				allFiles.add(file);
				
				// The size adds up within one run of the same directory; a run that resumes after a
				// sub-folder's files goes on from the size stored so far.
				if (!lastFolderPath.equals(file.folderPath)) {
					lastFolderPath = file.folderPath;
					size = foldersByPath.containsKey(lastFolderPath) ? ((FolderInfo) foldersByPath.get(lastFolderPath)).size + fileSize : fileSize;
				} else {
					size += fileSize;
				}
				
				FolderInfo folder = (FolderInfo) foldersByPath.get(file.folderPath);
				if (folder == null) {
					folder = new FolderInfo(name, dataPath, bucketName, fileSize);
					folder.count = 1;
					// A new folder restarts the running newest time at its first image.
					dateTaken = cursor.getLong(4) * 1000;
					folder.dateTaken = cursor.getLong(4) * 1000;
					folder.mediaId = mediaId;
					foldersByPath.put(file.folderPath, folder);
					newestMediaId = mediaId;
				} else {
					folder.size = size;
					folder.count++;
					folder.dateTaken = dateTaken;
					// Only paths containing dcim/camera or screenshots, in any case, use the
					// newest image as cover; other folders keep their first image in path order.
					if (file.folderPath.toLowerCase().indexOf("dcim/camera") > 0 ||file.folderPath.toLowerCase().indexOf("screenshots") > 0) {
						folder.mediaId = newestMediaId;
					}
					foldersByPath.put(file.folderPath, folder);
				}

				cursor.moveToNext();
			}

			cursor.close();
		}
		
		loadAlbumDetails();
		adapter.notifyDataSetChanged();
	}

	Bitmap loadThumbnail(long mediaId) {
		Bitmap thumbnail = MediaStore.Images.Thumbnails.getThumbnail(AppGlobals.appContext.getApplicationContext().getContentResolver(), mediaId, MediaStore.Images.Thumbnails.MICRO_KIND, null);
		
		
		return MediaUtils.toCircleBitmap(thumbnail);
	}

	@SuppressLint("DefaultLocale")
	private boolean isExternalSdcard(String path) {
		// Example: with root /storage/emulated/0, /storage/sdcard1/a.jpg gives true, while a path
		// under the root gives false even if it contains sdcard.
		if (path.toLowerCase().indexOf("sdcard") > -1 && path.indexOf(this.storageRoot) == -1) {
			return true;
		}
		return false;
	}

	public void refreshList() {
		// Any exception is swallowed, so items added before it stay in the list unsorted.
		try {
			adapter.items.clear();
			buildFolderItems();
			sortItems();			
		} catch (Exception ex) {

		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.fragment_auto, container, false);
		GridView gridView = (GridView) rootView.findViewById(R.id.grid);
		gridView.setAdapter(adapter);	
		// The scan must come first so that refreshList finds the filled map.
		scanMedia();
		refreshList();

		return rootView;
	}
	
	
}
