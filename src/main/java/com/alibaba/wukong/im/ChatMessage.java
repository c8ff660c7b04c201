/*
 * Mutable in-memory message. Its public fields are filled directly by converters and handlers and
 * read through the Message accessors. newInstance makes a message in the SENDING state, using the
 * local-id generators. doAfter applies the same rule as the conversation cache: the conversation's
 * last message changes only when this message is at least as new.
 */
package com.alibaba.wukong.im;

import java.util.Map;

public class ChatMessage implements Message {

    public long mMid;
    public String mLocalId;
    public long mSenderId;
    public ConversationImpl mConversation;
    public int mType;
    public String mText;
    public String mTemplateId;
    public Map<String, String> mExtension;
    public long mCreatedAt;
    public long mLastModify;
    public MessageStatus mMessageStatus;
    public boolean mIsRead;
    public int mUnreadCount;
    public int mTotalCount;
    public int mRecallStatus;
    public long mMemberTag;

    /**
     * mSenderId, mConversation and the content fields are left at their defaults for the caller to
     * fill.
     */
    public static ChatMessage newInstance() {
        ChatMessage message = new ChatMessage();
        message.mMid = ImUtils.generateLocalMid();
        message.mLocalId = ImUtils.generateId();
        message.mMessageStatus = MessageStatus.SENDING;
        return message;
    }

    /**
     * Because of >=, a message with the same createdAt as the current last message replaces it;
     * with createdAt 100 against 100 this one wins, with 99 against 100 it does not. Without a
     * conversation nothing happens.
     */
    public void doAfter() {
        if (mConversation != null && (mConversation.mLastMessage == null
                || mCreatedAt >= mConversation.mLastMessage.mCreatedAt)) {
            mConversation.mLastMessage = this;
        }
    }

    @Override
    public long messageId() {
        return mMid;
    }

    @Override
    public Conversation conversation() {
        return mConversation;
    }

    @Override
    public long senderId() {
        return mSenderId;
    }

    @Override
    public long createdAt() {
        return mCreatedAt;
    }
}
