/*
 * Shows a grid of local image files behind a fixed camera tile, so adapter position 0 is the
 * camera and any position p ≥ 1 shows mImages entry p−1. The selected position lives in a static
 * field, so every instance of this adapter shares one highlight. Clicks go through ImageViewHolder
 * to an optional OnRecyclerViewListener, and tapping an image also moves the highlight and redraws
 * all rows. setItemSize sets the square edge used both for Picasso's resize and for the image's
 * layout params.
 */
package com.ralratec.jiying.adapter;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.squareup.picasso.Picasso;
import com.ralratec.jiying.R;
import com.ralratec.jiying.bean.Image;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class RecycleImageAdapter extends RecyclerView.Adapter {

    private List<Image> mImages = new ArrayList<Image>();
    private Context context;
    /**
     * Static, so setting it on one adapter changes the highlighted row in every instance. It is
     * compared against adapter positions, which count the camera tile.
     */
    private static int selectPosition;
    private int mItemSize;
    private FrameLayout.LayoutParams mItemLayoutParams;
    private OnRecyclerViewListener onRecyclerViewListener;

    public List<Image> getData() {
        return mImages;
    }

    public void setSelectposition(int selectposition) {
        selectPosition = selectposition;
    }

    /**
     * define interface
     */
    public interface OnRecyclerViewListener {
        void onItemClick(int position, String path);

        boolean onItemLongClick(int position);
    }

    /**
     * set listener
     */
    public void setOnRecyclerViewListener(OnRecyclerViewListener onRecyclerViewListener) {
        this.onRecyclerViewListener = onRecyclerViewListener;
    }

    public RecycleImageAdapter(Context mContext) {
        context = mContext;
        mItemLayoutParams = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT);
    }

    public List<Image> getmImages() {
        return mImages;
    }

    public void setmImages(List<Image> mImages) {
        this.mImages = mImages;
    }

    /**
     * A null or empty argument does not replace the list. It clears the list currently held, which
     * may be a list an earlier call passed in.
     */
    public void setData(List<Image> images) {
        if (images != null && images.size() > 0) {
            mImages = images;
        } else {
            mImages.clear();
        }
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.choose_list_item_image, null);
        return new ImageViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ImageViewHolder imageViewHolder = (ImageViewHolder) holder;
        if (position == selectPosition) {
            imageViewHolder.frame.setBackgroundColor(
                    context.getResources().getColor(R.color.swiperefresh_color1));
        } else {
            imageViewHolder.frame.setBackgroundColor(Color.TRANSPARENT);
        }
        imageViewHolder.position = position;
        // Position 0 is the camera tile and never reads mImages.
        if (position == 0) {
            Picasso.with(context)
                    .load(R.drawable.camera_green)
                    .placeholder(R.drawable.default_error)
                    .error(R.drawable.default_error)
                    .into(imageViewHolder.image);
        } else if (position != 0) {
            // Positions are shifted by one for the camera tile: with three images, position 3
            // loads mImages.get(2).
            File imageFile = new File(mImages.get(position-1).path);
            Picasso.with(context)
                    .load(imageFile)
                    .placeholder(R.drawable.default_error)
                    .resize(mItemSize, mItemSize)
                    .centerCrop()
                    .into(imageViewHolder.image);
        }

        // Layout params are swapped only when the current height differs from the square edge. The
        // replacement is mItemLayoutParams, which is mItemSize by mItemSize, or MATCH_PARENT
        // before setItemSize has run.
        FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) imageViewHolder.image.getLayoutParams();
        if (lp.height != mItemSize) {
            imageViewHolder.image.setLayoutParams(mItemLayoutParams);
        }
    }

    @Override
    public int getItemCount() {
        // One more than the image count for the camera tile, so an empty list still yields one
        // item.
        return mImages.size() + 1;
    }

    public void setItemSize(int columnWidth) {
        // Skips the full redraw when the width is unchanged.
        if (mItemSize == columnWidth) {
            return;
        }
        mItemSize = columnWidth;
        mItemLayoutParams = new FrameLayout.LayoutParams(mItemSize, mItemSize);
        notifyDataSetChanged();
    }

    class ImageViewHolder extends RecyclerView.ViewHolder
            implements View.OnClickListener, View.OnLongClickListener {

        public ImageView image;
        ImageView indicator;
        View mask;
        FrameLayout frame;
        public int position;
        ImageView iv_choose_area;

        public ImageViewHolder(View view) {
            super(view);
            image = (ImageView) view.findViewById(R.id.image);
            indicator = (ImageView) view.findViewById(R.id.checkmark);
            mask = view.findViewById(R.id.mask);
            frame = (FrameLayout) view.findViewById(R.id.frame);
            iv_choose_area = (ImageView)view.findViewById(R.id.iv_choose_area);
            view.setTag(this);
            view.setOnClickListener(this);
            view.setOnLongClickListener(this);
        }

        @Override
        public void onClick(View v) {
            if (onRecyclerViewListener != null) {
                // The camera tile reports an empty path and leaves the highlight where it is.
                if (getAdapterPosition() == 0) {
                    onRecyclerViewListener.onItemClick(getAdapterPosition(), "");
                } else {
                    onRecyclerViewListener.onItemClick(getAdapterPosition(), mImages.get(getAdapterPosition()-1).path);
                    // The new highlight goes into the shared static field. notifyDataSetChanged
                    // then rebinds every row, so the old highlight is cleared as well.
                    selectPosition = getAdapterPosition();
                    notifyDataSetChanged();
                }

            }
        }

        @Override
        public boolean onLongClick(View v) {
            // Uses the position saved at bind time, not getAdapterPosition as onClick does. With
            // no listener it returns false, so the long press is not consumed.
            return onRecyclerViewListener !=null ? onRecyclerViewListener.onItemLongClick(position) : false;
        }
    }
}
