/*
 * Shows a book's images as curling pages and keeps the reader's place and view settings. onCreate
 * loads animations, binds views, and reads the preferences and the per-folder row saved by
 * FileViewDao. It then rebuilds pageList from the static fileList, splitting wide images into two
 * half pages in double-page mode, restores the last page by path, and hands the CurlView a page
 * provider. The settings panel, seek bars and color picker use listener objects built with this
 * activity. Volume keys step pages, and onDestroy stores the position and refreshes the folder
 * lists. fileList must be filled before the activity starts.
 */
package com.ks.comic.view.curl;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.ks.comic.view.AppGlobals;
import com.ks.comic.view.ImageEntry;
import com.ks.comic.view.KSComicView;
import com.ks.comic.view.MainActivity;
import com.ks.comic.view.R;
import com.ks.comic.view.database.FileInfo;
import com.ks.comic.view.database.FileViewDao;
import com.ks.comic.view.thumbnail.AutoFragment;
import com.ks.comic.view.thumbnail.FolderInfo;
import com.ks.comic.view.util.MediaUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;

import yuku.ambilwarna.AmbilWarnaDialog;

/**
 * 
 * 책읽기 화면
 *
 */
public class CurlActivity extends Activity {

	/**
	 * Static list of the book's ImageEntry items, shared by every instance. rebuildPageList,
	 * loadSettings and saveReadingState all read it; an empty list leaves pageList empty and
	 * onCreate finishes.
	 */
	public static ArrayList fileList = new ArrayList();

	/**
	 * Pages as displayed, derived from fileList. The third ImageEntry argument is 0 for a whole
	 * image; in double-page mode a wide image appears twice, with values 1 and 2.
	 */
	ArrayList pageList = new ArrayList();

	CurlView curlView;
	public LinearLayout settingLayout;
	public LinearLayout settingDescLayout;

	RelativeLayout settingSeekBarLayout;
	TextView pagerText;
	/**
	 * Path of the page to return to. It is static, so it outlives the activity; saveReadingState
	 * writes it, and onCreate and rebuildPageList match pages against it.
	 */
	public static String currentPath = "";
	/**
	 * When true, rebuildPageList keeps wide images whole even in double-page mode.
	 */
	public boolean singlePageOnly = false;
	int backgroundColor = 0x0;
	
	/**
	 * 1 lets rebuildPageList split wide images. It is stored under the preference "ImageMode" and
	 * in column 10 of the folder's saved row.
	 */
	int doublePageMode = 1;
	/**
	 * 0 puts half 1 before half 2 for split images; any other value reverses them. Stored under
	 * "ImageRead" and in column 11.
	 */
	int pageReadOrder = 0;
	/**
	 * Stored under "ImageFull" and in column 12; updateCheckIcons shows the choice.
	 */
	int fullPageView = 1;
	
	private TextView lightValueCheck, pageViewCheck, pageReadCheck, pageModeCheck;
	private TextView lightValueText, backgroundColorText;
	ImageView plusIcon;
	View pageColorView;

	private SeekBar lightSeekBar;
	SeekBar pageSeekBar;

	Animation openAnimation, fadeInAnimation;
	private Animation closeAnimation, exitAnimation;
	/**
	 * 0 follows the system brightness with the slider disabled; any other value uses the
	 * "LightValue" preference.
	 */
	int lightMode = 1;
	/**
	 * Brightness as a percent from 0 to 100, matching the light seek bar's range.
	 */
	int lightValue = 30;
	boolean pendingRefresh = false;

	/**
	 * Set by rebuildPageList when the first file's path contains "dcim/camera" or "screenshots";
	 * such folders are never split into half pages.
	 */
	boolean isCameraOrScreenshot = false;

	/**
	 * Index into pageList. CurlView keeps its own index, so syncCurrentIndex copies it back before
	 * this value is read.
	 */
	int currentPageIndex = 0;

