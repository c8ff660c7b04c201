package com.alibaba.wukong.sync;

import android.text.TextUtils;
import android.util.Log;

import com.laiwang.idl.client.ServiceFactory;

import java.util.concurrent.Executor;

public class SyncEngine {

    /**
     * start the sync engine for the given group; throws if the group is empty.
     */
    public static void start(String groupId) {
        Log.v("SyncEngine", "start " + groupId);
        // The client is started and the group set before the check, so an empty group still ends
        // with a null group id before the exception is thrown.
        SyncClient.getInstance().start();
        SyncClient.getInstance().setGroupId(groupId);

        // An empty or null group throws NullPointerException, and the manager is not started.
        if (TextUtils.isEmpty(groupId)) {
            throw new NullPointerException("SyncEngine launch error, invalid key.");
        }

        SyncManager.getInstance().start();
    }

    /**
     * clear the group and stop syncing.
     */
    public static void stop() {
        Log.v("SyncEngine", "stop");
        // Setting the group also stops the manager, so stop() stops it twice, which it must
        // tolerate.
        SyncClient.getInstance().setGroupId(null);
        SyncManager.getInstance().stop();
    }

    /**
     * get IDL service.
     */
    public static <T> T get(Class<T> aClazz) {
        return ServiceFactory.get(aClazz);
    }

    /**
     * add sync listener.
     */
    public static void addSyncListener(Class<?> serviceClazz, String methodName, SyncListener<?> listener) {
        // Listeners are keyed by the service class and method name, matching how queued requests
        // are grouped.
        String key = SyncKeys.key(serviceClazz, methodName);
        SyncManager.getInstance().register(key, listener);
    }

    /**
     * set thread pool
     */
    public static void setThreadPool(Executor executor) {
        SyncClient.getInstance().setThreadPool(executor);
    }

}
