package com.alibaba.wukong.sync;

import java.util.Map;

/**
 * Told how a kept request ended when it was sent again.
 */
public interface SyncListener<T> {

    void onSuccess(T data, Map<String, String> extras);

    /**
     * Called for any code except a timeout or a broken network, which stay queued instead.
     */
    void onException(String code, String reason, Map<String, String> extras);
}
