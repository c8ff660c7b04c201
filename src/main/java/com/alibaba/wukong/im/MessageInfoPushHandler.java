/*
 * Forwards each non-null "msgInfo" push, with its ack callback, to MessageInfoHelper.handle inside
 * a trace span. A null push returns without an ack, and acking a handled push is left to
 * MessageInfoHelper.handle.
 */
package com.alibaba.wukong.im;

import android.util.Log;

import com.alibaba.wukong.idl.im.models.MessageNoticeModel;
import com.laiwang.idl.client.push.ReceiverMessageHandler;

/**
 * message info push handler
 * namespace: msgInfo
 */
public class MessageInfoPushHandler extends ReceiverMessageHandler<MessageNoticeModel> {

    private static final String TAG = "MessageInfoHandler";

    @Override
    public void onReceived(MessageNoticeModel message, AckCallback ackCallback) {
        handlePush(message, ackCallback);
    }

    public MessageInfoPushHandler() {
        super("msgInfo", MessageNoticeModel.class);
    }

    public void handlePush(final MessageNoticeModel pushModel, final AckCallback callback) {
        Log.v(TAG, "receive MessageNoticeModel");
        if (pushModel == null) {
            return;
        }

        TraceSpan ts = null;
        try {
            ts = RpcTracer.startTrace("[TAG] MsgInfoPush start");
            // The trace records the message and conversation ids, plus the callback's mid or an
            // empty string when there is no callback.
            ts.traceWithMid("[Push] Recv msgInfo " + pushModel.messageId + " cid=" + pushModel.conversationId,
                    callback != null ? callback.getMid() : "");
            MessageInfoHelper.handle(callback, pushModel);
        } finally {
            RpcTracer.endTrace(ts);
        }
    }
}
