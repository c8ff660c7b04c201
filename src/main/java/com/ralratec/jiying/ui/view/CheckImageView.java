/*
 * A layout-inflated tile that shows one image in iv_image with a CheckBox over it; callers fill it
 * with setImageURI or setValue, or turn it into a camera tile with setCameraimage. Both child
 * views are looked up in onFinishInflate, so every setter must run after inflation.
 */
package com.ralratec.jiying.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.common.util.ImageLoaderUtils;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.ralratec.jiying.R;
import com.ralratec.jiying.logic.IResultCallBack;

public class CheckImageView extends RelativeLayout {
	private CheckBox cb;
	private ImageView iv_image;
	IResultCallBack callback;
	private Context mContext;
	private String path;

	public CheckImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		cb = (CheckBox) findViewById(R.id.cb);
		iv_image = (ImageView) findViewById(R.id.iv_image);
	}

	/**
	 * Only this setter records path; setValue shows its image through ImageLoaderUtils and leaves
	 * path unchanged.
	 */
	public void setImageURI(String uri) {
		this.path = uri;
		ImageLoader.getInstance().displayImage(uri, iv_image);
	}

	public void setListener(IResultCallBack callBack) {
		this.callback = callBack;
	}

	public void setValue(String path, boolean isChecked) {
		ImageLoaderUtils.displayLocalImage(path, iv_image, null);
		cb.setChecked(isChecked);

	}

	/**
	 * INVISIBLE rather than GONE keeps the hidden CheckBox's space in the RelativeLayout.
	 */
	public void setCameraimage() {
		cb.setVisibility(View.INVISIBLE);
		iv_image.setImageResource(R.drawable.ic_camera_white);

	}

}
