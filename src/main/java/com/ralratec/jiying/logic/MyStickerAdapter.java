/*
 * List adapter over Addon stickers. It shows each small image from local storage when ImageUtils
 * finds it there, and otherwise requests it asynchronously. Row views are recycled through a
 * holder kept in the view's tag.
 */
package com.ralratec.jiying.logic;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.privania.app.model.Addon;
import com.ralratec.jiying.R;
import com.ralratec.jiying.util.ImageUtils;

import java.util.List;

public class MyStickerAdapter extends BaseAdapter {

	private Context             mContext;
	private List<Addon>         values;
	public static GalleryHolder2 holder;

	public MyStickerAdapter(Context context, List<Addon> values) {
		mContext = context;
		this.values = values;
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
		GalleryHolder2 holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.item_image_prograss, null);
			holder = new GalleryHolder2();
			holder.sample = (ImageView) convertView.findViewById(R.id.iv_stiker);
			holder.pb=(ProgressBar) convertView.findViewById(R.id.pb_download);
			convertView.setTag(holder);
		} else {
			holder = (GalleryHolder2) convertView.getTag();
		}
		Addon gallery = (Addon) getItem(position);
		
		// The copy is final because the anonymous callback captures it. The local holder is
		// assigned in two branches, so the callback cannot capture it directly.
		final GalleryHolder2 holder1= holder;
		// Set on every call, before either load path, so the tag names the sticker this row now
		// shows.
		holder.sample.setTag(gallery.small_img_link);
		Bitmap bitmap = ImageUtils.getImageFromLocal(gallery.small_img_link);
		if(bitmap!=null){
			holder.sample.setImageBitmap(bitmap);
		}else{
			// The async result is set only while holder1's view still shows this sticker, since
			// the view may have been recycled for another row by the time it arrives.
			ImageUtils.loadImageAsy(gallery.small_img_link, new ImageCallback() {
				
				@Override
				public void loadImage(Bitmap bitmap, String bitmapUrls) {
					if (bitmapUrls.equals(holder1.sample.getTag()))
						holder1.sample.setImageBitmap(bitmap);
				}
			});
		}
	
		return convertView;
	}

	class GalleryHolder2 {
		ImageView  sample;
		ProgressBar     pb;
	}
}
