/*
 * Adapts FilterEffect items into rows that show the filter's title. When built with a background
 * bitmap, each row also shows a preview of that bitmap run through the item's filter. The row
 * whose position equals the selected index is drawn with highlighted colours.
 */
package com.privania.app.camera.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.widget.ImageView;
import android.widget.TextView;

import com.joanzapata.android.BaseAdapterHelper;
import com.joanzapata.android.QuickAdapter;
import com.privania.app.camera.effect.FilterEffect;
import com.ralratec.jiying.R;

import jp.co.cyberagent.android.gpuimage.GPUImage;

public class FilterAdapter extends QuickAdapter<FilterEffect> {
    private Bitmap background;
    /**
     * The selected index defaults to 0, so the first row is highlighted until setSelected is
     * called.
     */
    private int selected;
    /**
     * One GPUImage is shared by all rows, and convert() resets its image and filter before each
     * render.
     */
    GPUImage image;
	public FilterAdapter(Context context, int layoutResId) {
		super(context, layoutResId);
	}
	 public int getSelected() {
		return selected;
	}
	public void setSelected(int selected) {
		this.selected = selected;
	}
	/**
	 * Only this constructor sets image and background; without them convert() shows titles alone.
	 */
	public FilterAdapter(Context context, int layoutResId, Bitmap background) {
	        super(context, layoutResId);
	        this.background = background;
	        image = new GPUImage(context);
	    }
	@Override
	protected void convert(BaseAdapterHelper helper, FilterEffect item) {
		 ImageView imageView = helper.getView(R.id.small_filter);
		 if (background != null) {
			 // The image is set again for every row because the previous row left its own filter
			 // applied. Each call renders a new full-size filtered bitmap for the thumbnail.
			 image.setImage(background);
			 image.setFilter(item.getGpuFilter());
			 imageView.setImageBitmap( image.getBitmapWithFilterApplied());
		 }
		 helper.setText(R.id.filter_name, item.getTitle());
		 TextView filterName = helper.getView(R.id.filter_name);
	        // Both branches set the text colour and the background, because a reused row view can
	        // still carry the colours of the row it last showed.
	        if (helper.getPosition() == selected) {
	        	filterName.setTextColor(context.getResources().getColor(R.color.white));
	        	filterName.setBackgroundResource(R.color.rightBtn_color);
	        } else {
	        	filterName.setTextColor(context.getResources().getColor(R.color.black));
	        	filterName.setBackgroundResource(R.color.white);
	        }
	}
}