	/**
	 * 화면 크기와 가용 메모리에 맞춰 축소한 비트맵을 읽는다.
	 */
	final Bitmap decodeScaledBitmap(String imagePath, int scaleSize) {
	    // Stays null if the file cannot be opened, and is returned as null then.
	    Bitmap retBitmap = null;
	    try {
	        // Get a file stream, and decode its contents into a Bitmap.
	        File f = new File(imagePath);
	        BitmapFactory.Options options = new BitmapFactory.Options();
	        // This bounds-only pass fills outWidth and outHeight without allocating pixels.
	        options.inJustDecodeBounds = true;
	        FileInputStream fis = new FileInputStream(f);
	        try {
	            BitmapFactory.decodeStream(fis, null, options);
	        } finally {
	            try{
	                fis.close();
	            } catch (IOException e) {
	                e.printStackTrace();
	            }
	        }

	        // Known widths.
	        int currentHeapSpace = (int)(Runtime.getRuntime().maxMemory() / 100 * 25);
	        int screenWidth = this.getWindowManager().getDefaultDisplay().getWidth();
	        // Reserves 55 dp off the screen height; at density 2.0 that is 110 px.
	        int statusBarHeight = (int)(55 * this.getResources().getDisplayMetrics().density);
	        int screenHeight = this.getWindowManager().getDefaultDisplay().getHeight() - statusBarHeight;

	        // compute the scaling factor
	        int sampleSize = 1;
	        // The sample size is the larger whole ratio of image to screen. For a 3000x2000 image
	        // on a 1080x1810 area, 3000/1080 = 2 and 2000/1810 = 1, so the size is 2.
	        if (options.outWidth > screenWidth) {
	            sampleSize = options.outWidth / screenWidth;
	            if (sampleSize <= 1) sampleSize = 1;
	        }   
	        if (options.outHeight > screenHeight) {
	            int temp = options.outHeight / screenHeight;
	            if (temp > sampleSize) {
	                sampleSize = temp;
	            }   
	        }   
	        // The decoder takes only powers of two and rounds others down, so the memory estimate
	        // below uses the one it will take.
	        sampleSize = Integer.highestOneBit(sampleSize);

	        // Doubles the sample size until the ARGB estimate (4 bytes per pixel, further divided
	        // by scaleSize) fits a quarter of the max heap. For example, 1500x1000 at scaleSize 1
	        // needs 6,000,000 bytes, which fits under 16 MB of a 64 MB heap. scaleSize must be at
	        // least 1 because it divides.
	        while(true) {
	            int width = options.outWidth / scaleSize / sampleSize;
	            int height = options.outHeight / scaleSize / sampleSize;
	            int memorySize = width * height * 4;
	            if (memorySize <= currentHeapSpace) break;
	            sampleSize *= 2;
	        }   
	        
	        // decode with inSampleSize
	        BitmapFactory.Options retOptions = new BitmapFactory.Options();
	        retOptions.inSampleSize = sampleSize;
	        retOptions.inDither = true;
	        // Opens a fresh stream because the bounds pass consumed and closed the first one.
	        fis = new FileInputStream(f);
	        try {
	            retBitmap = BitmapFactory.decodeStream(fis, null, retOptions);
	        } finally {
	            try{
	                fis.close();
	            } catch (IOException e) {
	                e.printStackTrace();
	            }
	        }

	    } catch (FileNotFoundException e) {
	        e.printStackTrace();
	    }
	    return retBitmap;
	}

