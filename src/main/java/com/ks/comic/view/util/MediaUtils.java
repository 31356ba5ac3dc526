package com.ks.comic.view.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.media.ExifInterface;
import android.text.InputFilter;

import java.io.IOException;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;
import java.util.Random;

@SuppressLint("SimpleDateFormat")
public class MediaUtils {
	private static ArrayList palette = new ArrayList();
	
	public static int randomColor() {
		// The palette is filled lazily on first use; two threads arriving together could both fill
		// it and give duplicate entries.
		if (palette.size() == 0) {
			palette.add(0xFFFF2C6F);
			palette.add(0xFFF40057);
			palette.add(0xFFD500FA);
			palette.add(0xFF661FFF);
			palette.add(0xFF3D5AFE);
			palette.add(0xFF2879FF);
			palette.add(0xFF00AEFD);
			palette.add(0xFF00E6FE);
			palette.add(0xFF1DE9B6);
			palette.add(0xFF67BF73);
			palette.add(0xFF898989);
			palette.add(0xFFC6FF00);
			palette.add(0xFFFEEA00);
			palette.add(0xFFFFC300);
			palette.add(0xFFFF9000);
			palette.add(0xFFFF3D00);
		}
		
		Random r = new Random();
		int rand = r.nextInt(palette.size());
		
		return (Integer) palette.get(rand);
	}
	
	/**
	 * Each channel is scaled and clamped to 0-255; alpha is kept as is.
	 */
	public static int scaleBrightness(int color, float factor) {
	    int A = Color.alpha(color);
	    int R = Color.red(color);
	    int G = Color.green(color);
	    int B = Color.blue(color);
	    
	    return Color.argb(A, Math.min(Math.max((int)(R*factor), 0), 255), Math.min(Math.max((int)(G*factor), 0), 255), Math.min(Math.max((int)(B*factor), 0), 255));
	}
	
	/**
	 * SharedPreferences 파일에서 인티저 형식의 정보를 가져옵니다.
	 * @param context Context 객체
	 * @param file 설정값을 가져올 SharedPreferences 파일 이름 문자열
	 * @param name SharedPreferences 설정값의 이름 문자열
	 * @param defaultValue 기본값
	 * @return SharedPreferences 설정값
	 */
	public static int getPrefInt(Context context, String file, String name, int defaultValue) {
		return context.getSharedPreferences(file, Context.MODE_PRIVATE).getInt(name, defaultValue);
	}
	
	/**
	 * EXIF 정보에서 이미지의 방향값을 가져옵니다.
	 * @param path 이미지의 경로값
	 * @return EXIF 방향 정보
	 */
	public static synchronized int getExifRotation(String path) {
		// A file that cannot be read, or one with no orientation tag, gives 0; flipped
		// orientations also fall through to 0.
		ExifInterface ei = null;
		
		try {
			ei = new ExifInterface(path);
		}
		catch (IOException e) {
			e.printStackTrace();
		}
		
		if (ei != null) {
			int orientation = ei.getAttributeInt(ExifInterface.TAG_ORIENTATION, -1);
			
			if (orientation != -1) {
				switch (orientation) {
				case ExifInterface.ORIENTATION_ROTATE_90:
					return 90;
				case ExifInterface.ORIENTATION_ROTATE_180:
					return 180;
				case ExifInterface.ORIENTATION_ROTATE_270:
					return 270;
				default:
				}
			}
		}
		
		return 0;
	}
	
	/**
	 * 비트맵을 원 모양 비트맵으로 변환합니다.
	 * @param bitmap 변환시킬 대상
	 * @return 원 모양 비트맵
	 */
	public static Bitmap toCircleBitmap(Bitmap bitmap) {
		Bitmap circleBitmap = null;
		
		if (bitmap != null) {
			try {
				// If the new bitmap cannot be allocated, the source is returned unchanged and not
				// recycled.
				circleBitmap = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);

				if (circleBitmap == null) {
					return bitmap;
				}
			}
			catch (OutOfMemoryError e) {
				return bitmap;
			}
			
			Canvas canvas = new Canvas(circleBitmap);
			final Paint paint = new Paint();
			final Rect rect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
			final RectF rectF = new RectF(rect);
			
			paint.setAntiAlias(true);
			canvas.drawARGB(0, 0, 0, 0);
			canvas.drawOval(rectF, paint);
			// SRC_IN keeps the source pixels only where the oval was drawn, so everything outside
			// the circle stays transparent.
			paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
			canvas.drawBitmap(bitmap, rect, rect, paint);
			// The input is recycled on success, so callers must use only the returned bitmap
			// afterwards.
			bitmap.recycle();
		}
		
