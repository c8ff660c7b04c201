/*
 * Receives read status lists pushed on the "readstatus" channel and forwards the list, together
 * with the ack callback, to ReadStatusHandler. The trailing true is passed through unchanged. A
 * trace span records the push and the ack id when an ack callback is present.
 */
package com.alibaba.wukong.im;

import android.util.Log;

import com.alibaba.wukong.idl.im.models.MessageReadStatusListModel;
import com.laiwang.idl.client.push.ReceiverMessageHandler;

public class MsgReadStatusHandler extends ReceiverMessageHandler<MessageReadStatusListModel> {

	public MsgReadStatusHandler() {
        super("readstatus", MessageReadStatusListModel.class);
    }

    @Override
    public void onReceived(MessageReadStatusListModel model, AckCallback ackCallback) {
        handleReadStatus(model, ackCallback);
    }

    public void handleReadStatus(MessageReadStatusListModel model, AckCallback ackCallback) {
        Log.v("MsgReceStatusHandler", "receive MessageReadStatusListModel");
        // A null model is dropped without a trace and without using the ack callback.
        if (model != null) {
            TraceSpan tracer = null;
            try {
                tracer = RpcTracer.start("[TAG] MsgReceSts start");
                tracer.record("[Push] MsgReceSts",
                        ackCallback != null ? ackCallback.getMid() : "");
                ReadStatusHandler.handle(ackCallback, model.readStatusList, true);
            } finally {
                RpcTracer.finish(tracer);
            }
        }
    }
}