	@SuppressLint("DefaultLocale")
	final void saveReadingState() {
		// Takes the index shown by CurlView so the saved page is the one on screen.
		syncCurrentIndex();
		FileViewDao fvd = null;
		try {
			// 책읽기 상태 저장
			if (pageList.size() > 0
					&& currentPageIndex < pageList.size()
					&& fileList.size() > 0) {
				
				// Updating the static path makes a later launch in this process land on the same
				// image.
				currentPath = ((ImageEntry) pageList.get(currentPageIndex)).path;
				
				// 단독 보기 저장시 현재 디렉토리 정보 저장
				String folderID = ((ImageEntry) fileList.get(0)).name;
				// For camera and screenshot folders the saved folder ID is the last file's name,
				// not the first's. indexOf > 0 requires the text to appear after the start of the
				// path.
				if(((ImageEntry) fileList.get(0)).path.toLowerCase().indexOf("dcim/camera") > 0
						|| ((ImageEntry) fileList.get(0)).path.toLowerCase().indexOf("screenshots") > 0) {
					folderID = ((ImageEntry) fileList.get(fileList.size() - 1)).name;
				}
	
				// The row is written only when the database opens for writing; otherwise nothing
				// is saved.
				fvd = new FileViewDao(AppGlobals.dbContext);
				if (fvd.openWritable()) {
					// Stored as the last-read time, in epoch milliseconds.
					long folderDate = System.currentTimeMillis();
	
					// 데이터 저장
					fvd.save(new FileInfo(
							((ImageEntry) pageList.get(currentPageIndex)).path, // 전체
																				// 파일
																				// 경로
							((ImageEntry) pageList.get(currentPageIndex)).name, // 파일
																				// 이름
							((ImageEntry) pageList.get(currentPageIndex)).folderId, // 현재
																					// 폴더
																					// 이름
							((ImageEntry) pageList.get(currentPageIndex)).date, // 파일
																				// 시간
							((ImageEntry) pageList.get(currentPageIndex)).size, // 파일
																				// 크기
							1, // 파일 타입
							folderID, // 폴더 경로
							
							currentPageIndex, // 현재 읽은 페이지 수
							0, // 전체 정보 담았을 때.. 페이지수 하나씩만 저장
							doublePageMode, // 단면/양면 페이지 설정
							pageReadOrder, // 페이지 읽기 방향
							fullPageView, // 페이지 보기 전체보기/채우기
							folderDate, // 마지막 읽은 시간
							1, // 단독보기
							pageList.size(), // 총 페이지 수
							MediaUtils.randomColor()),
					true);
				}
			}
		} catch (Exception e) {
			// Any failure while saving is printed and dropped; the finally block still closes the
			// DAO.
			e.printStackTrace();
		} finally {
			if (fvd != null)
				fvd.close();
		}
	}

	/**
	 * Looks up the panel views and attaches listener objects that hold this activity. onCreate
	 * calls it before loadSettings, which writes to these views.
	 */
	private void bindViews() {
		settingSeekBarLayout = (RelativeLayout) this
				.findViewById(R.id.layout_setting_sbar);
		pagerText = (TextView) this.findViewById(R.id.tv_pager);
		lightValueText = (TextView) this.findViewById(R.id.tv_light_value);
		backgroundColorText = (TextView) this
				.findViewById(R.id.tv_color_backgorund);
		settingLayout = (LinearLayout) this.findViewById(R.id.layout_setting);
		settingDescLayout = (LinearLayout) this
				.findViewById(R.id.layout_setting_desc);
		settingLayout.setOnClickListener(new SettingsClickListener(this));

		lightSeekBar = (SeekBar) this.findViewById(R.id.sbar_light_value);

		pageColorView = this.findViewById(R.id.tv_page_color);
		pageColorView.setBackgroundColor(Color.TRANSPARENT);

		pageSeekBar = (SeekBar) this.findViewById(R.id.sbar_page);
		// pageList is still empty when onCreate gets here, so the max is -1 until rebuildPageList
		// sets it again.
		pageSeekBar.setMax(pageList.size() - 1);
		pageSeekBar
				.setOnSeekBarChangeListener(new SeekBarListener(this));

		plusIcon = (ImageView) this.findViewById(R.id.iv_setting_plue);
		plusIcon.setOnClickListener(new PlusClickListener(this));
		backgroundColorText
				.setOnClickListener(new BackgroundClickListener(this));

		pageViewCheck = (TextView) this.findViewById(R.id.ck_page_view);
		pageViewCheck.setOnClickListener(new PageViewClickListener(this));

		pageModeCheck = (TextView) this.findViewById(R.id.ck_page_mode);
		pageModeCheck.setOnClickListener(new PageModeClickListener(this));
		
		pageReadCheck = (TextView) this.findViewById(R.id.ck_page_read);
		pageReadCheck.setOnClickListener(new PageReadClickListener(this));
		
		lightValueCheck = (TextView) this.findViewById(R.id.ck_light_value);
		lightValueCheck.setOnClickListener(new LightValueClickListener(this));

		TextView okBtn = (TextView) this.findViewById(R.id.btn_ok);
		TextView cancelBtn = (TextView) this.findViewById(R.id.btn_cancel);
		okBtn.setOnClickListener(new OkClickListener(this));
		cancelBtn.setOnClickListener(new CancelClickListener(this));
	}

	/**
	 * Does nothing until onCreate assigns curlView, so earlier calls keep the current field value.
	 */
	final void syncCurrentIndex() {
		if (curlView != null) {
			currentPageIndex = curlView.getCurrentIndex();
		}
	}
	
