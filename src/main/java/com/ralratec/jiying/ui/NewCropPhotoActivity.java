/*
 * Photo picker that lists device images newest first; the first cell launches the camera, and a
 * chosen or captured picture is cropped to a centered square of at most 640 pixels, saved as a
 * JPEG under Constant.croppedCachePath, and passed to PostActivity as imageUri before this
 * activity finishes. mTmpFile carries the camera output path across the camera round trip.
 */
package com.ralratec.jiying.ui;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;
import android.widget.Toast;

import com.ralratec.jiying.R;
import com.ralratec.jiying.adapter.RecycleImageAdapter;
import com.ralratec.jiying.bean.Image;
import com.ralratec.jiying.logic.Constant;
import com.ralratec.jiying.util.FileUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * 选图与裁剪：第一格拍照，其余为手机中的照片；选中的图片裁成正方形后进入发布页
 */
public class NewCropPhotoActivity extends Activity implements RecycleImageAdapter.OnRecyclerViewListener {

    private static final int REQUEST_CAMERA = 1;
    private static final int CROP_SIZE = 640;
    /**
     * Set just before the camera starts and read in onActivityResult; it is not kept in instance
     * state, and when it is null on return the capture is ignored.
     */
    private File mTmpFile;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_crop_photo);
        RecycleImageAdapter adapter = new RecycleImageAdapter(this);
        // Each item is sized to a quarter of the screen width in pixels.
        adapter.setItemSize(getResources().getDisplayMetrics().widthPixels / 4);
        adapter.setOnRecyclerViewListener(this);
        adapter.setData(loadImages());
        ((RecyclerView) findViewById(R.id.rv_images)).setAdapter(adapter);
    }

    private List<Image> loadImages() {
        List<Image> images = new ArrayList<Image>();
        // Only the DATA column, the file path, is read, sorted by DATE_ADDED descending; a null
        // cursor leaves the list empty.
        Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Images.Media.DATA}, null, null, MediaStore.Images.Media.DATE_ADDED + " DESC");
        if (cursor != null) {
            while (cursor.moveToNext()) {
                images.add(new Image(cursor.getString(0)));
            }
            cursor.close();
        }
        return images;
    }

    @Override
    public void onItemClick(int position, String path) {
        // Position 0 is the camera cell, and the path argument is not used there.
        if (position == 0) {
            mTmpFile = FileUtils.createTmpFile(this);
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            // With EXTRA_OUTPUT set, the camera writes the picture into mTmpFile, which is why the
            // result handler reads the field rather than the returned intent.
            intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(mTmpFile));
            startActivityForResult(intent, REQUEST_CAMERA);
        } else {
            cropAndPost(path);
        }
    }

    @Override
    public boolean onItemLongClick(int position) {
        return false;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled captures, other request codes and a missing file are all ignored.
        if (requestCode == REQUEST_CAMERA && resultCode == RESULT_OK && mTmpFile != null && mTmpFile.exists()) {
            cropAndPost(mTmpFile.getPath());
        }
    }

    /**
     * 取图片中间的正方形，缩到不超过 CROP_SIZE，存入裁剪缓存后打开发布页
     */
    private void cropAndPost(String path) {
        BitmapFactory.Options opts = new BitmapFactory.Options();
        opts.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, opts);
        // Sample size comes from the short side: a 4000x3000 photo gives 3000/640 = 4 and decodes
        // at 1000x750; sides under 1280 give factor 1, as does a failed bounds decode, whose -1
        // sizes are raised to 1 by max.
        opts.inSampleSize = Math.max(1, Math.min(opts.outWidth, opts.outHeight) / CROP_SIZE);
        opts.inJustDecodeBounds = false;
        Bitmap bitmap = BitmapFactory.decodeFile(path, opts);
        if (bitmap == null) {
            Toast.makeText(this, "图片读取失败", Toast.LENGTH_SHORT).show();
            return;
        }
        int side = Math.min(bitmap.getWidth(), bitmap.getHeight());
        // Centered square: for 1000x750 the side is 750, the x offset is (1000-750)/2 = 125 and
        // the y offset is 0.
        Bitmap square = Bitmap.createBitmap(bitmap, (bitmap.getWidth() - side) / 2, (bitmap.getHeight() - side) / 2, side, side);
        // Only scales down: a 750 square becomes 640, while a 500 square stays 500.
        if (side > CROP_SIZE) {
            square = Bitmap.createScaledBitmap(square, CROP_SIZE, CROP_SIZE, true);
        }
        // The millisecond timestamp keeps repeated crops from overwriting each other; the
        // directory must already exist, or FileOutputStream throws and the save-failed toast is
        // shown.
        File cropped = new File(Constant.croppedCachePath, "crop_" + System.currentTimeMillis() + ".jpg");
        try {
            FileOutputStream out = new FileOutputStream(cropped);
            // JPEG at quality 90.
            square.compress(Bitmap.CompressFormat.JPEG, 90, out);
            out.close();
        } catch (IOException e) {
            Toast.makeText(this, "图片保存失败", Toast.LENGTH_SHORT).show();
            return;
        }
        Intent intent = new Intent(this, PostActivity.class);
        intent.putExtra("imageUri", cropped.getPath());
        startActivity(intent);
        // Finishing drops the picker from the back stack, so going back from PostActivity does not
        // return here.
        finish();
    }
}
