/*
 * ImageView that loads an avatar URL with Picasso and shows default_error until the image arrives.
 */
package com.ralratec.jiying.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.ralratec.jiying.R;
import com.squareup.picasso.Picasso;

public class SquareAvatarView extends ImageView {

    public SquareAvatarView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setAvatarUrl(String url) {
        // Null or empty URLs are passed as null, which Picasso treats as no image, so only the
        // placeholder is shown.
        Picasso.with(getContext()).load(TextUtils.isEmpty(url) ? null : url)
                .placeholder(R.drawable.default_error).into(this);
    }
}
