/*
 * A sticker thumbnail with a progress bar. downBigImage first asks ImageUtils for a local copy; if
 * that fails it starts a download whose progress drives the bar. On either success the callback
 * receives the cached file path for the URI, not the bitmap.
 */
package com.ralratec.jiying.ui.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.ralratec.jiying.R;
import com.ralratec.jiying.logic.ILoadImageAsnc;
import com.ralratec.jiying.logic.IResultCallBack;
import com.ralratec.jiying.logic.Log;
import com.ralratec.jiying.util.ImageUtils;

public class ProgressImageView extends FrameLayout implements View.OnClickListener {
	private ProgressBar pb_download;
	private ImageView mSticker;
	/**
	 * Must be set through setListener before downBigImage, because both success paths call it with
	 * no null check.
	 */
	IResultCallBack callback;
	private Context mContext;
	private String uri_small;
	private String uri_big;

	public ProgressImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
	}

	@Override
	public void onClick(View v) {

	}

	public void downBigImage(final String imageURI) {
		// A null URI does nothing, and the bar stays as it was.
		if (imageURI != null) {
			setPbVisible(View.VISIBLE);
			ImageUtils.getImageFromLocalASYNC(imageURI, new ILoadImageAsnc() {

				@Override
				public void onprogress(int value) {

				}

				@Override
				public void loadImageReslutSuccess(Bitmap bmp) {
					callback.OnSuccess(ImageUtils.ImageChachePath(imageURI));
				}

				@Override
				public void loadImageReslutFail(String imageUri) {

					// Fallback path, reached only when the local load reports failure.
					ImageUtils.loadImageTask(imageURI, new ILoadImageAsnc() {

						@Override
						public void onprogress(int value) {
							setPbValue(value);
						}

						@Override
						public void loadImageReslutSuccess(Bitmap bmp) {
							Log.e("loadImageTask",
									"下载成功了");
							callback.OnSuccess(ImageUtils
									.ImageChachePath(imageURI));
						}

						@Override
						public void loadImageReslutFail(String imageUri) {
							// A failed download is only logged; the callback is not told.
							Log.e("loadImageTask", "失败了");
						}
					});

				}
			});
		}

	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		pb_download = (ProgressBar) findViewById(R.id.pb_download);
		mSticker = (ImageView) findViewById(R.id.iv_stiker);

	}

	public void setImageURI(String uri) {
		this.uri_small = uri;
		ImageLoader.getInstance().displayImage(uri, mSticker);
	}

	public void setPbVisible(int visibility) {
		pb_download.setVisibility(visibility);

	}

	public void setBigImageURI(String uri) {
		this.uri_big = uri;
	}

	/**
	 * Expects a value within the bar's configured range.
	 */
	public void setPbValue(int value) {
		pb_download.setProgress(value);

	}

	public void setListener(IResultCallBack callBack) {
		this.callback = callBack;
	}
}
