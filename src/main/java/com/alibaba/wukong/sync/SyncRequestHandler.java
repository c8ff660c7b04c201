/*
 * Base handler for sync service calls. Construction attaches SyncRequestFilter and records the
 * start time and extras. The final caught() turns timeout or network-broken errors into a
 * SyncRequestRecord queued with SyncManager, then always forwards the code and reason to
 * onException, which subclasses override.
 */
package com.alibaba.wukong.sync;

import com.laiwang.idl.client.BaseRequestHandler;
import com.laiwang.idl.service.ResultError;
import com.laiwang.protocol.core.Constants;
import com.laiwang.protocol.core.Request;

import java.util.Map;

public abstract class SyncRequestHandler<T> extends BaseRequestHandler<T> {

    protected long mStartTime;
    protected Map<String, String> mExtras;

    public SyncRequestHandler() {
        this(null);
    }

    public SyncRequestHandler(Map<String, String> aExtras) {
        super();
        addBeforeFiler(SyncRequestFilter.getInstance());
        // The construction time travels into any queued record, so a retried request keeps its
        // original start time.
        mStartTime = System.currentTimeMillis();
        mExtras = aExtras;
    }


    @Override
    public final void caught(ResultError r, Throwable cause) {
        if (null != r) {
            String code = r.code;
            // ResultError.code is a String, so the status codes are turned into strings before
            // comparing; any other code skips queuing.
            if ((Constants.Status.REQUEST_TIMEOUT.code + "").equals(code)
                    || (Constants.Status.NETWORK_BROKEN.code + "").equals(code)) {
                Request request = getRequestBuilder().build();
                if (null != request) {
                    // The tag is a hash of the payload; a null hash means nothing is queued.
                    String tag = SyncKeys.hash(request.payload());
                    if (null != tag) {
                        // make sync request record model, and enqueue it.
                        SyncRequestRecord record = new SyncRequestRecord();
                        record.url = request.url();
                        record.payload = request.payload();
                        record.tag = tag;
                        record.headers = request.getHeaders();
                        record.startTime = mStartTime;
                        record.mExtras = mExtras;

                        // SyncManager is started only when enqueue returns true.
                        if (SyncManager.getInstance().enqueue(new PendingRequest(record))) {
                            SyncManager.getInstance().start();
                        }
                    }
                }
            }
            onException(r.code, r.reason);
        } else {
            // A null error is reported as UNKNOWN with the text "unknown error".
            onException(Constants.Status.UNKNOWN.code + "", "unknown error");
        }
    }

    public void onException(String code, String reason) {

    }

}
