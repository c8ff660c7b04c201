/*
 * Holds requests per sync group, keyed by their record tag, and resends them on a thread pool
 * while started, not paused and connected. Start and resume each trigger a drain, but enqueue only
 * stores, so a request queued while running waits for the next start or resume. A timeout or
 * broken-network response leaves the request queued for a later drain. Any other response removes
 * it and passes the outcome to the listener registered under the request's url. A push handler
 * registered at construction routes sync pushes by topic: a tooLong flag goes to the topic's event
 * listener, otherwise the data list goes to its receive handler, and the push is then acked.
 */
package com.alibaba.wukong.sync;

import com.alibaba.wukong.base.AckUtils;
import com.laiwang.idl.MarshalCodec;
import com.laiwang.idl.client.push.ReceiverMessageHandler;
import com.laiwang.protocol.android.LWP;
import com.laiwang.protocol.core.Constants;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Keeps the requests that timed out or met a broken network, per sync group, and sends them again
 * while started, not paused and connected. Also hands the sync pushes to the topic handlers.
 */
public class SyncManager {

    private static final SyncManager instance = new SyncManager();

    private final Map<String, SyncListener> listeners = new ConcurrentHashMap<String, SyncListener>();
    private final Map<Integer, SyncReceiveHandler<?>> receivers = new ConcurrentHashMap<Integer, SyncReceiveHandler<?>>();
    private final Map<Integer, SyncEventListener> eventListeners = new ConcurrentHashMap<Integer, SyncEventListener>();
    /**
     * Maps group id to a tag-keyed queue. LinkedHashMap keeps insertion order for the resend loop.
     * Because this is a plain HashMap, every access goes through a synchronized method or the
     * synchronized block in done.
     */
    private final Map<String, Map<String, PendingRequest>> queues = new HashMap<String, Map<String, PendingRequest>>();
    private boolean running;
    private boolean paused;

    @SuppressWarnings("rawtypes")
    private SyncManager() {
        LWP.registerPushHandler(new ReceiverMessageHandler<Map>("sync", Map.class) {
            @Override
            public void onReceived(Map model, AckCallback ackCallback) {
                receive(model);
                AckUtils.ackSuccess(ackCallback);
            }
        });
    }

    public static SyncManager getInstance() {
        return instance;
    }

    public void register(String key, SyncListener listener) {
        listeners.put(key, listener);
    }

    public void subscribe(SyncReceiveHandler<?> handler, SyncEventListener listener) {
        receivers.put(handler.getTopic(), handler);
        eventListeners.put(handler.getTopic(), listener);
    }

    /**
     * Returns false when there is no group id, or when the tag is already queued in the current
     * group. A second record with the same tag is dropped rather than replacing the first.
     */
    public synchronized boolean enqueue(PendingRequest request) {
        String group = SyncClient.getInstance().getGroupId();
        if (group == null) {
            return false;
        }
        Map<String, PendingRequest> queue = queues.get(group);
        if (queue == null) {
            queue = new LinkedHashMap<String, PendingRequest>();
            queues.put(group, queue);
        }
        if (queue.containsKey(request.record.tag)) {
            return false;
        }
        queue.put(request.record.tag, request);
        return true;
    }

    public synchronized void start() {
        running = true;
        drain();
    }

    public synchronized void stop() {
        running = false;
    }

    public synchronized void pause() {
        paused = true;
    }

    public synchronized void resume() {
        paused = false;
        drain();
    }

    /**
     * Only the current group's queue is drained; other groups' queues wait until that group is
     * current again. Requests already marked sending are skipped, so each request has at most one
     * send in flight.
     */
    private void drain() {
        final String group = SyncClient.getInstance().getGroupId();
        Map<String, PendingRequest> queue = queues.get(group);
        if (!running || paused || queue == null || !SyncClient.getInstance().isConnected()) {
            return;
        }
        for (final PendingRequest request : queue.values()) {
            if (request.sending) {
                continue;
            }
            // Marked before the task is submitted, while the manager's lock is held, so a drain
            // that starts before this send finishes won't submit it again.
            request.sending = true;
            SyncClient.getInstance().getThreadPool().execute(new Runnable() {
                @Override
                public void run() {
                    request.send(new LWP.ResponseListener() {
                        @Override
                        public void onResponse(String code, String reason, byte[] body) {
                            done(group, request, code, reason, body);
                        }
                    });
                }
            });
        }
    }

    @SuppressWarnings("unchecked")
    private void done(String group, PendingRequest request, String code, String reason, byte[] body) {
        // A timeout or broken-network code only clears the sending flag and keeps the request for
        // the next drain. Any other response, success included, removes it.
        synchronized (this) {
            request.sending = false;
            if ((Constants.Status.REQUEST_TIMEOUT.code + "").equals(code)
                    || (Constants.Status.NETWORK_BROKEN.code + "").equals(code)) {
                return;
            }
            // The group was captured when the request was sent, so the removal hits the queue it
            // came from even if the current group id has changed since.
            queues.get(group).remove(request.record.tag);
        }
        // Called outside the synchronized block, so listeners run without the manager's lock. The
        // key passed to register must equal the record's url; with no match the result is dropped
        // after removal.
        SyncListener<Object> listener = listeners.get(request.record.url);
        if (listener == null) {
            return;
        }
        // A null code counts as success and the body is decoded with MarshalCodec. Any other code
        // is reported with its reason. The record's extras travel with both.
        if (code == null) {
            listener.onSuccess(MarshalCodec.decode(body), request.record.mExtras);
        } else {
            listener.onException(code, reason, request.record.mExtras);
        }
    }

    @SuppressWarnings("rawtypes")
    private void receive(Map model) {
        Integer topic = (Integer) model.get("topic");
        // A tooLong push only tells the event listener; nothing reaches the topic's receive
        // handler.
        if (Boolean.TRUE.equals(model.get("tooLong"))) {
            SyncEventListener listener = eventListeners.get(topic);
            if (listener != null) {
                listener.onTooLong();
            }
            return;
        }
        SyncReceiveHandler<?> handler = receivers.get(topic);
        if (handler != null) {
            handler.receive((List<?>) model.get("data"));
        }
    }
}
