/*
 * Receives pushes in the "convex" namespace and passes each non-null one, with its ack callback,
 * to ConversationNotifyHandler.handle inside a trace span tagged with the push's message id. A
 * null push returns without an ack, and acking a handled push is left to
 * ConversationNotifyHandler.handle.
 */
package com.alibaba.wukong.im;

import android.util.Log;

import com.alibaba.wukong.idl.im.models.ConversationNotificationModel;
import com.laiwang.idl.client.push.ReceiverMessageHandler;

/**
 * ConversationNotificationHandler
 * namespace: convex
 */
public class ConversationNotificationHandler extends ReceiverMessageHandler<ConversationNotificationModel> {

    private static final String TAG = "ConvNotifyHandler";

    @Override
    public void onReceived(ConversationNotificationModel message, AckCallback ackCallback) {
        handlePush(message, ackCallback);
    }

    public ConversationNotificationHandler() {
        super("convex", ConversationNotificationModel.class);
    }

    /**
     * handle push message
     *
     * @param pushModel push message
     * @param callback  ack callback
     */
    public void handlePush(final ConversationNotificationModel pushModel, AckCallback callback) {
        Log.v(TAG, "receive ConversationNotificationModel");
        if (pushModel != null) {
            TraceSpan ts = null;
            try {
                ts = RpcTracer.startTrace("[TAG] ConvNotify start");
                // The trace carries the callback's mid when there is a callback and an empty
                // string otherwise.
                ts.traceWithMid("[Push] ConvNotify  cid=" + pushModel.conversationId,
                        callback != null ? callback.getMid() : "");
                ConversationNotifyHandler.handle(callback, pushModel);
            } finally {
                // The span is closed even if handle throws.
                RpcTracer.endTrace(ts);
            }
        }
    }
}
