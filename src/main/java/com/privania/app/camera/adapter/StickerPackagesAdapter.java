/*
 * Adapts StickerPackage items into rows that show the package name and a small image loaded by
 * Picasso. While loading, the row shows default_error, and if loading fails it shows ic_launcher.
 */
package com.privania.app.camera.adapter;

import android.content.Context;
import android.widget.ImageView;

import com.joanzapata.android.BaseAdapterHelper;
import com.joanzapata.android.QuickAdapter;
import com.squareup.picasso.Picasso;
import com.ralratec.jiying.R;
import com.ralratec.jiying.bean.StickerPackage;

public class StickerPackagesAdapter extends QuickAdapter<StickerPackage> {

    public StickerPackagesAdapter(Context context, int layoutResId) {
        super(context, layoutResId);
    }

    @Override
    protected void convert(BaseAdapterHelper helper, StickerPackage item) {
		ImageView imageView = helper.getView(R.id.effect_image);
	    helper.setText(R.id.effect_image_title, item.pro_name);
    // For rows 0 and 1, small_img_link must hold a numeric resource id. A non-numeric value makes
    // parseInt throw NumberFormatException.
    if (helper.getPosition() == 0 || helper.getPosition() == 1) {
			// 前两项的图片地址是本地资源 id
			Picasso.with(context).load(Integer.parseInt(item.small_img_link)).placeholder(R.drawable.default_error)
			.error(R.drawable.ic_launcher).into(imageView);
		} else {
			// From row 2 on, small_img_link is passed to Picasso as a path or URL string.
			Picasso.with(context).load(item.small_img_link).placeholder(R.drawable.default_error)
			.error(R.drawable.ic_launcher).into(imageView);
		}
    }
}