		return circleBitmap;
	}
	
	/**
	 * 이미지를 회전합니다.
	 * @param bitmap 회전시킬 비트맵
	 * @param rotation 회전 각
	 * @return 회전된 비트맵을 반환합니다.
	 */
	public static synchronized Bitmap rotateBitmap(Bitmap bitmap, int rotation) {
		if (rotation != 0 && bitmap != null) {
			Matrix matrix = new Matrix();
			
			matrix.setRotate(rotation, (float) bitmap.getWidth() / 2 , (float) bitmap.getHeight() / 2);
			
			try {
				Bitmap rotatedBitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
				
				// createBitmap can hand back the same object; recycling it then would destroy the
				// result.
				if (bitmap != rotatedBitmap) {
					bitmap.recycle();
					bitmap = rotatedBitmap;
				}
			}
			catch (OutOfMemoryError e) {
				// memory is not enough for cloning image
			}
		}
		
		return bitmap;
	}
	
	public static String cachedDate;
	public static SimpleDateFormat dateFormat;
	public static SimpleDateFormat timeFormat;
	public static SimpleDateFormat dateTimeFormat;
	public static String dateTimePattern = "";
	public static String datePattern = "";
	public static String timePattern = "";
	public static SimpleDateFormat defaultFormat = new SimpleDateFormat();
	
	/**
	 * 주어진 시각을 현재 로케일의 날짜 및 시간 문자열로 변환합니다.
	 * @return 날짜와 시간 문자열을 담은 객체를 반환합니다.
	 */
	public static FormattedDateTime formatDateTime(Context context, long timestamp) {
		FormattedDateTime result = new FormattedDateTime();
		
		// The patterns are built once, on the first call, and then reused, so a later locale
		// change is not picked up here; refreshDatePattern only rebuilds datePattern and
		// cachedDate, not dateFormat or timeFormat.
		if (cachedDate == null) {
			DebugLog.debug("getDateTime", "LocalizedPattern Start Language : " + Locale.getDefault());
			datePattern = ((SimpleDateFormat) DateFormat.getDateInstance(DateFormat.LONG, Locale.getDefault())).toLocalizedPattern();
			cachedDate = new SimpleDateFormat(datePattern).format(new Date());
			// The time zone letter is stripped from the medium time pattern, which can leave extra
			// spaces behind.
			timePattern = ((SimpleDateFormat) DateFormat.getTimeInstance(DateFormat.MEDIUM)).toLocalizedPattern().replace("z", "");
			defaultFormat.format(new Date());
			dateTimePattern = defaultFormat.toLocalizedPattern();
			dateFormat = new SimpleDateFormat(datePattern);
			timeFormat = new SimpleDateFormat(timePattern);
			dateTimeFormat = new SimpleDateFormat(dateTimePattern, Locale.getDefault());
			DebugLog.debug("getDateTime", "LocalizedPattern : " + dateTimePattern + ", DatePattern : " + datePattern + ", TimePattern : " + timePattern);
		}
		
		// SimpleDateFormat keeps mutable state, so these shared instances must not be used from
		// more than one thread at once.
		result.date = dateFormat.format(timestamp);
		result.time = timeFormat.format(timestamp);
		
		return result;
	}

	public static String formatFileSize(long size) {
		// Values are rounded to two decimals, e.g. 1536 bytes gives 1536 / 1024 = 1.5, shown as
		// "1.5 KB".
		if (size >= 1024 * 1024 * 1024) {
			return String.valueOf(Math.round(((double) size / (double) (1024 * 1024 * 1024)) * 100) / 100.0) + " GB";
		}
		else if (size >= 1024 * 1024) {
			return String.valueOf(Math.round(((double) size / (double) (1024 * 1024)) * 100) / 100.0) + " MB";
		}
		else if (size >= 1024) {
			return String.valueOf(Math.round(((double) size / (double) (1024)) * 100) / 100.0) + " KB";
		}
		else {
			return String.valueOf(size) + " bytes";
		}
	}
	
	/**
	 * SharedPreferences 파일에서 인티저 형식의 정보를 저장합니다.
	 * @param value 정보값
	 * @param context Context 객체
	 * @param file 설정값을 가져올 SharedPreferences 파일 이름 문자열
	 * @param name SharedPreferences 설정값의 이름 문자열
	 */
	public static void putPrefInt(int value, Context context, String file, String name) {
		SharedPreferences.Editor editor = context.getSharedPreferences(file, Context.MODE_PRIVATE).edit();
		
		editor.putInt(name, value);
		// commit writes synchronously and blocks the caller until the write finishes.
		editor.commit();
	}
	
	/**
	 * 문자열 내에 숫자만 가져옵니다.
	 * @param pattern 숫자를 찾을 문자열
	 * @return 찾은 숫자(최대 8자리)를 반환하고, 숫자가 없으면 -1을 반환 합니다.
	 */
	public static int parseDigits(String pattern) {
		char[] chars = pattern.toCharArray();
		StringBuilder digits = new StringBuilder();
		int length = chars.length;
		
		for (int i = 0; i < length; i++) {
			if (Character.isDigit(chars[i])) {
				digits.append(chars[i]);
			}
		}
		
		// All digits are joined regardless of position, e.g. "a1b2" gives 12.
		if (digits.toString().equals("")) {
			return -1;
		}
		else {
			if (digits.toString().length() <= 8) {
				return Integer.valueOf(digits.toString());
			}
			else {
				// Only the first 8 digits are kept so the value always fits in an int, e.g.
				// "1234567890" gives 12345678.
				return Integer.valueOf(digits.toString().substring(0, 8));
			}
		}
	}
	
	/**
	 * 숫자 및 영어 대소문자만 입력받을 수 있는 필터입니다.
	 */
	public static InputFilter alphanumericFilter = new AlphanumericInputFilter();

	/**
	 * 설정된 DatePattern 값을 새로 고침 합니다.
	 */
	public static void refreshDatePattern() {
		if (cachedDate != null) {
			datePattern = ((SimpleDateFormat) DateFormat.getDateInstance(DateFormat.LONG, Locale.getDefault())).toLocalizedPattern();
			cachedDate = new SimpleDateFormat(datePattern).format(new Date());
		}
	}

}