	/**
	 * Acts only while the panel is visible. The views are set to GONE before the close animations
	 * start on them.
	 */
	final void hideSettings() {
		if (settingLayout != null) {
			if (settingLayout.getVisibility() == View.VISIBLE) {
				pageColorView.setBackgroundColor(Color.TRANSPARENT);
				settingSeekBarLayout.setVisibility(View.GONE);
				settingLayout.setVisibility(View.GONE);
				settingDescLayout.setVisibility(View.GONE);

				if (plusIcon.getVisibility() == View.VISIBLE) {
					plusIcon.setVisibility(View.GONE);
					plusIcon.startAnimation(exitAnimation);
				}

				settingLayout.startAnimation(closeAnimation);
				settingDescLayout.startAnimation(closeAnimation);
			}
		}
	}

	/**
	 * Reloads every setting, then gives the light bar a 0 to 100 range so its progress equals
	 * lightValue.
	 */
	final void initSettings() {
		loadSettings();
		lightSeekBar.setMax(100);
		lightSeekBar
				.setOnSeekBarChangeListener(new LightSeekBarListener(this));
	}
	
	/**
	 * The system value runs from 0 to 255 and becomes a percent; 128 gives (int)50.19 = 50. If the
	 * setting is missing, lightValue keeps its previous value.
	 */
	private void loadSystemBrightness() {
		try {
			lightValue = android.provider.Settings.System.getInt(getContentResolver(),
					android.provider.Settings.System.SCREEN_BRIGHTNESS);
			
			lightValue = (int)((float) lightValue / 255.0f * 100.0f);
		} catch (Settings.SettingNotFoundException e) {
			e.printStackTrace();
		}
	}

	final void applyBrightness() {
		WindowManager.LayoutParams layout = getWindow().getAttributes();
		// Window brightness is a fraction, so 30 percent becomes 0.3.
		layout.screenBrightness = lightValue / 100.0f;
		getWindow().setAttributes(layout);

		lightValueText.setText(lightValue + "%");
	}

	/**
	 * Paints the color swatch with 25 px rounded corners and fills the seek-bar strip with the
	 * same color.
	 */
	final void applyBackgroundColor() {
		GradientDrawable drawable = new GradientDrawable();
		drawable.setColor(backgroundColor);
		drawable.setCornerRadius(25);
		backgroundColorText.setBackgroundDrawable(drawable);
		settingSeekBarLayout.setBackgroundColor(backgroundColor);

	}

	/**
	 * Sets lightValue from the system or the preference, applies it, and then draws each option's
	 * check and icon. The light row shows bookread_check for 0, while the other three rows show
	 * bookread_check_visible for 0.
	 */
	final void updateCheckIcons() {
		if(lightMode == 0) {
			lightValueCheck.setCompoundDrawablesWithIntrinsicBounds(R.drawable.bookread_check, 0, 0, 0);
			lightSeekBar.setEnabled(false);
			lightSeekBar.setThumb(getResources().getDrawable(R.drawable.proress_icon_visible));
			loadSystemBrightness();
		} else {
			lightValueCheck.setCompoundDrawablesWithIntrinsicBounds(R.drawable.bookread_check_visible, 0, 0, 0);
			lightSeekBar.setEnabled(true);
			lightSeekBar.setThumb(getResources().getDrawable(R.drawable.proress_icon));
			lightValue = MediaUtils.getPrefInt(this, "ConfigSetting", "LightValue", 100);
		}
		
		lightSeekBar.setProgress(lightValue);
		applyBrightness();
		
		ImageView fullIcon = null;
		ImageView doubleIcon = null;
		ImageView pageOrderIcon = null;
		fullIcon = (ImageView)this.findViewById(R.id.iv_page_view_icon);
		doubleIcon = (ImageView)this.findViewById(R.id.iv_page_mode_icon);
		pageOrderIcon = (ImageView)this.findViewById(R.id.iv_page_read_icon);
		
		if(fullPageView == 0) {
			pageViewCheck.setCompoundDrawablesWithIntrinsicBounds(R.drawable.bookread_check_visible, 0, 0, 0);
			fullIcon.setImageResource(R.drawable.bookread_config_fullpage);
		} else {
			pageViewCheck.setCompoundDrawablesWithIntrinsicBounds(R.drawable.bookread_check, 0, 0, 0);
			fullIcon.setImageResource(R.drawable.bookread_config_fullpage_on);
		}
		
		if(doublePageMode == 0) {
			pageModeCheck.setCompoundDrawablesWithIntrinsicBounds(R.drawable.bookread_check_visible, 0, 0, 0);
			doubleIcon.setImageResource(R.drawable.bookread_config_doublepage);
		} else {
			pageModeCheck.setCompoundDrawablesWithIntrinsicBounds(R.drawable.bookread_check, 0, 0, 0);
			doubleIcon.setImageResource(R.drawable.bookread_config_doublepage_on);
		}
		
		if(pageReadOrder == 0) {
			pageReadCheck.setCompoundDrawablesWithIntrinsicBounds(R.drawable.bookread_check_visible, 0, 0, 0);
			pageOrderIcon.setImageResource(R.drawable.bookread_config_pageorder);
		} else {
			pageReadCheck.setCompoundDrawablesWithIntrinsicBounds(R.drawable.bookread_check, 0, 0, 0);
			pageOrderIcon.setImageResource(R.drawable.bookread_config_pageorder_on);
		}
	}

