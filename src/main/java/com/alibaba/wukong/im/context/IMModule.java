/*
 * Process-wide singleton that creates and owns one follow cache, follow RPC client, conversation
 * cache, message cache and conversation RPC. Handlers such as the read-status and message-notice
 * handlers reach shared state through getInstance, so they all see the same caches. The fields are
 * final, so these instances are never replaced.
 */
package com.alibaba.wukong.im.context;

import com.alibaba.wukong.im.ConversationCache;
import com.alibaba.wukong.im.ConversationRpc;
import com.alibaba.wukong.im.FollowCache;
import com.alibaba.wukong.im.FollowRpcClient;
import com.alibaba.wukong.im.MessageCache;

/**
 * The account's caches and RPC clients.
 */
public class IMModule {

    /**
     * Eager singleton, created during class initialization, which the JVM runs once and
     * thread-safely.
     */
    private static final IMModule instance = new IMModule();
    private final FollowCache followCache = new FollowCache();
    private final FollowRpcClient followRpc = new FollowRpcClient();
    private final ConversationCache conversationCache = new ConversationCache();
    private final MessageCache messageCache = new MessageCache();
    private final ConversationRpc conversationRpc = new ConversationRpc();

    public static IMModule getInstance() {
        return instance;
    }

    public FollowCache getFollowCache() {
        return followCache;
    }

    public FollowRpcClient getFollowRpc() {
        return followRpc;
    }

    public ConversationCache getConversationCache() {
        return conversationCache;
    }

    public MessageCache getMessageCache() {
        return messageCache;
    }

    public ConversationRpc getConversationRpc() {
        return conversationRpc;
    }
}
