/*
 * Tests three sticker views against a local file server whose request log shows which pictures
 * were fetched. MyStickerAdapter shows a picture already in the image cache without a request,
 * downloads others into that cache, and a late download does not overwrite a recycled row.
 * ProgressImageView shows progress while downloading, reports the cached path, and serves repeats
 * from the cache. StickerPackagesAdapter shows packages whose link is a drawable resource id or a
 * URL, and only URLs reach the server.
 */
package com.ralratec.jiying.logic;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.privania.app.camera.adapter.StickerPackagesAdapter;
import com.privania.app.model.Addon;
import com.ralratec.jiying.R;
import com.ralratec.jiying.TestApi;
import com.ralratec.jiying.TestServer;
import com.ralratec.jiying.bean.StickerPackage;
import com.ralratec.jiying.ui.view.ProgressImageView;
import com.ralratec.jiying.util.ImageUtils;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class StickersTest {
    /**
     * Synchronized because server threads append served paths while the test thread reads the
     * list.
     */
    private final List<String> requests = Collections.synchronizedList(new ArrayList<String>());
    private HttpServer server;
    private Activity activity;

    @Before
    public void setUp() throws Exception {
        // Only these three paths hold pictures; /cached.png and /missing.png are not served.
        Map<String, byte[]> files = new HashMap<String, byte[]>();
        files.put("/small.png", TestServer.photo());
        files.put("/big.png", TestServer.photo());
        files.put("/package.png", TestServer.photo());
        server = TestServer.start(files, requests);
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @After
    public void tearDown() {
        server.stop(0);
    }

    /**
     * Idling the main looper runs layout, so getChildAt returns rows that are already bound.
     */
    private GridView grid(android.widget.ListAdapter adapter) {
        GridView grid = new GridView(activity);
        grid.setNumColumns(3);
        grid.setAdapter(adapter);
        activity.setContentView(grid);
        shadowOf(activity.getMainLooper()).idle();
        return grid;
    }

    @Test
    public void stickerGridShowsCachedPictureElseDownloadsIt() throws Exception {
        String cachedUrl = TestServer.url(server, "/cached.png");
        // The file is written at the cache path for a URL the server cannot serve, so a shown
        // picture must come from disk.
        TestServer.photo(new File(ImageUtils.ImageChachePath(cachedUrl)));
        Addon cached = new Addon();
        cached.small_img_link = cachedUrl;
        Addon remote = new Addon();
        remote.small_img_link = TestServer.url(server, "/small.png");

        final GridView grid = grid(new MyStickerAdapter(activity, Arrays.asList(cached, remote)));

        // A cached row has its drawable as soon as layout is done, without waiting.
        assertNotNull(((ImageView) grid.getChildAt(0).findViewById(R.id.iv_stiker)).getDrawable());
        TestApi.until(() -> ((ImageView) grid.getChildAt(1).findViewById(R.id.iv_stiker)).getDrawable() != null);
        // Only the uncached sticker was requested.
        assertEquals(Arrays.asList("/small.png"), requests);
        // The download was kept in the cache under the path derived from its URL.
        assertTrue(new File(ImageUtils.ImageChachePath(remote.small_img_link)).exists());

        final Addon slow = new Addon();
        slow.small_img_link = TestServer.url(server, "/big.png");
        MyStickerAdapter adapter = new MyStickerAdapter(activity, Arrays.asList(cached, slow));
        // The row is built for the slow /big.png sticker and then reused as convertView for the
        // cached one, so a download is in flight when the cached picture is bound.
        View row = adapter.getView(0, adapter.getView(1, null, grid), grid);
        ImageView recycled = (ImageView) row.findViewById(R.id.iv_stiker);
        Drawable shown = recycled.getDrawable();
        TestApi.until(() -> new File(ImageUtils.ImageChachePath(slow.small_img_link)).exists());
        // The sleep gives any post-download handoff time to reach the main looper before it is
        // drained.
        Thread.sleep(100);
        shadowOf(activity.getMainLooper()).idle();
        // The same drawable object is still shown: the finished download for the row's old item
        // was not applied.
        assertSame(shown, recycled.getDrawable());
    }

    @Test
    public void bigStickerDownloadsWithProgressThenComesFromTheCache() throws Exception {
        // The layout inflates to a ProgressImageView that contains the pb_download bar.
        final ProgressImageView view = (ProgressImageView) LayoutInflater.from(activity).inflate(R.layout.item_image_prograss, null);
        final List<String> paths = new ArrayList<String>();
        // Each success appends the local path it reports; Onfail records nothing.
        view.setListener(new IResultCallBack() {
            @Override
            public void OnSuccess(String result) {
                paths.add(result);
            }

            @Override
            public void Onfail() {
            }
        });
        ProgressBar bar = (ProgressBar) view.findViewById(R.id.pb_download);
        String url = TestServer.url(server, "/big.png");

        view.downBigImage(url);
        // The bar is visible at once, before the download completes.
        assertEquals(View.VISIBLE, bar.getVisibility());
        TestApi.until(() -> paths.size() == 1);
        assertEquals(100, bar.getProgress());
        assertEquals(ImageUtils.ImageChachePath(url), paths.get(0));
        assertTrue(new File(paths.get(0)).exists());

        // Same URL again: success is reported a second time, but the log still holds a single
        // request.
        view.downBigImage(url);
        TestApi.until(() -> paths.size() == 2);
        assertEquals(Arrays.asList("/big.png"), requests);

        view.downBigImage(TestServer.url(server, "/missing.png"));
        // Waiting for the second logged request proves the missing file was asked for.
        TestApi.until(() -> requests.size() == 2);
        Thread.sleep(100);
        shadowOf(activity.getMainLooper()).idle();
        // No success was reported for a file that could not be fetched.
        assertEquals(2, paths.size());
    }

    @Test
    public void stickerPackagesShowDrawablesForTheFirstTwoRowsAndUrlsAfter() throws Exception {
        List<StickerPackage> packages = new ArrayList<StickerPackage>();
        // The first two links are drawable resource ids written as decimal strings; the third is a
        // server URL.
        String[] links = {String.valueOf(R.drawable.ic_camera_white), String.valueOf(R.drawable.ic_launcher),
                TestServer.url(server, "/package.png")};
        for (String link : links) {
            StickerPackage item = new StickerPackage();
            item.pro_name = "pack" + packages.size();
            item.small_img_link = link;
            packages.add(item);
        }
        StickerPackagesAdapter adapter = new StickerPackagesAdapter(activity, R.layout.item_effect);
        adapter.addAll(packages);

        final GridView grid = grid(adapter);

        // Titles come from pro_name, which is "pack" plus the item's index, so the third row reads
        // "pack2".
        assertEquals("pack2", ((TextView) grid.getChildAt(2).findViewById(R.id.effect_image_title)).getText().toString());
        for (int i = 0; i < 3; i++) {
            final ImageView image = (ImageView) grid.getChildAt(i).findViewById(R.id.effect_image);
            // Every image ends with Picasso's drawable, whether it was loaded from a resource or
            // over the network.
            TestApi.until(() -> image.getDrawable().getClass().getSimpleName().equals("PicassoDrawable"));
        }
        // Only the URL entry made a request.
        assertEquals(Arrays.asList("/package.png"), requests);
    }
}
