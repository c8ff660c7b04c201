/*
 * Shows PhotoItem objects in square grid cells, loading each image from its URI through
 * ImageLoaderUtils and colouring the cell whose flag in bgs is true. The flags are built by
 * OnChangedRadioStaue, which the constructor calls with 1 so the first item starts highlighted.
 * View holders saved in each cell's tag let recycled cells skip findViewById.
 */
package com.ralratec.jiying.adapter;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.common.util.DistanceUtil;
import com.common.util.ImageLoaderUtils;
import com.privania.app.model.PhotoItem;
import com.ralratec.jiying.R;

import java.util.ArrayList;
import java.util.List;

public class AllMyPhotosAdapter1 extends BaseAdapter {

	private Context mContext;
	private List<PhotoItem> values;
	private List<Boolean> bgs = new ArrayList<Boolean>();

	public static String Tag = "AllMyPhotosAdapter1";
	
	public AllMyPhotosAdapter1(Context context, List<PhotoItem> values) {
		mContext = context;
		this.values = values;
		
		this.OnChangedRadioStaue(1);
	}
	
	/**
	 * Clears and refills bgs with one flag per item, setting only index position - 1. For example,
	 * OnChangedRadioStaue(3) on five items yields false, false, true, false, false.
	 */
	public void OnChangedRadioStaue(int position) {
        this.bgs.clear();
        for (int i = 0; i < values.size();i++) {
        	if (i == position - 1)
        		this.bgs.add(true); 
        	else
        		this.bgs.add(false);
        } 
	}
	@Override
	public int getCount() {
		return values.size();
	}

	@Override
	public Object getItem(int position) {
		return values.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		int width = DistanceUtil.getWidth3Cells();
		
		GalleryHolder2 holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.item_gallery_selector, null);
			holder = new GalleryHolder2();
			holder.rl_sample = (RelativeLayout) convertView.findViewById(R.id.rl_gallery_image);
			holder.sample = (ImageView) convertView
					.findViewById(R.id.gallery_sample_image_);
			// The same width is used for both sides, making each cell square, and it is applied
			// only at inflation.
			AbsListView.LayoutParams layoutParams = new AbsListView.LayoutParams(width, width);
			holder.rl_sample.setLayoutParams(layoutParams);
			convertView.setTag(holder);
		} else {
			holder = (GalleryHolder2) convertView.getTag();
		}
		// bgs was sized when OnChangedRadioStaue last ran, so a position beyond that size makes
		// get throw. The flags must therefore be rebuilt after the list grows.
		if ( this.bgs.get(position) != null && this.bgs.get(position))
			holder.rl_sample.setBackgroundResource(R.color.rightBtn_color);
		else {
			holder.rl_sample.setBackground(null);
		}
		
		PhotoItem gallery = (PhotoItem) getItem(position);
		ImageLoaderUtils.displayLocalImage(gallery.getImageUri(), holder.sample, null);
		return convertView;
	}
	
	class GalleryHolder2 {
		RelativeLayout rl_sample;
		ImageView sample;
	}
	
	public static GalleryHolder2 holder;
}
