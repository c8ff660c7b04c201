package com.alibaba.wukong.im;

import com.alibaba.wukong.base.AckUtils;
import com.alibaba.wukong.idl.im.models.ConversationPrivateModel;
import com.alibaba.wukong.im.context.IMModule;
import com.laiwang.idl.client.push.ReceiverMessageHandler.AckCallback;

public class ConversationPrivateHandler2 {

    public static void handle(AckCallback ackCallback, ConversationPrivateModel model) {
        ConversationImpl conversation = model == null ? null : IMModule.getInstance().getConversationCache()
                .getConversation(model.conversationId);
        if (conversation != null) {
            if (model.sort != null) {
                conversation.mSort = model.sort;
            }
            if (model.hide != null) {
                conversation.mIsHide = model.hide;
            }
            if (model.notificationOff != null) {
                conversation.mNotificationOff = model.notificationOff;
            }
        }
        AckUtils.ackSuccess(ackCallback);
    }
}
