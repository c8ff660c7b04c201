/*
 * Lists the pictures in Constant.myPicPath in a grid and keeps the last tapped one as a Uri.
 * Tapping also passes the one-based position to the adapter's selection method. The nested
 * DownloadTask fetches a set of image URLs one after another on a background thread. It decodes
 * each one into a bitmap, reports progress to progressDialog, and then replaces the grid's adapter
 * with one built from the bitmaps.
 */
package com.ralratec.jiying.fragment;

import android.app.Activity;
import android.app.ProgressDialog;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.common.util.FileUtils;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;
import com.privania.app.model.PhotoItem;
import com.ralratec.jiying.R;
import com.ralratec.jiying.adapter.AllMyPhotosAdapter1;
import com.ralratec.jiying.adapter.CustomListViewAdapter;
import com.ralratec.jiying.bean.RowItem;
import com.ralratec.jiying.logic.Constant;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.List;

public class ShowAllMyPhotos1 extends Fragment {
    public static final String URL = "http://img5.3lian.com/gaoqing/01/02/185.jpg";
    public static final String URL1 = "http://images.example/images/icons/team.jpg";
    public static final String URL2 = "http://images.example/images/icons/team.jpg";

    /**
     * Thirteen entries, each the same URL constant.
     */
    private static String[] m_imageURLs = {
            URL,  URL,  URL,  URL,  URL,
            URL,  URL,  URL,  URL,  URL,
            URL,  URL,  URL
    };
    @InjectView(R.id.gd_showallmyphotoes) GridView allphotoes;

    private Uri fileUri;

    ArrayList<PhotoItem> sysPhotos,sysPhotos1;
    ProgressDialog progressDialog;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Both folders are scanned once at creation. Only sysPhotos1 feeds the grid below.
        sysPhotos = FileUtils.getInst().findPicsInDir(FileUtils.getInst().getSystemPhotoPath());
        sysPhotos1 = FileUtils.getInst().findPicsInDir(Constant.myPicPath);
    }

    @Nullable
    @Override
    public View onCreateView(final LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_show_myphotos, container, false);
        ButterKnife.inject(this, view);

        DownloadTask downloadTask = new DownloadTask(getActivity());
        allphotoes.setOnScrollListener(new PauseOnScrollListener(ImageLoader.getInstance(), true, false));
        // The adapter and the click handler share sysPhotos1, so a grid position indexes the same
        // photo in both.
        final AllMyPhotosAdapter1 myGalleryAdapter = new AllMyPhotosAdapter1(getActivity(), sysPhotos1);
        allphotoes.setAdapter(myGalleryAdapter);
        allphotoes.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Cell 0 is passed to the adapter as 1, while the list lookup below stays
                // zero-based.
                myGalleryAdapter.OnChangedRadioStaue(position+1);
                myGalleryAdapter.notifyDataSetChanged();
                fileUri = Uri.parse(sysPhotos1.get(position).getImageUri());
            }
        });
        return view;
    }

    /**
     * Takes URLs as its arguments and produces one RowItem per URL, in argument order.
     * onPostExecute then swaps the grid to a CustomListViewAdapter and dismisses progressDialog,
     * so that dialog must exist by then.
     */
    private class DownloadTask extends AsyncTask<String, Integer, List<RowItem>> {
        int taskCount;
        private Activity context;
        List<RowItem> rowItems;
        public DownloadTask(Activity context)
        {
            this.context=context;
        }

        @Override
        protected List<RowItem> doInBackground(String... urls) {
            // taskCount is the denominator shown in the progress message.
            taskCount=urls.length;
            rowItems =new ArrayList<RowItem>();
            //download image from str and analyze it to bitmap(drawable)
            for(String urlstr:urls)
            {
                // Downloads run one at a time. A URL that fails still adds a RowItem holding a
                // null bitmap, so the row count always equals the URL count.
                Bitmap map= downloadImage(urlstr);
                RowItem item=new RowItem(map);
                rowItems.add(item);
            }
            return rowItems;
        }
        @Override
        protected void onProgressUpdate(Integer... progress) {
            progressDialog.setProgress(progress[0]);
            // rowItems stays null until doInBackground starts. The message counts the image in
            // progress: with two of five done it reads "Loading 3/5".
            if (rowItems != null) {
                progressDialog.setMessage("Loading " + (rowItems.size() + 1) + "/" + taskCount);
            }

        }
        @Override
        protected void onPostExecute(List<RowItem> rowItems) {
            // Image loading is again paused on drag but not on fling for the new adapter.
            allphotoes.setOnScrollListener(new PauseOnScrollListener(ImageLoader.getInstance(), true, false));
            // configuring grid adapter
            CustomListViewAdapter listViewAdapter = new CustomListViewAdapter(
                    context, rowItems);
            allphotoes.setAdapter(listViewAdapter);
            progressDialog.dismiss();
        }

        /**
         * Returns null when anything in the download or decode throws, because the exception is
         * only printed.
         */
        private Bitmap downloadImage(String urlString) {
            Bitmap bitmap=null;
            try {
                URL url = new URL(urlString);

                URLConnection conn = url.openConnection();
                // The total size comes from the connection's reported content length. The bytes
                // themselves are read from a separate stream opened on the same URL.
                int lengthOfFile= conn.getContentLength();
                InputStream in = new BufferedInputStream(url.openStream());
                ByteArrayOutputStream dataStream = new ByteArrayOutputStream();
                BufferedOutputStream out = new BufferedOutputStream(dataStream);
                byte[] data = new byte[512];
                long total=0;
                int count=0;

                // Reads 512 bytes at a time. After each chunk it publishes the percentage done:
                // with 1024 of 2048 bytes read it posts 50.
                while ((count = in.read(data)) != -1) {
                    total+=count;
                    publishProgress((int) ((total * 100) / lengthOfFile));
                    out.write(data, 0, count);
                }
                // The buffered stream is flushed so every byte reaches dataStream before it is
                // copied into the array.
                out.flush();
                BitmapFactory.Options options = new BitmapFactory.Options();
                options.inSampleSize = 1;
                byte[] bits = dataStream.toByteArray();
                // Returns null when the bytes do not decode as an image.
                bitmap = BitmapFactory.decodeByteArray(bits, 0, bits.length);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return bitmap;
        }
    }
}
