/*
 * In-memory map of conversations by id, shared through IMModule and cleared at each login.
 * Incoming messages raise the unread count and move the last message forward; merges copy server
 * fields onto the cached object in place, so existing references stay valid. Each last-message
 * update follows one rule: a message replaces the current one only when its createdAt is greater
 * or equal. Inserts check and then put under the cache's lock, so two threads can't both add the
 * same id; single reads and updates rely on ConcurrentHashMap.
 */
package com.alibaba.wukong.im;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class ConversationCache {

    /**
     * ConcurrentHashMap rejects null keys and values, so every stored conversation needs a
     * non-null id.
     */
    private final Map<String, ConversationImpl> mConversations = new ConcurrentHashMap<String, ConversationImpl>();

    public ConversationImpl getConversation(String cid) {
        // The null check is needed because ConcurrentHashMap.get(null) throws
        // NullPointerException.
        return cid == null ? null : mConversations.get(cid);
    }

    public void clear() {
        mConversations.clear();
    }

    public void removeConversation(String cid) {
        mConversations.remove(cid);
    }

    /**
     * Copies the list, so later changes to the caller's list do not reach the cache; memberCount
     * becomes the list size. An unknown cid leaves everything unchanged.
     */
    public void updateMembers(String cid, List<MemberInfo> members) {
        ConversationImpl conversation = getConversation(cid);
        if (conversation != null) {
            conversation.mMembers = new ArrayList<MemberInfo>(members);
            conversation.memberCount = members.size();
        }
    }

    /**
     * The unread count grows by one per unread message; if the message is counted twice it is
     * added twice.
     */
    public void updateWithMessage(String cid, ChatMessage message) {
        ConversationImpl conversation = getConversation(cid);
        if (conversation != null) {
            if (!message.mIsRead) {
                conversation.mUnreadCount++;
            }
            updateLastMessage(conversation, message);
        }
        // Dispatched even when the conversation is not cached, so listeners still hear about the
        // message.
        MessageDispatcher.dispatchMessage(message);
    }

    /**
     * Returns 2 when the conversation was inserted as is and 1 when its fields were copied onto
     * the cached object. mUnreadCount, mIsHide and mMembers are not copied, so the cached values
     * survive a merge.
     */
    public synchronized int mergeConversation(ConversationImpl conversation) {
        ConversationImpl old = getConversation(conversation.id);
        if (old == null) {
            mConversations.put(conversation.id, conversation);
            return 2;
        }
        old.memberCount = conversation.memberCount;
        old.type = conversation.type;
        old.title = conversation.title;
        old.icon = conversation.icon;
        old.createTime = conversation.createTime;
        old.mTag = conversation.mTag;
        old.mExtension = conversation.mExtension;
        old.mAuthority = conversation.mAuthority;
        old.mMemberLimit = conversation.mMemberLimit;
        old.mSuperGroup = conversation.mSuperGroup;
        old.mOwnerId = conversation.mOwnerId;
        old.mSort = conversation.mSort;
        old.mNotificationOff = conversation.mNotificationOff;
        // The last message goes through the newer-or-equal rule rather than being copied, so a
        // merge cannot move it back to an older message.
        if (conversation.mLastMessage != null) {
            updateLastMessage(old, conversation.mLastMessage);
        }
        return 1;
    }

    public void updateLastMessages(Map<String, ChatMessage> lastMessages) {
        for (Map.Entry<String, ChatMessage> entry : lastMessages.entrySet()) {
            ConversationImpl conversation = getConversation(entry.getKey());
            if (conversation != null) {
                updateLastMessage(conversation, entry.getValue());
            }
        }
    }

    /**
     * Returns only the conversations that were newly inserted; nulls and ids already cached are
     * skipped and do not replace the stored object. For input [a, null, a] with a new, a is
     * inserted once and the result is [a].
     */
    public synchronized ArrayList<ConversationImpl> saveConversations(List<ConversationImpl> conversations) {
        ArrayList<ConversationImpl> added = new ArrayList<ConversationImpl>();
        for (ConversationImpl conversation : conversations) {
            if (conversation != null && !mConversations.containsKey(conversation.id)) {
                mConversations.put(conversation.id, conversation);
                added.add(conversation);
            }
        }
        return added;
    }

    /**
     * With the current last message at createdAt 100, a message at 100 or 120 replaces it and one
     * at 90 does not.
     */
    private static void updateLastMessage(ConversationImpl conversation, ChatMessage message) {
        if (conversation.mLastMessage == null || message.mCreatedAt >= conversation.mLastMessage.mCreatedAt) {
            conversation.mLastMessage = message;
        }
    }
}