	/**
	 * Preferences give the defaults, then the saved row for the first file's folder overrides
	 * mode, order and full view. If several rows match, the last row wins. rebuildPageList must
	 * run after these values are loaded because it depends on them.
	 */
	final void loadSettings() {
		backgroundColor = MediaUtils.getPrefInt(this, "ConfigSetting", "ImageBackColor",
		        Color.BLACK);
		fullPageView = MediaUtils.getPrefInt(this, "ConfigSetting", "ImageFull", 1);
		doublePageMode = MediaUtils.getPrefInt(this, "ConfigSetting", "ImageMode", 1);
		pageReadOrder = MediaUtils.getPrefInt(this, "ConfigSetting", "ImageRead", 0);
		
		FileViewDao fvd = new FileViewDao(AppGlobals.dbContext);
		if (fvd.openReadable() && fileList.size() > 0) {
			// ImageEntry리스트에서 폴더아이디 하나만 가져와서 책읽기 상태 가져오기
			Cursor cursor = fvd.queryByPath(
					((ImageEntry) fileList.get(0)).folderId, 1);
			// The count check guards the loop, so an empty cursor changes nothing before it is
			// closed.
			cursor.moveToFirst();
			if (cursor.getCount() > 0) {
				do {
					doublePageMode = cursor.getInt(10);
					pageReadOrder = cursor.getInt(11);
					fullPageView = cursor.getInt(12);
				} while (cursor.moveToNext());
			}
			cursor.close();
		}
		
		if (fvd != null) {
			fvd.close();
		}
		
		// Read before updateCheckIcons, which chooses the brightness source from it.
		lightMode = MediaUtils.getPrefInt(this, "ConfigSetting", "IsLight", 0);
		rebuildPageList();
		applyBackgroundColor();
		updateCheckIcons();
	}

