/*
 * In-memory conversation built from a server model. fromModel copies the base fields, turning
 * boxed values into primitives through Utils, and chooses the newest of the model's last messages.
 * Its public fields are later changed in place by ConversationCache and the push handlers.
 */
package com.alibaba.wukong.im;

import com.alibaba.wukong.idl.im.models.BaseConversationModel;
import com.alibaba.wukong.idl.im.models.ConversationModel;
import com.alibaba.wukong.idl.im.models.MessageModel;
import com.alibaba.wukong.im.utils.Utils;

import java.util.List;
import java.util.Map;

public class ConversationImpl implements Conversation {

    public String id;
    public int memberCount;
    public int type;
    public String title;
    public String icon;
    public long createTime;
    public long mTag;
    public Map<String, String> mExtension;
    public int mAuthority;
    public int mMemberLimit;
    public int mSuperGroup;
    public long mOwnerId;
    public long mSort;
    public int mNotificationOff;
    public boolean mIsHide;
    public int mUnreadCount;
    public ChatMessage mLastMessage;
    public List<MemberInfo> mMembers;

    /**
     * Returns null when the model or its base conversation is missing, so callers must handle
     * null.
     */
    public static ConversationImpl fromModel(ConversationModel model, long uid) {
        if (model == null || model.baseConversation == null) {
            return null;
        }
        BaseConversationModel base = model.baseConversation;
        ConversationImpl conversation = new ConversationImpl();
        conversation.id = base.conversationId;
        // Boxed model values go through Utils, so the primitive fields here can be set from
        // nullable model fields.
        conversation.type = Utils.intValue(base.type);
        conversation.memberCount = Utils.intValue(base.memberCount);
        conversation.title = base.title;
        conversation.icon = base.icon;
        conversation.mExtension = base.extension;
        conversation.createTime = Utils.longValue(base.createAt);
        conversation.mNotificationOff = Utils.intValue(base.notificationOff);
        conversation.mTag = Utils.longValue(base.tag);
        conversation.mSort = Utils.longValue(base.sort);
        conversation.mAuthority = Utils.intValue(base.authority);
        conversation.mOwnerId = Utils.longValue(base.ownerId);
        conversation.mMemberLimit = Utils.intValue(base.memberLimit);
        conversation.mSuperGroup = Utils.intValue(base.superGroup);
        // Each message is converted with this conversation as its owner before one is chosen, so
        // every message in the list points back to it.
        if (model.lastMessages != null) {
            for (MessageModel messageModel : model.lastMessages) {
                ChatMessage message = MessageConverter.toMessage(messageModel, uid, conversation);
                // Strict >, unlike the cache's >=, so among messages with equal createdAt the
                // first in the list is kept. For createdAt [100, 120, 120] the first message with
                // 120 wins. A null from the converter is skipped.
                if (message != null && (conversation.mLastMessage == null
                        || message.createdAt() > conversation.mLastMessage.createdAt())) {
                    conversation.mLastMessage = message;
                }
            }
        }
        return conversation;
    }

    @Override
    public String conversationId() {
        return id;
    }

    public int totalMembers() {
        return memberCount;
    }
}
