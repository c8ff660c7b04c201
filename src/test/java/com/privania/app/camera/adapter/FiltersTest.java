/*
 * Checks the camera filter list and its strip adapter under Robolectric.
 * EffectService.getLocalFilters supplies the filters, and curves() reads the four private
 * control-point arrays of a GPUImageToneCurveFilter by reflection and joins them into one string.
 * That string serves as a fingerprint of the tone curve a filter loaded. The adapter test replaces
 * the adapter's GPUImage with a subclass that records each applied filter and returns a fixed
 * bitmap. This lets thumbnails, selection colours and titles be checked without GPU rendering.
 */
package com.privania.app.camera.adapter;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.ConfigurationInfo;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.privania.app.camera.EffectService;
import com.privania.app.camera.effect.FilterEffect;
import com.ralratec.jiying.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import jp.co.cyberagent.android.gpuimage.GPUImage;
import jp.co.cyberagent.android.gpuimage.GPUImageFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageToneCurveFilter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class FiltersTest {

    /**
     * Walks the composite, red, green and blue control points in that fixed order, so two filters
     * give equal strings only when all four curves match.
     */
    private static String curves(GPUImageToneCurveFilter filter) throws Exception {
        StringBuilder text = new StringBuilder();
        for (String name : new String[]{"mRgbCompositeControlPoints", "mRedControlPoints", "mGreenControlPoints", "mBlueControlPoints"}) {
            Field field = GPUImageToneCurveFilter.class.getDeclaredField(name);
            field.setAccessible(true);
            text.append(Arrays.toString((Object[]) field.get(filter)));
        }
        return text.toString();
    }

    @Test
    public void localFiltersReadEachToneCurveFile() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        List<FilterEffect> filters = EffectService.getInst().getLocalFilters(activity);

        // Fifteen filters, where the first is a plain GPUImageFilter and the remaining fourteen
        // are tone-curve filters.
        assertEquals(15, filters.size());
        assertEquals("原始", filters.get(0).getTitle());
        assertEquals(GPUImageFilter.class, filters.get(0).getGpuFilter().getClass());
        Set<String> read = new HashSet<String>();
        for (FilterEffect filter : filters.subList(1, 15)) {
            read.add(curves((GPUImageToneCurveFilter) filter.getGpuFilter()));
        }
        // Fourteen distinct fingerprints, none equal to a new filter's default curves, show that
        // each filter loaded its own curve file.
        assertEquals(14, read.size());
        assertFalse(read.contains(curves(new GPUImageToneCurveFilter())));
    }

    @Test
    public void filterStripRendersThumbnailsThroughGpuImageAndMarksSelection() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ConfigurationInfo gles2 = new ConfigurationInfo();
        // 0x20000 encodes OpenGL ES 2.0 as major version 2 in the high 16 bits; reporting it lets
        // the GPUImage created below see ES 2.0 support.
        gles2.reqGlEsVersion = 0x20000;
        shadowOf((ActivityManager) activity.getSystemService(Context.ACTIVITY_SERVICE)).setDeviceConfigurationInfo(gles2);
        Bitmap background = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
        final Bitmap rendered = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
        final List<GPUImageFilter> applied = new ArrayList<GPUImageFilter>();
        List<FilterEffect> filters = EffectService.getInst().getLocalFilters(activity);

        // This constructor takes a background bitmap, which the adapter renders each filter's
        // thumbnail from.
        FilterAdapter adapter = new FilterAdapter(activity, R.layout.item_filter, background);
        // No GPU renders here: the render call itself hands back a fixed bitmap.
        adapter.image = new GPUImage(activity) {
            @Override
            public void setFilter(GPUImageFilter filter) {
                super.setFilter(filter);
                applied.add(filter);
            }

            @Override
            public Bitmap getBitmapWithFilterApplied() {
                return rendered;
            }
        };
        adapter.addAll(filters);
        adapter.setSelected(2);
        ListView list = new ListView(activity);
        list.setAdapter(adapter);
        activity.setContentView(list);
        // Idling the main looper lets the ListView lay out and bind its rows, so getChildAt
        // returns the bound views.
        shadowOf(activity.getMainLooper()).idle();

        ImageView thumbnail = (ImageView) list.getChildAt(2).findViewById(R.id.small_filter);
        assertSame(rendered, ((BitmapDrawable) thumbnail.getDrawable()).getBitmap());
        assertTrue(applied.contains(filters.get(2).getGpuFilter()));
        TextView selected = (TextView) list.getChildAt(2).findViewById(R.id.filter_name);
        TextView other = (TextView) list.getChildAt(1).findViewById(R.id.filter_name);
        assertEquals("冷山", selected.getText().toString());
        // The selected row, index 2 as set by setSelected(2), draws its name in opaque white and
        // the others in opaque black.
        assertEquals(0xFFFFFFFF, selected.getCurrentTextColor());
        assertEquals(0xFF000000, other.getCurrentTextColor());

        // The constructor without a background still binds filter titles by position.
        FilterAdapter titles = new FilterAdapter(activity, R.layout.item_filter);
        titles.addAll(filters);
        assertEquals("冷山", ((TextView) titles.getView(2, null, list).findViewById(R.id.filter_name)).getText().toString());
    }
}
