package com.alibaba.wukong.im;

import com.alibaba.wukong.base.AckUtils;
import com.alibaba.wukong.idl.im.models.DeliveryMessageStatusModel;
import com.alibaba.wukong.im.context.IMModule;
import com.alibaba.wukong.im.utils.Utils;
import com.laiwang.idl.client.push.ReceiverMessageHandler.AckCallback;

import java.util.ArrayList;
import java.util.Collections;

public class DeliveryStatusHandler {

    public static void handle(AckCallback ackCallback, DeliveryMessageStatusModel model) {
        // Without a status there are no counts to apply, so the whole update is skipped.
        if (model != null && model.status != null) {
            long mid = Utils.longValue(model.messageId);
            MessageCache cache = IMModule.getInstance().getMessageCache();
            ChatMessage message = cache.getMessage(model.conversationId, mid);
            // When the message is not cached, a minimal one is built: sent by the current uid,
            // status SENT, marked read, using the push's uuid as its local id, so listeners still
            // get an object with the right ids.
            if (message == null) {
                message = new ChatMessage();
                message.mMid = mid;
                message.mLocalId = model.uuid;
                message.mSenderId = AccountContext.getInstance().getUid();
                message.mConversation = IMModule.getInstance().getConversationCache()
                        .getConversation(model.conversationId);
                message.mMessageStatus = Message.MessageStatus.SENT;
                message.mIsRead = true;
            }
            // Counts go through Utils.intValue because the status fields are boxed values.
            cache.updateUnreadCount(model.conversationId, message, Utils.intValue(model.status.unReadCount),
                    Utils.intValue(model.status.totalCount));
            // Listeners receive a one-element ArrayList, not the fixed-size list from
            // singletonList.
            MessageDispatcher.dispatchChanged(new ArrayList<Message>(Collections.singletonList(message)));
        }
        // Acknowledged as a success on every path.
        AckUtils.ackSuccess(ackCallback);
    }
}
