/*
 * Process-wide singleton holding two string maps keyed by upload key, one for media ids and one
 * for status strings. Each map is wrapped as synchronized, so single calls are atomic, but
 * check-then-act sequences are not.
 */
package com.alibaba.wukong.im;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

class UploadStore {

    private static final UploadStore sInstance = new UploadStore();

    private final Map<String, String> mediaIds = Collections.synchronizedMap(new HashMap<String, String>());
    private final Map<String, String> statuses = Collections.synchronizedMap(new HashMap<String, String>());

    static UploadStore getInstance() {
        return sInstance;
    }

    void putMediaId(String key, String mediaId) {
        mediaIds.put(key, mediaId);
    }

    String getMediaId(String key) {
        return mediaIds.get(key);
    }

    void putStatus(String key, String status) {
        statuses.put(key, status);
    }

    String getStatus(String key) {
        return statuses.get(key);
    }

    /**
     * Clears only the status; the media id stays available to getMediaId.
     */
    void remove(String key) {
        statuses.remove(key);
    }
}
