/*
 * Applies a pushed conversation change to the cached conversation and always acknowledges the
 * push. A kick, quit or disband removes the conversation from the cache. Otherwise each non-null
 * field overwrites its cached value and a null field leaves it unchanged. Nothing changes when the
 * model is null or the conversation is not cached, but the push is still acknowledged.
 */
package com.alibaba.wukong.im;

import com.alibaba.wukong.base.AckUtils;
import com.alibaba.wukong.idl.im.models.ConversationNotificationModel;
import com.alibaba.wukong.im.context.IMModule;
import com.laiwang.idl.client.push.ReceiverMessageHandler.AckCallback;

public class ConversationNotifyHandler {

    public static void handle(AckCallback ackCallback, ConversationNotificationModel model) {
        ConversationCache cache = IMModule.getInstance().getConversationCache();
        // Only conversations already in the cache are updated; pushes for others are not stored.
        ConversationImpl conversation = model == null ? null : cache.getConversation(model.conversationId);
        if (conversation != null) {
            // Boolean.TRUE.equals treats null as false, so a missing flag never removes the
            // conversation.
            if (Boolean.TRUE.equals(model.isKicked) || Boolean.TRUE.equals(model.isQuit)
                    || Boolean.TRUE.equals(model.isDisband)) {
                cache.removeConversation(model.conversationId);
            } else {
                // Boxed values unbox into the primitive fields only after the null checks, so a
                // missing value never throws here.
                if (model.memberCount != null) {
                    conversation.memberCount = model.memberCount;
                }
                if (model.title != null) {
                    conversation.title = model.title;
                }
                if (model.icon != null) {
                    conversation.icon = model.icon;
                }
                if (model.tag != null) {
                    conversation.mTag = model.tag;
                }
                if (model.extension != null) {
                    conversation.mExtension = model.extension;
                }
                if (model.authority != null) {
                    conversation.mAuthority = model.authority;
                }
                if (model.memberLimit != null) {
                    conversation.mMemberLimit = model.memberLimit;
                }
                if (model.superGroup != null) {
                    conversation.mSuperGroup = model.superGroup;
                }
            }
        }
        // Acknowledged as a success on every path, including a null model.
        AckUtils.ackSuccess(ackCallback);
    }
}
