/*
 * Shows the pictures found in the system photo folder in a grid. Tapping a cell passes its
 * one-based position to the adapter to change its selection state. The tap also keeps the picked
 * image as a Uri.
 */
package com.ralratec.jiying.fragment;

import android.net.Uri;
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
import com.ralratec.jiying.adapter.AllMyPhotosAdapter;

import java.util.ArrayList;

public class ShowAllMyPhotos extends Fragment {

    @InjectView(R.id.gd_showallmyphotoes) GridView allphotoes;

    private Uri fileUri;

    ArrayList<PhotoItem> sysPhotos;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The folder is scanned once, when the fragment is created. Photos added later appear only
        // after the fragment is created again.
        sysPhotos = FileUtils.getInst().findPicsInDir(FileUtils.getInst().getSystemPhotoPath());
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_show_myphotos, container, false);
        // The injection must come before the next line, because it is what assigns allphotoes.
        ButterKnife.inject(this,view);
        // The image loader pauses while the grid is being dragged but keeps loading during a
        // fling.
        allphotoes.setOnScrollListener(new PauseOnScrollListener(ImageLoader.getInstance(), true, false));
        final AllMyPhotosAdapter myGalleryAdapter = new AllMyPhotosAdapter(getActivity(), sysPhotos);
        allphotoes.setAdapter(myGalleryAdapter);
        allphotoes.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The adapter takes a one-based position, so grid cell 0 is passed as 1.
                myGalleryAdapter.OnChangedRadioStaue(position+1);
                myGalleryAdapter.notifyDataSetChanged();
                // sysPhotos uses the zero-based grid position, so it and the adapter must hold the
                // same list in the same order.
                fileUri = Uri.parse(sysPhotos.get(position).getImageUri());
            }
        });
        return view;
    }
}
