/*
 * Applies a pushed member-tag notice to a cached message, notifies listeners of the change and
 * always acks the push.
 */
package com.alibaba.wukong.im;

import com.alibaba.wukong.base.AckUtils;
import com.alibaba.wukong.idl.im.models.MessageTagNoticeModel;
import com.alibaba.wukong.im.context.IMModule;
import com.alibaba.wukong.im.utils.Utils;
import com.laiwang.idl.client.push.ReceiverMessageHandler.AckCallback;

import java.util.ArrayList;
import java.util.Collections;

public class MessageTagHandler {

    public static void handle(AckCallback ackCallback, MessageTagNoticeModel model) {
        // Uncached messages are ignored, and the notice for them is still acked.
        ChatMessage message = model == null ? null : IMModule.getInstance().getMessageCache()
                .getMessage(model.conversationId, Utils.longValue(model.messageId));
        if (message != null) {
            // A null memberTag in the notice sets the tag to 0 rather than leaving it unchanged.
            message.mMemberTag = Utils.longValue(model.memberTag);
            MessageDispatcher.dispatchChanged(new ArrayList<Message>(Collections.singletonList(message)));
        }
        AckUtils.ackSuccess(ackCallback);
    }
}
