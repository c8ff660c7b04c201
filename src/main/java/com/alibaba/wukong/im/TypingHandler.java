/*
 * Forwards typing pushes from the "typing" channel to TypingDispatcher and acks success once the
 * dispatch returns. The model is passed on without a null check.
 */
package com.alibaba.wukong.im;

import com.alibaba.wukong.base.AckUtils;
import com.alibaba.wukong.idl.typing.models.DeliveryTypingModel;
import com.laiwang.idl.client.push.ReceiverMessageHandler;

public class TypingHandler extends ReceiverMessageHandler<DeliveryTypingModel> {

    public TypingHandler() {
        super("typing", DeliveryTypingModel.class);
    }

    @Override
    public void onReceived(DeliveryTypingModel model, AckCallback ackCallback) {
        handleTyping(model, ackCallback);
    }

    public void handleTyping(DeliveryTypingModel model, AckCallback ackCallback) {
        TypingDispatcher.dispatch(model);
        AckUtils.ackSuccess(ackCallback);
    }

}