	/**
	 * Rebuilds pageList from fileList under the current mode and order, sorts it, and moves
	 * currentPageIndex to the image that was showing. It also updates the seek bar and the page
	 * counter.
	 */
	@SuppressLint("DefaultLocale")
	final void rebuildPageList() {
		// 카메라, 스크린샷일 경우에는 페이지 모드 제한
		if (fileList.size() > 0) {
			// Lower-casing makes the folder match ignore case.
			if ((fileList.size() > 0 && ((ImageEntry) fileList.get(0)).path.toLowerCase()
					.indexOf("dcim/camera") > 0) || 
					(fileList.size() > 0 && ((ImageEntry) fileList.get(0)).path.toLowerCase()
							.indexOf("screenshots") > 0)) {
				isCameraOrScreenshot = true;
			} else {
				isCameraOrScreenshot = false;
			}
		}

		ArrayList tmpList = new ArrayList();
		
		// Keeps the shown image's path so its page can be found again after splitting or sorting
		// changes positions. It falls back to currentPath when the index is out of range.
		String shownPath = "";
		if (pageList.size() > 0 && currentPageIndex < pageList.size()) {
			shownPath = ((ImageEntry) pageList.get(currentPageIndex)).path;
		} else {
			shownPath = currentPath;
		}

		// pageList is first filled with whole-image entries; tmpList collects the split version in
		// parallel.
		pageList.clear();
		for (int i = 0; i < fileList.size(); i++) {
			// 이미지 넣기
			pageList.add(new ImageEntry(
					((ImageEntry) fileList.get(i)).path,
					((ImageEntry) fileList.get(i)).name, 0));
			
			// Reads only the bounds of each file. A 1600x1000 image is wider than tall, so it gets
			// halves 1 and 2 (in that order when pageReadOrder is 0). A portrait or square image
			// gets one entry with 0.
			if (!isCameraOrScreenshot && doublePageMode == 1) {
				BitmapFactory.Options imageSize = new BitmapFactory.Options();
				imageSize.inJustDecodeBounds = true;
				BitmapFactory.decodeFile(((ImageEntry) pageList.get(i)).path, imageSize);

				if (!singlePageOnly && imageSize.outWidth > imageSize.outHeight) {
					if (pageReadOrder == 0) {
						tmpList.add(new ImageEntry(
								((ImageEntry) fileList.get(i)).path,
								((ImageEntry) fileList.get(i)).name, 1));
						tmpList.add(new ImageEntry(
								((ImageEntry) fileList.get(i)).path,
								((ImageEntry) fileList.get(i)).name, 2));
					} else {
						tmpList.add(new ImageEntry(
								((ImageEntry) fileList.get(i)).path,
								((ImageEntry) fileList.get(i)).name, 2));
						tmpList.add(new ImageEntry(
								((ImageEntry) fileList.get(i)).path,
								((ImageEntry) fileList.get(i)).name, 1));
					}
				} else {
					tmpList.add(new ImageEntry(
							((ImageEntry) fileList.get(i)).path,
							((ImageEntry) fileList.get(i)).name, 0));
				}
			}
		}

		// In split mode the whole-image list is discarded for tmpList.
		if (!isCameraOrScreenshot && doublePageMode == 1) {
			pageList.clear();
			for (int i = 0; i < tmpList.size(); i++) {
				pageList.add(tmpList.get(i));
			}
		}
		
		// Sorting happens after building, so the index search below works on the final order.
		sortPages();

		// If the same index still shows the same path, it is kept. Otherwise the first page with
		// that path is chosen, which is the earlier half of a split image. If no page matches, the
		// old index stays.
		if (currentPageIndex < pageList.size()) {
			if (((ImageEntry) pageList.get(currentPageIndex)).path.equals(shownPath)) {
				pageSeekBar.setMax(pageList.size() - 1);
				pageSeekBar.setProgress(currentPageIndex);
				// The counter is one-based; index 4 of 20 pages shows "5/20".
				pagerText.setText((currentPageIndex + 1) + "/" + pageList.size());
			} else {
				for (int i = 0; i < pageList.size(); i++) {
					if (((ImageEntry) pageList.get(i)).path.equals(shownPath)) {
						currentPageIndex = i;
						break;
					}
				}
				pageSeekBar.setMax(pageList.size() - 1);
				pageSeekBar.setProgress(currentPageIndex);
				pagerText.setText((currentPageIndex + 1) + "/" + pageList.size());
			}
		} else {
			for (int i = 0; i < pageList.size(); i++) {
				if (((ImageEntry) pageList.get(i)).path.equals(shownPath)) {
					currentPageIndex = i;
					break;
				}
			}
			pageSeekBar.setMax(pageList.size() - 1);
			pageSeekBar.setProgress(currentPageIndex);
			pagerText.setText((currentPageIndex + 1) + "/" + pageList.size());
		}
		
	}

	/**
	 * Opens the color dialog starting at the current background color; ColorPickedListener
	 * receives the choice.
	 */
	final void showColorPicker() {
		AmbilWarnaDialog dialog = new AmbilWarnaDialog(
				this, backgroundColor, new ColorPickedListener(this));
		
		dialog.show();
	}
	
	private void sortPages() {
		// The order comes from the app-wide "FileViewSort" preference, with 2 as the default.
		int sortOption = MediaUtils.getPrefInt(AppGlobals.appContext, "ConfigSetting", "FileViewSort", 2);
		Collections.sort(pageList, new PageComparator(this, sortOption));
	}
	
