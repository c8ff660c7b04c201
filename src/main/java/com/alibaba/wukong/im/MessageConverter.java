/*
 * Maps between wire message models and ChatMessage. toMessage builds a received message,
 * toSendModel and toForwardModel build outgoing requests, and copyMessage and bindConversation
 * adjust existing objects. Null numeric fields become 0 through Utils, and a push template model
 * is attached only when a template id is present.
 */
package com.alibaba.wukong.im;

import android.text.TextUtils;

import com.alibaba.wukong.idl.im.models.BaseMessageModel;
import com.alibaba.wukong.idl.im.models.ContentModel;
import com.alibaba.wukong.idl.im.models.ForwardMessageModel;
import com.alibaba.wukong.idl.im.models.MessageModel;
import com.alibaba.wukong.idl.im.models.SendMessageModel;
import com.alibaba.wukong.idl.im.models.TextContentModel;
import com.alibaba.wukong.idl.im.models.XpnPushModel;
import com.alibaba.wukong.im.utils.Utils;

public class MessageConverter {

    /**
     * Returns null without a baseMessage. The conversation comes from the caller, and uid is
     * compared with the sender to decide the read state.
     */
    public static ChatMessage toMessage(MessageModel model, long uid, ConversationImpl conversation) {
        if (model == null || model.baseMessage == null) {
            return null;
        }
        BaseMessageModel base = model.baseMessage;
        ChatMessage message = new ChatMessage();
        message.mMid = Utils.longValue(base.messageId);
        message.mLocalId = base.uuid;
        // A missing openIdEx leaves the sender as 0.
        message.mSenderId = base.openIdEx != null ? Utils.longValue(base.openIdEx.openId) : 0L;
        message.mConversation = conversation;
        message.mType = Utils.intValue(base.type);
        // Text and template id stay null unless a text content is present.
        if (base.content != null && base.content.textContent != null) {
            message.mText = base.content.textContent.text;
            message.mTemplateId = base.content.textContent.templateId;
        }
        message.mExtension = base.extension;
        message.mCreatedAt = Utils.longValue(base.createdAt);
        // Last-modified time starts equal to the creation time.
        message.mLastModify = message.mCreatedAt;
        message.mRecallStatus = Utils.intValue(base.recallStatus);
        message.mMemberTag = Utils.longValue(base.memberTag);
        // Anything built from a server model is marked as already sent.
        message.mMessageStatus = Message.MessageStatus.SENT;
        // A message from uid counts as read; any other is read only when the receiver status
        // carries READ's code (1). Example: sender 7 and uid 7 gives read whatever the receiver
        // status says.
        message.mIsRead = message.mSenderId == uid || (model.receiverMessageStatus != null
                && Utils.intValue(model.receiverMessageStatus.readStatus) == Message.ReadStatus.READ.typeValue());
        // Unread and total counts come only from the sender status; without it they keep their
        // ChatMessage defaults.
        if (model.senderMessageStatus != null) {
            message.mUnreadCount = Utils.intValue(model.senderMessageStatus.unReadCount);
            message.mTotalCount = Utils.intValue(model.senderMessageStatus.totalCount);
        }
        return message;
    }

    /**
     * Copies sender, conversation, type, text, template and extension; ids, timestamps and status
     * fields on dst are left as they were.
     */
    public static void copyMessage(ChatMessage src, ChatMessage dst, boolean withState) {
        dst.mSenderId = src.mSenderId;
        dst.mConversation = src.mConversation;
        dst.mType = src.mType;
        dst.mText = src.mText;
        dst.mTemplateId = src.mTemplateId;
        dst.mExtension = src.mExtension;
    }

    public static ForwardMessageModel toForwardModel(String localId, long mid, String toConversationId,
                                                     String nickName, String templateId) {
        ForwardMessageModel model = new ForwardMessageModel();
        model.uuid = localId;
        model.messageId = mid;
        model.toConversationId = toConversationId;
        model.nickName = nickName;
        model.xpnModel = toXpnModel(templateId);
        return model;
    }

    public static SendMessageModel toSendModel(ChatMessage message, String nickName) {
        SendMessageModel model = new SendMessageModel();
        model.uuid = message.mLocalId;
        // A message without a conversation sends a null conversationId.
        model.conversationId = message.mConversation != null ? message.mConversation.conversationId() : null;
        model.type = message.mType;
        // A text content is always built, even when mText is null.
        model.content = new ContentModel();
        model.content.textContent = new TextContentModel();
        model.content.textContent.text = message.mText;
        model.content.textContent.templateId = message.mTemplateId;
        model.extension = message.mExtension;
        model.nickName = nickName;
        model.xpnModel = toXpnModel(message.mTemplateId);
        return model;
    }

    public static void bindConversation(ChatMessage message, ConversationImpl conversation) {
        message.mConversation = conversation;
    }

    /**
     * A null or empty template id gives no push model, so the request's xpnModel stays null.
     */
    private static XpnPushModel toXpnModel(String templateId) {
        if (TextUtils.isEmpty(templateId)) {
            return null;
        }
        XpnPushModel xpn = new XpnPushModel();
        xpn.templateId = templateId;
        return xpn;
    }
}
