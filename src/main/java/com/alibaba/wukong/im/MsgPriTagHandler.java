/*
 * Receives message tag notices pushed on the "msgTag" channel. Each notice is traced with its
 * conversation id, message id and tag, plus the ack id when an ack callback is present. The notice
 * and its ack callback are then passed on to MessageTagHandler.
 */
package com.alibaba.wukong.im;

import android.util.Log;

import com.alibaba.wukong.idl.im.models.MessageTagNoticeModel;
import com.laiwang.idl.client.push.ReceiverMessageHandler;

public class MsgPriTagHandler extends ReceiverMessageHandler<MessageTagNoticeModel> {

	public MsgPriTagHandler() {
        super("msgTag", MessageTagNoticeModel.class);
    }

    @Override
    public void onReceived(MessageTagNoticeModel model, AckCallback ackCallback) {
        handleTagNotice(model, ackCallback);
    }
	
    public void handleTagNotice(MessageTagNoticeModel model, AckCallback ackCallback) {
        Log.v("MsgPriTagHandler", "receive MessageTagNoticeModel");
        // A null notice is dropped without a trace and without touching the ack callback.
        if (model != null) {
            TraceSpan tracer = null;
            try {
                tracer = RpcTracer.start("[TAG] MsgPriTag start");
                tracer.record("[Push] MsgPriTag " + " cid=" + model.conversationId + " mid="
                        + model.messageId + " tag=" + model.memberTag,
                        ackCallback != null ? ackCallback.getMid() : "");
                MessageTagHandler.handle(ackCallback, model);
            } finally {
                RpcTracer.finish(tracer);
            }
        }
    }
}
