/*
 * Applies a batch of pushed read statuses to cached messages and their conversations, then sends
 * one change event covering all flips and acks the push.
 */
package com.alibaba.wukong.im;

import com.alibaba.wukong.base.AckUtils;
import com.alibaba.wukong.idl.im.models.DeliveryMessageReadStatusModel;
import com.alibaba.wukong.im.context.IMModule;
import com.alibaba.wukong.im.utils.Utils;
import com.laiwang.idl.client.push.ReceiverMessageHandler.AckCallback;

import java.util.ArrayList;
import java.util.List;

public class ReadStatusHandler {

    public static void handle(AckCallback ackCallback, List<DeliveryMessageReadStatusModel> models, boolean notify) {
        List<Message> changed = new ArrayList<Message>();
        if (models != null) {
            for (DeliveryMessageReadStatusModel model : models) {
                // Entries without a status are skipped.
                if (model == null || model.status == null) {
                    continue;
                }
                ChatMessage message = IMModule.getInstance().getMessageCache()
                        .getMessage(model.conversationId, Utils.longValue(model.messageId));
                // Read only when the code equals READ's value (1); a null or any other code counts
                // as unread.
                boolean read = Utils.intValue(model.status.readStatus) == Message.ReadStatus.READ.typeValue();
                // Only a real flip counts, so a repeated notice neither decrements the unread
                // count again nor adds another event.
                if (message != null && message.mIsRead != read) {
                    message.mIsRead = read;
                    ConversationImpl conversation = IMModule.getInstance().getConversationCache()
                            .getConversation(model.conversationId);
                    // Only a change from unread to read decrements, and never below 0; read to
                    // unread does not raise the count. Example: count 2 and two messages marked
                    // read gives 0, and a third leaves it at 0.
                    if (read && conversation != null && conversation.mUnreadCount > 0) {
                        conversation.mUnreadCount--;
                    }
                    changed.add(message);
                }
            }
        }
        // No event fires when nothing flipped; the ack is sent either way.
        if (!changed.isEmpty()) {
            MessageDispatcher.dispatchChanged(changed);
        }
        AckUtils.ackSuccess(ackCallback);
    }
}
