/*
 * Applies a pushed message notice to the cached copy of that message and acknowledges the push.
 * Only a non-null extension or recall status overwrites the cached value; if the message is not
 * cached, nothing changes and no event fires.
 */
package com.alibaba.wukong.im;

import com.alibaba.wukong.base.AckUtils;
import com.alibaba.wukong.idl.im.models.MessageNoticeModel;
import com.alibaba.wukong.im.context.IMModule;
import com.alibaba.wukong.im.utils.Utils;
import com.laiwang.idl.client.push.ReceiverMessageHandler.AckCallback;

import java.util.ArrayList;
import java.util.Collections;

public class MessageInfoHelper {

    public static void handle(AckCallback ackCallback, MessageNoticeModel model) {
        // The lookup uses the module-wide MessageCache; a null model goes straight to the ack.
        ChatMessage message = model == null ? null : IMModule.getInstance().getMessageCache()
                .getMessage(model.conversationId, Utils.longValue(model.messageId));
        if (message != null) {
            if (model.extension != null) {
                message.mExtension = model.extension;
            }
            if (model.recallStatus != null) {
                message.mRecallStatus = model.recallStatus;
            }
            MessageDispatcher.dispatchChanged(new ArrayList<Message>(Collections.singletonList(message)));
        }
        // The push is acked as success in every case, including a null model or an uncached
        // message.
        AckUtils.ackSuccess(ackCallback);
    }
}
