/*
 * Runs an upload for a key that several observers may wait on, records its state in UploadStore,
 * and delivers the final outcome through an UploadDispatcher. Observers are added with addObserver
 * before results arrive. Success and failure are posted to the dispatcher under mKey, and the
 * observer set is cleared after notifying, so each observer hears a final result once. Progress is
 * delivered directly on the uploader's callback thread. On success the media id is stored under
 * the key, and remove is then called for the same key.
 */
package com.alibaba.wukong.im;

import com.laiwang.protocol.upload.ErrorMsg;
import com.laiwang.protocol.upload.Uploader;
import com.laiwang.protocol.upload.UploaderExtra;

import java.util.HashSet;
import java.util.Map;
import java.util.Set;

class MediaUploadTask extends BaseUploadTask {

    public interface UploadDispatcher {
        void post(String key, Runnable runnable);
    }

    private final String mKey;
    private final UploadDispatcher dispatcher;
    /**
     * Being a HashSet, the same listener added twice is notified only once per event.
     */
    private final Set<UploadListener> observers = new HashSet<UploadListener>();

    public MediaUploadTask(String requestID, String key, UploaderExtra uploaderExtra, UploadDispatcher channel) {
        super(requestID, uploaderExtra);
        mKey = key;
        this.dispatcher = channel;
    }

    public void addObserver(UploadListener listener) {
        observers.add(listener);
    }

    public void start() {
        // Unlike FileUploadTask, the third argument is false and the returned value is not kept,
        // so this task offers no handle.
        Uploader.uploadFile("lws://media.upload.example", 30000L, false, extra, new Uploader.OnFileUploadListener() {

            int progress = 0;

            public void onSuccess(final Map<String, String> resMapping) {
                String mediaId;
                if (resMapping.containsKey("up-hd")) {
                    mediaId = resMapping.get("up-hd");
                } else {
                    mediaId = resMapping.get("up-uri");
                }
                UploadStore.getInstance().putMediaId(mKey, mediaId);
                // The final copy lets the anonymous Runnable capture the chosen id.
                final String value = mediaId;
                UploadStore.getInstance().remove(mKey);

                // Success is delivered through the dispatcher, keyed by mKey, rather than called
                // on the uploader's thread.
                dispatcher.post(mKey, new Runnable() {
                    public void run() {
                        for (UploadListener listener : observers) {
                            if (listener != null) {
                                listener.onSuccess(requestId, value);
                            }
                        }
                        // Clearing after delivery drops the observers once they have heard the
                        // final result.
                        observers.clear();
                    }
                });
            }

            public void onUploadProcess(UploaderExtra uExtra, int totalDataLength, int sentDataLength) {
                int tmp = (int) (sentDataLength * 100L / totalDataLength);
                if (tmp > progress) {
                    progress = tmp;
                    // Status is stored only while bytes remain to be sent and shouldReport allows
                    // it, so the step that reaches the full length is never written as status.
                    if (totalDataLength > sentDataLength && shouldReport(uExtra)) {
                        UploadStore.getInstance().putStatus(mKey, BaseUploadTask.statusOf(uExtra));
                    }
                    for (UploadListener listener : observers) {
                        if (listener != null) {
                            listener.onProgress(requestId, totalDataLength, sentDataLength, progress);
                        }
                    }
                }
            }

            public void onFailed(UploaderExtra uExtra, final ErrorMsg.EStatus msg) {
                // Observers are notified through the dispatcher, while the status below is written
                // right away on the callback's thread.
                dispatcher.post(mKey, new Runnable() {
                    public void run() {
                        for (UploadListener listener : observers) {
                            if (listener != null) {
                                listener.onFailed(requestId, msg.code(), msg.reason());
                            }
                        }
                        observers.clear();
                    }
                });
                if (shouldReport(uExtra)) {
                    if (extra != null) {
                        // Copies the task's own isMediaId flag onto the callback's extra before
                        // its status is derived.
                        uExtra.setMediaId(extra.isMediaId());
                    }
                    UploadStore.getInstance().putStatus(mKey, BaseUploadTask.statusOf(uExtra));
                }
            }
        });
    }

}
