/*
 * Rebuilds a kept request from its record and sends it through LWP. The url, payload and any
 * headers go into a request with a 20-second timeout, and the response goes to the listener the
 * caller passes.
 */
package com.alibaba.wukong.sync;

import com.laiwang.protocol.android.LWP;
import com.laiwang.protocol.core.Request;

import java.util.Map;

/**
 * A kept request, sent again as it was recorded.
 */
public class PendingRequest {

    final SyncRequestRecord record;
    /**
     * Set while a resend is in flight. The manager's drain skips requests that have it set, and
     * done clears it.
     */
    boolean sending;

    public PendingRequest(SyncRequestRecord record) {
        this.record = record;
    }

    void send(LWP.ResponseListener listener) {
        Request.Builder builder = new Request.Builder(record.url).payload(record.payload).timeout(20 * 1000);
        if (record.headers != null) {
            for (Map.Entry<String, String> e : record.headers.entrySet()) {
                builder.header(e.getKey(), e.getValue());
            }
        }
        LWP.send(builder.build(), listener);
    }
}
