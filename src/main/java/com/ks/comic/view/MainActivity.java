/*
 * Builds the main screen. It publishes itself and the screen width through AppGlobals and creates
 * the static handler, then sets a folder fragment and a reading-log fragment as the two pages of a
 * ViewPager. Other code reaches both fragments through the static listHolder and asks for redraws
 * by sending messages to the handler, which handleMessage turns into adapter refreshes. The
 * options menu opens the folder sort dialog, the page sort dialog or the settings activity.
 */
package com.ks.comic.view;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Pair;
import android.view.Menu;
import android.view.MenuItem;

import com.ks.comic.view.activity.SettingActivity;
import com.ks.comic.view.sort.SortDialog;
import com.ks.comic.view.thumbnail.AutoFragment;
import com.ks.comic.view.thumbnail.LogFragment;

import java.util.ArrayList;

/**
 * Main screen: the folder grid and the reading log, two pages of a ViewPager.
 */
public class MainActivity extends FragmentActivity implements Handler.Callback {
	/** Message 0 redraws the folder grid, 2 the reading log; Runnables are posted to it too. */
	public static Handler handler;
	/**
	 * Each onCreate replaces it, so it points at the fragments of the most recently created
	 * activity.
	 */
	public static Pair<AutoFragment, LogFragment> listHolder;
	public static ArrayList pathFilters = new ArrayList();

	private static final int MENU_SORT_FOLDERS = 0;
	private static final int MENU_SORT_PAGES = 1;
	private static final int MENU_SETTINGS = 2;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The fragments read these in their constructors, so they are set first.
		AppGlobals.appContext = this;
		AppGlobals.dbContext = getApplicationContext();
		AppGlobals.mainActivity = this;
		AppGlobals.screenWidth = getResources().getDisplayMetrics().widthPixels;
		// Handler(this) binds to the looper of the thread running onCreate, with this activity as
		// callback, so messages from other threads are handled here on that thread.
		handler = new Handler(this);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);

		listHolder = new Pair<AutoFragment, LogFragment>(new AutoFragment(), new LogFragment());
		ViewPager pager = (ViewPager) findViewById(R.id.pager);
		pager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
			@Override
			public Fragment getItem(int position) {
				// The same two instances come back on every call, so the pager's pages and
				// listHolder are the same objects.
				return position == 0 ? listHolder.first : listHolder.second;
			}

			@Override
			public int getCount() {
				return 2;
			}
		});
	}

	@Override
	public boolean handleMessage(Message msg) {
		// Any other what value is consumed with no effect.
		if (msg.what == 0) {
			listHolder.first.adapter.notifyDataSetChanged();
		} else if (msg.what == 2) {
			listHolder.second.adapter.notifyDataSetChanged();
		}
		return true;
	}

	/** Re-sorts both lists after a sort order was chosen. */
	public void reloadFileList() {
		listHolder.first.refreshList();
		listHolder.second.refreshList();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		menu.add(0, MENU_SORT_FOLDERS, 0, R.string.menu_sort_folders);
		menu.add(0, MENU_SORT_PAGES, 1, R.string.menu_sort_pages);
		menu.add(0, MENU_SETTINGS, 2, R.string.menu_settings);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		// true opens the folder sort, which writes FileSort, and false opens the page sort, which
		// writes FileViewSort.
		case MENU_SORT_FOLDERS:
			new SortDialog(this, true).show();
			return true;
		case MENU_SORT_PAGES:
			new SortDialog(this, false).show();
			return true;
		case MENU_SETTINGS:
			startActivity(new Intent(this, SettingActivity.class));
			return true;
		}
		return super.onOptionsItemSelected(item);
	}
}
