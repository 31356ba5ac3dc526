/*
 * Shows four sort choices, indexed 0 to 3, and stores the chosen index in the ConfigSetting
 * preferences under FileSort or FileViewSort, depending on useFileSort. onCreate reads the saved
 * index and highlights its row. Touches then drive the choice: a press highlights the touched row
 * and records its bounds, dragging outside them cancels and restores the saved highlight, and a
 * release on a still-pressed row saves the index, reloads the main file list and closes the
 * dialog.
 */
package com.ks.comic.view.sort;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.ks.comic.view.AppGlobals;
import com.ks.comic.view.MainActivity;
import com.ks.comic.view.R;
import com.ks.comic.view.util.MediaUtils;

public class SortDialog extends Dialog implements View.OnTouchListener {
	private RelativeLayout dateOption1;
	private RelativeLayout dateOption2;
	private RelativeLayout nameOption1;
	private RelativeLayout nameOption2;
	private Context context;
	private int sortIndex;
	/**
	 * Set on ACTION_DOWN and cleared when a drag leaves pressedBounds; ACTION_UP applies the sort
	 * only while it is set.
	 */
	private boolean pressed;
	/**
	 * Bounds of the pressed row in its parent's coordinates, the same space the ACTION_MOVE test
	 * converts the finger position into.
	 */
	private Rect pressedBounds;
	private int screenWidth;
	private boolean useFileSort = true;

	public SortDialog(Context context, boolean useFileSort) {
		super(context, android.R.style.Theme_Translucent_NoTitleBar);
		this.context = context;
		this.screenWidth = AppGlobals.screenWidth;
		this.useFileSort = useFileSort;
	}

	/**
	 * Only colors the saved choice and clears nothing, so callers reset the backgrounds first; an
	 * index outside 0 to 3 highlights no row.
	 */
	private void highlightCurrent() {
		switch (this.sortIndex) {
		case 0:
			this.dateOption1.setBackgroundColor(this.context.getResources()
					.getColor(R.color.item_list_back));
			break;
		case 1:
			this.dateOption2.setBackgroundColor(this.context.getResources()
					.getColor(R.color.item_list_back));
			break;
		case 2:
			this.nameOption1.setBackgroundColor(this.context.getResources()
					.getColor(R.color.item_list_back));
			break;
		case 3:
			this.nameOption2.setBackgroundColor(this.context.getResources()
					.getColor(R.color.item_list_back));
		}
	}

	/**
	 * An id other than the four rows leaves all of them white.
	 */
	private void resetAndHighlight(int viewId) {
		resetBackgrounds();
		switch (viewId) {
		case R.id.rl_sort_date_1:
			this.dateOption1.setBackgroundColor(this.context.getResources()
					.getColor(R.color.item_list_back));
			break;
		case R.id.rl_sort_date_2:
			this.dateOption2.setBackgroundColor(this.context.getResources()
					.getColor(R.color.item_list_back));
			break;
		case R.id.rl_sort_name_1:
			this.nameOption1.setBackgroundColor(this.context.getResources()
					.getColor(R.color.item_list_back));
			break;
		case R.id.rl_sort_name_2:
			this.nameOption2.setBackgroundColor(this.context.getResources()
					.getColor(R.color.item_list_back));
		}
	}

	private void resetBackgrounds() {
		this.dateOption1.setBackgroundColor(this.context.getResources()
				.getColor(R.color.white));
		this.dateOption2.setBackgroundColor(this.context.getResources()
				.getColor(R.color.white));
		this.nameOption1.setBackgroundColor(this.context.getResources()
				.getColor(R.color.white));
		this.nameOption2.setBackgroundColor(this.context.getResources()
				.getColor(R.color.white));
	}

