/*
 * Adapts RowItems to square grid cells one third of the screen width wide, each showing its item's
 * bitmap.
 */
package com.ralratec.jiying.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;

import com.common.util.DistanceUtil;
import com.ralratec.jiying.R;
import com.ralratec.jiying.bean.RowItem;

import java.util.List;

public class CustomListViewAdapter extends ArrayAdapter<RowItem> {

	public CustomListViewAdapter(Context context, List<RowItem> items) {
		super(context, R.layout.item_gallery_selector, items);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// New cells get a square size of a third of the display width. Recycled views keep the
		// size they were given.
		if (convertView == null) {
			int width = DistanceUtil.getWidth3Cells();
			// Inflated with a null parent, so the XML root's layout params are not applied; the
			// square params set next take their place.
			convertView = LayoutInflater.from(getContext()).inflate(R.layout.item_gallery_selector, null);
			convertView.setLayoutParams(new AbsListView.LayoutParams(width, width));
		}
		ImageView image = (ImageView) convertView.findViewById(R.id.gallery_sample_image_);
		image.setImageBitmap(getItem(position).getBitmap());
		return convertView;
	}
}
