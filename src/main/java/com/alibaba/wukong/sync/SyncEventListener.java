package com.alibaba.wukong.sync;

/**
 * Per-topic listener for events that carry no data. It is registered through
 * SyncManager.subscribe.
 */
public interface SyncEventListener {

    /**
     * More changes piled up for the topic than sync carries: fetch everything again.
     */
    void onTooLong();
}
