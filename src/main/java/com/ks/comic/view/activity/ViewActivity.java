/*
 * Shows one comic page large with a thumbnail gallery, both driven by the static imagePaths list
 * and selectedPath string shared with the listener classes. onCreate wires the adapter and
 * listeners, selects the gallery position matching selectedPath and shows it. showImage sends GIFs
 * to a WebView page and other files through decodeScaledBitmap and an EXIF rotation.
 */
package com.ks.comic.view.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.database.Cursor;
import android.database.sqlite.SQLiteException;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.webkit.MimeTypeMap;
import android.webkit.WebView;
import android.widget.Gallery;
import android.widget.ImageView;

import com.ks.comic.view.AppGlobals;
import com.ks.comic.view.R;
import com.ks.comic.view.util.MediaUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;

// マンガビューイクティビティ
public class ViewActivity extends Activity {
	/** 表示する画像のパス一覧 */
	public static ArrayList imagePaths = new ArrayList();
	/** 選択画像のパス */
	public static String selectedPath = "";
	/** 画面表示用ImageView */
	ImageView selectView;
	/** 画像表示用Webview */
	private WebView webView;
	/** 画像選択用gallery */
	Gallery gallery;
	/**
	 * Finds the MediaStore row whose DATA column equals the path and fetches its micro thumbnail
	 * by _ID; returns null when no row matches or the query throws SQLiteException, and rethrows
	 * any other Throwable after closing the cursor.
	 */
	final Bitmap loadThumbnail(String path) {
	    Cursor c = null;
	    // 閉じるのに失敗したカーソル
	    Cursor unclosed = null;
	    Bitmap bmThumb = null;
	 
	    try
	    {
	        // 出力カラム
	        String[] projection = 
	        {
	            MediaStore.Images.Media.DATA, 
	            MediaStore.Images.Media._ID
	        };
	        // クエリ (where statement)
	        c = this.getContentResolver().query(
	                            MediaStore.Images.Media.EXTERNAL_CONTENT_URI, 
	                            projection, 
	                            MediaStore.Images.Media.DATA + " = ?", 
	                            new String[]{ path }, 
	                            MediaStore.Images.Media._ID);
	 
	        int index = c.getColumnIndex(MediaStore.Images.Media._ID);
	 
	        if (c.getCount() > 0)
	        {
	            // Rows are sorted by _ID, so with several rows for one path the lowest id is used.
	            c.moveToFirst();
	            int id = c.getInt(index);
	            bmThumb = MediaStore.Images.Thumbnails.getThumbnail(getApplicationContext().getContentResolver(), 
	                            id, 
	                            MediaStore.Images.Thumbnails.MICRO_KIND, null);
	        }
	        // A failure to close is logged and the cursor kept in unclosed so one more close is
	        // tried after the try block.
	        try {
				if (!c.isClosed()) {
					c.close();
				}
			} catch (Exception e) {
				e.printStackTrace();
				unclosed = c;
			}
	    }
	    catch (SQLiteException e)
	    {
	        e.printStackTrace();
	        if (c != null) {
	            c.close();
	        }
	        // This is null unless the failure came after the thumbnail was fetched.
	        return bmThumb;
	    }
	    catch (Throwable t)
	    {
	        if (c != null) {
	            c.close();
	        }
	        throw t;
	    }
	    // 閉じられなかったカーソルを再度閉じる
	    if (unclosed != null) {
	        unclosed.close();
	    }
	    return bmThumb;
	}
	/**
	 * Reads the file twice: first only its bounds, then the pixels with an inSampleSize chosen so
	 * the result fits the screen area and a quarter of the maximum heap. Returns null if the file
	 * cannot be opened.
	 */
	private Bitmap decodeScaledBitmap(String filePath)
	{
		// 画像のデコード結果を取得する
		Bitmap bitmap = null;
		try{
			File objFile = new File(filePath);
			BitmapFactory.Options opt = new BitmapFactory.Options();
			// 画像のメタデータだけを読み込むように設定する
			opt.inJustDecodeBounds = true;
			// 画像のメタデータだけを読み込む
			FileInputStream bitmapFis = new FileInputStream(objFile);
			try {
				// バイナリからオプションを取得する
				BitmapFactory.decodeStream(bitmapFis, null, opt);
			} finally {
				try {
					// ストリームを開じる
					bitmapFis.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			// 最大メモリの25%を取得
			// Divides before multiplying so the long does not grow; a 256 MB heap gives 64 MB.
			int freeMemInByte = (int) (Runtime.getRuntime().maxMemory() / 100 * 25);
			// 画面サイズを取得する
			int displayWidth = getWindowManager().getDefaultDisplay().getWidth();
			int displayHeight = getWindowManager().getDefaultDisplay().getHeight();
			// 読み込み後の画像サイズが画面サイズ内（縮小率は4まで）かつメモリ上限内になるように、縮小率を決定する
			int calcScaleDouble = 1;
	     	// Doubles the factor until the pixel count fits the screen, stopping at 4. On a
	     	// 1080x1920 screen (2,073,600 pixels) a 2000x1500 image gets 2, while 6000x8000 stops
	     	// at 4 though 1500x2000 still exceeds it.
	     	while( ((opt.outWidth / calcScaleDouble) * (opt.outHeight / calcScaleDouble))  >  displayWidth * displayHeight)	{
	     		calcScaleDouble *= 2;
	     		if(calcScaleDouble >= 4)	{
	     			break;	// 縮小率は4で打ち止め
	     		}
	     	}
	     	// No cap here: counting 4 bytes per pixel, it keeps doubling until the estimate fits
	     	// freeMemInByte. With a 64 MB limit, 16000x12000 needs 192,000,000 bytes at 2 but
	     	// 48,000,000 at 4, so 4.
	     	while( ((opt.outWidth / calcScaleDouble) * (opt.outHeight / calcScaleDouble)) * 4  >   (freeMemInByte))	{
	     		calcScaleDouble *= 2;
	     	}
	     	// 縮小率が決まったので、オプション情報を書き換える
	     	BitmapFactory.Options optNew = new BitmapFactory.Options();
	     	// Both loops start at 1 and only double, so the sample size is always a power of two.
	     	optNew.inSampleSize = calcScaleDouble;
	     	optNew.inDither = true;	// ディザリングON
	     	// 実際に画像を読み込む
	     	FileInputStream fis = new FileInputStream(objFile);
	     	try {
	     		bitmap = BitmapFactory.decodeStream(fis, null, optNew);
			} finally {
				try {
					// ストリームを開じる
					fis.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}
		return bitmap;
	}
	// 画像表示（GIFはWebViewで表示）
	@SuppressLint("DefaultLocale")
	final void showImage(ImageView imageView, String galleryImagePath) {
		// The extension is compared lower-cased, so .gif and .GIF both go to the WebView; anything
		// else, including no extension, is decoded as a bitmap.
		Uri uri = Uri.fromFile(new File(galleryImagePath));
		String extension = MimeTypeMap.getFileExtensionFromUrl(uri.toString());
		if(extension.toLowerCase().equals("gif"))	{
			String url = "file:///" + galleryImagePath;
			StringBuffer html = new StringBuffer(
					"<HTML>")
					.append("<HEAD>")
					.append("</HEAD>")
					.append("<BODY style='margin:0; padding:0; text-align:center; '>")
					.append("<CENTER>")
					.append("<img src=\""+url+"\">")
					.append("</CENTER>")
					.append("</BODY>")
					.append("</HTML>");
			selectView.setVisibility(View.GONE);
			webView.setVisibility(View.VISIBLE);
			webView.loadDataWithBaseURL(null, html.toString(), "text/html", "utf-8", null);
			webView.setBackgroundColor(Color.TRANSPARENT);
			webView.getSettings().setBuiltInZoomControls(true);
			webView.getSettings().setSupportZoom(true);
		}	else	{
			selectView.setVisibility(View.VISIBLE);
			webView.setVisibility(View.GONE);
			// The old bitmap is recycled before the new decode to release its memory; a drawable
			// that is not a BitmapDrawable throws ClassCastException, which is caught and logged.
			try   {       
				// 前の画像のBitmapを解放       
				if (imageView.getDrawable()!=null)       {           
					((BitmapDrawable)imageView.getDrawable()).getBitmap().recycle();       
				}   
			} catch (Exception e) {       
				e.printStackTrace();   
			}
			imageView.setImageBitmap(MediaUtils.rotateBitmap(decodeScaledBitmap(galleryImagePath), MediaUtils.getExifRotation(galleryImagePath)));
		}
	}
	/**
	 * ActivityのonCreate
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_view);
		
		gallery = (Gallery) findViewById(R.id.ga_list);
		selectView = (ImageView) findViewById(R.id.iv_select);
		webView = (WebView) findViewById(R.id.web_select);
		// 選択画像タッチ時の処理
		// galleryを表示/非表示
		selectView.setOnClickListener(new GalleryToggleListener(this));
		// ギャラリーのセッティング
		gallery.setAdapter(new GalleryAdapter(this, this));
		// Listener設定
		gallery.setOnItemClickListener(new GalleryItemClickListener(this));
		// 選択されている画像を設定する
		for (int i = 0; i < imagePaths.size(); i++) {
			// The loop does not stop at a match, so if selectedPath appears more than once the
			// last position is selected.
			if (imagePaths.get(i).equals(selectedPath)) {
				gallery.setSelection(i);
			}
		}

		// The loading indicator is hidden only after the first page has been set.
		showImage(selectView, selectedPath);
		AppGlobals.hideLoading();

	}
}
