/*
 * Shows the files recorded in the FileViewDao database as a divided list, newest first.
 * refreshList, run from onCreateView, reads the rows into FileItems, sorts them with
 * DateDescComparator, starts a FolderThumbnailTask when there are any, and notifies the adapter.
 * The cursor and database are closed in every case.
 */
package com.ks.comic.view.thumbnail;

import android.annotation.SuppressLint;
import android.database.Cursor;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.ks.comic.view.AppGlobals;
import com.ks.comic.view.R;
import com.ks.comic.view.database.FileViewDao;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class LogFragment extends Fragment {

	public FolderListAdapter adapter;
	public ListView listView;
	private String storageRoot = "";

	public LogFragment() {
		List items = new ArrayList();
		adapter = new FolderListAdapter(AppGlobals.appContext, R.layout.file_list_log, items);
		this.storageRoot = Environment.getExternalStorageDirectory().getPath();
	}

	@SuppressLint("DefaultLocale")
	private boolean isSdcardPath(String path) {
		// Same test as AutoFragment.isExternalSdcard: true for a path mentioning sdcard in any
		// case but lying outside the primary storage root.
		if (path.toLowerCase().indexOf("sdcard") > -1 && path.indexOf(this.storageRoot) == -1) {
			return true;
		}
		return false;
	}

	public void refreshList() {
		FileViewDao dao = null;
		Cursor cursor = null;
		try {
			adapter.items.clear();
			dao = new FileViewDao(AppGlobals.dbContext);
			if (dao.openReadable()) {
				cursor = dao.queryFiles(99, true);
				cursor.moveToFirst();
				if (cursor.getCount() > 0) {
					do {
						// FileItem takes column 2 as name, 3 as path, 13 as date and 5 as size.
						// fromFolder true makes folderPath the file's parent directory.
						FileItem item = new FileItem(cursor.getString(2), cursor.getString(3), true, cursor.getLong(13), cursor.getLong(5), 0, false);
						item.caption = cursor.getString(7);
						item.isSdcard = isSdcardPath(cursor.getString(3));
						// currentCount is taken as stored, even 0, while a zero totalCount becomes
						// 1; AutoFragment raises a zero currentCount to 1 as well.
						item.currentCount = cursor.getInt(8);
						
						item.totalCount = cursor.getInt(15);
						if(item.totalCount==0) {
							item.totalCount = 1;
						}
						item.color = cursor.getInt(16);
						item.computeDisplayName();
						adapter.items.add(item);
					} while (cursor.moveToNext());
				}
			}

			sortEntries();
			// The thumbnail task starts only for a non-empty list and only after sorting, so it
			// sees the final order.
			if (adapter.items.size() > 0) {
				FolderThumbnailTask task = new FolderThumbnailTask(this);
				task.execute(new Integer[0]);
			}
			adapter.notifyDataSetChanged();
		} catch (Exception ex) {
			ex.printStackTrace();
			// The list is shown as far as it was read.
			adapter.notifyDataSetChanged();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
			if (dao != null) {
				dao.close();
			}
		}

	}

	public void sortEntries() {
		DateDescComparator comparator = new DateDescComparator(this);
		Collections.sort(adapter.items, comparator);
		adapter.notifyDataSetChanged();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.fragment_view_log, container, false);
		listView = (ListView) rootView.findViewById(R.id.list_view);
		listView.setAdapter(adapter);
		listView.setDivider(new ColorDrawable(0xffdfdfdf));
		listView.setDividerHeight(1);

		refreshList();
		return rootView;
	}
}
