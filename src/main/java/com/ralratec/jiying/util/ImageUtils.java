/*
 * Image helpers: one draws a rounded label bitmap, and the rest load images cached under
 * Constant.stickerPaht by MD5 file name, either from disk or by download, on the shared
 * three-thread pool. Results and download progress are posted to the main thread, with the success
 * callback for a non-null bitmap and the fail callback otherwise.
 */
package com.ralratec.jiying.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Handler;
import android.os.Looper;

import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.ralratec.jiying.logic.Constant;
import com.ralratec.jiying.logic.ILoadImageAsnc;
import com.ralratec.jiying.logic.ImageCallback;
import com.ralratec.jiying.logic.ThreadPoolManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class ImageUtils {
	/**
	 * Bound to the main looper, so callbacks run on the UI thread whichever pool thread posts
	 * them.
	 */
	private static Handler handler = new Handler(Looper.getMainLooper());

	/**
	 * 标签文字画成蓝底白字的圆角小图，用作输入框中的标签
	 */
	public static Bitmap getNameBitmap_blue(Context context, String text, float textSize) {
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		paint.setTextSize(textSize);
		paint.setColor(Color.WHITE);
		Paint.FontMetrics fm = paint.getFontMetrics();
		float pad = textSize / 4;
		// Width is the text width plus a padding of a quarter of the text size on each side, e.g.
		// size 40 gives pad 10, so text measuring 100 gives width 120; max with 1 avoids a
		// zero-size bitmap for empty text.
		int width = Math.max(1, (int) Math.ceil(paint.measureText(text) + pad * 2));
		int height = Math.max(1, (int) Math.ceil(fm.descent - fm.ascent + pad));
		Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		Paint background = new Paint(Paint.ANTI_ALIAS_FLAG);
		background.setColor(context.getResources().getColor(com.ralratec.jiying.R.color.main_blue));
		canvas.drawRoundRect(new RectF(0, 0, width, height), pad, pad, background);
		// Ascent is negative, so a baseline at pad/2 - ascent leaves half the vertical padding
		// above the text.
		canvas.drawText(text, pad, pad / 2 - fm.ascent, paint);
		return bitmap;
	}

	public static String ImageChachePath(String url) {
		// Plain concatenation, so stickerPaht must end with a path separator.
		return Constant.stickerPaht + new Md5FileNameGenerator().generate(url);
	}

	public static Bitmap getImageFromLocal(String url) {
		File file = new File(ImageChachePath(url));
		// Blocking disk decode; returns null when the file is not cached or cannot be decoded.
		return file.exists() ? BitmapFactory.decodeFile(file.getPath()) : null;
	}

	public static void getImageFromLocalASYNC(final String url, final ILoadImageAsnc callback) {
		ThreadPoolManager.getInstance().addTask(new Runnable() {
			@Override
			public void run() {
				// Reads on a pool thread, and postResult delivers the result on the main thread.
				postResult(url, getImageFromLocal(url), callback);
			}
		});
	}

	public static void loadImageTask(final String url, final ILoadImageAsnc callback) {
		ThreadPoolManager.getInstance().addTask(new Runnable() {
			@Override
			public void run() {
				// Always downloads, even when the file is already cached.
				postResult(url, download(url, callback), callback);
			}
		});
	}

	/**
	 * Adapts ImageCallback to ILoadImageAsnc: only success is passed on, together with the URL,
	 * while failures and progress are dropped.
	 */
	public static void loadImageAsy(final String url, final ImageCallback callback) {
		loadImageTask(url, new ILoadImageAsnc() {
			@Override
			public void loadImageReslutSuccess(Bitmap bitmap) {
				callback.loadImage(bitmap, url);
			}

			@Override
			public void loadImageReslutFail(String url) {
			}

			@Override
			public void onprogress(int progress) {
			}
		});
	}

	private static void postResult(final String url, final Bitmap bitmap, final ILoadImageAsnc callback) {
		handler.post(new Runnable() {
			@Override
			public void run() {
				if (bitmap != null)
					callback.loadImageReslutSuccess(bitmap);
				else
					callback.loadImageReslutFail(url);
			}
		});
	}

	private static Bitmap download(String url, final ILoadImageAsnc callback) {
		File file = new File(ImageChachePath(url));
		// Downloads into a .tmp sibling and renames it only after a successful decode, so a
		// partial download never appears at the cache path.
		File tmp = new File(file.getPath() + ".tmp");
		try {
			HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(Constant.TIMEOUT_TIME);
			conn.setReadTimeout(Constant.TIMEOUT_TIME);
			// Responses other than 200 return null before anything is written.
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK)
				return null;
			int length = conn.getContentLength();
			InputStream in = conn.getInputStream();
			OutputStream out = new FileOutputStream(tmp);
			byte[] buffer = new byte[4096];
			long total = 0;
			int count;
			while ((count = in.read(buffer)) != -1) {
				out.write(buffer, 0, count);
				total += count;
				// Progress is posted only when the server sends a Content-Length; 50000 of 200000
				// bytes gives 25.
				if (length > 0) {
					// total is a long, so total*100 does not overflow for large files.
					final int progress = (int) (total * 100 / length);
					handler.post(new Runnable() {
						@Override
						public void run() {
							callback.onprogress(progress);
						}
					});
				}
			}
			out.close();
			in.close();
			Bitmap bitmap = BitmapFactory.decodeFile(tmp.getPath());
			// If decoding or the rename fails, the code falls through to delete the tmp file and
			// return null.
			if (bitmap != null && tmp.renameTo(file))
				return bitmap;
		} catch (Exception e) {
			e.printStackTrace();
		}
		tmp.delete();
		return null;
	}
}
