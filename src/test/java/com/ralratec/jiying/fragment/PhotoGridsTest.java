/*
 * Checks the photo grid fragments and the gallery adapter inside a bare FragmentActivity using
 * real image files. putPhotos copies the bundled test photo into a folder with rising
 * last-modified times, show() adds a fragment to the content view and returns its grid, and
 * selected() recognises a chosen cell by its ColorDrawable background. Each test checks what the
 * grid lists and which cell starts selected, then that tapping or choosing another cell moves the
 * single selection.
 */
package com.ralratec.jiying.fragment;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;

import com.common.util.DistanceUtil;
import com.common.util.FileUtils;
import com.privania.app.model.PhotoItem;
import com.ralratec.jiying.R;
import com.ralratec.jiying.TestApi;
import com.ralratec.jiying.TestServer;
import com.ralratec.jiying.adapter.CustomListViewAdapter;
import com.ralratec.jiying.bean.RowItem;
import com.ralratec.jiying.logic.Constant;
import com.ralratec.jiying.logic.MyGalleryAdapter;
import com.ralratec.jiying.widget.XybGridVIew;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PhotoGridsTest {
    private FragmentActivity activity;

    @Before
    public void setUp() {
        // A plain FragmentActivity with no layout, so each added fragment is the only content.
        activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
    }

    private void putPhotos(String dir, String... names) throws Exception {
        new File(dir).mkdirs();
        for (int i = 0; i < names.length; i++) {
            // The i-th name gets a last-modified time of 1,000,000 × (i + 1) ms: a.png 1,000,000,
            // b.jpg 2,000,000 and c.png 3,000,000, so the last name is the newest.
            TestServer.photo(new File(dir, names[i])).setLastModified(1000000L * (i + 1));
        }
    }

    private GridView show(Fragment fragment) {
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commit();
        // Idling runs the commit and the fragment's view creation so that the grid exists.
        shadowOf(activity.getMainLooper()).idle();
        return (GridView) fragment.getView().findViewById(R.id.gd_showallmyphotoes);
    }

    private static boolean selected(View cell) {
        // A missing background, or any drawable other than a ColorDrawable of exactly this colour
        // value, counts as not selected.
        return cell.getBackground() instanceof ColorDrawable
                && ((ColorDrawable) cell.getBackground()).getColor() == 0xFFFF4081;
    }

    @Test
    public void cameraFolderGridShowsPhotosAndSelectsTappedCell() throws Exception {
        String camera = FileUtils.getInst().getSystemPhotoPath();
        putPhotos(camera, "a.png", "b.jpg", "c.png");
        // A non-image file in the camera folder must not appear, which leaves three items.
        new File(camera, "notes.txt").createNewFile();

        final GridView grid = show(new ShowAllMyPhotos());

        assertEquals(3, grid.getAdapter().getCount());
        // c.png, the newest file, comes first.
        assertEquals(new File(camera, "c.png").getPath(), ((PhotoItem) grid.getAdapter().getItem(0)).getImageUri());
        // Cells are sized to DistanceUtil.getWidth3Cells(), and the first cell is already selected
        // before any tap.
        assertEquals(DistanceUtil.getWidth3Cells(), grid.getChildAt(0).getLayoutParams().width);
        assertTrue(selected(grid.getChildAt(0)));
        // The third cell's image loads asynchronously, so the test waits for it before tapping.
        TestApi.until(() -> ((ImageView) grid.getChildAt(2).findViewById(R.id.gallery_sample_image_)).getDrawable() != null);

        shadowOf(grid).performItemClick(2);
        shadowOf(activity.getMainLooper()).idle();
        assertTrue(selected(grid.getChildAt(2)));
        // Selecting cell 2 removes cell 0's background entirely.
        assertNull(grid.getChildAt(0).getBackground());
    }

    @Test
    public void myPicturesGridSelectsTappedCellAndTakesDownloadedRows() throws Exception {
        putPhotos(Constant.myPicPath, "mine1.png", "mine2.png");

        GridView grid = show(new ShowAllMyPhotos1());

        assertEquals(2, grid.getAdapter().getCount());
        shadowOf(grid).performItemClick(1);
        shadowOf(activity.getMainLooper()).idle();
        assertTrue(selected(grid.getChildAt(1)));
        assertNull(grid.getChildAt(0).getBackground());

        Bitmap downloaded = Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888);
        // After swapping in a CustomListViewAdapter with one downloaded bitmap row, the cell must
        // show that same Bitmap instance.
        grid.setAdapter(new CustomListViewAdapter(activity, Arrays.asList(new RowItem(downloaded))));
        shadowOf(activity.getMainLooper()).idle();
        ImageView cell = (ImageView) grid.getChildAt(0).findViewById(R.id.gallery_sample_image_);
        assertSame(downloaded, ((BitmapDrawable) cell.getDrawable()).getBitmap());
    }

    @Test
    public void galleryGridKeepsOneSelectionAndSizesItsRows() throws Exception {
        putPhotos(Constant.myPicPath, "g.png");
        // A PhotoItem with no path and only a resID makes the first cell show that drawable.
        PhotoItem camera = new PhotoItem(null);
        camera.resID = R.drawable.ic_camera_white;
        List<PhotoItem> items = Arrays.asList(camera, FileUtils.getInst().findPicsInDir(Constant.myPicPath).get(0));
        XybGridVIew grid = new XybGridVIew(activity, null);
        grid.setNumColumns(3);
        MyGalleryAdapter adapter = new MyGalleryAdapter(activity, items, grid);
        grid.setAdapter(adapter);
        activity.setContentView(grid);
        shadowOf(activity.getMainLooper()).idle();

        // With the resID item at position 0, the selection starts on cell 1, the first file photo.
        assertTrue(selected(grid.getChildAt(1)));
        assertEquals(R.drawable.ic_camera_white,
                shadowOf(((ImageView) grid.getChildAt(0).findViewById(R.id.gallery_sample_image_)).getDrawable()).getCreatedFromResId());
        // The grid's row height is set to the same value as the cell width.
        assertEquals(DistanceUtil.getWidth3Cells(), grid.m_rowHeigth);

        // OnChangedRadioStaue(0) moves the selection to cell 0; the data-set change and the idle
        // redraw the cells, so cell 1 loses its background.
        adapter.OnChangedRadioStaue(0);
        adapter.notifyDataSetChanged();
        shadowOf(activity.getMainLooper()).idle();
        assertTrue(selected(grid.getChildAt(0)));
        assertNull(grid.getChildAt(1).getBackground());
    }
}
