/*
 * Binds a list of tagMyImagesItem objects to square grid cells. Each cell loads its item's small
 * image URL with Picasso, and only the cell whose position equals selecttion is highlighted.
 * getView reuses inflated views through a GalleryHolder2 kept in the view's tag. setdata swaps the
 * backing list and asks the attached view to redraw, while OnChangedRadioStaue keeps a separate
 * list of per-position flags in bgs.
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
import com.squareup.picasso.Picasso;
import com.ralratec.jiying.R;
import com.ralratec.jiying.bean.tagMyImagesItem;
import com.ralratec.jiying.logic.Log;

import java.util.ArrayList;
import java.util.List;

public class AllMyImagesAdapter extends BaseAdapter {

	private Context mContext;
	private List<tagMyImagesItem> values;
	private List<Boolean> bgs = new ArrayList<Boolean>();
	/**
	 * Position drawn with the highlight colour. As an int field it starts at 0, so the first cell
	 * is highlighted until setSelecttion is called.
	 */
	private int selecttion; 
	
	public static String Tag = "AllMyImagesAdapter";

	public AllMyImagesAdapter(Context context, List<tagMyImagesItem> values) {
		mContext = context;
		this.values = values;
		this.OnChangedRadioStaue(1);
	}
	
	public int getSelecttion() {
	  return selecttion;
	}

	public void setSelecttion(int selecttion) {
	  this.selecttion = selecttion;
	}
	
	/**
	 * Rebuilds bgs with one flag per current item, true only at index position - 1. Passing 1
	 * marks index 0, while 0 or a value above the item count marks none.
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
			// Width and height both come from DistanceUtil.getWidth3Cells(), so the cell is
			// square. The size is set only when a view is first inflated, and recycled views keep
			// it.
			AbsListView.LayoutParams layoutParams = new AbsListView.LayoutParams(width, width);
			holder.rl_sample.setLayoutParams(layoutParams);
			convertView.setTag(holder);
		} else {
			holder = (GalleryHolder2) convertView.getTag();
		}
		try{
		    if(selecttion == position){
		       holder.rl_sample.setBackgroundResource(R.color.rightBtn_color);
		    }else{
		       holder.rl_sample.setBackground(null);
		    }
		} catch (Exception ex) {
		}
		tagMyImagesItem gallery = (tagMyImagesItem) getItem(position);
		// The placeholder shows while the small image loads, and ic_launcher replaces it if
		// loading fails.
		Picasso.with(mContext)
			.load(gallery.getSmallImgUrl())
			.placeholder(R.drawable.default_error)
			.error(R.drawable.ic_launcher)
			.into(holder.sample);
		Log.i(Tag, "ImageUri:" + gallery.getSmallImgUrl());
		return convertView;
	}
	/**
	 * Replaces the list and triggers a redraw; bgs is not rebuilt here.
	 */
	public void setdata( ArrayList<tagMyImagesItem>  data) {
		this.values = data;
		notifyDataSetChanged();
	}
	class GalleryHolder2 {
		RelativeLayout rl_sample;
		ImageView sample;
	}
	public static GalleryHolder2  holder;
}
