package com.alibaba.wukong.sync;

import android.text.TextUtils;

import com.laiwang.protocol.android.LWP;
import com.laiwang.protocol.android.NetworkListener;

import java.io.UnsupportedEncodingException;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

public class SyncClient {

    /**
     * socket connection connected status.
     */
    private volatile boolean connected = false;
    /**
     * database file name derived from the group ID
     */
    private String groupId = null;
    /**
     * singleton.
     */
    private SyncClient() {
    }

    public static SyncClient getInstance() {
        return ClientHolder.INSTANCE;
    }

    /**
     * Guarded by start()'s lock so the network listener is registered only once.
     */
    private boolean started = false;

    /**
     * sync client start method.
     *
     * can duplicated invoke this method.
     */
    public synchronized void start() {
        if (!started) {
            // socket connection network status changed receiver
            registerNetworkListener();

            started = true;
        }


    }

    /**
     * check is socket connection connected.
     */
    public boolean isConnected() {
        return connected;
    }

    private Executor threadPool = null;

    /**
     * set thread pool config by outside
     */
    public void setThreadPool(Executor executor) {
        synchronized (SyncClient.this) {
            // Null is ignored, so a pool already set or created cannot be cleared.
            if (executor != null) {
                this.threadPool = executor;
            }
        }
    }

    /**
     * get default thread pool config
     */
    public Executor getThreadPool() {
        synchronized (SyncClient.this) {
            if (threadPool == null) {
                // Created lazily with 2 threads when no executor has been supplied.
                threadPool = Executors.newFixedThreadPool(2);
            }
        }

        return this.threadPool;
    }

    /**
     * get database file name derived from the group ID
     */
    public String getGroupId() {
        return groupId;
    }

    /**
     * set group ID; stores the hashed database file name.
     */
    public void setGroupId(String groupId) {
        // stop the sync manager before the group changes.
        SyncManager.getInstance().stop();
        if(TextUtils.isEmpty(groupId)) {
            this.groupId = null;
        } else {
            try {
                // For example, group "g1" is stored as the hash of its UTF-8 bytes plus ".db". If
                // encoding fails, the previous value stays.
                this.groupId = SyncKeys.hash(groupId.getBytes("utf-8")) + ".db";
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }

    }

    private void registerNetworkListener() {
        LWP.addNetworkListener(new NetworkListener() {
            @Override
            public void onNetworkUnavailable() {
            }

            @Override
            public void onConnectFailed(Exception e) {
            }

            @Override
            public void onConnected() {
                // Connect and disconnect toggle the flag and resume or pause the manager as a
                // pair.
                SyncClient.this.connected = true;
                SyncManager.getInstance().resume();
            }

            @Override
            public void onDisconnected(Exception e) {
                SyncClient.this.connected = false;
                SyncManager.getInstance().pause();
            }

            @Override
            public void onRequest(long id, long size, String url) {
            }
        });
    }

    /**
     * holder class.
     */
    static class ClientHolder {
        static SyncClient INSTANCE = new SyncClient();
    }
}
