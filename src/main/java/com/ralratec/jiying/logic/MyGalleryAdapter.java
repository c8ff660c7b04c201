/*
 * Grid adapter over PhotoItem entries. It shows each one in a square cell whose side comes from
 * DistanceUtil.getWidth3Cells and highlights one selected cell. Selection lives in the parallel
 * bgs list, one flag per item, rebuilt by OnChangedRadioStaue; the constructor selects index 1.
 * Each getView also writes the cell size into the grid view's m_rowHeigth.
 */
package com.ralratec.jiying.logic;

import android.content.Context;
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
import com.ralratec.jiying.widget.XybGridVIew;

import java.util.ArrayList;
import java.util.List;

public class MyGalleryAdapter extends BaseAdapter {

	private Context             mContext;
	private List<PhotoItem>     data;
	public static GalleryHolder2 holder;
	private List<Boolean> bgs = new ArrayList<Boolean>();
	private XybGridVIew m_XybGridView;

	public MyGalleryAdapter(Context context, List<PhotoItem> data,
			XybGridVIew g) {
		mContext = context;
		this.data = data;
		m_XybGridView = g;
		OnChangedRadioStaue(1);
	}

	/****
	 * 功能：实现单选按钮
	 * 
	 * @param postion
	 *            当前选中的项
	 */
	public void OnChangedRadioStaue(int postion) {

		// The list is rebuilt to data.size() entries, so call this again after the data list
		// changes size, or getView's bgs.get can go out of range. An index outside 0..size-1
		// leaves every flag false; with one item, for example, the constructor's default 1 selects
		// nothing.
		bgs.clear();
		for (int i = 0; i < data.size(); i++) {
			if (i == postion)
				bgs.add(true);// 将指定位置修改为true,其他全部为false
			else
				bgs.add(false);
		}
	}

	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public Object getItem(int position) {
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		int widthXY = DistanceUtil.getWidth3Cells();
		PhotoItem gallery = (PhotoItem) getItem(position);
		GalleryHolder2 holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.item_gallery_selector, null);
			holder = new GalleryHolder2();
			holder.rl_sample = (RelativeLayout) convertView.findViewById(R.id.rl_gallery_image);
			holder.sample = (ImageView) convertView
					.findViewById(R.id.gallery_sample_image_);
			holder.sample.setTag(gallery.getImageUri());

			AbsListView.LayoutParams ImageViewparams = new AbsListView.LayoutParams(
					widthXY, widthXY);
			// The size is set only on freshly inflated views; recycled views keep the size they
			// were given.
			holder.rl_sample.setLayoutParams(ImageViewparams);
			convertView.setTag(holder);
		} else {
			holder = (GalleryHolder2) convertView.getTag();
		}

		if (gallery != null) {
			// A resID of 0 means the image is loaded from its URI. Otherwise the resource is
			// shown, after the previous bitmap is cleared.
			if(gallery.resID==0){
				ImageLoaderUtils.displayLocalImage(gallery.getImageUri(),holder.sample, null);
				holder.sample.setTag(gallery.getImageUri());
			}else{
				holder.sample.setImageBitmap(null);
				holder.sample.setImageResource(gallery.resID);
			}
		}

		if (bgs.get(position) != null && bgs.get(position) == true) {
			holder.rl_sample.setBackgroundResource(R.color.rightBtn_color);
		} else {
			holder.rl_sample.setBackground(null);
		}
		m_XybGridView.m_rowHeigth = widthXY;//获取每个单元格的宽度
		
		return convertView;
	}

	class GalleryHolder2 {
		ImageView  sample;
		RelativeLayout rl_sample;
	}
}
