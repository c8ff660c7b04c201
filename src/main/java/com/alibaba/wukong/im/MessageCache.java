/*
 * In-memory message store grouped by conversation id and then by message id, in insertion order.
 * Saves reject bad input with CacheException and never overwrite a message already held. Every
 * public method locks the cache, so saves, lookups and count updates are serialized.
 */
package com.alibaba.wukong.im;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class MessageCache {

    /**
     * Outer key is the conversation id; the inner LinkedHashMap keeps messages in the order they
     * were first saved.
     */
    private final Map<String, Map<Long, ChatMessage>> mMessages = new HashMap<String, Map<Long, ChatMessage>>();

    public synchronized void clear() {
        mMessages.clear();
    }

    public synchronized boolean saveMessage(String cid, ChatMessage message) throws CacheException {
        return save(cid, message);
    }

    /**
     * If one message is invalid, CacheException stops the loop, and the messages saved before it
     * stay in the cache.
     */
    public synchronized ArrayList<ChatMessage> saveMessages(String cid, List<ChatMessage> messages) throws CacheException {
        ArrayList<ChatMessage> added = new ArrayList<ChatMessage>();
        for (ChatMessage message : messages) {
            if (save(cid, message)) {
                added.add(message);
            }
        }
        // Returns null, not an empty list, when nothing new was stored, including for empty input.
        return added.isEmpty() ? null : added;
    }

    public synchronized ChatMessage getMessage(String cid, long mid) {
        // Null when the conversation or the message is not cached.
        Map<Long, ChatMessage> messages = cid == null ? null : mMessages.get(cid);
        return messages == null ? null : messages.get(mid);
    }

    public synchronized void updateUnreadCount(String cid, ChatMessage message, int unread, int total) {
        // Calling getMessage re-enters the same lock, which Java monitors allow.
        ChatMessage cached = getMessage(cid, message.mMid);
        // Writes the counts to both the given message and the cached copy; these may be the same
        // object, and a missing copy is skipped.
        for (ChatMessage target : new ChatMessage[]{message, cached}) {
            if (target != null) {
                target.mUnreadCount = unread;
                target.mTotalCount = total;
            }
        }
    }

    private boolean save(String cid, ChatMessage message) throws CacheException {
        // Empty cid, null message or an invalid mid throws instead of returning false, so callers
        // can tell an error from a duplicate.
        if (TextUtils.isEmpty(cid) || message == null || ImUtils.isInvalidMid(message.mMid)) {
            throw new CacheException("invalid message for " + cid);
        }
        Map<Long, ChatMessage> messages = mMessages.get(cid);
        if (messages == null) {
            messages = new LinkedHashMap<Long, ChatMessage>();
            mMessages.put(cid, messages);
        }
        // First save wins: a duplicate mid returns false and keeps the instance already held.
        if (messages.containsKey(message.mMid)) {
            return false;
        }
        messages.put(message.mMid, message);
        return true;
    }
}
