/*
 * Checks file and media uploads against the local IM server's media store. Each test starts the
 * server and signs in user 1001, then writes random bytes to a temporary file. It runs a
 * FileUploadTask or MediaUploadTask on that file and records the callbacks in an Observer as text
 * lines. The lines are compared in full, with the upload status that UploadStore holds and whether
 * each callback ran on the main looper. For a 40 KiB file, progress goes 40, 80, 100 as 16384 and
 * then 32768 of 40960 bytes are reported.
 */
package com.alibaba.wukong.im;

import android.app.Application;

import com.laiwang.protocol.upload.UploaderExtra;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Arrays;
import java.util.List;
import java.util.Random;
import java.util.concurrent.CopyOnWriteArrayList;

import static android.os.Looper.getMainLooper;
import static com.alibaba.wukong.im.ImTests.server;
import static com.alibaba.wukong.im.ImTests.waitFor;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class UploadTaskTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * UploadStore keeps per-key upload status and media id for media uploads; the Observer reads
     * it on every progress callback.
     */
    private final UploadStore store = UploadStore.getInstance();

    @Before
    public void setUp() throws Exception {
        ImTests.start();
        ImTests.signIn(1001);
    }

    @Test
    public void fileUploadSendsThePartsAndTellsTheMediaId() throws Exception {
        byte[] data = bytes(40 * 1024);
        FileUploadTask task = new FileUploadTask("r1", new UploaderExtra(file(data).getPath()));
        Observer observer = new Observer("k1");
        task.setObserver(observer);
        task.start();
        // The uploader is created as soon as start() returns, before any upload callback arrives.
        assertNotNull(task.getUploaderHandle().uploader);

        waitFor(() -> observer.done());
        // The media id is generated by the server, so it is taken from the fourth event and then
        // checked in place.
        String mediaId = observer.events.get(3).substring("success r1 ".length());
        assertEquals(Arrays.asList("progress r1 40", "progress r1 80", "progress r1 100", "success r1 " + mediaId),
                observer.events);
        assertArrayEquals(data, server.media.file(mediaId));
    }

    @Test
    public void mediaUploadTellsEachObserverOnTheMainThreadAndKeepsTheMediaId() throws Exception {
        byte[] data = bytes(40 * 1024);
        // MediaUploadTask takes a store key (k2) in addition to the request id, and UploadStore
        // keys its status and media id by that key.
        MediaUploadTask task = new MediaUploadTask("r2", "k2", new UploaderExtra(file(data).getPath()),
                new UploadDispatcherImpl());
        Observer a = new Observer("k2");
        Observer b = new Observer("k2");
        task.addObserver(a);
        task.addObserver(b);
        task.start();

        // Media callbacks are posted to the main looper, which Robolectric only runs when idled,
        // so each poll drains it before checking.
        waitFor(() -> {
            shadowOf(getMainLooper()).idle();
            return a.done() && b.done();
        });
        String mediaId = store.getMediaId("k2");
        assertArrayEquals(data, server.media.file(mediaId));
        // Progress lines carry the stored status. It still reads 32768/40960 at 100 percent, and
        // only the success line gets the " main" suffix, because onProgress does not record its
        // thread.
        assertEquals(Arrays.asList("progress r2 40 16384/40960", "progress r2 80 32768/40960",
                "progress r2 100 32768/40960", "success r2 " + mediaId + " main"), a.events);
        assertEquals(a.events, b.events);
        // After a successful media upload the status entry for k2 is gone, while the media id
        // stays available.
        assertNull(store.getStatus("k2"));
    }

    @Test
    public void missingFileAndRefusedUploadFailWithTheirStatus() throws Exception {
        Observer missing = new Observer("k3");
        FileUploadTask fileTask = new FileUploadTask("r3", new UploaderExtra(new File(tmp.getRoot(), "none").getPath()));
        fileTask.setObserver(missing);
        fileTask.start();
        waitFor(() -> missing.done());
        assertEquals(Arrays.asList("failed r3 404 file not found or empty"), missing.events);
        // Feeding progress directly after the failure: 25000000 × 100 is larger than the int
        // range, yet the expected 83 (25000000 / 30000000 = 83.3) shows the percentage is worked
        // out without int overflow.
        fileTask.getUploaderHandle().listener.onUploadProcess(null, 30000000, 25000000);
        assertEquals("progress r3 83", missing.events.get(1));

        Observer missingMedia = new Observer("k4");
        // An empty path fails the media upload too, and leaves no status entry for k4.
        MediaUploadTask mediaTask = new MediaUploadTask("r4", "k4", new UploaderExtra(""), new UploadDispatcherImpl());
        mediaTask.addObserver(missingMedia);
        mediaTask.start();
        waitFor(() -> {
            shadowOf(getMainLooper()).idle();
            return missingMedia.done();
        });
        assertNull(store.getStatus("k4"));

        // 1048577 bytes is one byte over 1 MiB, which the server refuses with 413;
        // setMediaId(true) makes the stored status end in " mediaId".
        UploaderExtra big = new UploaderExtra(file(bytes(1024 * 1024 + 1)).getPath());
        big.setMediaId(true);
        Observer refused = new Observer("k5");
        MediaUploadTask bigTask = new MediaUploadTask("r5", "k5", big, new UploadDispatcherImpl());
        bigTask.addObserver(refused);
        bigTask.start();
        waitFor(() -> {
            shadowOf(getMainLooper()).idle();
            return refused.done();
        });
        assertEquals(Arrays.asList("failed r5 413 upload refused: file too large main"), refused.events);
        // On refusal the status stays stored as 0 of 1048577 bytes, and no media id is kept.
        assertEquals("0/1048577 mediaId", store.getStatus("k5"));
        assertNull(store.getMediaId("k5"));
    }

    /**
     * Seeding Random with the length makes the content repeatable for a given size while still
     * being non-trivial.
     */
    private static byte[] bytes(int n) {
        byte[] data = new byte[n];
        new Random(n).nextBytes(data);
        return data;
    }

    private File file(byte[] data) throws Exception {
        File f = tmp.newFile();
        try (FileOutputStream out = new FileOutputStream(f)) {
            out.write(data);
        }
        return f;
    }

    /**
     * Turns each UploadListener callback into one text line, so the whole callback sequence can be
     * compared with a single assertEquals.
     */
    private class Observer implements UploadListener {
        final List<String> events = new CopyOnWriteArrayList<String>();
        private final String key;

        Observer(String key) {
            this.key = key;
        }

        /**
         * An upload is finished once the last recorded line is not a progress line, meaning it is
         * a success or a failure.
         */
        boolean done() {
            return !events.isEmpty() && !events.get(events.size() - 1).startsWith("progress");
        }

        private String thread() {
            return getMainLooper().isCurrentThread() ? " main" : "";
        }

        @Override
        public void onSuccess(String requestId, String mediaId) {
            events.add("success " + requestId + " " + mediaId + thread());
        }

        @Override
        public void onFailed(String requestId, int code, String reason) {
            events.add("failed " + requestId + " " + code + " " + reason + thread());
        }

        @Override
        public void onProgress(String requestId, int total, int sent, int percent) {
            // The status is read at the moment of the callback, and nothing is appended when the
            // store has no entry for the key.
            String status = store.getStatus(key);
            events.add("progress " + requestId + " " + percent + (status == null ? "" : " " + status));
        }
    }
}
