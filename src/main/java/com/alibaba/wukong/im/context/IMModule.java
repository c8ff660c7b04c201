package com.alibaba.wukong.im.context;

import com.alibaba.wukong.im.FollowCache;
import com.alibaba.wukong.im.FollowRpcClient;

/**
 * The account's caches and RPC clients.
 */
public class IMModule {

    private static final IMModule instance = new IMModule();
    private final FollowCache followCache = new FollowCache();
    private final FollowRpcClient followRpc = new FollowRpcClient();

    public static IMModule getInstance() {
        return instance;
    }

    public FollowCache getFollowCache() {
        return followCache;
    }

    public FollowRpcClient getFollowRpc() {
        return followRpc;
    }
}
