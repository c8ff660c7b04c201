/*
 * Receives delivery status updates on the "status" channel and records the conversation and
 * message ids in a trace. It then hands the model and the ack callback to DeliveryStatusHandler.
 * ReconnectHandler calls that same handler with a null ack for statuses bundled in a reconnect
 * payload.
 */
package com.alibaba.wukong.im;

import android.util.Log;

import com.alibaba.wukong.idl.im.models.DeliveryMessageStatusModel;
import com.laiwang.idl.client.push.ReceiverMessageHandler;

public class MsgSenderStatusHandler extends ReceiverMessageHandler<DeliveryMessageStatusModel> {

	public MsgSenderStatusHandler() {
        super("status", DeliveryMessageStatusModel.class);
    }

    @Override
    public void onReceived(DeliveryMessageStatusModel model, AckCallback ackCallback) {
        handleDeliveryStatus(model, ackCallback);
    }

    public void handleDeliveryStatus(DeliveryMessageStatusModel model, AckCallback ackCallback) {
        Log.v("MsgSenderStatusHandler", "receive DeliveryMessageStatusModel");
        // A null model is ignored, with no trace and no ack.
        if (model != null) {
            TraceSpan tracer = null;
            try {
                tracer = RpcTracer.start("[TAG] MsgSendStatus start");
                tracer.record("[Push] MsgSendStatus " + " cid=" + model.conversationId + " mid="
                        + model.messageId, ackCallback != null ? ackCallback.getMid() : "");
                DeliveryStatusHandler.handle(ackCallback, model);
            } finally {
                RpcTracer.finish(tracer);
            }
        }
    }
}