	public void postRefresh() {
		// The new Handler is bound to the calling thread's Looper, so RefreshTask runs after the
		// current callback returns.
		new Handler().post(new RefreshTask(this));
	}

	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_curl);

		// Tracker를 얻어옵니다.
		Tracker t = ((KSComicView) getApplication())
				.getTracker();

		// 구글 어날리틱스를 이용하여 CurlActivity 화면 정보를 전송합니다.
		t.setScreenName("CurlActivity");
		t.send(new HitBuilders.ScreenViewBuilder().build());

		// 1 lets the volume keys turn pages in onKeyDown and onKeyUp.
		pageMoveMode = MediaUtils.getPrefInt(this, "ConfigSetting", "ViewPageMove", 1);
		
		openAnimation = AnimationUtils.loadAnimation(this.getApplicationContext(),
		        R.anim.task_open_enter);
		closeAnimation = AnimationUtils.loadAnimation(this.getApplicationContext(),
		        R.anim.task_close_exit);
		fadeInAnimation = AnimationUtils.loadAnimation(this.getApplicationContext(),
		        R.anim.grow_fade_in_center);
		exitAnimation = AnimationUtils.loadAnimation(this.getApplicationContext(),
		        R.anim.recent_exit);

		// Views must be bound first because loadSettings writes to the seek bar, counter and check
		// views.
		bindViews();
		loadSettings();
		// The folder's saved row supplies the last path (column 1) and index (column 8),
		// overriding the in-memory values. pageList was filled by loadSettings just above.
		FileViewDao fvd = new FileViewDao(AppGlobals.dbContext);
		if (fvd.openReadable() && pageList.size() > 0 && currentPageIndex < pageList.size()) {
			Cursor cursor = fvd.queryByPath(
					((ImageEntry) pageList.get(currentPageIndex)).folderId, 1);
			cursor.moveToFirst();
			if (cursor.getCount() > 0) {
				do {
					currentPath = cursor.getString(1);
					currentPageIndex = cursor.getInt(8);
				} while (cursor.moveToNext());
			}
			cursor.close();
		}
		
		if (fvd != null) {
			fvd.close();
		}
		
		if (pageList.size() == 0) {
			AppGlobals.hideLoading();
			finish();
		}

		// The saved index may refer to a different layout, for example one saved in double-page
		// mode and now viewed single. So the page is found again by path when the index no longer
		// matches.
		if (currentPageIndex < pageList.size()) {
			if (((ImageEntry) pageList.get(currentPageIndex)).path.equals(currentPath)) {
				// do nothing
			} else {
				for (int i = 0; i < pageList.size(); i++) {
					if (((ImageEntry) pageList.get(i)).path.equals(currentPath)) {
						currentPageIndex = i;
						break;
					}
				}
			}
		} else {
			for (int i = 0; i < pageList.size(); i++) {
				if (((ImageEntry) pageList.get(i)).path.equals(currentPath)) {
					currentPageIndex = i;
					break;
				}
			}
		}

		pageSeekBar.setProgress(currentPageIndex);
		pagerText.setText((currentPageIndex + 1) + "/" + pageList.size());

		// curlView is set only here, so every earlier syncCurrentIndex left currentPageIndex as it
		// was.
		curlView = (CurlView) findViewById(R.id.curl);
		
		curlView.activity = this;

		curlView.setPageProvider(new PageProvider(this));
		curlView.setSizeChangedObserver(new SizeChangedListener(this));
		// The restored index is given to the view before its first page is drawn.
		curlView.setCurrentIndex(currentPageIndex);
		curlView.setBackgroundColor(backgroundColor);
		AppGlobals.hideLoading();
		
	}

	/** 메뉴 생성 시 새로 고침 예약 */
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Returning false shows no menu; the call is used only to schedule a refresh.
		postRefresh();
		return false;
	}

	/** 책 화면끌 때 */
	@Override
	protected void onDestroy() {
		
		// State is saved only when onCreate got far enough to assign curlView.
		super.onDestroy();
		if (curlView != null) {
			// 책 읽기 상태 저장
			saveReadingState();
			
			try {
				// Writes the position and page count into the cached folder entry keyed by the
				// page's folderId. Any failure here, such as a missing entry, is dropped by the
				// empty catch.
				if(pageList.size() > 0 && currentPageIndex < pageList.size()) {
					((FolderInfo) AutoFragment.foldersByPath.get(
							((ImageEntry) pageList.get(currentPageIndex)).folderId))
							.currentCount = currentPageIndex;
					((FolderInfo) AutoFragment.foldersByPath.get(
							((ImageEntry) pageList.get(currentPageIndex)).folderId))
							.totalCount = pageList.size();
				}
				
				// 책 읽은 후 파일 목록 새로 고침
				if (MainActivity.listHolder != null && MainActivity.listHolder.first != null
						&& MainActivity.listHolder.second != null) {
					// Both of the main screen's lists reload so they show the new reading
					// progress.
					MainActivity.listHolder.first.refreshList();
					MainActivity.listHolder.second.refreshList();
				}
			} catch(Exception e) {
				// do nothing...
			}
		}
	}

	/**
	 * Read from "ViewPageMove" in onCreate; any value other than 1 leaves volume keys to the
	 * system.
	 */
	private int pageMoveMode = 1;

	/** 키 눌렀을 때 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Becomes true only when a volume key turns a page or hits a bound. Otherwise the key
		// falls through to the default handling.
		boolean result = false;

		if (event.getAction() == KeyEvent.ACTION_DOWN) {
			// The index is taken from the view first, as in saveReadingState.
			syncCurrentIndex();
			switch (keyCode) {
			case KeyEvent.KEYCODE_VOLUME_DOWN: {
				if (pageMoveMode == 1) {
					// The last index is size - 1. With 20 pages, index 19 shows the toast and the
					// index does not change.
					if (currentPageIndex >= pageList.size() - 1) {
						Toast.makeText(
								AppGlobals.appContext,
								getResources().getString(
										R.string.alert_msg_page_last),
								Toast.LENGTH_LONG).show();
					} else {
						currentPageIndex += 1;
						curlView.setCurrentIndex(currentPageIndex);
					}

					pagerText.setText((currentPageIndex + 1) + "/"
							+ pageList.size());
					result = true;
				}
				break;
			}
			
			case KeyEvent.KEYCODE_VOLUME_UP: {
				if (pageMoveMode == 1) {
					// At the first page the toast is shown and the index stays at 0.
					if (currentPageIndex == 0) {
						Toast.makeText(
								AppGlobals.appContext,
								getResources().getString(
										R.string.alert_msg_page_frist),
								Toast.LENGTH_LONG).show();
					} else {
						currentPageIndex -= 1;
						curlView.setCurrentIndex(currentPageIndex);
					}

					pagerText.setText((currentPageIndex + 1) + "/"
							+ pageList.size());
					result = true;
				}
				break;
			}
			
			case KeyEvent.KEYCODE_BACK: {
				// While the settings panel is open, Back only closes it and the activity stays.
				if (settingLayout != null
						&& settingLayout.getVisibility() == View.VISIBLE) {
					hideSettings();
					return false;
				}
				return super.onKeyDown(keyCode, event);
			}
			
			default:
				return super.onKeyDown(keyCode, event);
			}
		}
		

		// Reached for volume keys when pageMoveMode is not 1, so the system still changes the
		// volume.
		if(!result)
			result = super.onKeyDown(keyCode, event);
		
		return result;
	}
	
	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		
		// Consumes volume key releases in page-move mode, matching the presses handled in
		// onKeyDown.
		if(pageMoveMode == 1) {
			if(event.getAction() == KeyEvent.ACTION_UP) {
				switch (keyCode) {
				case KeyEvent.KEYCODE_VOLUME_DOWN : {
					return true;
				}
				case KeyEvent.KEYCODE_VOLUME_UP : {
					return true;
				}
				}
			}
		}
		
		return super.onKeyUp(keyCode, event);
	}
	
	@Override
	public void onPause() {
		super.onPause();
		if (curlView != null) {
			// Forwards the pause to the view, which may not exist if onCreate stopped early.
			curlView.onPause();
		}

	}

	@Override
	public void onResume() {
		super.onResume();
		if (curlView != null) {
			// Syncs the index before the view resumes.
			syncCurrentIndex();
			curlView.onResume();
		}
	}

	@Override
	public Object onRetainNonConfigurationInstance() {
		// Returns the current page index; curlView must already be assigned.
		return curlView.getCurrentIndex();
	}

	@Override
	protected void onStart() {
		super.onStart();
		// Reports the start and stop of the screen to Google Analytics.
		GoogleAnalytics.getInstance(this).reportActivityStart(this);
	}

	@Override
	protected void onStop() {
		super.onStop();
		GoogleAnalytics.getInstance(this).reportActivityStop(this);
	}
}