	/**
	 * The index written per row must match what highlightCurrent reads back: date rows are 0 and
	 * 1, name rows 2 and 3. The list reload and dismiss run for any id, even one that stored
	 * nothing.
	 */
	private void applySort(int viewId) {
		String pref = "FileViewSort";
		if (this.useFileSort) {
			pref = "FileSort";
		}
		switch (viewId) {
		case R.id.rl_sort_date_1:
			MediaUtils.putPrefInt(0, this.context, "ConfigSetting", pref);
			break;
		case R.id.rl_sort_date_2:
			MediaUtils.putPrefInt(1, this.context, "ConfigSetting", pref);
			break;
		case R.id.rl_sort_name_1:
			MediaUtils.putPrefInt(2, this.context, "ConfigSetting", pref);
			break;
		case R.id.rl_sort_name_2:
			MediaUtils.putPrefInt(3, this.context, "ConfigSetting", pref);
		}

		((MainActivity) AppGlobals.mainActivity).reloadFileList();
		dismiss();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
		// Dims whatever is behind the dialog to 70 percent darkness; these fresh params replace
		// the window's attributes.
		lp.flags = WindowManager.LayoutParams.FLAG_DIM_BEHIND;
		lp.dimAmount = 0.7F;
		getWindow().setAttributes(lp);
		setContentView(R.layout.dialog_item);
		View bgView = findViewById(R.id.view);
		LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) bgView
				.getLayoutParams();
		// The spacer is sized from the screen width, e.g. a 1080 pixel wide screen gives 1080 /
		// 4.5 = 240 pixels of height.
		params.height = (int) (this.screenWidth / 4.5D);
		bgView.setLayoutParams(params);
		this.dateOption1 = ((RelativeLayout) findViewById(R.id.rl_sort_date_1));
		this.dateOption2 = ((RelativeLayout) findViewById(R.id.rl_sort_date_2));
		this.nameOption1 = ((RelativeLayout) findViewById(R.id.rl_sort_name_1));
		this.nameOption2 = ((RelativeLayout) findViewById(R.id.rl_sort_name_2));
		this.dateOption1.setOnTouchListener(this);
		this.dateOption2.setOnTouchListener(this);
		this.nameOption1.setOnTouchListener(this);
		this.nameOption2.setOnTouchListener(this);

		// The defaults differ when nothing is saved: 0, the first date row, for FileSort and 2,
		// the first name row, for FileViewSort.
		if (this.useFileSort) {
			this.sortIndex = MediaUtils.getPrefInt(this.context,
					"ConfigSetting", "FileSort", 0);
		} else {
			this.sortIndex = MediaUtils.getPrefInt(this.context,
					"ConfigSetting", "FileViewSort", 2);
		}
		highlightCurrent();
	}

	@Override
	@SuppressLint("ClickableViewAccessibility")
	public boolean onTouch(View view, MotionEvent event) {

		// Returning true on ACTION_DOWN keeps the following move and up events coming to this
		// listener.
		boolean result = true;
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			resetAndHighlight(view.getId());
			this.pressedBounds = new Rect(view.getLeft(), view.getTop(),
					view.getRight(), view.getBottom());
			this.pressed = true;
			break;
		case MotionEvent.ACTION_UP:
			if (this.pressed)
				applySort(view.getId());
			result = false;
			break;
		case MotionEvent.ACTION_MOVE:
			// Cancel the press once the finger leaves the pressed item.
			int newX = view.getLeft() + (int) event.getX();
			int newY = view.getTop() + (int) event.getY();
			if (!this.pressedBounds.contains(newX, newY)) {
				resetBackgrounds();
				highlightCurrent();
				this.pressed = false;
				result = false;
			}
			break;
		case MotionEvent.ACTION_CANCEL:
			// Cancel and outside events drop the pressed highlight and show the saved choice
			// again.
			resetBackgrounds();
			highlightCurrent();
			result = false;
			break;
		case MotionEvent.ACTION_OUTSIDE:
			resetBackgrounds();
			highlightCurrent();
			result = false;
		}

		return result;
	}
}
