/*
 * Plain holder for a conversation's card details: the conversation, an open id and a membership
 * flag.
 */
package com.alibaba.wukong.im;

public class ConversationCard {

    public ConversationImpl mConversation;
    public long mOpenId;
    public boolean mIsMember;
}
